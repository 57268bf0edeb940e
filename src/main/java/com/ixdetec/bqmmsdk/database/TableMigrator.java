package com.ixdetec.bqmmsdk.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdetec.baseframe.database.table.TableInfo;
import com.ixdetec.baseframe.database.table.TableNameResolver;
import com.ixdetec.baseframe.database.SqlBuilder;

public class TableMigrator {

    public static void addColumns(SQLiteDatabase sqLiteDatabase, Class clss, String[] newColumns) {
        for (String column : newColumns) {
            addColumn(sqLiteDatabase, clss, column);
        }
    }

    public static void addColumn(SQLiteDatabase sqLiteDatabase, Class clss, String columnName) {
        // columnName is a full column definition appended after ADD COLUMN, for example "age
        // INTEGER DEFAULT 0".
        String sql ="ALTER TABLE " + TableNameResolver.resolve(clss) + " ADD COLUMN " + columnName;
        if (!columnExists(sqLiteDatabase, columnName, clss)) {
            sqLiteDatabase.execSQL(sql);
        }
    }

    /**
     * The check compares the first word of columnName with the table's column names, ignoring case.
     */
    private static boolean columnExists(SQLiteDatabase sqLiteDatabase, String columnName, Class<?> clss) {
        ensureTable(clss, sqLiteDatabase);

        String tableName = TableNameResolver.resolve(clss);
        String sql = String.format("PRAGMA table_info('%s')", tableName);
        Cursor c = null;
        boolean ret = false;
        String name = columnName.trim().split("\\s+")[0];
        try {
            c = sqLiteDatabase.rawQuery(sql, null);
            while (c != null && c.moveToNext()) {
                if (name.equalsIgnoreCase(c.getString(c.getColumnIndex("name")))) {
                    ret = true;
                    break;
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return ret;
    }

    private static void ensureTable(Class<?> clss, SQLiteDatabase sqLiteDatabase) {
        TableInfo tableInfo = TableInfo.forClass(clss);

        if (!tableExists(tableInfo, sqLiteDatabase)) {
            sqLiteDatabase.execSQL(SqlBuilder.createTable(clss));
        }
    }

    private static boolean tableExists(TableInfo tableInfo, SQLiteDatabase sqLiteDatabase) {
        // A cached true avoids the query, but a false result is never cached, so a missing table
        // is rechecked on each call.
        if (tableInfo.isTableCreated()) {
            return true;
        }

        Cursor cursor = null;
        try {
            String sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='table' AND name ='"
                    + tableInfo.getTableName() + "' ";
            cursor = sqLiteDatabase.rawQuery(sql, null);
            if (cursor != null && cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    tableInfo.setTableCreated(true);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }
}
