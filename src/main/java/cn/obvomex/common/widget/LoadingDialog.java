/*
 * A loading dialog that cannot be cancelled and shows an optional message; its show and dismiss
 * helpers do nothing when it is already in that state.
 */
package cn.obvomex.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.obvomex.common.R;

public class LoadingDialog extends Dialog {
	private TextView mMessageView;
	/** 正在加载框显示的文字 */
	private String mLoadingMessage;

	public LoadingDialog(Context context) {
		super(context, R.style.BaseDialog);
		this.setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading_layout);
		mMessageView = (TextView) findViewById(R.id.dialog_load_message);
		// A message set before onCreate is applied once the view exists.
		if (!TextUtils.isEmpty(mLoadingMessage)) {
			mMessageView.setText(mLoadingMessage);
		}
	}

	public void setLoadingMessage(String msg) {
		// Empty messages are ignored, so the text cannot be cleared here.
		if (!TextUtils.isEmpty(msg)) {
			mLoadingMessage = msg;
			if (null != mMessageView) {
				mMessageView.setText(msg);
			}
		}
	}

	public void showLoading() {
		if (!isShowing()) {
			show();
		}
	}

	public void dissMissLoading() {
		if (isShowing()) {
			dismiss();
		}
	}

	/**
	 * Skips Dialog's default touch handling, including cancel on outside touch.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
