package com.ixdetec.baseframe.database;

import com.ixdetec.baseframe.database.table.ManyToOneInfo;
import com.ixdetec.baseframe.database.table.OneToManyInfo;
import com.ixdetec.baseframe.database.table.TableInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 一对多的懒加载：第一次 getList() 时查出外键指向本对象的所有行
 *
 * @param <O> 持有该字段的实体（"一"方）
 * @param <M> 关联的实体（"多"方，其多对一字段指向 O）
 */
public class OneToManyLoader<O, M> {

	private final O owner;
	private final Class<O> ownerClass;
	private final Field field;
	private final EntityDao db;
	private List<M> list;

	public OneToManyLoader(O owner, Class<O> ownerClass, Field field, EntityDao db) {
		this.owner = owner;
		this.ownerClass = ownerClass;
		this.field = field;
		this.db = db;
	}

	@SuppressWarnings("unchecked")
	public List<M> getList() {
		if (list == null) {
			OneToManyInfo info = TableInfo.forClass(ownerClass).oneToManyInfos.get(field.getName());
			Class<M> manyClass = (Class<M>) info.getOneClass();
			String foreignKey = null;
			for (ManyToOneInfo m : TableInfo.forClass(manyClass).manyToOneInfos.values()) {
				if (m.getManyClass() == ownerClass) {
					foreignKey = m.getName();
					break;
				}
			}
			Object id = TableInfo.forClass(ownerClass).getIdColumn().getValue(owner);
			if (foreignKey == null || id == null) {
				list = new ArrayList<M>();
			} else {
				list = db.findByColumn(manyClass, foreignKey, id);
			}
		}
		return list;
	}

	public void setList(List<M> list) {
		this.list = list;
	}
}
