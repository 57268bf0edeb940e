package com.ixdetec.sop.api.models.open.modelinfos;

import java.io.Serializable;

/**
 * 表情标签
 */
public class Tags implements Serializable {

	private static final long serialVersionUID = 1L;

	private String guid;
	private String label;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
