/*
 * Plain data holder for where a page was opened from: the entry page, the function entry and the
 * previous page.
 */
package com.ralrobex.spaceplus.base.utils.DataReport;

/**
 * Where a page was opened from: the entry page id, the function entry and the previous page.
 */
public class Entrys {
    public String pageEntry;
    public String funEntry;
    public String preEntry;

    /**
     * Leaves all three fields null; the fields are public and can be set later.
     */
    public Entrys() {
    }

    public Entrys(String pageEntry, String funEntry, String preEntry) {
        this.pageEntry = pageEntry;
        this.funEntry = funEntry;
        this.preEntry = preEntry;
    }
}
