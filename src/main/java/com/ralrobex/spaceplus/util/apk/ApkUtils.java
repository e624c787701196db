/*
 * Keeps a single update package at a fixed path in the app's external downloads folder, records in
 * the "apk" preferences which url it belongs to, and opens the installer on it. Call getApkFile
 * before downloading so that isDownloaded can match the url later.
 */
package com.ralrobex.spaceplus.util.apk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.ralrobex.spaceplus.app.SpaceApplication;

import java.io.File;

/**
 * The downloaded update package: one file per download url, installed with the system installer.
 */
public final class ApkUtils {
    private static final String LAST_URL = "last_apk_url";

    private ApkUtils() {
    }

    /** Where the package of this url is downloaded; it becomes the package that install() opens. */
    public static File getApkFile(String downloadUrl) {
        Context c = SpaceApplication.getContext();
        // The url is recorded on every call and apply() writes it asynchronously. A new url
        // replaces the old one, so the earlier file no longer counts as downloaded.
        c.getSharedPreferences("apk", Context.MODE_PRIVATE).edit().putString(LAST_URL, downloadUrl).apply();
        return file(c);
    }

    /** True when the package of this url was downloaded in full. */
    public static boolean isDownloaded(String downloadUrl) {
        Context c = SpaceApplication.getContext();
        String last = c.getSharedPreferences("apk", Context.MODE_PRIVATE).getString(LAST_URL, null);
        File apk = file(c);
        // A different url, a missing file or a zero-length file each give false.
        return downloadUrl != null && downloadUrl.equals(last) && apk.isFile() && apk.length() > 0;
    }

    /** Opens the system installer on the downloaded package. */
    public static void install(Context context) {
        // The new-task flag lets a non-activity context, such as the application context, start
        // the installer.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file(context)), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static File file(Context context) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
    }
}
