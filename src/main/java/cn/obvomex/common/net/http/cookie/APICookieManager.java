/*
 * Caches the API host's session cookie and the sid value parsed from it, and coordinates cookie
 * refreshes across threads. getSessionId lazily loads the cookie from BasicCookieJar,
 * updateCookieCache replaces it, and clearCookie wipes both caches and the jar entry.
 * refreshCookie lets one lock holder at a time run the initialization API while other threads wait
 * on a shared latch and read the shared result. refreshCookieAsync wraps that call in a job with
 * callbacks.
 */
package cn.obvomex.common.net.http.cookie;

import android.util.Log;

import cn.obvomex.common.exception.CustomException;
import cn.obvomex.common.net.NetConfig;
import cn.obvomex.common.net.http.BasicCookieJar;
import cn.obvomex.common.rx.SingleStepJob;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import rx.functions.Action1;

/**
 * 公共模块 Cookie 管理类
 */
public class APICookieManager {
    private static final String TAG = "APICookieManager";

    private static final int MAX_RETRY_COUNT = 3;//刷新 Cookie 时最大重试次数
    private static final long REFRESH_COOKIE_TIMEOUT = 40L;//刷新 Cookie 超时时间 单位：s

    private final static Lock REFRESH_COOKIE_LOCK = new ReentrantLock();
    /**
     * Outcome of the latest refresh, read by threads that waited instead of refreshing themselves.
     */
    private static volatile boolean sRefreshCookieResult = false;
    /**
     * Replaced after each refresh, so a waiter blocks only on the refresh that was running when it
     * looked.
     */
    private static volatile CountDownLatch sRefreshCookieLATCH = new CountDownLatch(1);

    private static String sSessionId;
    private static String sCookie;

    /**
     * Reads the jar only while no id is cached. clearCookie stores "" rather than null, so no
     * reload happens after it until updateCookieCache parses an id.
     */
    public static String getSessionId() {
        if (sSessionId == null) {
            synchronized (APICookieManager.class) {
                if (sSessionId == null) {
                    if(sCookie==null){
                        sCookie = BasicCookieJar.getCookie(NetConfig.get().getApiHost());
                    }
                    sSessionId = parseSessionId();
                }
            }
        }
        if (sSessionId == null) {
            return "";
        }
        return sSessionId;
    }

    public synchronized static void updateCookieCache(String cookie) {
        sCookie = cookie;
        String id = parseSessionId();
        // An unparseable cookie keeps the previous id.
        if (id != null) {
            sSessionId = id;
        }
    }

    public synchronized static void clearCookie() {
        sCookie = null;
        sSessionId = "";
        BasicCookieJar.removeCookie(NetConfig.get().getApiHost());
    }

    /**
     * The value must end with a semicolon: "a=1; sid=abc; b=2" gives start 5 and end 12, hence
     * "abc", while "sid=abc" with no trailing ";" or an empty "sid=;" yields null.
     */
    private static String parseSessionId() {
        if (sCookie == null) return null;
        String key = "sid=";
        int start = sCookie.indexOf(key);
        if (start < 0) {
            return null;
        }
        int end = sCookie.indexOf(";", start);
        if (end < 0 || end - start <= key.length()) {
            return null;
        }
        return sCookie.substring(start + key.length(), end);
    }

    /**
     * 刷新 Cookie
     * @param force true 等待其他线程刷新后继续重试 false 其他线程刷新成功后直接返回
     * @return 刷新成功返回 true 否则为 false
     */
    public static boolean refreshCookie(boolean force) {
        for (int i = 0; i < MAX_RETRY_COUNT; i++) {
            // Captured before tryLock so a waiter cannot miss the countDown of the refresh it saw
            // running.
            CountDownLatch latch = sRefreshCookieLATCH;
            if (REFRESH_COOKIE_LOCK.tryLock()) {
                sRefreshCookieResult = false;
                try {
                    sRefreshCookieResult = NetConfig.get().executeInitializationAPI();
                } finally {
                    REFRESH_COOKIE_LOCK.unlock();
                    // Wakes the waiters first, then installs a fresh latch for the next round.
                    sRefreshCookieLATCH.countDown();
                    sRefreshCookieLATCH = new CountDownLatch(1);
                }
                return sRefreshCookieResult;
            }
            try {
                // Waits at most 40 seconds; after a timeout the loop may take the lock itself.
                latch.await(REFRESH_COOKIE_TIMEOUT, TimeUnit.SECONDS);
                // With force false, one successful refresh by another thread is enough; with force
                // true it keeps looping until it wins the lock or uses up three rounds.
                if (!force && sRefreshCookieResult) {
                    return true;
                }
            } catch (InterruptedException e) {
            }
        }
        // After three rounds without owning the lock, reports the last shared result.
        return sRefreshCookieResult;
    }


    public static boolean refreshCookie() {
        return refreshCookie(true);
    }

    public static void refreshCookieAsync(boolean force, final Action1<Throwable> callback) {
        new SingleStepJob<Object>() {
            @Override
            protected Object doJob() throws Throwable {
                // Turns a false result into an exception so the error branch runs.
                if (!refreshCookie(force)) {
                    throw new CustomException("refreshCookie Fail");
                }
                return null;
            }
        }.whenCompleted(new Action1<Object>() {
            @Override
            public void call(Object object) {
                Log.i(TAG, "update session success.");
                if (callback != null) {
                    callback.call(null);
                }
            }
        }).whenError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.i(TAG, "update session failed. clear cached session: ");
                // Failure drops the cached sid, the cookie and the jar entry before passing the
                // error on; success gives the callback null.
                APICookieManager.clearCookie();
                if (callback != null) {
                    callback.call(throwable);
                }
            }
        }).execute();
    }
}
