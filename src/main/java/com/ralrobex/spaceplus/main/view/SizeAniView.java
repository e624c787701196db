/*
 * Plain ImageView subclass with only the layout-inflation constructor, so it is created from XML.
 */
package com.ralrobex.spaceplus.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The junk tile's icon.
 */
public class SizeAniView extends ImageView {

    public SizeAniView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
