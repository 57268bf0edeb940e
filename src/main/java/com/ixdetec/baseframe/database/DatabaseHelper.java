package com.ixdetec.baseframe.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;

/**
 * A helper class to manage database creation and version management.
 * Subclasses implement onCreate(SQLiteDatabase) and
 * onUpgrade(SQLiteDatabase, int, int); this class opens the database if it
 * exists, creates it if it does not, and upgrades it inside a transaction
 * when its version differs.
 */
public abstract class DatabaseHelper {
    private static final String TAG = DatabaseHelper.class.getSimpleName();

    private final Context context;
    private final String name;
    private final SQLiteDatabase.CursorFactory factory;
    private final int version;

    private SQLiteDatabase database;
    private boolean initializing;

    /**
     * Create a helper object to create, open, and/or manage a database. The
     * database is not actually created or opened until
     * {@link #getWritableDatabase} is called.
     * 
     * @param context
     *            to use to open or create the database
     * @param name
     *            of the database file, or null for an in-memory database
     * @param factory
     *            to use for creating cursor objects, or null for the default
     * @param version
     *            number of the database (starting at 1); if the database is
     *            older, {@link #onUpgrade} will be used to upgrade the
     *            database
     */
    DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Version 0 marks a newly created file, so valid versions start at 1.
        if (version < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        }
        this.context = context;
        this.name = name;
        this.factory = factory;
        this.version = version;
    }

    /**
     * Called when the database connection is being configured, before
     * {@link #onCreate} or {@link #onUpgrade}. Does nothing here.
     *
     * @param db
     *            The database.
     */
    private void onConfigure(SQLiteDatabase db) {
    }

    /**
     * Called when the database is created for the first time. This is where the
     * creation of tables and the initial population of the tables should
     * happen.
     *
     * @param db
     *            The database.
     */
    public abstract void onCreate(SQLiteDatabase db);

    /**
     * Called when the database needs to be upgraded. The implementation should
     * use this method to drop tables, add tables, or do anything else it needs
     * to upgrade to the new schema version.
     *
     * @param db
     *            The database.
     * @param oldVersion
     *            The old database version.
     * @param newVersion
     *            The new database version.
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Called after the database has been opened and its schema has
     * potentially been updated. Does nothing here.
     *
     * @param db
     *            The database.
     */
    private void onOpen(SQLiteDatabase db) {
    }

    /**
     * Limits read and write access to the owner.
     */
    private static void setFilePermissions(File file) {
        file.setReadable(true, true);
        file.setWritable(true, true);
    }

    /**
     * Create and/or open a database that will be used for reading and writing.
     * Once opened successfully, the database is cached.
     *
     * @return a read/write database object
     * @throws android.database.sqlite.SQLiteException
     *             if the database cannot be opened for writing
     */
    SQLiteDatabase getWritableDatabase() {
        // Locks on this helper so only one thread opens or upgrades at a time.
        synchronized (this) {
            return openDatabase();
        }
    }

    private SQLiteDatabase openDatabase() {
        if (database != null) {
            // A closed cached handle is dropped. A read-only one is closed and reopened for
            // writing.
            if (!database.isOpen()) {
                // The cached database was closed elsewhere.
                database = null;
            } else if (!database.isReadOnly()) {
                // The database is already open for business.
                return database;
            } else {
                database.close();
                database = null;
            }
        }

        // Guards against onCreate or onUpgrade calling back into getWritableDatabase.
        if (initializing) {
            throw new IllegalStateException("getDatabase called recursively");
        }

        SQLiteDatabase db = null;
        boolean success = false;
        try {
            initializing = true;
            if (name == null) {
                // A null name gives an in-memory database.
                db = SQLiteDatabase.create(null);
            } else {
                // Open or create the database
                final File filePath = context.getDatabasePath(name);
                final File parent = filePath.getParentFile();

                // The parent directory must exist or be creatable before opening.
                if (!parent.isDirectory() && !parent.mkdirs()) {
                    throw new SQLiteException("Can't access database.");
                }

                // Opens without localized collators, so the LOCALIZED collation is not available
                // on this connection.
                db = SQLiteDatabase.openDatabase(filePath.getPath(), factory, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                setFilePermissions(filePath);
            }

            onConfigure(db);

            final int version = db.getVersion();
            // Stored 0 runs onCreate, lower runs onUpgrade, and higher runs neither but still
            // stores this.version. For example, stored 3 with requested 2 becomes 2 with no
            // callback.
            if (version != this.version) {
                if (db.isReadOnly()) {
                    throw new SQLiteException("Can't upgrade read-only database from version " + db.getVersion() + " to " + this.version + ": " + name);
                }
                // Create or upgrade and the version bump commit together. An exception rolls both
                // back and leaves the old version.
                db.beginTransaction();
                try {
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        if (version < this.version) {
                            onUpgrade(db, version, this.version);
                        }
                    }
                    db.setVersion(this.version);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            onOpen(db);

            success = true;

            if (db.isReadOnly()) {
                Log.w(TAG, "Opened " + name + " in read-only mode");
            }
            // Cached for later calls.
            database = db;
        } finally {
            // Reset even on failure so a later call can retry.
            initializing = false;
            if (success) {
                if (database != db) {
                    database = db;
                }
            } else {
                // On failure, the half-opened database is closed and never cached.
                if (db != null) {
                    db.close();
                }
                if (database == db) {
                    database = null;
                }
            }
        }

        return db;
    }

}
