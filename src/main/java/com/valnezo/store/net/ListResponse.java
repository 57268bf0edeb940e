/*
 * Builds a list response from the "data_list" array, turning each element into an item with the
 * given constructor.
 */
package com.valnezo.store.net;

import com.valnezo.digest.json.ArrayItemConstructor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ListResponse<T> extends ApiResponse<List<T>> {

    public ListResponse(String json, ArrayItemConstructor<T> parser) {
        super(json);

        final JSONObject o = getJson();
        if (o != null) {
            // Parse data.
            if (o.has("data_list") && !o.isNull("data_list")) {
                try {
                    JSONArray a = o.getJSONArray("data_list");
                    // data stays null when the array is missing, empty or yields no items, so
                    // callers never get an empty list, and ResponseCallback reports that case as a
                    // 404 failure.
                    if (a.length() > 0) {
                        ArrayList<T> list = new ArrayList<T>(a.length());
                        for (int i = 0; i < a.length(); i++) {
                            try {
                                // An element that throws or comes back null is skipped: with three
                                // elements where the second throws, the list holds two.
                                T obj = parser.constructItem(a, i);
                                if (obj != null) {
                                    list.add(obj);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (list.size() > 0) {
                            this.data = list;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
