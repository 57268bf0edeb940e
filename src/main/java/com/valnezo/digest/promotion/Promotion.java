/*
 * Represents a promotion that can be parsed from JSON, written back to JSON and cached as bytes.
 * writeTo emits a salted MD5 digest of the UTF-8 JSON text followed by that text.
 * PromotionStreamReader, exposed as STREAM_READER, recomputes the digest and parses the JSON only
 * when it matches. Because locally_fetched_time is part of the JSON, a cached promotion keeps its
 * stored fetch time when it is read back.
 */
package com.valnezo.digest.promotion;

import com.valnezo.digest.io.JsonConvertible;
import com.valnezo.data.JsonObjectReader;
import com.valnezo.data.JsonObjectWriter;
import com.valnezo.digest.Md5Digest;
import com.valnezo.digest.io.StreamWritable;
import com.valnezo.digest.json.ObjectConstructor;
import com.valnezo.digest.json.StreamReader;
import com.valnezo.digest.json.Supplier2;

import java.io.OutputStream;

import org.json.JSONObject;

/**
 * 广告。对应Json广告对象。缓存的广告以字节序列的方式存储，前缀16字节为摘要，用于校验。
 *
 * @see Md5Digest
 * @see ObjectConstructor
 */
public class Promotion implements JsonConvertible, StreamWritable {

    public Promotion(JSONObject jobj) {
        JsonObjectReader reader = new JsonObjectReader(jobj);
        this.code = reader.getStringOr("code", null);
        this.imageType = reader.getInt("image_type", 0);
        this.promotionInfo = reader.getObject("promotion_info", PromotionInfo.OBJECT_CONSTRUCTOR);
        // When the JSON has no locally_fetched_time, TIME_SUPPLIER supplies the current time. JSON
        // produced by toJson carries its own value.
        this.fetchedTime = reader.getLongOr("locally_fetched_time", TIME_SUPPLIER);
    }

    /**
     * Creates an empty promotion stamped with the current time.
     */
    public Promotion() {
        this.code = null;
        this.imageType = 0;
        this.promotionInfo = null;
        this.fetchedTime = System.currentTimeMillis();
    }

    @Override
    public JSONObject toJson() {
        JsonObjectWriter writer = new JsonObjectWriter();
        writer.putValue("code", code);
        writer.putInt("image_type", imageType);
        writer.putStringable("promotion_info", promotionInfo);
        writer.putValue("locally_fetched_time", fetchedTime);
        return writer.json;
    }

    @Override
    public void writeTo(OutputStream outputStream) {
        try {
            // The digest covers exactly these UTF-8 bytes, so the reader must get the same bytes
            // back for the check to pass.
            byte[] json = toJson().toString().getBytes("UTF-8");
            Md5Digest md5Digest = new Md5Digest();
            md5Digest.update(json);
            byte[] digest = md5Digest.digest();
            // Nothing is written when there is no digest. Any exception, including an IOException
            // from the stream, is only logged, and the stream is neither flushed nor closed here.
            if (digest != null) {
                outputStream.write(digest);
                outputStream.write(json);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 构造广告的流读取器。通过此流读取器可以将缓存的广告转换成{@link Promotion 广告}对象。
     *
     * @see StreamReader
     */
    public static final StreamReader<Promotion> STREAM_READER = new PromotionStreamReader();

    /**
     * 通过JSON构造广告的构造器。
     *
     * @see ObjectConstructor
     */
    public static final ObjectConstructor<Promotion> OBJECT_CONSTRUCTOR = new PromotionConstructor();

    /**
     * 通过JSON构造广告数组的构造器。
     *
     * @see ObjectConstructor
     */
    public static final ObjectConstructor<Promotion[]> ARRAY_CONSTRUCTOR = new PromotionArrayConstructor();

    /**
     * This supplier is shared by every Promotion parsed from JSON.
     */
    private static final Supplier2<Long> TIME_SUPPLIER = new CurrentTimeSupplier();

    /**
     * 广告码。
     */
    public final String code;

    /**
     * 图片类型。
     */
    public final int imageType;

    /**
     * 广告信息。
     */
    public final PromotionInfo promotionInfo;

    /**
     * 本地获取广告的时间。
     */
    public final long fetchedTime;


}
