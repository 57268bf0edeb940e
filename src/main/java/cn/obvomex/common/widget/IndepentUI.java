/*
 * Lets registered jobs show dialogs and toasts through one object, which holds the context weakly
 * for toasts. While a dialog is showing, a dialog that is not forced is dropped and counted. Each
 * dismissDialog call first pays off one count before it really dismisses.
 */
package cn.obvomex.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import cn.obvomex.common.rx.ui.IJobOperableUI;
import cn.obvomex.common.rx.ui.IVisibleJob;
import cn.obvomex.common.util.StringUtils;

import java.lang.ref.WeakReference;

public class IndepentUI implements IJobOperableUI {

	private WeakReference<Context> mContextWeakReference;

	public IndepentUI(Context context) {
		mContextWeakReference = new WeakReference<Context>(context);
	}

	/**
	 * 最新dialog 显示次数
	 */
	private int mDialogShowCount = 0;

	/**
	 * 注册Job，使其可以通过此UI显示对话框和Toast
	 *
	 * @param job
	 */
	public void registerJob(IVisibleJob job) {
		if (job == null)
			return;
		job.registerUI(this);
	}

	/**
	 * Clearing the count keeps a later dismissDialog from being swallowed.
	 */
	public void onDestroy() {
		mDialogShowCount = 0;
		if (mLastDialog != null)
			mLastDialog.dismiss();
	}

	private Dialog mLastDialog;

	/**
	 * 显示对话框 如果已有对话框正在显示且不是强行显示，只记录次数；如果要强行显示，就关闭之前的并直接展示
	 *
	 * @param dialog
	 * @param forceShowRightNow 强行显示
	 */
	@Override
	public void showDialog(Dialog dialog, boolean forceShowRightNow) {
		if (dialog == null)
			return;

		boolean dialogLastIsShown = mLastDialog != null && mLastDialog.isShowing();
		if (dialogLastIsShown) {
			if (forceShowRightNow) {
				mDialogShowCount = 0;
				mLastDialog.dismiss();// 如果立即显示
			} else {
				// If the first call shows a dialog and two more follow unforced, the count is 2,
				// so only the third dismissDialog closes it.
				mDialogShowCount++;// 不是立即显示
				return;
			}
		}
		dialog.show();
		mLastDialog = dialog;
	}

	private MyToast mToast, mLastToast;

	/**
	 * 显示Toast
	 *
	 * @param msg
	 * @param replaceIfShown 如果正在显示Toast 是否取消之前的Toast
	 */
	@Override
	public void showToast(String msg, boolean replaceIfShown) {
		if (StringUtils.isEmpty(msg))
			return;
		if (mContextWeakReference.get() == null)
			return;
		mToast = MyToast.makeText(mContextWeakReference.get(), msg, Toast.LENGTH_SHORT);

		// The previous toast is cancelled whether or not it is still visible.
		if (replaceIfShown && mLastToast != null)
			mLastToast.cancel();
		mToast.show();
		mLastToast = mToast;
	}

	/**
	 * 隐藏对话框
	 */
	@Override
	public void dismissDialog() {
		if (mDialogShowCount != 0) {
			mDialogShowCount--;
			return;
		}
		if (mLastDialog != null && mLastDialog.isShowing())
			mLastDialog.dismiss();
	}
}
