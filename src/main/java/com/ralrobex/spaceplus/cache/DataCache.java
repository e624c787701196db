/*
 * Stores values by key in the private "data_cache" preferences file; a missing key reads as null
 * from getString and 0 from getLong.
 */
package com.ralrobex.spaceplus.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 数据缓存: strings and longs are kept as they are, other values as JSON.
 */
public class DataCache {
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public DataCache(Context context) {
        prefs = context.getSharedPreferences("data_cache", Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // A null value also lands here and is stored as Gson's JSON text for null.
            editor.putString(key, gson.toJson(value));
        }
        editor.apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public long getLong(String key) {
        // Calling getLong on a key that was stored as a string throws ClassCastException.
        return prefs.getLong(key, 0L);
    }
}
