/*
 * Two-call contract for a guide animation: start it, then stop it.
 */
package com.ralsadex.applock.module.view.permission_guide;

/** A guide animation that can be started and stopped. */
public interface GuideController {
    void startGuide();

    void stopGuide();
}
