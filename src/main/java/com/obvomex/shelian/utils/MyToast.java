/*
 * Toast subclass built from R.layout.view_default_toast with custom text, background and
 * placement. The three-argument makeText builds a centered toast with the default background. The
 * two-argument one reuses the cached toast while its view is visible and only swaps the text, so
 * repeated calls update one toast. The five-argument one takes background and text colour
 * resources, and the resource-id variant resolves the string first. The detach listener on each
 * view clears the cached toast when the cached toast's view leaves its window.
 */
package com.obvomex.shelian.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.obvomex.shelian.R;

/**
 * 统一toast，使用 makeText 才能确保使用自定义的toast，更改背景和文字颜色即可
 */
public class MyToast extends Toast {
    private static int TOAST_BACKGROUND = R.drawable.shape_default_toast_background;

    public MyToast(Context context) {
        super(context);
    }

    public static MyToast makeText(Context context, String text, int duration) {
        MyToast result = new MyToast(context);

        View layout = LayoutInflater.from(context).inflate(R.layout.view_default_toast, null);
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The cache is cleared only when the detached view belongs to the cached toast, so
                // another toast disappearing does not drop it.
                if (mLastToast != null && mLastToast.getView() == v) {
                    mLastToast = null;
                }
            }
        });
        TextView tv = (TextView) layout.findViewById(R.id.tv_content);
        layout.setBackgroundResource(TOAST_BACKGROUND);
        tv.setText(text);

        result.setView(layout);
        result.setGravity(Gravity.CENTER, 0, 0);
        result.setDuration(duration);

        return result;

    }

    private static MyToast mLastToast;

    public static MyToast makeText(Context context, String text) {
        // Example: the first call builds and caches a toast; a second call while it is visible
        // only replaces its text and returns the same object; once its window is no longer
        // visible, a new toast is built. Duration 0 is Toast.LENGTH_SHORT.
        if (mLastToast == null || mLastToast.getView().getWindowVisibility() != View.VISIBLE) {
            mLastToast = makeText(context,text,0);
        } else {
            View view = mLastToast.getView();
            if (view != null) {
                ((TextView)view.findViewById(R.id.tv_content)).setText(text);
            } else {
                mLastToast = makeText(context,text,0);
            }
        }
        return mLastToast;
    }

    /**
     * This toast is not stored in mLastToast, so the two-argument overload never reuses it. No
     * gravity is set, so it keeps the default position.
     */
    public static MyToast makeText(Context context, String text, int duration, int backgroundRes, int textColorRes) {
        MyToast result = new MyToast(context);

        View layout = LayoutInflater.from(context).inflate(R.layout.view_default_toast, null);
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (mLastToast != null && mLastToast.getView() == v) {
                    mLastToast = null;
                }
            }
        });
        TextView tv = (TextView) layout.findViewById(R.id.tv_content);
        layout.setBackground(ContextCompat.getDrawable(context, backgroundRes));
        ViewCompat.setElevation(layout,10);
        tv.setText(text);
        tv.setTextColor(ContextCompat.getColor(context,textColorRes));

        result.setView(layout);
        result.setDuration(duration);
        return result;
    }

    public static MyToast makeText(Context context, int resId) {
        // Resolves the string id, then goes through the reusing two-argument path.
        return makeText(context,context.getResources().getString(resId));
    }

}
