/*
 * Plain text holder read by HeadAnimView.bind; every field starts as an empty string, so a partly
 * filled item binds without nulls.
 */
package com.ralrobex.spaceplus.base.view.complete;

/**
 * The result page's header: what the clean freed, in total and as RAM and ROM parts.
 */
public class HeaderItem {
    public String cleanedValue = "";
    public String cleanedUnit = "";
    public String ramValue = "";
    public String ramUnit = "";
    public String romValue = "";
    public String romUnit = "";
}
