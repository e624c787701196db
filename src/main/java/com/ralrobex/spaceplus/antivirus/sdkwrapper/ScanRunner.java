/*
 * Routes the engine wrapper's scan outcome to a VirusScanCallback, choosing by the number
 * getEngineState returns. States -1 and 3 give an error at once, state 2 reports start, progress
 * and the current threat list straight away, and state 1 registers a listener that forwards later
 * engine events. Any other state produces no callback at all.
 */
package com.ralrobex.spaceplus.antivirus.sdkwrapper;

import com.ralsadex.security.virusengine.callback.VirusScanCallback;
import com.ralsadex.security.virusengine.entry.ScanInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScanRunner {

    public static void scan(final VirusScanCallback callback) {
        int engineState = AntiVirusSdkWrapper.instance.getEngineState();
        if (engineState == -1 || engineState == 3) {
            callback.onScanError("");
        } else if (engineState == 2) {
            // The whole event sequence runs synchronously, in this order, before scan returns,
            // with progress fixed at 100.
            callback.onScanStarted(1);
            callback.onScanProgress(100);
            callback.onScanResult(AntiVirusSdkWrapper.instance.getThreats());
        } else if (engineState == 1) {
            // reports the start event only once, before the first progress or result
            final AtomicBoolean reported = new AtomicBoolean(false);
            // In this branch scan returns before any callback runs, and every later event reaches
            // the caller through this listener.
            AntiVirusSdkWrapper.instance.setScanCallback(
                    new AntiVirusSdkWrapper.ScanCallback() {
                        @Override
                        public void onResult(List<ScanInfo> result) {
                            if (!reported.get()) {
                                reported.set(true);
                                callback.onScanStarted(1);
                            }
                            // The result list passed on is the return value of getThreats, not
                            // the argument.
                            callback.onScanResult(AntiVirusSdkWrapper.instance.getThreats());
                        }

                        @Override
                        public void onProgress(int progress) {
                            if (!reported.get()) {
                                reported.set(true);
                                callback.onScanStarted(1);
                            }
                            callback.onScanProgress(progress);
                        }

                        @Override
                        public void onError(String msg) {
                            // Errors skip the started check, so an error can reach the caller with
                            // no onScanStarted before it.
                            callback.onScanError(msg);
                        }
                    }
            );
        }
    }
}
