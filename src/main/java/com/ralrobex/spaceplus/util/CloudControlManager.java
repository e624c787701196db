/*
 * A process-wide singleton holds the effective settings as a Config that Gson builds from a JSON
 * object. init first applies the answer kept in preferences, then fetches a fresh one on a
 * thread-pool thread and keeps it only when it parses. apply builds each Config from a fresh copy
 * of the defaults with the answer's top-level keys laid over, so a block is replaced whole and
 * never merged field by field. Getters go through config(), which builds from the defaults alone
 * if nothing was applied yet.
 */
package com.ralrobex.spaceplus.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlAdvertisementBean;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlCleaningRulesBean;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlNoticeBarBean;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlScreenLockBean;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.mig.commonframework.thread.ThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The cloud-controlled settings. The defaults ship with the app (res/raw/cloud_control_defaults);
 * each block that the cloud-control server sends replaces the default block of the same name, and
 * the last answer is kept for the next start.
 */
public class CloudControlManager {
    private static final String TAG = "CloudControl";
    private static final String PREFS = "cloud_control";
    private static final String KEY_CONFIG = "config";
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static CloudControlManager instance;

    private final Gson gson = new Gson();
    private JsonObject defaults;
    /**
     * volatile so that getters on other threads see the Config replaced by the background apply.
     */
    private volatile Config config;

    /**
     * Field names must match the top-level JSON keys for Gson to fill them; a block that is in
     * neither the defaults nor the answer stays null.
     */
    static class Config {
        Map<String, Integer> featureSwitch;
        CloudControlAdvertisementBean advertisement;
        CloudControlScreenLockBean screenLock;
        CloudControlNoticeBarBean noticeBar;
        CloudControlCleaningRulesBean cleaningRules;
    }

    public static synchronized CloudControlManager getInstance() {
        if (instance == null) {
            instance = new CloudControlManager();
        }
        return instance;
    }

    /** Loads the defaults and the kept answer, then asks the server for a new one. */
    public void init(final Context context) {
        // Only the application context is held by the background task, so no screen is kept alive
        // by it.
        final Context app = context.getApplicationContext();
        // Applied on the calling thread, so getters see the kept answer before the fetch returns;
        // with nothing kept, the null applies the defaults alone.
        apply(prefs(app).getString(KEY_CONFIG, null));
        final String url = app.getString(R.string.cloud_control_url);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String answer = fetch(url);
                // Only an answer that parsed is stored, so a bad answer never replaces the kept
                // one.
                if (answer != null && apply(answer)) {
                    prefs(app).edit().putString(KEY_CONFIG, answer).apply();
                }
            }
        });
    }

    /**
     * Merges a server answer over the defaults. Returns false, keeping the current settings, when
     * the answer is not a JSON object.
     */
    public synchronized boolean apply(String answer) {
        // deepCopy leaves the cached defaults untouched, since add below replaces entries in
        // merged.
        JsonObject merged = loadDefaults().deepCopy();
        if (answer != null) {
            try {
                // Malformed text throws from parseString, and a non-object answer such as an array
                // throws IllegalStateException from getAsJsonObject; both land in the catch before
                // any key is merged.
                JsonObject cloud = JsonParser.parseString(answer).getAsJsonObject();
                for (Map.Entry<String, com.google.gson.JsonElement> e : cloud.entrySet()) {
                    // Top-level replacement: a cloud noticeBar replaces the whole default
                    // noticeBar even if it has fewer fields, while keys absent from the answer
                    // keep their default blocks.
                    merged.add(e.getKey(), e.getValue());
                }
            } catch (RuntimeException e) {
                NLog.e(TAG, "bad answer: %s", e);
                // With no settings yet, the defaults-only merge is used so config() never stays
                // null; otherwise the current Config is kept as it is.
                if (config == null) {
                    config = gson.fromJson(merged, Config.class);
                }
                return false;
            }
        }
        config = gson.fromJson(merged, Config.class);
        return true;
    }

    /**
     * Builds from the defaults on first use, so the getters work even if init never ran.
     */
    private Config config() {
        if (config == null) {
            apply(null);
        }
        return config;
    }

    /**
     * Read once and cached; the defaults come from the application context, not from the context
     * given to init.
     */
    private JsonObject loadDefaults() {
        if (defaults == null) {
            InputStream in = SpaceApplication.getContext().getResources().openRawResource(R.raw.cloud_control_defaults);
            try {
                defaults = JsonParser.parseString(read(in)).getAsJsonObject();
            } catch (IOException e) {
                // A failed read leaves an empty object, so every block then depends on the server
                // answer alone.
                defaults = new JsonObject();
            }
        }
        return defaults;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 5 s for connecting and 5 s for reading.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Any status other than 200, including other 2xx codes, counts as no answer.
            if (connection.getResponseCode() != 200) {
                return null;
            }
            return read(connection.getInputStream());
        } catch (IOException e) {
            NLog.i(TAG, "cloud control not reached: %s", e);
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return for a non-200 status.
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Stops at end of stream (-1) and also on a 0-byte read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closes the stream on every path, including a failed read.
            in.close();
        }
    }

    /** A named feature switch; a name that the settings do not hold is off. */
    public boolean isSwitchOn(String name) {
        Map<String, Integer> switches = config().featureSwitch;
        Integer value = switches == null ? null : switches.get(name);
        // Only 1 is on: a stored 0 or 2 is off just like a missing name.
        return value != null && value == 1;
    }

    public CloudControlAdvertisementBean getAdvertisementBean() {
        return config().advertisement;
    }

    public CloudControlScreenLockBean getScreenLockConfig() {
        return config().screenLock;
    }

    public CloudControlNoticeBarBean getNoticeBarBean() {
        return config().noticeBar;
    }

    public CloudControlCleaningRulesBean getCleaningRules() {
        return config().cleaningRules;
    }
}
