/*
 * Keeps one process-wide fan-out point between the engine scan and the UI. startScan hands a
 * single internal VirusScanCallback to ScanRunner, and that callback relays each event to the
 * registered listeners. Result events go to ScanResultListener instances as AntiVirusInfo lists,
 * while start, per-item, progress and error events go to ScanProgressListener instances. Both
 * lists are plain ArrayLists shared by every caller of getInstance, and listeners added after
 * startScan miss any events already sent.
 */
package com.ralrobex.spaceplus.antivirus.sdkwrapper;

import com.ralsadex.security.virusengine.callback.VirusScanCallback;
import com.ralsadex.security.virusengine.entry.ScanInfo;

import java.util.ArrayList;
import java.util.List;

public class VirusScanManager {
    private static volatile VirusScanManager instance;

    private ArrayList<ScanResultListener> resultListeners = new ArrayList<>();
    private ArrayList<ScanProgressListener> progressListeners = new ArrayList<>();

    private VirusScanCallback engineCallback = new VirusScanCallback() {
        @Override
        public void onScanStarted(int total) {
            for (ScanProgressListener progressListener : progressListeners) {
                progressListener.onStarted(total);
            }
        }

        @Override
        public void onScanResult(List<ScanInfo> list) {
            for (ScanResultListener resultListener : resultListeners) {
                // The conversion runs once per listener, so each listener gets its own new list,
                // and with no listeners nothing is converted.
                resultListener.onResult(toAntiVirusInfos(list));
            }
        }

        private ArrayList<AntiVirusInfo> toAntiVirusInfos(List<ScanInfo> list) {
            ArrayList<AntiVirusInfo> result = new ArrayList<>();
            for (ScanInfo scanInfo : list) {
                AntiVirusInfo antiVirusInfo = new AntiVirusInfo();
                antiVirusInfo.setScanInfo(scanInfo);
                antiVirusInfo.setAppName(scanInfo.appName);
                antiVirusInfo.setVirusDescription(scanInfo.virusDescription);
                antiVirusInfo.setVirusSuggest(scanInfo.virusSuggest);
                result.add(antiVirusInfo);
            }
            return result;
        }

        @Override
        public void onScanItem(int index, ScanInfo scanInfo) {
            for (ScanProgressListener progressListener : progressListeners) {
                progressListener.onVirusFound(index, scanInfo);
            }
        }

        @Override
        public void onScanProgress(int progress) {
            for (ScanProgressListener progressListener : progressListeners) {
                progressListener.onProgress(progress);
            }
        }

        @Override
        public void onScanError(String msg) {
            for (ScanProgressListener progressListener : progressListeners) {
                progressListener.onError(msg);
            }
        }
    };

    public static VirusScanManager getInstance() {
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to threads that read it without taking the lock.
        if (instance == null) {
            synchronized (VirusScanManager.class) {
                if (instance == null) {
                    instance = new VirusScanManager();
                }
            }
        }
        return instance;
    }

    private VirusScanManager() {
    }

    public void startScan() {
        ScanRunner.scan(engineCallback);
    }

    public void addResultListener(ScanResultListener resultListener) {
        // Duplicates are kept, so a listener added twice is notified twice and remove drops only
        // one copy. Adding or removing a listener from inside a callback during the loop throws
        // ConcurrentModificationException.
        this.resultListeners.add(resultListener);
    }

    public void removeResultListener(ScanResultListener resultListener) {
        this.resultListeners.remove(resultListener);
    }

    public void addProgressListener(ScanProgressListener progressListener) {
        this.progressListeners.add(progressListener);
    }

    public void removeProgressListener(ScanProgressListener progressListener) {
        this.progressListeners.remove(progressListener);
    }
}
