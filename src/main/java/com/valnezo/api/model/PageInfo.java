/*
 * Holds paging counters read from a JSON object. The shared FACTORY, a PageInfoFactory, builds one
 * from a named field of a parent object.
 */
package com.valnezo.api.model;

import com.valnezo.digest.json.ObjectConstructor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页
 */
public class PageInfo {
    private final int count;
    private final int totalCount;
    private final int offset;

    public static final ObjectConstructor<PageInfo> FACTORY = new PageInfoFactory();

    /**
     * All three keys are required, because getInt throws JSONException when a key is missing or
     * its value is not numeric.
     */
    public PageInfo(JSONObject source) throws JSONException {
        this.count = source.getInt("count");
        this.totalCount = source.getInt("total_count");
        this.offset = source.getInt("offset");
    }
}
