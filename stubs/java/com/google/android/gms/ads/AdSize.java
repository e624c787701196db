/*
 * Stand-in for Google Mobile Ads (not served): only the members this app calls. Fill comes from
 * the local ad server stand-in through stubs.ads.StubAdNetwork; answers reach the same listener
 * calls as the real SDK.
 */
package com.google.android.gms.ads;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
