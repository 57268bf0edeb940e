/*
 * Reads and writes single values in SharedPreferences files that
 * PrefManager.getSharedPreferencesByKey picks per key, so keys are meant to be registered there
 * before use. getString passes stored text through CompressionDecoder, and Parcelable values are
 * kept as strings through ParcelHelper. put methods write with commit and report success, while
 * putAsync methods use apply and return nothing. The timed family stores a second entry, the key
 * plus "@data", holding the write time in seconds. getValueAndDate reads that time back, and
 * getValueIfValid compares it against a lifetime.
 */
package cn.obvomex.common.pref;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Parcelable;

import cn.obvomex.common.net.NetUtil;
import cn.obvomex.common.util.Base64Helper;
import cn.obvomex.common.util.ParcelHelper;

import java.io.IOException;
import java.util.Date;

/**
 * 功能说明：
 * 1. 先注册，再使用
 * 2. 支持高频和低频读写
 * 3. 指定过期时间
 * <p>注意：  key请从 预注册键值对{@link PrefManager#registerKey(String)}获取, 否则无法使用
 */
@SuppressLint("ApplySharedPref")
public class PrefHelper {

    static boolean debug = true;

    public static void setDebug(boolean debug) {
        PrefHelper.debug = debug;
    }

    /**
     * Turns a stored string back into plain text: values beginning with the marker prefix hold
     * Base64 text of gzip bytes, and all other values pass through untouched.
     */
    private static class CompressionDecoder {
        private static final String COMPRESS_PREFIX = "@compress_prefix@";

        private static String expandValue(String value) {
            return decompress(value);
        }

        /**
         * Null gives null, and text without the prefix, such as "abc", comes back as is. For
         * prefixed text the prefix is cut off, the rest is Base64-decoded and gunzipped, and the
         * bytes become a String in the platform default charset. An IOException during
         * decompression yields null rather than the raw text.
         */
        private static String decompress(String str) {
            if (str == null) {
                return null;
            } else if (!str.startsWith(COMPRESS_PREFIX)) {
                return str;
            }

            try {
                byte[] zipped = Base64Helper.decodeBase64(str.substring(COMPRESS_PREFIX.length()).getBytes());
                return new String(NetUtil.gzipDecompress(zipped));
            } catch (IOException ex) {
                return null;
            }
        }
    }
    /*-------------------------------------------------------------------
      |  Direct reading functions without expired checking
      -------------------------------------------------------------------*/


    /** Wrapper of SharedPreferences#getString(), expanding compressed values */
    public static String getString(String key) {
        return getString(key, null);
    }

    /**
     * The default value goes through expansion as well, so a null default stays null and a default
     * starting with the prefix would be decoded.
     */
    public static String getString(String key, String defaultValue) {
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(key);
        return CompressionDecoder.expandValue(preferences.getString(key, defaultValue));
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(key);
        return preferences.getInt(key, defaultValue);
    }

    /**
     * A missing key reads as -1 here; use the two-argument form when -1 is a meaningful stored
     * value.
     */
    public static int getInt(String key) {
        return getInt(key, -1);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(key);
        return preferences.getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        // A missing key reads as false.
        return getBoolean(key, false);
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(key);
        return preferences.getLong(key, defaultValue);
    }

    public static long getLong(String key) {
        // A missing key reads as -1.
        return getLong(key, -1);
    }

    public static float getFloat(String key, float defaultValue) {
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(key);
        return preferences.getFloat(key, defaultValue);
    }

    public static float getFloat(String key) {
        // A missing key reads as 0.
        return getFloat(key, 0);
    }

    /**
     * @param clazz - pass the class name of the class to generate
     * @return An object of the given type
     */

    public static <T> T getParcel(String key, Class<?> clazz) {
        // The raw string is read without compression handling, and a missing key returns null
        // before ParcelHelper is reached.
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(key);
        String parcel = preferences.getString(key, null);
        if (parcel == null) {
            return null;
        } else {
            return ParcelHelper.stringToParcel(parcel, clazz);
        }
    }

    /*-------------------------------------------------------------------
     |  Direct storing functions without date storing
     -------------------------------------------------------------------*/


    @SuppressLint("ApplySharedPref")
    public static boolean put(String key, String value) {
        // commit writes synchronously on the calling thread and returns false when the write to
        // disk fails, which is why the lint warning is suppressed.
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(key);
        return preferences.edit().putString(key, value).commit();
    }

    @SuppressLint("ApplySharedPref")
    public static boolean put(String key, int value) {
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(key);
        return preferences.edit().putInt(key, value).commit();
    }

    @SuppressLint("ApplySharedPref")
    public static boolean put(String key, boolean value) {
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(key);
        return preferences.edit().putBoolean(key, value).commit();
    }

    @SuppressLint("ApplySharedPref")
    public static boolean put(String key, float value) {
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(key);
        return preferences.edit().putFloat(key, value).commit();
    }

    @SuppressLint("ApplySharedPref")
    public static boolean put(String key, long value) {
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(key);
        return preferences.edit().putLong(key, value).commit();
    }

    @SuppressLint("ApplySharedPref")
    public static boolean put(String key, Parcelable parcelable) {
        // The Parcelable is turned into a string and stored like any string, so getParcel needs
        // the matching class to rebuild it.
        String parcel = ParcelHelper.parcelToString(parcelable);
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(key);
        return preferences.edit().putString(key, parcel).commit();
    }

    public static void putAsync(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following read sees the new value but no failure is reported.
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(key);
        preferences.edit().putString(key, value).apply();
    }

    public static void putAsync(String key, long value) {
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(key);
        preferences.edit().putLong(key, value).apply();
    }

    public static void putAsync(String key, float value) {
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(key);
        preferences.edit().putFloat(key, value).apply();
    }

    public static void putAsync(String key, boolean value) {
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(key);
        preferences.edit().putBoolean(key, value).apply();
    }
    /**
     * 异步存储
     */
    public static void putAsync(String key, int value) {
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(key);
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * 序列化后异步存储
     */
    public static void putAsync(String key, Parcelable parcelable) {
        String parcel = ParcelHelper.parcelToString(parcelable);
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(key);
        preferences.edit().putString(key, parcel).apply();
    }

    /**
     * clear a key value pair
     */
    public static boolean remove(String key) {
        // Works on the file the key is registered to and commits synchronously.
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(key);
        return preferences.edit().remove(key).commit();
    }

    public static boolean clear(String preferenceName) {
        // Takes a file name rather than a key, and null selects the default file. Every entry in
        // that file is wiped, including other keys and their "@data" timestamps.
        SharedPreferences preferences = PrefManager.getSharedPreferences(preferenceName);
        return preferences.edit().clear().commit();
    }

    /*-------------------------------------------------------------------
      |  Date util methods
      -------------------------------------------------------------------*/

    private static String generateDateKey(String committedKey) {
        // Every caller resolves the file from committedKey, so the timestamp lands in the same
        // file as its value and only committedKey needs registering; key "token" keeps its time
        // under "token@data".
        return committedKey + "@data";
    }

    private static SharedPreferences obtainDate(String committedKey, Date date) {
        // Reads the stored second stamp and writes it into the caller's Date as milliseconds, then
        // returns the preferences so the value is read from the same file. With no stamp, the -1
        // default sets the date to -1000 ms, so any later validity check with a realistic lifetime
        // fails.
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(committedKey);
        int secondStamp = preferences.getInt(generateDateKey(committedKey), -1);
        if (date != null) {
            date.setTime(1000L * secondStamp);
        }
        return preferences;
    }

    public static String getValueAndDate(String committedKey, String defaultValue, Date date) {
        // date is an out-parameter and may be null, in which case only the value is read.
        return obtainDate(committedKey, date).getString(committedKey, defaultValue);
    }

    public static int getValueAndDate(String committedKey, int defaultValue, Date date) {
        return obtainDate(committedKey, date).getInt(committedKey, defaultValue);
    }


    public static boolean getValueAndDate(String committedKey, boolean defaultValue, Date date) {
        SharedPreferences preferences = obtainDate(committedKey, date);
        return preferences.getBoolean(committedKey, defaultValue);
    }


    public static long getValueAndDate(String committedKey, long defaultValue, Date date) {
        return obtainDate(committedKey, date).getLong(committedKey, defaultValue);
    }

    public static float getValueAndDate(String committedKey, float defaultValue, Date date) {
        return obtainDate(committedKey, date).getFloat(committedKey, defaultValue);
    }

    /**
     * @param validSeconds 有效期长度, 单位秒
     */
    public static String getValueIfValid(String committedKey, String defaultValue, int validSeconds) {
        // The new Date only serves as a holder; obtainDate overwrites its time with the stored
        // write time before the check.
        Date lastWriteDate = new Date();
        String value = PrefHelper.getValueAndDate(committedKey, defaultValue, lastWriteDate);
        // A key that was never written with a timestamp returns the default even when a value
        // exists.
        return withinValidatePeriod(lastWriteDate, validSeconds) ? value : defaultValue;
    }

    /**
     * @param validSeconds 有效期长度, 单位秒
     */
    public static int getValueIfValid(String committedKey, int defaultValue, int validSeconds) {
        Date lastWriteDate = new Date();
        int value = PrefHelper.getValueAndDate(committedKey, defaultValue, lastWriteDate);
        return withinValidatePeriod(lastWriteDate, validSeconds) ? value : defaultValue;
    }

    /**
     * @param validSeconds 有效期长度, 单位秒
     */
    public static boolean getValueIfValid(String committedKey, boolean defaultValue, int validSeconds) {
        Date lastWriteDate = new Date();
        boolean value = PrefHelper.getValueAndDate(committedKey, defaultValue, lastWriteDate);
        return withinValidatePeriod(lastWriteDate, validSeconds) ? value : defaultValue;
    }

    /**
     * @param validSeconds 有效期长度, 单位秒
     */
    public static long getValueIfValid(String committedKey, long defaultValue, int validSeconds) {
        Date lastWriteDate = new Date();
        long value = PrefHelper.getValueAndDate(committedKey, defaultValue, lastWriteDate);
        return withinValidatePeriod(lastWriteDate, validSeconds) ? value : defaultValue;
    }

    /**
     * @param validSeconds 有效期长度, 单位秒
     */
    public static float getValueIfValid(String committedKey, float defaultValue, int validSeconds) {
        Date lastWriteDate = new Date();
        float value = PrefHelper.getValueAndDate(committedKey, defaultValue, lastWriteDate);
        return withinValidatePeriod(lastWriteDate, validSeconds) ? value : defaultValue;
    }

    private static boolean withinValidatePeriod(Date date, int validSeconds) {
        // The check passes while write time plus lifetime is at or after now, boundary included: a
        // stamp of 100 s with validSeconds 30 stays valid until the clock reaches 130,000 ms.
        // Multiplying by 1000L keeps the arithmetic in long, so a lifetime such as 3,000,000 s
        // doesn't overflow int.
        return date != null && (date.getTime() + validSeconds * 1000L) >= System.currentTimeMillis();
    }

    /**
     * 后缀＋时间
     * 同步提交配置项，并写入以秒为单位的时间戳
     *
     * @param value           String value to set
     */
    @SuppressLint("ApplySharedPref")
    public static boolean putValueAndCurrentTime(String committedKey, String value, boolean needCheckExpire) {
        String timeKey = generateDateKey(committedKey);
        // Dividing by 1000 keeps whole seconds, matching the 1000L multiplier in obtainDate, and
        // the int cast matches the getInt used to read it back.
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        PrefManager.getSharedPreferencesByKey(committedKey);
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(committedKey);
        // Value and timestamp go through one editor and one commit, so they are written together,
        // and the result reports that single write.
        return preferences.edit().putString(committedKey, value).putInt(timeKey, currentTime).commit();
    }

    /**
     * 后缀＋时间
     * 同步提交配置项，并写入以秒为单位的时间戳
     */
    @SuppressLint("ApplySharedPref")
    public static boolean putValueAndCurrentTime(String committedKey, int value, boolean needCheckExpire) {
        String timeKey = generateDateKey(committedKey);
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        PrefManager.getSharedPreferencesByKey(committedKey);
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(committedKey);
        // Same layout as the String form: the value goes under committedKey and the seconds under
        // committedKey@data.
        return preferences.edit().putInt(committedKey, value).putInt(timeKey, currentTime).commit();
    }

    /**
     * 后缀＋时间
     * 同步提交配置项，并写入以秒为单位的时间戳
     */
    @SuppressLint("ApplySharedPref")
    public static boolean putValueAndCurrentTime(String committedKey, boolean value, boolean needCheckExpire) {
        String timeKey = generateDateKey(committedKey);
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        PrefManager.getSharedPreferencesByKey(committedKey);
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(committedKey);
        // Same layout as the String form, with the value stored as a boolean.
        return preferences.edit().putBoolean(committedKey, value).putInt(timeKey, currentTime).commit();
    }

    /**
     * 后缀＋时间
     * 同步提交配置项，并写入以秒为单位的时间戳
     */
    @SuppressLint("ApplySharedPref")
    public static boolean putValueAndCurrentTime(String committedKey, long value, boolean needCheckExpire) {
        String timeKey = generateDateKey(committedKey);
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        PrefManager.getSharedPreferencesByKey(committedKey);
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(committedKey);
        // Same layout as the String form, with the value stored as a long.
        return preferences.edit().putLong(committedKey, value).putInt(timeKey, currentTime).commit();
    }

    /**
     * 后缀＋时间
     * 同步提交配置项，并写入以秒为单位的时间戳
     */
    @SuppressLint("ApplySharedPref")
    public static boolean putValueAndCurrentTime(String committedKey, float value, boolean needCheckExpire) {
        String timeKey = generateDateKey(committedKey);
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        PrefManager.getSharedPreferencesByKey(committedKey);
        SharedPreferences preferences = PrefManager.getSharedPreferencesByKey(committedKey);
        // Same layout as the String form, with the value stored as a float.
        return preferences.edit().putFloat(committedKey, value).putInt(timeKey, currentTime).commit();
    }

    public static boolean putValueAndCurrentTime(String committedKey, String value) {
        // Convenience form for callers that pass no expiry flag.
        return putValueAndCurrentTime(committedKey, value, false);
    }

    public static boolean putValueAndCurrentTime(String committedKey, int value) {
        return putValueAndCurrentTime(committedKey, value, false);
    }

    public static boolean putValueAndCurrentTime(String committedKey, boolean value) {
        return putValueAndCurrentTime(committedKey, value, false);
    }

    public static boolean putValueAndCurrentTime(String committedKey, long value) {
        return putValueAndCurrentTime(committedKey, value, false);
    }

    public static boolean putValueAndCurrentTime(String committedKey, float value) {
        return putValueAndCurrentTime(committedKey, value, false);
    }

}
