/*
 * Wraps a JsonConvertible payload together with the time it was fetched, so it can be stored and
 * restored as bytes. writeTo serializes the record's JSON as UTF-8 and prefixes it with a 16-byte
 * salted MD5 digest of those bytes. RecordReader reads that layout back, checks the digest and
 * hands the parsed JSON to a JsonObjectConstructor supplied by a subclass such as PromotionRecord.
 * toJson and the JSON constructor share the keys locally_fetched_time and data.
 */
package com.valnezo.sdk.digest.record;

import com.valnezo.data.JsonObjectReader;
import com.valnezo.data.JsonObjectWriter;
import com.valnezo.digest.Md5Digest;
import com.valnezo.digest.io.JsonConvertible;
import com.valnezo.digest.io.StreamWritable;
import com.valnezo.digest.json.JsonObjectConstructor;
import com.valnezo.digest.json.ObjectConstructor;
import com.valnezo.digest.json.StreamReader;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * 缓存的记录。记录可以写成字节序列。若要读取记录，请创建一个记录读取器（{@link CachedRecord.RecordReader RecordReader}）。
 *
 * @param <T> 记录内容类型。
 * @see RecordReader
 */
public class CachedRecord<T extends com.valnezo.digest.io.JsonConvertible> implements JsonConvertible, StreamWritable {

    /**
     * Creates a new record stamped with the current time. The constructor is package-private, so
     * records come from subclasses or from code in this package.
     */
    CachedRecord(T data) {
        this.fetchedTime = System.currentTimeMillis();
        this.data = data;
    }

    /**
     * Rebuilds a record from its JSON. The payload is read with the given constructor, and
     * fetchedTime is -1 when the key is missing.
     */
    CachedRecord(JSONObject jobj, ObjectConstructor<T> dataReader) {
        JsonObjectReader reader = new JsonObjectReader(jobj);
        this.fetchedTime = reader.getLong("locally_fetched_time", -1);
        this.data = reader.getObject("data", dataReader);
    }

    @Override
    public JSONObject toJson() {
        JsonObjectWriter writer = new JsonObjectWriter();
        writer.putValue("locally_fetched_time", fetchedTime);
        writer.putStringable("data", data);
        return writer.json;
    }

    @Override
    public void writeTo(OutputStream outputStream) {
        try {
            byte[] json = toJson().toString().getBytes("UTF-8");
            Md5Digest md5Digest = new Md5Digest();
            md5Digest.update(json);
            byte[] digest = md5Digest.digest();
            // Nothing is written when the digest is null. Exceptions are logged and not rethrown,
            // so the caller cannot tell whether the write succeeded.
            if (digest != null) {
                outputStream.write(digest);
                outputStream.write(json);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Holds the creation time in epoch milliseconds, or the stored value for a record that was
     * read back.
     */
    public final long fetchedTime;
    public final T data;

    /**
     * 记录读取器，读取缓存在本地的记录。
     *
     * @param <T> 记录内容类型。
     */
    public static class RecordReader<T extends CachedRecord> implements StreamReader {

        /**
         * The given constructor turns the verified JSON object into the record type, as
         * PromotionRecord does with a reference to its own constructor.
         */
        public RecordReader(JsonObjectConstructor<T> objectConstructor) {
            this.objectConstructor = objectConstructor;
        }

        /**
         * StreamReader is implemented as a raw type, so read returns Object; readRecord gives the
         * typed result.
         */
        @Override
        public Object read(InputStream inputStream, long length) {
            return readRecord(inputStream, length);
        }

        public T readRecord(InputStream inputStream, long length) {
            try {
                byte[] digest = new byte[16];
                // length counts the digest and the JSON together, so 80 leaves 64 JSON bytes.
                byte[] json = new byte[((int) length) - digest.length];
                DataInputStream dataInput = new DataInputStream(inputStream);
                dataInput.readFully(digest);
                dataInput.readFully(json);

                Md5Digest md5Digest = new Md5Digest();
                md5Digest.update(json);

                // Returns null on a digest mismatch, a short stream, a length under 16, unparsable
                // JSON or a failing constructor.
                if (md5Digest.verify(digest)) {
                    String adString = new String(json, "UTF-8");
                    JSONObject jobj = new JSONObject(adString);
                    return objectConstructor.constructObjectOfJSONObject(jobj);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        private JsonObjectConstructor<T> objectConstructor;

    }

}
