/*
 * Checks the app's ad layer against an ad server that AdTestSupport starts once per class:
 * cloud-control switches, filling and taking the ad cache, expiry, the ad cards and the app-lock
 * unlock window. Each test shares process-wide singletons (AdLoader, AdManager,
 * CloudControlManager, the Tracker records), so setUp waits out earlier loads and refills the
 * cache, and tearDown undoes what the tests change. Listener calls land in events, and reports
 * counts Tracker records, which the tests poll with waitFor.
 */
package com.ralrobex.spaceplus.ad;

import static com.zalvilor.android.adsdk.ads.AdTestSupport.ad;
import static com.zalvilor.android.adsdk.ads.AdTestSupport.server;
import static com.zalvilor.android.adsdk.ads.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.d_2;
import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.ad.adver.ad.AdInfo;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.adver.ad.AdLoader;
import com.ralrobex.spaceplus.ad.adver.ad.AdManager;
import com.ralrobex.spaceplus.ad.adver.ad.AdSdkManager;
import com.ralrobex.spaceplus.ad.adver.ad.CleanerNativeAd;
import com.ralrobex.spaceplus.ad.util.AdHelper;
import com.ralrobex.spaceplus.adver.AdViewBuilder;
import com.ralrobex.spaceplus.adver.SlideToUnlock;
import com.ralrobex.spaceplus.util.CloudControlManager;
import com.ralsadex.applock.module.ad.AdverContainer;
import com.ralsadex.applockpubliclibrary.library.module.ad.AdPullManager;
import com.zalvilor.android.adsdk.ads.AdTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import analytics.backend.Tracker;

@RunWith(RobolectricTestRunner.class)
public class AdLayerTest {
    private Application app;
    /**
     * Filled from the listener as "success", "failed" or "click" followed by the key; the tests
     * look for these strings.
     */
    private final List<String> events = new ArrayList<>();
    private final AdManager.AdverListener listener = new AdManager.AdverListener() {
        public void onAdverSuccess(AdKey key) { events.add("success " + key); }
        public void onAdverFailed(AdKey key, String error) { events.add("failed " + key); }
        public void onAdverClick(AdKey key) { events.add("click " + key); }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        AdTestSupport.start();
        // Every ad this server sends is one content ad titled Fresh News, which the cache tests
        // expect.
        server.putNetworkAd("admob", ad("content", "Fresh News"));
    }

    @AfterClass
    public static void stopServer() {
        AdTestSupport.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Added before the waits below, so the loads they trigger are heard; removed again in
        // tearDown so listeners do not pile up across tests.
        AdManager.getInstance().addListener(listener);
        // AdLoader lives as long as the process. The loads that the app started on creation end
        // first (else a second load of the same key would run untracked); a load left from an
        // earlier test, whose answer Robolectric dropped with the main looper's queue, never
        // ends: forget it and fill the cache again, as the app does when the network comes back.
        long end = System.currentTimeMillis() + 5000;
        while (!loading().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        loading().clear();
        AdLoader.getInstance().startLoad(false, true, false);
    }

    /**
     * Reads AdLoader's private set of keys being loaded, by reflection, so tests can wait on it
     * and clear it.
     */
    private static Set<?> loading() throws Exception {
        Field loading = AdLoader.class.getDeclaredField("loading");
        loading.setAccessible(true);
        return (Set<?>) loading.get(AdLoader.getInstance());
    }

    @After
    public void tearDown() {
        AdManager.getInstance().removeListener(listener);
        // Null resets the cloud settings, so one test's JSON does not change the next test's
        // switches.
        CloudControlManager.getInstance().apply(null);
        // Undoes the card animation that adCardsBindAdsAndDefaultCardOpensStore sets on this key.
        AdKey.setCardAnimation(AdKey.JUNK_RESULT_AD_KEY_POSITION1, 0);
    }

    /**
     * Counts records that contain every given part, in any order; e.g. parts "0008" and "0,,"
     * match a record holding both.
     */
    private int reports(String... parts) {
        int n = 0;
        for (String record : Tracker.getDefault().getRecords()) {
            boolean all = true;
            for (String part : parts) all &= record.contains(part);
            if (all) n++;
        }
        return n;
    }

    /** The ad switches and counts follow cloud control. */
    @Test
    public void switchesFollowCloudControl() {
        // Defaults before any cloud control: ads on, several ads at once off.
        assertTrue(AdSdkManager.isAdEnabled());
        assertFalse(AdSdkManager.isMultiAdEnabled());
        // Turns main ads off but app-lock ads on, lock-screen ads off, ad clicks on one network
        // off and multi-ad on, and sets the cache and per-page counts.
        CloudControlManager.getInstance().apply("{\"featureSwitch\":{\"advertisement\":0,\"appLock_advertisement\":1},"
                + "\"advertisement\":{\"switch\":{\"cacheNum\":3,\"facebookClick\":0,\"multiAd\":1},"
                + "\"preCacheNum\":{\"pageJunk\":9,\"pageMainHome\":40,\"pageCPU\":0},"
                + "\"cardAnimation\":{\"pageJunk\":2}},\"screenLock\":{\"switch\":{\"lockscreenAd\":0}}}");
        assertFalse(AdSdkManager.isAdEnabled());
        assertTrue(AdSdkManager.isAppLockAdEnabled());
        assertFalse(AdSdkManager.isLockScreenAdEnabled());
        assertFalse(AdSdkManager.isFacebookAdClickable());
        assertTrue(AdSdkManager.isMultiAdEnabled());
        assertEquals(3, AdSdkManager.getCacheNum());
        // The counts are not used as given: pageJunk 9 reads back as 5, pageMainHome 40 as 25 and
        // pageCPU 0 as 1.
        assertEquals(5, AdSdkManager.getPreCacheNum(AdKey.JUNK_RESULT_AD_KEY_POSITION1));
        assertEquals(25, AdSdkManager.getPreCacheNum(AdKey.MAINPAGE_RESULT_AD_KEY_POSITION1));
        assertEquals(1, AdSdkManager.getPreCacheNum(AdKey.CPU_RESULT_AD_KEY_POSITION1));
        // Boost has no cardAnimation entry, so 3 is what a page gets when the JSON names none.
        assertEquals(3, AdSdkManager.getCardAnimationType(AdKey.BOOST_RESULT_AD_KEY_POSITION1));
        // AdKey holds its own copy of the animation; only after this refresh does the junk key
        // show the 2 from the JSON.
        AdSdkManager.refreshCardAnimations();
        assertEquals(2, AdKey.getCardAnimation(AdKey.JUNK_RESULT_AD_KEY_POSITION1));
        // with ads off, a page gets the app's own card
        AdInfo info = AdLoader.getInstance().obtainAd(AdKey.JUNK_RESULT_AD_KEY_POSITION1, "t");
        // The default card comes with no network ad behind it, so hkNativeAd stays null.
        assertEquals(CleanerNativeAd.AdType.DATA_DEFAULT, info.nativeAd.getAdType());
        assertNull(info.hkNativeAd);
    }

    /** The SDK's start fills the cache; a page takes an ad; a load tells the listeners. */
    @Test
    public void startLoadCachesAdsThatPagesTake() throws Exception {
        // The load that setUp started fills this key; a page takes the cached ad from it.
        waitFor(() -> AdHelper.hasCachedAd(AdKey.JUNK_RESULT_AD_KEY_POSITION1));
        AdInfo info = AdLoader.getInstance().obtainAd(AdKey.JUNK_RESULT_AD_KEY_POSITION1, "t");
        assertEquals(CleanerNativeAd.AdType.DATA_CONTENT, info.nativeAd.getAdType());
        assertEquals("Fresh News", info.nativeAd.getTitle().toString());
        assertNotNull(info.hkNativeAd);
        // The count is 1 after taking the ad.
        assertEquals(1, info.cacheCount);

        AdLoader.getInstance().loadAd(AdKey.NOTIFY_RESULT_AD_KEY_POSITION1, true);
        // loadAd reports through the listener, so the test waits for its success event before
        // checking the cache.
        waitFor(() -> events.contains("success " + AdKey.NOTIFY_RESULT_AD_KEY_POSITION1));
        assertTrue(AdHelper.hasCachedAd(AdKey.NOTIFY_RESULT_AD_KEY_POSITION1));
    }

    /** Rule: a cached ad expires after its platform's cacheTime (3540 s for AdMob here). */
    @Test
    public void cachedAdsExpire() throws Exception {
        waitFor(() -> AdHelper.hasCachedAd(AdKey.BOOST_RESULT_AD_KEY_POSITION1));
        // Five hours of looper time is far past the cache time, so the cached ad is gone and
        // obtainAd returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(5));
        assertFalse(AdHelper.hasCachedAd(AdKey.BOOST_RESULT_AD_KEY_POSITION1));
        assertNull(AdLoader.getInstance().obtainAd(AdKey.BOOST_RESULT_AD_KEY_POSITION1, "t"));

        // Built with a lifetime of 1000 ms; 1000 ms of looper time later it counts as expired, so
        // expiry follows the clock that Robolectric moves.
        AdInfo fresh = new AdInfo(AdKey.BOOST_RESULT_AD_KEY_POSITION1, new CleanerNativeAd(null, 1000));
        assertFalse(fresh.isExpired());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(fresh.isExpired());
    }

    /** The cards; the default card's click opens the store and reports "0007". */
    @Test
    public void adCardsBindAdsAndDefaultCardOpensStore() throws Exception {
        // A default card: its button opens a store page with ACTION_VIEW, writes a "0007" record
        // with the key's ad id and tells the listeners of a click.
        View card = AdViewBuilder.obtainAdView(app, CleanerNativeAd.createDefault(app), 6, AdKey.JUNK_RESULT_AD_KEY_POSITION1);
        card.findViewById(R.id.action_btn).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(reports("0007", AdKey.JUNK_RESULT_AD_KEY_POSITION1.getAdId()) > 0);
        assertTrue(events.contains("click " + AdKey.JUNK_RESULT_AD_KEY_POSITION1));
        shadowOf(Looper.getMainLooper()).idle();
        // The button is still visible after the looper runs, so clicking does not hide it.
        assertEquals(View.VISIBLE, card.findViewById(R.id.action_btn).getVisibility());

        // With animation 4 an install ad gets the slide control: it shows Install, takes the
        // call-to-action role and the plain button is gone.
        AdKey.setCardAnimation(AdKey.JUNK_RESULT_AD_KEY_POSITION1, 4);
        d_2 install = new d_2(new JSONObject(ad("install", "Great App")), null);
        View view = AdViewBuilder.obtainAdView(app, new CleanerNativeAd(install, 1000), 1, AdKey.JUNK_RESULT_AD_KEY_POSITION1);
        assertTrue(view instanceof NativeAppInstallAdView);
        assertEquals("Great App", ((TextView) view.findViewById(R.id.title)).getText().toString());
        SlideToUnlock slide = view.findViewById(R.id.shimmer_slide);
        assertEquals(View.VISIBLE, slide.getVisibility());
        assertEquals("Install", slide.getTextString().toString());
        assertEquals(View.GONE, view.findViewById(R.id.action_btn).getVisibility());
        assertEquals(slide, ((NativeAppInstallAdView) view).getCallToActionView());
    }

    /** The unlock window shows the app-lock ad, and hides the frame when offline. */
    @Test
    public void unlockWindowShowsAdAndHidesWhenOffline() throws Exception {
        AdPullManager.pull();
        final AdverContainer container = new AdverContainer(app);
        com.ralsadex.applock.module.ad.AdManager manager = com.ralsadex.applock.module.ad.AdManager.getInstance();
        // Record counts are taken before each load, because Tracker keeps the records of earlier
        // tests.
        int shown = reports("0008", "0,,");
        // The checker always says visible, so a finished load is shown in the container.
        manager.setVisibilityChecker(() -> true).loadAd(AdKey.APPLOCK_RESULT_AD_KEY_POSITION1, 1, container);
        // the window's show has run (a load it starts shows the ad when it ends)
        waitFor(() -> reports("0008", "0,,") > shown && container.getChildCount() > 0
                && container.getVisibility() == View.VISIBLE);

        // Waits until the app-lock key is no longer loading, so the offline load below starts
        // fresh.
        waitFor(() -> !loading().contains(AdKey.APPLOCK_RESULT_AD_KEY_POSITION1));
        // The closed window holds back its own ad alone: Home's load is still sent.
        manager.pauseRequests();
        AdLoader.getInstance().loadAd(AdKey.MAINPAGE_RESULT_AD_KEY_POSITION1, true);
        waitFor(() -> events.toString().contains(" " + AdKey.MAINPAGE_RESULT_AD_KEY_POSITION1));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the next app-lock load report offline ("1,,n") and hide the
        // container.
        shadowOf(cm).setActiveNetworkInfo(null);
        int offline = reports("0008", "1,,n");
        manager.setVisibilityChecker(() -> true).loadAd(AdKey.APPLOCK_RESULT_AD_KEY_POSITION1, 1, container);
        waitFor(() -> reports("0008", "1,,n") > offline);
        assertEquals(View.GONE, container.getVisibility());
        manager.pauseRequests();
        // release between pause and resume empties the container.
        manager.release();
        manager.resumeRequests();
        assertEquals(0, container.getChildCount());

        container.measure(View.MeasureSpec.makeMeasureSpec(1900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        // An exact 1900-pixel width is measured as 950, half of it.
        assertEquals(950, container.getMeasuredWidth());
    }
}
