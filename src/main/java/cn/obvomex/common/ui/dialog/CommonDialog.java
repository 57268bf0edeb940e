/*
 * A configurable confirm/cancel dialog. Chained setters only store the title, description text or
 * spannable, optional image, button texts, colors, backgrounds and click listeners. initView,
 * which BaseDialog calls after inflation, reads these fields once and applies them to the inflated
 * layout, so the setters must be called before the dialog is shown. A button without a custom
 * listener dismisses the dialog through onClick. Unless isCancel(true) is set, outside touches and
 * the back key do not close it.
 */
package cn.obvomex.common.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.obvomex.common.AppContext;
import cn.obvomex.common.R;
import cn.obvomex.common.util.DisplayUtils;
import cn.obvomex.common.widget.MaxHeightScrollView;

public class CommonDialog extends BaseDialog implements View.OnClickListener {

    TextView mTextTitle;
    TextView mTextDec;
    TextView mTextConfirm;
    TextView mTextCancel;
    ImageView mImage;
    LinearLayout mLayoutDialogDec;
    MaxHeightScrollView mScrollView;
    private String stringTitle;//标题
    /**
     * These defaults are resolved from the application context when the instance is built, so
     * AppContext must already be available.
     */
    private int titleColor = ContextCompat.getColor(AppContext.getAppContext(), R.color.color_333333);
    private boolean isShowDecImage = false;//是否显示图片
    private boolean isShowCancel = true;//是否显示取消键
    private boolean isShowConfirm = true;//是否显示确认键
    private int imageResource = 0;//图片资源
    private String stringDec;//内文描述
    private Spannable mSpannable;
    private String cancelText;//取消文本
    private int cancelTextColor = ContextCompat.getColor(AppContext.getAppContext(), R.color.color_333333);
    /**
     * Zero means no background color is set; the drawable, if any, is used instead.
     */
    private int cancelTextBgColor = 0;
    private Drawable cancelTextBgDrawable = null;
    private String confirmText;//确认文本
    private int confirmTextColor = ContextCompat.getColor(AppContext.getAppContext(), R.color.white);
    private int confirmTextBgColor = 0;
    private Drawable confirmTextBgDrawable = null;
    /**
     * When null, the matching button falls back to this class's onClick, which only dismisses.
     */
    private View.OnClickListener mOnConfirmClickListener, mOnCancenClickListener;
    /**
     * Gravity for the description text only, centered by default.
     */
    private int gravite = Gravity.CENTER;
    /**
     * False by default, so neither an outside touch nor the back key cancels the dialog.
     */
    private boolean isCancel = false;

    @Override
    public Dialog initDialog() {
        // Replaces BaseDialog's default with a width of 80% of the screen: 1080 px gives 864.
        // Unlike the base default, it makes no setCancelable call.
        Dialog dialog = new Dialog(this.getActivity(), R.style.dialog_radius_6_style);
        dialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (DisplayUtils.getScreenWidth(AppContext.getAppContext())*0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    @Override
    public View layoutInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_common, container, false);
    }

    @Override
    public void initView() {
        // getDialog can be null when the fragment is used without a dialog, which is why it is
        // checked.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(isCancel);
        }
        // With isCancel false, the root view takes focus and consumes the back key's ACTION_UP, so
        // the dialog's own back handling never sees it. Focus is requested first because key
        // events go to the focused view.
        if (!isCancel) {
            mView.setFocusableInTouchMode(true);
            mView.requestFocus();
            mView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
        mTextCancel = mView.findViewById(R.id.tv_cancel);
        mTextConfirm = mView.findViewById(R.id.tv_confirm);

        mTextTitle = mView.findViewById(R.id.tv_dialog_title);
        mTextDec = mView.findViewById(R.id.tv_dialog_text);

        mImage = mView.findViewById(R.id.iv_image);

        mLayoutDialogDec = mView.findViewById(R.id.ll_dialog_dec);
        mScrollView = mView.findViewById(R.id.scroll_view);

        // The title is shown only when it is non-empty; a null or empty title hides the view.
        if (!TextUtils.isEmpty(stringTitle))//标题判读是否显示
        {
            mTextTitle.setVisibility(View.VISIBLE);
            mTextTitle.setText(stringTitle);
            mTextTitle.setTextColor(titleColor);

        } else {
            mTextTitle.setVisibility(View.GONE);
        }
        // The image is shown only after setShowImage(true); imageResource is then looked up as a
        // drawable resource id.
        if (isShowDecImage)//图片判读是否显示
        {
            mImage.setVisibility(View.VISIBLE);
            mImage.setImageDrawable(ContextCompat.getDrawable(getContext(), imageResource));
        } else {
            mImage.setVisibility(View.GONE);
        }

        // Plain text wins when both it and a spannable are set. LinkMovementMethod is set only for
        // the spannable, so its clickable spans respond to taps.
        if (!TextUtils.isEmpty(stringDec)) {
            mTextDec.setText(stringDec);
        } else if (mSpannable != null) {
            mTextDec.setMovementMethod(LinkMovementMethod.getInstance());
            mTextDec.setText(mSpannable);
        }

        // Gravity is applied even when neither text nor spannable was set.
        mTextDec.setGravity(gravite);

        // A button is shown only when it is enabled and has non-empty text. With no setCancelText
        // call it stays hidden, even though isShowCancel defaults to true.
        if (isShowCancel && !TextUtils.isEmpty(cancelText))//取消键判读是否显示
        {
            mTextCancel.setVisibility(View.VISIBLE);
            mTextCancel.setText(cancelText);
            // A text color of 0 keeps the layout's color. A background color takes precedence over
            // the drawable, and with neither set the layout background is kept.
            if (cancelTextColor != 0) {
                mTextCancel.setTextColor(cancelTextColor);
            }
            if (cancelTextBgColor != 0) {
                mTextCancel.setBackgroundColor(cancelTextBgColor);
            } else if (cancelTextBgDrawable != null) {
                mTextCancel.setBackground(cancelTextBgDrawable);
            }
        } else {
            mTextCancel.setVisibility(View.GONE);
        }
        // The listener is attached whether or not the button is visible.
        if (null != mOnCancenClickListener)
            mTextCancel.setOnClickListener(mOnCancenClickListener);
        else
            mTextCancel.setOnClickListener(this);


        // The confirm button follows the same visibility, color and background rules as cancel.
        if (isShowConfirm && !TextUtils.isEmpty(confirmText))//确认键判读是否显示
        {
            mTextConfirm.setVisibility(View.VISIBLE);
            mTextConfirm.setText(confirmText);
            if (confirmTextColor != 0) {
                mTextConfirm.setTextColor(confirmTextColor);
            }
            if (confirmTextBgColor != 0) {
                mTextConfirm.setBackgroundColor(confirmTextBgColor);
            } else if (confirmTextBgDrawable != null) {
                mTextConfirm.setBackground(confirmTextBgDrawable);
            }
        } else {
            mTextConfirm.setVisibility(View.GONE);
        }

        // A custom confirm listener replaces the default dismiss, so it must call dismiss itself
        // if the dialog should close.
        if (null != mOnConfirmClickListener)
            mTextConfirm.setOnClickListener(mOnConfirmClickListener);
        else
            mTextConfirm.setOnClickListener(this);

    }


    /**
     * All setters below only store values and return this; nothing changes on screen until
     * initView runs.
     */
    public CommonDialog setTitle(String title) {
        stringTitle = title;
        return this;
    }

    public CommonDialog setTitleColor(int color) {
        titleColor = color;
        return this;
    }

    public CommonDialog setShowImage(boolean showImage) {
        isShowDecImage = showImage;
        return this;
    }


    /**
     * Takes a drawable resource id; it is used only when setShowImage(true) is also called.
     */
    public CommonDialog setImageDrawable(int image) {
        imageResource = image;
        return this;
    }

    public CommonDialog setTextDec(String textDec) {
        stringDec = textDec;
        return this;
    }

    /**
     * Used only when no plain description text is set.
     */
    public CommonDialog setSpannable(Spannable spannable) {
        mSpannable = spannable;
        return this;
    }

    public CommonDialog setCancelText(String textCancel) {
        cancelText = textCancel;
        return this;
    }

    public CommonDialog setCancelTextColor(int color) {
        cancelTextColor = color;
        return this;
    }

    public CommonDialog setCancelBgColor(int color) {
        cancelTextBgColor = color;
        return this;
    }

    public CommonDialog setCancelBgDrawable(Drawable drawable) {
        cancelTextBgDrawable = drawable;
        return this;
    }

    public CommonDialog setConfirmText(String text) {
        confirmText = text;
        return this;
    }

    public CommonDialog setConfirmTextColor(int color) {
        confirmTextColor = color;
        return this;
    }

    public CommonDialog setConfirmTextBgColor(int color) {
        confirmTextBgColor = color;
        return this;
    }

    public CommonDialog setConfirmTextBgDrawable(Drawable drawable) {
        confirmTextBgDrawable = drawable;
        return this;
    }

    public CommonDialog setTextDecGravite(int gravite) {
        this.gravite = gravite;
        return this;
    }

    public CommonDialog setOnConfirmClickListener(View.OnClickListener itemClickListener) {
        mOnConfirmClickListener = itemClickListener;
        return this;
    }

    public CommonDialog setOnCancelClickListener(View.OnClickListener itemClickListener) {
        mOnCancenClickListener = itemClickListener;
        return this;
    }

    /**
     * Passing true lets outside touches cancel the dialog and leaves the back key to the dialog's
     * normal handling.
     */
    public CommonDialog isCancel(boolean isCancel) {
        this.isCancel = isCancel;
        return this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the two button ids dismiss here; every other view id is ignored.
        if (id == R.id.tv_cancel || id == R.id.tv_confirm) {
            dismiss();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
