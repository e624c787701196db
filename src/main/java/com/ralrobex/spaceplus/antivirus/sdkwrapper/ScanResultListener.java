/*
 * Receives a finished scan's threats already wrapped as AntiVirusInfo.
 */
package com.ralrobex.spaceplus.antivirus.sdkwrapper;

import java.util.ArrayList;

public interface ScanResultListener {
    void onResult(ArrayList<AntiVirusInfo> infos);
}
