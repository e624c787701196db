/*
 * Registers fake installed apps with Robolectric's package manager and advances the main looper's
 * clock, so the antivirus tests can set up apps and let posted work run.
 */
package com.ralrobex.spaceplus.antivirus;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Shared steps of the antivirus tests. */
final class AvTestSupport {
    /** In the engine's signature list as malware / riskware. */
    static final String MALWARE = "com.virus.trojan.smssend";
    static final String RISKWARE = "com.risk.adware.pushads";

    /**
     * The label is set as nonLocalizedLabel, so code that reads the app's label through the
     * package manager gets this text instead of the package name.
     */
    static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Advances the main looper by ms milliseconds and runs the tasks that come due, so callbacks
     * posted to the main thread reach their listeners.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
