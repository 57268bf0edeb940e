/*
 * Extends OkHttp's Request.Builder and keeps its own copies of the URL, method and body, plus maps
 * of URL and body parameters. These are merged only in build(). Query parameters are appended
 * sorted by key, and body parameters become a JSON body by default or a form body. The method is
 * checked against OkHttp's body rules, and the request tag is set to the final URL, plus a digest
 * of the body when there is one.
 */
package cn.obvomex.common.net.api;

import cn.obvomex.common.net.http.JsonBody;
import cn.obvomex.common.util.CodecUtils;
import cn.obvomex.common.util.Dog;
import cn.obvomex.common.util.JsonUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;

import okio.Buffer;

/**
 * 提供方便用于创建{@link okhttp3.Request}对象的建造者。
 * <p>
 * 参考{@link Request.Builder}
 */
public class EasyRequestBuilder extends Request.Builder {
    private HttpUrl mUrl;
    private String mMethod;
    /**
     * Identity maps compare keys by reference, so two distinct String objects with equal text are
     * both kept and both sent.
     */
    private Map<String, Object> mBodyParams;
    private Map<String, String> mUrlParams;
    private RequestBody mBody;
    private boolean mIsToJson = true;

    public EasyRequestBuilder() {
        mBodyParams = new IdentityHashMap<>();
        mUrlParams = new IdentityHashMap<>();
    }

    /**
     * The implicit super() call starts a fresh Request.Builder. Only the URL, method, JSON flag
     * and both parameter maps are copied, not the body.
     */
    private EasyRequestBuilder(EasyRequestBuilder builder) {
        mUrl = builder.mUrl;
        mMethod = builder.mMethod;
        mIsToJson = builder.mIsToJson;
        mBodyParams = new IdentityHashMap<>();
        mUrlParams = new IdentityHashMap<>();
        mBodyParams.putAll(builder.mBodyParams);
        mUrlParams.putAll(builder.mUrlParams);
    }

    @Override
    public EasyRequestBuilder url(HttpUrl url) {
        mUrl = url;
        super.url(url);
        return this;
    }

    @Override
    public EasyRequestBuilder url(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        // HttpUrl.parse returns null for text it cannot parse, and that is turned into an
        // exception here.
        if (parsed == null) throw new IllegalArgumentException("unexpected url: " + url);
        mUrl = parsed;
        super.url(mUrl);
        return this;
    }

    @Override
    public EasyRequestBuilder url(URL url) {
        mUrl = HttpUrl.get(url);
        super.url(mUrl);
        return this;
    }

    @Override
    public EasyRequestBuilder get() {
        // This only records the method; build() applies it via super.method, which is why
        // super.get() is not called.
        mMethod = "GET";

        return this;
    }

    @Override
    public EasyRequestBuilder head() {
        mMethod = "HEAD";

        return this;
    }

    @Override
    public EasyRequestBuilder delete() {
        mMethod = "DELETE";

        return this;
    }

    public EasyRequestBuilder put() {
        mMethod = "PUT";
        return this;
    }

    public EasyRequestBuilder post() {
        mMethod = "POST";
        return this;
    }

    public EasyRequestBuilder patch() {
        mMethod = "PATCH";
        return this;
    }

    @Override
    public EasyRequestBuilder put(RequestBody body) {
        // Records the body as well, so build() can hash it and reject it if body parameters were
        // also added.
        mMethod = "PUT";
        mBody = body;

        super.put(body);
        return this;
    }

    @Override
    public EasyRequestBuilder post(RequestBody body) {
        mMethod = "POST";
        mBody = body;

        super.post(body);
        return this;
    }

    @Override
    public EasyRequestBuilder delete(RequestBody body) {
        mMethod = "DELETE";
        mBody = body;

        super.delete(body);
        return this;
    }

    @Override
    public EasyRequestBuilder patch(RequestBody body) {
        mMethod = "PATCH";
        mBody = body;

        super.patch(body);
        return this;
    }

    public EasyRequestBuilder addFormItem(String key, String value) {
        // A null key or value is skipped silently rather than failing.
        if (key == null || value == null) return this;

        mBodyParams.put(key, value);

        return this;
    }

    public EasyRequestBuilder addForm2Json(Boolean isToJson) {
        // The Boolean is unboxed, so passing null throws NullPointerException.
        mIsToJson = isToJson;
        return this;
    }

    public EasyRequestBuilder addUrlParam(String key, String value) {
        if (key == null || value == null) return this;

        mUrlParams.put(key, value);

        return this;
    }

    public EasyRequestBuilder addFormItem(String key, Object value) {
        if (key == null || value == null) return this;

        mBodyParams.put(key, value);
        return this;
    }

    public EasyRequestBuilder addUrlParam(String key, Object value) {
        if (key == null || value == null) return this;

        // Converted to text here, unlike body values, which keep their objects until build().
        mUrlParams.put(key, value + "");
        return this;
    }

    private String hash() {
        if (mBody != null) {
            String bodyHash = getRequestBodyHash();
            // The tag becomes "<url>?mBody=<md5 hex><sha1 hex>". It is called after build() has
            // merged the query parameters, so the URL in the tag is the final one.
            return mUrl.toString() + "?mBody=" + bodyHash;
        }

        return mUrl.toString();
    }

    public EasyRequestBuilder forceNetWork() {
        cacheControl(CacheControl.FORCE_NETWORK);
        return this;
    }

    public EasyRequestBuilder forceCache() {
        cacheControl(CacheControl.FORCE_CACHE);
        return this;
    }

    private String getRequestBodyHash() {
        String str;
        try {
            final Buffer buffer = new Buffer();
            mBody.writeTo(buffer);

            // Reads exactly contentLength() bytes of the serialized body into memory for both
            // digests.
            final byte[] bytes = buffer.readByteArray(mBody.contentLength());
            str = CodecUtils.md5Hex(bytes) + CodecUtils.sha1Hex(bytes);
        } catch (IOException e) {
            // On failure the tag falls back to the current time in milliseconds, so two builds
            // then get different tags.
            str = System.currentTimeMillis() + "";
            e.printStackTrace();
            Dog.e("An IOException was found during get RequestBody hash() \n" + e.getMessage());
        }
        return str;
    }

    @Override
    public Request build() {
        if (mUrl == null) throw new IllegalArgumentException("mUrl == null");
        if (mMethod == null) {
            throw new IllegalArgumentException("mMethod == null");
        } else if (mMethod.length() == 0) {
            throw new IllegalArgumentException("mMethod.length() == 0");
        }

        if (!mUrlParams.isEmpty()) {
            HttpUrl.Builder builder = mUrl.newBuilder();
            List<String> keys = new ArrayList<>();
            for (Map.Entry<String, String> entry : mUrlParams.entrySet()) {
                keys.add(entry.getKey());
            }

            // Sorting makes the query order independent of insertion order. For example, b=2 then
            // a=1 yields ?a=1&b=2, and the tag comes out the same either way.
            Collections.sort(keys);
            for (String key : keys) {
                builder.addQueryParameter(key, mUrlParams.get(key));
            }
            mUrl = builder.build();
            super.url(mUrl);
            // Clearing the map stops a second build() from appending the same parameters again.
            mUrlParams.clear();
        }

        if (HttpMethod.permitsRequestBody(this.mMethod)) {
            if (mBodyParams.isEmpty()) {
                // OkHttp's method() rejects a null body for methods that require one, such as
                // POST, so an empty body is supplied when nothing was given.
                if (this.mBody == null && HttpMethod.requiresRequestBody(this.mMethod)) {
                    this.mBody = RequestBody.create((MediaType) null, new byte[0]);
                }
            } else {
                if (this.mBody != null) {
                    // Body parameters and an explicit body cannot be combined.
                    throw new IllegalStateException("method " + this.mMethod
                            + " too much request body");
                }
                FormBody.Builder builder = new FormBody.Builder();
                for (Map.Entry<String, Object> entry : mBodyParams.entrySet()) {
                    builder.add(entry.getKey(), entry.getValue() + "");
                }

                if (!mIsToJson) {
                    mBody = builder.build();
                } else {
                    // The JSON is made from the original value objects, not from the text added to
                    // the form builder.
                    mBody = JsonBody.from(JsonUtils.toJsonString(mBodyParams));
                }
                mBodyParams.clear();
            }

            super.method(mMethod, mBody);
        } else {
            super.method(mMethod, null);
        }
        // Tagged after the body is settled, so the digest covers the body actually sent.
        tag(hash());
        return super.build();

    }

}
