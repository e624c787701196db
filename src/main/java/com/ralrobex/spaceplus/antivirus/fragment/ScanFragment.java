/*
 * startScan runs one scan at a time: it needs scanEnabled, sets started, and starts a named thread
 * that walks shared storage depth first, collecting the engine's non-null results. Progress for
 * each file and the final result are posted to the main thread. There the result replaces
 * lastThreats, clears started and reaches the listener with the threat count and whether stopScan
 * was called. A cancelled scan still delivers its partial result.
 */
package com.ralrobex.spaceplus.antivirus.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrobex.spaceplus.antivirus.R;
import com.ralsadex.security.virusengine.VirusEngine;
import com.ralsadex.security.virusengine.entry.ScanInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The file scan: walks the device's shared storage on a worker thread and checks each file with
 * the engine.
 */
public class ScanFragment extends Fragment {
    /** Threats of the last file scan, for the result page. */
    public static List<ScanInfo> lastThreats = new ArrayList<>();

    public ScanFragmentListener listener;
    public boolean scanEnabled = false;
    /** Files checked by the last scan. */
    public volatile int scannedCount;

    /**
     * Volatile because stopScan writes it on the caller's thread while the worker reads it before
     * each entry.
     */
    private volatile boolean canceled;
    /**
     * Touched only on the main thread and cleared in the result post, so startScan calls made
     * while a scan runs, even after stopScan, are ignored until the result is delivered.
     */
    private boolean started;
    private TextView countView;
    private TextView pathView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ScanFragmentListener {
        void onScanResult(int threatsCount, boolean canceled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.antivirus_fragment_file_scan, container, false);
        countView = (TextView) view.findViewById(R.id.tv_progress);
        pathView = (TextView) view.findViewById(R.id.tv_path);
        return view;
    }

    public void startScan() {
        if (!scanEnabled || started) return;
        started = true;
        canceled = false;
        scannedCount = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ScanInfo> threats = new ArrayList<>();
                walk(Environment.getExternalStorageDirectory(), threats);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        lastThreats = threats;
                        started = false;
                        // The listener is skipped once the activity is gone or finishing, but
                        // lastThreats and started are updated either way.
                        if (listener != null && getActivity() != null && !getActivity().isFinishing()) {
                            listener.onScanResult(threats.size(), canceled);
                        }
                    }
                });
            }
        }, "antivirus-file-scan").start();
    }

    public void stopScan() {
        canceled = true;
    }

    private void walk(File dir, List<ScanInfo> threats) {
        // listFiles gives null for a directory that cannot be read, which ends this branch.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (final File file : files) {
            // A cancel returns from every level in turn, since each parent loop checks the flag
            // again before its next entry.
            if (canceled) return;
            if (file.isDirectory()) {
                walk(file, threats);
                continue;
            }
            ScanInfo info = VirusEngine.checkFile(file);
            if (info != null) threats.add(info);
            // Counts files only, not directories. Capturing the value lets each post show the
            // count at that file, even if the worker has moved on.
            final int count = ++scannedCount;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (countView != null) countView.setText(String.valueOf(count));
                    if (pathView != null) pathView.setText(file.getName());
                }
            });
        }
    }
}
