/*
 * Adapter binds each supported preference type to the matching PrefHelper getter and put overload,
 * so generic jobs can read or write any of them through one interface. Each constant is a
 * stateless anonymous implementation. In most of them, read passes the key and default straight to
 * PrefHelper. Write unboxes the value first, except for String and Parcelable, which are passed as
 * they are.
 */
package cn.obvomex.common.pref.rx;

import android.os.Parcelable;

import cn.obvomex.common.pref.PrefHelper;

/**
 * Adapter for reading and writing preferences.
 *
 * @param <T> Type of the preferences can be one of these:
 *            Boolean, Integer, Long, Float, String, Parcelable
 */
public interface Adapter<T> {
    T read(String prefKey, T defaultValue);

    boolean write(String prefKey, T value);

    Adapter<Boolean> BOOLEAN = new Adapter<Boolean>() {
        @Override
        public Boolean read(String prefKey, Boolean defaultValue) {
            return PrefHelper.getBoolean(prefKey, defaultValue);
        }

        @Override
        public boolean write(String prefKey, Boolean value) {
            // Unboxing with booleanValue() throws NullPointerException on a null value before
            // PrefHelper is reached; the INT, LONG and FLOAT writers behave the same way.
            return PrefHelper.put(prefKey, value.booleanValue());
        }
    };

    Adapter<Integer> INT = new Adapter<Integer>() {
        @Override
        public Integer read(String prefKey, Integer defaultValue) {
            return PrefHelper.getInt(prefKey, defaultValue);
        }

        @Override
        public boolean write(String prefKey, Integer value) {
            return PrefHelper.put(prefKey, value.intValue());
        }
    };

    Adapter<Long> LONG = new Adapter<Long>() {
        @Override
        public Long read(String prefKey, Long defaultValue) {
            return PrefHelper.getLong(prefKey, defaultValue);
        }

        @Override
        public boolean write(String prefKey, Long value) {
            return PrefHelper.put(prefKey, value.longValue());
        }
    };

    Adapter<String> STRING = new Adapter<String>() {
        @Override
        public String read(String prefKey, String defaultValue) {
            return PrefHelper.getString(prefKey, defaultValue);
        }

        @Override
        public boolean write(String prefKey, String value) {
            // No unboxing here, so a null String reaches PrefHelper.put unchanged.
            return PrefHelper.put(prefKey, value);
        }
    };

    Adapter<Float> FLOAT = new Adapter<Float>() {
        @Override
        public Float read(String prefKey, Float defaultValue) {
            return PrefHelper.getFloat(prefKey, defaultValue);
        }

        @Override
        public boolean write(String prefKey, Float value) {
            return PrefHelper.put(prefKey, value.floatValue());
        }
    };

    Adapter<Parcelable> PARCEL = new Adapter<Parcelable>() {
        @Override
        public Parcelable read(String prefKey, Parcelable defaultValue) {
            // The default is only used for its runtime class, which tells PrefHelper what to
            // rebuild; it is never returned itself. A null default therefore throws
            // NullPointerException on getClass().
            return (Parcelable) PrefHelper.getParcel(prefKey, defaultValue.getClass());
        }

        @Override
        public boolean write(String prefKey, Parcelable value) {
            // The Parcelable goes to the PrefHelper.put overload for Parcelable, chosen at compile
            // time by the static type.
            return PrefHelper.put(prefKey, value);
        }
    };
}
