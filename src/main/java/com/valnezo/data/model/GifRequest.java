package com.valnezo.data.model;

import com.valnezo.sdk2.DTGifKeyboard;

/**
 * 一次发送的GIF：搜索关键词、图片信息，以及发送者的会话（默认为当前用户）。
 */
public class GifRequest {
    private String keyword;
    private String guid;
    private String text;
    private String thumb;
    private String gifThumb;
    private String main;
    private int width;
    private int height;
    private String md5;
    private int classify;
    private boolean animated;
    private long fileSize;
    private boolean temporary;
    private String sessionId = DTGifKeyboard.getSessionId();

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getGuid() {
        return guid;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getThumb() {
        return thumb;
    }

    public void setGifThumb(String gifThumb) {
        this.gifThumb = gifThumb;
    }

    public String getGifThumb() {
        return gifThumb;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public String getMain() {
        return main;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public int getClassify() {
        return classify;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * 会话令牌的前缀：接收方据此下载图片的地址。
     */
    public String getPrefix() {
        return main;
    }

    public String getUrl() {
        return main;
    }

    /**
     * 图片地址最后一段（去掉查询参数）。
     */
    public String getFileName() {
        if (main == null) {
            return null;
        }
        String path = main;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getKey() {
        return md5;
    }
}
