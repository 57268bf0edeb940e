/*
 * Schema for the rule storage database, created through VersionedSQLiteHelper at version 1.
 */
package com.valnezo.sdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * usage: 表存储数据库
 */
public class DatabaseHelper extends VersionedSQLiteHelper {

    private String appId;

    public DatabaseHelper(Context context, String appId) {
        // A null appId gives ValnezoSDK.db and "abc" gives abc.ValnezoSDK.db, so each app id gets
        // its own file.
        super(context, appId == null ? "ValnezoSDK.db" : appId + ".ValnezoSDK.db", null, 1);
        this.appId = appId;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 这里大家依照功能扩充字段就好了

        db.execSQL("CREATE TABLE white_list (app_id TEXT, word TEXT, insert_order INTEGER)");
        // app_id is the primary key here, so there is one version and sync time per app, while
        // white_list holds many words per app.
        db.execSQL("CREATE TABLE white_list_metadata (app_id TEXT PRIMARY KEY, version INTEGER, sync_time INTEGER)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
