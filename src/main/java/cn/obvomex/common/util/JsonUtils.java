/*
 * Converts between objects, JSON strings, maps, lists and Bundles through one lazily created Gson
 * shared by every converter. Most converters catch failures and return an empty string, null or an
 * empty map instead of throwing, while beanToJSONObject and mapToJson let exceptions through.
 * fromJson screens its input with isGoodJson before mapping, and bundleToMap goes through org.json
 * and then jsonToMap.
 */
package cn.obvomex.common.util;

import android.os.Build;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON工具类
 */
public class JsonUtils {
	private static Gson mGson = null;

	/**
	 * Every converter calls this first, so the shared Gson is created once on
	 * first use.
	 */
	public static void initGson() {
		if (mGson == null) {
			// The outer test skips the lock once the Gson exists; the inner one stops two threads
			// that both saw null from creating two instances.
			synchronized (JsonUtils.class) {
				if (mGson == null) {
					mGson = new Gson();
				}
			}
		}
	}

	/**
	 * 获取JSON字符串
	 * 
	 * @param <T>
	 * 
	 * @param obj
	 * @return
	 */
	public static <T> String toJsonString(T obj) {
		initGson();
		String jsonString = "";
		try {
			jsonString = mGson.toJson(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * 获取bean对象
	 * 
	 * @param <T>
	 * 
	 * @param beanClass
	 * @param jsonString
	 * @return T
	 */
	public static <T> T fromJson(String jsonString, Class<T> beanClass) {
		initGson();
		T obj = null;
		// Empty or unparseable text returns null before Gson runs; null also comes back when the
		// JSON parses but can't be mapped onto beanClass.
		if (!isGoodJson(jsonString)) {
			Dog.d("isGoodJson", "错误的Json串");
			return null;
		}

		try {
			obj = mGson.fromJson(jsonString, beanClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 将对象转JSONObject
	 * 
	 * @param obj
	 * @return
	 * @throws JSONException
	 */
	public static <T> JSONObject beanToJSONObject(T obj) throws JSONException {
		initGson();
		String json = mGson.toJson(obj);
		JSONObject jsonObject = new JSONObject(json);
		return jsonObject;
	}

	/**
	 * HashMap转换为json
	 * @param text
	 * @return
	 */
	public static String mapToJson(final Map text) {
		initGson();
		String jsonObject = mGson.toJson(text);
		return jsonObject;
	}

	/**
	 * json转map
	 * @param jsonStr
	 * @return
	 */
	public static Map<String, String> jsonToMap(String jsonStr) {
		initGson();
		Map<String, String> rst = new HashMap<String, String>();
		try {
			// Empty input returns the empty map, and a failed conversion also leaves rst as that
			// empty map because the assignment never completes.
			if(StringUtils.isEmpty(jsonStr))
				return rst;

			rst = mGson.fromJson(jsonStr, new TypeToken<HashMap<String, String>>() {
			}.getType());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rst;
	}

	/**
	 * json转换ArrayList
	 * @param json
	 * @param tClass
	 * @param <T>
	 * @return
	 */
	public static <T> ArrayList<T> jsonToArrayList(String json,Class<T> tClass){
		initGson();
		if(StringUtils.isEmpty(json))
			return null;

		ArrayList<T> list = null;
		Type type = new TypeToken<ArrayList<JsonObject>>(){}.getType();
		try{
			// Parses into generic JsonObject elements first and then maps each to tClass, so one
			// raw type serves any element class; an IO or syntax error drops the partial list and
			// returns null.
			ArrayList<JsonObject> jsonObjectList = mGson.fromJson(json, type);
			list = new ArrayList<T>();
			for(JsonObject jsonObject:jsonObjectList){
				T t = mGson.fromJson(jsonObject, tClass);
				list.add(t);
			}
		} catch (JsonIOException e) {
			e.printStackTrace();
			list = null;
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			list = null;
		}
		return list;

	}
	
	/**
	 * 根据类型解析数组
	 * 
	 * @param payloadStr
	 * @param tClass
	 * @return
	 */
	public static <T> List<T> jsonToList(String payloadStr, Class<T[]> tClass) {
		initGson();
		List<T> list = null;
		try {
			// Arrays.asList wraps the parsed array in a fixed-size list, so add and remove on the
			// result throw UnsupportedOperationException; null comes back on failure.
			list = Arrays.asList(mGson.fromJson(payloadStr, tClass));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return list;
	}
	
	/**
	* 判断字符串是否是json格式
	* @param result
	* @return
	*/
	public static boolean isGoodJson(String result){
		if(StringUtils.isEmpty(result))
			return false;

		try {
			// Only a JsonParseException counts as bad JSON; the parsed tree itself is discarded.
			new JsonParser().parse(result);
			return true;
		} catch (JsonParseException e) {
			return false;
		}
	}

	/**
	 * bundle转map
	 * @param bundle
	 * @return
	 */
	public static HashMap<String, String> bundleToMap(Bundle bundle){
		if(bundle == null){
			return null;
		}

		JSONObject jsonObject = new JSONObject();
		Set<String> keySet = bundle.keySet();
		try{
			for(String key:keySet){
				// From API 19, JSONObject.wrap turns arrays, collections and maps into JSON
				// values, while older versions put the raw value; a JSONException ends the loop,
				// keeping keys already added.
				if(Build.VERSION.SDK_INT >= 19)
					jsonObject.put(key, JSONObject.wrap(bundle.get(key)));
				else
					jsonObject.put(key, bundle.get(key));
			}
		}catch (JSONException jsonException){

		}

		// The cast holds because jsonToMap always returns a HashMap; numbers and booleans come
		// back as their text, while a nested object or array makes the whole result empty.
		return (HashMap<String, String>)jsonToMap(jsonObject.toString());
	}

	public static Gson getGson() {
		// Returns null until some converter has called initGson.
		return mGson;
	}
}
