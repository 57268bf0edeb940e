/*
 * Reads typed values from a JSONObject without throwing: each getter checks the key, falls back to
 * a default or null, and logs then swallows parse errors. Two package-level ObjectConstructor
 * implementations, for longs and strings, are shared as static instances and plug into the same
 * constructor-based path used by getObject, getObjectOr and getStringPath. Arrays and keyed maps
 * are built by handing the JSONArray to an ArrayConstructor. The static parseWith and parseJson
 * turn raw text into a value or a reader and return null on empty or malformed input.
 */
package com.valnezo.data;

import android.text.TextUtils;


import com.valnezo.sdk.api.json.JsonObjectMapper;
import com.valnezo.digest.json.ArrayConstructor;
import com.valnezo.digest.json.ArrayItemConstructor;
import com.valnezo.digest.json.JsonObjectConstructor;
import com.valnezo.digest.json.ObjectConstructor;
import com.valnezo.digest.json.Supplier2;
import com.valnezo.keyed.KeyedItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LongParser implements ObjectConstructor<Long> {
  @Override
  public Long constructObjectFromJSONObject(JSONObject jsonObject, String s) {
    return parseLong(jsonObject, s);
  }

  /**
   * Returns null for a missing key or for a value getLong cannot convert, so callers such as
   * getObjectOr can treat null as absent and fall back.
   */
  public Long parseLong(JSONObject json, String key) {
    if (json.has(key)) {
      try {
        return json.getLong(key);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }
}

final class StringParser implements ObjectConstructor<String> {
  @Override
  public String constructObjectFromJSONObject(JSONObject jsonObject, String s) {
    return parseString(jsonObject, s);
  }

  public String parseString(JSONObject json, String key) {
    // An explicit JSON null counts as absent and yields null.
    if (json.has(key) && !json.isNull(key)) {
      try {
        return json.getString(key);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }
}

public class JsonObjectReader {

  private static final ObjectConstructor<Long> LONG_PARSER = new LongParser();

  private static final ObjectConstructor<String> STRING_PARSER = new StringParser();

  public final JSONObject json;

  public JsonObjectReader(JSONObject json) {
    this.json = json;
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    // optBoolean also returns defaultValue when the stored value cannot be read as a boolean, so
    // missing and unconvertible keys both give the default.
    if (json.has(key)) {
      return json.optBoolean(key, defaultValue);
    }
    return defaultValue;
  }

  public int getInt(String key, int defaultValue) {
    if (json.has(key)) {
      return json.optInt(key, defaultValue);
    }
    return defaultValue;
  }

  /**
   * Unlike getLong(key, default), this separates absent or unreadable (null) from any stored
   * number, including 0.
   */
  public Long getLongOrNull(String key) {
    if (json.has(key)) {
      try {
        return json.getLong(key);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  public long getLong(String key, long defaultValue) {
    if (json.has(key)) {
      return json.optLong(key, defaultValue);
    }
    return defaultValue;
  }

  /**
   * Tries LONG_PARSER first and calls the supplier only when that yields null, so the supplier
   * runs lazily.
   */
  public long getLongOr(String key, Supplier2<Long> supplier) {
    return getObjectOr(key, LONG_PARSER, supplier);
  }

  public double getDouble(String key, double defaultValue) {
    if (json.has(key)) {
      return json.optDouble(key, defaultValue);
    }
    return defaultValue;
  }

  public String getString(String key) {
    return getStringOr(key, (String) null);
  }

  /**
   * An explicit JSON null returns defaultValue, just like a missing key.
   */
  public String getStringOr(String key, String defaultValue) {
    if (json.has(key) && !json.isNull(key)) {
      return json.optString(key, defaultValue);
    }
    return defaultValue;
  }

  // Follows nested objects along all keys but the last, then reads the last key as a string.
  public String getStringPath(String... path) {
    // Example: ("a", "b", "c") steps into a, then b, and reads c as a string. A one-element path
    // reads that key directly, and an empty path returns null.
    if (path.length > 0) {
      JSONObject json = this.json;
      for (int i = 0; i < path.length - 1 && json != null; i++) {
        try {
          // optJSONObject gives null for a missing or non-object step; that ends the loop and
          // makes the method return null.
          json = json.optJSONObject(path[i]);
        } catch (Exception e) {
          e.printStackTrace();
          json = null;
        }
      }
      if (json != null) {
        return STRING_PARSER.constructObjectFromJSONObject(json, path[path.length - 1]);
      }
    }
    return null;
  }

  public <T> T getObject(String key, ObjectConstructor<T> constructor) {
    return constructor.constructObjectFromJSONObject(json, key);
  }

  /**
   * Used by getLongOr; a null result from the constructor is the only signal to fall back.
   */
  private <T> T getObjectOr(String key, ObjectConstructor<T> constructor, Supplier2<T> supplier) {
    T obj = constructor.constructObjectFromJSONObject(json, key);
    if (obj != null) {
      return obj;
    } else {
      return supplier.get();
    }
  }

  @SuppressWarnings("unchecked")
  public <T> T getMappedObject(String key, JsonObjectMapper<?> mapper) {
    return (T) mapper.constructFromObject(json, key);
  }

  /**
   * TextUtils.isEmpty is true for both null and "", so neither reaches the JSONObject parser;
   * malformed text is logged and also yields null.
   */
  public static <T> T parseWith(String source, JsonObjectConstructor<T> cons) {
    if (!TextUtils.isEmpty(source)) {
      try {
        return cons.constructObjectOfJSONObject(new JSONObject(source));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * A missing key, a non-array value or a constructor failure all give null, never an exception.
   */
  public <T> T[] getArray(String key, ArrayConstructor<T> cons) {
    if (json.has(key)) {
      try {
        JSONArray array = json.getJSONArray(key);
        if (array != null) {
          return cons.constructArrayFromJSONArray(array);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * getJSONArray throws rather than returning null for a non-array value, so the catch below
   * covers that case too.
   */
  public <T> T[] getArrayMapped(String key, ArrayConstructor<T> cons) {
    if (json.has(key)) {
      try {
        return cons.constructArrayFromJSONArray(json.getJSONArray(key));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Writes at most min(destStrings.length, array length) slots and leaves the rest untouched; e.g.
   * a 3-item array into a 5-slot destination fills indices 0 to 2 only. JSON nulls become "".
   */
  public void fillStrings(String key, String[] destStrings) {
    if (json.has(key)) {
      JSONArray array = json.optJSONArray(key);
      if (array != null) {
        int maxCount = array.length();
        for (int i = 0; i < destStrings.length && i < maxCount; i++) {
          if (!array.isNull(i)) {
            destStrings[i] = array.optString(i, "");
          } else {
            destStrings[i] = "";
          }
        }
      }
    }
  }

  /**
   * Uses the same bounds as fillStrings, but JSON nulls become null and other items come from
   * cons.constructItem.
   */
  public <T> void fillArray(String key, T[] destArray, ArrayItemConstructor<T> cons) {
    if (json.has(key)) {
      JSONArray array = json.optJSONArray(key);
      if (array != null) {
        int maxCount = array.length();
        for (int i = 0; i < destArray.length && i < maxCount; i++) {
          if (!array.isNull(i)) {
            destArray[i] = cons.constructItem(array, i);
          } else {
            destArray[i] = null;
          }
        }
      }
    }
  }

  public <K> K getFromMap(String key, HashMap<String, K> fillMap) {
    try {
      // A missing or null string value looks up the null key, which HashMap allows.
      return fillMap.get(getString(key));
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Keys come from each item's key(). Items that share a key overwrite earlier ones, so the map
   * can hold fewer entries than the array. Returns null whenever getArray does.
   */
  public <K, V extends KeyedItem<K>> HashMap<K, V> getKeyedMap(String key, ArrayConstructor<V> cons) {
    V[] array = getArray(key, cons);
    if (array != null) {
      HashMap<K, V> map = new HashMap<>(array.length);
      for (V item : array) {
        map.put(item.key(), item);
      }
      return map;
    }
    return null;
  }

  /**
   * Follows the same input rules as parseWith: null, empty or malformed text gives null.
   */
  public static JsonObjectReader parseJson(String source) {
    if (!TextUtils.isEmpty(source)) {
      try {
        return new JsonObjectReader(new JSONObject(source));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }
}
