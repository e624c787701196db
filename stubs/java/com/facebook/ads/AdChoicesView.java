/*
 * Stand-in for Facebook Audience Network (not served): only the members this app calls, with this
 * build's letter name i() for NativeAd's title.
 * Fill comes from the local ad server stand-in through stubs.ads.StubAdNetwork.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** The "AdChoices" mark shown on a Facebook native ad. */
public class AdChoicesView extends TextView {
    /**
     * The ad and the expandable flag are ignored and a 9sp text label is shown, whereas the SDK
     * view shows the tappable AdChoices icon.
     */
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
        setText("AdChoices");
        setTextSize(9);
    }
}
