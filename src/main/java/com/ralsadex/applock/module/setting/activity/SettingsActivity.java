/*
 * Shows the app-lock settings screen, where each tap on a row changes a value in AppLockSettings
 * or LockTimeManager and then redraws the matching switch or label from the stored value. onCreate
 * looks up the views, attaches the row listeners and sets the lock and vibration switches without
 * reporting. onStart refreshes the fingerprint and secure-part rows, and onResume refreshes the
 * pattern/PIN and email labels, so values changed in child screens or in system settings show on
 * return. Changes send AnalyticsTracker events and EventReporter page codes. Turning fingerprint
 * on can involve a trip to system settings, tracked by the fingerprintPending flag.
 */
package com.ralsadex.applock.module.setting.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralsadex.applock.R;
import com.ralsadex.applock.config.AppLockSettings;
import com.ralsadex.applock.module.base.BaseActivity;
import com.ralsadex.applock.module.event.EventReporter;
import com.ralsadex.applock.module.permission.UsageAccessHelper;
import com.ralsadex.applock.module.setting.activity.view.LockModeDialog;
import com.ralsadex.applock.module.setting.activity.view.OnLockModeSelectedListener;
import com.ralsadex.applock.utils.ClickUtils;
import com.ralsadex.applockpubliclibrary.library.LockTimeManager;
import com.ralsadex.applockpubliclibrary.library.module.flurry.AnalyticsTracker;
import com.ralsadex.applockpubliclibrary.library.module.flurry.params.LockStatus;
import com.ralsadex.applockpubliclibrary.library.module.function.AccountUtils;
import com.ralsadex.framework.log.NLog;

public class SettingsActivity extends BaseActivity implements View.OnClickListener
{
	private RelativeLayout enableAppLockLayout;
	private TextView enableAppLockText;
	private SwitchCompat enableAppLockSwitch;
	private TextView relockModeText;

	private RelativeLayout patternLayout;
	private RelativeLayout pinLayout;
	private RelativeLayout emailLayout;

	private TextView patternModeText;
	private TextView pinModeText;
	private TextView emailModeText;

	private SwitchCompat fingerprintSwitch;

	private SwitchCompat securePartSwitch;
	private SwitchCompat vibrationSwitch;

	private ImageView settingLine;

	/**
	 * Set only by openFingerprintSettings and cleared at the end of every refreshFingerprint, so
	 * at most one "on" event follows a trip to system settings.
	 */
	private boolean fingerprintPending;

	/**
	 * Set by onBackPressed so that onDestroy can skip its page report when the user leaves with
	 * back.
	 */
	private boolean backPressed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applock_activity_setting);
		// Views must be found before setupListeners attaches listeners and sets the switch states.
		setupViews();
		setupListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lock type 2 shows the pattern label and hides the PIN one; any other value does the
		// reverse.
		if(AppLockSettings.getInstance(this).getLockType() == 2){
			patternModeText.setVisibility(View.VISIBLE);
			pinModeText.setVisibility(View.GONE);
		}else{
			patternModeText.setVisibility(View.GONE);
			pinModeText.setVisibility(View.VISIBLE);
		}
		// An empty stored email shows the "set" text, otherwise the "modify" text.
		if (TextUtils.isEmpty(AppLockSettings.getInstance(this).getSecurityEmail())) {
			emailModeText.setText(getResources().getString(R.string.password_setting_email_set));
		} else {
			emailModeText.setText(getResources().getString(R.string.password_setting_email_modify));
		}
	}

	private void setupViews() {
		enableAppLockLayout = (RelativeLayout) findViewById(R.id.rl_enableApplock);
		enableAppLockText = (TextView) findViewById(R.id.tv_enableApplock);
		enableAppLockSwitch = (SwitchCompat) findViewById(R.id.switchCompat);
		settingLine = (ImageView) findViewById(R.id.iv_settingLine1);

		relockModeText = (TextView) findViewById(R.id.relock_app_mode_tv);
		// This value array and the lock_screen_mode_time array are read with the same index from
		// getRelockModeIndex, so both arrays must keep the same order and length.
		String[] relockValueArray = getResources().getStringArray(R.array.lock_screen_mode_value);
		relockModeText.setText(relockValueArray[getRelockModeIndex()]);

		patternLayout = (RelativeLayout) findViewById(R.id.rl_pattern);
		pinLayout = (RelativeLayout) findViewById(R.id.rl_pin);
		emailLayout = (RelativeLayout) findViewById(R.id.rl_email);

		patternModeText = (TextView) findViewById(R.id.tv_patternMode);
		pinModeText = (TextView) findViewById(R.id.tv_pinMode);
		emailModeText = (TextView) findViewById(R.id.tv_emailMode);

		fingerprintSwitch = (SwitchCompat) findViewById(R.id.sc_fingerprint);
		// Without fingerprint support the whole fingerprint row and the settingLine divider are
		// hidden.
		if (!UsageAccessHelper.isFingerprintSupported(this)) {
			findViewById(R.id.rl_fingerprint).setVisibility(View.GONE);
			settingLine.setVisibility(View.GONE);
		}

		// securePartTitle is declared further down, next to onStart, but is assigned here with the
		// other views.
		securePartTitle = (TextView) findViewById(R.id.tv_secure_part_title);
		securePartSwitch = (SwitchCompat) findViewById(R.id.sc_secure_part_mode);
		vibrationSwitch = (SwitchCompat) findViewById(R.id.sc_vibration_feedback);
	}

	private void setupListeners() {
		// Clicks are taken on the row layouts, and the switches are set from stored values by the
		// refresh methods. The fingerprint row gets its listener in refreshFingerprint instead.
		enableAppLockLayout.setOnClickListener(this);
		findViewById(R.id.relock_app_wrapper).setOnClickListener(this);
		findViewById(R.id.rl_secure_part_mode).setOnClickListener(this);
		findViewById(R.id.rl_vibration_feedback).setOnClickListener(this);

		patternLayout.setOnClickListener(this);
		pinLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);

		// 设置 applock 的总开关
		refreshLockSwitch(true);

		// 设置 震动反馈的开关
		refreshVibration(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so a fingerprint enrolled in system settings is picked up on
		// return. refreshSecurePart(false) redraws without a page report.
		refreshFingerprint();
		refreshSecurePart(false);
		AnalyticsTracker.newEvent("setting_show").send();
	}

	private TextView securePartTitle;

	private void refreshFingerprint() {
		if (UsageAccessHelper.isFingerprintSupported(this)) {
			// On supported devices row clicks go through onClick to onFingerprintClick. Otherwise
			// the row gets a listener that only shows a toast, throttled by
			// ClickUtils.isFastClick(1500L).
			findViewById(R.id.rl_fingerprint).setOnClickListener(this);
			// A stored true flag alone is not enough: if fingerprint is not available, the switch
			// shows unchecked.
			if (UsageAccessHelper.isFingerprintAvailable(this) && AppLockSettings.getInstance(this).isFingerprintEnabled()) {
				fingerprintSwitch.setChecked(true);
				// Report once after returning from the system settings
				if (fingerprintPending) {
					AnalyticsTracker.newEvent("settings_fingerprint").addParam("status", "on").send();
				}
			} else {
				fingerprintSwitch.setChecked(false);
			}
		} else {
			findViewById(R.id.rl_fingerprint).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ClickUtils.isFastClick(1500L)) {
						Toast.makeText(SettingsActivity.this, R.string.toast_not_support_fingerprint,
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		// Cleared on both branches, so the flag lasts only until the next onStart.
		fingerprintPending = false;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id, so each branch must match an id registered in setupListeners or
		// refreshFingerprint.
		if (v.getId() == R.id.rl_enableApplock) {
			toggleAppLock();
		} else if (v.getId() == R.id.relock_app_wrapper) {
			final LockModeDialog lockModeDialog = new LockModeDialog(this);
			// Preselects the entry whose time matches the stored relock time.
			lockModeDialog.setSelectedIndex(getRelockModeIndex());
			lockModeDialog.setOnLockModeSelectedListener(new OnLockModeSelectedListener()
			{
				@Override
				public void onLockModeSelected(int position, String relockMode) {
					// The position indexes the time array, the value array and LockStatus.values()
					// alike. For example, choosing position 1 stores time[1], shows value[1] and
					// reports LockStatus.values()[1], so the enum order must match the arrays.
					LockTimeManager.getInstance().setRelockTime(
							getResources().getIntArray(R.array.lock_screen_mode_time)[position]);
					relockModeText.setText(getResources().getStringArray(R.array.lock_screen_mode_value)[position]);

					AnalyticsTracker.newEvent("lock_mode_click").addParam(LockStatus.getParamKey(),
							LockStatus.values()[position].getValue()).send();
				}
			});
			lockModeDialog.showDialog();
		} else if (v.getId() == R.id.rl_fingerprint) {
			onFingerprintClick();
		} else if (v.getId() == R.id.rl_pattern) {
			Intent intent = new Intent(SettingsActivity.this, ResetPatternLockActivity.class);
			startActivity(intent);
			EventReporter.reportPage("a506", "3");
		} else if (v.getId() == R.id.rl_pin) {
			Intent intent = new Intent(SettingsActivity.this, ResetPinLockActivity.class);
			startActivity(intent);
			EventReporter.reportPage("a506", "4");
		} else if (v.getId() == R.id.rl_email) {
			EventReporter.reportPage("a506", "9");
			showEmailDialog();
		} else if (v.getId() == R.id.rl_secure_part_mode) {
			// The same row toggles a different setting by lock type. For pattern, the stored flag
			// is visibility and the switch shows the inverse, which is why enable == true reports
			// "off".
			if (AppLockSettings.getInstance(this).isPatternLockType()) {
				boolean enable = !AppLockSettings.getInstance(this).isPatternVisible();
				AppLockSettings.getInstance(this).setPatternVisible(enable);

				AnalyticsTracker.newEvent("settings_invisible_pattern")
						.addParam("status", enable ? "off" : "on").send();
			} else {
				boolean enable = !AppLockSettings.getInstance(this).isRandomKeyboardEnabled();
				AppLockSettings.getInstance(this).setRandomKeyboardEnabled(enable);

				AnalyticsTracker.newEvent("settings_random_keyboard")
						.addParam("status", enable ? "on" : "off").send();
			}
			// true makes refreshSecurePart send the page code for the new switch state.
			refreshSecurePart(true);
		} else if(v.getId() == R.id.rl_vibration_feedback){
			// The stored flag is flipped first, then refreshVibration(false) redraws the switch
			// from it and sends page code "5" or "6".
			boolean enable = !AppLockSettings.getInstance(this).isVibrationEnabled();
			AppLockSettings.getInstance(this).setVibrationEnabled(enable);
			refreshVibration(false);

			AnalyticsTracker.newEvent("settings_vibration")
					.addParam("status", enable ? "on" : "off").send();
		}
	}

	/**
	 * Flips the stored enabled flag and sends the event for the new state.
	 * refreshLockSwitch(false) then syncs the switch and sends page code "1" for on or "2" for
	 * off. Always returns true.
	 */
	private boolean toggleAppLock() {
		if (AppLockSettings.getInstance(this).isAppLockEnabled()) {
			AppLockSettings.getInstance(this).setAppLockEnabled(false);
			AnalyticsTracker.newEvent("setting_lock_switch_click").addParam("status", "off").send();
		} else {
			AppLockSettings.getInstance(this).setAppLockEnabled(true);
			AnalyticsTracker.newEvent("setting_lock_switch_click").addParam("status", "on").send();
		}
		refreshLockSwitch(false);
		return true;
	}

	private int getRelockModeIndex() {
		// Linear search for the first time entry equal to the stored relock time. If the stored
		// time equals the third entry, the loop breaks with index 2, and that index selects the
		// label and the dialog's preselection.
		long relockTime = LockTimeManager.getInstance().getRelockTime();

		int[] relockValueArray = getResources().getIntArray(R.array.lock_screen_mode_time);
		int index = 0;
		for (; index < relockValueArray.length; index++) {
			if (relockTime == relockValueArray[index]) {
				break;
			}
		}
		return index;
	}

	// 开关状态切换
	private void refreshLockSwitch(boolean noReport) {
		// noReport is true only from setupListeners, so opening the screen does not count as a
		// toggle.
		if (AppLockSettings.getInstance(this).isAppLockEnabled()) {
			enableAppLockSwitch.setChecked(true);
			if(!noReport) {
				EventReporter.reportPage("a506", "1");
			}
		} else {
			enableAppLockSwitch.setChecked(false);
			if(!noReport) {
				EventReporter.reportPage("a506", "2");
			}
		}
	}

	// Pattern lock offers the invisible pattern, PIN lock the random keyboard
	private void refreshSecurePart(boolean report) {
		// boo first holds the lock type and is then reused for the switch state. For example, with
		// a pattern lock whose pattern is not visible, boo becomes true, the switch is checked
		// and, if reporting, "7" is sent.
		boolean boo = AppLockSettings.getInstance(this).isPatternLockType();
		securePartTitle.setText(getString(boo ? R.string.Invisible_pattern : R.string.Random_keyboard));

		boo = boo ? !AppLockSettings.getInstance(this).isPatternVisible() : AppLockSettings.getInstance(this).isRandomKeyboardEnabled();
		securePartSwitch.setChecked(boo);

		if (report) {
			EventReporter.reportPage("a506", boo ? "7" : "8");
		}
	}

	// 开关状态切换
	private void refreshVibration(boolean noReport) {
		// The switch mirrors the stored flag. noReport is true only on the first setup from
		// setupListeners.
		boolean enabled = AppLockSettings.getInstance(this).isVibrationEnabled();
		vibrationSwitch.setChecked(enabled);

		if(!noReport){
			EventReporter.reportPage("a506", enabled ? "5" : "6");
		}
	}

	private void onFingerprintClick() {
		// Uses the same test as refreshFingerprint, so a click always flips what the switch
		// currently shows. When turning on with no enrolled fingerprints, a dialog offers setup
		// instead of enabling.
		if (UsageAccessHelper.isFingerprintAvailable(this) && AppLockSettings.getInstance(this).isFingerprintEnabled()) {
			fingerprintSwitch.setChecked(false);
			AppLockSettings.getInstance(this).setFingerprintEnabled(false);
			AnalyticsTracker.newEvent("settings_fingerprint").addParam("status", "off").send();
		} else {
			if (!UsageAccessHelper.hasEnrolledFingerprints(this)) {
				showFingerprintDialog();

			} else {
				fingerprintSwitch.setChecked(true);
				AppLockSettings.getInstance(this).setFingerprintEnabled(true);
				AnalyticsTracker.newEvent("settings_fingerprint").addParam("status", "on").send();
			}
		}
	}

	private void showFingerprintDialog() {
		// The dialog leads to system settings through openFingerprintSettings. The negative button
		// has no listener and just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.setting_dialog_notify_add_finger_title))
				.setMessage(getString(R.string.setting_dialog_notify_add_finger_message))
				.setPositiveButton(R.string.dialog_positive_button_set_up, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openFingerprintSettings();
					}
				}).setNegativeButton(R.string.dialog_negetive_button, null);

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// The message view is looked up by the framework id after show(), when the content exists;
		// the null check skips styling if it is not found.
		TextView messageTextView = (TextView) dialog.findViewById(getResources().getIdentifier("android:id/message",
				null, null));
		if (messageTextView != null) {
			messageTextView.setTextColor(getResources().getColor(R.color.black_8A0));
			messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.f);
		}
		// getButton is called after show(), since the buttons are created when the dialog is
		// shown.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gray5));
	}

	/**
	 * Fingerprint is switched on before leaving, so that on return refreshFingerprint shows it checked if
	 * fingerprints are now enrolled. The pending flag makes refreshFingerprint send the "on" event once.
	 */
	private void openFingerprintSettings() {
		fingerprintPending = true;
		AppLockSettings.getInstance(this).setFingerprintEnabled(true);
		startActivity(new Intent(Settings.ACTION_SETTINGS));
	}

	private void showEmailDialog() {
		// Prefills the field with the stored security email, or with getDefaultEmail() when none
		// is stored. Saving writes only the security email.
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setTitle(R.string.security_email_title);

		View v = View.inflate(this, R.layout.view_security_email_edittext, null);
		final AppCompatEditText emailEdit = (AppCompatEditText) v.findViewById(R.id.edit_text);
		final TextView errorText = (TextView) v.findViewById(R.id.error_text);

		final String originalEmail = TextUtils.isEmpty(AppLockSettings.getInstance(this).getSecurityEmail())?AppLockSettings
				.getInstance(this).getDefaultEmail():AppLockSettings
				.getInstance(this).getSecurityEmail();
		emailEdit.setText(originalEmail);
		if (!TextUtils.isEmpty(originalEmail)) {
			// Puts the cursor at the end of the prefilled text.
			emailEdit.setSelection(originalEmail.length());
		}

		builder.setView(v);

		builder.setNegativeButton(R.string.dialog_negetive_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel restores the normal underline tint. The dialog is then dismissed by the
				// default button handling.
				emailEdit.getBackground().setColorFilter(getResources().getColor(R.color.setting_switch_bg),
						PorterDuff.Mode.SRC_ATOP);
				EventReporter.reportPage("a510", "2");
				if (DebugUtils.isDebug()) {
					NLog.e("---->>", "applock: 修改邮箱点击取消");
				}
			}
		});

		// A null listener here, replaced after show(), keeps the dialog open when OK is tapped
		// with invalid input, because a listener set through the builder would always dismiss it.
		builder.setPositiveButton(R.string.dialog_positive_button_ok, null);

		final android.support.v7.app.AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		AnalyticsTracker.newEvent("security_email_dialog_show").send();
		Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gray5));
		positiveButton.setGravity(Gravity.RIGHT);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Valid means non-empty and accepted by AccountUtils.isValidEmail. Otherwise the
				// error text is shown, the underline is tinted red1 and the dialog stays open.
				if (!TextUtils.isEmpty(emailEdit.getText()) && AccountUtils.isValidEmail(emailEdit.getText().toString())) {
					// Re-entering the stored address skips the write and the success event but
					// still shows the toast and closes the dialog.
					if (!emailEdit.getText().toString().equals(AppLockSettings.getInstance(getBaseContext()).getSecurityEmail())) {
						errorText.setVisibility(View.INVISIBLE);
						emailEdit.getBackground().setColorFilter(getResources().getColor(R.color.setting_switch_bg),
								PorterDuff.Mode.SRC_ATOP);
						AppLockSettings.getInstance(getBaseContext()).setSecurityEmail(emailEdit.getText().toString());
						AnalyticsTracker.newEvent("update_security_email_success").send();
					}

					Toast.makeText(SettingsActivity.this, R.string.save_successful, Toast.LENGTH_SHORT).show();

					dialog.dismiss();
				} else {
					errorText.setVisibility(View.VISIBLE);
					emailEdit.getBackground().setColorFilter(getResources().getColor(R.color.red1),
							PorterDuff.Mode.SRC_ATOP);
				}
				// This page report is sent on every OK tap, whether the input was valid or not.
				EventReporter.reportPage("a510", "1");
				if (DebugUtils.isDebug()) {
					NLog.e("---->>", "applock: 修改邮箱点击确定");
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		// The flag is set before super, because super finishes the activity, which leads to
		// onDestroy.
		backPressed = true;
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Page code "10" is reported whenever the activity is destroyed without a back press, for
		// example when it is finished in some other way.
		if(!backPressed) {
			EventReporter.reportPage("a506", "10");
		}
		super.onDestroy();
	}
}
