/*
 * bootstrap fills DTGifKeyboard's context, keys, config and request queue, runs its one-time
 * initialize, then loads the promotion config and device info. The other methods swap display
 * settings, hand user changes to the singleton's background queue and manage the popups kept per
 * activity.
 */
package com.valnezo.sdk2;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.valnezo.sdk.AppInfo;
import com.valnezo.ads.core.PlatformApi;
import com.valnezo.sdk.listener.ImageCallback;
import com.valnezo.sdk.constant.DTGender;
import com.valnezo.sdk.image3.GifViewLoader;
import com.valnezo.sdk.image3.Page;
import com.valnezo.sdk.e.popup.AssociationPopup;
import com.valnezo.sdk.e.popup.GifSearchPopup;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.sdk.visible.config.DTDefaultGifKeyboardConfigProvider;
import com.valnezo.sdk.visible.config.DTGifKeyboardConfigProvider;
import com.valnezo.sdk.visible.config.DefaultTheme;
import com.valnezo.sdk.visible.config.Theme;
import com.valnezo.sdk.widget.DTImageView;
import com.valnezo.sdk.widget.KeyboardAwareEditText;
import com.valnezo.thirdparty.AdManager;

import org.json.JSONObject;

/**
 * Static bridge from the public ValnezoSdk API to the DTGifKeyboard singleton.
 */
abstract class SdkBridge {

    static void bootstrap(Context appContext, String appKey, String appSecret) {
        // Keeping the application context means no caller Activity is held, whatever Context is
        // passed.
        DTGifKeyboard.INSTANCE.context = appContext.getApplicationContext();
        DTGifKeyboard.appKey = appKey;
        DTGifKeyboard.appSecret = appSecret;
        DTGifKeyboard.INSTANCE.config = new AppInfo(appKey, appSecret);
        // Each call replaces config and queue, even on a repeat init.
        DTGifKeyboard.INSTANCE.requestQueue = new PlatformApi(DTGifKeyboard.INSTANCE.config);
        // initialize runs only once per process, so a second init neither reloads the library nor
        // re-creates the caches.
        if (!DTGifKeyboard.INSTANCE.initialized) {
            DTGifKeyboard.INSTANCE.initialize();
        }
        PromotionApi.loadConfig(appContext, appKey, appSecret);
        //广告SDK初始化
        AdManager.collectDeviceInfo(DTGifKeyboard.INSTANCE.context);
    }

    static void applyConfig(Theme config) {
        // null restores the default theme instead of storing null.
        if (config != null) {
            DTGifKeyboard.INSTANCE.gifConfig = config;
        } else {
            DTGifKeyboard.INSTANCE.gifConfig = new DefaultTheme();
        }
    }

    static void applyGifProvider(DTGifKeyboardConfigProvider configProvider) {
        // Same null rule as applyConfig, with the default provider.
        if (configProvider != null) {
            DTGifKeyboard.INSTANCE.gifKeyboardConfigProvider = configProvider;
        } else {
            DTGifKeyboard.INSTANCE.gifKeyboardConfigProvider = new DTDefaultGifKeyboardConfigProvider();
        }
    }

    static void applyUser(String userId, String userName,
                          DTGender gender, String faceUrl, String phone, String email, JSONObject extra) {
        // Returns at once; the user is applied later on the background task.
        DTGifKeyboard.INSTANCE.setUserInfo(userId, userName, gender, faceUrl, phone, email, extra);
    }

    static void resetSdk() {

        DTGifKeyboard.resetState();
    }

    static void bindActivity(Activity activity) {
        // Registers a new GifSearchPopup on every call; how repeat registrations for one activity
        // are handled is up to ActivityRegistry.
        DTGifKeyboard.addActivityListener(new GifSearchPopup(activity));
    }

    static void attachWidget(View container, KeyboardAwareEditText editText) {
        // container must sit in an Activity context, since the cast throws otherwise.
        Activity activity = (Activity) container.getContext();

        Page page = DTGifKeyboard.findActivityListener(activity);

        AssociationPopup popup = null;

        // Example: an activity whose registered page is not an AssociationPopup gets nothing
        // attached; one with no page gets a new AssociationPopup, registered and then attached.
        if (page != null) {
            if (page instanceof AssociationPopup) {
                popup = (AssociationPopup) page;
            }
        } else {
            popup = new AssociationPopup(activity);
            DTGifKeyboard.addActivityListener(popup);
        }

        if (popup != null) {
            popup.attach(container, editText);
        }
    }

    static void displayImage(String url, String hash, DTImageView image,
                             int height, int width,
                             DTOutcomeListener listener) {
        GifViewLoader.showGif(url, hash, image, height, width, listener);
    }

    static void applyListener(ImageCallback imageCallback) {
        // Replaces any earlier listener; null stops image delivery in onGifSent.
        DTGifKeyboard.setCallback(imageCallback);
    }

}
