/*
 * Keeps one process-wide offset, in milliseconds, between server time and the local NTP clock, set
 * from a server timestamp or an HTTP GMT date string.
 */
package cn.obvomex.common.net;

import cn.obvomex.common.util.NTPTime;
import cn.obvomex.common.util.TimeUtils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Desc: 用于同步或访问同步后的服务端时间，注意：单位应该为毫秒
 * <p/>
 */
public class ServerTimeOffsetUtil {
    private static AtomicLong mServerTimeOffset = new AtomicLong();

    /**
     * 获取服务端时间偏移（毫秒）
     */
    public static long getServerTimeOffset() {
        return mServerTimeOffset.get();
    }

    /**
     * 设置服务端时间偏移（毫秒）
     */
    public static void setServerTimeOffset(long serverTime) {
        // Stores server minus local: server 1,000,500 and local 1,000,000 give +500.
        mServerTimeOffset.set(serverTime - NTPTime.currentTimeMillis());
    }

    /**
     * 从http头服务端时间设置时间的偏移（毫秒转换）
     *
     * @param timeString
     */
    public static void setServerTimeOffset(String timeString) {
        long serverTime = TimeUtils.TIME_HTTP_GMT_strToTime(timeString);
        // A non-positive parse result leaves the previous offset unchanged.
        if (serverTime <= 0) {
            return;
        }

        setServerTimeOffset(serverTime);
    }
}
