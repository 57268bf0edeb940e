package com.valnezo.digest.io;

import org.json.JSONObject;

/**
 * 能转换成Json对象。
 */
public interface JsonConvertible {
	/**
	 * 将此对象转换成Json对象。
	 */
	JSONObject toJson();
}
