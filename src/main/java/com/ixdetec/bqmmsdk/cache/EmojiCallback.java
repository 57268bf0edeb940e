/*
 * Empty marker type that MelinkSdkHolder stores through setCallback.
 */
package com.ixdetec.bqmmsdk.cache;

public interface EmojiCallback {

}
