/*
 * Runs a file scan inside a ScanFragment. The scan starts at once when storage permission is
 * already granted. Otherwise FileScanPermissionRequestActivity is launched, and permission is
 * checked again on the next resume. When the fragment reports its result, a NoVirusFragment with
 * the scanned count is added on top. When the activity is destroyed, an exit event is reported
 * only if a result was shown, and its position tells a back-key exit apart from other exits.
 */
package com.ralrobex.spaceplus.antivirus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.ralrobex.spaceplus.antivirus.base.AntivirusBaseActivity;
import com.ralrobex.spaceplus.antivirus.fragment.NoVirusFragment;
import com.ralrobex.spaceplus.antivirus.fragment.ScanFragment;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;
import com.ralrobex.spaceplus.util.ActivityLauncher;
import com.ralrobex.spaceplus.util.ConnectivityUtils;
import com.ralrobex.spaceplus.util.ResourceUtils;
import com.ralsadex.framework.log.NLog;

public class FileScanActivity extends AntivirusBaseActivity {
    private ScanFragment scanFragment;
    private boolean waitingPermission = false;
    private boolean firstResume = true;
    public static String source;
    private boolean keepReport = true;
    private boolean resultShown = false;

    /**
     * Starts the scan screen. 200 ms later it finishes every AntivirusActivity if one is active,
     * so the scan screen takes its place.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, FileScanActivity.class));

        SpaceApplication.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AntivirusActivity.isActive) {
                    ActivityStack.finishAll(AntivirusActivity.class.getName());
                }
            }
        }, 200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antivirus_activity_file_scan);

        getTitleBar().setDisplayHomeAsUpEnabled(true);
        getTitleBar().setDisplayShowTitleEnabled(true);
        getTitleBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getTitleBar().setTitle(ResourceUtils.getString(R.string.antivirus_file_scan));

        scanFragment = new ScanFragment();
        ActivityLauncher.addFragment(getSupportFragmentManager(), scanFragment, R.id.container);

        scanFragment.listener = new ScanFragment.ScanFragmentListener() {
            @Override
            public void onScanResult(int threatsCount, boolean canceled) {
                // The result page is built with 0 and the fragment's scanned count, whatever
                // threatsCount or canceled hold.
                NoVirusFragment noVirusFragment = NoVirusFragment.newInstance(0, scanFragment.scannedCount);
                ActivityLauncher.addFragment(FileScanActivity.this.getSupportFragmentManager(), noVirusFragment, R.id.container);

                // Enables the exit report in reportExit. Without a shown result, the exit is not
                // reported.
                resultShown = true;
            }
        };

        if (ConnectivityUtils.hasStoragePermission()) {
            scanFragment.scanEnabled = true;
            scanFragment.startScan();
        } else {
            waitingPermission = true;
            // If the permission screen cannot be started, the scan can never run, so this screen
            // closes.
            if (!ActivityLauncher.startActivityIfAvailable(this, FileScanPermissionRequestActivity.class)) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume comes straight after onCreate, before the user has answered the
        // permission screen, so it is skipped. The next resume after waiting either starts the
        // scan or closes the screen when permission is still missing.
        if (!firstResume && waitingPermission) {
            waitingPermission = false;
            if (ConnectivityUtils.hasStoragePermission() && scanFragment != null) {
                scanFragment.scanEnabled = true;
                scanFragment.startScan();
            } else {
                finish();
            }
        }
        firstResume = false;
    }

    @Override
    protected boolean onBackKeyPressed() {
        if (scanFragment != null) {
            scanFragment.stopScan();
        }
        // Marks a back-key exit, which onDestroy reports as position "1". Every other exit reports
        // "2".
        keepReport = false;

        return super.onBackKeyPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        reportExit(keepReport ? "2" : "1");
    }

    /**
     * Reports nothing unless a result page was shown. Otherwise it sends a page event for page
     * 6010 at the given position, and logs it in debug builds.
     */
    private void reportExit(String position) {
        if (!resultShown) {
            return;
        }
        PageEvent event = new PageEvent(AntivirusActivity.getFunEntry(), "6010", position, "2");
        DataReporter.getInstance().report(event);
        if (DebugUtils.isDebug()) {
            NLog.e("---->>", "杀毒文件扫描安全结果页返回埋点 : " + position);
        }
    }
}
