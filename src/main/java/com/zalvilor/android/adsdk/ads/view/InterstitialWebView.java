/*
 * The setters must run before the page loads, because the client callbacks read unitId,
 * platformId, sessionId and startTime when they fire. Every event goes through EventReporter with
 * sdk type 2 and ad type 4. onShow and onHide switch the view's visibility and resume or pause it,
 * following the hosting dialog.
 */
package com.zalvilor.android.adsdk.ads.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvilor.android.adsdk.ads.HkAdListener;
import com.zalvilor.android.adsdk.ads.data.event.EventReport;
import com.zalvilor.android.adsdk.ads.data.event.ShowReport;
import com.zalvilor.android.adsdk.ads.reporter.EventReporter;
import com.zalvilor.android.adsdk.ads.request.event.ClickReport;
import com.zalvilor.android.adsdk.ads.request.event.LoadSuccessReport;
import com.zalvilor.android.adsdk.ads.request.event.OpenedReport;

/**
 * Shows the interstitial HTML of the in-house ad server. A link the user follows opens outside
 * the app and counts as the ad's click. It reports, as the mediated interstitials do, the page's
 * load time from the request's start, each time it is shown (show and opened) and each click.
 */
public class InterstitialWebView extends WebView {
    private String unitId;
    private String sessionId;
    private String cSessionId;
    private long startTime;
    private Integer platformId;
    private HkAdListener listener;

    public InterstitialWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation the page attempts is handed to an outside app, and returning
                // true keeps the view on the ad page.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    // no browser
                }
                if (listener != null) listener.onAdClicked();
                report(new ClickReport(2, unitId, platformId, sessionId, 4));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Elapsed time is measured from the startTime set by the caller; starting at 1000
                // and finishing at 1800 reports 800.
                report(new LoadSuccessReport(2, unitId, platformId, sessionId, System.currentTimeMillis() - startTime, 4));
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

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }

    public void setHkAdListener(HkAdListener listener) {
        this.listener = listener;
    }

    /** Called on the dialog's show as well: only the change from hidden to shown is reported. */
    public void onShow() {
        // A new view starts VISIBLE, so a show is reported only if the view was hidden beforehand,
        // for example by onHide.
        if (getVisibility() != View.VISIBLE) {
            report(new ShowReport(2, unitId, String.valueOf(platformId), sessionId, 4, 1));
            report(new OpenedReport(2, unitId, platformId, sessionId, 4));
        }
        setVisibility(View.VISIBLE);
        // These are WebView's own onResume and onPause, which resume or pause the page's
        // processing in step with its visibility.
        onResume();
    }

    public void onHide() {
        setVisibility(View.INVISIBLE);
        onPause();
    }

    private void report(EventReport report) {
        // Passing the view's context also refreshes the context the shared reporter reads its
        // settings through.
        EventReporter.getInstance(getContext(), false).report(report);
    }
}
