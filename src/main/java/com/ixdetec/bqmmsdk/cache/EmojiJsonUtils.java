/*
 * Turns message JSON into text and emoji codes, and splits text into plain pieces and Emoji
 * objects. Each entry of the outer JSONArray is an inner array with the content at index 0 and a
 * type at index 1; the string types "1" and "2" mark an emoji.
 */
package com.ixdetec.bqmmsdk.cache;

import com.valnezo.store.session.SessionToken;
import com.ixdetec.baseframe.util.Logger;
import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class EmojiJsonUtils {

	/**
	 * Returns null for a null array. A JSONException, such as an inner array with fewer than two
	 * elements, is logged and ends the loop, and the codes read so far are returned. For
	 * [["hi","0"],["abc","1"]] the result is ["abc"]. The type must be the string "1" or "2",
	 * because a JSON number 1 is not equal to "1".
	 */
	public static List<String> parseEmojiCodes(JSONArray array) {
		if (null == array) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		try {
			for (int j = 0; j < array.length(); j++) {
				JSONArray temp = array.getJSONArray(j);
				for (int t = 0; t < temp.length(); t++) {
					if (temp.get(1).equals("1")
							|| temp.get(1).equals("2")) {
						String tempCode = temp.get(0).toString();
						list.add(tempCode);
						break;
					}
				}
			}
		} catch (JSONException e) {
			Logger.log("JSONException when getMsgEmojiCodes");
		}
		return list;
	}
	
	/**
	 * Emoji entries are written as "[" + token.content + "]" and other entries as their raw text.
	 * For example, [["hello","0"],[code,"1"]] gives "hello[" + content + "]". A JSONException
	 * keeps the text built so far.
	 */
	public static String buildMessageString(JSONArray array) {
		if (null == array) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		try {
			for (int j = 0; j < array.length(); j++) {
				JSONArray temp = array.getJSONArray(j);
				if (temp.length() > 0) {
					if (temp.get(1).equals("1")
							|| temp.get(1).equals("2")) {
						SessionToken token = SessionToken.parse(temp.get(0).toString());
						sb.append("[" + token.content + "]");
					} else {
						sb.append(temp.get(0).toString());
					}
				}
			}
		} catch (JSONException e) {
			Logger.log("JSONException when getMsgContentCodeString");
		}
		return sb.toString();
	}
	
	/**
	 * The pattern matches bracketed text that contains no inner brackets. start only moves past a
	 * match that equals an Emoji's emoCode, so unknown brackets such as "[x]" stay inside the
	 * surrounding text. For example, "hi[smile]!" with an emoji coded "smile" gives ["hi", emoji,
	 * "!"]. Empty text between matches is skipped, and empty contents give an empty list.
	 */
	public static List<Object> splitEmojiText(String contents, List<Emoji> emojis) {
		List<Object> dateOfList = new ArrayList<Object>();
		Pattern pa = Pattern.compile("\\[([^\\[\\]]+)\\]",
				Pattern.CASE_INSENSITIVE);
		Matcher ma = pa.matcher(contents);
		int start = 0;
		
		while (ma.find()) {
			for (int i = 0; i < emojis.size(); i++) {
				if (ma.group(1).equals(emojis.get(i).getEmoCode())) {
					if (!contents.substring(start, ma.start()).equals("")) {
						dateOfList.add(contents.substring(start, ma.start()));
					}

					dateOfList.add(emojis.get(i));
					start = ma.end();
					break;
				}
			}

		}

		if (start < contents.length()) {
			dateOfList.add(contents.substring(start));
		}
		return dateOfList;
	}
	
}
