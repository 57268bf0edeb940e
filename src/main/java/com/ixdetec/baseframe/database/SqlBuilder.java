package com.ixdetec.baseframe.database;

import com.ixdetec.baseframe.database.table.ColumnInfo;
import com.ixdetec.baseframe.database.table.ManyToOneInfo;
import com.ixdetec.baseframe.database.table.TableInfo;

import java.util.Date;

/**
 * 由实体类生成SQL；写入的值都作为绑定参数
 */
public class SqlBuilder {

	/** 插入语句；整数 id 为 0 或 null 时由数据库自增 */
	public static SqlInfo insert(Object entity) {
		TableInfo table = TableInfo.forClass(entity.getClass());
		SqlInfo info = new SqlInfo();
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		Object id = table.getIdColumn().getValue(entity);
		boolean skipId = id == null || (table.isAutoIncrementId() && ((Number) id).longValue() == 0);
		if (!skipId) {
			append(names, marks, table.getIdColumn().getName());
			info.addValue(id);
		}
		for (ColumnInfo column : table.columnInfos.values()) {
			append(names, marks, column.getName());
			info.addValue(column.getValue(entity));
		}
		for (ManyToOneInfo column : table.manyToOneInfos.values()) {
			append(names, marks, column.getName());
			info.addValue(column.getValue(entity));
		}
		info.setSql("INSERT INTO " + table.getTableName() + " (" + names + ") VALUES (" + marks + ")");
		return info;
	}

	private static void append(StringBuilder names, StringBuilder marks, String name) {
		if (names.length() > 0) {
			names.append(',');
			marks.append(',');
		}
		names.append(name);
		marks.append('?');
	}

	/** 按 id 更新全部列；没有 id 时返回 null */
	public static SqlInfo update(Object entity) {
		TableInfo table = TableInfo.forClass(entity.getClass());
		Object id = table.getIdColumn().getValue(entity);
		if (id == null) {
			return null;
		}
		SqlInfo info = new SqlInfo();
		StringBuilder sets = new StringBuilder();
		for (ColumnInfo column : table.columnInfos.values()) {
			sets.append(sets.length() > 0 ? "," : "").append(column.getName()).append("=?");
			info.addValue(column.getValue(entity));
		}
		for (ManyToOneInfo column : table.manyToOneInfos.values()) {
			sets.append(sets.length() > 0 ? "," : "").append(column.getName()).append("=?");
			info.addValue(column.getValue(entity));
		}
		info.addValue(id);
		info.setSql("UPDATE " + table.getTableName() + " SET " + sets + " WHERE "
				+ table.getIdColumn().getName() + "=?");
		return info;
	}

	/** 按 id 删除；没有 id 时返回 null */
	public static SqlInfo delete(Object entity) {
		TableInfo table = TableInfo.forClass(entity.getClass());
		Object id = table.getIdColumn().getValue(entity);
		if (id == null) {
			return null;
		}
		SqlInfo info = new SqlInfo();
		info.addValue(id);
		info.setSql("DELETE FROM " + table.getTableName() + " WHERE " + table.getIdColumn().getName() + "=?");
		return info;
	}

	/** 按条件删除；where 由调用方给出 */
	public static String deleteWhere(Class<?> cls, String where) {
		return "DELETE FROM " + TableInfo.forClass(cls).getTableName() + " WHERE " + where;
	}

	/** 删除按 id 顺序的前 maxCount 行 */
	public static String deleteLimited(Class<?> cls, int maxCount) {
		TableInfo table = TableInfo.forClass(cls);
		String id = table.getIdColumn().getName();
		return "DELETE FROM " + table.getTableName() + " WHERE " + id + " IN (SELECT " + id + " FROM "
				+ table.getTableName() + " ORDER BY " + id + " LIMIT " + maxCount + ")";
	}

	public static String selectAll(Class<?> cls) {
		return "SELECT * FROM " + TableInfo.forClass(cls).getTableName();
	}

	public static String selectWhere(Class<?> cls, String where) {
		if (where == null || where.trim().length() == 0) {
			return selectAll(cls);
		}
		return selectAll(cls) + " WHERE " + where;
	}

	/** 按 id 顺序的前 maxCount 行 */
	public static String selectLimited(Class<?> cls, int maxCount) {
		return selectAll(cls) + " ORDER BY " + TableInfo.forClass(cls).getIdColumn().getName() + " LIMIT " + maxCount;
	}

	/** 建表语句，列名即字段名 */
	public static String createTable(Class<?> cls) {
		TableInfo table = TableInfo.forClass(cls);
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(table.getTableName()).append(" ( ");
		sb.append(table.getIdColumn().getName());
		if (table.isAutoIncrementId()) {
			sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		} else {
			sb.append(" TEXT PRIMARY KEY");
		}
		for (ColumnInfo column : table.columnInfos.values()) {
			sb.append(", ").append(column.getName()).append(' ').append(sqlType(column.getFieldType()));
		}
		for (ManyToOneInfo column : table.manyToOneInfos.values()) {
			sb.append(", ").append(column.getName()).append(' ')
					.append(TableInfo.forClass(column.getManyClass()).isAutoIncrementId() ? "INTEGER" : "TEXT");
		}
		sb.append(" )");
		return sb.toString();
	}

	private static String sqlType(Class<?> type) {
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		if (type == String.class || type == char.class || type == Character.class) {
			return "TEXT";
		}
		if (type == Date.class || type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class) {
			return "INTEGER";
		}
		return "TEXT";
	}

	/** 某列上的索引 */
	public static String createIndex(Class<?> cls, String column) {
		String tableName = TableInfo.forClass(cls).getTableName();
		return "CREATE INDEX IF NOT EXISTS " + tableName + "_" + column + "_index ON " + tableName + " (" + column + ")";
	}

	/** 插入后只保留最新的 maxCount 行的触发器 */
	public static String createIndexLimited(Class<?> cls, int maxCount) {
		TableInfo table = TableInfo.forClass(cls);
		String tableName = table.getTableName();
		String id = table.getIdColumn().getName();
		return "CREATE TRIGGER IF NOT EXISTS " + tableName + "_limit AFTER INSERT ON " + tableName
				+ " BEGIN DELETE FROM " + tableName + " WHERE " + id + " NOT IN (SELECT " + id + " FROM "
				+ tableName + " ORDER BY " + id + " DESC LIMIT " + maxCount + "); END";
	}
}
