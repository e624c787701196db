/*
 * Receives the steps of a scan in progress: the start with its total, progress, each found item,
 * and an error.
 */
package com.ralrobex.spaceplus.antivirus.sdkwrapper;

import com.ralsadex.security.virusengine.entry.ScanInfo;

public interface ScanProgressListener {
    void onStarted(int total);

    void onProgress(int progress);

    void onVirusFound(int index, ScanInfo scanInfo);

    void onError(String msg);
}
