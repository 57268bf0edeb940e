/*
 * Handles the new-package check result. The server timestamp is compared with the saved one on the
 * background handler. The outcome is stored on the panel as selectedGuid and guidChanged. Then the
 * new-emoji tip is shown or hidden on the main thread. The panel's tab-click report later saves
 * the timestamp and clears the flag.
 */
package com.valnezo.store.widget;

import android.text.TextUtils;

import com.valnezo.task.AsyncCallback;
import com.valnezo.task.TaskScheduler;
import com.valnezo.store.net.ResponseCallback;
import com.valnezo.store.model.EmojiCount;
import com.ixdetec.baseframe.util.Logger;
import com.ixdetec.bqmmsdk.image2.EmojiPreferences;

class UserInfoCallback extends ResponseCallback<EmojiCount> {
    final StorePanel panel;

    UserInfoCallback(StorePanel panel, AsyncCallback.ExecType execType) {
        super(execType);
        this.panel = panel;
    }

    @Override
    public void onData(EmojiCount count, long time) {
        TaskScheduler.backgroundHandler.post(() -> this.onUserInfo(count));
    }

    /**
     * Runs on the background handler like the panel's other state changes, so guidChanged is read
     * there by reportTabClick.
     */
    private void onUserInfo(EmojiCount count) {
        panel.selectedGuid = count.getTimestamp();
        String savedTimestamp = EmojiPreferences.getInstance().getNewEmojiTimestamp();
        panel.guidChanged = !TextUtils.equals(panel.selectedGuid, savedTimestamp);
        TaskScheduler.mainHandler.post(() -> this.updateKeyboardState());
    }

    /**
     * Skipped when the keyboard has been collected; the flag stays set on the panel.
     */
    private void updateKeyboardState() {
        DTStoreKeyboard keyboard = panel.keyboardRef.get();
        if (keyboard != null) {
            keyboard.setNewEmojiTipVisible(panel.guidChanged);
        }
    }

    /**
     * A failed check leaves guidChanged and the tip unchanged.
     */
    @Override
    public void onFailure(int code, String message) {
        Logger.log("errorcode =" + code + " " + message + " when getErrorCode");
    }
}
