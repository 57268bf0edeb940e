/*
 * Reads the stored whitelist version for one app from white_list_metadata, then asks
 * /whitelist/check for changes, sending that version as a header when one exists. The
 * VersionCheckCallback it creates carries the same version so that WhitelistSyncTask can compare
 * the server's version against it.
 */
package com.valnezo.ads.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnezo.sdk.SdkCore;
import com.valnezo.task.AsyncCallback;

import java.util.HashMap;

final class VersionCheckTask implements Runnable {
    final String appId;
    final PlatformApi api;

    VersionCheckTask(String appId, PlatformApi api) {
        this.appId = appId;
        this.api = api;
    }

    @Override
    public void run() {
        // Stays -1 when there is no metadata row or the query throws, as on a first sync, and in
        // that case no version header is sent.
        int version = -1;
        SQLiteDatabase db = null;
        try {
            db = SdkCore.getEventDatabase();
            Cursor cursor = db.query("white_list_metadata",
                new String[]{"version"},
                "app_id=?",
                new String[]{appId},
                null, null, null
            );
            if (cursor.moveToNext()) {
                version = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        HashMap<String, String> headers = new HashMap<>(1);
        if (version >= 0) {
            headers.put("version", String.valueOf(version));
        }
        api.request("/whitelist/check", headers, new VersionCheckCallback(this, AsyncCallback.ExecType.Current, version));
    }
}
