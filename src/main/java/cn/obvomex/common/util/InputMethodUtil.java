/*
 * Shows and hides the soft keyboard through the system InputMethodManager, fetched from the given
 * context on each call.
 */
package cn.obvomex.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 输入法工具
 */
public class InputMethodUtil {

    /**
     * 显示软键盘
     */
    public static void showSoftInput(Context context) {
        try {
            // 显示或者隐藏输入法
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the current state, so this hides a keyboard that is already
            // showing instead of showing it.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Context context , IBinder windowToken) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 强制切换键盘显示，切换前键盘若为显示，则先隐藏
     * 
     * @param context
     * @param v
     * @return 返回值自用：true表示该次操作后键盘已显示；false表示该次操作后键盘已隐藏
     */
    public static boolean isShowKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow returns true only when it actually hid the keyboard, so a
        // keyboard that was up is hidden, shown again and true returned; one that was down stays
        // down and false is returned.
        boolean ret = imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        if (ret) {
            imm.showSoftInput(v, 0);
            return true;
        }

        return false;
    }

	public static void hideSoftInput(Activity activity){
		if (activity == null){
			return;
		}

		try {
			// Uses the focused view's window token; with no focused view nothing is hidden.
			View view = activity.getCurrentFocus();
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (view != null && imm != null){
				imm.hideSoftInputFromWindow(view.getWindowToken(), imm.HIDE_NOT_ALWAYS);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
