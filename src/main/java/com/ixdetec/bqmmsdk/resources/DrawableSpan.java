package com.ixdetec.bqmmsdk.resources;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 以给定 Drawable（已设好 bounds）替换一个字符的 span
 */
public class DrawableSpan extends ImageSpan {

    public DrawableSpan(Drawable drawable) {
        super(drawable, ALIGN_BOTTOM);
    }
}
