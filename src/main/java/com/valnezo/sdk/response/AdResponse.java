/*
 * Turns a versioned rule-list JSON response into a version number, a reset flag and a list of
 * WhitelistEntry objects.
 */
package com.valnezo.sdk.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带版本号的规则列表 JSON 对象
 * 
 */
public class AdResponse {

	private int version;
	private boolean reset;
	private ArrayList<WhitelistEntry> list;

	/**
	 * version and reset are required and throw JSONException if absent; list stays null when
	 * missing, null or empty, and entries that fail to parse are printed and skipped, so it can be
	 * shorter than the array.
	 */
	public AdResponse(JSONObject jsonObject) throws JSONException {
		super();
		this.version = jsonObject.getInt("version");
		this.reset = jsonObject.getBoolean("reset");
		if (jsonObject.has("list") && !jsonObject.isNull("list")) {
			JSONArray jsonArray = jsonObject.optJSONArray("list");
			if (null != jsonArray && jsonArray.length() > 0) {
				this.list = new ArrayList<WhitelistEntry>(jsonArray.length());
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						this.list.add(new WhitelistEntry(jsonArray
								.getJSONObject(i)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	public int getVersion() {
		return version;
	}

	public ArrayList<WhitelistEntry> getList() {
		return list;
	}

	public boolean isReset() {
		return reset;
	}
}
