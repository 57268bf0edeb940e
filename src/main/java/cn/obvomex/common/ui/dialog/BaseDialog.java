/*
 * A base DialogFragment that builds a centered dialog at 90% of screen width, unless a subclass
 * supplies its own dialog through initDialog. Subclasses inflate the content view, and mView is
 * stored in onCreateView. After the view exists, the immersion bar is set up if enabled, then
 * initView and initData run in that order. On view destruction it releases the immersion bar for
 * this dialog and hides the soft keyboard.
 */
package cn.obvomex.common.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import cn.obvomex.common.AppContext;
import cn.obvomex.common.R;
import cn.obvomex.common.util.DisplayUtils;
import cn.obvomex.common.util.InputMethodUtil;

import com.gyf.immersionbar.ImmersionBar;

public abstract class BaseDialog extends DialogFragment {

    public View mView;

    private int pixel = DisplayUtils.getPixel(getContext(), 6);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A non-null initDialog result is returned as is, so a subclass dialog skips all of the
        // sizing and cancelable setup below.
        Dialog dialog = initDialog();
        if (dialog == null) {
            dialog = new Dialog(this.getActivity(), R.style.fullScreenDialog);
            dialog.getWindow().setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // The width is 90% of the screen: a screen 1080 px wide gives 972.
            params.width = (int) (DisplayUtils.getScreenWidth(AppContext.getAppContext())*0.9);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(params);
            dialog.setCancelable(true);
        }
        return dialog;
    }

    protected abstract View layoutInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = layoutInflate(inflater, container, savedInstanceState);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is off by default; a subclass returns true from isImmersionBarEnabled to opt in.
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
        // initView runs after mView is set, so subclasses can look up child views there; initData
        // follows it.
        initView();
        initData();

    }

    /**
     * 当前的该页面的状态栏颜色，是否适应键盘，这里设置默认值
     */
    protected void initImmersionBar() {
        // Keyboard handling follows shouldAdaptKeyboard and the status bar color follows
        // getStatusBarColorId, so subclasses change these by overriding those methods, not this
        // one.
        ImmersionBar.with(this.getActivity(), getDialog())
                .statusBarDarkFont(true)
                .keyboardEnable(shouldAdaptKeyboard())
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.color_fbfbfb)
                .navigationBarDarkIcon(true)
                .statusBarColor(getStatusBarColorId())
                .init();
    }

    //状态栏颜色Id
    protected int getStatusBarColorId() {
        return R.color.white;
    }

    protected abstract void initView();

    protected void initData() {
    }

    public boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases immersion bar state tied to this activity and dialog, then hides the keyboard
        // so it does not stay open after the dialog's view is gone.
        ImmersionBar.destroy(this.getActivity(), getDialog());
        //隐藏键盘
        InputMethodUtil.hideSoftInput(getActivity());
    }

    protected boolean shouldAdaptKeyboard() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //设置圆角和背景
    public Drawable setDialogBack(float leftTop, float rightTop, float leftBottom, float rightBottom) {
        // RoundRectShape takes eight values, an x and a y radius for each corner, clockwise from
        // top-left. So each argument appears twice, and bottom-right comes before bottom-left. The
        // drawable is only returned; the caller must apply it as a background.
        float[] outerRadius = new float[]{leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom,
                leftBottom, leftBottom};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadius, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        return shapeDrawable;
    }

    public Dialog initDialog() {
        return null;
    }

}
