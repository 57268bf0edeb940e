package com.ixdetec.baseframe.database;

import android.database.Cursor;

import com.ixdetec.baseframe.database.table.ManyToOneInfo;
import com.ixdetec.baseframe.database.table.TableInfo;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 多对一的懒加载：第一次 get() 时读出本行的外键列，再按 id 查出关联对象
 *
 * @param <O> 持有该字段的实体
 * @param <M> 关联的实体
 */
public class ManyToOneLoader<O, M> {

	private final O owner;
	private final Class<O> ownerClass;
	private final Field field;
	private final EntityDao db;
	private M value;
	private boolean loaded;

	public ManyToOneLoader(O owner, Class<O> ownerClass, Field field, EntityDao db) {
		this.owner = owner;
		this.ownerClass = ownerClass;
		this.field = field;
		this.db = db;
	}

	/** 新建对象时用：直接给出关联对象 */
	public ManyToOneLoader(M value) {
		this(null, null, null, null);
		set(value);
	}

	@SuppressWarnings("unchecked")
	public M get() {
		if (!loaded && db != null) {
			Object key = getKey();
			if (key != null) {
				ManyToOneInfo info = TableInfo.forClass(ownerClass).manyToOneInfos.get(field.getName());
				Class<M> manyClass = (Class<M>) info.getManyClass();
				List<M> list = db.findById(manyClass, key);
				value = list != null && list.size() > 0 ? list.get(0) : null;
			}
			loaded = true;
		}
		return value;
	}

	public void set(M value) {
		this.value = value;
		this.loaded = true;
	}

	/** 已取得或已设置的关联对象 */
	public M getFieldValue() {
		return loaded ? value : null;
	}

	/** 本行外键列中存的 id，未保存的对象为 null */
	public Object getKey() {
		if (db == null || owner == null) {
			return null;
		}
		return db.readColumn(ownerClass, owner, field.getName());
	}
}
