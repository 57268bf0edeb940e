/*
 * Mutable holder for an emoji count and its timestamp text, filled through setters by
 * EmojiCountConverter.
 */
package com.valnezo.store.model;

public class EmojiCount {

    private int count;

    private String timestamp;

    public void setCount(int count) {
        this.count = count;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
