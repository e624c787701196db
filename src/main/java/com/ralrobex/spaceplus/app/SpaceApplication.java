/*
 * The Application the platform creates. After the base setup it starts the cloud config, the ad
 * SDK, app-lock activity callbacks, the app-lock monitor and the screen lock, in that order.
 */
package com.ralrobex.spaceplus.app;

import com.ralrobex.spaceplus.util.CloudControlManager;
import com.ralsadex.applock.AppLockActivityCallbacks;
import com.ralsadex.applockpubliclibrary.library.module.lock.service.monitor.MonitorImpl;

/**
 * The manifest's Application. It joins each part to the running program.
 */
public class SpaceApplication extends CleanApplication {

    @Override
    public void onCreate() {
        // super runs first, so the base application's setup is done before any part below uses it.
        super.onCreate();
        CloudControlManager.getInstance().init(this);
        com.ralrobex.spaceplus.ad.adver.ad.AdSdkManager.init(this);
        registerActivityLifecycleCallbacks(new AppLockActivityCallbacks());
        MonitorImpl.initFlurry(this);
        // The screen lock is given this app's own package name.
        com.ralrobex.spaceplus.screenlock.ScreenLockManager.getInstance().init(getPackageName());
    }
}
