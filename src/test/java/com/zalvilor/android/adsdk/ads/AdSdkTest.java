/*
 * Robolectric tests of the ad SDK against a local AdServerStub that is started once for the class
 * and stopped after it. The tests cover initialization from a JSON config and refreshing it from
 * the server, config error codes, and native loads through AdMob mediation and through the
 * in-house server. They also cover keyword filtering, timeout, offline failure, weighted platform
 * choice, interstitials and banners. Listener callbacks are appended to events as strings, so each
 * test compares an exact sequence. Work done on SDK threads is awaited with waitFor, and setUp
 * removes every network ad and the served config so each test starts with no fill.
 */
package com.zalvilor.android.adsdk.ads;

import static com.zalvilor.android.adsdk.ads.AdTestSupport.ad;
import static com.zalvilor.android.adsdk.ads.AdTestSupport.config;
import static com.zalvilor.android.adsdk.ads.AdTestSupport.server;
import static com.zalvilor.android.adsdk.ads.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdRequest;
import com.zalvilor.android.adsdk.ads.mediator.HkMediatorAdSize;
import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.mediator.MediatorInterstitialAd;
import com.zalvilor.android.adsdk.ads.mediator.MediatorNativeAd;
import com.zalvilor.android.adsdk.ads.mediator.config.PlatFormSelector;
import com.zalvilor.android.adsdk.ads.mediator.config.PlatformEntity;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.AdAdapter;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkAdapterListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.HawkNativeAdapter;
import com.zalvilor.android.adsdk.ads.mediator.implAdapter.admob.AdmobAdapter;
import com.zalvilor.android.adsdk.ads.mediator.implAdapter.mopub.MoPubAdapter;
import com.zalvilor.android.adsdk.ads.controller.InterstitialController;
import com.zalvilor.android.adsdk.ads.nativ.HawkNativeAd;
import com.zalvilor.android.adsdk.ads.nativ.NativeAdLoader;
import com.zalvilor.android.adsdk.ads.util.PrefUtil;
import com.zalvilor.android.adsdk.ads.view.InterstitialWebView;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.backend.Tracker;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    private Application app;
    /**
     * JUnit builds a new instance for each test, so this list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Sets the server URLs in system properties before any test runs, so the SDK and the
        // network libraries send their requests to the stub.
        AdTestSupport.start();
    }

    @AfterClass
    public static void stopServer() {
        AdTestSupport.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A null ad means this network has no fill until a test puts one.
        server.putNetworkAd("admob", null);
        server.putNetworkAd("mopub", null);
        server.setConfig(null);
    }

    private void init(String keyWord) {
        // Starts the SDK with the test config, the app id "app1" (sent as hawkappid=app1) and the
        // single placement p_native.
        HkMobileAds.initialize(app, null, config(keyWord), 1, "app1", new String[]{"p_native"});
    }

    private HkNativeAdListener recorder(final String tag) {
        // Each callback records "tag:event", for example "admob:failed 2", so one events list can
        // hold the results of several loaders.
        return new HkNativeAdListener() {
            public void onNativeAdLoaded() { events.add(tag + ":loaded"); }
            public void onNativeAdFailed(int code) { events.add(tag + ":failed " + code); }
            public void onAdClick() { events.add(tag + ":click"); }
        };
    }

    /** The app starts the SDK with its embedded config, rebased onto this machine. */
    @Test
    public void appStartInitializesSdkAndRefreshesConfig() throws Exception {
        // No init here: the test reads the state the app's own startup left behind.
        assertTrue(HkMobileAds.isInitConfigSuccess(app));
        assertTrue(PrefUtil.getString(app, "space", "").contains("7f96941e453e458fb1614d67c2330d92"));
        assertTrue(PrefUtil.getString(app, "repoUrl", "").startsWith(server.url()));
        assertEquals("YOUR_HAWK_APP_ID", PrefUtil.getString(app, "app_id", ""));
        boolean reported = false;
        for (String record : Tracker.getDefault().getRecords()) {
            // The |= keeps reported true once any record matches, so later records cannot clear
            // it.
            reported |= record.contains("0000") && record.contains("0,,");
        }
        assertTrue(reported);

        // The served config has keyword "Casino" while the one passed in has none; the stored
        // keyWord changes only after the SDK fetches from the levInit URL listed in getconfUrls.
        server.setConfig(config("Casino"));
        HkMobileAds.initialize(app, null, config(""), 1, "app1", new String[]{"p_native"});
        waitFor(() -> "Casino".equals(PrefUtil.getString(app, "keyWord", "")));
        assertTrue(server.requests().toString().contains("/poly/config/levInit?"));
        // Clears the served config so later tests get no refresh.
        server.setConfig(null);
    }

    @Test
    public void badConfigFailsWithItsCode() {
        final List<Integer> codes = new ArrayList<>();
        HkMobileAds.InitListener listener = new HkMobileAds.InitListener() {
            public void onInitSuccess() { codes.add(0); }
            public void onInitFail(int code) { codes.add(code); }
        };
        // The callbacks run during the initialize call, so all three codes are in the list right
        // away. A code other than 1 is passed through (12), text that cannot be parsed gives
        // ERROR_CONFIG_PARSE, and an empty space gives ERROR_CONFIG_NO_SPACE.
        HkMobileAds.initialize(app, listener, "{\"code\":12}", 1, "a", null);
        HkMobileAds.initialize(app, listener, "not json", 1, "a", null);
        HkMobileAds.initialize(app, listener, "{\"code\":1,\"data\":{\"space\":{}}}", 1, "a", null);
        assertEquals(Arrays.asList(12, HkMobileAds.ERROR_CONFIG_PARSE, HkMobileAds.ERROR_CONFIG_NO_SPACE), codes);
    }

    /** A platform without adapter is dropped, AdMob fills; the in-house server fills fuseType 2. */
    @Test
    public void mediatedAndServerNativeAdsLoadAndReport() throws Exception {
        // In p_native, platform 7 has no adapter and is dropped, so the AdMob entry (id 1) serves
        // the ad.
        init("");
        server.putNetworkAd("admob", ad("install", "Great App"));
        server.setNativeAd("{\"title\":\"House Ad\",\"body\":\"b\",\"cta\":\"Go\"}");
        NativeAdLoader loader = new NativeAdLoader(app, "p_native");
        loader.setListener(recorder("admob"));
        loader.loadAd(new HawkAdRequest(), false);
        // p_server holds only fuseType 2, so it is filled by the server's native endpoint rather
        // than through an adapter.
        NativeAdLoader house = new NativeAdLoader(app, "p_server");
        house.setListener(recorder("house"));
        house.loadAd(null, false);
        // Both loads complete off the main thread; waitFor polls until both are reported.
        waitFor(() -> events.contains("admob:loaded") && events.contains("house:loaded"));

        assertEquals("Great App", ((NativeAppInstallAd) loader.getAd()).b().toString());
        assertEquals("House Ad", ((HawkNativeAd) house.getAd()).title);
        assertTrue(server.requests().toString().contains("hawkappid=app1"));

        NativeAppInstallAdView view = new NativeAppInstallAdView(app);
        TextView headline = new TextView(app);
        view.setHeadlineView(headline);
        // registerView binds the AdMob view, so a click on its headline reaches the listener as
        // "admob:click" once the main looper runs.
        loader.registerView(view);
        headline.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("admob:click"));
        // Reports are posted from another thread, so both events are polled for.
        waitFor(() -> server.reports().toString().contains("loadSuccess") && server.reports().toString().contains("click"));
    }

    /** An adapter that reports its ads through the list overload. */
    public static class ListAdapter extends HawkNativeAdapter {
        protected boolean loadNativeAdOfProxy(Context context, Map map) {
            notifyNativeAdLoaded(new ArrayList<HawkNativeAd>());
            return true;
        }
        public boolean isUseable() { return true; }
        public String getSdkName() { return "LIST"; }
        public String generateDigits() { return "d"; }
        public Object getHawkNativeAd() { return null; }
        public boolean registerViewForInteraction(View view) { return false; }
        public void unregisterView() { }
        public HawkAdPlatform.NativePlatForms getPlatForm() { return null; }
    }

    @Test
    public void multiAdLoadIsReportedLoaded() {
        // The callback is delivered during loadAd, so the list is checked at once.
        new MediatorNativeAd().loadAd(app, new HashMap(), (Class) ListAdapter.class, recorder("list"));
        assertEquals(Arrays.asList("list:loaded"), events);
    }

    @Test
    public void keywordFilterDropsMatchingAd() throws Exception {
        // The keyword "Great" appears in the headline "Great App", so the ad is dropped and the
        // load fails with 9999.
        init("Great");
        server.putNetworkAd("admob", ad("install", "Great App"));
        NativeAdLoader loader = new NativeAdLoader(app, "p_native");
        loader.setListener(recorder("admob"));
        loader.loadAd(null, false);
        waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("admob:failed 9999"), events);
        // Sets the keyword back to empty for the tests after this one.
        init("");
    }

    /** Whichever platform is picked first, a timeout with nothing left to try tells the app. */
    @Test
    public void silentPlatformTimesOutAfterWaitTime() throws Exception {
        init("");
        // Bound with a backlog of 5 but never accepted, so connections stay open with no reply and
        // requests hang.
        ServerSocket silent = new ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
        System.setProperty("stub.adnet.url", "http://127.0.0.1:" + silent.getLocalPort());
        try {
            NativeAdLoader loader = new NativeAdLoader(app, "p_native");
            loader.setListener(recorder("admob"));
            loader.loadAd(null, false);
            // p_native has a waitTime of 1, so nothing is reported at 900 ms, and failure code 2
            // is reported by 1100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
            assertTrue(events.isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(Arrays.asList("admob:failed 2"), events);
        } finally {
            // Points requests back at the stub even if an assertion failed.
            System.setProperty("stub.adnet.url", server.url());
            silent.close();
        }
    }

    @Test
    public void offlineLoadFailsAtOnce() {
        init("");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the load fails with code 4 during the call, before any request is
        // made.
        shadowOf(cm).setActiveNetworkInfo(null);
        NativeAdLoader loader = new NativeAdLoader(app, "p_native");
        loader.setListener(recorder("admob"));
        loader.loadAd(null, false);
        assertEquals(Arrays.asList("admob:failed 4"), events);
    }

    @Test
    public void weightedPickSkipsTheGivenId() {
        // Platform 1 has weight 1000 and platform 2 has weight 1.
        List<PlatformEntity> list = Arrays.asList(
                new PlatformEntity.PlatformEntityBuilder().withId(1).withWeight(1000).build(),
                new PlatformEntity.PlatformEntityBuilder().withId(2).withWeight(1).build());
        for (int i = 0; i < 20; i++) {
            // With id 1 skipped only id 2 can be picked, so all 20 draws return 2 despite the
            // weights.
            assertEquals(2, PlatFormSelector.selectPlatform(list, 1).getId());
        }
        // A list holding only the skipped id gives null.
        assertNull(PlatFormSelector.selectPlatform(list.subList(0, 1), 1));
    }

    /**
     * Interstitial events are recorded without a tag, since each part of the test clears the list
     * first.
     */
    private HkAdListener interstitialRecorder() {
        return new HkAdListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdFailedLoad(int code) { events.add("failed " + code); }
            public void onAdShowed() { events.add("showed"); }
            public void onAdOpen() { events.add("open"); }
            public void onAdClicked() { events.add("click"); }
            public void onAdClosed() { events.add("closed"); }
        };
    }

    /** The events the stand-in received for a placement. */
    private static List<String> reported(String spaceId) throws Exception {
        List<String> found = new ArrayList<>();
        for (String posted : server.reports()) {
            JSONArray array = new JSONArray(posted);
            for (int i = 0; i < array.length(); i++) {
                if (spaceId.equals(array.getJSONObject(i).optString("spaceId"))) found.add(array.getJSONObject(i).getString("event"));
            }
        }
        return found;
    }

    /** The in-house HTML interstitial in its dialog, and a mediated MoPub one. */
    @Test
    public void interstitialsLoadShowAndClose() throws Exception {
        init("");
        // The in-house interstitial is shown in a dialog, so it needs a real activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        server.setInterstitialHtml("<html><body>Ad</body></html>");
        InterstitialController house = new InterstitialController(activity);
        house.setUnitId("p_server");
        house.setAdListener(interstitialRecorder());
        Location here = new Location("gps");
        here.setLatitude(1.5);
        here.setLongitude(2.5);
        // The location is sent as info=1.5%7C2.5, which is "1.5|2.5" URL-encoded.
        house.startLoad(new HkAdRequest().setLocation(here));
        waitFor(() -> events.contains("loaded"));
        assertTrue(house.isLoaded());
        house.show();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // onPageFinished on the dialog's web view produces "showed", and a URL the page opens
        // produces "click".
        InterstitialWebView web = ReflectionHelpers.getField(house, "webView");
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/app");
        house.closeAd();
        assertEquals(Arrays.asList("loaded", "showed", "click", "closed"), events);
        assertTrue(server.requests().toString().contains("spaceId=p_server"));
        assertTrue(server.requests().toString().contains("info=1.5%7C2.5"));
        // The server records different names: loadSuccess, show, opened and click.
        waitFor(() -> reported("p_server").containsAll(Arrays.asList("loadSuccess", "show", "opened", "click")));

        events.clear();
        // p_mopub has one MoPub platform (id 4); a mediated interstitial reports "open" when
        // shown.
        server.putNetworkAd("mopub", ad("install", "Mo"));
        InterstitialController mediated = new InterstitialController(activity);
        mediated.setUnitId("p_mopub");
        mediated.setAdListener(interstitialRecorder());
        mediated.startLoad(null);
        waitFor(() -> events.contains("loaded"));
        mediated.show();
        assertEquals(Arrays.asList("loaded", "open"), events);

        // p_inter tries AdMob first: with AdMob filled it shows AdMob, with no fill the MoPub ad.
        events.clear();
        // In p_inter, AdMob (weight 10) is tried first and MoPub (weight 0) second; without AdMob
        // fill, the second load falls through to MoPub.
        server.putNetworkAd("admob", ad("install", "Ad"));
        InterstitialController again = new InterstitialController(activity);
        again.setUnitId("p_inter");
        again.setAdListener(interstitialRecorder());
        again.startLoad(null);
        waitFor(() -> events.contains("loaded"));
        again.show();
        server.putNetworkAd("admob", null);
        again.startLoad(null);
        // Waits for the second "loaded", which follows the first "loaded" and "open".
        waitFor(() -> events.size() == 3);
        again.show();
        assertEquals(Arrays.asList("loaded", "open", "loaded", "open"), events);
    }

    @Test
    public void interstitialFailsOnceEveryPlatformFailed() throws Exception {
        init("");
        InterstitialController controller = new InterstitialController(Robolectric.buildActivity(Activity.class).setup().get());
        controller.setUnitId("p_inter");
        controller.setAdListener(interstitialRecorder());
        controller.startLoad(null);
        waitFor(() -> !events.isEmpty());
        // setUp left both p_inter networks without fill; failure is reported once, with code 3,
        // after the last platform fails.
        assertEquals(Arrays.asList("failed 3"), events);
    }

    /** A class that cannot be built is skipped; the promoted adapter stays in place when promoted again. */
    @Test
    public void interstitialMediatorKeepsItsAdapter() throws Exception {
        server.putNetworkAd("mopub", ad("install", "Mo"));
        MediatorInterstitialAd mediator = new MediatorInterstitialAd(Robolectric.buildActivity(Activity.class).setup().get());
        mediator.setMediatorListener(adapterRecorder());
        PlatformEntity platform = new PlatformEntity.PlatformEntityBuilder().withId(4).withSpaceKey("mopub-unit").build();
        // AdAdapter.class cannot be built, so this load is skipped and only the MoPubAdapter load
        // below reports.
        mediator.loadAd(new HawkAdRequest().addNetWork(AdAdapter.class, null), platform);
        mediator.loadAd(new HawkAdRequest().addNetWork(MoPubAdapter.class, null), platform);
        waitFor(() -> events.contains("MOPUB loaded"));
        mediator.switchPlatForm();
        // Promoting the same adapter twice must not drop the loaded ad.
        mediator.switchPlatForm();
        assertTrue(mediator.isLoaded());
    }

    private HawkAdapterListener adapterRecorder() {
        return new HawkAdapterListener() {
            // Prefixes each event with the adapter's SDK name, for example "MOPUB loaded".
            public void onAdLoaded(AdAdapter a) { events.add(a.getSdkName() + " loaded"); }
            public void onAdFailedToLoad(AdAdapter a, int code) { events.add(a.getSdkName() + " failed " + code); }
            public void onAdOpened(AdAdapter a) { }
            public void onAdClosed(AdAdapter a) { }
            public void onAdLeftApplication(AdAdapter a) { }
            public void onAdClicked(AdAdapter a) { }
        };
    }

    /** AdMob and MoPub banners, filled and not filled. */
    @Test
    public void bannersLoadOrFail() throws Exception {
        server.putNetworkAd("admob", ad("install", "Banner"));
        HawkAdapterListener listener = adapterRecorder();
        Bundle admobConfig = new Bundle();
        // The adapters read their unit from different keys: "ad_unit" for AdMob and "adUnitId" for
        // MoPub.
        admobConfig.putString("ad_unit", "banner-unit");
        AdmobAdapter admob = new AdmobAdapter();
        admob.requestBannerAd(app, listener, admobConfig, HkMediatorAdSize.BANNER, new HawkAdRequest(), null);
        Bundle mopubConfig = new Bundle();
        mopubConfig.putString("adUnitId", "banner-unit");
        MoPubAdapter mopub = new MoPubAdapter();
        mopub.requestBannerAd(app, listener, mopubConfig, HkMediatorAdSize.BANNER, new HawkAdRequest(), null);
        waitFor(() -> events.size() == 2);
        assertTrue(events.contains("ADMOB loaded"));
        // MoPub has no fill from setUp, so it fails with 3 while AdMob loads.
        assertTrue(events.contains("MOPUB failed 3"));
        // After a fill, the AdMob banner container holds one child view, and MoPub still returns a
        // view even after failing.
        assertEquals(1, ((android.view.ViewGroup) admob.getBannerView()).getChildCount());
        assertFalse(mopub.getBannerView() == null);
    }
}
