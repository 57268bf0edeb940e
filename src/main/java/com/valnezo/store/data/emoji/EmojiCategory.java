/*
 * Models an emoji category read from JSON, including its nested list of packages, and writes it
 * back under the same keys. FACTORY builds one category from an object, and ARRAY_FACTORY goes
 * through parseArray for a whole array. The constructor passes the nested array to
 * EmojiPackageInfo.ARRAY_FACTORY, and toJson writes each package back through the array writer
 * under the key the constructor reads. For keyed lookups, a category is identified by its code.
 */
package com.valnezo.store.data.emoji;

import com.valnezo.data.JsonArrayWriter;
import com.valnezo.data.JsonObjectReader;
import com.valnezo.data.JsonObjectWriter;
import com.valnezo.digest.io.JsonConvertible;
import com.valnezo.digest.json.ArrayConstructor;
import com.valnezo.digest.json.JsonObjectConstructor;
import com.valnezo.keyed.KeyedItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmojiCategory implements JsonConvertible, KeyedItem {

    public static final JsonObjectConstructor<EmojiCategory> FACTORY = new JsonObjectConstructor<EmojiCategory>() {

        @Override
        public EmojiCategory constructObjectOfJSONObject(JSONObject src) {
            return new EmojiCategory(src);
        }
    };

    public static final ArrayConstructor<EmojiCategory> ARRAY_FACTORY = new ArrayConstructor<EmojiCategory>() {

        @Override
        public EmojiCategory[] constructArrayFromJSONArray(JSONArray src) {
            return parseArray(src);
        }
    };

    private static EmojiCategory[] parseArray(JSONArray root) {
        final int length = root.length();
        EmojiCategory[] array = new EmojiCategory[length];
        for (int i = 0; i < length; i++) {
            // JSON nulls are skipped without logging. Both they and elements that fail to parse
            // leave a null slot, so the result always has the input's length.
            if (root.isNull(i)) {
                continue;
            }
            try {
                array[i] = new EmojiCategory(root.getJSONObject(i));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return array;
    }

    public final String guid;
    public final boolean isActive;
    public final String categoryName;
    public final String code;
    public final String sdkType;
    public final EmojiPackageInfo[] packages;

    private EmojiCategory(JSONObject root) {
        JsonObjectReader r = new JsonObjectReader(root);
        guid = r.getString("guid");
        // isActive is the only field here given true as its default, so a category without the
        // flag counts as active.
        isActive = r.getBoolean("isActive", true);
        categoryName = r.getString("category_name");
        code = r.getString("code");
        sdkType = r.getString("sdk_type");
        packages = r.getArray("emoticion_packages", EmojiPackageInfo.ARRAY_FACTORY);
    }

    @Override
    public Object key() {
        return getCode();
    }

    public String getCode() {
        return code;
    }

    @Override
    public JSONObject toJson() {
        JsonObjectWriter jw = new JsonObjectWriter();

        jw.putValue("guid", guid);
        jw.putValue("isActive", isActive);
        jw.putValue("category_name", categoryName);
        jw.putValue("code", code);
        jw.putValue("sdk_type", sdkType);

        // A null package list leaves the key out entirely rather than writing an empty array.
        if (packages != null) {
            JsonArrayWriter jaw = new JsonArrayWriter();
            for (EmojiPackageInfo pkg : packages) {
                jaw.addStringable(pkg);
            }
            jw.putArrayWriter("emoticion_packages", jaw);
        }

        return jw.json;
    }
}
