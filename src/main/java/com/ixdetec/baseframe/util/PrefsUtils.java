/*
 * Reads and writes values in named SharedPreferences files opened in private mode. The plain
 * setters write synchronously with commit. putObject serialises an object with Java serialisation,
 * stores it as an upper-case hex string and saves with apply. getObject reverses this with
 * hexToBytes and ObjectInputStream, so the two must agree on the hex format.
 */
package com.ixdetec.baseframe.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class PrefsUtils {

	public static void putInt(final Context mContext, final String PREFERENCE,
			final String key, final int value) {
		final SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void putString(final Context mContext,
			final String PREFERENCE, final String key, final String value) {
		final SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * A missing key reads as 0, so a stored 0 and an absent key look the same.
	 */
	public static int getInt3(final Context mContext,
			final String PREFERENCE, final String key) {

		return mContext.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE).getInt(key, 0);
	}

	/**
	 * A missing key reads as null.
	 */
	public static String getString3(final Context mContext,
			final String PREFERENCE, final String key) {

		return mContext.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE).getString(key, null);
	}

	public static String getStringWithDefault(final Context mContext,
			final String PREFERENCE, final String key,
			final String defaultValue) {
		return mContext.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getString(
				key, defaultValue);
	}

	public static void removeKeys(final Context mContext,
			final String PREFERENCE, final List<String> keys) {
		final SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE).edit();
		// All keys go through one editor and a single commit; an empty list commits an unchanged
		// file.
		for (int i = 0; i < keys.size(); i++) {
			editor.remove(keys.get(i));
		}
		editor.commit();
	}

	public static void clearPrefs(final Context mContext,
			final String PREFERENCE) {

		final SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	public static void putObject(final Context context, final String PREFERENCE,
			final String key, final Object object) {
		try {
			// The object and everything it references must be serialisable. Otherwise writeObject
			// throws an IOException subclass, which is logged below, and nothing is stored.
			final SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE,
					Context.MODE_PRIVATE).edit();
			// 创建字节输出流
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 创建对象输出流，并封装字节流
			final ObjectOutputStream oos = new ObjectOutputStream(baos);
			// 将对象写入字节流
			oos.writeObject(object);
			// 将字节流编码成十六进制字符串
			final String objStr = bytesToHex(baos.toByteArray());
			editor.putString(key, objStr);
			// apply queues the write asynchronously, unlike the commit calls used by the other
			// setters.
			editor.apply();
		} catch (final IOException e) {
			e.printStackTrace();
			Log.e("", "保存obj失败");
		}
	}

	/**
	 * Each byte is masked to 0..255 and written as two upper-case hex digits, zero-padded. For
	 * example, bytes {10, -1} give "0AFF". Null input gives null, and an empty array gives the
	 * empty string.
	 */
	public static String bytesToHex(final byte[] bytes) {
		if (bytes == null) {
			return null;
		} else if (bytes.length == 0) {
			return "";
		}
		final StringBuffer sb = new StringBuffer(bytes.length);
		String sTemp;
		for (int i = 0; i < bytes.length; i++) {
			sTemp = Integer.toHexString(0xFF & bytes[i]);
			if (sTemp.length() < 2) {
				sb.append(0);
			}
			sb.append(sTemp.toUpperCase());
		}
		return sb.toString();
	}

	public static <T> T getObject(final Context context, final String PREFERENCE,
			final String key) {

		try {
			final SharedPreferences sharedPreferences = context
					.getSharedPreferences(PREFERENCE,
							Context.MODE_PRIVATE);
			// A missing key, an empty string, or any failure while decoding or deserialising
			// returns null. The cast to T is unchecked, so a wrong T surfaces as a
			// ClassCastException where the caller assigns the result, not here.
			if (sharedPreferences.contains(key)) {
				final String productBase64 = sharedPreferences.getString(key,
						null);
				if (!TextUtils.isEmpty(productBase64)) {
					assert productBase64 != null;
					// If the stored text is not valid hex, hexToBytes returns null, the stream
					// constructor then throws, and the catch turns that into a null result.
					final byte[] base64 = hexToBytes(productBase64);
					// 定义字节输入流
					final ByteArrayInputStream bais = new ByteArrayInputStream(
							base64);
					// 创建ObjectInputStream，用于从字节输入流中读取对象
					final ObjectInputStream ois = new ObjectInputStream(bais);
					@SuppressWarnings("unchecked")
					final T t = (T) ois.readObject();
					return t;
				}
			}

		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Input is upper-cased and trimmed first, so lower-case hex and surrounding spaces are
	 * accepted. An odd length or any non-hex character returns null. The loop reads two characters
	 * per pass, advancing i inside the body, and stores at i/2 after reading the second. For
	 * example, "0AFF": at i=1, index 0 gets 10; at i=3, index 1 gets 255, stored as byte -1.
	 */
	public static byte[] hexToBytes(String paramString) {
		// 十六进制字符须成对出现
		paramString = paramString.toUpperCase().trim();
		if (paramString.length() % 2 != 0) {
			return null; // 不满足停止解析
		}
		final byte[] arrB = new byte[paramString.length() / 2];
		for (int i = 0; i < paramString.length(); i++) {
			int intTmp = paramString.charAt(i);
			if (intTmp >= '0' && intTmp <= '9') {
				intTmp = intTmp - '0';
			} else if (intTmp >= 'A' && intTmp <= 'F') {
				intTmp = intTmp - 'A' + 10;
			} else {
				return null;
			}
			intTmp <<= 4;
			i++;
			int intTmp2 = paramString.charAt(i);
			if (intTmp2 >= '0' && intTmp2 <= '9') {
				intTmp2 = intTmp2 - '0';
			} else if (intTmp2 >= 'A' && intTmp2 <= 'F') {
				intTmp2 = intTmp2 - 'A' + 10;
			} else {
				return null;
			}
			intTmp += intTmp2;
			arrB[i / 2] = (byte) intTmp;
		}
		return arrB;
	}
}
