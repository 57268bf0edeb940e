package com.ixdetec.baseframe.database.table;

import com.ixdetec.baseframe.database.OneToManyLoader;

import java.lang.reflect.Field;

/**
 * 一对多关联：字段为 List&lt;另一实体&gt; 或 OneToManyLoader&lt;本类, 另一实体&gt;，不占列；
 * 另一实体中指向本类的多对一列即外键
 */
public class OneToManyInfo {

	private final Field field;
	private final Class<?> oneClass;

	public OneToManyInfo(Field field) {
		this.field = field;
		field.setAccessible(true);
		oneClass = ManyToOneInfo.typeArgument(field, field.getType() == OneToManyLoader.class ? 1 : 0);
	}

	public Field getField() {
		return field;
	}

	public Class<?> getFieldType() {
		return field.getType();
	}

	/** 关联的"多"方实体类 */
	public Class<?> getOneClass() {
		return oneClass;
	}

	public void setValue(Object entity, Object value) {
		try {
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
