/*
 * Provides generic save, update, delete and query operations for any entity class, keeping one
 * instance per database name in a static map. Every public operation first calls ensureTable,
 * which fetches the class's TableInfo, records it in usedTables, and creates the table if neither
 * the cached flag nor sqlite_master shows that it exists. Writes pass SQL from SqlBuilder to the
 * single SQLiteDatabase opened in the constructor. Reads run a query and map each row through
 * CursorMapper, which receives this instance so that lazy loaders can query it later.
 * dropAllTables clears the created flags of the tables this instance has used, so they are rebuilt
 * on next use.
 */
package com.ixdetec.baseframe.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixdetec.baseframe.database.table.TableInfo;
import com.ixdetec.baseframe.database.table.TableNameResolver;
import com.ixdetec.baseframe.util.Logger;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * EntityDao 类,本类对任意对象进行通用的数据库操作。实现了保存、更新、删除对象的操作
 * 
 */
public class EntityDao {

	/**
	 * Keyed by database name only. A later getInstance with the same name but a different version
	 * or listener returns the existing instance unchanged.
	 */
	private static HashMap<String, EntityDao> instances = new HashMap<>();
	private final DaoConfig config;
	private SQLiteDatabase database;
	private final Set<TableInfo> usedTables = new HashSet<>();

	/**
	 * Opens the database at once, so construction throws if the config or context is missing or
	 * the file cannot be opened.
	 */
	private EntityDao(DaoConfig config) {
		if (config == null) {
			throw new RuntimeException("daoConfig is null");
		}
		if (config.getContext() == null) {
			throw new RuntimeException("android context is null");
		}

		if (config.getPath()==null||config.getPath().trim().length()<=0) {
			OpenHelper helper = new OpenHelper(config.getContext().getApplicationContext(), config.getDbName(), config.getVersion(),
					config.getUpgradeListener());
			// getWritableDatabase runs the create and upgrade step: OpenHelper.onCreate does
			// nothing, and onUpgrade either calls the listener or drops all tables.
			database = helper.getWritableDatabase();
		}else{
			database = openDatabase(config.getPath() ,config.getDbName());
		}

		this.config = config;
	}

	/**
	 * Synchronized so that concurrent first calls for one name create a single instance.
	 */
	private static synchronized EntityDao getOrCreate(DaoConfig config) {
		EntityDao dao = instances.get(config.getDbName());
		if (dao == null) {
			dao = new EntityDao(config);
			instances.put(config.getDbName(), dao);
		}
		return dao;
	}

	/**
	 * 获取数据库操作的实例
	 * 
	 * @param context
	 *            上下文
	 */
	public static EntityDao getInstance(Context context) {

		// A fresh config uses the default name, version 1 and no listener.
		DaoConfig config = new DaoConfig();
		config.setContext(context);

		return getInstance(config);
	}

	/**
	 * 获取数据库操作的实例
	 * 
	 * @param context
	 *            上下文
	 * @param version
	 *            版本号
	 */
	public static EntityDao getInstance(Context context,int version ,OnUpgradeListener upgradeListener) {

		// Because instances are cached by name, the version and listener take effect only on the
		// first call for the default database name.
		DaoConfig config = new DaoConfig();
		config.setContext(context);
		config.setVersion(version) ;
		config.setUpgradeListener(upgradeListener);

		return getInstance(config);
	}

	/**
	 * 获取数据库操作的实例
	 * 
	 * @param config
	 *            配置参数
	 */
	public static EntityDao getInstance(DaoConfig config) {
		return getOrCreate(config);
	}

	/**
	 * 保存对象
	 * 
	 * @param entity
	 *            保存的对象
	 */
	public void save(Object entity) {
		ensureTable(entity.getClass());
		executeSqlInfo(SqlBuilder.insert(entity));
	}

	/**
	 * 保存多个对象
	 */
	public void saveAll(List<? extends Object> list){
		// Each element is a separate statement with no enclosing transaction, so a failure partway
		// leaves the earlier rows saved. A null list does nothing.
		if(list!=null){
			for(Object o:list){
				save(o);
			}
		}
	}

	/**
	 * 更新对象
	 * 
	 * @param entity
	 *            更新的对象
	 */
	public void update(Object entity) {
		ensureTable(entity.getClass());
		executeSqlInfo(SqlBuilder.update(entity));
	}

	/**
	 * 删除对象
	 * 
	 * @param entity
	 *            删除的对象
	 */
	public void delete(Object entity) {
		ensureTable(entity.getClass());
		executeSqlInfo(SqlBuilder.delete(entity));
	}

	/**
	 * 按条件删除
	 */
	public void deleteWhere(Class<?> cls, String where) {
		// The where text goes into the SQL as given, and the statement runs without bind
		// arguments.
		ensureTable(cls);
		String sql = SqlBuilder.deleteWhere(cls, where);
		logSql(sql);
		database.execSQL(sql);
	}

	/**
	 * 删除按 id 顺序的前 maxCount 条
	 */
	public void deleteLimited(Class<?> cls, int maxCount) {
		ensureTable(cls);
		String sql = SqlBuilder.deleteLimited(cls, maxCount);
		logSql(sql);
		database.execSQL(sql);
	}

	public void createIndex(Class<?> cls, String column) {
		ensureTable(cls);
		String sql = SqlBuilder.createIndex(cls, column);
		logSql(sql);
		database.execSQL(sql);
	}

	public void createIndexLimited(Class<BQMMEvent> cls, int maxCount) {
		ensureTable(cls);
		String sql = SqlBuilder.createIndexLimited(cls, maxCount) ;
		logSql(sql);
		database.execSQL(sql);
	}

	public void dropAllTables() {
		dropAllTables(database);
	}

	/**
	 * Takes db as a parameter because OpenHelper calls it while the database is still opening,
	 * before the database field is assigned. A table that fails to drop is logged, and the loop
	 * goes on. Afterwards the created flags of used tables are reset, so ensureTable checks
	 * sqlite_master again and recreates them.
	 */
	private void dropAllTables(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery(
				"SELECT name FROM sqlite_master WHERE type ='table'", null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				try {
					db.execSQL("DROP TABLE " + cursor.getString(0));
				} catch (SQLException e) {
					Logger.log(this.getClass().getName() + e.getMessage());
				}
			}
		}
		if(cursor != null){
			cursor.close();
		}
		for (TableInfo table : usedTables) {
			table.setTableCreated(false);
		}
	}

	/**
	 * 执行SqlInfo
	 * 
	 * @param sqlInfo
	 *            sqlInfo
	 */
	private void executeSqlInfo(SqlInfo sqlInfo) {
		// A null SqlInfo is logged and skipped instead of thrown.
		if (sqlInfo != null) {
			logSql(sqlInfo.getSql());
			database.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
		} else {
			Logger.log(this.getClass().getName() + "sava error:sqlInfo is null");
		}
	}

	/**
	 * 查找数据
	 * 
	 * @param cls
	 *            类型
	 */
	public <T> List<T> findAll(Class<T> cls) {
		ensureTable(cls);
		return queryList(cls, SqlBuilder.selectAll(cls));
	}

	/**
	 * 查找数据， 按orderby排序
	 */
	public <T> List<T> findAllOrdered(Class<T> cls, String orderBy) {
		ensureTable(cls);
		// orderBy is appended as raw SQL text.
		return queryList(cls, SqlBuilder.selectAll(cls) + " ORDER BY " + orderBy);
	}

	/**
	 * 查找数据
	 * 
	 * @param cls
	 *            类型
	 * @param where
	 *            查询条件
	 */
	public <T> List<T> findWhere(Class<T> cls, String where) {
		ensureTable(cls);
		return queryList(cls, SqlBuilder.selectWhere(cls, where));
	}

	public <T> List<T> findLimited(Class<T> cls, int maxCount) {
		ensureTable(cls);
		return queryList(cls, SqlBuilder.selectLimited(cls, maxCount));
	}

	/**
	 * 按 id 查找
	 */
	public <T> List<T> findById(Class<T> cls, Object id) {
		// Returns a list because it goes through findByColumn. The list is empty when no row has
		// that id.
		return findByColumn(cls, TableInfo.forClass(cls).getIdColumn().getName(), id);
	}

	/**
	 * 查找某列等于给定值的数据
	 */
	public <T> List<T> findByColumn(Class<T> cls, String column, Object value) {
		ensureTable(cls);
		// The column name is concatenated into the SQL, while the value is bound as
		// String.valueOf(value), so a null value binds the text "null".
		return queryList(cls, SqlBuilder.selectAll(cls) + " WHERE " + column + "=?",
				new String[] { String.valueOf(value) });
	}

	/**
	 * 读出实体所在行的某一列
	 */
	String readColumn(Class<?> cls, Object entity, String column) {
		// Reads one column of the entity's own row, located by its id. Returns null when the
		// entity has no id or no row matches. It does not call ensureTable.
		TableInfo table = TableInfo.forClass(cls);
		Object id = table.getIdColumn().getValue(entity);
		if (id == null) {
			return null;
		}
		String sql = "SELECT " + column + " FROM " + table.getTableName() + " WHERE "
				+ table.getIdColumn().getName() + "=?";
		logSql(sql);
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(id) });
		try {
			return cursor.moveToNext() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private <T> List<T> queryList(Class<T> cls, String sql) {
		return queryList(cls, sql, null);
	}

	/**
	 * Calls ensureTable again even though the public callers already did; the cached flag makes
	 * the repeat cheap. Rows that CursorMapper returns as null are skipped. Any exception returns
	 * null instead of a partial list, so callers must handle null as well as an empty list.
	 */
	private <T> List<T> queryList(Class<T> cls, String sql, String[] args) {
		ensureTable(cls);
		logSql(sql);
		Cursor cursor = database.rawQuery(sql, args);
		try {
			List<T> list = new ArrayList<T>();
			while (cursor.moveToNext()) {
				T entity = CursorMapper.fromCursor(cursor, cls, this);
				if (entity != null) {
					list.add(entity);
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 获取数据的条数
	 * 
	 * @param cls
	 *            表
	 */
	public long count(Class cls) {
		ensureTable(cls);
		// The table name here comes from TableNameResolver rather than from TableInfo. An empty
		// result or any failure yields 0.
		String tableName = TableNameResolver.resolve(cls);
		String sql = "SELECT COUNT(*) FROM " + tableName;
		logSql(sql);
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				return cursor.getLong(0);
			} else {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return 0;
	}

	private void ensureTable(Class<?> cls) {
		TableInfo table = TableInfo.forClass(cls);
		usedTables.add(table);
		if (!tableExists(table)) {
			String created = SqlBuilder.createTable(cls);
			logSql(created);
			database.execSQL(created);
		}
	}

	/**
	 * The created flag lives on the shared TableInfo, and only this method sets it. A table that
	 * ensureTable has just created is therefore confirmed through sqlite_master on the next call
	 * and cached from then on.
	 */
	private boolean tableExists(TableInfo table) {
		if (table.isTableCreated()) {
			return true;
		}

		Cursor cursor = null;
		try {
			// The table name is put inside a quoted SQL literal, not bound.
			String sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='table' AND name ='"
					+ table.getTableName() + "' ";
			logSql(sql);
			cursor = database.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					table.setTableCreated(true);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return false;
	}

	private void logSql(String sql) {
		if (config != null && config.isDebug()) {
			Log.d("Debug SQL", ">>>>>>  " + sql);
		}
	}

	/**
	 * A helper to create and upgrade the database.
	 */
	private class OpenHelper extends DatabaseHelper {

		private final OnUpgradeListener listener;

		public OpenHelper(Context context, String name, int version, OnUpgradeListener listener) {
			super(context, name, null, version);
			this.listener = listener;
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (listener != null) {
				listener.onUpgrade(db, oldVersion, newVersion) ;
			}else {
				dropAllTables(db);
			}

		}

		/**
		 * Tables are created per class by ensureTable when the class is first used.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Do nothing. We handle the table creation later.
		}
	}

	/**
	 * Called with the open database inside DatabaseHelper's upgrade transaction, and only when the
	 * stored version is lower than the configured one.
	 */
	public interface OnUpgradeListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	/**
	 * 打开数据库
	 *
	 * @param publicSourceDirs 文件所在目录
	 * @param dbName  文件名
	 */
	private SQLiteDatabase openDatabase(String publicSourceDirs, String dbName) {
		SQLiteDatabase db = null;
		File databaseFile  = new File(publicSourceDirs, dbName);//创建数据库文件对象
		if (databaseFile.exists() == false) {
			try {
				if(databaseFile.createNewFile()){
					db = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
				}
			} catch (IOException e) {
				// The IOException is wrapped, so the constructor fails instead of continuing
				// without a database.
				throw new RuntimeException("数据库文件创建失败", e);
			}
		}else{
			db = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
		}
		return db;
	}

}
