/*
 * Finds the distribution channel once and caches it in a static field. The value
 * WalleChannelReader reports comes first, then the UMENG_CHANNEL meta-data value, then the literal
 * "Android".
 */
package cn.obvomex.common.util;

import android.content.Context;

import cn.obvomex.common.AppContext;

import com.meituan.android.walle.WalleChannelReader;

public class ChannelReader {
    private static final String TAG = "ChannelReader";
    private static String sChannel;

    private static String readChannel(Context context) {
        long time = System.currentTimeMillis();
        String channel = null;
        try {
            // Any exception is printed and leaves channel null, so getChannel moves on to the next
            // source.
            channel = WalleChannelReader.getChannel(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Dog.i(TAG, "reading channel cost time:" + (System.currentTimeMillis() - time) + "ms" + channel);
        return channel;
    }

    public static String getChannel(Context context) {
        if (sChannel == null) {
            synchronized (ChannelReader.class) {
                // The second null check inside the lock stops a thread that waited from reading
                // the channel again. Once a non-empty value is stored, later calls return it
                // without locking.
                if (sChannel == null) {
                    sChannel = readChannel(context);
                }
                if (StringUtils.isEmpty(sChannel)) {
                    sChannel = PackageUtils.getMetaData(AppContext.getAppContext(), "UMENG_CHANNEL");
                }
                if (StringUtils.isEmpty(sChannel)) {
                    sChannel = "Android";
                }
            }
        }
        return sChannel;
    }

}
