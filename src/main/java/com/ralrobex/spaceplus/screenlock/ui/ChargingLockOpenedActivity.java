/*
 * Settings screen with a smart-charge switch, a screen-lock switch and a row that opens
 * notification-listener settings. The switches cannot be slid, so each tap goes through a click
 * listener that asks to confirm disabling, enables at once when the overlay permission is held, or
 * records a pending request and shows the permission guide. refreshUI runs on each resume and on
 * each ScreenLockChangedEvent: it applies a pending request if the permission is now granted,
 * clears both pending flags and resyncs the views from prefs.
 */
package com.ralrobex.spaceplus.screenlock.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.BaseActivity;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReporter;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;
import com.ralrobex.spaceplus.screenlock.R;
import com.ralrobex.spaceplus.screenlock.entity.ScreenLockEvent;
import com.ralrobex.spaceplus.screenlock.event.ScreenLockChangedEvent;
import com.ralrobex.spaceplus.screenlock.permission.NotificationAccess;
import com.ralrobex.spaceplus.screenlock.permission.OverlayPermission;
import com.ralrobex.spaceplus.screenlock.prefs.ScreenLockPrefs;
import com.ralrobex.spaceplus.screenlock.report.ScreenLockReporter;
import com.ralrobex.spaceplus.screenlock.service.ScreenLockService;
import com.ralrobex.spaceplus.setting.view.SlideSwitch;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class ChargingLockOpenedActivity extends BaseActivity {
    SlideSwitch smartChargeSwitch;
    SlideSwitch lockSwitch;
    private View permissionView;
    private boolean pendingSmartCharge;
    private boolean pendingLock;
    /**
     * Recomputed in refreshUI from the listener-access check and read only there.
     */
    private boolean notificationEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenlock_charge_open_activity);
        initViews();
        setPageTitle(R.string.screenlock_setting_screen_smart_charge);
        getTitleBar().setDisplayHomeAsUpEnabled(true);
        getTitleBar().setHomeButtonEnabled(true);
        // Registered after initViews so an event delivered to refreshUI finds the switches and row
        // already bound; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // "10" is the only page code sent with refer "1".
        reportPage("10");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void initViews() {
        smartChargeSwitch = (SlideSwitch) this.findViewById(R.id.screenlock_image_smart_charge);
        lockSwitch = (SlideSwitch) this.findViewById(R.id.screenlock_image_screenlock);
        permissionView = findViewById(R.id.rl_open_notification_permission);
        // With sliding off, state changes only through the click handlers, which flip it only
        // after a confirm or an enable.
        smartChargeSwitch.setState(ScreenLockPrefs.getInstance().isChargingEnabled());
        smartChargeSwitch.setSlideable(false);
        smartChargeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(smartChargeSwitch.getState()){
                    confirmDisableSmartCharge();
                }else{
                    if(OverlayPermission.isOverlayPermissionGranted()){
                        enableSmartCharge();
                    }else{
                        // The pending flag is used by refreshUI on the next resume or event, once
                        // the guide is left.
                        pendingSmartCharge = true;
                        OverlayPermission.showOverlayPermissionGuide(true, getSceneId());
                    }
                }
            }
        });
        lockSwitch.setState(ScreenLockPrefs.getInstance().isScreenLockEnabled());
        lockSwitch.setSlideable(false);
        lockSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lockSwitch.getState()){
                    confirmDisableLock();
                }else{
                    if(OverlayPermission.isOverlayPermissionGranted()){
                        enableLock();
                    }else{
                        pendingLock = true;
                        OverlayPermission.showOverlayPermissionGuide(true, getSceneId());
                    }
                }
            }
        });

        permissionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationAccess.openNotificationSettings(getApplicationContext(), true);
                // Reports event "21", the code enableLock also uses, with zero duration and source
                // "1", then page "5".
                ScreenLockEvent.report(getSceneId(),
                        "21",
                        ScreenLockReporter.getInstance().getStatusCodes(),
                        0,
                        "1");
                reportPage("5");
            }
        });
        TextView description = (TextView) findViewById(R.id.tv_ad_desc);
        // Shows the readminer string followed by the notice string in parentheses.
        description.setText(getResources().getString(R.string.screenlock_setting_screen_smart_charge_readminer)
                .concat("(")
                .concat(getResources().getString(R.string.screenlock_demo_open_ad_notice))
                .concat(")"));

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUI(null);
    }

    /**
     * If both flags are pending, only smart charge is enabled. Enabling runs before the flags
     * reset so the enable methods report source "1". The flags are cleared even when the
     * permission is still missing, so a refused grant drops the request and the user must tap
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshUI(ScreenLockChangedEvent ev){
        //如果能够获取到权限的状态就直接开启
        if(OverlayPermission.isOverlayPermissionGranted()){
            if(pendingSmartCharge){
                enableSmartCharge();
            }else if(pendingLock){
                enableLock();
            }
        }
        pendingSmartCharge = false;
        pendingLock = false;
        // Rereads both switches from prefs so changes made outside this screen show up.
        smartChargeSwitch.setState(ScreenLockPrefs.getInstance().isChargingEnabled());
        lockSwitch.setState(ScreenLockPrefs.getInstance().isScreenLockEnabled());
        notificationEnabled = NotificationAccess.isNotificationListenerEnabled(SpaceApplication.getContext());
        // The row shows only on API levels above JELLY_BEAN_MR2 while listener access is off; on
        // older levels it is always hidden.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2){
            permissionView.setVisibility((!notificationEnabled)?View.VISIBLE:View.GONE);
        }else{
            permissionView.setVisibility(View.GONE);
        }

    }

    private void enableLock(){
        // Starts the service before saving the pref with scene "9", then reports event "21" and
        // page "3"; the source is "1" only when called from a pending request.
        ScreenLockService.start(context);
        ScreenLockPrefs.getInstance().setScreenLockEnabled(true,getSceneId());
        lockSwitch.setState(true);
        ScreenLockEvent.report(getSceneId(),
                "21",
                ScreenLockReporter.getInstance().getStatusCodes(),
                0,
                pendingLock?"1":"2");
        reportPage("3");
    }

    private void confirmDisableLock(){
        // On confirm, it saves the pref as false with a null scene and stops the service only when
        // isScreenLockDisabled() is true after that write; it then reports event "16" and page
        // "4". Cancel changes nothing.
        CloseConfirmDialog.showCloseScreenLock(this, pageInfo == null ? null : pageInfo.pageEntry, new CloseConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                ScreenLockPrefs.getInstance().setScreenLockEnabled(false, null);
                if(ScreenLockPrefs.getInstance().isScreenLockDisabled()) {
                    ScreenLockService.stop(context);
                }
                lockSwitch.setState(false);
                ScreenLockEvent.report(getSceneId(),
                        "16",
                        ScreenLockReporter.getInstance().getStatusCodes(),
                        0,
                        "2");
                reportPage("4");
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void confirmDisableSmartCharge(){
        // Same flow for smart charge: clears the charging pref, stops the service only if
        // isScreenLockDisabled() is then true, and reports event "15" and page "2".
        CloseConfirmDialog.showCloseSmartCharge(this, pageInfo == null ? null : pageInfo.pageEntry, new CloseConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                ScreenLockPrefs.getInstance().setChargingEnabled(false, null);
                if(ScreenLockPrefs.getInstance().isScreenLockDisabled()) {
                    ScreenLockService.stop(context);
                }
                smartChargeSwitch.setState(false);
                ScreenLockEvent.report(getSceneId(),
                        "15",
                        ScreenLockReporter.getInstance().getStatusCodes(),
                        0,
                        "2");
                reportPage("2");
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void enableSmartCharge(){
        ScreenLockService.start(context);
        // Saves with fixed scene code "6", unlike enableLock's "9"; reports event "20" and page
        // "1".
        ScreenLockPrefs.getInstance().setChargingEnabled(true, "6");
        smartChargeSwitch.setState(true);
        ScreenLockEvent.report(getSceneId(),
                "20",
                ScreenLockReporter.getInstance().getStatusCodes(),
                0,
                pendingSmartCharge?"1":"2");
        reportPage("1");
    }

    public String getSceneId(){
        // Always "9"; also passed to the permission guide from both switches.
        return "9";
    }

    public void reportPage(String page){
        // Unlike the guide screen, there is no dedupe: every call sends an event with an empty
        // entry and page id "5027".
        String refer = "10".equals(page) ? "1" : "2";
        PageEvent event = new PageEvent("","5027",page,refer);
        DataReporter.getInstance().report(event);
    }
}
