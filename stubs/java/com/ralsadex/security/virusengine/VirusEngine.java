// Stand-in for the virus-scan engine SDK (com.ralsadex.security.virusengine): checks installed packages and
// files against the small signature list it holds and reports through VirusScanCallback.
package com.ralsadex.security.virusengine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralsadex.security.virusengine.callback.VirusScanCallback;
import com.ralsadex.security.virusengine.entry.ScanInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class VirusEngine {
    /** package name, type, virus name, description */
    private static final String[][] PACKAGE_SIGNATURES = {
            {"com.virus.trojan.smssend", ScanInfo.MAL_WARE, "Trojan.SmsSend", "Sends paid SMS without asking"},
            {"com.virus.spy.keylogger", ScanInfo.MAL_WARE, "Spyware.KeyLog", "Records what you type"},
            {"com.risk.adware.pushads", ScanInfo.RISK_WARE, "Adware.PushAds", "Shows ads in the notification bar"},
    };
    /** Content signature found in files: the standard anti-virus test string. */
    private static final String FILE_SIGNATURE = "EICAR-STANDARD-ANTIVIRUS-TEST-FILE";
    private static final int FILE_READ_LIMIT = 64 * 1024;

    /** Verdict for one installed package, or null when it is clean. */
    public static ScanInfo checkPackage(Context context, String packageName) {
        for (String[] sig : PACKAGE_SIGNATURES) {
            if (sig[0].equals(packageName)) {
                ScanInfo info = new ScanInfo();
                info.packageName = packageName;
                info.type = sig[1];
                info.virusName = sig[2];
                info.virusDescription = sig[3];
                info.virusSuggest = "Uninstall";
                info.appName = packageName;
                try {
                    PackageManager pm = context.getPackageManager();
                    ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
                    CharSequence label = pm.getApplicationLabel(ai);
                    if (label != null) info.appName = label.toString();
                } catch (Exception ignore) {
                }
                return info;
            }
        }
        return null;
    }

    /** Scans every installed package and reports start, each threat, progress and the result. */
    public static void scanInstalledApps(Context context, VirusScanCallback callback) {
        List<PackageInfo> packages;
        try {
            packages = context.getPackageManager().getInstalledPackages(0);
        } catch (Exception e) {
            callback.onScanError(String.valueOf(e.getMessage()));
            return;
        }
        int total = packages.size();
        callback.onScanStarted(total);
        List<ScanInfo> found = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            ScanInfo info = checkPackage(context, packages.get(i).packageName);
            if (info != null) {
                found.add(info);
                callback.onScanItem(found.size() - 1, info);
            }
            callback.onScanProgress((i + 1) * 100 / total);
        }
        if (total == 0) callback.onScanProgress(100);
        callback.onScanResult(found);
    }

    /** Verdict for one file, or null when it is clean or unreadable. */
    public static ScanInfo checkFile(File file) {
        if (file == null || !file.isFile() || !file.canRead()) return null;
        byte[] buf = new byte[(int) Math.min(file.length(), FILE_READ_LIMIT)];
        int read = 0;
        try (FileInputStream in = new FileInputStream(file)) {
            int n;
            while (read < buf.length && (n = in.read(buf, read, buf.length - read)) > 0) read += n;
        } catch (IOException e) {
            return null;
        }
        if (!new String(buf, 0, read, StandardCharsets.ISO_8859_1).contains(FILE_SIGNATURE)) return null;
        ScanInfo info = new ScanInfo();
        info.path = file.getAbsolutePath();
        info.appName = file.getName();
        info.type = ScanInfo.MAL_WARE;
        info.virusName = "Test.Eicar";
        info.virusDescription = "Anti-virus test file";
        info.virusSuggest = "Delete";
        return info;
    }
}
