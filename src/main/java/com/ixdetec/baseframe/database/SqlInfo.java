package com.ixdetec.baseframe.database;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条SQL语句及其绑定参数
 */
public class SqlInfo {

	private String sql;
	private final List<Object> bindArgs = new ArrayList<Object>();

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public void addValue(Object value) {
		bindArgs.add(value);
	}

	public Object[] getBindArgs() {
		return bindArgs.toArray();
	}
}
