/*
 * Wraps one SharedPreferences file, opened in private mode, as a ValueHolder, and reads or writes
 * it through PreferenceKey objects whose key() string is the stored name. Every put opens its own
 * editor and calls apply(), so the in-memory value changes at once while the disk write happens
 * asynchronously. The nested enum lists the key names used under the default file; TaskScheduler
 * uses a separate file with its own keys.
 */
package com.valnezo.data;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore extends ValueHolder<SharedPreferences> {

  public static PreferenceStore of(Context context) {
    return new PreferenceStore(context);
  }

  public PreferenceStore(Context context) {
    // Every store made from just a Context shares this one preference file name.
    this("valnezo.api.plus.STATUS", context);
  }

  public PreferenceStore(String name, Context context) {
    super(context.getSharedPreferences(name, Context.MODE_PRIVATE));
  }

  public int getInt2(PreferenceKey key, int defaultValue) {
    return get2().getInt(key.key(), defaultValue);
  }

  public long getLong2(PreferenceKey key, long defaultValue) {
    return get2().getLong(key.key(), defaultValue);
  }

  public String getString2(PreferenceKey key, String defaultValue) {
    return get2().getString(key.key(), defaultValue);
  }

  public void putInt2(PreferenceKey key, int value) {
    get2().edit().putInt(key.key(), value).apply();
  }

  public void putLong2(PreferenceKey key, long value) {
    get2().edit().putLong(key.key(), value).apply();
  }

  public void putString2(PreferenceKey key, String value) {
    get2().edit().putString(key.key(), value).apply();
  }

  /**
   * Returns a fresh editor; nothing it holds is saved until the caller calls apply() or commit().
   */
  public SharedPreferences.Editor edit2() {
    return get2().edit();
  }

  public interface PreferenceKey {
    String key();
  }

  /**
   * These strings are the names actually stored on disk, so changing one leaves data saved under
   * the old name unread. They must also stay distinct from each other, as r_head and r-head do.
   */
  public enum DefaultPreferenceKey implements PreferenceKey {
    DEVICE_IDENTITY("a_idt"),
    USER_ID("a_uen"),
    USER_NAME("a_ism"),
    USER_GENDER("a_Uer"),
    USER_ADDRESS("a_Drd"),
    USER_EMAIL("a_meA"),
    USER_PHONE("a_EAP"),
    OPEN_ID("a_oon"),
    DT_LOG_READ_HEAD("r_head"),
    DT_LOG_READ_POINTER("r_ptr"),
    DT_LOG_WRITE_HEAD("r-head"),
    DT_LOG_WRITE_POINTER("r-ptr"),
    EVENT_UPLOAD_TIME("e_tim"),
    EVENT_UPLOAD_INTERVAL("e_val"),
    WHITELIST_SYNC_TIME("t_swi"),
    CONFIG_TEXT("c_cCt");

    private String key;

    DefaultPreferenceKey(String key) {
      this.key = key;
    }

    @Override
    public String key() {
      return key;
    }
  }
}
