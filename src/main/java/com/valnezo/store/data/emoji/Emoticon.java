/*
 * Represents a single emoji within a package and moves it between JSON and the SDK's Emoji bean.
 * ARRAY_FACTORY parses the JSON list used by EmojiPackageDetail, with tags nested through
 * EmojiTag. The Emoji constructor and toEmoji carry the same fields across the SDK boundary and
 * convert the tags in both directions.
 */
package com.valnezo.store.data.emoji;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.sop.api.models.open.modelinfos.Tags;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.valnezo.data.JsonObjectReader;
import com.valnezo.digest.json.ArrayConstructor;

public class Emoticon {

    static final ArrayConstructor<Emoticon> ARRAY_FACTORY = new ArrayConstructor<Emoticon>() {

        @Override
        public Emoticon[] constructArrayFromJSONArray(JSONArray src) {
            return parseArray(src);
        }
    };

    private static Emoticon[] parseArray(JSONArray root) {
        final int length = root.length();
        Emoticon[] array = new Emoticon[length];
        for (int i = 0; i < length; i++) {
            // Failed or null elements are logged and left as null slots, which
            // EmojiPackageDetail.toEmojiPackage later drops.
            try {
                array[i] = new Emoticon(root.getJSONObject(i));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return array;
    }

    public final String guid; //string uuid
    public final String emoText; //string 表情描述
    public final String emoCode; //string 表情code
    public final String thumbail; //string
    public final String mainImage; //string
    public final EmojiTag[] tags;  //标签列表
    public final String packageId;//string pack的id
    public final boolean isEmoji;
    
    private Emoticon(JSONObject root) {
        JsonObjectReader r = new JsonObjectReader(root);
        guid = r.getString("guid");
        emoText = r.getString("emo_text");
        emoCode = r.getString("emo_code");
        thumbail = r.getString("thumbail");
        mainImage = r.getString("main_image");
        tags = r.getArray("tags", EmojiTag.ARRAY_FACTORY);
        packageId = r.getString("package_id");
        isEmoji = r.getBoolean("is_emoji", false);
    }
    
    Emoticon(Emoji emo) {
    	guid = emo.getGuid();
    	emoText = emo.getEmoText();
        emoCode = emo.getEmoCode();
        thumbail = emo.getThumbail();
        mainImage = emo.getMainImage();
        List<Tags> tagList = emo.getTags();
    	if(tagList != null){
    		// The array matches the SDK list's size and positions, and a null Tags entry leaves a
    		// null slot, so a list [t1, null] becomes [EmojiTag, null].
    		tags = new EmojiTag[tagList.size()];
    		for(int i = 0; i < tags.length; i++){
    			Tags tag = tagList.get(i);
    			if(tag != null) tags[i] = new EmojiTag(tag);
    		}
    		
    	}
    	else tags = null;
        packageId = emo.getPackageId();
        isEmoji = emo.isEmoji();
    }
    
    Emoji toEmoji() {
    	Emoji emo = new Emoji();
    	emo.setGuid(guid);
    	emo.setEmoText(emoText);
        emo.setEmoCode(emoCode);
        emo.setThumbail(thumbail);
        emo.setMainImage(mainImage);
        // A null tag array leaves the bean's tags unset.
        if(tags != null){
        	ArrayList<Tags> tagList = new ArrayList<Tags>(tags.length);
        	for(EmojiTag tag: tags){
        		// Null tags stay null rather than being dropped. Positions in the SDK list
        		// therefore match the array, and an emoji converted back and forth keeps its tag
        		// count.
        		tagList.add(tag != null ? tag.toTags() : null);
        	}
        	emo.setTags(tagList);
        }
        emo.setPackageId(packageId);
        emo.setIsEmoji(isEmoji);
    	return emo;
    }
}
