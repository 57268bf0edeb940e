package com.ixdetec.baseframe.database.table;

import com.ixdetec.baseframe.database.ManyToOneLoader;
import com.ixdetec.baseframe.database.OneToManyLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体类对应的表：表名、id 列、普通列和关联。静态与 transient 字段不入表。
 */
public class TableInfo {

	private static final Map<String, TableInfo> tables = new HashMap<String, TableInfo>();

	private final String tableName;
	private ColumnInfo idColumn;
	/** 普通列（不含 id 与关联），按列名 */
	public final Map<String, ColumnInfo> columnInfos = new LinkedHashMap<String, ColumnInfo>();
	public final Map<String, ManyToOneInfo> manyToOneInfos = new LinkedHashMap<String, ManyToOneInfo>();
	public final Map<String, OneToManyInfo> oneToManyInfos = new LinkedHashMap<String, OneToManyInfo>();
	private boolean tableCreated;

	private TableInfo(Class<?> cls) {
		tableName = TableNameResolver.resolve(cls);
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
					continue;
				}
				String name = field.getName();
				if (columnInfos.containsKey(name) || manyToOneInfos.containsKey(name)
						|| oneToManyInfos.containsKey(name)) {
					continue;
				}
				Class<?> type = field.getType();
				if (idColumn == null && ("id".equals(name) || "_id".equals(name)) && ColumnInfo.isColumnType(type)) {
					idColumn = new ColumnInfo(field);
				} else if (ColumnInfo.isColumnType(type)) {
					columnInfos.put(name, new ColumnInfo(field));
				} else if (type == ManyToOneLoader.class) {
					manyToOneInfos.put(name, new ManyToOneInfo(field));
				} else if (type == OneToManyLoader.class || List.class.isAssignableFrom(type)) {
					oneToManyInfos.put(name, new OneToManyInfo(field));
				} else if (hasIdField(type)) {
					manyToOneInfos.put(name, new ManyToOneInfo(field));
				}
			}
		}
		if (idColumn == null) {
			throw new IllegalArgumentException("the class [" + cls + "] has no id field");
		}
	}

	/** 取实体类的表信息，按类缓存 */
	public static synchronized TableInfo forClass(Class<?> cls) {
		if (cls == null) {
			throw new IllegalArgumentException("table info get error, because the class is null");
		}
		TableInfo table = tables.get(cls.getName());
		if (table == null) {
			table = new TableInfo(cls);
			tables.put(cls.getName(), table);
		}
		return table;
	}

	private static boolean hasIdField(Class<?> type) {
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
					return true;
				}
			}
		}
		return false;
	}

	public String getTableName() {
		return tableName;
	}

	public ColumnInfo getIdColumn() {
		return idColumn;
	}

	/** id 为整数型时由数据库自增 */
	public boolean isAutoIncrementId() {
		Class<?> type = idColumn.getFieldType();
		return type == int.class || type == Integer.class || type == long.class || type == Long.class;
	}

	public boolean isTableCreated() {
		return tableCreated;
	}

	public void setTableCreated(boolean tableCreated) {
		this.tableCreated = tableCreated;
	}
}
