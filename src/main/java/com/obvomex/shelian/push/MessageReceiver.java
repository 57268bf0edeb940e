/*
 * Receives the Tencent XG push SDK callbacks by overriding XGPushBaseReceiver. A successful
 * registration hands the device token to PushDeviceTokenPlugin. Notification clicks and
 * pass-through text messages parse their custom content JSON into CustomContent to read a landing
 * URL. A text message with a positive badge count also updates the launcher badge through
 * BadgerUtil. Tag and unregistration results are only logged, and the remaining callbacks do
 * nothing.
 */
package com.obvomex.shelian.push;

import android.content.Context;
import android.text.TextUtils;

import cn.obvomex.common.util.Dog;
import cn.obvomex.common.util.JsonUtils;

import com.obvomex.shelian.plugin.PushDeviceTokenPlugin;
import com.obvomex.shelian.utils.BadgerUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class MessageReceiver extends XGPushBaseReceiver {

    private static final String TAG = "MessageReceiver";

    // 通知展示
    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
    }

    // 通知点击回调
    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        // Only the clicked and deleted action types are handled; any other action type is ignored.
        if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            // 通知在通知栏被点击
            String customContent = message.getCustomContent();
            Dog.d(TAG, "onNotifactionClickedResult:   click" + customContent);

            // The result may be null, so every later read goes through the content != null check.
            CustomContent content = JsonUtils.fromJson(customContent, CustomContent.class);

            String landing_url = content != null ? content.getLanding_url() : null;

            if (!TextUtils.isEmpty(landing_url)) {
                // 通知本身打开DeepLinkActivity，由它取点击结果中的landing_url，此处不再跳转
            }

            Dog.d(TAG, "执行了MessageReceiver的跳转，跳转链接为：" + landing_url);
        } else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            // 通知被清除
            Dog.d(TAG, "onNotifactionClickedResult:   cancel");
        }
    }

    // 反注册回调
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // An error code of 0 counts as success here and in the other result callbacks below.
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Dog.d(TAG, text);
    }

    // 注册回调
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = message + "注册成功";
            // The token is passed on only when the error code is 0; a failed registration is only
            // logged.
            PushDeviceTokenPlugin.setDeviceToken(message.getToken());
        } else {
            text = message + "注册失败错误码：" + errorCode;
        }
        Dog.d(TAG, text);
    }

    // tag增加/减少回调
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Dog.d(TAG, text);
    }


    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Dog.d(TAG, text);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        //获取自定义key-value
        String customContent = xgPushTextMessage.getCustomContent();
        Dog.d(TAG, "onNotifactionClickedResult:   click" + customContent);

        // The same JSON shape as a clicked notification is expected, so the badge and landing_url
        // come from the same CustomContent fields.
        CustomContent content = JsonUtils.fromJson(customContent, CustomContent.class);

        String landing_url = content != null ? content.getLanding_url() : null;

        if (!TextUtils.isEmpty(landing_url)){
        }

        // The badge changes only when the JSON parsed and the badge count is greater than zero; a
        // count of 0 or less leaves it untouched.
        if (content!=null && content.getBadge()>0){
            BadgerUtil.addBadger(context,content.getBadge());
        }

        Dog.d(TAG, "执行了MessageReceiver的跳转，跳转链接为：" + landing_url);

    }

    /**
     * These results are not used, so the overrides from here down are left empty.
     */
    @Override
    public void onQueryTagsResult(Context context, int errorCode, String message, String tagName) {
    }

    @Override
    public void onDeleteAccountResult(Context context, int i, String s) {

    }

    @Override
    public void onSetAccountResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteAttributeResult(Context context, int i, String s) {

    }

    @Override
    public void onSetAttributeResult(Context context, int i, String s) {

    }
}
