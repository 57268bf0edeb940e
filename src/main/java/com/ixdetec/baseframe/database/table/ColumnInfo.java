package com.ixdetec.baseframe.database.table;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 实体的一个字段与表的一列（列名即字段名）
 */
public class ColumnInfo {

	protected final Field field;

	public ColumnInfo(Field field) {
		this.field = field;
		field.setAccessible(true);
	}

	public String getName() {
		return field.getName();
	}

	public Field getField() {
		return field;
	}

	public Class<?> getFieldType() {
		return field.getType();
	}

	/** 字段值，按存入数据库的形式：Date 存毫秒数，boolean 存 1/0 */
	public Object getValue(Object entity) {
		try {
			Object value = field.get(entity);
			if (value instanceof Date) {
				return ((Date) value).getTime();
			}
			if (value instanceof Boolean) {
				return ((Boolean) value) ? 1 : 0;
			}
			if (value instanceof Character) {
				return value.toString();
			}
			return value;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** 把从游标读出的字符串按字段类型赋给实体；null 时基本类型保持默认值 */
	public void setValue(Object entity, String value) {
		Class<?> type = field.getType();
		try {
			if (value == null) {
				if (!type.isPrimitive()) {
					field.set(entity, null);
				}
				return;
			}
			if (type == String.class) {
				field.set(entity, value);
			} else if (type == int.class || type == Integer.class) {
				field.set(entity, (int) Double.parseDouble(value));
			} else if (type == long.class || type == Long.class) {
				field.set(entity, (long) Double.parseDouble(value));
			} else if (type == float.class || type == Float.class) {
				field.set(entity, Float.parseFloat(value));
			} else if (type == double.class || type == Double.class) {
				field.set(entity, Double.parseDouble(value));
			} else if (type == short.class || type == Short.class) {
				field.set(entity, (short) Double.parseDouble(value));
			} else if (type == byte.class || type == Byte.class) {
				field.set(entity, (byte) Double.parseDouble(value));
			} else if (type == boolean.class || type == Boolean.class) {
				field.set(entity, "1".equals(value) || "true".equalsIgnoreCase(value));
			} else if (type == char.class || type == Character.class) {
				if (value.length() > 0) {
					field.set(entity, value.charAt(0));
				}
			} else if (type == Date.class) {
				field.set(entity, parseDate(value));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static Date parseDate(String value) {
		try {
			return new Date(Long.parseLong(value));
		} catch (NumberFormatException e) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(value);
			} catch (ParseException e2) {
				return null;
			}
		}
	}

	/** 能存成一列的字段类型 */
	static boolean isColumnType(Class<?> type) {
		return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
				|| type == Float.class || type == Double.class || type == Short.class || type == Byte.class
				|| type == Boolean.class || type == Character.class || type == Date.class;
	}
}
