/*
 * Runs one OkHttp call and turns its outcome into either a parsed object or an exception.
 * request() and client() resolve a fixed Request or client, or ask a supplier, and keep the result
 * in a record field, so later sends reuse the same objects. send() executes the call synchronously
 * and wraps transport failures as HttpException. A non-success HTTP status becomes an APIException
 * or HttpException, and a successful body is parsed into the target type, with the raw text
 * optionally stored in APICache. cancel() sets a flag and cancels the current call, and send()
 * checks that flag under the same lock before it creates a call.
 */
package cn.obvomex.common.net.api;

import cn.obvomex.common.cache.api.APICache;
import cn.obvomex.common.exception.APIException;
import cn.obvomex.common.exception.ErrorResp;
import cn.obvomex.common.exception.HttpException;
import cn.obvomex.common.net.http.HttpClientFactory;
import cn.obvomex.common.util.Dog;
import cn.obvomex.common.util.JsonUtils;
import cn.obvomex.common.util.Supplier;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 标准的API请求类，网络请求过程中可以执行该单次请求，也可以被多次执行。
 * <p>
 * 但启动请求后，和该请求关联的信息都不允许被修改，保证请求过程中请求参数的稳定性。
 */
public class APIRequest {
    private static final String TAG = "APIRequest";
    private final boolean mShouldCache;
    private final OkHttpClient mClient;
    private final Request mRequest;
    private final Class<?> mTarget;
    private final Supplier<Request> mRequestSupplier;
    private final Supplier<OkHttpClient> mClientSupplier;
    /**
     * Memoized client; once set, the fixed client and the supplier are no longer consulted.
     */
    private OkHttpClient mClientRecord;
    private Request mRequestRecord;
    /**
     * The call made by the most recent send(); each send replaces it.
     */
    private Call mCall;
    /**
     * Once set to true it is never reset, so a canceled instance can no longer send.
     */
    private boolean mIsCanceled = false;

    /**
     * Both a fixed value and a supplier may arrive from the builder; the conflict is only detected
     * when request() or client() first resolves.
     */
    private APIRequest(Builder builder) {
        mShouldCache = builder.mShouldCache;
        mClient = builder.mClient;
        mRequest = builder.mRequest;
        mRequestSupplier = builder.mRequestSupplier;
        mClientSupplier = builder.mClientSupplier;
        mTarget = builder.mTarget;
    }

    /**
     * 判断该请求是否已经开始执行
     *
     * @return true代表请求已经开始，无论请求结果在此认为已经开始。否则，认为未开始
     */
    public boolean isExecuted() {
        // Reads the field once, so a concurrent send() replacing mCall cannot slip in between the
        // null check and isExecuted().
        Call call = mCall;
        return call != null && call.isExecuted();
    }

    public final Class<?> target() {
        return mTarget;
    }

    /**
     * 获取最终的Request对象，也就是通过Builder传入的Request对象或者RequestSupplier提供者。
     * <p>
     * 因此可以通过该方法确认一些Request的稳定信息，如请求方法，网络地址等。
     *
     * @return 一个确切和唯一的Request对象
     */
    public synchronized Request request() {
        // The record is checked first, so the conflict check and the supplier only run on the
        // first resolution; the lock means the supplier runs once even when several threads ask at
        // the same time.
        if (mRequestRecord != null) {
            return mRequestRecord;
        }
        if (mRequest != null && mRequestSupplier != null) {
            throw new IllegalStateException("request can only be set by one way");
        }
        if (mRequestSupplier != null) {
            // If the supplier returns null, the record stays null and the exception is thrown, so
            // the next call asks the supplier again.
            mRequestRecord = mRequestSupplier.supply();
            if (mRequestRecord == null) {
                throw new IllegalStateException("RequestSupplier#supply method can not return null");
            }

            return mRequestRecord;
        }

        if (mRequest != null) {
            return mRequestRecord = mRequest;
        }

        throw new IllegalStateException("Both Request and RequestSupplier are null");
    }

    /**
     * 获取最终的OkHttpClient对象，也就是通过Builder传入的OkHttpClient对象或者ClientSupplier提供者。
     * <p>
     * 因此可以通过该方法确认一些OkHttpClient的稳定信息，如超时时间等。
     *
     * @return 一个确切和唯一的OkHttpClient对象
     */
    public synchronized OkHttpClient client() {
        if (mClientRecord != null) {
            return mClientRecord;
        }
        // Builder.client(Supplier) clears the fixed client for this reason, because the Builder
        // constructor always installs a default client.
        if (mClient != null && mClientSupplier != null) {
            throw new IllegalStateException("Client can only be set by one way");
        }

        if (mClient != null) {
            return mClientRecord = mClient;
        }

        if (mClientSupplier != null) {
            mClientRecord = mClientSupplier.supply();
            if (mClientRecord == null) {
                throw new IllegalStateException("ClientSupplier#supply method can not return null");
            }

            return mClientRecord;
        }

        throw new IllegalStateException("Both Client and ClientSupplier are null");
    }

    /**
     * 请求是否已经被主动取消
     *
     * @return true代表被取消，否则不是
     */
    public boolean isCanceled() {
        return mIsCanceled;
    }

    /**
     * 取消请求接口
     */
    public synchronized void cancel() {
        // Repeated cancels do nothing. If no call exists yet, a later send() sees the flag and
        // throws instead.
        if (!mIsCanceled) {
            mIsCanceled = true;
            if (mCall != null) {
                mCall.cancel();
            }
        }
    }

    /**
     * 执行网络请求并返回对应类型的数据解析对象，可以通过APIRequest的Builder中的target方法修改返回对象的类型。
     * <p>
     * 如果target为Response类型，则返回原始的Response对象，其body仍可读取。
     *
     * @param <T> 需要返回的自定义解析类型
     * @return 返回传入的自定义解析类型
     * @throws APIException  返回结果不合法会引起该异常
     * @throws HttpException 网络请求过程中抛出异常将引起该异常
     */
    public <T> T send() throws APIException, HttpException {
        // Resolved outside the block because request() takes the same lock on its own.
        Request request = request();

        // Checking the flag and creating the call under the lock used by cancel() means a call
        // cannot be created after cancel() has run and so escape it.
        synchronized (this) {
            if (isCanceled()) {
                throw new IllegalStateException("Request is Canceled");
            }
            mCall = client().newCall(request);
        }

        String respStr;
        Response resp;
        try {
            Dog.i(TAG, "send:" + request.url());
            resp = mCall.execute();

            Dog.i(TAG, "resp:" + resp);
            respStr = resp.body().string();
        } catch (SSLHandshakeException e) {
            EventBus.getDefault().post(new SSLHandshakeErrorEvent());
            Dog.e(TAG, e.toString());
            throw new HttpException("SSLHandshakeException", e);
        } catch (IOException e) {
            Dog.e(TAG, e.toString());
            throw new HttpException("IOException", e);
        } catch (IllegalStateException e) {
            Dog.e(TAG, "IllegalStateException: ", e);
            HttpException he = new HttpException("IllegalStateException");
            String msg = e.getMessage();
            // The message decides the code: "Canceled" gives -100, and any other
            // IllegalStateException gives 20.
            if ("Canceled".equals(msg)) {
                he.setCode(-100);
            } else {
                he.setCode(20);
            }
            throw he;
        } catch (Exception e) {
            Dog.e(TAG, "APIRequest RuntimeException: ", e);
            throw new HttpException("Exception", e);
        }

        if (!resp.isSuccessful()) {
            try {
                // An APIException or HttpException thrown inside this try is not a
                // JsonSyntaxException, so it passes straight out. Only malformed JSON becomes an
                // APIException with code 10. For example, a 404 whose body parses to null gives
                // "http error, http code=404, but no response content".
                final ErrorResp errorResp = JsonUtils.fromJson(respStr, ErrorResp.class);
                if (errorResp != null) {
                    throw new APIException(errorResp);
                } else {
                    throw new HttpException("http error, http code=" + resp.code()
                            + ", but no response content");
                }
            } catch (JsonSyntaxException e) {
                Dog.e(TAG, "Convert JSON Error", e);
                APIException exception = new APIException("Convert JSON Error", e);
                exception.setCode(10);
                throw exception;
            }
        }

        // The original body was consumed by string(), so the Response is rebuilt around the saved
        // text. This keeps the body readable when the target is Response.
        Object data = resp.newBuilder().body(ResponseBody.create(resp.body().contentType(), respStr)).build();
        try {
            if (mTarget != Response.class) {
                data = JsonUtils.fromJson(respStr, mTarget);
                if (data == null) {
                    throw new NullPointerException("expect a " + mTarget.getSimpleName()
                            + " instance, instead of null");
                }
            }
        } catch (Throwable e) {
            Dog.e(TAG, "Cast response to target type failed.", e);
            APIException exception = new APIException("Cast response to target type failed", e);
            exception.setCode(10);
            throw exception;
        }

        // The cache is written only after a successful status and parse. The entry is keyed by the
        // resolved Request and stamped with the current time.
        if (mShouldCache) {
            APICache.getIns().put(request, respStr, System.currentTimeMillis());
        }
        // The cast is unchecked: if the caller's T does not match the target, the
        // ClassCastException appears at the caller's assignment.
        return (T) data;
    }

    /**
     * 从APIRequest获取到一个新的用以初始化新的APIRequest的Builder
     *
     * @return 一个新的Builder
     */
    public Builder newBuilder() {
        // Copies the fixed values and suppliers but not the record fields, so the new request asks
        // its suppliers again.
        return new Builder(this);
    }

    public static class Builder {
        private OkHttpClient mClient;
        private boolean mShouldCache;
        private Request mRequest;
        private Supplier<Request> mRequestSupplier;
        private Supplier<OkHttpClient> mClientSupplier;
        private Class<?> mTarget;

        private boolean mHttpCache;

        /**
         * Defaults are the factory's API client, the raw Response as target, and no caching.
         */
        public Builder() {
            mClient = HttpClientFactory.apiClient();
            mTarget = Response.class;
            mShouldCache = false;
        }

        /**
         * Copies the fields as given to the original builder, so a request built from this builder
         * resolves in the same way.
         */
        Builder(APIRequest request) {
            mRequest = request.mRequest;
            mClient = request.mClient;
            mRequestSupplier = request.mRequestSupplier;
            mClientSupplier = request.mClientSupplier;
            mShouldCache = request.mShouldCache;
            mTarget = request.mTarget;
        }

        public Builder request(Request request) {
            mRequest = request;
            return this;
        }

        public Builder target(Class<?> responseClazz) {
            if (responseClazz == null) {
                throw new NullPointerException("target responseClazz == null");
            }

            mTarget = responseClazz;
            return this;
        }

        /**
         * Setting this and request(Request) together makes APIRequest.request() throw on first
         * use.
         */
        public Builder request(Supplier<Request> supplier) {
            mRequestSupplier = supplier;
            return this;
        }

        public Builder client(Supplier<OkHttpClient> client) {
            mClientSupplier = client;
            mClient = null;
            return this;
        }

        public Builder client(OkHttpClient client) {
            mClient = client;
            return this;
        }

        public Builder cacheResponse(boolean cache) {
            mShouldCache = cache;
            return this;
        }

        /**
         * This only rewrites a fixed Request, so request(Request) must be called first. A later
         * request(Request) discards the FORCE_NETWORK setting.
         */
        public Builder forceNetWork(boolean force) {
            Request request = mRequest;
            if (force) {
                if (request == null) {
                    throw new NullPointerException("mRequest == null");
                }
                mRequest = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build();
            }
            return this;

        }

        public APIRequest build() {
            return new APIRequest(this);
        }
    }

}
