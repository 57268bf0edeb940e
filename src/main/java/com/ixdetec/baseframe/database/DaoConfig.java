/*
 * Holds the settings EntityDao reads when it opens a database: context, file name, schema version,
 * debug flag, upgrade listener and a directory path.
 */
package com.ixdetec.baseframe.database;

import android.content.Context;

import com.ixdetec.baseframe.database.EntityDao.OnUpgradeListener;
import com.ixdetec.baseframe.util.Logger;

/**
 * 数据库配置
 * 
 */
public final class DaoConfig {
	private String path;
	private Context context = null;
	/**
	 * The name is also the key EntityDao uses to cache instances, so two configs with the same
	 * name share one instance.
	 */
	private String dbName = "Bqmm.db"; // 默认数据库名
	/**
	 * Must be at least 1, or DatabaseHelper's constructor throws.
	 */
	private int version = 1;// 数据库版本号
	/**
	 * Read from Logger.DEBUG when the config is built. When true, EntityDao logs each SQL
	 * statement.
	 */
	private boolean debug = Logger.DEBUG; // 是否是调试模式
	/**
	 * When null, an upgrade drops every table instead.
	 */
	private OnUpgradeListener upgradeListener; // 数据库升级监听器

	/**
	 * 数据库上下文
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * 设置数据库上下文
	 * 
	 * @param context
	 *            数据库上下文
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 获取数据库名
	 */
	public String getDbName() {
		return dbName;
	}

	/**
	 * 获取数据库存储版本号
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * 设置数据库存储版本号
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * 是否是调试模式
	 */
	public boolean isDebug() {
		return debug;
	}

	/**
	 * 数据库升级监听器
	 */
	public OnUpgradeListener getUpgradeListener() {
		return upgradeListener;
	}

	/**
	 * 设置数据库升级监听器
	 */
	public void setUpgradeListener(OnUpgradeListener upgradeListener) {
		this.upgradeListener = upgradeListener;
	}

	/**
	 * A null or blank path makes EntityDao open the database through its helper; otherwise the
	 * file dbName inside this directory is opened directly.
	 */
	public String getPath() {
		return path;
	}
}
