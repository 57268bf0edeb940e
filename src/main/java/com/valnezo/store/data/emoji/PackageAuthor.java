/*
 * Holds the creator details of an emoji package. They are either parsed from an optional nested
 * JSON object through PARSER or copied from the author fields of an SDK EmojiPackage.
 */
package com.valnezo.store.data.emoji;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;

import org.json.JSONException;
import org.json.JSONObject;

import com.valnezo.data.JsonObjectReader;
import com.valnezo.digest.json.ObjectConstructor;

public class PackageAuthor {

	static final ObjectConstructor<PackageAuthor> PARSER = new ObjectConstructor<PackageAuthor>() {

		@Override
		public PackageAuthor constructObjectFromJSONObject(JSONObject src, String key) {
			return parseOptional(src, key);
		}
	};

	/**
	 * Returns null for an absent or JSON-null key. When a JSONException is thrown, for example
	 * because the member is not an object, it logs the exception and returns null.
	 */
	private static PackageAuthor parseOptional(JSONObject root, String key) {
		if (root.has(key) && !root.isNull(key)) {
			try {
				return new PackageAuthor(root.getJSONObject(key));
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
	
	public final String guid;
	public final String name;
	public final String icon;
	public final String description;
	public final long createtime;
	
	private PackageAuthor(JSONObject root) {
		JsonObjectReader r = new JsonObjectReader(root);
		guid = r.getString("guid");
		name = r.getString("name");
		icon = r.getString("icon");
		description = r.getString("description");
		// -1 marks an unknown creation time, and the SDK constructor always sets this value.
		createtime = r.getLong("createtime", -1L);
	}
	
	PackageAuthor(EmojiPackage pkg) {
		guid = pkg.getAuthorGUID();
		name = pkg.getAuthorName();
		icon = pkg.getAuthorIcon();
		description = pkg.getAuthorDescription();
		createtime = -1L;
	}
}
