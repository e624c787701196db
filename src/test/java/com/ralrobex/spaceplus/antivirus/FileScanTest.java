/*
 * Drives FileScanActivity end to end. Tests write files under external storage, start the
 * activity, then poll until the NoVirusFragment result page is on top and its list's first row
 * describes the outcome. Storage permission is granted on the shadow application before the
 * activity starts. Without it, the activity opens FileScanPermissionRequestActivity, and
 * cancelling there closes both screens.
 */
package com.ralrobex.spaceplus.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralrobex.spaceplus.antivirus.fragment.NoVirusFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FileScanTest {

    /**
     * Missing parent folders are created first so nested paths such as Download/x exist.
     * ISO-8859-1 turns each character into exactly one byte.
     */
    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    /**
     * Polls up to 1000 times: each round advances the looper by 50 ms and sleeps 10 ms of real
     * time, because the scan runs off the main thread. Returns as soon as the result page shows a
     * laid-out row.
     */
    private static String resultDesc(FileScanActivity activity) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            AvTestSupport.idle(50);
            Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycleView);
            // The fragment check alone is not enough: the RecyclerView may have no children yet,
            // and reading row 0 would then fail.
            if (top instanceof NoVirusFragment && list != null && list.getChildCount() > 0) {
                return ((TextView) list.getChildAt(0).findViewById(R.id.tv_desc)).getText().toString();
            }
            Thread.sleep(10);
        }
        // Reached after 1000 rounds, about 10 s of real sleep and 50 s of looper time, with no
        // result page.
        throw new AssertionError("no result page");
    }

    @Test
    public void scanFindsTheInfectedFileAndShowsItOnTheResultPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "Download/a.txt"), "hello");
        // This is the standard EICAR test string, which scanners flag by convention. With the
        // harmless a.txt beside it, the expected outcome is 1 threat.
        write(new File(root, "Download/x/eicar.com"), "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*");

        FileScanActivity activity = Robolectric.buildActivity(FileScanActivity.class).setup().get();

        assertEquals("1 threats found", resultDesc(activity));
    }

    @Test
    public void cleanScanShowsTheNumberOfFilesScanned() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "a.txt"), "a");
        write(new File(root, "b/c.txt"), "c");

        FileScanActivity activity = Robolectric.buildActivity(FileScanActivity.class).setup().get();

        // One file at the root and one in a subfolder give 2, so the scan descends into folders.
        assertEquals("2 files scanned", resultDesc(activity));
    }

    @Test
    public void withoutPermissionTheRequestScreenOpensAndCancelClosesBoth() {
        // No permission is granted here, so starting the activity opens the request screen instead
        // of scanning.
        FileScanActivity scan = Robolectric.buildActivity(FileScanActivity.class).setup().get();
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(FileScanPermissionRequestActivity.class.getName(), next.getComponent().getClassName());

        FileScanPermissionRequestActivity request = Robolectric.buildActivity(FileScanPermissionRequestActivity.class, next).setup().get();
        request.findViewById(R.id.btn_cancel).performClick();

        assertTrue(request.isFinishing());
        // Cancel on the request screen also finishes the scan activity that opened it.
        assertTrue(scan.isFinishing());
    }
}
