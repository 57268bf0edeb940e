/*
 * Holds the UI settings for one job: whether to show a toast, the toast text for each state code,
 * a replace flag per code, and whether and which dialog to show. Codes are the int constants
 * START, CANCEL, SUCCESS and FAIL, used as keys in SparseArrays. Setters return this so calls can
 * be chained.
 */
package cn.obvomex.common.rx.ui;

import android.app.Dialog;
import android.util.SparseArray;

public class BaseUIConfig implements IJobUIConfig {

    //*********************4大状态：开始、过程中取消、成功、失败*****************************
    public static final int START = 0;//开始
    public static final int CANCEL = 1;//过程中取消
    public static final int SUCCESS = 2;//成功
    public static final int FAIL = 3;//失败

    private boolean mShowMsg;
    /**
     * Message per state code; a second put for the same code overwrites the first.
     */
    private SparseArray<String> mCodeMsg = new SparseArray<>();
    /**
     * Replace flag per code, filled from mDefaultMsgReplace when the caller passes no flag.
     */
    private SparseArray<Boolean> mMsgReplace = new SparseArray<>();
    protected boolean mDefaultMsgReplace = false;

    private boolean mShowDialog;
    private Dialog mDialog;
    protected boolean mDefaultDialogReplace = true;

    @Override
    public BaseUIConfig enableToast(boolean show) {
        mShowMsg = show;
        return this;
    }

    @Override
    public boolean isToastEnabled() {
        return mShowMsg;
    }

    /**
     * @param code     任务状态
     * @param msg      消息内容
     * @param replaces 是否覆盖之前设置过的msg，不传时使用默认值
     */
    @Override
    public BaseUIConfig setToastMsg(int code, String msg, boolean... replaces) {
        mCodeMsg.put(code, msg);
        // Only the first varargs flag is used, and any further flags are ignored.
        if (replaces.length == 0) {
            mMsgReplace.put(code, mDefaultMsgReplace);
        } else {
            mMsgReplace.put(code, replaces[0]);
        }
        return this;
    }

    @Override
    public String getToastMsg(int code) {
        // Returns null for a code that was never set.
        return mCodeMsg.get(code);
    }


    @Override
    public BaseUIConfig enableDialog(boolean show) {
        mShowDialog = show;
        return this;
    }

    @Override
    public boolean isDialogEnabled() {
        return mShowDialog;
    }

    @Override
    public BaseUIConfig setDialog(Dialog dialog, boolean... replaces) {
        // Unlike toast messages, this flag changes the class-wide default instead of being stored
        // for this dialog.
        if (replaces.length > 0) {
            mDefaultDialogReplace = replaces[0];
        }

        // Setting a dialog also turns dialog display on, overriding an earlier
        // enableDialog(false).
        mShowDialog = true;
        mDialog = dialog;
        return this;
    }

    @Override
    public Dialog getDialog() {
        return mDialog;
    }
}
