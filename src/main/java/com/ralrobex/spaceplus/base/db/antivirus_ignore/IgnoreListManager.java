/*
 * Keeps the antivirus ignore list in a SQLite table keyed by package name. One process-wide helper
 * opens the database, and the scan wrapper asks isIgnored for each result. add replaces any
 * earlier row for a package, and the lists come back in rowid order.
 */
package com.ralrobex.spaceplus.base.db.antivirus_ignore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrobex.spaceplus.app.SpaceApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The antivirus ignore list: package names the user chose to keep, stored in a small database.
 */
public class IgnoreListManager extends SQLiteOpenHelper {
    private static final String TABLE = "antivirus_ignore";
    /**
     * Shared by all callers; getInstance creates it when needed.
     */
    private static IgnoreListManager instance;
    private final Context context;

    private IgnoreListManager(Context context) {
        // Version 1; onUpgrade is empty, so no upgrade steps exist.
        super(context, "antivirus_ignore.db", null, 1);
        this.context = context;
    }

    public static synchronized IgnoreListManager getInstance() {
        // A new application (a new process) opens its own database.
        if (instance == null || instance.context != SpaceApplication.getContext()) {
            if (instance != null) instance.close();
            instance = new IgnoreListManager(SpaceApplication.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // package_name is the primary key, so each package has at most one row.
        db.execSQL("CREATE TABLE " + TABLE + " (package_name TEXT PRIMARY KEY, app_name TEXT, virus_name TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void add(String packageName, String appName, String virusName, String type) {
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        values.put("app_name", appName);
        values.put("virus_name", virusName);
        values.put("type", type);
        // CONFLICT_REPLACE deletes an existing row for the package and inserts the new one, so
        // adding a package twice keeps only the latest names and type.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void remove(String packageName) {
        // Removing a package that is not listed deletes nothing.
        getWritableDatabase().delete(TABLE, "package_name = ?", new String[]{packageName});
    }

    public boolean isIgnored(String packageName) {
        // try-with-resources closes the cursor even when the query result is read early.
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"package_name"}, "package_name = ?",
                new String[]{packageName}, null, null, null)) {
            // True only when a row with this package exists.
            return c.moveToFirst();
        }
    }

    public List<String> getIgnoreList() {
        List<String> list = new ArrayList<>();
        // Built from getEntries, so the names keep the same order.
        for (String[] row : getEntries()) {
            list.add(row[0]);
        }
        return list;
    }

    /** Each entry: package name, app name, virus name, type. */
    public List<String[]> getEntries() {
        List<String[]> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"package_name", "app_name", "virus_name", "type"},
                null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                list.add(new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3)});
            }
        }
        return list;
    }
}
