/*
 * Holds a tag's guid and label read from a JSON object, and toJson writes them back under the same
 * keys the constructor reads. FACTORY hands array parsing to TagParser.
 */
package com.valnezo.store.data;

import com.valnezo.digest.io.JsonConvertible;
import com.valnezo.data.JsonObjectReader;
import com.valnezo.data.JsonObjectWriter;
import com.valnezo.digest.json.ArrayConstructor;

import org.json.JSONObject;

public class Tag implements JsonConvertible {
    public static final ArrayConstructor<Tag> FACTORY = new TagParser();

    public final String guid;//string
    public final String label;//string

    public Tag(JSONObject root) {
        JsonObjectReader r = new JsonObjectReader(root);
        guid = r.getString("guid");
        label = r.getString("label");
    }

    @Override
    public JSONObject toJson() {
        JsonObjectWriter jw = new JsonObjectWriter();

        jw.putValue("guid", guid);
        jw.putValue("label", label);

        return jw.json;
    }
}
