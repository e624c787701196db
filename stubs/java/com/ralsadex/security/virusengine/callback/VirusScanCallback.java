// Stand-in for the virus-scan engine SDK's callback (com.ralsadex.security.virusengine), written from its callers.
package com.ralsadex.security.virusengine.callback;

import com.ralsadex.security.virusengine.entry.ScanInfo;

import java.util.List;

public interface VirusScanCallback {
    void onScanStarted(int total);

    void onScanProgress(int progress);

    void onScanItem(int index, ScanInfo info);

    void onScanResult(List<ScanInfo> list);

    void onScanError(String msg);
}
