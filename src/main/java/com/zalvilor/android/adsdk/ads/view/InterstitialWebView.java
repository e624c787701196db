package com.zalvilor.android.adsdk.ads.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvilor.android.adsdk.ads.HkAdListener;

/**
 * Shows the interstitial HTML of the in-house ad server. A link the user follows opens outside
 * the app and counts as the ad's click.
 */
public class InterstitialWebView extends WebView {
    private String unitId;
    private String sessionId;
    private String cSessionId;
    private long startTime;
    private HkAdListener listener;

    public InterstitialWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    // no browser
                }
                if (listener != null) listener.onAdClicked();
                return true;
            }
        });
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setcSessionId(String cSessionId) {
        this.cSessionId = cSessionId;
    }

    public void setStarttime(long startTime) {
        this.startTime = startTime;
    }

    public void setHkAdListener(HkAdListener listener) {
        this.listener = listener;
    }

    public void onShow() {
        setVisibility(View.VISIBLE);
        onResume();
    }

    public void onHide() {
        setVisibility(View.INVISIBLE);
        onPause();
    }
}
