/*
 * Specializes CachedRecord for PromotionInfo payloads and exposes READER to load them back from
 * bytes.
 */
package com.valnezo.sdk.digest.record;

import com.valnezo.digest.json.JsonObjectConstructor;
import com.valnezo.digest.promotion.PromotionInfo;

import org.json.JSONObject;

/**
 * 广告记录。
 *
 * @see CachedRecord
 * @see #READER
 */
public class PromotionRecord extends CachedRecord<PromotionInfo> {

    /**
     * Refers to the private JSON constructor, which reads the data field with
     * PromotionInfo.OBJECT_CONSTRUCTOR.
     */
    private static final JsonObjectConstructor<PromotionRecord> CONSTRUCTOR = PromotionRecord::new;

    /**
     * 广告读取器
     */
    public static final CachedRecord.RecordReader<PromotionRecord> READER = new CachedRecord.RecordReader<>(CONSTRUCTOR);

    private PromotionRecord(JSONObject jobj) {
        super(jobj, PromotionInfo.OBJECT_CONSTRUCTOR);
    }

    public PromotionRecord(PromotionInfo data) {
        super(data);
    }
}
