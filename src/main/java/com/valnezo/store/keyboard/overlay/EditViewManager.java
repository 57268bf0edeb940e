/*
 * Tracks store edit views and input views for one activity and reacts to taps on an input field.
 * getInstance reuses the Page already registered for the activity, or creates and registers a new
 * manager when there is none. Views given to deferView while the popup is not attached wait in
 * hiddenViews until onResume makes them visible again. An input tap while detached removes its
 * view from that set.
 */
package com.valnezo.store.keyboard.overlay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.valnezo.api.model.promotion.Entrance;
import com.valnezo.api.model.promotion.PromotionConfig;
import com.valnezo.digest.promotion.PromotionInfo;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk2.PromotionApi;
import com.valnezo.sdk.e.popup.AssociationPopup;
import com.valnezo.sdk.image2.ResourceCallback;
import com.valnezo.sdk.image3.Page;
import com.valnezo.sdk.open.LinkOpener;
import com.valnezo.store.ValnezoStore;
import com.valnezo.store.StoreManager;
import com.valnezo.store.widget.DTStoreEditView;

import java.util.ArrayList;
import java.util.HashSet;

public class EditViewManager extends AssociationPopup {
    private final ArrayList<DTStoreEditView> editViews;
    private final HashSet<View> hiddenViews;

    public EditViewManager(Activity activity) {
        super(activity);
        this.editViews = new ArrayList<>();
        this.hiddenViews = new HashSet<>();
    }

    /**
     * Returns null when another kind of Page is already registered for the activity, so callers
     * must check the result.
     */
    public static EditViewManager getInstance(Activity activity) {
        Page page = DTGifKeyboard.findActivityListener(activity);
        EditViewManager ret;
        if (page != null) {
            if (page instanceof EditViewManager)
                ret = (EditViewManager) page;
            else
                ret = null;
        } else {
            ret = new EditViewManager(activity);
            DTGifKeyboard.addActivityListener(ret);
        }
        return ret;
    }

    public void addEditView(DTStoreEditView href) {
        // indexOf compares with equals, so repeated adds keep one entry.
        if (this.editViews.indexOf(href) < 0)
            this.editViews.add(href);
    }

    @Override
    public void onResume() {
        super.onResume();
        for (View next : this.hiddenViews) {
            next.setVisibility(View.VISIBLE);
        }
        // Clearing means each deferred view is restored only once.
        this.hiddenViews.clear();
    }

    public void handleInputClick(View inputView) {
        // An attached popup that is not stale does nothing here.
        if (this.attached && this.isStale()) {
            StoreManager.clearCacheEntry("clickInput");
            PromotionConfig config = PromotionApi.getConfig();
            if (config != null) {
                // The gif popup and the openKeyboard ad can both fire on one tap.
                if (TextUtils.equals(config.defaultLaunchPage, "gif")) {
                    ValnezoStore.showValnezoPopup(this.activity);
                }
                Entrance e = config.findEntrance("openKeyboard");
                if (e != null) {
                    PromotionInfo info = e.getPromotion(this.activity);
                    if (info != null && info.open != null) {
                        LinkOpener.openAd(this.activity, info.open, info.guid, "keyboard", null, null);
                        e.recordShown(this.activity);
                    }
                }
            }
        } else if (!this.attached) {
            // Without this, the next onResume would force the view visible again.
            this.hiddenViews.remove(inputView);
        }
    }

    public void deferView(View h) {
        if (!this.attached) {
            this.hiddenViews.add(h);
        }
    }

    public void forEachEditView(ResourceCallback<DTStoreEditView> callback) {
        for (DTStoreEditView next : this.editViews) {
            callback.useResource(next);
        }
    }
}
