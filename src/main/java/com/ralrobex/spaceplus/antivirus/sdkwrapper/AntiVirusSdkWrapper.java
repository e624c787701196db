/*
 * Runs the engine's scan of installed apps and keeps the last result list for the pages. init
 * starts the scan, and engineState moves from 1 to 2 or 3 when the engine reports back. The one
 * registered ScanCallback gets the progress updates and then a single result or error call. Once
 * results are ready, getThreats filters them against the ignore-list database at the moment it is
 * called.
 */
package com.ralrobex.spaceplus.antivirus.sdkwrapper;

import android.os.Handler;
import android.os.Looper;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.db.antivirus_ignore.IgnoreListManager;
import com.ralsadex.security.virusengine.VirusEngine;
import com.ralsadex.security.virusengine.callback.VirusScanCallback;
import com.ralsadex.security.virusengine.entry.ScanInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the engine's app scan and keeps its last results. Engine state: -1 not started, 1 scanning,
 * 2 results ready, 3 the scan failed.
 */
public class AntiVirusSdkWrapper {
    /**
     * The single instance the whole process shares, so its state and results outlive any one page.
     */
    public static final AntiVirusSdkWrapper instance = new AntiVirusSdkWrapper();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because getEngineState may be read from a thread other than the one the engine
     * reports on.
     */
    private volatile int engineState = -1;
    private List<ScanInfo> results = new ArrayList<>();
    private ScanCallback scanCallback;

    public interface ScanCallback {
        void onResult(List<ScanInfo> result);

        void onProgress(int progress);

        void onError(String msg);
    }

    /** Starts a fresh scan of the installed apps unless one is running. */
    public void init() {
        // A second init during a scan is dropped, but a state of 2 or 3 starts a whole new scan.
        if (engineState == 1) {
            return;
        }
        engineState = 1;
        // Posted to the main looper, so init returns before the engine is called and the scan
        // always begins on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                VirusEngine.scanInstalledApps(SpaceApplication.getContext(), new VirusScanCallback() {
                    @Override
                    public void onScanStarted(int total) {
                    }

                    @Override
                    public void onScanProgress(int progress) {
                        if (scanCallback != null) scanCallback.onProgress(progress);
                    }

                    @Override
                    public void onScanItem(int index, ScanInfo info) {
                    }

                    @Override
                    public void onScanResult(List<ScanInfo> list) {
                        // Keeps a copy, so later changes the engine makes to its own list do not
                        // reach results.
                        results = new ArrayList<>(list);
                        engineState = 2;
                        // The callback is taken and cleared before it is called, so it fires once
                        // per scan; a callback set from inside onResult stays registered for the
                        // next scan.
                        ScanCallback callback = scanCallback;
                        scanCallback = null;
                        if (callback != null) callback.onResult(list);
                    }

                    @Override
                    public void onScanError(String msg) {
                        engineState = 3;
                        ScanCallback callback = scanCallback;
                        scanCallback = null;
                        if (callback != null) callback.onError(msg);
                    }
                });
            }
        });
    }

    public int getEngineState() {
        return engineState;
    }

    /**
     * A callback set after the scan has finished is never called; a state of 2 means the results
     * are already there to read.
     */
    public void setScanCallback(ScanCallback callback) {
        this.scanCallback = callback;
    }

    /** Every threat of the last scan, ignored ones included. */
    public List<ScanInfo> getAllResults() {
        return results;
    }

    /** The threats of the last scan that are not on the ignore list. */
    public List<ScanInfo> getThreats() {
        // Checks each result against the database, one query per entry. Entries without a package
        // name are always kept. For example, with results A, B and null where B is ignored, the
        // list holds A and null.
        List<ScanInfo> list = new ArrayList<>();
        for (ScanInfo info : results) {
            if (info.packageName == null || !IgnoreListManager.getInstance().isIgnored(info.packageName)) {
                list.add(info);
            }
        }
        return list;
    }
}
