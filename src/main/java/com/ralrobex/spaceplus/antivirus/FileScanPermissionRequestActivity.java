/*
 * Asks for write-external-storage access on behalf of FileScanActivity. Confirm either opens the
 * app's system settings page, flagging requestedSettings so the next onResume requests silently,
 * or runs the in-app request with a dialog. The screen finishes as soon as permission is present,
 * which lets FileScanActivity's next resume start the scan. Cancel closes both screens. Page 6008
 * actions are reported as "2" on grant and "1" on cancel, denial or never-ask-again.
 */
package com.ralrobex.spaceplus.antivirus;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.spaceplus.antivirus.base.AntivirusBaseActivity;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusPageReporter;
import com.ralrobex.spaceplus.base.utils.AppPackages;
import com.ralrobex.spaceplus.base.utils.DeviceUtils;
import com.ralrobex.spaceplus.util.ActivityLauncher;
import com.ralrobex.spaceplus.util.AppNameUtils;
import com.ralrobex.spaceplus.util.ConnectivityUtils;
import com.ralsadex.mig.commonframework.common.permission.PermissionHandler;
import com.ralsadex.mig.commonframework.common.permission.PermissionRequest;

public class FileScanPermissionRequestActivity extends AntivirusBaseActivity {
    /**
     * Set when the settings page is opened, and consumed by the next onResume.
     */
    private boolean requestedSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antivirus_activity_filescan_permission);

        initViews();
        String selfName = AppNameUtils.getAppName(getApplicationContext(),
                AppPackages.getSelfPackageName());
        if (selfName == null) {
            selfName = "Space Cleaner";
        }
        ((TextView) findViewById(R.id.tv_self_app_name)).setText(selfName + " : ");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After returning from settings, runs one silent request, then clears the flag so later
        // resumes don't request again.
        if (requestedSettings) {
            requestStoragePermission();
            requestedSettings = false;
        }

        // Any resume that finds permission granted closes this screen.
        if (ConnectivityUtils.hasStoragePermission() && !isFinishing()) {
            finish();
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    private void initViews() {
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Also closes FileScanActivity, so cancelling leaves both the permission screen
                // and the waiting scan.
                ActivityStack.finishAll(FileScanActivity.class.getName());
                AntivirusPageReporter.reportPageAction("1", "6008");
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When settings can be opened, the user is sent there. Otherwise the in-app
                // permission request runs with its dialog.
                if (ConnectivityUtils.canOpenSettings()) {
                    openAppSettings();
                    requestedSettings = true;
                } else {
                    requestPermission();
                }
            }
        });
    }

    /**
     * Builds a dialog-backed request and handles all three outcomes. Grant and deny both report
     * and close. Never-ask-again closes only when no extra permission is needed or no rationale
     * can be shown, and records that a request was made; in the other case it sends the user to
     * the settings page instead.
     */
    public void requestPermission() {
        permissionRequest = new PermissionRequest(this, null, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionRequest.setShowDialog(true);

        permissionCallback = new PermissionHandler(this, permissionRequest) {
            @Override
            public void onGranted() {
                AntivirusPageReporter.reportPageAction("2", "6008");
                FileScanPermissionRequestActivity.this.finish();
            }

            @Override
            protected void onDenied() {
                AntivirusPageReporter.reportPageAction("1", "6008");
                FileScanPermissionRequestActivity.this.finish();
            }

            @Override
            protected void onNeverAskAgain() {
                AntivirusPageReporter.reportPageAction("1", "6008");
                if (!DeviceUtils.needsExtraPermission() || !ConnectivityUtils.canShowRationale()) {
                    ConnectivityUtils.setPermissionRequested(true);
                    FileScanPermissionRequestActivity.this.finish();
                } else {
                    openAppSettings();
                    requestedSettings = true;
                }
            }

        };
        permissionCallback.request();
    }

    /**
     * Opens the system app-details page for this package. The flags keep the settings page out of
     * history and recents and suppress the animation, so returning lands back on this screen,
     * where onResume checks again.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setPackage("com.android.settings");
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_USER_ACTION
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ActivityLauncher.startIntent(this, intent);
    }

    /**
     * Same request without a dialog, used after returning from settings. Only the grant case is
     * handled here, and it reports and closes.
     */
    private void requestStoragePermission() {
        permissionRequest = new PermissionRequest(this, null, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionRequest.setShowDialog(false);

        permissionCallback = new PermissionHandler(this, permissionRequest) {
            @Override
            public void onGranted() {
                AntivirusPageReporter.reportPageAction("2", "6008");
                FileScanPermissionRequestActivity.this.finish();
            }
        };

        permissionCallback.request();
    }
}
