/*
 * Loads one native ad for a placement and reports each step to EventReporter. A LoadTactics
 * instance chooses candidate platform entries and hands each one to loadMediated. That method
 * either requests from a server URL (port type 2) through ServerNativeAd, or passes adapter
 * options to a shared MediatorNativeAd. Each request gets its own NativeListener, which stores the
 * loaded ad, records the winning platform per placement and forwards results to the app's
 * listener. The loading and loaded flags block overlapping loads and stop the all-failed callback
 * from repeating. getAd and registerView are meant for after a successful load, and they report
 * against whichever path served the ad.
 */
package com.zalvilor.android.adsdk.ads.nativ;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zalvilor.android.adsdk.ads.data.event.ClickReport;
import com.zalvilor.android.adsdk.ads.data.event.EventReport;
import com.zalvilor.android.adsdk.ads.data.event.FailedLoadReport;
import com.zalvilor.android.adsdk.ads.data.event.LoadSuccessReport;
import com.zalvilor.android.adsdk.ads.data.event.OpenedReport;
import com.zalvilor.android.adsdk.ads.data.event.RequestReport;
import com.zalvilor.android.adsdk.ads.data.event.ShowReport;
import com.zalvilor.android.adsdk.ads.reporter.EventReporter;
import com.zalvilor.android.adsdk.ads.util.AdLog;
import com.zalvilor.android.adsdk.ads.util.NetworkUtil;
import com.zalvilor.android.adsdk.ads.util.PrefUtil;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.mediator.MediatorNativeAd;
import com.zalvilor.android.adsdk.ads.mediator.NativeAdTactics;
import com.zalvilor.android.adsdk.ads.mediator.config.PlatformEntity;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdLoader {
    private Context context;
    private MediatorNativeAd mediatorAd;
    private String placementKey;
    private HkNativeAdListener listener;
    private NativeAdTactics tactics;
    /**
     * Static, so it is shared by every loader in the process. It maps a placement key to the id of
     * the platform entity that last loaded successfully there. onNativeAdLoaded writes it, and
     * loadAd reads it or removes the entry.
     */
    private static Map<String, Integer> lastPlatforms = new HashMap();
    /**
     * Stays null until a success callback stores the server or mediator ad. loadAd does not clear
     * it, so it keeps the previous ad until the next success replaces it.
     */
    private Object ad = null;
    /**
     * The entity of the most recent request; its port type decides whether getAd and registerView
     * use the server path or the mediator path.
     */
    private PlatformEntity adUnit;
    private String unitId;
    /**
     * Regenerated on every loadMediated call, so after several units are tried it holds the id of
     * the last one.
     */
    private String sessionId;
    private String cssnId;
    private String appId;
    /**
     * Set by loadMediated and cleared by the success or failure callbacks, or by an all-failed
     * timeout; loadAd returns early while it is true.
     */
    boolean loading = false;
    private long loadStartTime;
    private long loadFinishTime;
    /**
     * Option key under which imgUrlMode is passed to the adapters.
     */
    public static String IMG_URL_MODE_KEY = "imgurlmode";
    private boolean imgUrlMode;
    private ViewBinder mopubViewBinder;

    private String nativeUrl;
    private ServerNativeAd serverAd;

    public NativeAdLoader(Context context, String placement) {
        this.context = context;
        this.placementKey = placement;
        // An inner class, so its tactic callbacks reach this instance's fields and listener.
        tactics = new LoadTactics();
        // Must run after context is assigned, because init reads preferences through it.
        init();
    }

    private List<String> testDevices = new ArrayList<>();

    /**
     * load ad
     *
     * @param useLastPlatform true: skip the platform that served this placement's last ad
     */
    public void loadAd(HawkAdRequest request, boolean useLastPlatform) {
        // Cleared so that this load can notify the app of a final failure even if an earlier load
        // already set it.
        loaded=false;
        if (context != null && placementKey != null) {
            JSONObject reqData = new JSONObject();
            try {
                // The request event carries a JSON object with a single entry, the placement key
                // mapped to 1.
                reqData.put(placementKey, 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventReporter.getInstance(context, false).report(new EventReport(4, reqData, placementKey, 1));
        }
        // loadMediated restarts this timer for each unit, so the reported latency runs from the
        // start of the last unit's request.
        loadStartTime = System.currentTimeMillis();
        // The offline check runs only when a listener is set; without one, the load goes ahead
        // even when offline.
        if (context != null && listener != null && !NetworkUtil.isNetworkAvailable(context)) {
            EventReporter.getInstance(context, false).report(new FailedLoadReport(-1, 2, placementKey, null, sessionId, 4));
            listener.onNativeAdFailed(ErrorCode.HKSDK_NETWORK_ERROR);
        } else {
            // This guard comes after the offline check, so an offline call still reports failure
            // while another load is running.
            if (loading) {
                AdLog.info("The ad is loading,please retry latter");
                return;
            }

            // With a null request only imgUrlMode is reset; testDevices and the view binder keep
            // the values of the previous request.
            if (request != null) {
                testDevices = request.getTestDevices();
                imgUrlMode = request.isImgUrlMode();
                mopubViewBinder = request.getMoPubViewBinder();
            } else {
                imgUrlMode = false;
            }

            // When useLastPlatform is true, the stored platform id (or null if none) goes to the
            // tactics; when false, the stored entry is removed and null is passed.
            Integer lastPlatform = null;
            if (useLastPlatform) {
                lastPlatform = lastPlatforms.get(placementKey);
            } else {
                lastPlatforms.remove(placementKey);
            }
            // The tactics drive platform selection and call back into LoadTactics.load for each
            // candidate.
            tactics.execute(context, placementKey, lastPlatform);
        }
    }


    public void setListener(HkNativeAdListener listener) {
        this.listener = listener;
    }

    public HkNativeAdListener getListener() {
        return this.listener;
    }

    /**
     * Every call after a load sends a show report, with result 1 if an ad is held and 0 if not.
     * Server units report with the unit's own ids; mediated units report with the mediator's
     * platform id and unitId.
     */
    public Object getAd() {
        int result = 1;
        if (ad == null) {
            result = 0;
        }
        // A show report is sent on every call, so calling this repeatedly reports repeatedly.
        if (adUnit != null && adUnit.getPortType() == 2) {
            EventReporter.getInstance(context, false).report(new ShowReport(adUnit.getId(),
                    placementKey, adUnit.getUnid(), sessionId, 4, result));
        } else {
            if (mediatorAd != null && mediatorAd.getPlatForm() != null) {
                EventReporter.getInstance(context, false).report(new ShowReport(mediatorAd.getPlatForm().id,
                        placementKey, unitId, sessionId, 4, result));
            }
        }
        return ad;
    }

    private void init() {
        // app_id defaults to "NIL" and cssnId to empty when those preferences are missing.
        appId = PrefUtil.getString(context, "app_id", "NIL");
        cssnId = PrefUtil.getString(context, "cssnId", "");

        String adapterApi = PrefUtil.getString(context, "adApi", "");
        // The adApi preference holds JSON; if it is empty, unparsable or lacks nativeUrl,
        // nativeUrl stays null and loadServer sends no request.
        if (!TextUtils.isEmpty(adapterApi)) {
            JSONObject json;
            try {
                json = new JSONObject(adapterApi);
                if (json.has("nativeUrl")) {
                    nativeUrl = json.getString("nativeUrl");
                }

            } catch (JSONException e) {
                AdLog.error("parse native server url error");
            }
        }
        // Created once per loader and reused across loads, so its adapter and platform reflect the
        // last mediated request.
        if (mediatorAd == null) {
            mediatorAd = new MediatorNativeAd();

        }
    }

    private void loadMediated(PlatformEntity ad) {
        if (ad != null) {
            this.adUnit = ad;
            // nameUUIDFromBytes builds a name-based UUID from the current time in milliseconds as
            // text, so two loads in the same millisecond get the same session id.
            UUID uuid = UUID.nameUUIDFromBytes(String.valueOf(System.currentTimeMillis()).getBytes());
            sessionId = uuid.toString();
            loadStartTime = System.currentTimeMillis();

            // Set before either path is dispatched, which blocks loadAd until a callback or an
            // all-failed timeout clears it.
            loading = true;

            // port type 2 is served by the hawk server itself
            if (ad.getPortType() == 2) {
                loadServer(ad, sessionId);
            } else {
                unitId = ad.getUnid();

                Class adapterClass = ad.getPlatformClazz();

                Map<String, Object> adapterOptions = new HashMap();
                adapterOptions.put("placementid", ad.getUnid());
                // Adapters receive the test device list stored by the last loadAd call that had a
                // request.
                adapterOptions.put("deviceIds", (ArrayList<String>) testDevices);
                adapterOptions.put(IMG_URL_MODE_KEY, imgUrlMode);
                adapterOptions.put(MediatorNativeAd.MOPUB_VIEW_BINDER, mopubViewBinder);

                if (mediatorAd != null) {
                    mediatorAd.loadAd(context, adapterOptions, adapterClass, new NativeListener(ad, sessionId));
                }
                // The request report is sent after the mediator is asked to load.
                EventReporter.getInstance(context, false).report(new RequestReport(ad.getId(),
                        placementKey, ad.getUnid(), sessionId, 4));
            }
        }
    }

    /**
     * The only caller passes sessionId as requestId, so the session id in the options and the
     * listener's request id are the same value.
     */
    private void loadServer(PlatformEntity adUnit, String requestId) {
        if (!TextUtils.isEmpty(nativeUrl)) {
            serverAd = new ServerNativeAd();
            Map<String, Object> options = new HashMap<>();
            options.put("hawkappid", appId);
            options.put("hawkunitId", adUnit.getHawkUnid());
            options.put("appkey", adUnit.getSpaceKey());
            options.put("unitIdKey", adUnit.getUnid());
            options.put("requestUrl", nativeUrl);
            options.put("sessionId", sessionId);
            options.put("cSessionId", cssnId);
            options.put("typeCode", String.valueOf(1));
            options.put("serverSdkId", String.valueOf(adUnit.getId()));
            // No adapter class is passed, because the server ad is loaded directly rather than
            // through an adapter.
            serverAd.loadAd(context, options, null, new NativeListener(adUnit, requestId));

            EventReporter.getInstance(context, false).report(new RequestReport(adUnit.getId(),
                    placementKey, adUnit.getUnid(), requestId, 4));
        } else {
            // Without a URL, neither a request nor a report is made.
            AdLog.debug("hawk server native request url is null");
        }
    }

    public void registerView(View nativeAdView) {
        // Each call reports an opened event. The server path needs a loaded serverAd, and the
        // mediated path needs the mediator to have a platform.
        if (adUnit != null && adUnit.getPortType() == 2) {
            if (serverAd != null) {
                serverAd.registerNativeAdView(nativeAdView);
                EventReporter.getInstance(context, false).report(new OpenedReport(adUnit.getId(), placementKey, adUnit.getUnid(), sessionId, 4));
            }
        } else {
            if (mediatorAd != null && mediatorAd.getPlatForm() != null) {
                mediatorAd.registerNativeAdView(nativeAdView);
                EventReporter.getInstance(context, false).report(new OpenedReport(mediatorAd.getPlatForm().id,
                        placementKey, unitId, sessionId, 4));
            }
        }
    }

    public void unregisterView() {
        // Only the mediated ad is unregistered; a view registered on serverAd is left as is.
        if (mediatorAd != null) {
            mediatorAd.unregisterView();
        }
    }

    // Maps a platform's own error code to the code reported to the app
    private int mapErrorCode(int code, int platformId) {
        int result = 1;
        if (platformId == HawkAdPlatform.PlatForms.MOPUB.id) {
            switch (code) {
                case 0:
                case 1:
                case 2:
                case 4:
                case 5:
                case 12:
                case 13:
                case 14:
                    result = 3;
                    break;
                case 3:
                    result = 1;
                    break;
                case 6:
                case 8:
                case 9:
                case 10:
                case 11: {
                    result = 2;
                }
                // This break ends the case 6 to 11 group; the braces above only enclose the
                // assignment.
                break;
                default:
                    result = 0;
            }
        } else if (platformId == HawkAdPlatform.PlatForms.FACEBOOK.id) {
            switch (code) {
                case 1000:
                    result = 2;
                    break;
                case 1001:
                    result = 3;
                    break;
                case 1002:
                    result = 3;
                    break;
                case 2000:
                    result = 1;
                    break;
                case 2001:
                    result = 0;
                    break;
                default:
                    result = ErrorCode.ERROR_UNKNOWN;
            }
        } else {
            switch (code) {
                case 0:
                    result = 0;
                    break;
                case 1:
                    result = 1;
                    break;
                case 2:
                    result = 2;
                    break;
                case 3:
                    result = 3;
                    break;
                default:
                    result = ErrorCode.ERROR_UNKNOWN;
            }
        }

        return result;
    }

    private class LoadTactics extends NativeAdTactics {

        @Override
        public void load(PlatformEntity platform) {
            loadMediated(platform);
        }

        @Override
        public void onError(@ErrorCode int errorCode) {
            // The report uses platform id -1 and no unit id. Neither loading nor loaded is changed
            // here.
            EventReporter.getInstance(context, false).report(new FailedLoadReport(-1, 2, placementKey, null, sessionId, 4));
            if (listener != null) {
                listener.onNativeAdFailed(errorCode);
            }
        }

        @Override
        public void onTimeout(PlatformEntity failedUnit) {
            // Clears the current adapter's native listener, detaching the NativeListener created
            // for the request that timed out.
            if (mediatorAd != null && mediatorAd.getAdapter() != null) {
                AdLog.info("onTimeout");
                mediatorAd.getAdapter().setNativeListener(null);
            }
            boolean isAllFail = isAllFail();

            if (failedUnit != null) {
                EventReporter.getInstance(context, false).report(new FailedLoadReport(failedUnit.getId(), 2,
                        placementKey, failedUnit.getUnid(), sessionId, 4));
            }
            // Acts only once every unit has failed and no callback has already ended the load.
            // loaded is set only when a listener exists.
            if (isAllFail && !loaded) {
                loading = false;

                if (listener != null) {
                    listener.onNativeAdFailed(ErrorCode.ERROR_CODE_NETWORK_ERROR);
                    loaded = true;
                    AdLog.info("\u6240\u6709\u5e73\u53f0\u90fd\u5df2\u5931\u8d25\uff0c\u5df2\u901a\u77e5\u5e94\u7528\u65b9");
                }
            }
        }
    }

    /**
     * Volatile, so a value written on one thread is visible to the others.
     */
    volatile boolean loaded = false;

    /**
     * One instance is created per request. It keeps that request's unit and id, so its reports
     * stay correct after later requests overwrite the loader's fields.
     */
    public class NativeListener implements HkNativeAdListener {
        private PlatformEntity adUnit;
        private String requestId;

        public NativeListener(PlatformEntity adUnit, String requestId) {
            this.adUnit = adUnit;
            this.requestId = requestId;
        }

        @Override
        public void onNativeAdLoaded() {
            try {
                loading = false;
                loadFinishTime = System.currentTimeMillis();
                if (adUnit != null) {
                    AdLog.info("1/\u539f\u751f\u5e7f\u544a\u83b7\u53d6\u6210\u529f,\u5e73\u53f0:%1$2s", adUnit.getAppKey());
                    // The server ad is used only for port type 2 units when serverAd exists; every
                    // other unit reads from the mediator.
                    if (adUnit.getPortType() == 2 && serverAd != null) {
                        ad = serverAd.getAd();
                    } else {
                        ad = mediatorAd.getAd();
                    }
                    EventReporter.getInstance(context, false).report(new LoadSuccessReport(adUnit.getId(), placementKey, adUnit.getUnid(), requestId,
                            loadFinishTime - loadStartTime, 4));
                    // Recorded so that a later loadAd with useLastPlatform set passes this
                    // platform id to the tactics.
                    lastPlatforms.put(placementKey, adUnit.getId());
                }
                // Set before the app and the tactics are notified, so a failure or timeout that
                // follows cannot report a final failure for this load.
                loaded = true;
                if (listener != null) {
                    listener.onNativeAdLoaded();
                }
                if (tactics != null) {
                    tactics.onAdLoaded();
                }
            } catch (Exception e) {
                AdLog.printException(e);
            }
        }

        @Override
        public void onNativeAdFailed(int errorType) {

            try {
                loading = false;
                AdLog.info("\u539f\u751f\u5e7f\u544a\u83b7\u53d6\u5931\u8d25\uff0c\u5e73\u53f0\uff1a%1$2s  \u5931\u8d25\u7801\uff1a%2$2d", adUnit.getAppKey(), errorType);
                if (adUnit != null) {
                    EventReporter.getInstance(context, false).report(new FailedLoadReport(adUnit.getId(), errorType,
                            placementKey, adUnit.getUnid(), requestId, 4));
                }
                // The app is notified only when the tactics report no units left to try and no
                // callback has already ended the load. For example, a MOPUB unit failing with code
                // 3 is reported to the app as 1.
                if (tactics.onLoadFail(adUnit)) {
                    if (!loaded) {
                        if (listener != null) {
                            listener.onNativeAdFailed(mapErrorCode(errorType, adUnit == null ? 0 : adUnit.getId()));
                        }
                        loaded = true;
                        AdLog.info("\u6240\u6709\u5e73\u53f0\u90fd\u5df2\u5931\u8d25\uff0c\u5df2\u901a\u77e5\u5e94\u7528\u65b9");
                    }

                }
            } catch (Exception e) {
                AdLog.printException(e);
            }
        }

        @Override
        public void onAdClick() {
            try {
                AdLog.debug("\u539f\u751f\u5e7f\u544a\u88ab\u70b9\u51fb,  \u5e73\u53f0\uff1a", adUnit.getAppKey());

                // The app's listener is called before the click is reported.
                if (listener != null) {
                    listener.onAdClick();
                }
                if (adUnit != null) {
                    EventReporter.getInstance(context, false).report(new ClickReport(adUnit.getId(),
                            placementKey, adUnit.getUnid(), requestId, 4));
                }
            } catch (Exception e) {
                AdLog.printException(e);
            }
        }

    }

}
