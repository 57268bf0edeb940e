/*
 * The ordinals of START, CENTER and END equal LabelConstants' codes 0, 1 and 2.
 */
package com.telrovex.sdk.utils;

public enum PAlign {
    START,CENTER,END,NONE
}
