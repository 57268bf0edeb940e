/*
 * Turns the current row of a Cursor into a new instance of an entity class, using that class's
 * TableInfo to match column names to fields. After the plain columns are filled, each relation
 * field typed as ManyToOneLoader or OneToManyLoader gets a loader bound to the entity, its class,
 * the field and the EntityDao, so related rows are read later instead of now.
 */
package com.ixdetec.baseframe.database;

import android.database.Cursor;

import com.ixdetec.baseframe.database.table.ColumnInfo;
import com.ixdetec.baseframe.database.table.ManyToOneInfo;
import com.ixdetec.baseframe.database.table.OneToManyInfo;
import com.ixdetec.baseframe.database.table.TableInfo;

/**
 * 该类负责把Cursor中的数据转换为相应对象，此对象允许懒加载其关联的对象。
 * 
 */
public class CursorMapper {

	/**
	 * cursor数据映射为指定类
	 */
	@SuppressWarnings("unchecked")
	public static <T> T fromCursor(Cursor cursor, Class<T> cls, EntityDao db) {
		// A null cursor, a cursor with no columns, or any exception (including a class without an
		// accessible no-arg constructor) all make this return null.
		if (cursor != null) {
			try {
				TableInfo table = TableInfo.forClass(cls);
				int count = cursor.getColumnCount();
				if (count > 0) {
					T entity = cls.newInstance();
					for (int i = 0; i < count; i++) {
						String columnName = cursor.getColumnName(i);
						ColumnInfo columnInfo = table.columnInfos
								.get(columnName);
						// Each value is handed over as the raw string from getString. Columns that
						// match neither a mapped field nor the id column are ignored.
						if (columnInfo != null) {
							///字段赋值
							columnInfo.setValue(entity ,
									cursor.getString(i));
						}else if(table.getIdColumn().getName().equals(columnName) ){//id赋值
							table.getIdColumn().setValue(entity , cursor.getString(i));
						}
					}
					
					for (ManyToOneInfo m : table.manyToOneInfos.values()) {
						// Exact class comparison, so only fields declared as this loader type get
						// a loader.
						if (m.getFieldType() == ManyToOneLoader.class) {
							m.setValue(entity , new ManyToOneLoader(entity, cls, m.getField() , db));
						}
					}
					
					for (OneToManyInfo m : table.oneToManyInfos.values()) {
						if (m.getFieldType() == OneToManyLoader.class) {
							m.setValue(entity , new OneToManyLoader(entity, cls, m.getField() , db));
						}
					}
					return entity;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}


}
