package com.valnezo.sdk2;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.valnezo.sdk.listener.ImageCallback;
import com.valnezo.sdk.constant.DTGender;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.sdk.visible.config.DTGifKeyboardConfigProvider;
import com.valnezo.sdk.visible.config.Theme;
import com.valnezo.sdk.widget.DTImageView;
import com.valnezo.sdk.widget.KeyboardAwareEditText;

import org.json.JSONObject;

/**
 * Public entry points. Every method delegates to SdkBridge.
 */
public class ValnezoSdk {
    /**
     * 初始化
     *
     * @param context   应用的 Application
     * @param appKey    应用的 AppKey
     * @param appSecret 应用的 AppSecret
     */
    public static void init(Context context, String appKey, String appSecret) {
        // Only the application context is kept, so passing an Activity does not retain it.
        SdkBridge.bootstrap(context, appKey, appSecret);
    }

    /**
     * 初始化配置
     */
    public static void setConfig(Theme config) {
        // Passing null restores DefaultTheme.
        SdkBridge.applyConfig(config);
    }

    /**
     * 添加图片键盘配置器
     */
    public static void setGifKeyboardConfigProvider(DTGifKeyboardConfigProvider configProvider) {
        // Passing null restores DTDefaultGifKeyboardConfigProvider.
        SdkBridge.applyGifProvider(configProvider);
    }

    /**
     * 设置用户信息
     *
     * @param userId   第三方用户Id
     * @param userName 第三方用户昵称
     * @param gender   性别
     * @param faceUrl  头像url
     * @param phone    手机号
     * @param email    邮箱
     * @param extra    扩展数据
     */
    public static void setUser(String userId, String userName,
                               DTGender gender, String faceUrl, String phone,
                               String email, JSONObject extra) {
        SdkBridge.applyUser(userId, userName, gender, faceUrl, phone, email, extra);
    }

    public static void reset() {
        SdkBridge.resetSdk();
    }

    /**
     * @param activity 输入框所在的Activity
     */
    public static void registerActivity(Activity activity) {
        // Registers a GifSearchPopup as the page for this activity.
        SdkBridge.bindActivity(activity);
    }

    /**
     * 联想输入和表情包跳转
     *
     * @param container 弹窗依附的容器
     * @param editText  输入框
     */
    public static void attachView(View container, KeyboardAwareEditText editText) {
        // The container's context must be the Activity itself, because it is cast directly.
        SdkBridge.attachWidget(container, editText);
    }

    /**
     * Note the order: height comes before width.
     */
    public static void showImage(String url, String hash, DTImageView imageView, int height, int width, DTOutcomeListener listener) {
        SdkBridge.displayImage(url, hash, imageView, height, width, listener);
    }

    /**
     * 获取图片回调
     *
     * @param imageCallback 回调
     */
    public static void setListener(ImageCallback imageCallback) {
        SdkBridge.applyListener(imageCallback);
    }
}
