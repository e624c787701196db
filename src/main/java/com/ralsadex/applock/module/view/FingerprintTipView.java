/*
 * A plain LinearLayout that can be inflated from layouts through its two-argument constructor; it
 * adds no behaviour.
 */
package com.ralsadex.applock.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The tip that asks for the fingerprint on the entry screen. */
public class FingerprintTipView extends LinearLayout {
    public FingerprintTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
