package com.netease.nim.uikit.business.model;

import java.io.Serializable;

/**
 * 会话开始时的提醒消息（自定义消息 type 8）
 */
public class WarningModel implements Serializable {
    private int type;
    private String text;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
