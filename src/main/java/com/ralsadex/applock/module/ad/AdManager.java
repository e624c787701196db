/*
 * Shows one native ad inside a container supplied by the caller, gated by a remote switch. loadAd
 * stores the key, position and container and posts message 1 to a background HandlerThread. There
 * CloudControlHandler checks AdPullManager.isAdEnabled and posts 1 (show) or 0 (hide) to the
 * main-thread uiHandler. showAd renders a cached ad or asks AdLoader to load one, and
 * onLoadSucceeded renders it when the load completes. Each UI step is skipped unless the
 * VisibilityChecker reports visible and release has not run; release clears the state and stops
 * the background thread.
 */
package com.ralsadex.applock.module.ad;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.spaceplus.ad.util.AdHelper;
import com.ralrobex.spaceplus.ad.adver.ad.AdInfo;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdLoadNotifier;
import com.ralrobex.spaceplus.ad.adver.ad.AdLoader;
import com.ralrobex.spaceplus.ad.adver.ad.AdSdkManager;
import com.ralrobex.spaceplus.ad.adver.request.AdRequestManager;
import com.ralrobex.spaceplus.adver.AdViewBuilder;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralsadex.applock.module.event.EventReporter;
import com.ralsadex.applockpubliclibrary.library.module.ad.AdPullManager;
import com.zalvilor.android.adsdk.ads.HKNativeAd;
import com.ralsadex.framework.log.NLog;

public class AdManager implements AdLoadNotifier.AdLoadListener {

    private static final String logTag = AdSdkManager.TAG;

    /**
     * Bound to the main looper so showAd and every container change run on the UI thread, even
     * though the switch is read on the cloud thread.
     */
    private Handler uiHandler;

    private AdKey adKey;
    private AdInfo cachedAd;
    private ViewGroup container;
    private int adPosition;

    /**
     * Both created lazily by ensureCloudThread and torn down by release, so the next loadAd builds
     * them again.
     */
    private CloudControlHandler cloudHandler;
    private HandlerThread cloudThread;

    /**
     * Set by release and cleared by loadAd; pending show messages and load callbacks are ignored
     * while it is true.
     */
    private boolean released = false;

    private VisibilityChecker visibilityChecker;

    /**
     * One shared instance, so a loadAd call from another screen replaces the key, position and
     * container in use.
     */
    private static AdManager instance;

    private AdManager() {
        // Drops the message when there is no checker, the host is not visible, or release has run;
        // 0 hides the container and 1 goes to showAd.
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (visibilityChecker == null || !visibilityChecker.isVisible()) {
                    return;
                }
                if (released) {
                    return;
                }
                switch (msg.what) {
                    case 0:
                        EventReporter.report("0008", "1,,c");
                        setContainerVisible(false);
                        break;
                    case 1:
                        showAd();
                        break;
                }
            }
        };

        // Runs once, in the private constructor, so the singleton is registered for load callbacks
        // exactly once and stays registered after release.
        AdLoadNotifier.getInstance().register(this);
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public AdManager setVisibilityChecker(VisibilityChecker checker) {
        this.visibilityChecker = checker;
        return this;
    }

    /**
     * HandlerThread.getLooper blocks until the thread's looper is prepared, so the handler can be
     * built right after start.
     */
    private void ensureCloudThread() {
        if (cloudThread == null) {
            cloudThread = new HandlerThread("cloud-control");
            cloudThread.start();
        }
        if (cloudHandler == null) {
            cloudHandler = new CloudControlHandler(cloudThread.getLooper());
        }
    }

    private void requestCloudControl() {
        ensureCloudThread();
        cloudHandler.sendEmptyMessage(1);

        if (DebugUtils.isDebug()) {
            NLog.i(logTag, "applock, AdKey= %s，获取云控...", "YOUR_AD_KEY");
        }
    }

    /**
     * Clears released so a manager used before can serve again, but release also nulls the
     * VisibilityChecker, which must be set again or the posted show message is dropped.
     */
    public void loadAd(AdKey adKey, int adPosition, ViewGroup container) {
        this.adPosition = adPosition;
        this.adKey = adKey;
        this.container = container;
        this.released = false;

        requestCloudControl();
    }

    /**
     * Without a network the container is hidden and no load is tried; otherwise paused requests
     * are resumed, and a cache miss hides the container and starts a load that finishes in
     * onLoadSucceeded.
     */
    private void showAd() {
        if (!AdHelper.isNetworkConnected()) {
            setContainerVisible(false);
            if (DebugUtils.isDebug()) {
                NLog.i(logTag, "applock, AdKey= %s，无网络不展示", "YOUR_AD_KEY");
            }
            EventReporter.report("0008", "1,,n");
            return;
        }
        resumeRequests();

        EventReporter.report("0008", "0,,");

        AdInfo cached = getCachedAd(adKey);
        if (cached == null) {
            if (DebugUtils.isDebug()) {
                NLog.i(logTag, "applock, AdKey= %s，缓存为空，开始Load广告 ", "YOUR_AD_KEY");
            }
            EventReporter.report("00012", "0,,");

            setContainerVisible(false);

            AdLoader.getInstance().loadAd(adKey, true);
        } else {
            renderAd(cached, adPosition, container);
        }
    }

    /**
     * Any exception while building the view is only logged in debug builds and handled as a null
     * view. The event id depends on cacheCount: a count of 0 reports 0003, and a count of 2
     * reports 00031.
     */
    private void renderAd(AdInfo ai, int position, ViewGroup container) {
        if (ai == null) {
            return;
        }

        View view = null;
        try {
            view = AdViewBuilder.obtainAdView(SpaceApplication.getAppContext(), ai.nativeAd, position, ai.adKey);
        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                NLog.e(logTag, e.getMessage());
            }
        }

        if (view == null || container == null) {
            EventReporter.report((ai.cacheCount == 0 ? "0003" : "00031"), "1,,a");
            setContainerVisible(false);
            return;
        }

        if (DebugUtils.isDebug()) {
            NLog.i(logTag, "applock, AdKey= %s，正在装在Ad view ", "YOUR_AD_KEY");
        }

        // Only an ad with an HKNativeAd is attached; its previous view binding is dropped before
        // the new view is added and registered for clicks.
        HKNativeAd hkNativeAd = ai.hkNativeAd;
        if (hkNativeAd != null) {
            hkNativeAd.unregisterView();

            container.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            hkNativeAd.registerViewForInteraction(view);
            setContainerVisible(true);

            EventReporter.report((ai.cacheCount == 0 ? "0003" : "00031"), "0,,");

            if (DebugUtils.isDebug()) {
                NLog.i(logTag, "applock, AdKey= %s，展示成功", "YOUR_AD_KEY");
            }

            return;
        }

        // Reached when the ad has no HKNativeAd; the container is hidden.
        setContainerVisible(false);
        if (DebugUtils.isDebug()) {
            NLog.i(logTag, "applock,广告为空，不展示");
        }
    }

    /**
     * Does nothing when the host is not visible or there is no container, so hide and show calls
     * after release have no effect.
     */
    private void setContainerVisible(boolean visible) {
        if (visibilityChecker == null || !visibilityChecker.isVisible() || container == null) {
            return;
        }

        if (visible) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the cached ad for the given key under the fixed page id a501.
     */
    private AdInfo getCachedAd(AdKey adKey) {
        if (DebugUtils.isDebug()) {
            NLog.i(logTag, "applock, AdKey= %s，pageId= %s ,取缓存", "YOUR_AD_KEY", "a501");
        }

        return AdLoader.getInstance().obtainAd(adKey, "a501");
    }

    public void pauseRequests() {
        AdRequestManager.getInstance().pause(adKey);
    }

    public void resumeRequests() {
        AdRequestManager.getInstance().resume();
    }

    /**
     * Only filters out callbacks for other keys and takes no further action.
     */
    @Override
    public void onLoadStarted(AdKey key) {
        if (adKey == null || !adKey.equals(key)) {
            return;
        }
    }

    @Override
    public void onLoadSucceeded(AdKey key) {
        if (adKey == null || !adKey.equals(key)) {
            return;
        }

        if (DebugUtils.isDebug()) {
            NLog.i(logTag, "applock, AdKey= %s，Load加载成功 ", "YOUR_AD_KEY");
        }

        // A load can finish after the screen went away or release ran; rendering is skipped then.
        if (visibilityChecker == null || !visibilityChecker.isVisible() || released) {
            return;
        }

        // renderAd shows the container once the ad is in it, and keeps it hidden otherwise.
        AdInfo ai = getCachedAd(key);
        renderAd(ai, adPosition, container);
    }

    /**
     * Left empty; the container stays hidden, because showAd hid it before starting the load.
     */
    @Override
    public void onLoadFailed(AdKey key, String error) {

    }

    /**
     * Removing callbacks on both handlers drops any pending switch check or show message. Nulling
     * adKey makes later load callbacks return early, even though the singleton remains registered
     * with AdLoadNotifier.
     */
    public void release() {
        released = true;

        if (container != null) {
            container.removeAllViews();
        }

        container = null;
        adKey = null;
        cachedAd = null;
        visibilityChecker = null;

        if (cloudHandler != null) {
            cloudHandler.removeCallbacksAndMessages(null);
            cloudHandler = null;
        }
        if (cloudThread != null && cloudThread.isAlive()) {
            cloudThread.quit();
            cloudThread.interrupt();
            cloudThread = null;
        }
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs on the cloud thread, so AdPullManager.isAdEnabled is read off the main thread; only
     * message 1 is acted on, and it forwards the show or hide decision to uiHandler.
     */
    class CloudControlHandler extends Handler {
        public CloudControlHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (AdPullManager.isAdEnabled()) {
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessage(1);
                        }

                        if (DebugUtils.isDebug()) {
                            NLog.i(logTag, "applock, AdKey= %s，获取云控成功，需要展示", "YOUR_AD_KEY");
                        }
                    } else {
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessage(0);
                        }

                        if (DebugUtils.isDebug()) {
                            NLog.i(logTag, "applock, AdKey= %s，云控不展示广告", "YOUR_AD_KEY");
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Supplied by the hosting screen; while it returns false, every show, hide and render step is
     * skipped.
     */
    public interface VisibilityChecker {
        boolean isVisible();
    }
}
