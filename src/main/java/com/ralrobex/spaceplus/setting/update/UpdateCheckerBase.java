/*
 * Base for update checks that receive the server answer through a Retrofit Callback of
 * UpdateResponseBean. checkUpdate must run first: it keeps the context weakly and creates the
 * checker client that subclasses use, and canShowDialog then tests that same context. The static
 * helpers need no instance: they parse the newest version stored as JSON under "newVersion" in the
 * "update" preferences, and hand a download to the system download manager.
 */
package com.ralrobex.spaceplus.setting.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.setting.update.bean.UpdateBean;
import com.ralrobex.spaceplus.setting.update.bean.UpdateResponseBean;
import com.ralrobex.spaceplus.update.UpdateVersionChecker;
import com.ralrobex.spaceplus.util.TimeUtils;
import com.ralrobex.spaceplus.util.apk.ApkUtils;

import java.lang.ref.WeakReference;

import retrofit2.Callback;

/**
 * 升级检测基类: holds the update client, the dialog on screen and the asking context, and reads back
 * what the checker stored in the "update" preferences.
 */
public abstract class UpdateCheckerBase implements Callback<UpdateResponseBean> {
    protected UpdateVersionChecker api;
    protected Dialog dialog;
    /**
     * Held weakly, so a check still waiting for its answer does not keep the screen from being
     * collected.
     */
    protected WeakReference<Context> contextRef;

    public void checkUpdate(Context context) {
        contextRef = new WeakReference<>(context);
        api = UpdateVersionChecker.newInstance();
    }

    /** A dialog needs a live activity. */
    protected boolean canShowDialog() {
        // Null before checkUpdate or once the context was collected; an application or service
        // context also gives false.
        Context context = contextRef == null ? null : contextRef.get();
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    private static UpdateBean getNewVersion(Context context) {
        // Any failure to read or parse the stored JSON gives null, which the callers below treat
        // as no stored version.
        try {
            return new Gson().fromJson(context.getSharedPreferences("update", Context.MODE_PRIVATE)
                    .getString("newVersion", ""), UpdateBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** True while the stored newest version is newer than this build. */
    public static boolean isUpdateAvailable(Context context) {
        UpdateBean bean = getNewVersion(context);
        // A stored stamp of 20 against a build stamp of 15 reports an update; an equal stamp
        // reports none.
        return bean != null && bean.innerVersion > TimeUtils.getUpdateTime();
    }

    public static long getLatestVersion(Context context) {
        UpdateBean bean = getNewVersion(context);
        // 0 when nothing parsable is stored.
        return bean == null ? 0 : bean.innerVersion;
    }

    /** Downloads the APK with the system download manager to the file ApkUtils installs from. */
    public static void startDownload(Context context, String downloadUrl, String version, String apkSize) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setTitle(context.getString(R.string.app_name) + " " + version);
        request.setDescription(apkSize);
        // The file comes from ApkUtils.getApkFile(downloadUrl), so the install step finds it again
        // from the same URL.
        request.setDestinationUri(Uri.fromFile(ApkUtils.getApkFile(downloadUrl)));
        // The download id that enqueue returns is not kept, so progress is not followed here.
        manager.enqueue(request);
    }
}
