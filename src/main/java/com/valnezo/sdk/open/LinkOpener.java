/*
 * Starts an ad's action and records it. openLink only records an open event. openAd picks a popup
 * by the promotion's type and the presence of its matching payload, registers it with
 * addActivityListener, and records an open event. isValidAd applies the same type-and-payload test
 * without side effects, and both open methods fill a null timestamp with the current time and
 * return the timestamp used, so callers can reuse it for later events of the same open.
 */
package com.valnezo.sdk.open;

import android.app.Activity;
import android.text.TextUtils;

import com.valnezo.api.model.promotion.Promotion;
import com.valnezo.sdk2.DTGifKeyboard;
import com.valnezo.sdk.e.popup.FloatingViewPopup;
import com.valnezo.sdk.e.popup.TimedPopup;
import com.valnezo.sdk.e.popup.VideoDetailPopup;
import com.valnezo.sdk.e.popup.WebPagePopup;

public class LinkOpener {
    public static String openLink(String billedAdId, String store, String category, String timestamp) {
        timestamp = timestampIfNull(timestamp);
        DTGifKeyboard.trackAdEvent(billedAdId, "open", store, category, timestamp);
        return timestamp;
    }

    /**
     * promotion must be non-null here, unlike in isValidAd. In the popup branch no open event is
     * sent from this method, and a promotion matching no branch does nothing but still returns a
     * timestamp.
     */
    public static String openAd(Activity activity, Promotion promotion, String billedAdId, String store, String category, String timestamp) {
        timestamp = timestampIfNull(timestamp);
        if (TextUtils.equals(promotion.type, "popup") && promotion.popupInfo != null) {
            // popup
            DTGifKeyboard.addActivityListener(new FloatingViewPopup(activity, promotion.popupInfo, billedAdId, store, category, timestamp, null, null, null));
        } else if (TextUtils.equals(promotion.type, "video") && promotion.videoInfo != null) {
            // video
            DTGifKeyboard.addActivityListener(new VideoDetailPopup(activity, billedAdId, timestamp, promotion.videoInfo));
            DTGifKeyboard.trackAdEvent(billedAdId, "open", store, category, timestamp);
        } else if (TextUtils.equals(promotion.type, "page") && !TextUtils.isEmpty(promotion.pageUrl)) {
            // page
            DTGifKeyboard.addActivityListener(new WebPagePopup(activity, billedAdId, timestamp, promotion.pageUrl));
            DTGifKeyboard.trackAdEvent(billedAdId, "open", store, category, timestamp);
        } else if (TextUtils.equals(promotion.type, "app") && promotion.appInfo != null) {
            // app
            DTGifKeyboard.addActivityListener(new TimedPopup(activity, billedAdId, timestamp, promotion.appInfo));
            DTGifKeyboard.trackAdEvent(billedAdId, "open", store, category, timestamp);
        }
        return timestamp;
    }

    /**
     * Current time as epoch milliseconds in string form.
     */
    private static String timestampIfNull(String timestamp) {
        if (timestamp == null) {
            timestamp = String.valueOf(System.currentTimeMillis());
        }
        return timestamp;
    }

    /**
     * True only for one of the four types with its payload present; for example, type page with an
     * empty pageUrl is invalid, and null or unknown types give false.
     */
    public static boolean isValidAd(Promotion promotion) {
        if (promotion != null) {
            if (TextUtils.equals(promotion.type, "popup")) {
                return promotion.popupInfo != null;
            } else if (TextUtils.equals(promotion.type, "video")) {
                return promotion.videoInfo != null;
            } else if (TextUtils.equals(promotion.type, "page")) {
                return !TextUtils.isEmpty(promotion.pageUrl);
            } else if (TextUtils.equals(promotion.type, "app")) {
                return promotion.appInfo != null;
            }
        }
        return false;
    }
}
