/*
 * Compound input row for an SMS verification code: an edit field, a delete icon bound to it and a
 * countdown send button, inflated into this layout when the view finishes inflating. Text edits,
 * focus changes, send clicks and the button's countdown events are all forwarded to one optional
 * LoginPhoneVerifyCodeListener, and each call is skipped while none is set. The delete icon shows
 * only while the field has focus and holds text. Child views exist only after onFinishInflate, so
 * the accessors and focus helpers must not be used before it runs.
 */
package cn.obvomex.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.obvomex.common.R;

/**
 * 手机验证码
 */
public class PhoneVerifyCodeView extends LinearLayout {

    private EditText mEditText;
    /**
     * 删除图标
     */
    private DelImageView mImageView;
    /**
     * 获取短信验证码
     */
    private RegistCodeButton mRegistCodeButton;
    /**
     * Optional and may be set before or after inflation, because every callback reads it at event
     * time.
     */
    private LoginPhoneVerifyCodeListener mVerifyCodeListener;

    public void setPhoneVerifyCodeListener(LoginPhoneVerifyCodeListener listener) {
        this.mVerifyCodeListener = listener;
    }


    public PhoneVerifyCodeView(Context context) {
        this(context, null);
    }

    public PhoneVerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneVerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the view is inflated from XML; a view created only in code never reaches
        // this, and its child fields stay null.
        super.onFinishInflate();

        // Inflates with this as the parent, so the layout's children are attached inside this
        // LinearLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.phone_verify_code, this);
        mEditText = view.findViewById(R.id.edt_verify_code);
        mImageView = view.findViewById(R.id.img_delete_phone_verycode);
        mRegistCodeButton = view.findViewById(R.id.get_phone_chek_code);

        // Binds the delete icon to the field it clears.
        mImageView.setOperEditText(mEditText);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mVerifyCodeListener != null) {
                    mVerifyCodeListener.phoneVerifyCodeAfterTextChanges(s);
                }
            }
        });

        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mVerifyCodeListener != null) {
                    mVerifyCodeListener.phoneVerifyCodeOnFocusChange(hasFocus);
                }
                // Decided only when focus changes, so typing into an empty focused field does not
                // show the icon from here.
                if (hasFocus && !TextUtils.isEmpty(mEditText.getText())) {
                    mImageView.setVisibility(View.VISIBLE);
                } else {
                    Log.d("mEditText", "onFocusChange:   1");
                    mImageView.setVisibility(View.INVISIBLE);
                }
            }
        });


        mRegistCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVerifyCodeListener != null) {
                    mVerifyCodeListener.phoneVerifyCodesend();
                }
            }
        });


        // Relays the button's frequency value unchanged; the button sends its twenty-second notice
        // and its finish notice as separate calls.
        mRegistCodeButton.setCountDownListener(new RegistCodeButton.CountDownListener() {
            @Override
            public void countDownFinished(int frequency) {
                if (mVerifyCodeListener != null) {
                    mVerifyCodeListener.phoneVerifyCodeUpdateFinish(frequency);
                }
            }

            @Override
            public void countDownTwentyFinished(int frequency) {
                if (mVerifyCodeListener != null) {
                    mVerifyCodeListener.phoneVerifyCodeUpdateTwenty(frequency);
                }
            }
        });


    }

    public void setPhoneVerifyCodeText(String phoneVerifyCodeText) {
        mEditText.setText(phoneVerifyCodeText);
    }

    /**
     * 返回短信验证码
     */
    public String getPhoneVerifyCodeText() {
        // Trims surrounding whitespace, so " 1234 " yields "1234" while the field itself keeps the
        // spaces.
        return mEditText.getText().toString().trim();
    }


    /**
     * 获取短信验证码的editText
     *
     * @return
     */
    public EditText getEditTextCheckCode() {
        return mEditText;
    }

    /**
     * 获取短信验证码的button
     */
    public RegistCodeButton getRegistCodeButton() {
        return mRegistCodeButton;
    }


    /**
     * 输入验证码的焦点
     */
    public void requestEtPhoneCheckCodeFocus() {
        mEditText.requestFocus();
        // Switches the field to numeric input while it takes focus, then asks the input method to
        // show the keyboard for it.
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputMethodManager inputManager = (InputMethodManager) mEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(mEditText, 0);
            inputManager.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * 移除输入验证码的焦点
     */
    public void clearEtphoneCheckCodeFocus() {
        mEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) mEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the field's window token, so the keyboard attached to this window is the one
            // hidden.
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /**
     * Implemented by the host screen; the last two methods receive the frequency value set on the
     * button through RegistCodeButton.setFrequency.
     */
    public interface LoginPhoneVerifyCodeListener {
        /**
         * 输入验证码的文本
         *
         * @param s
         */
        void phoneVerifyCodeAfterTextChanges(Editable s);

        /**
         * 输入验证码的焦点
         *
         * @param hasFocus
         */
        void phoneVerifyCodeOnFocusChange(boolean hasFocus);

        /**
         * 发送验证码事件
         */
        void phoneVerifyCodesend();

        /**
         * 倒计时的终态或者终止
         *
         * @param frequency
         */
        void phoneVerifyCodeUpdateFinish(int frequency);

        /**
         * 倒计时20秒终止
         *
         * @param frequency
         */
        void phoneVerifyCodeUpdateTwenty(int frequency);

    }


}
