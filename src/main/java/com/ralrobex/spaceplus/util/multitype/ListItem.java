package com.ralrobex.spaceplus.util.multitype;

/** An item of a MultiTypeAdapter list. */
public interface ListItem {
}
