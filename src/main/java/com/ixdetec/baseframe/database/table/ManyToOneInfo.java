package com.ixdetec.baseframe.database.table;

import com.ixdetec.baseframe.database.ManyToOneLoader;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 多对一关联：字段为另一实体类型或 ManyToOneLoader&lt;本类, 另一实体&gt;，列名即字段名，存对方的 id
 */
public class ManyToOneInfo extends ColumnInfo {

	private final Class<?> manyClass;

	public ManyToOneInfo(Field field) {
		super(field);
		if (field.getType() == ManyToOneLoader.class) {
			manyClass = typeArgument(field, 1);
		} else {
			manyClass = field.getType();
		}
	}

	/** 关联的另一方实体类 */
	public Class<?> getManyClass() {
		return manyClass;
	}

	/** 存入本列的值：关联对象的 id，未关联时为 null */
	@Override
	public Object getValue(Object entity) {
		Object value;
		try {
			value = field.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		if (value instanceof ManyToOneLoader) {
			ManyToOneLoader<?, ?> loader = (ManyToOneLoader<?, ?>) value;
			if (loader.getFieldValue() != null) {
				value = loader.getFieldValue();
			} else {
				return loader.getKey();
			}
		}
		if (value == null) {
			return null;
		}
		return TableInfo.forClass(manyClass).getIdColumn().getValue(value);
	}

	public void setValue(Object entity, Object value) {
		try {
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	static Class<?> typeArgument(Field field, int index) {
		Type type = field.getGenericType();
		if (type instanceof ParameterizedType) {
			Type[] args = ((ParameterizedType) type).getActualTypeArguments();
			if (args.length > index && args[index] instanceof Class) {
				return (Class<?>) args[index];
			}
		}
		return null;
	}
}
