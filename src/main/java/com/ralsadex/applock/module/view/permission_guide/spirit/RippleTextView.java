/*
 * A TextView with only the layout constructor; the forgot-password row of the lock menu is cast to
 * this type.
 */
package com.ralsadex.applock.module.view.permission_guide.spirit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A menu row's text; its touch feedback comes from its background drawable. */
public class RippleTextView extends TextView {
    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
