/*
 * Declares a callback that receives a new emoji code string whenever it changes.
 */
package com.ixdetec.bqmmsdk.resources;

public interface EmojiCodeListener {
    void onEmojiCodeChanged(String emojiCode);
}
