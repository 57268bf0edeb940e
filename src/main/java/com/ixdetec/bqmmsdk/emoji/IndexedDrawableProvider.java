/*
 * Supplies a Drawable chosen by an integer index passed in.
 */
package com.ixdetec.bqmmsdk.emoji;

import android.graphics.drawable.Drawable;

public interface IndexedDrawableProvider {

    Drawable getDrawable(int index);
}
