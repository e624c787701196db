/*
 * Keeps the app scan page's state in one shared instance. startScan resets the counters and
 * subscribes to VirusScanManager. onResult turns the threats into rows (header first, then malware
 * and risk rows, an optional clipboard row, a spacer and a placeholder) and reports them through
 * the ScanListener. Every way of dealing with a row (ignore, uninstall, clipboard clearing or a
 * package removed elsewhere) ends in handled(), which removes the row, counts it and recomputes
 * the header's counts. Once no threat row is left, startClear hands the dealt count to the
 * listener exactly once, and release unhooks everything.
 */
package com.ralrobex.spaceplus.antivirus.scan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.ralrobex.spaceplus.antivirus.AntivirusActivity;
import com.ralrobex.spaceplus.antivirus.adapter.ResultHeaderAdapter;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusPlaceholderBean;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusResultHeader;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusSpacerBean;
import com.ralrobex.spaceplus.antivirus.bean.AntivirusTextBean;
import com.ralrobex.spaceplus.antivirus.bean.IgnoreItem;
import com.ralrobex.spaceplus.antivirus.bean.ThreatItem;
import com.ralrobex.spaceplus.antivirus.helper.ScanRunFlags;
import com.ralrobex.spaceplus.antivirus.sdkwrapper.AntiVirusInfo;
import com.ralrobex.spaceplus.antivirus.sdkwrapper.ScanResultListener;
import com.ralrobex.spaceplus.antivirus.sdkwrapper.VirusScanManager;
import com.ralrobex.spaceplus.antivirus.util.ScanTextHelper;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.db.antivirus_ignore.IgnoreListManager;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;
import com.ralrobex.spaceplus.util.AppNameUtils;
import com.ralrobex.spaceplus.util.multitype.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app scan page: starts the scan, turns the engine's result into the list rows and
 * handles each row's ignore / clear until every threat is dealt with.
 */
public class ScanState implements ScanResultListener {
    /**
     * Values of scanType: before any scan, while scanning, and once results are in.
     */
    public static final int DEFAULT_TYPE = 0;
    public static final int SCANNING = 1;
    public static final int DONE = 2;
    public static long startTime = 0L;

    /**
     * Created lazily by getInstance and dropped by release, so the next page gets fresh state.
     */
    private static ScanState instance;

    /**
     * Set by the page and used only to find out when the header row is on screen.
     */
    public ResultHeaderAdapter headerAdapter;
    /**
     * Needed to post the visibility checks in showRecommendWhenLaidOut; without it they are
     * skipped.
     */
    public RecyclerView resultView;
    public String keyword;

    private ScanCallback.ScanListener listener;
    private final List<ListItem> items = new ArrayList<>();
    private AntivirusResultHeader header;
    private int scanType = DEFAULT_TYPE;
    /**
     * Rows dealt with since startScan, including those folded by collapse.
     */
    private int dealtCount;
    private boolean hadVirus;
    /**
     * Guards startClear so that the result page is opened only once per scan.
     */
    private boolean finished;
    /** Package the user was sent to uninstall. */
    private String pendingUninstall;

    public static ScanState getInstance() {
        if (instance == null) {
            instance = new ScanState();
        }
        return instance;
    }

    public void setScanListener(ScanCallback.ScanListener listener) {
        this.listener = listener;
    }

    public BroadcastReceiver registerPackageReceiver(Activity activity) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent.getData();
                if (data != null) {
                    onPackageRemoved(data.getSchemeSpecificPart());
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // Registered on the activity; the caller gets the receiver back to unregister it.
        activity.registerReceiver(receiver, filter);
        return receiver;
    }

    public void startScan() {
        // Everything from the previous scan is reset before the new one starts.
        items.clear();
        header = null;
        dealtCount = 0;
        finished = false;
        scanType = SCANNING;
        startTime = System.currentTimeMillis();
        ScanRunFlags.running = true;
        // added once; the relay's lists must not change inside its own callbacks
        VirusScanManager.getInstance().removeResultListener(this);
        VirusScanManager.getInstance().addResultListener(this);
        VirusScanManager.getInstance().startScan();
    }

    @Override
    public void onResult(ArrayList<AntiVirusInfo> infos) {
        // The duration is measured from the startTime set in startScan.
        ScanTimer.scanTime = System.currentTimeMillis() - startTime;
        scanType = DONE;
        items.clear();
        int virusCount = 0;
        int riskCount = 0;
        List<ListItem> threats = new ArrayList<>();
        for (AntiVirusInfo info : infos) {
            // Malware rows use IgnoreItem and other threats use ThreatItem; updateCounts and
            // infoAt rely on that split.
            if (info.isMalware()) {
                virusCount++;
                threats.add(new IgnoreItem(info));
            } else {
                riskCount++;
                threats.add(new ThreatItem(info));
            }
        }
        String clip = readClipboard();
        // Non-blank clipboard text becomes a row of its own and counts as a risk.
        if (clip != null) {
            threats.add(new AntivirusTextBean(clip));
        }
        hadVirus = virusCount > 0;
        header = new AntivirusResultHeader(false, 0);
        // Recommend mode applies only when there are no threats and no clipboard text.
        header.recommend = threats.isEmpty();
        items.add(header);
        // Example: 2 malware, 1 risk and clipboard text give header, 2 IgnoreItem, ThreatItem,
        // text row, spacer and placeholder; the header then counts 2 danger and 2 risk.
        items.addAll(threats);
        items.add(new AntivirusSpacerBean());
        if (!threats.isEmpty()) {
            items.add(new AntivirusPlaceholderBean());
        }
        updateCounts();
        if (listener != null) {
            listener.onScanResult(items, clip == null ? 0 : 1, hadVirus, virusCount == 0, virusCount, riskCount);
        }
        if (header.recommend) {
            showRecommendWhenLaidOut();
        }
    }

    /** A header in recommend mode gives the page its colour once the list shows it. */
    private void showRecommendWhenLaidOut() {
        if (resultView == null) return;
        // Re-posts itself every 50 ms until the header row is bound and visible, then lets the
        // listener update the page from the header. Releasing the adapter or the listener ends the
        // loop.
        resultView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (headerAdapter == null || listener == null) return;
                if (headerAdapter.getHolder() == null || !ScanTextHelper.isViewVisible(headerAdapter.getHolder().itemView)) {
                    showRecommendWhenLaidOut();
                    return;
                }
                listener.onScanItemClicked(header);
            }
        }, 50);
    }

    private static String readClipboard() {
        ClipboardManager cm = (ClipboardManager) SpaceApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm == null ? null : cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return null;
        }
        String text = clip.getItemAt(0).getText().toString();
        // Whitespace-only text counts as none; otherwise the untrimmed text is kept.
        return text.trim().isEmpty() ? null : text;
    }

    private void updateCounts() {
        // The counts are recomputed from the rows every time rather than adjusted, so the order of
        // removals cannot make them drift.
        int virus = 0;
        int risk = 0;
        for (ListItem item : items) {
            if (item instanceof IgnoreItem) virus++;
            // Clipboard rows count as risk, so they also hold back startClear.
            if (item instanceof ThreatItem || item instanceof AntivirusTextBean) risk++;
        }
        if (header != null) {
            header.dangerCount = virus;
            header.riskCount = risk;
        }
    }

    /** The header animation has ended: the scan page is now a result list. */
    public void finishScan() {
        scanType = DONE;
        ScanRunFlags.running = false;
    }

    /** The file-scan offer was declined (or the file scan is back): drop it and go on. */
    public void resumeScan() {
        // Only the first spacer row is removed, and the listener gets its index.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof AntivirusSpacerBean) {
                items.remove(i);
                if (listener != null) listener.onItemRemoved(i);
                break;
            }
        }
        // With nothing left to deal with, the page goes straight on to the result page.
        if (getRiskCount() == 0) {
            startClear();
        }
    }

    /** The ad row was filled: rebind the list. */
    public void runPendingAction() {
        if (listener != null) listener.refreshList();
    }

    /** A risky app row: clear uninstalls it, otherwise it goes on the ignore list. */
    public void setItemIgnored(boolean clear, int position) {
        if (clear) {
            // The row stays until the package-removed broadcast or onFragmentResume confirms the
            // uninstall.
            removeItem(position);
        } else {
            ignoreItem(position);
        }
    }

    /** The clipboard row: clear empties the clipboard; either way the row is dealt with. */
    public void updateHeaderState(boolean clear) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof AntivirusTextBean) {
                if (clear) {
                    ClipboardManager cm = (ClipboardManager) SpaceApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Clearing sets an empty plain-text clip; only the first clipboard row is
                    // handled.
                    cm.setPrimaryClip(ClipData.newPlainText("", ""));
                }
                handled(i);
                return;
            }
        }
    }

    public void ignoreItem(int position) {
        AntiVirusInfo info = infoAt(position);
        if (info == null) return;
        // Stored as package, app name, virus name and type, the order in which IgnorePresenter
        // reads them back.
        IgnoreListManager.getInstance().add(info.packageName, info.appName, info.virusName, info.type);
        handled(position);
    }

    /** Starts the app's uninstall; the row leaves when the package is removed. */
    public void removeItem(int position) {
        AntiVirusInfo info = infoAt(position);
        if (info == null) return;
        pendingUninstall = info.packageName;
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + info.packageName));
        // NEW_TASK is required because the activity is started from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SpaceApplication.getContext().startActivity(intent);
    }

    private AntiVirusInfo infoAt(int position) {
        // Returns null for out-of-range positions and for rows without an app: the header,
        // clipboard, spacer and placeholder.
        if (position < 0 || position >= items.size()) return null;
        ListItem item = items.get(position);
        if (item instanceof IgnoreItem) return ((IgnoreItem) item).info;
        if (item instanceof ThreatItem) return ((ThreatItem) item).info;
        return null;
    }

    private int indexOf(String packageName) {
        // Returns the first matching app row; packageName must not be null, since equals is called
        // on it.
        for (int i = 0; i < items.size(); i++) {
            AntiVirusInfo info = infoAt(i);
            if (info != null && packageName.equals(info.packageName)) return i;
        }
        return -1;
    }

    void onPackageRemoved(String packageName) {
        if (packageName.equals(pendingUninstall)) pendingUninstall = null;
        int index = indexOf(packageName);
        // Removals of apps not on the list change nothing.
        if (index >= 0) handled(index);
    }

    /** Rows whose app was removed while the page was away are dealt with. */
    public void onFragmentResume() {
        // Walks backwards so that removing a row does not shift rows still to be checked.
        for (int i = items.size() - 1; i >= 0; i--) {
            AntiVirusInfo info = infoAt(i);
            if (info != null && info.packageName != null
                    && !AppNameUtils.isAppInstalled(SpaceApplication.getContext(), info.packageName)) {
                handled(i);
            }
        }
    }

    private void handled(int position) {
        // Precondition: position is a valid row index, since there is no bounds check here.
        items.remove(position);
        dealtCount++;
        updateCounts();
        // Without a listener the row is still removed and counted, but nobody is told.
        if (listener == null) return;
        listener.onItemRemoved(position);
        listener.onScanItemClicked(header);
        // position 0 is the header, so the first threat row is found threat 0
        if (getRiskCount() == 0) {
            // Example: the row at position 2 is found threat 1.
            listener.onClearItem(position - 1);
        } else {
            listener.onIgnoreItem(position - 1);
        }
    }

    /** "Resolve all" folds the list to its header: the threats left on it count as dealt with. */
    public void collapse() {
        // Example: with 3 threats left and 1 already dealt with, dealtCount becomes 4.
        dealtCount += getRiskCount();
        // Keeps only the header at index 0, so the spacer and placeholder go too. This needs at
        // least the header row, and the listener is not told.
        items.subList(1, items.size()).clear();
        updateCounts();
    }

    public int getRiskCount() {
        // Returns 0 before any result, since the header is null until onResult runs.
        return header == null ? 0 : header.dangerCount + header.riskCount;
    }

    public String getPageKey() {
        return AntivirusActivity.getFunEntry();
    }

    public List<ListItem> getItems() {
        // The live list, not a copy, so the adapter and this class share it.
        return items;
    }

    /** True once the scan is done and no threat is left on the list. */
    public boolean isResultMode() {
        // finished turns this off once startClear has run.
        return scanType == DONE && header != null && getRiskCount() == 0 && !finished;
    }

    public void startResultAnimation() {
        startClear();
    }

    public boolean canClear() {
        return getRiskCount() == 0 && !finished;
    }

    /** Everything is dealt with: the page moves on to the result page. */
    public void startClear() {
        // Without a listener nothing happens and finished stays false, so a later call can still
        // go through.
        if (finished || listener == null) return;
        finished = true;
        // Passes the dealt count and whether malware was found.
        listener.onItemChecked(dealtCount, hadVirus);
    }

    /** Reports how the page was left (the keyword). */
    public void refresh() {
        // Uses the keyword field as the page has set it at the time of the call.
        DataReporter.getInstance().report(new PageEvent("6001", AntivirusActivity.getFunEntry(), keyword, "2"));
    }

    public int getScanType() {
        return scanType;
    }

    /** Apps taken off the ignore list come back as rows. */
    public void addPackages(ArrayList<AntiVirusInfo> infos) {
        // at stops after the leading run of app rows, before any clipboard row or spacer.
        int at = 1;
        while (at < items.size() && (items.get(at) instanceof IgnoreItem || items.get(at) instanceof ThreatItem)) at++;
        for (AntiVirusInfo info : infos) {
            // Apps already on the list are skipped, and new ones keep their given order. Example:
            // header, one IgnoreItem, text row and spacer give at = 2.
            if (indexOf(info.packageName) < 0) {
                items.add(at++, info.isMalware() ? new IgnoreItem(info) : new ThreatItem(info));
            }
        }
        updateCounts();
        if (listener != null) {
            listener.refreshList();
            listener.onScanItemClicked(header);
        }
    }

    public void release() {
        // Unsubscribing stops late results from reaching a released page.
        VirusScanManager.getInstance().removeResultListener(this);
        listener = null;
        headerAdapter = null;
        resultView = null;
        // Only the current instance clears the singleton, so a stale release leaves a newer
        // instance alone.
        if (instance == this) instance = null;
    }
}
