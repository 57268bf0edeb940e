/*
 * Lazily creates one shared wrapper around the "camera_info" SharedPreferences file. It uses
 * double-checked locking on a volatile field and keeps the application context. getData and
 * saveData choose the typed getter or putter from the runtime class name of the default or value,
 * so the stored type follows whatever the caller passes.
 */
package com.obvomex.shelian.camera.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
	
	
	public static final String PUSH_CLICK_RESULT_DATA = "push_click_result_data";
	public static final String DEVICE_TOKEN = "device_token";
	public static final String IS_OPEN_SPLASH = "is_open_splash";
	
	private static volatile SpUtils instance;
	private SharedPreferences mSharedPreferences;
	private static final String FILE_NAME = "camera_info";

	public static SpUtils getInstance(Context context) {
		if (instance == null) {
			synchronized (SpUtils.class) {
				if (instance == null) {
					// The application context is used so the singleton does not hold an activity's
					// context.
					instance = new SpUtils(context.getApplicationContext());
				}
			}
		}
		return instance;
	}
	private SpUtils(Context context) {
		mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * 获取文件中的保存数据
	 */
	public Object getData(String key, Object defaultValue) {
		// The type of the default picks the getter, so passing 0 reads via getInt and passing 0L
		// reads via getLong. A null default throws NullPointerException here.
		String classType = defaultValue.getClass().getSimpleName();
		if ("String".equals(classType)) {
			return mSharedPreferences.getString(key, (String) defaultValue);
		} else if ("Integer".equals(classType)) {
			return mSharedPreferences.getInt(key, (Integer) defaultValue);
		} else if ("Boolean".equals(classType)) {
			return mSharedPreferences.getBoolean(key, (Boolean) defaultValue);
		} else if ("Float".equals(classType)) {
			return mSharedPreferences.getFloat(key, (Float) defaultValue);
		} else if ("Long".equals(classType)) {
			return mSharedPreferences.getLong(key, (Long) defaultValue);
		}
		// Types other than the five listed return null without reading.
		return null;
	}
	
	/**
	 * 保存数据到文件中
	 */
	public void saveData(String key, Object value) {
		// A null value is ignored and does not remove the key.
		if (value != null) {
			String classType = value.getClass().getSimpleName();
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			if ("String".equals(classType)) {
				editor.putString(key, (String) value);
			} else if ("Integer".equals(classType)) {
				editor.putInt(key, (Integer) value);
			} else if ("Boolean".equals(classType)) {
				editor.putBoolean(key, (Boolean) value);
			} else if ("Float".equals(classType)) {
				editor.putFloat(key, (Float) value);
			} else if ("Long".equals(classType)) {
				editor.putLong(key, (Long) value);
			}
			// commit writes synchronously, and an unsupported type commits an empty edit.
			editor.commit();
		}
	}
	
	/**
	 * 清空文件中的数据
	 */
	public void clearSpData(Context context) {
		// Removes every key in camera_info.
		mSharedPreferences.edit().clear().commit();
	}
	
		
	/**
	 * 移除指定键的数据
	 */
	public synchronized void remove(String key) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.remove(key);
		editor.commit();
	}
}
