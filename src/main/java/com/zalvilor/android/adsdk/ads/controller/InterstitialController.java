/*
 * Loads and shows one interstitial ad for an activity, either through a mediator of adapter SDKs
 * or through an HTML page fetched from a stored server URL and shown in a dialog that hosts a web
 * view. startLoad checks stored config and hands the unit id to the tactics object, whose
 * fetchAdFromPlatForm callback picks the path by platform type: type 2 fetches HTML via requestAd,
 * and any other type builds a MediatorInterstitialAd and loads through it. Both paths set the
 * shared loaded flag, forward events to the app's HkAdListener and send request, load, open, click
 * and close reports to EventReporter, tagged with a per-fetch session id. show picks the same path
 * again by platform type, and closeAd tears down the dialog, tactics and mediator.
 */
package com.zalvilor.android.adsdk.ads.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalvilor.android.adsdk.R;
import com.zalvilor.android.adsdk.ads.HkAdListener;
import com.zalvilor.android.adsdk.ads.HkAdRequest;
import com.zalvilor.android.adsdk.ads.reporter.EventReporter;
import com.zalvilor.android.adsdk.ads.request.HttpManager;
import com.zalvilor.android.adsdk.ads.request.event.ClickReport;
import com.zalvilor.android.adsdk.ads.request.event.ClosedReport;
import com.zalvilor.android.adsdk.ads.request.event.FailedLoadReport;
import com.zalvilor.android.adsdk.ads.request.event.LoadSuccessReport;
import com.zalvilor.android.adsdk.ads.request.event.OpenedReport;
import com.zalvilor.android.adsdk.ads.request.event.RequestReport;
import com.zalvilor.android.adsdk.ads.util.AdLog;
import com.zalvilor.android.adsdk.ads.util.PrefUtil;
import com.zalvilor.android.adsdk.ads.util.ScreenUtil;
import com.zalvilor.android.adsdk.ads.view.InterstitialDialog;
import com.zalvilor.android.adsdk.ads.view.InterstitialWebView;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.MediatorInterstitialAd;
import com.zalvilor.android.adsdk.ads.mediator.TacticsInterstitial;
import com.zalvilor.android.adsdk.ads.mediator.config.PlatformEntity;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.AdAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;
import com.zalvilor.android.adsdk.ads.net.ApiRequests;
import com.zalvilor.android.adsdk.ads.net.NetworkError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one Activity, and its fields hold the state of the latest fetch, so each
 * fetchAdFromPlatForm call replaces the platform, session id and request time of the one before.
 */
public class InterstitialController {

    private String unitId;
    private Location location;
    private String appId;
    /**
     * Read once in the constructor; while it is null or not a valid URL, requestAd sends nothing
     * and no listener is called.
     */
    private String viewUrl;
    /**
     * Built from the current time in milliseconds through a name-based UUID, so two fetches in the
     * same millisecond share an id; it is sent as ssnId and put on every report.
     */
    private String sessionId;
    private String cSessionId;

    /**
     * Their difference is reported as the load duration, e.g. a request at 1000 ms and a load at
     * 1750 ms gives 750.
     */
    private long requestTime;
    private long loadedTime;

    private MediatorInterstitialAd mediatorAd;
    private InterstitialDialog dialog;
    private HkAdListener adListener;
    private HkAdRequest adRequest;
    private InterstitialWebView webView;
    /**
     * Set true after a successful load on either path; startLoad and every show call clear it,
     * even when show displays nothing.
     */
    private boolean loaded = false;

    private PlatformEntity platform;

    /**
     * Set by switchPlatForm; mediator callbacks from an adapter of any other class are ignored,
     * except onAdFailedToLoad, which does not check it.
     */
    private Class currentPlatform;

    private Activity activity;

    /**
     * Receives decisions from the tactics logic: which platform to fetch from, when to switch
     * adapters, and when to give up with an error.
     */
    public TacticsInterstitial tactics = new TacticsInterstitial() {
        @Override
        public void fetchAdFromPlatForm(Class<? extends AdAdapter> cls, PlatformEntity platform) {
            if (platform != null) {
                InterstitialController.this.platform = platform;
                requestTime = System.currentTimeMillis();
                sessionId = UUID.nameUUIDFromBytes(String.valueOf(System.currentTimeMillis()).getBytes()).toString();

                // Type 2 is the path marked native and goes to requestAd; the session id and
                // request time set above serve both paths.
                if (platform.getPlatformType() == 2){
                    //native

                    requestAd();

                } else {

                    // Creates the mediator and its listener only on the first call, so later
                    // fetches reuse the same instance until closeAd destroys it.
                    initMediator();

                    HawkAdRequest adRequest = new HawkAdRequest();

                    // Only the adapter class chosen by tactics is registered on the request.
                    adRequest.addNetWork(cls, null);

                    adRequest.setTesting(false);
                    mediatorAd.loadAd(adRequest, platform);

                    // report - request
                    EventReporter.getInstance(activity, false).report(new RequestReport(platform.getSdkType(),
                            unitId, InterstitialController.this.platform.getId(), sessionId,
                            4));
                }



            }
        }

        @Override
        public void switchPlatForm(Class cls, PlatformEntity platform) {
            // The class is stored before the mediator switches, so callbacks from the new adapter
            // pass the currentPlatform check in the mediator listener.
            currentPlatform = cls;
            mediatorAd.switchPlatForm();
        }

        @Override
        public void onError(@ErrorCode int errorCode) {
            //result fail to main callback
            if (adListener != null) {
                // The tactics error code is translated through mapErrorCode before it reaches the
                // app.
                adListener.onAdFailedLoad(mapErrorCode(errorCode));
            }
        }
    };

    public InterstitialController(Activity activity) {
        this.activity = activity;


        // The adApi preference holds a JSON string of which only viewUrl is read; a parse failure
        // is only logged and leaves viewUrl null.
        String adUrl = PrefUtil.getString(activity,"adApi","");
        if (!TextUtils.isEmpty(adUrl)) {
            try {
                JSONObject json = new JSONObject(adUrl);
                if (json.has("viewUrl"))
                    viewUrl = json.getString("viewUrl");

            } catch (JSONException e) {
                AdLog.error("parse native server url error");
            }
        }


    }

    /**
     * Builds a layout with the web view centred and a close image in the top-right corner that
     * calls closeAd; an existing dialog object is reused, but its listeners and content are
     * replaced on each call.
     */
    private void buildDialog(Activity activity) {
        if (activity != null) {
            RelativeLayout layout = new RelativeLayout(activity);
            webView = new InterstitialWebView(activity);
            RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            webParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            webView.setUnitId(getUnitId());
            webView.setHkAdListener(adListener);
            layout.addView(webView, webParams);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ImageView view = new ImageView(activity);
            view.setImageDrawable(activity.getResources().getDrawable(R.mipmap.ad_close));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });

            layout.addView(view, lp);
            if (dialog == null) {
                dialog = new InterstitialDialog(activity, R.style.Dialog);
            }
            // Dismiss and show hooks keep the web view's hidden or shown state in step with the
            // dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (webView != null) {
                        webView.onHide();
                    }
                }
            });
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (webView != null) {
                        webView.onShow();
                    }
                }
            });
            // Touches outside the dialog do not close it.
            dialog.setCanceledOnTouchOutside(false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(layout, params);
        }
    }

    private void requestMediator() {

        // Only hands the unit to tactics; loading begins from the tactics callbacks above.
        tactics.executeMediatorRequest(activity, unitId);

    }


    private void requestAd() {
        if (URLUtil.isValidUrl(viewUrl)) {

            // The start time reaches the web view now if it already exists, or right after it is
            // built in onSuccess.
            final long startTime = System.currentTimeMillis();
            AdLog.info("start intersitial Ad request...");
            ApiRequests.SuccessListener listener = new ApiRequests.SuccessListener<String>() {
                @Override
                public void onSuccess(String response) {
                    // A null or empty body is reported to the app as a network error.
                    if (response != null && !"".equals(response)) {
                        AdLog.info("intersitial Ad request success");
                        // The dialog and web view are built only on the first successful response;
                        // later loads put new HTML into the same web view.
                        if (activity != null && webView == null) {
                            buildDialog(activity);
                            webView.setStartTime(startTime);
                        }
                        // The flag is set and the app is told before the HTML is placed in the web
                        // view.
                        loaded = true;
                        if (adListener != null) {
                            adListener.onAdLoaded();
                        }

                        webView.setSessionId(sessionId);
                        webView.setPlatformId(platform.getId());
                        webView.setcSessionId(cSessionId);
                        // The page is loaded with no base URL, then the web view is put in its
                        // hidden state until show.
                        webView.loadDataWithBaseURL(null, response, "text/html", "utf-8", null);

                        if (webView != null) {
                            webView.onHide();
                        }
                    } else {
                        if (adListener != null) {
                            adListener.onAdFailedLoad(ErrorCode.HKSDK_NETWORK_ERROR);
                        }
                    }
                }
            };

            ApiRequests.ErrorListener errorListener = new ApiRequests.ErrorListener() {
                @Override
                public void onErrorResponse(NetworkError error) {
                    if (error != null) {
                        // Logs the response body as text when there is one, otherwise the error's
                        // class name; the app gets the network error code either way.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            AdLog.error("Ad request error : %1$s", new String(error.networkResponse.data));
                        } else {
                            AdLog.error("Ad request error : %1$s", error.getClass().getName());
                        }
                    }
                    if (adListener != null) {
                        adListener.onAdFailedLoad(ErrorCode.HKSDK_NETWORK_ERROR);
                    }
                }
            };

            if (webView != null)
                webView.setStartTime(startTime);

            // The request is tagged with this class's name and carries the parameters from
            // buildRequestParams.
            HttpManager.getInstance(activity).request("InterstitialController", viewUrl + "?", buildRequestParams(), listener, errorListener);

            // report - request
            EventReporter.getInstance(activity, false).report(new RequestReport(2, unitId,
                    this.platform.getId(), sessionId, 4));
        }
    }

    /**
     * Ad size is the screen size in dp less a margin: a 360 dp wide screen gives an adW of 320,
     * and adH is 80 less than the height. A missing appId or session id is sent as NIL and a
     * missing unit id as empty.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", appId == null ? "NIL" : appId);

        AdLog.debug("widthPixels =" + activity.getResources().getDisplayMetrics().widthPixels + ",heightPixels" + activity.getResources().getDisplayMetrics().heightPixels);
        String adW = String.valueOf(ScreenUtil.pxToDp(activity, ScreenUtil.getScreenWidth(activity)) - 40);
        String adH = String.valueOf(ScreenUtil.pxToDp(activity, ScreenUtil.getScreenHeight(activity)) - 80);
        AdLog.debug("adW =" + adW + ",adH" + adH);
        params.put("adW", adW);
        params.put("adH", adH);
        params.put("spaceId", unitId == null ? "" : unitId);
        // When a request is set, its location replaces the stored one, even if it is null.
        if (adRequest != null) {
            location = adRequest.getLocation();
        }
        if (location != null) {
            // Sent as latitude and longitude joined by a bar, e.g. 52.5|13.4.
            String info = String.valueOf(location.getLatitude()) + "|" + String.valueOf(location.getLongitude());
            params.put("info", info);
        }
        params.put("ssnId", sessionId == null ? "NIL" : sessionId);
        params.put("cssnId", cSessionId != null ? cSessionId : "NIL");
        return params;
    }

    /**
     * Each early return below only logs: the listener gets no callback when the unit id is null or
     * config was never initialised.
     */
    public void startLoad(HkAdRequest adRequest) {
        this.adRequest = adRequest;

        loaded = false;

        if (unitId == null) {
            AdLog.error("Ad unitId is null");
            return;
        }
        boolean isInitSuccess = PrefUtil.getBoolean(activity, "is_init_config", false);
        if (!isInitSuccess) {
            AdLog.error("init config data fail");
            return;
        }

        int adSwitch = PrefUtil.getInt(activity, "adSwitch", 0);
        // App id and client session id are refreshed from preferences on each load, before any
        // fetch builds request parameters.
        appId = PrefUtil.getString(activity, "app_id", "NIL");
        cSessionId = PrefUtil.getString(activity, "cssnId", "");

        // any non-zero switch value enables the mediator request
        if (adSwitch != 0) {
            // With a zero switch nothing is requested and loaded stays false.
            requestMediator();
        }


    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {

        // A null platform falls through to the mediator branch.
        if (platform != null && platform.getPlatformType() == 2) {
            // The dialog is shown only if it was built, is not already showing and the activity is
            // still alive; otherwise nothing happens, though loaded is still cleared.
            if (dialog != null && !dialog.isShowing() && activity != null && !activity.isFinishing()) {
                dialog.show();
                if (adListener != null) {
                    adListener.onAdShowed();
                }
                if (webView != null) {
                    webView.onShow();
                }
            }
        } else {
            if (mediatorAd != null) {
                mediatorAd.show();
            }
        }
        loaded = false;
    }

    /**
     * onAdClosed reaches the app here only if the dialog was showing; tactics and the mediator are
     * destroyed in every case, and initMediator builds a new mediator on the next non-native
     * fetch.
     */
    public void closeAd() {
        if (dialog != null && dialog.isShowing()) {
            AdLog.info("Ad closed..");
            dialog.dismiss();
            dialog.cancel();
            if (adListener != null) {
                adListener.onAdClosed();
            }
            if (webView != null) {
                webView.onHide();
            }
        }

        if (tactics != null) {
            tactics.destroy();
        }

        if (mediatorAd != null) {
            mediatorAd.onDestroy();
            mediatorAd = null;
        }
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }

    /**
     * Also pushed to an existing web view, so a listener set after the dialog was built still gets
     * its events.
     */
    public void setAdListener(HkAdListener listener) {
        this.adListener = listener;
        if (webView != null)
            webView.setHkAdListener(listener);
    }

    public HkAdListener getAdListener() {
        return adListener;
    }




    private void initMediator() {
        if (mediatorAd == null) {
            mediatorAd = new MediatorInterstitialAd(activity);
            mediatorAd.setMediatorListener(new HawkAdapterListener() {
                @Override
                public void onAdLoaded(AdAdapter adapter) {

                    // Tactics hears of every adapter's success before the currentPlatform check.
                    if (mediatorAd != null) {
                        //result success to tactics
                        tactics.onLoadSuccess(adapter);
                    }

                    if (adapter != null && adapter.getClass() != currentPlatform) {
                        return;
                    } else {
                        AdLog.debug("InterstitialController", "onAdLoaded == 加载成功 =" + String.valueOf(adapter.getClass()) + "  当前平台==" + String.valueOf(currentPlatform));
                        AdLog.error("广告加载成功, 平台 : " + adapter.getSdkName());

                        loadedTime = System.currentTimeMillis();
                        // Load duration is measured from the requestTime set in
                        // fetchAdFromPlatForm.
                        EventReporter.getInstance(activity, false).report(new LoadSuccessReport(adapter.getSdkType(),
                                unitId, platform == null ? null : platform.getId(), sessionId, loadedTime - requestTime,
                                4));

                        try {
                            // loaded is set before the listener is told, so an exception from it
                            // is only logged and the ad still counts as loaded.
                            loaded = true;
                            adListener.onAdLoaded();
                        } catch (Exception e) {
                            Log.e("InterstitialController", e.toString());
                        }
                    }
                }

                @Override
                public void onAdFailedToLoad(AdAdapter adapter, @ErrorCode int errorCode) {

                    // report - fail load
                    if (adapter != null)
                        EventReporter.getInstance(activity, false).report(new FailedLoadReport(adapter.getSdkType(), errorCode,
                                unitId, platform == null ? null : platform.getId(), sessionId, 4));

                    // Failures of platform type 2 are only reported here; for other types the app
                    // hears of the failure only when onLoadFail returns true, and false leaves the
                    // app listener without a callback.
                    if (adapter != null && platform.getPlatformType() != 2) {
                        AdLog.debug("InterstitialController", "onAdFailedToLoad == 加载失败 =" + String.valueOf(adapter.getClass()) + "errorCode ==" + errorCode + "  当前平台==" + String.valueOf(currentPlatform));

                        //result failed to tactics
                        if (tactics != null && tactics.onLoadFail(adapter)) {
                            if (adListener != null)
                                adListener.onAdFailedLoad(mapErrorCode(errorCode));
                            AdLog.error("所有平台都以失败,通知接入方处理");
                        }
                    }
                }

                @Override
                public void onAdOpened(AdAdapter adapter) {
                    // Open, close and click callbacks share the same check: an event from another
                    // adapter class is dropped before any report or listener call.
                    if (adapter != null && adapter.getClass() != currentPlatform) {
                        return;
                    } else {
                        AdLog.debug("InterstitialController", "onAdOpened == 广告被打开 ==" + String.valueOf(adapter.getClass()) + "  当前平台==" + String.valueOf(currentPlatform));
                        // report - open
                        EventReporter.getInstance(activity, false).report(new OpenedReport(adapter.getSdkType(),
                                unitId, platform == null ? null : platform.getId(), sessionId, 4));

                        if (adListener != null)
                            adListener.onAdOpen();
                    }
                }

                @Override
                public void onAdClosed(AdAdapter adapter) {
                    if (adapter != null && adapter.getClass() != currentPlatform) {
                        return;
                    } else {
                        // report - close
                        if (adapter != null)
                            EventReporter.getInstance(activity, false).report(new ClosedReport(adapter.getSdkType(),
                                    unitId, platform == null ? null : platform.getId(), sessionId));
                        if (adListener != null)
                            adListener.onAdClosed();
                    }
                }

                @Override
                public void onAdLeftApplication(AdAdapter adapter) {
                    // Nothing is done beyond the adapter check.
                    if (adapter != null && adapter.getClass() != currentPlatform) {
                        return;
                    }
                }

                @Override
                public void onAdClicked(AdAdapter adapter) {
                    if (adapter != null && adapter.getClass() != currentPlatform) {
                        return;
                    } else {

                        // report - click
                        if (adapter != null)
                            EventReporter.getInstance(activity, false).report(new ClickReport(adapter.getSdkType(),
                                    unitId, platform == null ? null : platform.getId(), sessionId, 4));
                        if (adListener != null)
                            adListener.onAdClicked();
                    }
                }
            });
        }
    }

    // maps mediator error codes to the codes passed to HkAdListener
    private int mapErrorCode(int errorCode) {
        // For example 1001 and 2000 both become 1 and 2001 becomes 0; any code not listed is
        // returned unchanged.
        switch (errorCode) {
            case 1000:
                errorCode = 2;
                break;
            case 1001:
                errorCode = 1;
                break;
            case 1002:
                errorCode = 3;
                break;
            case 2000:
                errorCode = 1;
                break;
            case 2001:
                errorCode = 0;
                break;
            default:
                break;
        }
        return errorCode;
    }


}
