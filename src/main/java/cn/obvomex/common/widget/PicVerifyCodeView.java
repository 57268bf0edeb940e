/*
 * Compound input row for a picture verification code. Each constructor adds the inflated row at
 * full width and 44 dp high, then looks up the edit field, the delete button and the image views
 * and keeps them in a holder. setPicVerifyCodeViewUi sets the hint, binds the delete button to the
 * field and forwards text and focus changes to an optional listener. It shows the delete button
 * only when the field gains focus with text in it. The verification image view is exposed so
 * callers can load the code picture.
 */
package cn.obvomex.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.obvomex.common.R;

public class PicVerifyCodeView extends LinearLayout {

    private static final String TAG = "CustomPicVerifyCodeView";

    private PicVerifyCodeHolder mHolder;

    private int source;

    private Context mContext;

    public PicVerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The 44 dp height is converted with the device density, e.g. 44 × 3.0 + 0.5 = 132.5,
        // truncated to 132 px.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 44));
        addView(View.inflate(context, R.layout.pic_verifycode_view, null), layoutParams);

        initView();
    }

    public PicVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 44));
        addView(View.inflate(context, R.layout.pic_verifycode_view, null), layoutParams);

        initView();
    }

    public PicVerifyCodeView(Context context) {
        super(context);
        mContext = context;
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 44));
        addView(View.inflate(context, R.layout.pic_verifycode_view, null), layoutParams);

        initView();
    }

    /**
     * Must run after the row is added, because findViewById searches this view's children.
     */
    private void initView() {
        mHolder = new PicVerifyCodeHolder();
        //请输入右图验证码
        mHolder.editText = findViewById(R.id.check_code_input_identifying);
        //清除文本
        mHolder.deleteButton = findViewById(R.id.img_delete_check_code_identifying);
        //验证码图片
        mHolder.verifiedImage = findViewById(R.id.img_verified_identifying);
        //换一张
        mHolder.refreshImage = findViewById(R.id.get_img_check_again_identifying);

        setPicVerifyCodeViewUi();
    }

    /**
     * 初始化图形验证码
     */
    public void setPicVerifyCodeViewUi() {
        mHolder.editText.setHint(mContext.getString(R.string.picture_code_hint));

        mHolder.deleteButton.setOperEditText(mHolder.editText);
        mHolder.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mLoginPhonePicVerifyCodeListener != null) {
                    mLoginPhonePicVerifyCodeListener.phonePicVerifyCodeAfterTextChanged(editable);
                }
            }
        });
        mHolder.editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mLoginPhonePicVerifyCodeListener != null) {
                    mLoginPhonePicVerifyCodeListener.phonePicVerifyCodeOnFocusChange(hasFocus);
                }
                // Checked only on focus change: the field must be focused and non-empty for the
                // delete button to show.
                if (hasFocus && !TextUtils.isEmpty(mHolder.editText.getText())) {
                    mHolder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    mHolder.deleteButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * May stay null; both callbacks check it at event time.
     */
    private LoginPhonePicVerifyCodeListener mLoginPhonePicVerifyCodeListener;

    public void setLoginPhonePicVerifyCodeListener(LoginPhonePicVerifyCodeListener listener) {
        mLoginPhonePicVerifyCodeListener = listener;
    }

    public interface LoginPhonePicVerifyCodeListener {
        void phonePicVerifyCodeAfterTextChanged(Editable s);

        void phonePicVerifyCodeOnFocusChange(boolean hasFocus);
    }

    public void setPicVerifyCodeText(String picVerifyCodeText) {
        mHolder.editText.setText(picVerifyCodeText);
    }

    /**
     * 图形验证码
     *
     * @return
     */
    public String getPicVerifyCodeText() {
        // Trims surrounding whitespace before returning, so the field's own text is left as typed.
        return mHolder.editText.getText().toString().trim();
    }

    public EditText getEtPicCheckCode() {
        return mHolder.editText;
    }

    public ImageView getIvPicCheckCode() {
        return mHolder.verifiedImage;
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 13 dp at density 1.5
        // gives 19.5 + 0.5 = 20 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Holds the child views found once in initView so later calls reuse them without looking them
     * up again.
     */
    private class PicVerifyCodeHolder {

        private ImageView placeholderImage;
        private EditText editText;
        private DelImageView deleteButton;

        private ImageView verifiedImage;
        private ImageView refreshImage;

    }
}
