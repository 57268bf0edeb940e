/*
 * Opens an ad's app link, where the URL string may hold the app's own URL and a store URL joined
 * by the separator dtappurldt. The first URL is tried, and only when no activity handles it is the
 * store URL tried. Each outcome is reported through trackAdEvent with the billed ad id and
 * timestamp.
 */
package com.valnezo.sdk.open;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.valnezo.sdk2.DTGifKeyboard;

public class AppOpener {
    public static void openApp(Activity activity, String appUrl, String billedAdId, String timestamp) {
        if (null != appUrl) {
            String[] urlParts = appUrl.split("dtappurldt"); // 0 is the app's own URL, 1 is the market URL
            String schemeUrl = null, marketUrl = null;
            if (urlParts.length > 0) {
                if (urlParts.length == 1) {
                    schemeUrl = urlParts[0];
                } else {
                    schemeUrl = urlParts[0];
                    marketUrl = urlParts[1];
                }
            }
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl)));
                DTGifKeyboard.trackAdEvent(billedAdId, "open_suc", "openapp", null, timestamp);
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
                try {
                    // marketUrl stays null when the string had no separator; any exception from
                    // this second attempt is reported as open_fail.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
                    DTGifKeyboard.trackAdEvent(billedAdId, "open_suc", "openapp_market", null, timestamp);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    DTGifKeyboard.trackAdEvent(billedAdId, "open_fail", "openapp", null, timestamp);
                }
            } catch (Exception e1) {
                // Failures other than a missing handler skip the store fallback and send no
                // tracking event.
                e1.printStackTrace();
            }
        }
    }
}
