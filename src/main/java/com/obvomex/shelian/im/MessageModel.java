package com.obvomex.shelian.im;

/**
 * 会话列表中的一项，转成 JSON 发给 Flutter（字段名即 JSON 的键）
 */
public class MessageModel {
    private String contact_id;
    private String img_head;
    private String nick_name;
    private String message;
    private int unread_number;
    private String date_time;
    private long last_time_stamp;

    public String getContact_id() {
        return contact_id;
    }

    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }

    public String getImg_head() {
        return img_head;
    }

    public void setImg_head(String img_head) {
        this.img_head = img_head;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getUnread_number() {
        return unread_number;
    }

    public void setUnread_number(int unread_number) {
        this.unread_number = unread_number;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public long getLast_time_stamp() {
        return last_time_stamp;
    }

    public void setLast_time_stamp(long last_time_stamp) {
        this.last_time_stamp = last_time_stamp;
    }
}
