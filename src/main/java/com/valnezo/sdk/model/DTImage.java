package com.valnezo.sdk.model;

/**
 * 用户选中并发送的图片：地址、文件名、会话令牌（接收方用它显示图片）、尺寸和校验值。
 */
public class DTImage {
    private final String url;
    private final String fileName;
    private final String sessionToken;
    private final int width;
    private final int height;
    private final String key;

    public DTImage(String url, String fileName, String sessionToken, int width, int height, String key) {
        this.url = url;
        this.fileName = fileName;
        this.sessionToken = sessionToken;
        this.width = width;
        this.height = height;
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getKey() {
        return key;
    }
}
