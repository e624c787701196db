/*
 * ImageView whose only addition is setSize, which resizes the view through its existing layout
 * params.
 */
package com.ralrobex.spaceplus.main.festival.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The festival's animated icon.
 */
public class GifView extends ImageView {

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Params exist only once the view has a parent or was inflated; before that, the requested
        // size is ignored.
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
    }
}
