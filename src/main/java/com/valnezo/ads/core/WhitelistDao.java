/*
 * The static helpers own the white_list and white_list_metadata tables. syncWhitelist hands a
 * VersionCheckTask to the scheduler, the writers work on a database that WhitelistSyncTask passes
 * in inside its transaction, and failures are counted through trackEvent. An instance is bound to
 * one app id and answers word lookups on the background handler through WordCheckTask.
 */
package com.valnezo.ads.core;

import com.valnezo.core.api.BooleanCallback;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.valnezo.task.TaskScheduler;

import java.util.HashMap;

public class WhitelistDao {
    public static void syncWhitelist(PlatformApi api, String appId) {
        VersionCheckTask task = new VersionCheckTask(appId, api);
        // The task is registered with TaskScheduler under WHITELIST_SYNC rather than run here.
        TaskScheduler.updateCallback(TaskScheduler.ScheduleKey.WHITELIST_SYNC, task);
    }

    static void reportSyncFailure(int version, PlatformApi api) {
        HashMap<String, Object> params = new HashMap<>(1);
        params.put("last_version", version);
        api.trackEvent("whitelistUpdateFail", "count", params);
    }

    static void deleteWhitelist(String appId, SQLiteDatabase db) {
        db.delete("white_list", "app_id=?", new String[]{appId});
    }

    static void insertWord(String appId, String word, int order, SQLiteDatabase db) {
        ContentValues values = new ContentValues(3);
        values.put("app_id", appId);
        values.put("word", word);
        // insert_order records the word's index in the server list.
        values.put("insert_order", order);
        db.insert("white_list", null, values);
    }

    static void deleteWord(String appId, String word, SQLiteDatabase db) {
        db.delete("white_list", "app_id=? AND word=?", new String[]{appId, word});
    }

    /**
     * Stores the synced version and time; VersionCheckTask reads this version on the next check.
     */
    static void saveMetadata(String appId, int version, long time, SQLiteDatabase db) {
        ContentValues values = new ContentValues(3);
        values.put("app_id", appId);
        values.put("version", version);
        values.put("sync_time", time);
        db.replace("white_list_metadata", null, values);
    }

    final String appId;

    public WhitelistDao(String appId) {
        this.appId = appId;
    }

    public void checkWord(String word, BooleanCallback listener) {
        TaskScheduler.backgroundHandler.post(new WordCheckTask(this, word, listener));
    }
}
