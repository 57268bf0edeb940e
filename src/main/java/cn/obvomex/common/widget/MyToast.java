/*
 * Builds toasts from a custom inflated layout and keeps one static reference to the toast last
 * made by the two-argument text overload. That overload reuses the current toast while its view is
 * visible in a window, swapping only the text, and otherwise builds a new one through the
 * three-argument builder. A detach listener on every built view clears the static reference once
 * that view leaves its window, so the next call starts fresh.
 */
package cn.obvomex.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import cn.obvomex.common.R;

public class MyToast extends Toast {
    /**
     * Shared by all callers; only the two-argument makeText sets it, and the detach listeners
     * clear it when its own view is detached.
     */
    private static MyToast mLastToast;
    private static int TOAST_BACKGROUND = R.drawable.shape_default_toast_background;


    public MyToast(Context context) {
        super(context);
    }

    /**
     * 设置 Toast 显示的内容 text 、Toast 显示时序 duration
     * @param context
     * @param text
     * @param duration
     * @return mToast
     */
    public static MyToast makeText(Context context, String text, int duration) {
        MyToast mToast = new MyToast(context);
        // Inflated without a parent, so layout params declared on the layout root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.view_default_toast, null);

        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewDetachedFromWindow(View v) {
                // Compares the detached view with the last toast's view, so detaching an older
                // toast never clears a newer reference.
                if (mLastToast != null && mLastToast.getView() == v) {
                    mLastToast = null;
                }
            }
            @Override
            public void onViewAttachedToWindow(View v) {
            }
        });


        TextView textView = view.findViewById(R.id.tv_content);
        view.setBackgroundResource(TOAST_BACKGROUND);
        textView.setShadowLayer(2.75F, 0.1F, 0.1F, 0xBB000000);
        textView.setText(text);
        mToast.setView(view);
        mToast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
        mToast.setDuration(duration);
        return mToast;
    }

    public static MyToast makeText(Context context, String text) {

        // Window visibility is VISIBLE only while the toast is on screen, so a toast that has
        // already gone away falls through to building a new one.
        if (mLastToast != null && mLastToast.getView().getWindowVisibility() == View.VISIBLE) {
            // 判断当前 Toast 是否正在显示，若 mLastToast 不为空且已经展示，更改 textview 的 text ，刷新 mLastToast ，实现 Toast 队列效果
            View view = mLastToast.getView();
            if (view != null) {
                TextView textView = view.findViewById(R.id.tv_content);
                textView.setText(text);
            } else {
                mLastToast = makeText(context, text, Toast.LENGTH_SHORT);

            }
        } else {
            // 显示一个新的  Toast
            mLastToast = makeText(context, text, Toast.LENGTH_SHORT);
        }
        // Callers still have to call show(); when reused, the same instance comes back with its
        // text already replaced.
        return mLastToast;
    }


    /**
     * Unlike the three-argument builder, this one sets no gravity or shadow, so the toast keeps
     * Toast's default position, and it adds elevation 10. It never updates the shared reference.
     */
    public static MyToast makeText(Context context, String text, int duration, int backgroundResorce, int textColorResource) {
        MyToast mToast = new MyToast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_default_toast, null);

        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewDetachedFromWindow(View v) {
                if (mLastToast != null && mLastToast.getView() == v) {
                    mLastToast = null;
                }
            }
            @Override
            public void onViewAttachedToWindow(View v) {
            }
        });


        TextView textView = view.findViewById(R.id.tv_content);
        view.setBackground(ContextCompat.getDrawable(context, backgroundResorce));
        ViewCompat.setElevation(view, 10.0F);
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(context, textColorResource));
        mToast.setView(view);
        mToast.setDuration(duration);
        return mToast;
    }

    public static MyToast makeText(Context context, int stringResource) {
        // Resolves the string resource and then takes the reusing two-argument path.
        return makeText(context, context.getResources().getString(stringResource));
    }
}
