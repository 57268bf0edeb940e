/*
 * Wraps a JSONObject, a raw JSON string or any bean serialized by JsonUtils into an OkHttp request
 * body typed application/json.
 */
package cn.obvomex.common.net.http;

import cn.obvomex.common.util.JsonUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 *  生成 application/json 请求体
 */
public class JsonBody {

    private static MediaType mContentType = MediaType.parse("application/json");

    public static RequestBody from (JSONObject jsonObject){
        return RequestBody.create(mContentType, jsonObject.toString());
    }

    public static RequestBody from(String jsonString) {
        return RequestBody.create(mContentType, jsonString);
    }

    /**
     * A String or JSONObject argument selects its more specific overload, so only other objects
     * are serialized here.
     */
    public static RequestBody from(Object bean) {
        return RequestBody.create(mContentType, JsonUtils.toJsonString(bean));
    }
}
