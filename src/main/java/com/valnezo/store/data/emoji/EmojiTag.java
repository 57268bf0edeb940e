/*
 * Holds one emoji tag's guid and label and converts between three forms. ARRAY_FACTORY reads it
 * from JSON, and the package-private constructor and toTags move it to and from the SDK's Tags
 * model. Emoticon uses these when converting emojis in both directions.
 */
package com.valnezo.store.data.emoji;

import com.ixdetec.sop.api.models.open.modelinfos.Tags;

import org.json.JSONArray;
import org.json.JSONObject;

import com.valnezo.data.JsonObjectReader;
import com.valnezo.digest.json.ArrayConstructor;

public class EmojiTag {

    static final ArrayConstructor<EmojiTag> ARRAY_FACTORY = new ArrayConstructor<EmojiTag>() {

        @Override
        public EmojiTag[] constructArrayFromJSONArray(JSONArray src) {
            return parseArray(src);
        }
    };


    private static EmojiTag[] parseArray(JSONArray root) {
        final int length = root.length();
        EmojiTag[] array = new EmojiTag[length];
        for (int i = 0; i < length; i++) {
            // A null or non-object element throws inside the try, is logged, and leaves a null
            // slot at that index.
            try {
                array[i] = new EmojiTag(root.getJSONObject(i));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return array;
    }

    public final String guid;//string,
    public final String label;//string,

    private EmojiTag(JSONObject root) {
        JsonObjectReader r = new JsonObjectReader(root);
        guid = r.getString("guid");
        label = r.getString("label");
    }

    EmojiTag(Tags tag) {
        guid = tag.getGuid();
        label = tag.getLabel();
    }
    
    Tags toTags() {
    	Tags tag = new Tags();
    	tag.setGuid(guid);
    	tag.setLabel(label);
    	return tag;
    }
}
