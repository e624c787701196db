/*
 * A plain TextView subclass, so layouts can refer to the done label by its own class.
 */
package com.ralrobex.spaceplus.antivirus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "done" label a row shows once it has been ignored or cleared.
 */
public class ItemCompleteButton extends TextView {
    public ItemCompleteButton(Context context) {
        super(context);
    }

    /**
     * The constructor used when the view is inflated from layout XML.
     */
    public ItemCompleteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
