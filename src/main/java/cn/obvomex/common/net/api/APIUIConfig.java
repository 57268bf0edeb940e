/*
 * Sets up the API defaults for the shared UI config. Toast is on, dialog is off, several numeric
 * codes get empty or network-failure messages, and code 3 gets an extra false flag. setDialog
 * builds a ProgressDialog and hands it to the inherited setDialog.
 */
package cn.obvomex.common.net.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import cn.obvomex.common.rx.ui.BaseUIConfig;

public class APIUIConfig extends BaseUIConfig {

    public APIUIConfig() {
        enableToast(true);
        enableDialog(false);
        mDefaultMsgReplace = false;
        setToastMsg(0, "");
        setToastMsg(1, "");
        setToastMsg(2, "");
        setToastMsg(21, "网络不可用，请检查网络连接");
        setToastMsg(22, "网络连接失败，请稍后重试");
        setToastMsg(-1, "网络连接失败，请稍后重试");
        setToastMsg(3, "网络连接失败，请稍后重试", false);

        mDefaultDialogReplace = true;
    }

    /**
     * Only the first cancelable value is used; with none given, the dialog keeps ProgressDialog's
     * default.
     */
    public APIUIConfig setDialog(Context context, String title,
                                 String msg, boolean... cancelable) {
        ProgressDialog progressDialog = createProgressDialog(context, title, msg);
        if (cancelable.length > 0) {
            progressDialog.setCancelable(cancelable[0]);
        }
        setDialog(progressDialog);

        return this;
    }

    private ProgressDialog createProgressDialog(Context context, String title, String msg) {
        // The context must be an Activity or the cast throws ClassCastException. The dialog is
        // attached to the outermost parent activity, not an embedded child.
        ProgressDialog progressDialog = new ProgressDialog(getTopParent((Activity) context));
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        return progressDialog;
    }

    private Context getTopParent(Activity activity) {
        Activity cur = activity;
        Activity parent;
        // Follows getParent() until it returns null. An activity with no parent returns itself.
        while ((parent = cur.getParent()) != null) {
            cur = parent;
        }
        return cur;
    }

}
