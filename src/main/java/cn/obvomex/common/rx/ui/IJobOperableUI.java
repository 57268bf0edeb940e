/*
 * UI callbacks a job can drive: toast, show or swap a dialog, dismiss.
 */
package cn.obvomex.common.rx.ui;

import android.app.Dialog;

public interface IJobOperableUI {

    void showToast(String msg, boolean glue);

    void showDialog(Dialog dialog, boolean override);

    void dismissDialog();
}
