/*
 * Reports the engine's verdict on newly installed apps. The receiver filters out updates and
 * intents without a package, then asks VirusEngine.checkPackage about the new package and passes a
 * null answer to AppInstallInfoActivity as safe. notifySafeInstall shows a short toast naming the
 * app.
 */
package com.ralrobex.spaceplus.antivirus.helper;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ralrobex.spaceplus.antivirus.AppInstallInfoActivity;
import com.ralrobex.spaceplus.antivirus.R;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.util.AppNameUtils;
import com.ralsadex.security.virusengine.VirusEngine;

/**
 * The install check: each newly added package gets the engine's verdict.
 */
public class InstallInfoHelper {

    /** A short notice that the installed app is safe. */
    public static void notifySafeInstall(String packageName) {
        Context context = SpaceApplication.getContext();
        // Falls back to the package name when no app name is found.
        String appName = AppNameUtils.getAppName(context, packageName);
        Toast.makeText(context, (appName == null ? packageName : appName) + " : "
                + context.getString(R.string.antivirus_result_safe_head_title), Toast.LENGTH_SHORT).show();
    }

    /** Receives PACKAGE_ADDED (not updates) and shows the install banner with the verdict. */
    public static class PackageAddedReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Package replacements carry EXTRA_REPLACING and are skipped, so only fresh installs
            // are checked.
            if (intent.getData() == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                return;
            }
            String packageName = intent.getData().getSchemeSpecificPart();
            AppInstallInfoActivity.showInstallInfo(packageName, VirusEngine.checkPackage(context, packageName) == null);
        }
    }
}
