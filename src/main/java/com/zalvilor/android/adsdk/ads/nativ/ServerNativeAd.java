/*
 * loadAd splits the params into a base address and query values, hands them to HttpManager, and on
 * the main-thread answer either stores a HawkNativeAd or reports a failure code.
 * registerNativeAdView binds a click handler that reads the stored ad, and unregisterView removes
 * it again. The context, listener, ad and view fields are shared between these calls. The ad must
 * have loaded before a click can open anything or getDigits can return a digest.
 */
package com.zalvilor.android.adsdk.ads.nativ;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.mediator.config.DigitsUtil;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;
import com.zalvilor.android.adsdk.ads.net.ApiRequests;
import com.zalvilor.android.adsdk.ads.net.NetworkError;
import com.zalvilor.android.adsdk.ads.request.HttpManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Native ad of the in-house ad server: the options (app id, unit, session, ...) go as the query
 * of adApi.nativeUrl, and the JSON answer becomes a HawkNativeAd. An empty answer or one without
 * a title is no fill; a failed request is HKSDK_NETWORK_ERROR.
 */
public class ServerNativeAd implements NativeAdPlatform {
    private Context context;
    private HkNativeAdListener listener;
    private HawkNativeAd ad;
    private View view;

    @Override
    public boolean loadAd(Context context, Map params, Class<HawkNativeAdapter> clazz, HkNativeAdListener listener) {
        // Only the application context is kept, so the object holds no activity. Because that
        // context is not an activity, FLAG_ACTIVITY_NEW_TASK is needed when starting the click
        // intent later.
        this.context = context.getApplicationContext();
        this.listener = listener;
        Map<String, String> query = new HashMap<>();
        String url = null;
        // The requestUrl entry becomes the base address and every other entry becomes a query
        // value, with keys and values turned to strings; for example {requestUrl=X, appId=7}
        // requests X?appId=7. A null value is sent as the string null. Without a requestUrl entry
        // the address becomes "null?", which HttpManager cannot open, so the load ends as
        // HKSDK_NETWORK_ERROR.
        for (Object key : params.keySet()) {
            if ("requestUrl".equals(key)) {
                url = String.valueOf(params.get(key));
            } else {
                query.put(String.valueOf(key), String.valueOf(params.get(key)));
            }
        }
        // HttpManager appends the url-encoded query after the trailing ? and calls back on the
        // main thread.
        HttpManager.getInstance(context).request("ServerNativeAd", url + "?", query, new ApiRequests.SuccessListener<String>() {
            @Override
            public void onSuccess(String response) {
                JSONObject json = null;
                // Text that does not parse is treated like an empty answer, so both end as no fill
                // and nothing is thrown.
                try {
                    json = TextUtils.isEmpty(response) ? null : new JSONObject(response);
                } catch (Exception e) {
                    json = null;
                }
                if (json == null || TextUtils.isEmpty(json.optString("title"))) {
                    notifyFailed(ErrorCode.ERROR_CODE_NO_FILL);
                } else {
                    ad = new HawkNativeAd(json);
                    // The listener is read from the field at answer time, so a listener set
                    // through registerNativeListener while the request runs still gets the result.
                    if (ServerNativeAd.this.listener != null) ServerNativeAd.this.listener.onNativeAdLoaded();
                }
            }
        }, new ApiRequests.ErrorListener() {
            @Override
            public void onErrorResponse(NetworkError error) {
                notifyFailed(ErrorCode.HKSDK_NETWORK_ERROR);
            }
        });
        // Always true: success and failure are delivered only through the listener.
        return true;
    }

    private void notifyFailed(int code) {
        // A failure without a listener is dropped silently.
        if (listener != null) listener.onNativeAdFailed(code);
    }

    /**
     * A click on the view opens the ad's click url and is reported to the listener.
     */
    @Override
    public void registerNativeAdView(View view) {
        this.view = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a loaded ad or a click url nothing opens, but the click is still
                // reported below.
                if (ad != null && !TextUtils.isEmpty(ad.clickUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.clickUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // startActivity throws when no app can handle the url. The exception is
                    // swallowed so that the click report still happens.
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        // no browser
                    }
                }
                if (listener != null) listener.onAdClick();
            }
        });
    }

    @Override
    public void registerNativeListener(HkNativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void unregisterView() {
        // Clears only the click handler this class set. The loaded ad stays, so getAd and
        // getDigits keep working.
        if (view != null) {
            view.setOnClickListener(null);
            view = null;
        }
    }

    @Override
    public String getDigits() {
        // Digest of the title with "3" appended; empty until an ad has loaded.
        return ad == null ? "" : DigitsUtil.digest(ad.title + "3");
    }

    @Override
    public Object getAd() {
        return ad;
    }
}
