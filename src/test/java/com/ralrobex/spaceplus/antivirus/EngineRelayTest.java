/*
 * Checks how VirusScanManager relays the antivirus engine's callbacks to listeners. Each test
 * installs fake packages and initializes AntiVirusSdkWrapper. scan() then registers a progress
 * listener and a result listener, starts a scan, idles the looper and unregisters both. Events are
 * logged as strings in order, so the tests can assert the sequence start, progress, result and the
 * converted AntiVirusInfo list. The second test starts a scan after the engine has already
 * finished: the last results are replayed and ignored apps are left out.
 */
package com.ralrobex.spaceplus.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrobex.spaceplus.antivirus.sdkwrapper.AntiVirusInfo;
import com.ralrobex.spaceplus.antivirus.sdkwrapper.AntiVirusSdkWrapper;
import com.ralrobex.spaceplus.antivirus.sdkwrapper.ScanProgressListener;
import com.ralrobex.spaceplus.antivirus.sdkwrapper.ScanResultListener;
import com.ralrobex.spaceplus.antivirus.sdkwrapper.VirusScanManager;
import com.ralrobex.spaceplus.base.db.antivirus_ignore.IgnoreListManager;
import com.ralsadex.security.virusengine.entry.ScanInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EngineRelayTest {

    /**
     * Callback names in arrival order. The live-scan test checks only the first entry and the last
     * two, so any number of progress events in between passes.
     */
    private final List<String> events = new ArrayList<>();
    private final List<AntiVirusInfo> results = new ArrayList<>();
    private final ScanProgressListener progress = new ScanProgressListener() {
        public void onStarted(int total) { events.add("start"); }
        public void onProgress(int p) { events.add("progress " + p); }
        public void onVirusFound(int index, ScanInfo scanInfo) { events.add("found"); }
        public void onError(String msg) { events.add("error"); }
    };
    /**
     * Logs "result" and then keeps every AntiVirusInfo delivered, so the tests can inspect the
     * converted objects.
     */
    private final ScanResultListener result = infos -> { events.add("result"); results.addAll(infos); };

    /**
     * The manager comes from getInstance and is shared. Removing the listeners in finally keeps a
     * failing scan from leaving this instance's listeners attached for later tests.
     */
    private void scan() {
        VirusScanManager manager = VirusScanManager.getInstance();
        manager.addProgressListener(progress);
        manager.addResultListener(result);
        try {
            manager.startScan();
            // 100 ms of looper time lets the engine's posted callbacks, up to and including the
            // result, run before the listeners are removed.
            AvTestSupport.idle(100);
        } finally {
            manager.removeProgressListener(progress);
            manager.removeResultListener(result);
        }
    }

    @Test
    public void liveScanRelaysStartThenProgressThenConvertedResult() {
        AvTestSupport.install(AvTestSupport.MALWARE, "Sms Sender");
        AvTestSupport.install("com.example.clean", "Clean");
        // init comes after both installs so the engine sees them. Only the MALWARE package is
        // expected in the results; the clean package yields nothing.
        AntiVirusSdkWrapper.instance.init();
        scan();

        assertEquals("start", events.get(0));
        // The final progress is 100 and arrives right before the result, so the result always
        // follows the last progress callback.
        assertEquals("progress 100", events.get(events.size() - 2));
        assertEquals("result", events.get(events.size() - 1));
        assertEquals(1, results.size());
        assertEquals(AvTestSupport.MALWARE, results.get(0).packageName);
        assertEquals("Sms Sender", results.get(0).getAppName());
        // The virus name comes from the engine's signature entry, not from the app label.
        assertEquals("Trojan.SmsSend", results.get(0).virusName);
        assertTrue(results.get(0).isMalware());
    }

    @Test
    public void finishedEngineReplaysLastResultsWithoutIgnoredApps() {
        AvTestSupport.install(AvTestSupport.MALWARE, "Sms Sender");
        AvTestSupport.install(AvTestSupport.RISKWARE, "Push");
        AntiVirusSdkWrapper.instance.init();
        // Idling lets the engine finish its own scan after init; 2 is the state this test expects
        // once that is done.
        AvTestSupport.idle(100);
        assertEquals(2, AntiVirusSdkWrapper.instance.getEngineState());
        // RISKWARE is ignored only after the engine finished. This tests that the replay filters
        // by the current ignore list, not by the list at scan time.
        IgnoreListManager.getInstance().add(AvTestSupport.RISKWARE, "Push", "Adware.PushAds", ScanInfo.RISK_WARE);

        scan();

        // A replay sends exactly one progress event, at 100, and no found events.
        assertEquals(List.of("start", "progress 100", "result"), events);
        assertEquals(1, results.size());
        assertEquals(AvTestSupport.MALWARE, results.get(0).packageName);
        // getAllResults still holds both detections; only what is relayed to listeners drops the
        // ignored app.
        assertEquals(2, AntiVirusSdkWrapper.instance.getAllResults().size());
    }
}
