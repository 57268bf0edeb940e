package com.ixdetec.baseframe.database.table;

/**
 * 由实体类得到表名：类的全名，点换成下划线
 */
public class TableNameResolver {

	public static String resolve(Class<?> cls) {
		return cls.getName().replace('.', '_');
	}
}
