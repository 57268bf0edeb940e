/*
 * Applies a parsed whitelist reply on TaskScheduler.backgroundHandler inside one database
 * transaction. When the status is 0 and data is present, a newer server version may first clear
 * the app's words and then adds or removes each listed word. The metadata row is then saved with
 * the server version and the transaction is committed. Exceptions are reported through
 * WhitelistDao.reportSyncFailure, and the WHITELIST_SYNC key is reset after the attempt either
 * way.
 */
package com.valnezo.ads.core;

import android.database.sqlite.SQLiteDatabase;

import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.response.AdResponse;
import com.valnezo.sdk.response.WhitelistEntry;
import com.valnezo.task.TaskScheduler;

import java.util.ArrayList;
import java.util.HashMap;

class WhitelistSyncTask implements Runnable {
    final VersionCheckCallback callback;
    final ResponseParser<AdResponse> response;

    WhitelistSyncTask(VersionCheckCallback callback, ResponseParser<AdResponse> response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            // A non-zero status, including the -1 that a failed parse sets, ends the run with only
            // the reset below and no failure event.
            if (response.getStatus() == 0) {
                AdResponse model = response.getData();
                if (model != null) {
                    SQLiteDatabase db = null;
                    try {
                        db = SdkCore.getEventDatabase();
                        db.beginTransaction();
                        int version = model.getVersion();
                        // Entries are applied only for a strictly newer version. For example,
                        // local 5 against server 5 skips them, but the metadata is still saved
                        // below with the server's version and a fresh time.
                        if (version > callback.localVersion) {
                            ArrayList<WhitelistEntry> list = model.getList();
                            // With reset set, the app's words are cleared before the list is
                            // applied, so the list becomes the whole whitelist.
                            if (model.isReset()) {
                                WhitelistDao.deleteWhitelist(callback.task.appId, db);
                            }
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    WhitelistEntry entry = list.get(i);
                                    String word = entry.getText();
                                    int action = entry.getType();
                                    // 0 adds the word, 1 removes it
                                    if (action == 0) {
                                        // The list index i is stored as insert_order, and action
                                        // values other than 0 and 1 are ignored.
                                        WhitelistDao.insertWord(callback.task.appId, word, i, db);
                                    } else if (action == 1) {
                                        WhitelistDao.deleteWord(callback.task.appId, word, db);
                                    }
                                }
                                // The success event fires only when the list had entries, and a
                                // failure of that event is printed without failing the sync.
                                try {
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put("current_version", version);
                                    callback.task.api.trackEvent("whitelistUpdateSuccess", "count", params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        WhitelistDao.saveMetadata(callback.task.appId, version, System.currentTimeMillis(), db);
                        db.setTransactionSuccessful();
                        // touch runs only after the transaction is marked successful; the actual
                        // commit happens in endTransaction below.
                        TaskScheduler.touch(TaskScheduler.ScheduleKey.WHITELIST_SYNC);
                    } catch (Exception e) {
                        e.printStackTrace();
                        WhitelistDao.reportSyncFailure(callback.localVersion, callback.task.api);
                    } finally {
                        if (db != null) {
                            db.endTransaction();
                            db.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            WhitelistDao.reportSyncFailure(callback.localVersion, callback.task.api);
        }
        TaskScheduler.reset(TaskScheduler.ScheduleKey.WHITELIST_SYNC);
    }
}
