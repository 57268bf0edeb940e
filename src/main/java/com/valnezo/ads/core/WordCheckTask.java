/*
 * Looks up one word in the white_list table for the DAO's app id on the background handler and
 * answers the listener true when at least one row matches.
 */
package com.valnezo.ads.core;

import com.valnezo.core.api.BooleanCallback;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnezo.sdk.SdkCore;

class WordCheckTask implements Runnable {
    final WhitelistDao dao;
    final String word;
    final BooleanCallback listener;

    WordCheckTask(WhitelistDao dao, String word, BooleanCallback listener) {
        this.dao = dao;
        this.word = word;
        this.listener = listener;
    }

    @Override
    public void run() {
        SQLiteDatabase db = SdkCore.getEventDatabase();
        try {
            Cursor cursor = db.query("white_list", new String[]{"word"},
                "app_id=? AND word=?",
                new String[]{dao.appId, word},
                null, null, null);
            // Only presence matters, so any row count above zero counts as true.
            boolean got = cursor.getCount() > 0;
            cursor.close();
            listener.onResult(got);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed query reports false, the same answer as a word that is not in the list.
            listener.onResult(false);
        } finally {
            db.close();
        }
    }
}
