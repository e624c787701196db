/*
 * Callbacks for loading the installed app list and for apps being installed or removed afterwards.
 */
package com.ralrobex.spaceplus.appmgr.appmanager;

import com.ralrobex.spaceplus.appmgr.appmanager.bean.InstalledPackageInfo;

import java.util.List;

/**
 * Told when the installed app list loads and when apps come and go.
 */
public interface AppListListener {
    void onAppListLoaded(List<InstalledPackageInfo> infoList);

    /**
     * Called before loading begins, ahead of onAppListLoaded.
     */
    void onLoadStart();

    void onAppsChanged();

    void onAppAdded(InstalledPackageInfo info);

    void onAppRemoved(InstalledPackageInfo info);
}
