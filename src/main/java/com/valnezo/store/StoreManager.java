/*
 * Holds the store's process-wide state in one static instance and serializes work onto the
 * background looper from TaskScheduler. Public entry points wrap each request in a Runnable and
 * send it as a MSG_RUN_TASK message. handleMessage sets up the event tracker, creates the
 * DelayedAction cache if it is null, then runs the task, so tasks can read instance.dataCache
 * without a null check. init must run first: it stores the context, configures the SDKs and
 * themes, and builds the static cache and collectionManager. The with* helpers hand a resource to
 * a callback, either at once on the background looper or by posting to it.
 */
package com.valnezo.store;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valnezo.sdk.event.EventUploader;
import com.valnezo.data.JsonObjectWriter;
import com.valnezo.task.TaskScheduler;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk2.ValnezoSdk;
import com.valnezo.sdk.listener.ImageCallback;
import com.valnezo.sdk.image2.ResourceCallback;
import com.valnezo.sdk.image3.Page;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.sdk.widget.DTImageView;
import com.valnezo.store.emojipreview.SelectableIconView;
import com.valnezo.store.keyboard.overlay.EditViewManager;
import com.valnezo.store.net.OpenIdAuthHandler;
import com.valnezo.store.recommend.DelayedAction;
import com.valnezo.store.recommend.ColorResources;
import com.valnezo.store.recommend.EmojiPackageStore;
import com.valnezo.store.recommend.ResourceIds;
import com.valnezo.store.theme.DownloadButtonColors;
import com.valnezo.store.theme.TabColors;
import com.valnezo.store.visible.callback.CollectionExistsCallback;
import com.valnezo.store.visible.config.DTStoreCollectionManagerConfigProvider;
import com.valnezo.store.visible.config.DTStoreDefaultCollectionManagerConfigProvider;
import com.valnezo.store.visible.messaging.DTStoreSendMessageListener;
import com.valnezo.store.widget.DTStoreEditView;
import com.valnezo.store.widget.DTStoreKeyboard;
import com.valnezo.store.widget.WidgetDelegateBinder;
import com.valnezo.store.widget2.DownloadProgressView;
import com.ixdetec.bqmmsdk.cache.EmojiCallback;
import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;
import com.ixdetec.bqmmsdk.analytics.EventTracker;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

public class StoreManager implements Handler.Callback {
    /**
     * Created when the class loads. Building it also creates the handler, so
     * TaskScheduler.backgroundHandler must already exist the first time StoreManager is used.
     */
    static final StoreManager instance = new StoreManager();

    /**
     * Starts as the default provider; StoreFacade.setConfigProvider replaces it.
     */
    static DTStoreCollectionManagerConfigProvider configProvider = new DTStoreDefaultCollectionManagerConfigProvider();

    /**
     * Must run before other store calls. It sets instance.context, which the lazily built
     * DelayedAction and EmojiPackageStore and the emoji SDK init receive, and it creates cache and
     * collectionManager.
     */
    static void init(Context p, String dtAppId, String dtSecret) {
        instance.context = p;
        ResourceIds.init(p);
        ColorResources.init(p);

        ValnezoSdk.init(p, dtAppId, dtSecret);

        EventTracker.INSTANCE.setKey(new EventUploader.UploadKey(dtAppId, dtSecret));

        DTImageView.setTheme(new DefaultStoreStyleConfig());
        ValnezoSdk.setConfig(new TitleBarConfig(p));
        DownloadProgressView.setColorProvider(new DownloadButtonColors());
        SelectableIconView.setPalette(new TabColors());

        MelinkSdkHolder.getInstance().init(instance.context, DTGifKeyboard.appKey, DTGifKeyboard.appSecret);
        MelinkSdkHolder.getInstance().setCallback(instance.bqmmListener);

        ValnezoSdk.setListener(instance.imageListener);

        // Until init runs, these two statics are null and getCache returns null.
        cache = new SignedApiClient(DTGifKeyboard.getRequestQueue());
        collectionManager = new OpenIdAuthHandler(DTGifKeyboard.getRequestQueue());
    }


    /**
     * Starts a new collection manager for the current user, on the store's background thread after
     * the setUser that setUserInfo queued: the former user's collection list and its queued
     * collection requests stay with the old one and answer no later call, and the new one loads
     * the current user's collection (its stored copy when it is that user's, then the server's).
     */
    static void prepare() {
        // This is posted as a Runnable, so the handler runs it directly and handleMessage, with
        // its event tracker setup, is skipped for it.
        instance.handler.post(() -> instance.dataCache = new DelayedAction(instance.context));
    }

    private Context context;

    private final ImageCallback imageListener = new ImageSendForwarder(this);

    private final EmojiCallback bqmmListener = new MelinkListenerAdapter(this);

    private EmojiPackageStore resourceStore;

    /**
     * Set by bindEditView and never cleared here. While it is false, binding a keyboard does not
     * initialize the emoji provider.
     */
    private boolean editViewAttached = false;

    static void setSendListener(DTStoreSendMessageListener p) {
        instance.sendListener = p;
    }

    public static Context getContext() {
        return instance.context;
    }

    /**
     * ImageSendForwarder reads this for each image; release sets it to null.
     */
    DTStoreSendMessageListener sendListener;

    private static SignedApiClient cache;

    public static SignedApiClient getCache() {
        return cache;
    }

    private static OpenIdAuthHandler collectionManager;

    public static DTStoreCollectionManagerConfigProvider getConfigProvider() {
        return configProvider;
    }

    /**
     * Runs the callback at once when already on the background looper, otherwise posts it there,
     * so the manager is handed out only on that thread.
     */
    public static void withCollectionManager(ResourceCallback<OpenIdAuthHandler> i) {
        if (Looper.myLooper() == TaskScheduler.backgroundHandler.getLooper()) {
            i.useResource(collectionManager);
        } else {
            TaskScheduler.backgroundHandler.post(() -> useCollectionManager(i));
        }
    }

    private static void useCollectionManager(ResourceCallback i) {
        i.useResource(collectionManager);
    }

    public static void withResourceStore(ResourceCallback<EmojiPackageStore> p) {
        Runnable w = () -> useResourceStore(p);
        if (Looper.myLooper() == TaskScheduler.backgroundHandler.getLooper()) {
            w.run();
        } else {
            TaskScheduler.backgroundHandler.post(w);
        }
    }

    /**
     * The store is created on first use, on the background thread, and reused after that.
     */
    private static void useResourceStore(ResourceCallback p) {
        if (instance.resourceStore == null) {
            instance.resourceStore = new EmojiPackageStore(instance.context);
        }
        p.useResource(instance.resourceStore);
    }


    DelayedAction dataCache;

    public static void withDataCache(ResourceCallback<DelayedAction> p) {
        Runnable w = () -> useDataCache(p);
        if (Looper.myLooper() == TaskScheduler.backgroundHandler.getLooper()) {
            w.run();
        } else {
            TaskScheduler.backgroundHandler.post(w);
        }
    }

    /**
     * Creates the cache on first use if neither prepare nor a handled message has made one yet.
     */
    private static void useDataCache(ResourceCallback p) {
        if (instance.dataCache == null) {
            instance.dataCache = new DelayedAction(instance.context);
        }
        p.useResource(instance.dataCache);
    }

    public static DTStoreSendMessageListener getSendListener() {
        return instance.sendListener;
    }

    /**
     * Message codes for handleMessage. Any other code is still consumed, running only the shared
     * setup.
     */
    private static final int MSG_RELEASE_STORE = 201;
    private static final int MSG_RUN_TASK = 202;

    static void resetStore() {
        instance.handler.obtainMessage(MSG_RELEASE_STORE).sendToTarget();
    }

    static void bindKeyboard(DTStoreKeyboard k) {
        // The view's context must be an Activity, or this cast throws ClassCastException.
        final Activity context = (Activity) k.getContext();
        Page acc = DTGifKeyboard.findActivityListener(context);
        EditViewManager dtah = null;
        // There are three cases. With no listener yet, a new EditViewManager is created and
        // registered. An existing EditViewManager is reused. Any other listener type leaves dtah
        // null, and no delegate is set.
        if (acc != null) {
            if (acc instanceof EditViewManager) {
                dtah = (EditViewManager) acc;
            }
        } else {
            dtah = new EditViewManager(context);
            DTGifKeyboard.addActivityListener(dtah);
        }
        if (dtah != null) {
            WidgetDelegateBinder.setKeyboardDelegate(k, dtah);
        }
        refreshKeyboard();
    }

    static void bindEditView(DTStoreEditView k) {
        MelinkSdkHolder.getInstance().setEditView(k);
        instance.editViewAttached = true;
        final Activity context = (Activity) k.getContext();
        Page acc = DTGifKeyboard.findActivityListener(context);
        EditViewManager dtah = null;
        if (acc != null) {
            if (acc instanceof EditViewManager) {
                dtah = (EditViewManager) acc;
            }
        } else {
            dtah = new EditViewManager(context);
            DTGifKeyboard.addActivityListener(dtah);
        }
        if (dtah != null) {
            dtah.addEditView(k);
            WidgetDelegateBinder.setEditViewDelegate(k, dtah);
        }
        refreshKeyboard();
    }

    /**
     * Initializes the emoji provider only once an edit view has been bound. A keyboard bound first
     * relies on bindEditView's own later refresh.
     */
    private static void refreshKeyboard() {
        if (instance.editViewAttached) {
            MelinkSdkHolder.getInstance().initProvider();
        }
    }

    /**
     * Collection requests run later on the background handler, after handleMessage has made sure
     * dataCache is set.
     */
    static void checkCollectionExists(DelayedAction.CollectionType categoryCode, String accountID, CollectionExistsCallback c) {
        instance.handler.obtainMessage(MSG_RUN_TASK, new CollectionExistsTask(categoryCode, accountID, c)).sendToTarget();
    }

    static void fetchCollection(DelayedAction.CollectionType categoryCode, String accountID, DTOutcomeListener c) {
        instance.handler.obtainMessage(MSG_RUN_TASK, new CollectionOutcomeTask(categoryCode, accountID, c)).sendToTarget();
    }

    static void fetchCollections(DelayedAction.CollectionType categoryCode, String accountID, DTOutcomeListener c) {
        instance.handler.obtainMessage(MSG_RUN_TASK, new PairedCollectionOutcomeTask(categoryCode, accountID, c)).sendToTarget();
    }


    public static void clearCacheEntry(String cacheId) {
        instance.handler.obtainMessage(MSG_RUN_TASK, new StringCacheTask(cacheId)).sendToTarget();
    }

    public static void postEvent(String accountId, BQMMEventParam event) {
        instance.handler.obtainMessage(MSG_RUN_TASK, new EventTask(accountId, event)).sendToTarget();
    }

    public static void postCallback(String accountId, JsonObjectWriter event) {
        // The cast gives the lambda a target type, because obtainMessage takes a plain Object.
        instance.handler.obtainMessage(MSG_RUN_TASK, (Runnable) () -> runCallback(accountId, event)).sendToTarget();
    }

    private static void runCallback(String accountId, JsonObjectWriter event) {
        EventTracker.countEventWithJson(accountId, event);
    }

    public static void postClearTask(String accountId) {
        instance.handler.obtainMessage(MSG_RUN_TASK, new StringClearTask(accountId)).sendToTarget();
    }

    public static void postLoadTask(String accountId) {
        instance.handler.obtainMessage(MSG_RUN_TASK, new StringLoadTask(accountId)).sendToTarget();
    }


    /**
     * Unlike withDataCache, this creates the cache on the calling thread when it is null.
     */
    public static DelayedAction getDataCache() {
        if (instance.dataCache == null) {
            instance.dataCache = new DelayedAction(instance.context);
        }
        return instance.dataCache;
    }

    /**
     * Routes messages to this instance's handleMessage on the background looper, so messages sent
     * from any thread run there one at a time, in order.
     */
    private final Handler handler = new Handler(
            TaskScheduler.backgroundHandler.getLooper(),
            this
    );

    /**
     * Runs on the background thread through MSG_RELEASE_STORE. The nulled cache is rebuilt by the
     * next handled message or by any of the lazy getters.
     */
    private void release() {
        ValnezoSdk.reset();
        sendListener = null;
        dataCache = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs for every message, before the cache check and the dispatch.
        EventTracker.INSTANCE.init(instance.context);
        // Guarantees that tasks can dereference dataCache. For a release message, release nulls
        // the cache made here again.
        if (dataCache == null) {
            dataCache = new DelayedAction(instance.context);
        }
        switch (msg.what) {
            case MSG_RELEASE_STORE:
                release();
                break;
            case MSG_RUN_TASK:
                ((Runnable) msg.obj).run();
                break;
        }
        return true;
    }
}
