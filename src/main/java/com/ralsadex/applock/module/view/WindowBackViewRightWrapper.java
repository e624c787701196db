/*
 * Inflates a layout holding a setting view and manages two popups shown inside a root view
 * supplied through setPopRootView. Tapping settings toggles a list popup whose first item calls
 * onForgotPasswordClicked and closes the list. A theme tip popup is offered whenever the window
 * gains focus, shows at most once per instance, and is closed by clicks here and by password
 * errors. setPopRootView has to be called first: showThemeTip does nothing without a root, and
 * togglePopup places its popup in it and sets its click listener.
 */
package com.ralsadex.applock.module.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralsadex.applock.R;
import com.ralsadex.applock.config.AppLockSettings;
import com.ralsadex.applock.module.event.EventReporter;
import com.ralsadex.applock.module.view.permission_guide.spirit.RippleTextView;
import com.ralsadex.applock.utils.LogUtils;
import com.ralsadex.framework.log.NLog;

public class WindowBackViewRightWrapper extends BackViewDefaultRightWrapper implements View.OnClickListener {

    /**
     * When true, the forgot-password item reports an event and, while DebugUtils reports debug,
     * logs the click.
     */
    public boolean analyticsEnabled = false;

    private PopupView settingPopup;
    private PopupView tipPopup;
    /**
     * Set once the tip is shown and never cleared here, so dismissing the tip does not let it come
     * back.
     */
    private boolean tipShown;
    private ViewGroup popRootView;

    public WindowBackViewRightWrapper(Context context) {
        super(context);
    }

    public WindowBackViewRightWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowBackViewRightWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout() {
        View.inflate(getContext(), R.layout.view_backview_right_theme, this);
        settingView = findViewById(R.id.setting);
        initPopupList();
    }

    public void showThemeTip(){
        if (popRootView == null){
            return;
        }
        // The tip needs the stored setting to allow it and must not have been shown by this
        // instance already.
        if (!AppLockSettings.getInstance(getContext()).shouldShowThemeTip() || this.tipShown) {
            return;
        }
        View view = View.inflate(getContext(), R.layout.view_popup_theme_tip, null);

        if (this.tipPopup == null) {
            // The tip wraps its content in width, uses a fixed dimension for height, and sits on
            // the setting view with no offset.
            this.tipPopup = new PopupView(popRootView, view, ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelOffset(R.dimen.window_theme_first_tip_height));
            this.tipPopup.showAtAnchor(settingView, 0, 0);
            this.tipShown = true;
        }
    }

    @Override
    protected void initPopupList() {
        popupContentView = View.inflate(getContext(), R.layout.lock_window_popupwindow_list, null);
        // The list is only shown inside settingPopup, so settingPopup is set whenever this item
        // can be clicked.
        popupContentView.findViewById(R.id.list_item_1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WindowBackViewRightWrapper.this.analyticsEnabled) {
                    EventReporter.reportPage("a501", "1");
                    if (DebugUtils.isDebug()) {
                        NLog.e("---->>", "forgot password button clicked");
                    }
                }
                WindowBackViewRightWrapper.this.onForgotPasswordClicked();
                WindowBackViewRightWrapper.this.settingPopup.dismissPopup();
            }
        });
        forgotPasswordItem = (RippleTextView) popupContentView.findViewById(R.id.list_item_1);
        secondItemText = (TextView) popupContentView.findViewById(R.id.list_item_2);
        secondItemWrapper = (RelativeLayout) popupContentView.findViewById(R.id.list_item_2_wrapper);
        secondItemCheckBox = (CheckBox) popupContentView.findViewById(R.id.list_item_2_cb);
        bindListItems();
    }

    @Override
    protected void togglePopup() {
        try {
            // A tap while the list is open closes it instead of opening a second one.
            if (settingPopup != null && settingPopup.isPopupShowing()) {
                settingPopup.dismissPopup();
            } else if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                return;
            } else {
                // A new PopupView is built on every open, reusing the same content view.
                settingPopup = new PopupView(popRootView, popupContentView, getResources().getDimensionPixelOffset(R.dimen.window_setting_popup_width), ViewGroup.LayoutParams.WRAP_CONTENT);
                settingPopup.setOnDismissListener(new PopupView.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        // Restores the first item's normal background and text colour and drops
                        // the root click listener added when the list opened.
                        WindowBackViewRightWrapper.this.forgotPasswordItem.setBackgroundResource(R.drawable.touchable_background_white);
                        WindowBackViewRightWrapper.this.forgotPasswordItem.setTextColor(getResources().getColor(R.color.black_DE0));
                        WindowBackViewRightWrapper.this.popRootView.setOnClickListener(null);
                    }
                });
                // Shifts the popup up by the anchor's height and back down by a margin; with
                // height 48 and margin 8, dy is -40.
                int dy = -settingView.getHeight() + getResources().getDimensionPixelOffset(R.dimen.window_setting_popup_right_margin);
                settingPopup.showAtAnchor(settingView, 0, dy);
                // Taps that reach the root view close the open list.
                popRootView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (settingPopup != null && settingPopup.isPopupShowing()) {
                            settingPopup.dismissPopup();
                        }
                    }
                });

            }
        } catch (Exception e) {
            // Exceptions while toggling are logged by message and not rethrown.
            LogUtils.log("windowBackViewRightWrapper", e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any click handled here also closes a visible theme tip.
        dismissThemeTip();
    }

    public void setPopRootView(ViewGroup aPopRootView) {
        popRootView = aPopRootView;
    }

    public void dismissThemeTip() {
        if (tipPopup != null) {
            tipPopup.dismissPopup();
            tipPopup = null;
        }
    }

    @Override
    public void setupPasswordErrorCallback() {
        // Registers a callback through the inherited setter so a password error closes the theme
        // tip.
        setPasswordError(new PasswordErrorCallback() {
            @Override
            public void onPasswordError() {
                dismissThemeTip();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (hasWindowFocus) {
            // Every focus gain retries the tip; the guards in showThemeTip stop it from repeating.
            showThemeTip();
        }
    }
}
