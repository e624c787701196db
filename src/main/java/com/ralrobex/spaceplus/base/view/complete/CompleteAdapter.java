/*
 * Result-page list adapter that adds nothing to MultiTypeAdapter; rows are bound by whatever
 * binders are registered on it.
 */
package com.ralrobex.spaceplus.base.view.complete;

import com.ralrobex.spaceplus.util.multitype.MultiTypeAdapter;

import java.util.List;

/**
 * Adapter of the result page: the header, the cards, the news and the footer, each type bound by
 * the binder registered for its class.
 */
public class CompleteAdapter extends MultiTypeAdapter {
    /**
     * The list is handed straight to the base class.
     */
    public CompleteAdapter(List<?> items) {
        super(items);
    }
}
