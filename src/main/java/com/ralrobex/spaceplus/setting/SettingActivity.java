/*
 * Binds stored settings to the switches and rows of a settings page, writes each change back to
 * its preference store and reports every user action as a page event. initSettings runs once from
 * onCreate: it seeds each switch from its store and attaches listeners, and most row taps go
 * through the shared onClick. onResume and each ScreenLockChangedEvent posted on EventBus both run
 * refreshUI, which re-reads state that can change while the page is hidden. The charging and
 * screen-lock switches have no slide gesture: a tap either confirms a close through a dialog or
 * enables the feature. If overlay permission is missing, the tap sets a pending flag and shows the
 * permission guide, and refreshUI finishes or drops that request when the page returns.
 */
package com.ralrobex.spaceplus.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.antivirus.helper.TimingScanSettings;
import com.ralrobex.spaceplus.app.CleanApplication;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.BaseActivity;
import com.ralrobex.spaceplus.base.config.GeneralPreferences;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageTimeEvent;
import com.ralrobex.spaceplus.boost.AutoBoostView;
import com.ralrobex.spaceplus.boost.BoostManager;
import com.ralrobex.spaceplus.cpu.monitor.temperature.CpuTemperature;
import com.ralrobex.spaceplus.delegate.DelegateException;
import com.ralrobex.spaceplus.delegate.ModuleDelegate;
import com.ralrobex.spaceplus.main.prefs.MainPreferences;
import com.ralrobex.spaceplus.notify.quick.QuickNotifyBarActivity;
import com.ralrobex.spaceplus.notify.quick.config.QuickNotifyConfig;
import com.ralrobex.spaceplus.screenlock.action.ScreenLockHelper;
import com.ralrobex.spaceplus.screenlock.prefs.ScreenLockPrefs;
import com.ralrobex.spaceplus.screenlock.entity.ScreenLockEvent;
import com.ralrobex.spaceplus.screenlock.event.ScreenLockChangedEvent;
import com.ralrobex.spaceplus.screenlock.report.ScreenLockReporter;
import com.ralrobex.spaceplus.screenlock.service.ScreenLockService;
import com.ralrobex.spaceplus.screenlock.ui.CloseConfirmDialog;
import com.ralrobex.spaceplus.screenlock.permission.NotificationAccess;
import com.ralrobex.spaceplus.screenlock.permission.OverlayPermission;
import com.ralrobex.spaceplus.setting.multilanguage.MultiLanguageActivity;
import com.ralrobex.spaceplus.setting.notifysetting.NotifySettingActivity;
import com.ralrobex.spaceplus.setting.view.SlideSwitch;
import com.ralrobex.spaceplus.setting.whitelist.WhiteListActivity;
import com.ralrobex.spaceplus.util.ActivityLauncher;
import com.ralrobex.spaceplus.util.ActivityNavigator;
import com.ralrobex.spaceplus.util.AppUtils;
import com.ralrobex.spaceplus.util.ResourceUtils;
import com.ralrobex.spaceplus.util.track.ActionTracker;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.mig.commonframework.annotation.view.ViewInject;
import com.ralsadex.mig.commonframework.base.BaseApplication;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used only for logs written when DebugUtils.isDebug() is true.
	 */
	private final static String TAG = SettingActivity.class.getSimpleName();

	/**
	 * Must stay a final int set from a literal, because onActivityResult uses it as a case label
	 * to refresh the toolbar tip.
	 */
	private final int quickNotifyRequestCode = 1;
	/**
	 * initSettings runs right after setContentView and dereferences these injected fields without
	 * null checks, so they must be populated by then.
	 */
	@ViewInject(id = R.id.image_smart_charge)
	SlideSwitch  smartChargeSwitch;
	/**
	 * Like smartChargeSwitch, this switch is never toggled by sliding; its click listener sets the
	 * state itself.
	 */
	@ViewInject(id = R.id.image_screenlock)
	SlideSwitch  screenLockSwitch;
	@ViewInject(id = R.id.layout_quick_notifybar)
	RelativeLayout quickNotifyBarLayout;
	@ViewInject(id = R.id.tv_quicknotify_tip)
	TextView quickNotifyTipText;
	/**
	 * Taps reach the layout_unit case of onClick through bindUnitClick.
	 */
	@ViewInject(id = R.id.layout_unit)
	RelativeLayout unitLayout;      //单位设置
	@ViewInject(id = R.id.setting_unit_temp_current)
	TextView tempCurrentText;
	/**
	 * This is the only injected view that is null-checked (in updateBoostPoint).
	 */
	@ViewInject(id = R.id.me_item_point)
	TextView meItemPoint;           //红点
	@ViewInject(id = R.id.layout_antivirus)
	View antivirusLayout;           //病毒查杀
	/**
	 * Shows the entry of antivirus_timing_scan_items at TimingScanSettings.getSelectedIndex(), set
	 * in initAntivirusView and again in refreshUI.
	 */
	@ViewInject(id = R.id.setting_antivirus_text)
	TextView antivirusText;         //病毒查杀
	/** 打开通知栏权限 */
	@ViewInject(id = R.id.rl_open_notification_permission)
	private View notificationPermissionView;

	/**通知开关*/
	@ViewInject(id = R.id.iv_switch)
	SlideSwitch  notificationSwitch;
	/**
	 * Both directions also mark auto clean as configured (see initAutoClean).
	 */
	@ViewInject(id = R.id.image_auto_clean_switch)
	SlideSwitch  autoCleanSwitch;
	/** 自动清理 layout*/
	@ViewInject(id = R.id.layout_auto_clean)
	RelativeLayout autoCleanLayout;

	/** 通知栏消息 layout*/
	@ViewInject(id = R.id.layout_notification)
	RelativeLayout notificationLayout;

	/** 白名单 layout*/
	@ViewInject(id = R.id.layout_whitelist)
	RelativeLayout whitelistLayout;

	/** 内存加速 layout*/
	@ViewInject(id = R.id.layout_boost)
	RelativeLayout boostLayout;

	/** 通知栏显示 layout*/
	@ViewInject(id = R.id.layout_notification_setting)
	RelativeLayout notificationSettingLayout;

	/** 内存加速开关*/
	@ViewInject(id = R.id.image_boost_switch)
	SlideSwitch  boostSwitch;

	/** 多语言 layout*/
	@ViewInject(id = R.id.layout_multi_language)
	RelativeLayout multiLanguageLayout;
	/** 语言*/
	@ViewInject(id = R.id.current_language_tv)
	TextView currentLanguageText;

	/** 货币 layout*/
	@ViewInject(id = R.id.layout_currency)
	RelativeLayout currencyLayout;

	/** 通知栏顶部显示*/
	@ViewInject(id = R.id.img_notification_setting)
	ImageView notificationSettingImage;

	/** 通知栏顶部显示*/
	@ViewInject(id = R.id.tv_notify_setting)
	TextView notifySettingText;

	/**
	 * Turning this switch on or off also forces autoBoostTipSwitch to the same state through
	 * setAutoBoostEnabled.
	 */
	@ViewInject(id = R.id.image_auto_boost_switch)
	SlideSwitch  autoBoostSwitch;

	/** 关闭内存加速后自动清理 layout*/
	@ViewInject(id = R.id.layout_auto_boost)
	RelativeLayout autoBoostLayout;

	/** 弹出内存加速提醒*/
	@ViewInject(id = R.id.image_auto_boost_switch_tip)
	SlideSwitch  autoBoostTipSwitch;

	/** 关闭内存加速后自动清理text*/
	@ViewInject(id = R.id.tv_auto_boost_tip)
	TextView  autoBoostTipText;

	/** 关闭内存加速后自动清理续text*/
	@ViewInject(id = R.id.tv_auto_boost_readminer_tip)
	TextView  autoBoostReadMoreText;

	/**
	 * Computed when the activity object is built; refreshUI overwrites it before its only read.
	 */
	private boolean notificationPermissionGranted = NotificationAccess.isNotificationListenerEnabled(SpaceApplication.getContext());

	/**
	 * Set when a tap asks to enable a feature but overlay permission is missing; refreshUI uses
	 * the flags and then clears both. getLockSource also reads pendingSmartChargeEnable.
	 */
	private boolean pendingSmartChargeEnable = false;
	private boolean pendingScreenLockEnable = false;

	/**
	 * 启动设置页面
	 */
	public static void start(Activity activity, String fromEntry, String toEntry) {
		// Thin wrapper that passes both entry strings on to ActivityLauncher.
		ActivityLauncher.start(activity, SettingActivity.class, fromEntry, toEntry);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initSettings, which touches the injected views.
		setContentView(R.layout.main_activity_setting);
		getTitleBar().setDisplayHomeAsUpEnabled(true);
		getTitleBar().setDisplayShowTitleEnabled(true);
		initSettings();
		setPageTitle(R.string.main_menu_item_setting);
		// refreshUI is the subscriber; the unregister in onDestroy balances this registration.
		EventBus.getDefault().register(this);

		//隐藏病毒查杀
		findViewById(R.id.view_antivirus_line).setVisibility(View.GONE);
		// The antivirus row is still wired in initAntivirusView and refreshed in refreshUI, but
		// these three views are hidden every time the page is created.
		findViewById(R.id.layout_antivirus).setVisibility(View.GONE);
		findViewById(R.id.tv_antivirus_text).setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering keeps the default bus from holding and calling into this destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}
	/**
	 * 初始化页面设置
	 */
	private void initSettings(){
		//通知开关
		boolean quickNotifyEnable = GeneralPreferences.getInstance().isNotificationEnabled();
		// The switch and the dependent top-of-bar row both start from the same stored flag.
		notificationSwitch.setState(quickNotifyEnable);
		updateNotificationSetting(quickNotifyEnable);
		notificationSwitch.setSlideListener(new SlideSwitch.SlideListener() {
			@Override
			public void onOpen() {
				if (DebugUtils.isDebug()) {
					NLog.d(TAG,"ivSwitch onOpen");
				}
				// The preference is written first, then the dependent row is enabled or disabled
				// to match.
				GeneralPreferences.getInstance().setNotificationEnabled(true);
				updateNotificationSetting(true);
				CleanApplication.getInstance().getTracker().send(ActionTracker.createAction("侧边栏-设置-开启通知"));
				DataReporter.getInstance().report(new PageEvent(getPageEntry(), "5004", "2", "2"));
			}
			@Override
			public void onClose() {
				if (DebugUtils.isDebug()) {
					NLog.d(TAG,"ivSwitch onClose");
				}
				GeneralPreferences.getInstance().setNotificationEnabled(false);
				updateNotificationSetting(false);
				CleanApplication.getInstance().getTracker().send(ActionTracker.createAction("侧边栏-设置-关闭通知"));
				DataReporter.getInstance().report(new PageEvent(getPageEntry(), "5004", "3", "2"));
			}
		});

		// These rows share onClick(View), which dispatches on the view id.
		notificationLayout.setOnClickListener(this);
		whitelistLayout.setOnClickListener(this);
		boostLayout.setOnClickListener(this);
		quickNotifyBarLayout.setOnClickListener(this);

		boostSwitch.setState(GeneralPreferences.getInstance().isBoostScanEnabled());
		boostSwitch.setSlideListener(new SlideSwitch.SlideListener() {
			@Override
			public void onOpen() {
				GeneralPreferences.getInstance().setBoostScanEnabled(true);
				CleanApplication.getInstance().getTracker().send(ActionTracker.createAction("侧边栏-设置-开启扫描内存垃圾"));
				DataReporter.getInstance().report(new PageEvent(getPageEntry(), "5004", "9", "2"));
			}

			@Override
			public void onClose() {
				GeneralPreferences.getInstance().setBoostScanEnabled(false);
				CleanApplication.getInstance().getTracker().send(ActionTracker.createAction("侧边栏-设置-关闭扫描内存垃圾"));
				DataReporter.getInstance().report(new PageEvent(getPageEntry(), "5004", "7", "2"));
			}
		});

		multiLanguageLayout.setOnClickListener(this);
		currencyLayout.setOnClickListener(this);
		// Order matters little here, but updateQuickNotifyTip needs quickNotifyTipText, which is
		// already injected.
		initAutoClean();
		initAutoBoost();
		updateBoostPoint();
		updateQuickNotifyTip();

		smartChargeSwitch.setState(ScreenLockPrefs.getInstance().isChargingEnabled());
		// Slide is turned off, and the click listener below sets the state itself, either after a
		// confirm dialog or once enabling succeeds.
		smartChargeSwitch.setSlideable(false);

		smartChargeSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three cases: if open, ask before closing; if closed and overlay permission is
				// granted, enable now; otherwise remember the request and show the permission
				// guide so refreshUI can finish it on return.
				if (smartChargeSwitch.isOpen()){
					confirmCloseSmartCharge();
				}else
				if (OverlayPermission.isOverlayPermissionGranted()) {
					enableSmartCharge();
				} else {
					pendingSmartChargeEnable = true;
					OverlayPermission.showOverlayPermissionGuide(true, "5025");
				}
			}
		});
		// Same three-way tap handling as the charging switch, with its own pending flag.
		screenLockSwitch.setState(ScreenLockPrefs.getInstance().isScreenLockEnabled());

		screenLockSwitch.setSlideable(false);

		screenLockSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (screenLockSwitch.isOpen()){
					confirmCloseScreenLock();
				}else if (OverlayPermission.isOverlayPermissionGranted()) {
					enableScreenLock();
				} else {
					pendingScreenLockEnable = true;
					OverlayPermission.showOverlayPermissionGuide(true, "5025");
				}
			}
		});

		// The lock preference section is shown only when ScreenLockHelper reports lock screen as
		// enabled.
		if(ScreenLockHelper.isLockScreenEnabled()){
			findViewById(R.id.layout_preference_lock).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.layout_preference_lock).setVisibility(View.GONE);
		}

		// Opens the system notification-access settings; refreshUI hides this row once access is
		// granted.
		notificationPermissionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotificationAccess.openNotificationSettings(getApplicationContext(), true);
			}
		});

		bindUnitClick();
		initAntivirusView();

		((TextView)findViewById(R.id.tv_setting_ad)).setText("("+getResources().getString(R.string.screenlock_demo_open_ad_notice)+")");
	}

	/**
	 * The switch is turned off only in onConfirm, so cancelling leaves the feature and switch as
	 * they were. The service is stopped only if isScreenLockDisabled reports true after the
	 * charging flag is cleared.
	 */
	private void confirmCloseSmartCharge(){
		CloseConfirmDialog.showCloseSmartCharge(this, getLockSource(), new CloseConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				ScreenLockPrefs.getInstance().setChargingEnabled(false, null);
				if (ScreenLockPrefs.getInstance().isScreenLockDisabled() ){
					ScreenLockService.stop(context);
				}
				smartChargeSwitch.setState(false);
				// Confirm sends two events ("5025"/"5" then "5026"/"1"); cancel sends only
				// "5026"/"2".
				reportPageEvent("5025", "5");
				reportPageEvent("5026","1");
				ScreenLockEvent.report("6","15", ScreenLockReporter.getInstance().getStatusCodes(),0L, getLockSource());
			}

			@Override
			public void onCancel() {
				reportPageEvent("5026","2");
			}
		});
	}

	/**
	 * Mirrors confirmCloseSmartCharge, but clears the screen-lock flag and reports step "7" and
	 * code "16".
	 */
	private void confirmCloseScreenLock(){
		CloseConfirmDialog.showCloseScreenLock(this, getLockSource(), new CloseConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				ScreenLockPrefs.getInstance().setScreenLockEnabled(false, null);
				if (ScreenLockPrefs.getInstance().isScreenLockDisabled()){
					ScreenLockService.stop(context);
				}
				screenLockSwitch.setState(false);
				reportPageEvent("5025", "7");
				reportPageEvent("5026","1");
				ScreenLockEvent.report("6","16", ScreenLockReporter.getInstance().getStatusCodes(),0L, getLockSource());
			}

			@Override
			public void onCancel() {
				reportPageEvent("5026","2");
			}
		});
	}

	/**
	 * Returns "1" only between a charging tap that set the pending flag and the next refreshUI,
	 * which clears it; at other times it returns "2".
	 */
	public String getLockSource() {
		return pendingSmartChargeEnable? "1": "2";
	}

	/**
	 * Prefers the "fromEntry" intent extra and falls back to pageInfo.pageEntry when the extra is
	 * absent.
	 */
	private String getFromEntry(){
		String fromEntry = getIntent().getStringExtra("fromEntry");
		return fromEntry == null? pageInfo.pageEntry: fromEntry;
	}

	private void reportPageEvent(String operateId,String step ){
		String fromEntry = getFromEntry();
		// The event is dropped only when both the extra and the page entry are null.
		if (fromEntry != null){
			DataReporter.getInstance().report(new PageEvent(fromEntry, operateId, step, "2"));
		}
	}

	/**
	 * 更新快捷开关提示语句
	 */
	private void updateQuickNotifyTip(){
		//显示小贴土
		switch (QuickNotifyConfig.getInstance().getToolbarState()){
			// Only toolbar states 1, 0 and -1 are handled: 1 and 0 show different texts, and -1
			// hides the tip.
			case 1:
				//显示可用
				quickNotifyTipText.setVisibility(View.VISIBLE);
				quickNotifyTipText.setText(ResourceUtils.getString(R.string.main_quick_notifybar_toolbar_use));
				break;
			case 0:
				//显示未用
				quickNotifyTipText.setVisibility(View.VISIBLE);
				quickNotifyTipText.setText(ResourceUtils.getString(R.string.main_quick_notifybar_toolbar_useless));
				break;
			case -1:
				//隐藏
				quickNotifyTipText.setVisibility(View.GONE);
				break;
			// Any other state leaves the tip's visibility and text as they were.
			default:
				break;
		}
	}

	/**
	 * 单位切换页面
	 */
	private void bindUnitClick() {
		// 单位设置
		unitLayout.setOnClickListener(this);
	}

	/**
	 * 病毒查杀设置页面
	 */
	private void initAntivirusView(){
		antivirusLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Navigates with "5004" and an empty string as the extra arguments.
				ActivityNavigator.navigate(SettingActivity.this, ActivityNavigator.NavigatorTarget.ANTIVIRUS, "5004", "");
			}
		});
		String[] itemsArr = getResources().getStringArray(R.array.antivirus_timing_scan_items);
		// getSelectedIndex must lie within the string array, or this throws
		// ArrayIndexOutOfBoundsException.
		String timingScanText = itemsArr[TimingScanSettings.getSelectedIndex()];
		antivirusText.setText(timingScanText);
	}

	/**
	 * 初始化内存加速
	 */
	private void initAutoBoost(){
		// Auto boost has two linked switches: the main one, and a tip switch that can slide only
		// while auto boost is on.
		findViewById(R.id.view_boost_auto_clean).setVisibility(View.VISIBLE);
		boolean isOpenBoost = BoostManager.getInstance().isAutoBoostEnabled();
		boolean isOpenBoostTip = BoostManager.getInstance().isAutoBoostTipEnabled();
		autoBoostSwitch.setState(isOpenBoost);
		autoBoostTipSwitch.setState(isOpenBoostTip);
		autoBoostLayout.setOnClickListener(this);
		autoBoostTipSwitch.setSlideListener(new SlideSwitch.SlideListener() {
			@Override
			public void onOpen() {
				// Both branches pass true, so the tip texts keep the enabled colours whichever way
				// this switch moves.
				updateAutoBoostTipColor(true);
				BoostManager.getInstance().setAutoBoostTipEnabled(true);
				DataReporter.getInstance().report(new PageEvent(getPageEntry(), "5004", "16", "2"));
			}
			@Override
			public void onClose() {
				updateAutoBoostTipColor(true);
				BoostManager.getInstance().setAutoBoostTipEnabled(false);
				DataReporter.getInstance().report(new PageEvent(getPageEntry(), "5004", "17", "2"));
			}
		});
		// Built once per page with the application context, and shown each time auto boost is
		// switched on.
		final AutoBoostView autoBoostView = new AutoBoostView(BaseApplication.getContext());
		autoBoostSwitch.setSlideListener(new SlideSwitch.SlideListener() {
			@Override
			public void onOpen() {
				// setAutoBoostEnabled(true) also turns the tip on. The tip switch then becomes
				// slideable with the normal closed colour.
				setAutoBoostEnabled(true);
				updateAutoBoostTipColor(true);
				autoBoostTipSwitch.setSlideable(true);
				autoBoostTipSwitch.setCloseBackgroundColor(ResourceUtils.getColor(R.color.mian_switch_bg_closed_color));
				if(autoBoostView != null){
					autoBoostView.setText(R.string.boost_screent_auto_boost);
					autoBoostView.show();
				}
				DataReporter.getInstance().report(new PageEvent(getPageEntry(), "5004", "14", "2"));
			}
			@Override
			public void onClose() {
				// Turning auto boost off also turns the tip off, locks the tip switch and gives it
				// the disabled closed colour.
				setAutoBoostEnabled(false);
				updateAutoBoostTipColor(false);
				autoBoostTipSwitch.setSlideable(false);
				autoBoostTipSwitch.setCloseBackgroundColor(ResourceUtils.getColor(R.color.mian_switch_disenable_bg_closed_color));
				DataReporter.getInstance().report(new PageEvent(getPageEntry(), "5004", "15", "2"));
			}
		});
		// Sets the starting lock state to match the listeners. For example, if auto boost is off
		// and the tip flag is true, the tip switch is locked but its texts keep the enabled
		// colours.
		if (isOpenBoost){
			autoBoostTipSwitch.setSlideable(true);
		} else {
			autoBoostTipSwitch.setSlideable(false);
			autoBoostTipSwitch.setCloseBackgroundColor(ResourceUtils.getColor(R.color.mian_switch_disenable_bg_closed_color));
			updateAutoBoostTipColor(isOpenBoostTip);
		}

	}

	/**
	 * 设置内存加速开关
	 * @param state
	 */
	private void setAutoBoostEnabled(boolean state){
		// Both stored flags get the same value and the tip switch is synced. So switching auto
		// boost on turns the tip back on even if the user had turned it off.
		BoostManager.getInstance().setAutoBoostEnabled(state);
		BoostManager.getInstance().setAutoBoostTipEnabled(state);
		autoBoostTipSwitch.setState(state);
	}

	/**
	 * 自动内存加速弹窗文案变色
	 */
	private void updateAutoBoostTipColor(boolean isSlideable){
		// true uses the subtitle and selector colours; false gives both texts main_sk_blue_bg.
		autoBoostReadMoreText.setTextColor(ResourceUtils.getColor(isSlideable?R.color.main_setting_subtitle_color:R.color.main_sk_blue_bg));
		autoBoostTipText.setTextColor(ResourceUtils.getColor(isSlideable?R.color.main_me_item_txt_selector:R.color.main_sk_blue_bg));
	}

	/**
	 * 自动清理设置
	 */
	private void initAutoClean(){
		// Both the separator and the row are forced visible whatever the layout declares.
		findViewById(R.id.view_auto_clean).setVisibility(View.VISIBLE);
		autoCleanLayout.setVisibility(View.VISIBLE);
		boolean isOpen = GeneralPreferences.getInstance().isAutoCleanEnabled();
		autoCleanLayout.setOnClickListener(this);
		autoCleanSwitch.setState(isOpen);
		autoCleanSwitch.setSlideListener(new SlideSwitch.SlideListener() {
			@Override
			public void onOpen() {
				GeneralPreferences.getInstance().setAutoCleanEnabled(true);
				// The configured flag is set on both open and close, so it records that a choice
				// was made here, not which choice.
				GeneralPreferences.getInstance().setAutoCleanConfigured(true);
				DataReporter.getInstance().report(new PageEvent(getPageEntry(), "5004", "11", "2"));


			}
			@Override
			public void onClose() {
				GeneralPreferences.getInstance().setAutoCleanEnabled(false);
				GeneralPreferences.getInstance().setAutoCleanConfigured(true);
				DataReporter.getInstance().report(new PageEvent(getPageEntry(), "5004", "10", "2"));

			}
		});
	}

	/**
	 *通知栏显示 通知栏顶部显示设置
	 * @param isOpen
	 */
	private void updateNotificationSetting(boolean isOpen){
		// When notifications are off, the click listener is removed, so the
		// layout_notification_setting case in onClick cannot be reached until they are turned back
		// on.
		notifySettingText.setEnabled(isOpen);
		if (isOpen){
			notificationSettingImage.setVisibility(View.VISIBLE);
			notificationSettingLayout.setOnClickListener(this);
		} else {
			notificationSettingImage.setVisibility(View.GONE);
			notificationSettingLayout.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_quick_notifybar://侧边栏
			Intent intent = new Intent(this, QuickNotifyBarActivity.class);
			// The result comes back to onActivityResult under quickNotifyRequestCode, which refreshes the
			// toolbar tip.
			ActivityLauncher.startForResult(this, intent, quickNotifyRequestCode, QuickNotifyBarActivity.class.getName(), "5004", SettingActivity.class.getName());
			// Opening the quick notify bar clears the shortcut-update flag.
			MainPreferences.getInstance().setShortcutUpdate(false);
			DataReporter.getInstance().report(new PageEvent(getPageEntry(), "5004", "12", "2"));
			break;
		case R.id.layout_notification_setting://通知栏顶部显示
			ActivityLauncher.start(this, NotifySettingActivity.class, "5004", getClass().getName());
			DataReporter.getInstance().report(new PageEvent(getPageEntry(), "5004", "5", "2"));
			break;
		case R.id.layout_whitelist://白名单
			openWhiteList();
			CleanApplication.getInstance().getTracker().send(ActionTracker.createAction("我分页-设置-白名单"));
			DataReporter.getInstance().report(new PageEvent(getPageEntry(), "5004", "4", "2"));
			break;
		// The currency row calls openBoost, which starts action 120 of MODULE_BOOST.
		case R.id.layout_currency:
			openBoost();
			break;
		case R.id.layout_unit:
			try {
				// The unit screen gets this page's entry and class name as extras. A
				// DelegateException is only logged, and only in debug builds.
				Bundle bundle = new Bundle();
				bundle.putString("extra_entry", getPageEntry());
				bundle.putString("extra_backkey", getClass().getName());
				ModuleDelegate.getInstance().startAction(
						ModuleDelegate.MODULE_CPU, 101,
						bundle, this);
			} catch (DelegateException e) {
				if (DebugUtils.isDebug()) {
					NLog.e(TAG, e);
				}
			}
			break;
		case R.id.layout_multi_language:
			MultiLanguageActivity.start(this, "5004", getClass().getName());
			DataReporter.getInstance().report(new PageEvent(getPageEntry(), "5004", "8", "2"));

			break;
		default:
			break;
		}
	}

    private String getPageEntry(){
		return pageInfo.pageEntry;
	}

	/**
	 * 打开白名单
	 */
	private void openWhiteList() {
		WhiteListActivity.start(this, "5004", getClass().getName());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sent on every start, including returns from child screens, with an empty step and "1" as
		// the last argument.
		DataReporter.getInstance().report(new PageEvent(getPageEntry(), "5004", "", "1"));
	}

	@Override
	public boolean onBackClick() {
		// Reports the back action before super runs; onBackPressed below reports after super.
		DataReporter.getInstance().report(new PageEvent(getPageEntry(), "5004", "1", "2"));
		pageInfo.preEntry = "5004";
		return super.onBackClick();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		DataReporter.getInstance().report(new PageEvent(getPageEntry(), "5004", "1", "2"));
		pageInfo.preEntry = "5004";
	}

	@Override
	protected void onReportPageTime() {
		super.onReportPageTime();
		// Adds a timing event with getPageDuration() after the base class has done its own
		// page-time report.
		DataReporter.getInstance().report(new PageTimeEvent(getPageEntry(), "5004", String.valueOf(getPageDuration())));
	}

	/**
	 * 打开货币设置页面
	 */
	private void openBoost() {
		try {
			// The report below is sent even when startAction throws, because it sits outside the
			// try.
			ModuleDelegate.getInstance().startAction(ModuleDelegate.MODULE_BOOST,120,null, this);
		} catch (DelegateException e) {
			if (DebugUtils.isDebug()) {
				NLog.e(TAG, e);
			}
		}
		DataReporter.getInstance().report(new PageEvent(getPageEntry(), "5004", "6","2"));
	}

	private void enableSmartCharge(){
		// The service is started before the stored flag is set. The state is then shown on the
		// switch and reported with step "4".
		ScreenLockService.start(context);
		ScreenLockPrefs.getInstance().setChargingEnabled(true, "6");
		smartChargeSwitch.setState(true);
		reportPageEvent("5025", "4");
	}

	private void enableScreenLock(){
		// Same order as enableSmartCharge, reported with step "6".
		ScreenLockService.start(context);
		ScreenLockPrefs.getInstance().setScreenLockEnabled(true, "6");
		screenLockSwitch.setState(true);
		reportPageEvent("5025", "6");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// refreshUI ignores its argument, so null is fine here.
		refreshUI(null);
	}

	@Subscribe(threadMode=ThreadMode.MainThread)
	public void refreshUI(ScreenLockChangedEvent event){
		updateLanguage();
		updateCpuTemp();

		if (OverlayPermission.isOverlayPermissionGranted()){
			// If both flags are set, only smart charge is enabled.
			if (pendingSmartChargeEnable){
				enableSmartCharge();
			}else if (pendingScreenLockEnable){
				enableScreenLock();
			}
		}

		// Both flags are cleared whether or not permission was granted. For example, a user who
		// returns from the guide without granting overlay loses the pending request, and the
		// switch stays off.
		pendingSmartChargeEnable = false;
		pendingScreenLockEnable = false;

		// The switches are re-read from the store because the dialogs, the enable paths or other
		// code may have changed them.
		smartChargeSwitch.setState(ScreenLockPrefs.getInstance().isChargingEnabled());

		screenLockSwitch.setState(ScreenLockPrefs.getInstance().isScreenLockEnabled());

		notificationPermissionGranted = NotificationAccess.isNotificationListenerEnabled(SpaceApplication.getContext());

		// Above API 18 the permission row is shown only while listener access is missing; at 18 or
		// below it is always hidden.
		if (Build.VERSION.SDK_INT > 18) {
			notificationPermissionView.setVisibility(notificationPermissionGranted ? View.GONE : View.VISIBLE);
		} else {
			notificationPermissionView.setVisibility(View.GONE);
		}

		updateBoostPoint();
		//病毒查杀
		String[] itemsArr = getResources().getStringArray(R.array.antivirus_timing_scan_items);
		String timingScanText = itemsArr[TimingScanSettings.getSelectedIndex()];
		antivirusText.setText(timingScanText);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
			// The tip is refreshed on any result for this request; resultCode and data are
			// ignored.
			case quickNotifyRequestCode:
				updateQuickNotifyTip();
				break;
			default:
				break;
		}
	}

	private void updateLanguage(){
		// Refreshed on resume so a language picked in MultiLanguageActivity appears on return.
		currentLanguageText.setText(AppUtils.getLanguageName(this));
	}

	private void updateCpuTemp(){
		// Reads and formats the current CPU temperature on each refresh.
		tempCurrentText.setText(CpuTemperature.formatTemperature(CpuTemperature.getCurrentTemperature()));
	}

	/**
	 * 更新红点
	 */
	private void updateBoostPoint(){
		if (null != meItemPoint){
			// The red dot follows the shortcut-enabled flag from MainPreferences.
			if (MainPreferences.getInstance().isShortcutEnabled()){
				meItemPoint.setVisibility(View.VISIBLE);
			}else{
				meItemPoint.setVisibility(View.GONE);
			}
		}
	}
}
