/*
 * Supplies a single Drawable on demand, with no arguments.
 */
package com.ixdetec.bqmmsdk.emoji;

import android.graphics.drawable.Drawable;

public interface DrawableProvider {

    Drawable getDrawable();
}
