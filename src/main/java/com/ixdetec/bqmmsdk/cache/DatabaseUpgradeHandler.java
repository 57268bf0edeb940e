/*
 * Listener that EntityDao calls with the stored and new schema versions so that the cache tables
 * can be upgraded.
 */
package com.ixdetec.bqmmsdk.cache;

import android.database.sqlite.SQLiteDatabase;

import com.ixdetec.baseframe.database.EntityDao;

final class DatabaseUpgradeHandler implements EntityDao.OnUpgradeListener {
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The checks are not else-branches, so an old version runs every later step in order; for
		// example, version 2 runs the steps for 3, 4 and 5.
		if (oldVersion < 2) {
			CacheDatabase.migrateEmojiFlags(db);
		}
		if (oldVersion < 3) {
			CacheDatabase.migratePreload(db);
		}
		if (oldVersion < 4) {
			CacheDatabase.migrateAuthor(db);
		}
		if (oldVersion < 5) {
			CacheDatabase.migrateEvent(db);
		}
	}
}
