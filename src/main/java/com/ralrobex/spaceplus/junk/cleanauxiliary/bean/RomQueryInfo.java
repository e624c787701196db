/*
 * Takes a snapshot of the device's Build fields when constructed and can render them as a URL
 * query string.
 */
package com.ralrobex.spaceplus.junk.cleanauxiliary.bean;

import android.net.Uri;
import android.os.Build;

/**
 * The ROM this device runs, as clean operations are matched against it.
 */
public class RomQueryInfo {
    public final String manufacturer = Build.MANUFACTURER;
    public final String brand = Build.BRAND;
    public final String model = Build.MODEL;
    public final int sdk = Build.VERSION.SDK_INT;
    public final String display = Build.DISPLAY;

    /** "manufacturer=..&brand=..&model=..&sdk=..&display=..", values URL-encoded. */
    public String toQueryString() {
        // Uri.encode percent-escapes each text value, so a model of "A B" becomes "model=A%20B".
        // sdk is a number and needs no escaping.
        return "manufacturer=" + Uri.encode(manufacturer) + "&brand=" + Uri.encode(brand)
                + "&model=" + Uri.encode(model) + "&sdk=" + sdk + "&display=" + Uri.encode(display);
    }
}
