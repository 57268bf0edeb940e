package com.valnezo.store;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk2.ValnezoSdk;
import com.valnezo.sdk.constant.DTGender;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.sdk.visible.config.DTGifKeyboardConfigProvider;
import com.valnezo.sdk.widget.DTImageView;
import com.valnezo.store.recommend.DelayedAction;
import com.valnezo.store.visible.callback.CollectionExistsCallback;
import com.valnezo.store.visible.config.DTStoreCollectionManagerConfigProvider;
import com.valnezo.store.visible.messaging.DTStoreSendMessageListener;
import com.valnezo.store.visible.ui.DTStoreUnicodeEmojiDrawableProvider;
import com.valnezo.store.visible.ui.DTStoreUnicodeEmojiTabIconProvider;
import com.valnezo.store.widget.DTStoreEditView;
import com.valnezo.store.widget.DTStoreKeyboard;
import com.ixdetec.bqmmsdk.emoji.EmojiCodePoints;
import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;

import org.json.JSONObject;

/**
 * Global Valnezo interface.
 */
public class ValnezoStore {

    /**
     * Current version.
     */
    public static final String VERSION = "3.2.6";

    /**
     * Set all configuration.
     *
     * @param context current context.
     * @param appId   app id.
     * @param appKey  app key.
     */
    public static void initConfig(Context context, String appId, String appKey) {
        StoreFacade.init(context, appId, appKey);
    }

    /**
     * Set the user info.
     *
     * @param userId      your sdk user id.
     * @param nickname    your sdk user's nickname.
     * @param gender      your sdk user's gender.
     * @param avatar      your sdk user's avatar.
     * @param city        your sdk user's city.
     * @param country     your sdk user's country.
     * @param extraConfig your sdk user's extraConfig.
     */
    public static void setUserInfo(String userId, String nickname, DTGender gender, String avatar, String city,
                                   String country, JSONObject extraConfig) {
        ValnezoSdk.setUser(userId, nickname, gender, avatar, null, null, extraConfig);
        StoreFacade.reset();
    }

    public static void load() {
        StoreFacade.reset();
    }

    public static void destroy() {
        StoreFacade.release();
    }

    /**
     * Set the send result listener.
     *
     * @param listener the send result listener.
     */
    public static void setSendMessageListener(DTStoreSendMessageListener listener) {
        StoreFacade.setSendListener(listener);
    }

    /**
     * Load and show image file into specified image view.
     *
     * @param view              the ImageView to load image into.
     * @param localOrUrl        url or local file path.
     * @param suffixDescription file's suffex description.
     * @param width             view width.
     * @param height            view height.
     */
    public static void loadImageInto(DTImageView view, String localOrUrl, String suffixDescription, int width,
                                     int height) {
        ValnezoSdk.showImage(localOrUrl, suffixDescription, view, height, width, null);
    }

    /**
     * Show the Valnezo popup window.
     *
     * @param activity the current activity.
     */
    public static void showValnezoPopup(Activity activity) {
        ValnezoSdk.registerActivity(activity);
        DTStoreEditView editView = MelinkSdkHolder.getInstance().getEditView();
        if (editView != null) {
            editView.clearFocus();
        }
    }

    /**
     * Set the editView and the view above the search popup.
     *
     * @param view     the view above the search popup.
     * @param editView the editView.
     */
    public static void setupSearchPopupAboveView(View view, DTStoreEditView editView) {
        ValnezoSdk.attachView(view, editView);
    }

    /**
     * Bind a keyboard instance.
     *
     * @param keyboard the keyboard.
     */
    public static void setKeyboard(DTStoreKeyboard keyboard) {
        StoreFacade.bindKeyboard(keyboard);
    }

    /**
     * Bind a edit text instance.
     *
     * @param editText the edit text.
     */
    public static void setEditText(DTStoreEditView editText) {
        StoreFacade.bindEditView(editText);
    }

    /**
     * Set unicode emoji drawable provider
     *
     * @param provider drawable provider
     */
    public static void setUnicodeEmojiDrawableProvider(DTStoreUnicodeEmojiDrawableProvider provider) {
        MelinkSdkHolder.getInstance().setDownloadListener(new EmojiDrawableAdapter(provider));
    }

    /**
     * Set unicode emoji set
     *
     * @param set emoji set
     */
    public static void setUnicodeEmojiSet(Object[] set) {
        EmojiCodePoints.setCodePoints(set);
    }

    /**
     * Set unicode emoji tab icon provider
     *
     * @param provider tab icon provider
     */
    public static void setUnicodeEmojiTabIconProvider(DTStoreUnicodeEmojiTabIconProvider provider) {
        MelinkSdkHolder.getInstance().setUiListener(new EmojiTabIconAdapter(provider));
    }

    /**
     * Set the gif keyboard configuration.
     *
     * @param configProvider the configuration.
     */
    public static void setGifKeyboardConfigProvider(DTGifKeyboardConfigProvider configProvider) {
        StoreFacade.setGifConfig(configProvider);
    }

    /**
     * Set the gif and sticker collection manager configuration.
     *
     * @param configProvider the configuration.
     */
    public static void setCollectionManagerConfigProvider(DTStoreCollectionManagerConfigProvider configProvider) {
        StoreFacade.setConfigProvider(configProvider);
    }

    /**
     * Enable light status bar
     *
     * @param enable enable or not
     */
    public static void setEnableLightStatusBar(boolean enable) {
        DTGifKeyboard.setEnableLightStatusBar(enable);
    }

    /**
     * Judge the given sticker has been collected.
     *
     * @param packKey  the sticker id.
     * @param callback the callback.
     */
    public static void collectionHasSticker(String packKey, CollectionExistsCallback callback) {
        StoreFacade.checkCollectionExists(DelayedAction.CollectionType.STICKER, packKey, callback);
    }

    /**
     * Collect the sticker.
     *
     * @param packKey  the sticker id.
     * @param callback the callback.
     */
    public static void collectSticker(String packKey, DTOutcomeListener callback) {
        StoreFacade.fetchCollection(DelayedAction.CollectionType.STICKER, packKey, callback);
    }

    /**
     * Judge the given gif has been collected.
     *
     * @param url      the gif.
     * @param callback the callback.
     */
    public static void collectionHasGif(String url, CollectionExistsCallback callback) {
        StoreFacade.checkCollectionExists(DelayedAction.CollectionType.GIF, url, callback);
    }

    /**
     * Collect the gif.
     *
     * @param url      the gif.
     * @param callback the callback.
     */
    public static void collectGif(String url, DTOutcomeListener callback) {
        StoreFacade.fetchCollection(DelayedAction.CollectionType.GIF, url, callback);
    }

    /**
     * Remove the sticker from collection.
     *
     * @param packKey  the sticker id.
     * @param callback the callback.
     */
    public static void removeCollectedSticker(String packKey, DTOutcomeListener callback) {
        StoreFacade.fetchCollections(DelayedAction.CollectionType.STICKER, packKey, callback);
    }

    /**
     * Remove the gif from collection.
     *
     * @param id       the gif.
     * @param callback the callback.
     */
    public static void removeCollectedGif(String id, DTOutcomeListener callback) {
        StoreFacade.fetchCollections(DelayedAction.CollectionType.GIF, id, callback);
    }
}
