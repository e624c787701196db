/*
 * Empty ListItem with no state; only its type sets it apart in a list.
 */
package com.ralrobex.spaceplus.antivirus.bean;

import com.ralrobex.spaceplus.util.multitype.ListItem;

public class AntivirusPlaceholderBean implements ListItem {
}
