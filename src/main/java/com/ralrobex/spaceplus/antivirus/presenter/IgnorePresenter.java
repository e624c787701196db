/*
 * Presents the apps on the antivirus ignore list. refresh rebuilds the rows from IgnoreListManager
 * entries and hands them to the view. The uninstall receiver and handleItemAction remove a row
 * from both the store and the local list before telling the view its position, so the list and
 * view indexes stay aligned. handleItemClick opens the app's system details, using recyclerView as
 * the context.
 */
package com.ralrobex.spaceplus.antivirus.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;

import com.ralrobex.spaceplus.antivirus.base.WeakHolder;
import com.ralrobex.spaceplus.antivirus.bean.IgnoreItem;
import com.ralrobex.spaceplus.antivirus.sdkwrapper.AntiVirusInfo;
import com.ralrobex.spaceplus.base.db.antivirus_ignore.IgnoreListManager;
import com.ralrobex.spaceplus.util.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * The ignore list page: loads the ignored apps, takes them off the list, follows uninstalls.
 */
public class IgnorePresenter extends WeakHolder<IgnoreContract.IgnoreView> {
    /**
     * Set by the caller and used only as the context for opening app details, so clicks do nothing
     * while it is null.
     */
    public RecyclerView recyclerView;
    private final List<IgnoreItem> items = new ArrayList<>();

    public static IgnorePresenter newInstance() {
        return new IgnorePresenter();
    }

    public void setView(IgnoreContract.IgnoreView view) {
        setTarget(view);
    }

    public void init() {
        refresh();
    }

    /** Reloads the list from the store. */
    public void refresh() {
        items.clear();
        // Each entry is read as package name, app name, virus name and type, the order in which
        // ScanState.ignoreItem stores them.
        for (String[] entry : IgnoreListManager.getInstance().getEntries()) {
            AntiVirusInfo info = new AntiVirusInfo();
            info.packageName = entry[0];
            info.appName = entry[1];
            info.virusName = entry[2];
            info.type = entry[3];
            items.add(new IgnoreItem(info));
        }
        if (hasTarget()) {
            getTarget().showIgnoredList(items);
        }
    }

    /** Follows uninstalls: an ignored app that is removed leaves the list. */
    public BroadcastReceiver registerReceiver(Activity activity) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent.getData();
                // A null package matches no row, so the intent is ignored.
                String pkg = data == null ? null : data.getSchemeSpecificPart();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).info.packageName.equals(pkg)) {
                        IgnoreListManager.getInstance().remove(pkg);
                        items.remove(i);
                        if (hasTarget()) getTarget().removeItem(i);
                        // Only the first matching row is removed.
                        return;
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // Registered on the activity itself, not on the application context.
        activity.registerReceiver(receiver, filter);
        return receiver;
    }

    /** Opens the app's system details page. */
    public void handleItemClick(int position) {
        if (position < 0 || position >= items.size() || recyclerView == null) return;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", items.get(position).info.packageName, null));
        ActivityLauncher.startIntent(recyclerView.getContext(), intent);
    }

    /** Takes the app off the ignore list. */
    public void handleItemAction(int position) {
        if (position < 0 || position >= items.size()) return;
        // The row is removed locally and from the store before the view hears of it, along with
        // the info it held.
        IgnoreItem item = items.remove(position);
        IgnoreListManager.getInstance().remove(item.info.packageName);
        if (hasTarget()) {
            getTarget().onIgnoreRemoved(position, item.info);
        }
    }

    public void destroy() {
        clear();
        // Dropping the view reference stops it from being held after the page closes.
        recyclerView = null;
    }
}
