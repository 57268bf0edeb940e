package com.ixdetec.bqmmsdk.resources;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 表情加载前的占位 span：loading 时只占位不绘制，避免一闪而过的占位图
 */
class PlaceholderSpan extends ImageSpan {

    private boolean loading;

    PlaceholderSpan(Drawable drawable) {
        super(drawable, ALIGN_BOTTOM);
    }

    void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        if (!loading) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        }
    }
}
