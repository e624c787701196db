/*
 * Inflates a settings button and builds a separate popup list, opened and closed by tapping the
 * button; its first row runs forgotPasswordAction, and its second row is exposed to callers
 * through its views. Every constructor calls init, which inflates, wires the button and then runs
 * the password-error hook, so subclass overrides of these hooks run before the subclass's own
 * field initializers. A wrong password vibrates when the setting allows it and then calls the
 * registered PasswordErrorCallback. Stopping the activity or resetting the state dismisses any
 * open popup.
 */
package com.ralsadex.applock.module.view;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.applock.R;
import com.ralsadex.applock.config.AppLockSettings;
import com.ralsadex.applock.module.view.permission_guide.spirit.RippleTextView;

/**
 * The menu at the right of a lock screen's title: "forgot password" and a second item with a
 * check box (invisible pattern or random keyboard), and the wrong-password feedback.
 */
public class BackViewDefaultRightWrapper extends FrameLayout implements View.OnClickListener {
    /**
     * Set by the owner; while it is null the forgot-password row only closes the popup.
     */
    public Runnable forgotPasswordAction;

    protected View settingView;
    protected View popupContentView;
    protected RippleTextView forgotPasswordItem;
    protected TextView secondItemText;
    protected RelativeLayout secondItemWrapper;
    protected CheckBox secondItemCheckBox;

    /**
     * A new PopupWindow is built each time the popup opens; this is null until the first open.
     */
    private PopupWindow popupWindow;
    private PasswordErrorCallback passwordErrorCallback;

    public BackViewDefaultRightWrapper(Context context) {
        super(context);
        init();
    }

    public BackViewDefaultRightWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BackViewDefaultRightWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflateLayout();
        // settingView exists only after inflateLayout, so the listener must be set after it.
        settingView.setOnClickListener(this);
        setupPasswordErrorCallback();
    }

    protected void inflateLayout() {
        View.inflate(getContext(), R.layout.view_backview_right_theme, this);
        settingView = findViewById(R.id.setting);
        initPopupList();
    }

    protected void initPopupList() {
        // Inflated without a parent so that a PopupWindow can take it; the rows are looked up in
        // this content view, not in the wrapper.
        popupContentView = View.inflate(getContext(), R.layout.lock_window_popupwindow_list, null);
        forgotPasswordItem = (RippleTextView) popupContentView.findViewById(R.id.list_item_1);
        forgotPasswordItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs first and the popup closes afterwards.
                onForgotPasswordClicked();
                dismissPopupWindow();
            }
        });
        secondItemText = (TextView) popupContentView.findViewById(R.id.list_item_2);
        secondItemWrapper = (RelativeLayout) popupContentView.findViewById(R.id.list_item_2_wrapper);
        secondItemCheckBox = (CheckBox) popupContentView.findViewById(R.id.list_item_2_cb);
        bindListItems();
    }

    /** The check box follows its row: taps go to the row's listener. */
    protected void bindListItems() {
        secondItemCheckBox.setClickable(false);
    }

    protected void togglePopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // A view can have only one parent, so the content is detached from an earlier window
            // before a new PopupWindow takes it.
            if (popupContentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) popupContentView.getParent()).removeView(popupContentView);
            }
            popupWindow = new PopupWindow(popupContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.showAsDropDown(settingView);
        }
    }

    private void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The popup opens only for the settings button, even if this listener is set on other
        // views.
        if (v == settingView) {
            togglePopup();
        }
    }

    protected void onForgotPasswordClicked() {
        if (forgotPasswordAction != null) {
            forgotPasswordAction.run();
        }
    }

    public CheckBox getSecondItemCbView() {
        return secondItemCheckBox;
    }

    public TextView getSecondItemTextView() {
        return secondItemText;
    }

    public View getSecondItemView() {
        return secondItemWrapper;
    }

    /** Hook for wrappers that react to a wrong password. */
    public void setupPasswordErrorCallback() {
    }

    /**
     * Replaces any earlier callback; passing null stops the notifications.
     */
    public void setPasswordError(PasswordErrorCallback callback) {
        passwordErrorCallback = callback;
    }

    public void onPasswordWrong() {
        showWrongPasswordFeedback();
    }

    /** A short vibration (when the setting allows it), then the error callback. */
    public void showWrongPasswordFeedback() {
        // The setting is read on every wrong entry, so a change takes effect at the next error
        // without rebuilding the view.
        if (AppLockSettings.getInstance(getContext()).isVibrationEnabled()) {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // A 200 ms buzz; the service can be missing, which is why it is checked for null
                // above.
                vibrator.vibrate(200);
            }
        }
        // Runs whether or not the device vibrated; with no callback registered, nothing more
        // happens.
        if (passwordErrorCallback != null) {
            passwordErrorCallback.onPasswordError();
        }
    }

    public void onActivityStop() {
        // Closes the popup so that it is not left showing once the activity has stopped.
        dismissPopupWindow();
    }

    public void resetState() {
        dismissPopupWindow();
    }
}
