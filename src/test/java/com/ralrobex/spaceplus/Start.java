package com.ralrobex.spaceplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does, with Robolectric as the host: the Application from the
 * manifest, then the launcher activity (or the activity named by the first argument, with
 * key=value string extras after it), the main looper run, and every activity that the app
 * starts launched in turn. Prints the activity on top and the texts it shows.
 * Not a test: it asserts nothing and is left out of the test run.
 * mvn -B -q test-compile exec:java [-Dexec.args="com.x.SomeActivity key=value"]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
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
