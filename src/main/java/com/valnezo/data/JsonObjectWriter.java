/*
 * Builds a JSONObject through put methods that skip null keys or values and that log, then
 * swallow, any exception, so callers never see a JSONException. A writer either starts empty or
 * starts from a copy of an existing object. Callers and JsonArrayWriter.addObject read the result
 * back through the json field.
 */
package com.valnezo.data;

import com.valnezo.digest.io.JsonConvertible;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectWriter {
  public final JSONObject json;

  public JsonObjectWriter() {
    json = new JSONObject();
  }

  public JsonObjectWriter(JSONObject json) {
    if (json != null) {
      JSONObject copiedJson;
      // Round-tripping through text gives this writer its own object, so later puts leave the
      // caller's JSONObject unchanged; if the text cannot be reparsed, the writer starts empty.
      try {
        copiedJson = new JSONObject(json.toString());
      } catch (JSONException e) {
        copiedJson = new JSONObject();
        e.printStackTrace();
      }
      this.json = copiedJson;
    } else {
      this.json = new JSONObject();
    }

  }

  public void putInt(String key, int value) {
    if (key != null) {
      try {
        json.put(key, value);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void putStringable(String key, JsonConvertible stringable) {
    if (key != null && stringable != null) {
      try {
        json.put(key, stringable.toJson());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Null items are skipped, so the array may be shorter than arrayItems; each remaining item is
   * stored as its toJson() result.
   */
  public void putStringables(String key, JsonConvertible[] arrayItems) {
    if (key != null && arrayItems != null) {
      try {
        JSONArray array = new JSONArray();
        for (JsonConvertible item : arrayItems) {
          if (item != null) {
            array.put(item.toJson());
          }
        }
        json.put(key, array);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Items are put as they are, with no null filtering and no toJson() conversion.
   */
  public <T> void putArray(String key, T[] arrayItems) {
    if (key != null && arrayItems != null) {
      try {
        JSONArray array = new JSONArray();
        for (T item : arrayItems) {
          array.put(item);
        }
        json.put(key, array);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public <T> void putValue(String key, T value) {
    // A null value leaves any existing entry under key in place rather than removing it.
    if (key != null && value != null) {
      try {
        json.put(key, value);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void putArrayWriter(String key, JsonArrayWriter arrayWriter) {
    if (key != null && arrayWriter != null) {
      try {
        json.put(key, arrayWriter.values);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Malformed text is logged and yields null.
   */
  public static JSONObject parseJsonObject(String source) {
    try {
      return new JSONObject(source);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }
}
