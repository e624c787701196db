/*
 * A SwitchCompat that ignores taps and hides its on/off text, so only switchOn and switchOff
 * change its state.
 */
package com.ralsadex.applock.module.view.permission_guide.spirit;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/** The switch that the permission guide animation turns on and off. */
public class SwitchButton extends SwitchCompat {
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
        setShowText(false);
    }

    public void switchOn() {
        setChecked(true);
    }

    public void switchOff() {
        setChecked(false);
    }
}
