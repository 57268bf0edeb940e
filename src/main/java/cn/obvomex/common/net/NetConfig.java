/*
 * Holds one process-wide network configuration that a Builder validates and installs once; get
 * throws until build has run. It covers timeouts, OkHttp cache size and identities, a retry limit
 * for issue resolvers and a required API host. It also holds optional hooks for adding
 * authorization, reacting to cookie updates, choosing a resolver for an error and running an
 * initialization request. Each accessor reads from the stored Builder, and each hook delegates
 * only when set, otherwise doing nothing or returning null or false.
 */
package cn.obvomex.common.net;

import cn.obvomex.common.exception.ErrorResp;
import cn.obvomex.common.util.StringUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * 远程请求配置
 */
public class NetConfig {

    /**
     * 顶层错误问题解决器工厂
     * <p>
     * <pre>
     *     如：登录错误，登录超时。
     * </pre>
     */
    public interface IssueResolverFactory {
        /**
         * 获取对应的错误问题解决器
         *
         * @param error 错误
         * @return 错误问题解决器
         */
        IssueResolver getIssueResolver(ErrorResp error);
    }

    /**
     * 错误问题本地解决器（如：登录过期，重新登录）
     */
    public interface IssueResolver {
        /**
         * 错误解决
         *
         * @param route    路由
         * @param response okhttp返回对象
         * @return 解决结果
         */
        boolean resolve(Route route, Response response) throws IOException;
    }

    /**
     * Cookie更新监听器
     */
    public interface CookieUpdateListener {
        /**
         * @param url    路线
         * @param cookie 值
         */
        void onCookieUpdate(HttpUrl url, String cookie);
    }

    /**
     * Default when the Builder's maxIssueResolverCount is not set; the setter rejects anything
     * below 1.
     */
    private static final int DEFAULT_MAX_ISSUE_RESOLVER_COUNT = 3;

    /**
     * 20 MiB: 20 × 1024 × 1024 = 20971520 bytes.
     */
    private static final long DEFAULT_MAX_HTTP_CACHE_SIZE = 20971520L; //20M

    /**
     * Timeouts are in milliseconds: 20 s to connect, with read and write below at 30 s each.
     */
    private static final int DEFAULT_TIMEOUT_CONNECTION = 20000;

    private static final int DEFAULT_TIMEOUT_READ = 30000;

    private static final int DEFAULT_TIMEOUT_WRITE = 30000;

    /**
     * 10 × 60 × 1000 = 600000 ms, which is ten minutes.
     */
    private static final int DEFAULT_LONG_CONNECTION_TIMEOUT = 10 * 60 * 1000;

    /**
     * Default identities returned by getCacheIdentity and getLongConnCacheIdentity unless the
     * Builder replaces them with non-empty values.
     */
    private static final String CACHE_IDENTITY = "Okhttp";

    private static final String LONG_CONN_CACHE_IDENTITY = "LongConnection";

    /**
     * Set only by Builder.build and never reset, so a second build in the same process throws.
     */
    private static NetConfig sNetConfig;

    private final Builder mBuilder;

    /**
     * Throws instead of returning null, so a caller that gets a result always gets a configured
     * instance.
     */
    public static NetConfig get() {
        if (sNetConfig == null) {
            throw new NullPointerException("请先配置NetConfig");
        }
        return sNetConfig;
    }

    private NetConfig(Builder builder) {
        mBuilder = builder;
    }

    /**
     * 获取本地错误问题重试最大次数
     *
     * @return 重试的最大次数
     */
    public int getMaxIssueResolverCount() {
        return mBuilder.maxIssueResolverCount;
    }

    /**
     * {@see okhttp3.Cache}缓存容量
     *
     * @return 缓存容量
     */
    public long getMaxHttpCacheSize() {
        return mBuilder.maxHttpCacheSize;
    }

    /**
     * 获取连接超时时间，单位ms
     *
     * @return 获取连接超时时间，单位ms
     */
    public int getConnectionTimeout() {
        return mBuilder.connectionTimeout;
    }

    /**
     * 获取读取超时时间，单位ms
     *
     * @return 获取读取超时时间，单位ms
     */
    public int getReadTimeout() {
        return mBuilder.readTimeout;
    }

    /**
     * 获取写入超时时间，单位ms
     *
     * @return 获取写入超时时间，单位ms
     */
    public int getWriteTimeout() {
        return mBuilder.writeTimeout;
    }

    /**
     * 长连接超时时间，单位ms
     *
     * @return 长连接超时时间，单位ms
     */
    public int getLongConnectionTimeout() {
        return mBuilder.longConnectionTimeout;
    }

    /**
     * 根据网络请求结果来获取错误问题处理器
     *
     * @param error 结果
     * @return 错误问题处理器
     */
    public IssueResolver getIssueResolver(ErrorResp error) {
        // A null result covers both cases: no factory is set, or the factory has no resolver for
        // this error.
        return mBuilder.issueResolverFactory != null ? mBuilder.issueResolverFactory.getIssueResolver(error) : null;
    }

    public String getCacheIdentity() {
        return mBuilder.cacheIdentity;
    }

    public String getLongConnCacheIdentity() {
        return mBuilder.longConnCacheIdentity;
    }

    /**
     * 远程请求进行权限鉴定
     *
     * @param request        HTTP请求
     * @param requestBuilder HTTP请求构造器
     */
    public void addAuthorization(Request request, Request.Builder requestBuilder) {
        // Without a strategy, the request builder is left unchanged and no authorization is added.
        if (mBuilder.addAuthorizationStrategy != null) {
            mBuilder.addAuthorizationStrategy.addAuthorization(request, requestBuilder);
        }
    }

    /**
     * cookie回调
     *
     * @param httpUrl cookie来源
     * @param cookie  cookie
     */
    public void onCookieUpdate(HttpUrl httpUrl, String cookie) {
        // With no listener set, the update is dropped.
        if (mBuilder.cookieUpdateListener != null) {
            mBuilder.cookieUpdateListener.onCookieUpdate(httpUrl, cookie);
        }
    }

    /**
     * 接口：执行初始化接口（如用来初始化cookie等的网络请求）
     */
    public interface InitializationAPIExecutor {
        /**
         * 执行初始化接口
         *
         * @return true表示初始化接口执行成功
         */
        boolean execute();
    }

    /**
     * 执行初始化接口
     *
     * @return true表示初始化接口执行成功
     */
    public boolean executeInitializationAPI() {
        // False both when no executor is configured and when it reports failure; the short-circuit
        // skips execute when none is set.
        return mBuilder.initializationAPIExecutor != null && mBuilder.initializationAPIExecutor.execute();
    }

    public String getApiHost() {
        return mBuilder.apiHost;
    }

    /**
     * HTTP请求添加权限的策略
     */
    public interface AddAuthorizationStrategy {
        /**
         * HTTP请求添加权限的策略实现
         *
         * @param request        HTTP请求
         * @param requestBuilder HTTP请求构造器
         */
        void addAuthorization(Request request, Request.Builder requestBuilder);
    }

    /**
     * Mutable settings holder whose setters return the Builder for chaining. Each setter validates
     * its argument immediately, so a bad value throws at the setter call rather than at build.
     */
    public static final class Builder {

        private int maxIssueResolverCount = DEFAULT_MAX_ISSUE_RESOLVER_COUNT;

        private long maxHttpCacheSize = DEFAULT_MAX_HTTP_CACHE_SIZE;

        private int connectionTimeout = DEFAULT_TIMEOUT_CONNECTION;

        private int readTimeout = DEFAULT_TIMEOUT_READ;

        private int writeTimeout = DEFAULT_TIMEOUT_WRITE;

        private int longConnectionTimeout = DEFAULT_LONG_CONNECTION_TIMEOUT;

        private String cacheIdentity = CACHE_IDENTITY;

        private String longConnCacheIdentity = LONG_CONN_CACHE_IDENTITY;


        private AddAuthorizationStrategy addAuthorizationStrategy;

        private CookieUpdateListener cookieUpdateListener;

        private IssueResolverFactory issueResolverFactory;

        private InitializationAPIExecutor initializationAPIExecutor;

        private String apiHost;

        /**
         * 配置Cookie更新监听器，可选
         *
         * @param cookieUpdateListener Cookie更新监听器
         */
        public Builder cookieUpdateListener(CookieUpdateListener cookieUpdateListener) {
            this.cookieUpdateListener = cookieUpdateListener;
            return this;
        }

        /**
         * 配置本地错误问题解决的最大次数，可选
         * <p>
         * 请求可能因为登陆过期/网络错误等原因而产生错误的请求结果，一般我们会通过
         * 本地错误问题解决器来解决它们（如重新登陆/重新连接网络）。
         * maxIssueResolverCount即用来限制本地错误问题解决器的解决次数，防止无止境的
         * 错误
         *
         * @param maxIssueResolverCount 最大错误次数，至少为1
         */
        public Builder maxIssueResolverCount(int maxIssueResolverCount) {
            if (maxIssueResolverCount < 1) {
                throw new IllegalArgumentException("maxIssueResolverCount必须大于/等于1");
            }
            this.maxIssueResolverCount = maxIssueResolverCount;
            return this;
        }

        /**
         * 配置Okhttp缓存容量，可选（参见{@see okhttp3.Cache}）
         *
         * @param maxHttpCacheSize 缓存容量，大于等于0。
         */
        public Builder maxHttpCacheSize(long maxHttpCacheSize) {
            // 0 is accepted; only negative sizes throw.
            if (maxHttpCacheSize < 0) {
                throw new IllegalArgumentException("maxHttpCacheSize不能为负数");
            }
            this.maxHttpCacheSize = maxHttpCacheSize;
            return this;
        }

        /**
         * 配置连接超时时间，可选，单位ms
         *
         * @param connectionTimeout 连接超时时间
         */
        public Builder connectionTimeout(int connectionTimeout) {
            // The bound is inclusive: 1000 ms passes and 999 throws. The same 1000 ms floor
            // applies to the read, write and long-connection timeouts.
            if (connectionTimeout < 1000) {
                throw new IllegalArgumentException("connectionTimeout至少为1000，大于1s");
            }
            this.connectionTimeout = connectionTimeout;
            return this;
        }

        /**
         * 配置读超时时间，可选，单位ms
         *
         * @param readTimeout 读超时时间
         */
        public Builder readTimeout(int readTimeout) {
            if (readTimeout < 1000) {
                throw new IllegalArgumentException("readTimeout至少为1000，大于1s");
            }
            this.readTimeout = readTimeout;
            return this;
        }

        /**
         * 配置写超时时间，可选，单位ms
         *
         * @param writeTimeout 写超时时间
         */
        public Builder writeTimeout(int writeTimeout) {
            if (writeTimeout < 1000) {
                throw new IllegalArgumentException("writeTimeout至少为1000，大于1s");
            }
            this.writeTimeout = writeTimeout;
            return this;
        }

        /**
         * 长连接超时时间，可选，单位ms.
         *
         * @param longConnectionTimeout 长连接超时时间
         */
        public Builder longConnectionTimeout(int longConnectionTimeout) {
            if (longConnectionTimeout < 1000) {
                throw new IllegalArgumentException("longConnectionTimeout至少为1000，大于1s");
            }
            this.longConnectionTimeout = longConnectionTimeout;
            return this;
        }

        /**
         * 应用体用来标识当前Cache，可选
         *
         * @param cacheIdentity 缓存标识
         */
        public Builder cacheIdentity(String cacheIdentity) {
            // Null and empty are both rejected, so the default identity can only be replaced by a
            // non-empty one.
            if (StringUtils.isEmpty(cacheIdentity)) {
                throw new IllegalArgumentException("cacheIdentity == null or empty");
            }
            this.cacheIdentity = cacheIdentity;
            return this;
        }

        /**
         * 应用体用来标识当前Long Connection Cache，可选
         *
         * @param cacheIdentity 缓存标识
         */
        public Builder longConnCacheIdentity(String cacheIdentity) {
            if (StringUtils.isEmpty(cacheIdentity)) {
                throw new IllegalArgumentException("longConnCacheIdentity == null or empty");
            }
            this.longConnCacheIdentity = cacheIdentity;
            return this;
        }

        /**
         * 配置远程请求权限策略，可选
         *
         * @param addAuthorizationStrategy 远程请求权限策略
         */
        public Builder authorizationStrategy(AddAuthorizationStrategy addAuthorizationStrategy) {
            this.addAuthorizationStrategy = addAuthorizationStrategy;
            return this;
        }

        /**
         * 配置远程请求错误处理器工厂，可选
         *
         * @param issueResolverFactory 远程请求错误处理器工厂
         */
        public Builder issueResolverFactory(IssueResolverFactory issueResolverFactory) {
            this.issueResolverFactory = issueResolverFactory;
            return this;
        }

        /**
         * 配置初始化接口执行者，可选
         *
         * @param initializationAPIExecutor 初始化接口执行者
         */
        public Builder initializationAPIExecutor(InitializationAPIExecutor initializationAPIExecutor) {
            this.initializationAPIExecutor = initializationAPIExecutor;
            return this;
        }

        /**
         * 配置apiHost，必须
         *
         * @param apiHost apiHost
         */
        public Builder apiHost(String apiHost) {
            // Stored without checks; only build rejects an empty or null host.
            this.apiHost = apiHost;
            return this;
        }

        public void build() {
            // A second build throws for the existing configuration before apiHost is even checked.
            if (sNetConfig != null) {
                throw new IllegalStateException("NetConfig只能配置一次");
            }
            if (StringUtils.isEmpty(apiHost)) {
                throw new IllegalStateException("apiHost为空，apiHost没有正确配置");
            }
            // The Builder itself is stored, not a copy, so setter calls made on it later change
            // what the accessors return.
            sNetConfig = new NetConfig(this);
        }
    }
}
