/*
 * Builds, in code, a row of four equal-width text buttons and routes each click to the matching
 * ScreenLockActions call. The view itself is the one shared click listener and tells the buttons
 * apart by identity. Only the Wi-Fi button has state: reload and refreshIcon read the current
 * Wi-Fi setting and restyle it, and a Wi-Fi click toggles the setting and then restyles the
 * button.
 */
package com.ralrobex.spaceplus.screenlock.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.spaceplus.screenlock.R;
import com.ralrobex.spaceplus.screenlock.action.ScreenLockActions;

/**
 * The lock page shortcuts: cleaner, booster, camera and the Wi-Fi switch.
 */
public class ScreenLockEntranceView extends LinearLayout implements View.OnClickListener {
    private TextView cleanView;
    private TextView boostView;
    private TextView cameraView;
    private TextView wifiView;

    public ScreenLockEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The order of these calls sets the left-to-right order of the buttons.
        cleanView = addEntry(R.string.screenlock_entrance_clean);
        boostView = addEntry(R.string.screenlock_entrance_boost);
        cameraView = addEntry(R.string.screenlock_entrance_camera);
        wifiView = addEntry(R.string.screenlock_entrance_wifi);
    }

    private TextView addEntry(int textId) {
        TextView view = new TextView(getContext());
        view.setText(textId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setPadding(0, 24, 0, 24);
        view.setOnClickListener(this);
        // A width of 0 with weight 1 splits the row into four equal shares, whatever the length of
        // each label.
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    public void reload() {
        refreshIcon();
    }

    /**
     * Wi-Fi on shows the switch selected and bright, off shows it dimmed.
     */
    public void refreshIcon() {
        boolean on = ScreenLockActions.isWifiEnabled(getContext());
        wifiView.setSelected(on);
        wifiView.setAlpha(on ? 1f : 0.5f);
    }

    @Override
    public void onClick(View v) {
        // Each action receives the application context rather than the view's own context.
        Context context = getContext().getApplicationContext();
        if (v == cleanView) {
            ScreenLockActions.launchCleaner(context);
        } else if (v == boostView) {
            ScreenLockActions.launchBooster(context);
        } else if (v == cameraView) {
            ScreenLockActions.openCamera(context);
        } else if (v == wifiView) {
            ScreenLockActions.toggleWifi(context);
            // Restyles the button straight away from the state read back after the toggle.
            refreshIcon();
        }
    }
}
