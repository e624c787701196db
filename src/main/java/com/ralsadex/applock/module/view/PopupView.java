/*
 * Adds a content view to a root ViewGroup with margins worked out from an anchor's position in the
 * window, and removes it again on dismiss; being a child of the root is the only record of
 * showing. Showing detaches the content from any earlier parent first, and dismiss calls the
 * callback only when the content was actually showing. The placement assumes the root positions
 * children by their left and top margins.
 */
package com.ralsadex.applock.module.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * A popup inside a window's own view tree (the unlock windows have no activity to host a
 * PopupWindow): the content is added to the root view below its anchor.
 */
public class PopupView {

    public interface DismissCallback {
        void onDismiss();
    }

    private final ViewGroup root;
    private final View content;
    private final int width;
    private final int height;
    private DismissCallback dismissCallback;

    public PopupView(ViewGroup root, View content, int width, int height) {
        this.root = root;
        this.content = content;
        this.width = width;
        this.height = height;
    }

    public void setOnDismissListener(DismissCallback callback) {
        dismissCallback = callback;
    }

    /** Shows the content with its right edge at the anchor's right edge, dy below the anchor. */
    public void showAtAnchor(View anchor, int dx, int dy) {
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        int[] rootPos = new int[2];
        int[] anchorPos = new int[2];
        root.getLocationInWindow(rootPos);
        anchor.getLocationInWindow(anchorPos);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, height);
        // The anchor's right edge in root coordinates: an anchor at x 300 with width 100, in a
        // root at x 0, gives 400.
        int right = anchorPos[0] - rootPos[0] + anchor.getWidth();
        if (width < 0) {
            // A wrap-content popup is measured first, so its own width lines it up too.
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }
        // With right 400, width 200 and dx 0 the left margin is 200; the clamp keeps a wide popup
        // from starting left of the root.
        params.leftMargin = Math.max(0, right - (width < 0 ? content.getMeasuredWidth() : width) + dx);
        // The top sits dy below the anchor's bottom, in the same root coordinates.
        params.topMargin = anchorPos[1] - rootPos[1] + anchor.getHeight() + dy;
        root.addView(content, params);
    }

    public boolean isPopupShowing() {
        // Content placed under any other parent counts as not showing.
        return content.getParent() == root;
    }

    public void dismissPopup() {
        if (isPopupShowing()) {
            root.removeView(content);
            if (dismissCallback != null) {
                dismissCallback.onDismiss();
            }
        }
    }
}
