/*
 * Shows the app scan's animation: start() resets the timer, starts the target animation and then
 * either shows the engine's finished state at once or subscribes to VirusScanManager for progress
 * and result callbacks. Progress appears as a percentage text. The result adds one danger icon per
 * threat to a horizontal row and settles the target view on a danger or plain ending. removeAt
 * lets the result list drop icons as threats are dealt with, and onDestroy unsubscribes so the
 * relay stops calling a destroyed fragment.
 */
package com.ralrobex.spaceplus.antivirus.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.spaceplus.antivirus.R;
import com.ralrobex.spaceplus.antivirus.sdkwrapper.AntiVirusInfo;
import com.ralrobex.spaceplus.antivirus.sdkwrapper.AntiVirusSdkWrapper;
import com.ralrobex.spaceplus.antivirus.sdkwrapper.ScanProgressListener;
import com.ralrobex.spaceplus.antivirus.sdkwrapper.ScanResultListener;
import com.ralrobex.spaceplus.antivirus.sdkwrapper.VirusScanManager;
import com.ralrobex.spaceplus.antivirus.view.AntivirusTargetStateView;
import com.ralsadex.security.virusengine.entry.ScanInfo;

import java.util.ArrayList;

/**
 * The scanning animation above the result list: the pulsing target, the progress and one icon per
 * threat found.
 */
public class ScanningFragment extends Fragment implements ScanProgressListener, ScanResultListener {
    /**
     * Set each time start() runs; being static, it holds the last start of any instance.
     */
    public static long startTime = 0L;

    /**
     * Needed to create the threat icons; showResult adds none while it is null.
     */
    private Context activity;
    private AntivirusTargetStateView targetView;
    private TextView progressView;
    private LinearLayout foundLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are bound here, so any callback that arrives before onCreateView finds them
        // null and is skipped by the null checks below.
        View view = inflater.inflate(R.layout.antivirus_fragment_scanning, container, false);
        targetView = (AntivirusTargetStateView) view.findViewById(R.id.view_target);
        progressView = (TextView) view.findViewById(R.id.tv_progress);
        foundLayout = (LinearLayout) view.findViewById(R.id.layout_found);
        return view;
    }

    public void setActivity(Context activity) {
        this.activity = activity;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        // added once; the relay's lists must not change inside its own callbacks
        stopListening();
        if (targetView != null) targetView.startAnimation();
        // With engine state 2 or 3 no listener is added, so onResult never arrives for this start.
        if (AntiVirusSdkWrapper.instance.getEngineState() == 2) {
            // the scan page already has the engine's last results: show them at once
            showResult(AntiVirusSdkWrapper.instance.getThreats().size());
            return;
        }
        // State 3 ends the animation on the plain ring through onError, without a threat count.
        if (AntiVirusSdkWrapper.instance.getEngineState() == 3) {
            onError("");
            return;
        }
        VirusScanManager.getInstance().addProgressListener(this);
        VirusScanManager.getInstance().addResultListener(this);
    }

    @Override
    public void onStarted(int total) {
        // A new scan resets the text to 0% whatever the total is.
        onProgress(0);
    }

    @Override
    public void onProgress(int progress) {
        if (progressView != null) progressView.setText(progress + "%");
    }

    @Override
    public void onVirusFound(int index, ScanInfo scanInfo) {
    }

    @Override
    public void onError(String msg) {
        if (targetView != null) targetView.setResult(false, null);
    }

    @Override
    public void onResult(ArrayList<AntiVirusInfo> infos) {
        // Only the number of threats is used, not their details.
        showResult(infos.size());
    }

    private void showResult(int threats) {
        // The text always ends at 100%, whatever the last progress value was.
        onProgress(100);
        if (foundLayout != null && activity != null) {
            for (int i = 0; i < threats; i++) {
                ImageView icon = new ImageView(activity);
                icon.setImageResource(R.drawable.antivirus_danger);
                // Each icon is square, with a side equal to the row's current height. Zero threats
                // add no icons, and calling this twice adds a second set.
                foundLayout.addView(icon, new LinearLayout.LayoutParams(foundLayout.getHeight(), foundLayout.getHeight()));
            }
        }
        // true ends in the danger ring, false in the plain one
        if (targetView != null) targetView.setResult(threats > 0, null);
    }

    private void stopListening() {
        VirusScanManager.getInstance().removeProgressListener(this);
        VirusScanManager.getInstance().removeResultListener(this);
    }

    public void removeAt(int position) {
        removeAt(position, null);
    }

    /** Removes the icon of found threat `position`, then runs `after`. */
    public void removeAt(int position, Runnable after) {
        // Positions outside the current icons are ignored, yet after still runs.
        if (foundLayout != null && position >= 0 && position < foundLayout.getChildCount()) {
            foundLayout.removeViewAt(position);
        }
        if (after != null) after.run();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listeners stops the relay from calling back into a fragment whose views are
        // gone.
        stopListening();
    }
}
