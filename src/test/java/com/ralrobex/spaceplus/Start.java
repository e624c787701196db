package com.ralrobex.spaceplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.util.AdHelper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.cloudcontrol.CloudControlServer;
import server.update.UpdateServer;
import server.weather.WeatherServer;
import stubs.ads.AdServerStub;
import stubs.recommend.RecommendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does, with Robolectric as the host: the Application from the
 * manifest, then the launcher activity (or the activity named by the first argument, with
 * key=value string extras after it), the main looper run, and every activity that the app
 * starts launched in turn. Prints the activity on top, the texts it shows and the ad keys whose ad
 * is cached. Before the app, it starts the stand-in servers that the app calls, each on the address
 * of the app's own setting, with the data it ships with under stubs/: cloud control, recommendation,
 * update, weather, and the ad server on hk.ads.server (stub.adnet.url, the ad networks' stand-ins).
 * Not a test: it asserts nothing and is left out of the test run.
 * mvn -B -q test-compile exec:java [-Dexec.args="com.x.SomeActivity key=value"]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        serve("cloud control", setting("cloud_control_url"),
                port -> CloudControlServer.main(new String[]{port, "stubs/data/cloud_control.json"}));
        serve("recommendation", setting("recommend_base_url"), port -> new RecommendServer().start(Integer.parseInt(port)));
        serve("update", setting("update_base_url"), port -> UpdateServer.main(new String[]{port}));
        serve("weather", setting("weather_base_url"), port -> WeatherServer.main(new String[]{port}));
        serve("ad", System.getProperty("hk.ads.server"), port -> AdServerStub.main(new String[]{port, "stubs/data/ads"}));
        System.setProperty("start.args", String.join("\u0001", args));
        org.junit.runner.Result r = JUnitCore.runClasses(Start.class);
        r.getFailures().forEach(f -> System.out.println("start failed: " + f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String[] args = System.getProperty("start.args", "").isEmpty()
                ? new String[0] : System.getProperty("start.args").split("\u0001");
        Intent intent;
        if (args.length > 0) {
            intent = new Intent(ctx, Class.forName(args[0]));
            for (int i = 1; i < args.length; i++) {
                String[] kv = args[i].split("=", 2);
                intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
            }
        } else {
            intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        }
        Activity top = null;
        for (int i = 0; i < 8 && intent != null && intent.getComponent() != null; i++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
            if (!c.get().isFinishing()) {
                // As the host does: an activity that finishes in onCreate goes no further.
                c.start().postCreate(null).resume().visible();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            top = c.get();
            intent = shadowOf(top).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        if (top == null) {
            System.out.println("no activity started");
            return;
        }
        System.out.println("activity on top: " + top.getClass().getName() + (top.isFinishing() ? " (finishing)" : ""));
        print(top.getWindow().getDecorView());
        List<AdKey> cached = new ArrayList<>();
        for (AdKey key : AdKey.values()) {
            if (AdHelper.hasCachedAd(key)) cached.add(key);
        }
        System.out.println("ads cached: " + cached);
    }

    private interface Server {
        void start(String port) throws Exception;
    }

    private static void serve(String name, String url, Server server) {
        try {
            server.start(String.valueOf(URI.create(url).getPort()));
            System.out.println("stand-in " + name + " server at " + url);
        } catch (Exception e) {
            System.out.println("stand-in " + name + " server not started at " + url + ": " + e);
        }
    }

    /** A string setting of the app, read from its resources. */
    private static String setting(String name) {
        Pattern pattern = Pattern.compile("<string name=\"" + name + "\"[^>]*>([^<]*)</string>");
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("src/main/res/values"), "*.xml")) {
            for (Path file : files) {
                Matcher m = pattern.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                if (m.find()) return m.group(1);
            }
        } catch (IOException e) {
            System.out.println("settings not read: " + e);
        }
        return null;
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                System.out.println("  " + t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i));
            }
        }
    }
}
