/*
 * Static helpers shared by the ad tests. start creates the AdServerStub and points two system
 * properties at it, saving their old values; stop shuts the server down and restores those values.
 * waitFor polls the main looper while SDK threads work. config and ad build the JSON the stub
 * serves. start must run before config, because config reads the server URL.
 */
package com.zalvilor.android.adsdk.ads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubs.ads.AdServerStub;

/**
 * The local ad server stand-in for the ad tests, and waiting for the SDK's threads.
 */
public class AdTestSupport {
    public static AdServerStub server;
    /**
     * The values the properties had before start; null means the property was unset.
     */
    private static String savedServer, savedNet;

    /** Starts the server and points the SDK and the network stand-ins at it (before the app starts). */
    public static AdServerStub start() throws Exception {
        server = new AdServerStub();
        savedServer = System.getProperty("hk.ads.server");
        savedNet = System.getProperty("stub.adnet.url");
        // The SDK reads "hk.ads.server", and the network libraries read "stub.adnet.url".
        System.setProperty("hk.ads.server", server.url());
        System.setProperty("stub.adnet.url", server.url());
        return server;
    }

    public static void stop() {
        server.stop();
        restore("hk.ads.server", savedServer);
        restore("stub.adnet.url", savedNet);
    }

    private static void restore(String key, String value) {
        // A previously unset property is cleared, because System.setProperty throws on a null
        // value.
        if (value == null) System.clearProperty(key);
        else System.setProperty(key, value);
    }

    /** Runs the main looper until the condition holds (fails after 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The 10000 ms deadline uses the wall clock; each round runs the main looper so posted
        // callbacks happen before the condition is checked.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The 20 ms sleep gives SDK threads time between polls.
            Thread.sleep(20);
        }
    }

    /** A config with the test placements, served by the stand-in. */
    public static String config(String keyWord) {
        // Every URL is built from the server's address. p_native waits 1 second and lists a
        // platform with no adapter ahead of AdMob; p_server is served in-house (fuseType 2);
        // p_inter puts AdMob ahead of MoPub.
        String s = server.url();
        return "{\"code\":1,\"data\":{\"adSwitch\":1,\"cssnId\":\"c1\",\"keyWord\":\"" + keyWord + "\","
                + "\"getconfUrls\":[\"" + s + "/poly/config/levInit\"],\"repoUrl\":\"" + s + "/poly/levRepo\","
                + "\"adApi\":{\"viewUrl\":\"" + s + "/poly/aapi/getad/levView\",\"nativeUrl\":\"" + s + "/poly/aapi/getad/levNative\"},\"space\":{"
                + "\"p_native\":{\"type\":5,\"waitTime\":1,\"levSdk\":[{\"id\":7,\"weight\":100,\"fuseType\":1},"
                + "{\"id\":1,\"weight\":50,\"appKey\":\"a\",\"spaceKey\":\"admob-unit\",\"fuseType\":1,\"cacheTime\":60}]},"
                + "\"p_server\":{\"type\":5,\"waitTime\":5,\"levSdk\":[{\"id\":3,\"weight\":10,\"spaceKey\":\"srv\",\"fuseType\":2}]},"
                + "\"p_mopub\":{\"type\":2,\"waitTime\":5,\"levSdk\":[{\"id\":4,\"weight\":10,\"spaceKey\":\"mopub-unit\",\"fuseType\":1}]},"
                + "\"p_inter\":{\"type\":2,\"levSdk\":[{\"id\":1,\"weight\":10,\"spaceKey\":\"admob-unit\",\"fuseType\":1},"
                + "{\"id\":4,\"weight\":0,\"spaceKey\":\"mopub-unit\",\"fuseType\":1}]}}}}";
    }

    /**
     * Only kind and headline vary; body and cta are always "Body" and "Install".
     */
    public static String ad(String kind, String headline) {
        return "{\"kind\":\"" + kind + "\",\"headline\":\"" + headline + "\",\"body\":\"Body\",\"cta\":\"Install\"}";
    }
}
