/*
 * Serves one SQLite table through the ContentProvider interface. Every query, insert, update and
 * delete first checks the URI, then passes its selection, arguments and values straight to
 * SQLiteDatabase. The open helper is built in onCreate but opens the database only on the first
 * data call, which creates the table at schema version 1.
 */
package com.ralsadex.applockpubliclibrary.library.module.function.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app lock's table, served at content://&lt;package&gt;.applockprovider/tb_applock.
 */
public class AppLockProvider extends ContentProvider {
    private static final String TABLE = "tb_applock";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "applock.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " appType INTEGER, lockTime INTEGER, password TEXT, pkgName TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * Only the last path segment is compared, so any path ending in tb_applock passes. Anything
     * else throws IllegalArgumentException, including a row URI such as .../tb_applock/5, whose
     * last segment is 5.
     */
    private static void check(Uri uri) {
        if (!TABLE.equals(uri.getLastPathSegment())) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        check(uri);
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        check(uri);
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        // SQLiteDatabase.insert returns -1 when the row cannot be written, and that becomes a null
        // result. Otherwise the new _id is appended, so row 7 gives .../tb_applock/7.
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        check(uri);
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        check(uri);
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
