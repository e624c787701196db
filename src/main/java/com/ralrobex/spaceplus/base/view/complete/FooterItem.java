/*
 * Mutable state of the news feed's footer row: a loading flag, the text to show and an optional
 * background colour resource.
 */
package com.ralrobex.spaceplus.base.view.complete;

/**
 * The news feed's footer row: a state text (loading, no network, no more news, reload) on a
 * background colour.
 */
public class FooterItem {
    /**
     * Read at bind time to show the spinner, and again at tap time to ignore taps while loading.
     */
    public boolean isLoading;
    /**
     * Starts as the empty string, so a footer bound before setText shows no text rather than null.
     */
    private String text = "";
    /**
     * 0 means no colour set; FooterView then leaves the row's background unchanged.
     */
    private int bgColorRes;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setBgColorRes(int bgColorRes) {
        this.bgColorRes = bgColorRes;
    }

    public int getBgColorRes() {
        return bgColorRes;
    }
}
