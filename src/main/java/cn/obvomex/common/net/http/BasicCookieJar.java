/*
 * Persists OkHttp cookies per host in preferences as one string of Cookie.toString() values joined
 * by '|'. saveFromResponse merges what loadForRequest returns for the same URL with the incoming
 * cookies, writes the result and passes it to NetConfig.onCookieUpdate; loadForRequest splits and
 * re-parses that string. BUDING_OIL_HOST is stored under BUDING_HOST's key, so both hosts read and
 * write one shared entry.
 */
package cn.obvomex.common.net.http;

import cn.obvomex.common.net.NetConfig;
import cn.obvomex.common.pref.PrefHelper;
import cn.obvomex.common.pref.PrefManager;
import cn.obvomex.common.util.Dog;
import cn.obvomex.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 实现OkHttp Session管理的最简单办法
 */
public class BasicCookieJar implements CookieJar {

    private static final String TAG = "BasicCookieJar";

    private static final String COOKIE_PREF_NAME = "buding_okhttp_cookies";
    private static final String KEY_PREFIX = "key_cookie_";
    //两个域名共用同一份cookie
    private static final String BUDING_HOST = "api.service.example";
    private static final String BUDING_OIL_HOST = "oilapi.service.example";

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (cookies.isEmpty()){
            return;
        }

        StringBuilder cookieStr = new StringBuilder();
        // An old cookie is kept only if no incoming cookie has the same name; for example, with
        // a=1 and b=2 stored and b=3 incoming, the saved string holds a=1 then b=3, each followed
        // by '|'.
        for (Cookie old : loadForRequest(url)) {
            boolean replaced = false;
            for (Cookie cookie : cookies) {
                if (cookie != null && cookie.name().equals(old.name())) {
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                cookieStr.append(old.toString());
                cookieStr.append("|");
            }
        }
        for (Cookie cookie : cookies) {
            if (cookie == null){
                continue;
            }
            // Incoming cookies that do not match the URL are dropped rather than stored.
            if (cookie.matches(url)) {
                cookieStr.append(cookie.toString());
                cookieStr.append("|");
            }
        }

        String s = cookieStr.toString();
        Dog.d(TAG, "cookieStr : " + s);

        String cookiePrefKey = getCookiePrefKey(url.host());
        if (url.host().equals(BUDING_OIL_HOST)) {
            cookiePrefKey = getCookiePrefKey(BUDING_HOST);
        }
        PrefHelper.put(cookiePrefKey, s);

        NetConfig.get().onCookieUpdate(url, s);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // cookie 以 "|" 分隔的字符串形式保存在 SharedPreferences 中
        String cookiePrefKey = getCookiePrefKey(url.host());
        if (url.host().equals(BUDING_OIL_HOST)) {
            cookiePrefKey = getCookiePrefKey(BUDING_HOST);
        }
        String cookieString = PrefHelper.getString(cookiePrefKey);
        if (StringUtils.isEmpty(cookieString)) {
            return Collections.emptyList();
        }

        List<Cookie> cookies = new ArrayList<>();
        // The trailing '|' written on save leaves an empty last piece, which String.split
        // discards; any piece Cookie.parse rejects yields null and is skipped.
        String[] cached = cookieString.split("\\|");
        for (String c : cached) {
            Cookie cookie = Cookie.parse(url, c);
            if (cookie != null){
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    /**
     * Builds KEY_PREFIX plus host and passes it with COOKIE_PREF_NAME to PrefManager.registerKey,
     * whose returned key is what PrefHelper reads and writes.
     */
    private static String getCookiePrefKey(String host) {
        return PrefManager.registerKey(KEY_PREFIX + host, COOKIE_PREF_NAME);
    }

    /**
     * Any host containing BUDING_HOST as a substring, BUDING_OIL_HOST included, resolves to the
     * shared key, matching the mapping used by save and load.
     */
    public static String getCookie (String host){
        return PrefHelper.getString(getCookiePrefKey(host.contains(BUDING_HOST) ? BUDING_HOST : host));
    }

    public static void removeCookie(String host){
        PrefHelper.remove(getCookiePrefKey(host.contains(BUDING_HOST) ? BUDING_HOST : host));
    }

}
