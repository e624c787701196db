/*
 * initialize validates and stores the given config synchronously through apply, reports the
 * outcome to the listener, and only on success starts an asynchronous refresh from the first
 * config server listed in that same config. The refresh answer goes through apply again, so a bad
 * answer leaves the stored values untouched and a good one overwrites them. rebase runs on every
 * config before it is read, so the server override reaches both the initial and the refreshed
 * config.
 */
package com.zalvilor.android.adsdk.ads;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;
import com.zalvilor.android.adsdk.ads.net.ApiRequests;
import com.zalvilor.android.adsdk.ads.net.NetworkError;
import com.zalvilor.android.adsdk.ads.request.HttpManager;
import com.zalvilor.android.adsdk.ads.util.AdLog;
import com.zalvilor.android.adsdk.ads.util.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the ad SDK. initialize applies the config JSON the app hands in and stores what
 * the loaders read back ("space", "adApi", "app_id", "cssnId", "adSwitch", "repoUrl",
 * "keyWord", "is_init_config"), then asks the config servers (getconfUrls) for a newer one.
 */
public class HkMobileAds {
    /** The config is not JSON or has no data. */
    public static final int ERROR_CONFIG_PARSE = 1;
    /** The config's data has no ad spaces. */
    public static final int ERROR_CONFIG_NO_SPACE = 2;

    public interface InitListener {
        void onInitSuccess();

        void onInitFail(int errorCode);
    }

    public static void openLog() {
        AdLog.open();
    }

    /**
     * A config whose code is not 1 fails with that code; one that cannot be used fails with
     * ERROR_CONFIG_PARSE or ERROR_CONFIG_NO_SPACE. The listener is called before this returns.
     */
    public static void initialize(Context context, InitListener listener, String config, int version,
                                  String appId, String[] keys) {
        // The application context is used both for storage and for the asynchronous refresh, so
        // the caller's context is not held by the refresh callbacks.
        final Context app = context.getApplicationContext();
        int error = apply(app, config, appId);
        if (error != 0) {
            if (listener != null) listener.onInitFail(error);
            return;
        }
        if (listener != null) listener.onInitSuccess();
        // The config is parsed again here only to find getconfUrls; an unparsable config never
        // reaches this line, because apply would already have failed on the same string.
        refresh(app, parseOrEmpty(rebase(config)), version, appId, keys);
    }

    /**
     * The setting "hk.ads.server" (a system property, e.g. http://127.0.0.1:8080) moves every
     * server url of the config onto that server, keeping the paths.
     */
    static String rebase(String config) {
        String server = System.getProperty("hk.ads.server");
        if (TextUtils.isEmpty(server) || config == null) {
            return config;
        }
        // The pattern matches http or https, a colon and two slashes that may each be preceded by
        // a backslash, so JSON-escaped urls match too, then the host and port up to the next
        // slash, quote or backslash. Only that prefix is swapped; quoteReplacement keeps any $ or
        // backslash in the setting literal.
        return config.replaceAll("https?:(\\\\?/){2}[^/\"\\\\]+", java.util.regex.Matcher.quoteReplacement(server));
    }

    public static boolean isInitConfigSuccess(Context context) {
        // A null context gives false without reading prefs.
        return context != null && PrefUtil.getBoolean(context, "is_init_config", false);
    }

    private static JSONObject parseOrEmpty(String config) {
        try {
            return new JSONObject(config);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Stores the config; returns 0 or the error code.
     */
    static int apply(Context context, String config, String appId) {
        JSONObject root;
        try {
            root = new JSONObject(rebase(config));
        } catch (Exception e) {
            return ERROR_CONFIG_PARSE;
        }
        int code = root.optInt("code", -1);
        if (code != 1) {
            // A missing code reads as -1; codes of 0 and below become ERROR_CONFIG_PARSE, and any
            // code above 1 passes through unchanged, so a code of 5 reaches onInitFail as 5.
            return code <= 0 ? ERROR_CONFIG_PARSE : code;
        }
        JSONObject data = root.optJSONObject("data");
        if (data == null) {
            return ERROR_CONFIG_PARSE;
        }
        JSONObject space = data.optJSONObject("space");
        if (space == null || space.length() == 0) {
            return ERROR_CONFIG_NO_SPACE;
        }
        // Every error return comes before this first write, so a rejected config never changes
        // what was stored earlier.
        PrefUtil.putString(context, "space", space.toString());
        JSONObject adApi = data.optJSONObject("adApi");
        // Missing optional parts are stored as empty strings, or as 0 for adSwitch, replacing any
        // older value.
        PrefUtil.putString(context, "adApi", adApi == null ? "" : adApi.toString());
        PrefUtil.putString(context, "app_id", appId);
        PrefUtil.putString(context, "cssnId", data.optString("cssnId"));
        PrefUtil.putInt(context, "adSwitch", data.optInt("adSwitch", 0));
        PrefUtil.putString(context, "repoUrl", data.optString("repoUrl"));
        JSONArray confUrls = data.optJSONArray("getconfUrls");
        PrefUtil.putString(context, "getconfUrls", confUrls == null ? "" : confUrls.toString());
        PrefUtil.putString(context, "keyWord", data.optString("keyWord"));
        // Written after every other value, so a true flag means a complete config has been stored
        // at least once.
        PrefUtil.putBoolean(context, "is_init_config", true);
        HawkNativeAdapter.updateFilter(context);
        return 0;
    }

    /**
     * Asks the first config server for this app's current config and applies a good answer.
     */
    private static void refresh(final Context context, JSONObject config, int version, final String appId, String[] keys) {
        JSONObject data = config.optJSONObject("data");
        JSONArray urls = data == null ? null : data.optJSONArray("getconfUrls");
        // Only the first listed server is tried; no url means no refresh.
        String url = urls == null ? null : urls.optString(0, null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("version", String.valueOf(version));
        // Example: keys {"a", "b"} are sent as "a,b"; null keys send an empty value.
        params.put("spaces", keys == null ? "" : TextUtils.join(",", keys));
        HttpManager.getInstance(context).request("HkMobileAds", url + "?", params, new ApiRequests.SuccessListener<String>() {
            @Override
            public void onSuccess(String response) {
                // Reuses the appId given to initialize, so the stored app_id stays the same across
                // refreshes.
                int error = apply(context, response, appId);
                AdLog.info("config refresh: " + (error == 0 ? "applied" : "kept, error " + error));
            }
        }, new ApiRequests.ErrorListener() {
            @Override
            public void onErrorResponse(NetworkError error) {
                AdLog.warn("config refresh failed");
            }
        });
    }
}
