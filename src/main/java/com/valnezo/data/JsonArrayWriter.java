/*
 * Builds a JSONArray by appending strings, JsonConvertible values and nested JsonObjectWriter
 * objects, and drops each null argument so it never adds an entry. JsonObjectWriter.putArrayWriter
 * attaches the finished array to an object.
 */
package com.valnezo.data;

import com.valnezo.digest.io.JsonConvertible;


import java.util.Collection;

import org.json.JSONArray;

public class JsonArrayWriter {
  public final JSONArray values;

  public JsonArrayWriter() {
    values = new JSONArray();
  }

  public void addString(String value) {
    if (value != null) {
      values.put(value);
    }
  }

  /**
   * The parameter hides the field, so this.values is the array being filled; a null element inside
   * the collection is still passed to put.
   */
  public void addStrings(Collection<String> values) {
    if (values != null) {
      for (String u : values) {
        this.values.put(u);
      }
    }
  }

  public void addStringable(JsonConvertible stringable) {
    if (stringable != null) {
      values.put(stringable.toJson());
    }
  }

  public void addTagged(JsonConvertible tagged) {
    if (tagged != null) {
      values.put(tagged.toJson());
    }
  }

  public void addObject(JsonObjectWriter object) {
    if (object != null) {
      // Appends the writer's json object itself rather than its text.
      values.put(object.json);
    }
  }
}
