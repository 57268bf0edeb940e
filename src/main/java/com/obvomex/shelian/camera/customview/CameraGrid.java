/*
 * Draws a rule-of-thirds overlay, two vertical and two horizontal translucent white lines cutting
 * the view into nine cells, while showGrid is true. Each draw also records how much taller than
 * wide a portrait view is, which getTopWidth returns.
 */
package com.obvomex.shelian.camera.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CameraGrid extends View {
    private Paint mPaint;
    private int topBannerWidth = 0;
    private boolean showGrid = true;
    public CameraGrid(Context context) {
        this(context,null);
    }

    public CameraGrid(Context context,AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private  void init(){
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        // Alpha 120 out of 255 keeps the lines partly transparent over the preview.
        mPaint.setAlpha(120);
        mPaint.setStrokeWidth(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // A 1080 by 1920 view gives 840; in landscape the last recorded value is kept.
        if ( width < height){
            topBannerWidth = height-width;
        }
        if (showGrid){
            // Integer division places the lines, e.g. width 1080 puts them at 360 and 720.
            canvas.drawLine(width/3,0,width/3,height,mPaint);
            canvas.drawLine(width*2/3,0,width*2/3,height,mPaint);
            canvas.drawLine(0,height/3,width,height/3,mPaint);
            canvas.drawLine(0,height*2/3,width,height*2/3,mPaint);
        }
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public int getTopWidth(){
        return topBannerWidth;
    }
}
