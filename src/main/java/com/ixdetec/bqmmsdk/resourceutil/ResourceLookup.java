package com.ixdetec.bqmmsdk.resourceutil;

import android.content.Context;
import android.content.res.Resources;

/**
 * 按类型和名称查 SDK 资源 id（com.ixdetec.bqmmsdk.R 的内部类）
 */
public class ResourceLookup {

	private static final String R_CLASS = "com.ixdetec.bqmmsdk.R";

	/**
	 * @throws ClassNotFoundException 没有该类型的 R 内部类
	 * @throws Resources.NotFoundException 没有该名称的资源
	 */
	public static int getResourceId(Context context, String type, String name) throws ClassNotFoundException {
		Class<?> cls = Class.forName(R_CLASS + "$" + type, true, ResourceLookup.class.getClassLoader());
		try {
			return cls.getField(name).getInt(null);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			throw new Resources.NotFoundException(type + "/" + name);
		}
	}
}
