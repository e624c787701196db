/*
 * Overrides setPressed so every change of press state animates the scale: down to 95% when pressed
 * and back to full size on release, each over 100 ms.
 */
package com.ralrobex.spaceplus.base.view.statescalebtn;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button that shrinks a little while it is pressed.
 */
public class StateScaleButton extends AppCompatButton {
    private static final float PRESSED_SCALE = 0.95f;

    public StateScaleButton(Context context) {
        super(context);
    }

    public StateScaleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        // The super call comes first so the pressed drawable state still updates. A new animate()
        // on the same properties replaces any scale still running, so a quick release reverses
        // from wherever the shrink had reached.
        super.setPressed(pressed);
        float scale = pressed ? PRESSED_SCALE : 1f;
        animate().scaleX(scale).scaleY(scale).setDuration(100L).start();
    }
}
