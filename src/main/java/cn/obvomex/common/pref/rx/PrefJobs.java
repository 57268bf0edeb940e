/*
 * Static factory for preference jobs. Each read or write method pairs the key, and the default or
 * value, with the Adapter constant for that type, and callers pick the type by overload. The
 * returned job does the storage work in its doJob. Parcelable has a write factory but no read
 * factory here, so a PARCEL read needs a PrefRead built directly.
 */
package cn.obvomex.common.pref.rx;

import android.os.Parcelable;

import cn.obvomex.common.pref.rx.jobs.PrefClear;
import cn.obvomex.common.pref.rx.jobs.PrefRead;
import cn.obvomex.common.pref.rx.jobs.PrefRemove;
import cn.obvomex.common.pref.rx.jobs.PrefWrite;

/**
 * Factory of preference jobs.
 */
public class PrefJobs {

    /* ################################ READ SECTION ###################################### */

    public static PrefRead<Integer> readInt(String prefKey) {
        // With the one-argument form, a stored -1 and a missing key read back the same.
        return readInt(prefKey, -1);
    }

    public static PrefRead<Integer> readInt(String prefKey, int defaultValue) {
        return new PrefRead<>(prefKey, defaultValue, Adapter.INT);
    }

    public static PrefRead<Long> readLong(String prefKey) {
        // The default is -1L, so a stored -1L is indistinguishable from an absent key.
        return readLong(prefKey, -1l);
    }

    public static PrefRead<Long> readLong(String prefKey, long defaultValue) {
        return new PrefRead<>(prefKey, defaultValue, Adapter.LONG);
    }

    public static PrefRead<Float> readFloat(String prefKey) {
        // Defaults to 0.0f when no value is given.
        return readFloat(prefKey, 0.0f);
    }

    public static PrefRead<Float> readFloat(String prefKey, float defaultValue) {
        return new PrefRead<>(prefKey, defaultValue, Adapter.FLOAT);
    }

    public static PrefRead<Boolean> readBoolean(String prefKey) {
        return readBoolean(prefKey, false);
    }

    public static PrefRead<Boolean> readBoolean(String prefKey, boolean defaultValue) {
        return new PrefRead<>(prefKey, defaultValue, Adapter.BOOLEAN);
    }

    public static PrefRead<String> readString(String prefKey) {
        // The default is null, and whatever PrefHelper.getString yields for a missing key is
        // passed straight through.
        return readString(prefKey, null);
    }

    public static PrefRead<String> readString(String prefKey, String defaultValue) {
        return new PrefRead<>(prefKey, defaultValue, Adapter.STRING);
    }

    /* ################################ WRITE SECTION ###################################### */

    public static PrefWrite<Integer> write(String prefKey, int value) {
        // Overloads are resolved by static type at compile time. For example, write(key, 5) picks
        // this int version, while write(key, 5L) picks the long one. A literal's suffix therefore
        // decides which adapter stores it.
        return new PrefWrite<>(prefKey, value, Adapter.INT);
    }

    public static PrefWrite<Long> write(String prefKey, long value) {
        return new PrefWrite<>(prefKey, value, Adapter.LONG);
    }

    public static PrefWrite<Float> write(String prefKey, float value) {
        return new PrefWrite<>(prefKey, value, Adapter.FLOAT);
    }

    public static PrefWrite<Boolean> write(String prefKey, boolean value) {
        return new PrefWrite<>(prefKey, value, Adapter.BOOLEAN);
    }

    public static PrefWrite<String> write(String prefKey, String value) {
        return new PrefWrite<>(prefKey, value, Adapter.STRING);
    }

    /**
     * Stored through Adapter.PARCEL, which hands the object to PrefHelper.put unchanged.
     */
    public static PrefWrite<Parcelable> write(String prefKey, Parcelable value) {
        return new PrefWrite<>(prefKey, value, Adapter.PARCEL);
    }

    /* ################################ OTHER SECTION ###################################### */

    public static PrefRemove remove(String prefKey) {
        return new PrefRemove(prefKey);
    }

    /**
     * Takes a preference store name, not a key, and forwards it to PrefHelper.clear.
     */
    public static PrefClear clear(String prefName) {
        return new PrefClear(prefName);
    }

}
