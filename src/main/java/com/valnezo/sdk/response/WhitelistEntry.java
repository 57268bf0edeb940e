/*
 * Reads one rule entry from JSON: text is required, and type is read only when text is non-empty,
 * otherwise it stays -1.
 */
package com.valnezo.sdk.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 规则条目
 * 
 */
public class WhitelistEntry {

	private String text;

	private int type = -1;

	public WhitelistEntry(JSONObject jsonObject) throws JSONException {
		super();
		this.text = jsonObject.getString("text");
		if (!TextUtils.isEmpty(this.text)) {
			this.type = jsonObject.getInt("type");
		}
	}

	public String getText() {
		return text;
	}

	public int getType() {
		return type;
	}
}
