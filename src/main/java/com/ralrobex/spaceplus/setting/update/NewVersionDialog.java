/*
 * Shows the prompt for a newer app version and carries out the user's choice. create() checks its
 * inputs, shows the dialog through DialogUtils and then calls showNewVersion, which fills in the
 * text, images and click listeners. The close icon publishes a "NewVersion" notification and
 * reports tracking events. The update button installs an APK already downloaded for the URL, or
 * starts a download in the browser or through UpdateCheckerBase, depending on UpdateConfig. With
 * forceUpdate set, either button also finishes the hosting activity; the back key and outside
 * touches do not close the dialog.
 */
package com.ralrobex.spaceplus.setting.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;
import com.ralrobex.spaceplus.main.MainActivity;
import com.ralrobex.spaceplus.util.DialogUtils;
import com.ralrobex.spaceplus.util.ActivityLauncher;
import com.ralrobex.spaceplus.util.ResourceUtils;
import com.ralrobex.spaceplus.util.apk.ApkUtils;
import com.ralrobex.spaceplus.util.track.ActionTracker;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.mig.commonframework.utils.UpdateConfig;

/**
 * 有新版本
 * */
public class NewVersionDialog extends Dialog {
    private static final String TAG = NewVersionDialog.class.getName();
    private Button positiveButton;
    private ImageView closeIcon;
    private ImageView bgImage;
    private ImageView spaceBgImage;
    private TextView newVersionTv;
    private TextView contentTv;
    /**
     * Kept for installing, launching the download and, on a forced update, finishing the host,
     * which is cast to MainActivity at that point.
     */
    private Context context;

    /**
     * Defaults to the update_dialog_v2 style.
     */
    public NewVersionDialog(Context context) {
        this(context, R.style.update_dialog_v2);
        this.context = context;
    }

    public NewVersionDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_lay_update_dialog_v2);
        // Together with the onBackPressed override, this leaves the two buttons as the only ways
        // to close the dialog.
        setCanceledOnTouchOutside(false);
        newVersionTv = findViewById(R.id.update_new_version_tv);
        contentTv = findViewById(R.id.update_new_version_content);
        positiveButton = findViewById(R.id.update_positive_bt);
        closeIcon = findViewById(R.id.close_icon);
        bgImage = findViewById(R.id.update_bg);
        spaceBgImage = findViewById(R.id.update_space_bg);
    }

    /**
     * The view fields are assigned in onCreate, so this must run after the dialog has been
     * created; create() shows the dialog first for this reason. newVersion is formatted into the
     * title string.
     */
    public void showNewVersion(final String newVersion, final String apkSize, final String whatsNew, final String downloadUrl, final boolean forceUpdate) {

        newVersionTv.setText(ResourceUtils.getString(R.string.main_update_update_new_version, newVersion));
        contentTv.setText(ResourceUtils.getString(R.string.main_update_new_version_title));
        // Catching Error as well as Exception also covers failures such as running out of memory
        // while decoding the drawable; the dialog is then dismissed rather than shown half drawn.
        try {
            bgImage.setImageDrawable(ResourceUtils.getDrawable(R.drawable.main_dialog_update_bg));
        } catch (Error e) {
            dismiss();
        } catch (Exception e) {
            dismiss();
        }
        try {
            spaceBgImage.setImageDrawable(ResourceUtils.getDrawable(R.drawable.main_dialog_update_space));
        } catch (Error e) {
            dismiss();
        } catch (Exception e) {
            dismiss();
        }

        // Dismisses first, then tells NotificationCenter subscribers and reports the decline with
        // action "2". On a forced update, declining also finishes the host, so the user cannot go
        // on with the old version from this screen.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                NotificationCenter.defaultCenter().publish("NewVersion", "1");
                DataReporter.getInstance().report(new PageEvent("5019", "1005", "2", "2"));
                if (forceUpdate) {
                    if (context != null) {
                        ((MainActivity) context).finish();
                    }
                    ActionTracker.report(ActionTracker.createAction("update_forceUpdate_nextTime"));
                } else {
                    if (DebugUtils.isDebug()) {
                        NLog.d(TAG, "new version dialog dismiss");
                    }
                    ActionTracker.report(ActionTracker.createAction("update_nextTime"));
                }
            }
        });
        // If an APK for this URL is already downloaded, it is installed and the method returns at
        // once, so the tracking below and the forced finish are skipped. Otherwise the URL is
        // opened with ACTION_VIEW, or handed to UpdateCheckerBase.startDownload along with the
        // version and size.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (UpdateConfig.useBrowserDownload()) {
                    if (ApkUtils.isDownloaded(downloadUrl)) {
                        ApkUtils.install(context);
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                    ActivityLauncher.startIntent(context, intent);
                } else {
                    if (ApkUtils.isDownloaded(downloadUrl)) {
                        ApkUtils.install(context);
                        return;
                    }
                    UpdateCheckerBase.startDownload(context, downloadUrl, newVersion, apkSize);
                }
                if (forceUpdate) {
                    if (context != null) {
                        ((MainActivity) context).finish();
                    }
                    ActionTracker.report(ActionTracker.createAction("update_forceUpdate_update"));
                } else {
                    ActionTracker.report(ActionTracker.createAction("update_update"));
                    DataReporter.getInstance().report(new PageEvent("5019", "1005", "1", "2"));
                }
            }
        });

        // Reports that the prompt was displayed, with an empty action and type "3".
        DataReporter.getInstance().report(new PageEvent("5019", "1005", "", "3"));
    }

    /**
     * Returns null, and shows nothing, when context or downloadUrl is null, so callers may receive
     * null. A null version or size becomes "" before formatting; for example, a null newVersion
     * shows the title with an empty version.
     */
    public static NewVersionDialog create(final Context context, final String newVersion, final String apkSize, final String whatsNew, final String downloadUrl, final boolean forceUpdate) {
        if (context == null) {
            if (DebugUtils.isDebug()) {
                NLog.d(TAG, "UpdateDialog showNewVersionDialog context == null return");
            }
            return null;
        }

        final String versionStr = newVersion == null ? "" : newVersion;
        final String apkSizeStr = apkSize == null ? "" : apkSize;
        if (downloadUrl == null) {
            return null;
        }

        NewVersionDialog dialog = new NewVersionDialog(context);
        // Showing before filling is required because the views only exist once onCreate has run.
        DialogUtils.show(dialog);
        dialog.showNewVersion(versionStr, apkSizeStr, whatsNew, downloadUrl, forceUpdate);
        return dialog;
    }

    @Override
    public void onBackPressed () {
        // The back key is ignored so the dialog stays open
        if (DebugUtils.isDebug()) {
            NLog.d(TAG, "cancel onBackPressed");
        }
    }

    /**
     * Every dismiss in this class goes through here. Exceptions from the platform dismiss, for
     * example when the window is no longer attached, are swallowed and logged only in debug
     * builds.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }
    }
}
