package com.ixdetec.sop.api.models.open.forms;

import java.io.Serializable;

/**
 * 统计事件（表 BQMMEvent，待上传）；event_param 为参数的 JSON 文本
 */
public class BQMMEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String event_title;
	private String event_type;
	private String timestamp;
	private String event_param;
	private String open_id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEvent_title() {
		return event_title;
	}

	public void setEvent_title(String event_title) {
		this.event_title = event_title;
	}

	public String getEvent_type() {
		return event_type;
	}

	public void setEvent_type(String event_type) {
		this.event_type = event_type;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getEvent_param() {
		return event_param;
	}

	public void setEvent_param(String event_param) {
		this.event_param = event_param;
	}

	public String getOpen_id() {
		return open_id;
	}

	public void setOpen_id(String open_id) {
		this.open_id = open_id;
	}

}
