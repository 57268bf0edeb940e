/*
 * Stand-in for the device's media provider (com.android.providers.media.MediaProvider, authority
 * "media"), which Robolectric does not have: an SQLite table of images under
 * content://media/<volume>/images/media, whose rows point at real files (_data). insert() works out
 * _data from RELATIVE_PATH and DISPLAY_NAME under the external storage directory when it isn't
 * given, openFile() opens that file, delete() removes the file too. The tests and the start command
 * register it with Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY).
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class MediaProvider extends ContentProvider {
    private static final String TABLE = "images";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " _display_name TEXT, mime_type TEXT, relative_path TEXT, bucket_id INTEGER,"
                        + " bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER,"
                        + " datetaken INTEGER, _size INTEGER, width INTEGER, height INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** content://media/VOLUME/images/media[/ID]: the id, -1 for the table, or null for another uri. */
    private static Long parse(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !"images".equals(segments.get(1)) || !"media".equals(segments.get(2))) {
            return null;
        }
        if (segments.size() == 3) {
            return -1L;
        }
        return segments.size() == 4 ? Long.parseLong(segments.get(3)) : null;
    }

    private static String where(Uri uri, String selection) {
        Long id = parse(uri);
        if (id == null) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        if (id < 0) {
            return selection;
        }
        String byId = MediaStore.Images.Media._ID + "=" + id;
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, where(uri, selection), selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        Long id = parse(uri);
        return id == null ? null : id < 0 ? "vnd.android.cursor.dir/image" : "vnd.android.cursor.item/image";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (parse(uri) == null || parse(uri) >= 0) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        ContentValues row = new ContentValues(values);
        String data = row.getAsString(MediaStore.Images.Media.DATA);
        if (TextUtils.isEmpty(data)) {
            String relative = row.getAsString(MediaStore.Images.Media.RELATIVE_PATH);
            File folder = new File(Environment.getExternalStorageDirectory(),
                    TextUtils.isEmpty(relative) ? Environment.DIRECTORY_PICTURES : relative);
            String name = row.getAsString(MediaStore.Images.Media.DISPLAY_NAME);
            data = new File(folder, TextUtils.isEmpty(name) ? System.currentTimeMillis() + ".jpg" : name).getAbsolutePath();
            row.put(MediaStore.Images.Media.DATA, data);
        }
        File file = new File(data);
        File folder = file.getParentFile();
        folder.mkdirs();
        long now = System.currentTimeMillis();
        putIfAbsent(row, MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        putIfAbsent(row, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder.getName());
        if (!row.containsKey(MediaStore.Images.Media.BUCKET_ID)) {
            row.put(MediaStore.Images.Media.BUCKET_ID, folder.getAbsolutePath().toLowerCase().hashCode());
        }
        if (!row.containsKey(MediaStore.Images.Media.MIME_TYPE)) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            row.put(MediaStore.Images.Media.MIME_TYPE, mime != null ? mime : "image/" + ext);
        }
        if (!row.containsKey(MediaStore.Images.Media.DATE_ADDED)) {
            row.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        }
        if (!row.containsKey(MediaStore.Images.Media.DATE_MODIFIED)) {
            row.put(MediaStore.Images.Media.DATE_MODIFIED, file.exists() ? file.lastModified() / 1000 : now / 1000);
        }
        row.remove(MediaStore.Images.Media.IS_PENDING);
        long id = helper.getWritableDatabase().insert(TABLE, null, row);
        if (id < 0) {
            return null;
        }
        Uri item = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    private static void putIfAbsent(ContentValues values, String key, String value) {
        if (!values.containsKey(key)) {
            values.put(key, value);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = new ContentValues(values);
        row.remove(MediaStore.Images.Media.IS_PENDING);
        if (row.size() == 0) {
            return 0;
        }
        int count = helper.getWritableDatabase().update(TABLE, row, where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String where = where(uri, selection);
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{MediaStore.Images.Media.DATA},
                where, selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        } finally {
            cursor.close();
        }
        int count = helper.getWritableDatabase().delete(TABLE, where, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor cursor = query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        String data;
        try {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            data = cursor.getString(0);
        } finally {
            cursor.close();
        }
        return ParcelFileDescriptor.open(new File(data), ParcelFileDescriptor.parseMode(mode));
    }
}
