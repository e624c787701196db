/*
 * A singleton that reports screen-lock page views and events. Each report carries the page tag and
 * duration from ScreenLockController and status codes derived from the two stored feature
 * switches.
 */
package com.ralrobex.spaceplus.screenlock.report;

import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;
import com.ralrobex.spaceplus.screenlock.ScreenLockController;
import com.ralrobex.spaceplus.screenlock.prefs.ScreenLockPrefs;
import com.ralrobex.spaceplus.screenlock.entity.ScreenLockEvent;

public class ScreenLockReporter {
    private static ScreenLockReporter instance;

    public static ScreenLockReporter getInstance() {
        if (instance == null) {
            synchronized(ScreenLockReporter.class) {
                if (instance == null) {
                    instance = new ScreenLockReporter();
                }
            }
        }
        return instance;
    }

    private ScreenLockReporter() {

    }

    public void reportPage(String page) {
        PageEvent pageEvent = new PageEvent("", ScreenLockController.getInstance().getPageTag(),
                page, "2");
        DataReporter.getInstance().report(pageEvent);
    }

    public void reportEvent(String step, String desc) {
        // Page tag "a007" selects category "8"; any other tag, null included, selects "7".
        ScreenLockEvent.report("a007".equals(ScreenLockController.getInstance().getPageTag())? "8" : "7",
                step,
                getStatusCodes(),
                ScreenLockController.getInstance().getDuration(),
                desc);
    }

    /**
     * codes[0] describes charging and codes[1] the screen lock; stored -1 maps to "2", 0 to "3"
     * and 1 to "1". Any other stored value leaves that slot null.
     */
    public String[] getStatusCodes() {
        int screenLockSetting = ScreenLockPrefs.getInstance().getScreenLockSetting();
        String[] codes = new String[2];
        switch (screenLockSetting) {
            case -1: codes[1] = "2"; break;
            case 0: codes[1] = "3"; break;
            case 1: codes[1] = "1"; break;
            default: break;
        }

        switch (ScreenLockPrefs.getInstance().getChargingSetting()) {
            case -1: codes[0] = "2"; break;
            case 0: codes[0] = "3"; break;
            case 1: codes[0] = "1"; break;
            default: break;
        }

        return codes;
    }
}
