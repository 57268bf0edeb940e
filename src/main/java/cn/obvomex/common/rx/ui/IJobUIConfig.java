/*
 * Chainable contract for a job's UI feedback: toast switch and text per state code, plus dialog
 * switch and dialog. Trailing flags control replacing earlier values.
 */
package cn.obvomex.common.rx.ui;

import android.app.Dialog;

public interface IJobUIConfig {
    IJobUIConfig enableToast(boolean show);

    boolean isToastEnabled();

    IJobUIConfig setToastMsg(int code, String msg, boolean... replaces);

    String getToastMsg(int code);

    IJobUIConfig enableDialog(boolean show);

    boolean isDialogEnabled();

    IJobUIConfig setDialog(Dialog dialog, boolean... replaces);

    Dialog getDialog();
}
