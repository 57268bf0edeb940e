/*
 * Puts a full-screen GifSearchView in an attached-dialog window over the activity as soon as it is
 * constructed, and takes it down on destroy. The showing flag makes repeated show or dismiss calls
 * add or remove the view only once, and each real change reports a count event. The inputActive
 * flag, switched by enableInput and disableInput, decides whether the lifecycle hides the keyboard
 * on pause and destroy and shows it for the search box on resume.
 */
package com.valnezo.sdk.e.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.image3.Page;
import com.valnezo.sdk.e.grid.GifSearchView;

import java.util.HashMap;

public class GifSearchPopup extends Page {

    private boolean showing = false;

    private boolean inputActive = false;

    private final GifSearchView gifView = new GifSearchView(this);

    public GifSearchPopup(Activity activity) {
        super(activity);

        // The window is added during construction, so the page is visible right after it is
        // created.
        show();
    }

    public void show() {
        if (!showing) {
            showing = true;

            WindowManager.LayoutParams params;
            // No flags are set, so the window can take focus and use the input method for its
            // search box.
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG, 0, PixelFormat.TRANSLUCENT);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;

            activity.getWindowManager().addView(gifView, params);

            // 上报
            HashMap<String, Object> vars = new HashMap<>();
            DTGifKeyboard.trackCount("trigerGifSearchWindow", vars);
        }
    }

    private void dismiss() {
        if (showing) {
            showing = false;
            getActivity().getWindowManager().removeView(gifView);

            // 上报
            HashMap<String, Object> vars = new HashMap<>();
            DTGifKeyboard.trackCount("dismissGifSearchWindow", vars);
        }
    }

    @Override
    public void onPause() {
        if (inputActive) {
            // 关闭输入法
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Pause hides the keyboard using the decor view's window token, while destroy uses
                // the search input's token.
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onResume() {
        if (inputActive) {
            // 显示输入法
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(gifView.getSearchInput(), 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (inputActive) {
            // 关闭输入法
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(gifView.getSearchInput().getWindowToken(), 0);
            }
        }
        // The keyboard is hidden before the view is removed, while the search input is still
        // attached and has a window token.
        dismiss();
    }

    /**
     * Only flips the flag; the keyboard itself changes at the next pause, resume or destroy.
     */
    public void enableInput() {
        if (!inputActive) {
            inputActive = true;
        }
    }

    public void disableInput() {
        if (inputActive) {
            inputActive = false;
        }
    }
}
