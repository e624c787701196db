/*
 * Reads the bool resource anew on every call through FrameworkApp's context, so it reflects the
 * build's resource set and needs onCreate to have run.
 */
package com.ralsadex.mig.commonframework.utils;

import com.ralrobex.spaceplus.R;
import com.ralsadex.mig.commonframework.base.FrameworkApp;

/**
 * How updates are downloaded: by the browser, or by the app itself (bool resource
 * "update_browser_download").
 */
public final class UpdateConfig {
    private UpdateConfig() {
    }

    public static boolean useBrowserDownload() {
        return FrameworkApp.getContext().getResources().getBoolean(R.bool.update_browser_download);
    }
}
