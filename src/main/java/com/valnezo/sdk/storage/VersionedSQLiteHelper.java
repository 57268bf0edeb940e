/*
 * Opens one SQLite database file lazily and caches the handle, running the subclass's onCreate or
 * onUpgrade in a transaction when the stored schema version differs from the requested one.
 * Callers go through getWritableDatabase, which holds the object's lock and delegates to
 * openDatabase. That method reuses an open writable handle, drops a closed or read-only one, and
 * only then opens the file, checks its version and stores the result.
 */
package com.valnezo.sdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;

public abstract class VersionedSQLiteHelper {

    private static final String TAG = VersionedSQLiteHelper.class.getSimpleName();

    private final String name;
    private final CursorFactory factory;
    private final int version;

    /**
     * Shared handle returned to every caller; replaced only while the lock in getWritableDatabase
     * is held.
     */
    private SQLiteDatabase database;
    /**
     * True only while a database is being opened, so a callback that asks for the database again
     * fails instead of re-entering.
     */
    private boolean initializing;
    private final File databaseFile;

    /**
     * Create a helper object to create, open, and/or manage a database. The database is not actually
     * created or opened until {@link #getWritableDatabase} is called.
     *
     * @param context to use to open or create the database
     * @param name of the database file, or null for an in-memory database
     * @param factory to use for creating cursor objects, or null for the default
     * @param version number of the database (starting at 1); if the database is older, {@link
     * #onUpgrade} will be used to upgrade the database
     */
    public VersionedSQLiteHelper(Context context, String name, CursorFactory factory, int version) {
        // A brand-new SQLite file reports version 0, so the requested version must be at least 1
        // for onCreate to be told apart.
        if (version < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        }

        this.databaseFile = context.getDatabasePath(name);
        this.name = name;
        this.factory = factory;
        this.version = version;
    }

    private static void makeAccessible(File file) {
        // The second argument limits read and write permission to the owner.
        file.setReadable(true, true);
        file.setWritable(true, true);
    }

    /**
     * Create and/or open a database. A database that is currently open read-only is closed and
     * opened again.
     */
    public SQLiteDatabase getWritableDatabase() {
        synchronized (this) {
            return openDatabase();
        }
    }

    private SQLiteDatabase openDatabase() {
        if (database != null) {
            if (!database.isOpen()) {
                database = null;
            } else if (!database.isReadOnly()) {
                return database;
            } else {
                database.close();
                database = null;
            }
        }

        // Reached when onCreate or onUpgrade calls getWritableDatabase on the same thread; Java
        // locks are reentrant, so only this flag stops the recursion.
        if (initializing) {
            throw new IllegalStateException("getDatabase called recursively");
        }

        SQLiteDatabase db = null;

        try {
            initializing = true;
            if (name == null) {
                db = SQLiteDatabase.create(null);
            } else {
                File parentFolder = databaseFile.getParentFile();
                // Missing parent folders are created first; if the folder neither exists nor can
                // be made, opening is refused.
                if (parentFolder.isDirectory() || parentFolder.mkdirs()) {
                    db = SQLiteDatabase.openDatabase(
                            databaseFile.getPath(), factory,
                            SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                    makeAccessible(databaseFile);
                } else {
                    throw new SQLiteException("Can't access database.");
                }
            }
            int oldVersion = db.getVersion();
            if (oldVersion != version) {
                if (db.isReadOnly()) {
                    throw new SQLiteException("Can't upgrade read-only database from version " +
                            db.getVersion() + " to " + version + ": " + name);
                }

                db.beginTransaction();
                try {
                    // Old version 0 means a new file and runs onCreate; a lower version runs
                    // onUpgrade; a higher stored version runs neither and is just overwritten with
                    // version.
                    if (oldVersion == 0) {
                        onCreate(db);
                    } else if (oldVersion < version) {
                        onUpgrade(db, oldVersion, version);
                    }
                    // Setting the version inside the same transaction means a failing callback
                    // leaves schema and version unchanged, so the next open tries again.
                    db.setVersion(version);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }

            if (db.isReadOnly()) {
                Log.w(TAG, "Opened " + name + " in read-only mode");
            }

            database = db;
            return db;
        } finally {
            initializing = false;
            // After an exception db was never stored, so it is closed here; a successful handle
            // equals database and stays open.
            if (db != null && db != database) {
                db.close();
            }
        }
    }

    /**
     * Called when the database is created for the first time. This is where the creation of tables
     * and the initial population of the tables should happen.
     *
     * @param db The database.
     */
    public abstract void onCreate(SQLiteDatabase db);

    /**
     * Called when the database needs to be upgraded to a newer schema version.
     *
     * @param db The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
