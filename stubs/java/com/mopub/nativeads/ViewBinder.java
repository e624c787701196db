/*
 * Stand-in for the MoPub SDK (not served): only the members this app calls. Fill comes from the
 * local ad server stand-in through stubs.ads.StubAdNetwork; answers reach the same listener calls
 * as the real SDK.
 */
package com.mopub.nativeads;

/** Which layout and ids a MoPub native ad is rendered into. */
public class ViewBinder {
    public final int layoutId;

    /**
     * Takes only the layout id, unlike MoPub's ViewBinder, which is built through its Builder and
     * also binds the ad's view ids.
     */
    public ViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }
}
