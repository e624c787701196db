/*
 * Process-wide singleton over a private SharedPreferences file. saveRecommendations stores a card
 * list as JSON under one key per open type and stamps a single shared update time.
 * getCachedRecommendations reads the list back. Because the timestamp is shared, saving any type
 * refreshes it for all types.
 */
package com.ralrobex.spaceplus.setting.recommend;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendDisplayBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the server's result cards per open type, and the time they were last saved.
 */
public class RecommendCache {
    private static final String PREFS = "result_recommend_cache";
    private static final String KEY_UPDATE_TIME = "last_update_time";
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile RecommendCache instance;
    private final Gson gson = new Gson();

    public static RecommendCache getInstance() {
        if (instance == null) {
            synchronized (RecommendCache.class) {
                if (instance == null) {
                    instance = new RecommendCache();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return SpaceApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveRecommendations(int openType, List<RecommendDisplayBean> cards) {
        // apply writes to disk in the background, but the new values are visible to reads at once.
        prefs().edit().putString("cards_" + openType, gson.toJson(cards))
                .putLong(KEY_UPDATE_TIME, System.currentTimeMillis()).apply();
    }

    /** The cards saved for the type, or null when none are. */
    public ArrayList<RecommendDisplayBean> getCachedRecommendations(int openType) {
        // Keys are cards_ followed by the type, for example cards_3 for type 3.
        String json = prefs().getString("cards_" + openType, null);
        if (json == null) {
            return null;
        }
        // TypeToken supplies the element type, so entries come back as plain RecommendDisplayBean
        // objects whatever subclass was saved.
        return gson.fromJson(json, new TypeToken<ArrayList<RecommendDisplayBean>>() {
        }.getType());
    }

    public long getLastUpdateTime() {
        // 0 means no cards have ever been saved.
        return prefs().getLong(KEY_UPDATE_TIME, 0);
    }
}
