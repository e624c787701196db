/*
 * Dialog bound to an activity, with a theme chosen by the caller; it adds nothing to the Dialog
 * constructor.
 */
package com.zalvilor.android.adsdk.ads.view;

import android.app.Activity;
import android.app.Dialog;

/**
 * Full-screen dialog that holds the in-house interstitial's web view and close image.
 */
public class InterstitialDialog extends Dialog {
    public InterstitialDialog(Activity activity, int theme) {
        super(activity, theme);
    }
}
