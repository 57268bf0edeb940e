/*
 * Reads a cached Promotion in the layout written by Promotion.writeTo: 16 bytes of stored digest
 * followed by UTF-8 JSON.
 */
package com.valnezo.digest.promotion;

import com.valnezo.digest.Md5Digest;
import com.valnezo.digest.json.StreamReader;

import java.io.DataInputStream;
import java.io.InputStream;

import org.json.JSONObject;

final class PromotionStreamReader implements StreamReader<Promotion> {

    @Override
    public Promotion read(InputStream inputStream, long length) {
        return readAd(inputStream, length);
    }

    public Promotion readAd(InputStream inputStream, long length) {
        try {
            byte[] digest = new byte[16];
            // length is the total byte count, so 116 leaves 100 JSON bytes. A length below 16
            // makes the size negative, which throws and gives null.
            byte[] json = new byte[((int) length) - digest.length];
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            dataInputStream.readFully(digest);
            dataInputStream.readFully(json);

            Md5Digest md5Digest = new Md5Digest();
            md5Digest.update(json);

            // A digest mismatch returns null without parsing, as does a stream that ends early or
            // JSON that fails to parse.
            if (md5Digest.verify(digest)) {
                String adString = new String(json, "UTF-8");
                JSONObject jobj = new JSONObject(adString);
                Promotion Promotion = new Promotion(jobj);
                return Promotion;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
