/*
 * Runs as an unbound background service that, between onCreate and onDestroy, listens for screen,
 * keyguard, battery, charge-state and lock-UI callbacks. It turns them into updates of
 * ScreenLockManager's locked flag and calls on ScreenLockController's pages. Screen and battery
 * callbacks write that shared flag, and onInactive later reads it to choose between the
 * smart-charge page and the lock page, with ScreenLockPrefs deciding which pages are enabled. The
 * static start and stop methods wrap the platform calls with an explicit, package-scoped intent,
 * and onDestroy unregisters the four listeners onCreate registers.
 */
package com.ralrobex.spaceplus.screenlock.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ralrobex.spaceplus.screenlock.ScreenLockController;
import com.ralrobex.spaceplus.screenlock.ScreenLockManager;
import com.ralrobex.spaceplus.screenlock.action.ScreenLockHelper;
import com.ralrobex.spaceplus.screenlock.monitor.ChargeStateListeners;
import com.ralrobex.spaceplus.screenlock.monitor.LockStateListeners;
import com.ralrobex.spaceplus.screenlock.monitor.PresenceListeners;
import com.ralrobex.spaceplus.screenlock.monitor.ScreenLockMonitor;
import com.ralrobex.spaceplus.screenlock.prefs.ScreenLockPrefs;
import com.ralsadex.batterysaver.battery.BatteryMonitor;

public class ScreenLockService extends Service {
    /**
     * State 1 sets the locked flag true and, when charging is enabled in prefs, shows the
     * smart-charge page with true; any other state only clears the flag. Charge-check-running is
     * set true on every callback, whatever the state.
     */
    private final ScreenLockMonitor.ScreenLockStateListener screenStateListener = new ScreenLockMonitor.ScreenLockStateListener() {
        @Override
        public void onScreenStateChanged(int state) {
            ScreenLockManager.getInstance().setScreenLocked(state == 1);
            if(state == 1){
                if(ScreenLockPrefs.getInstance().isChargingEnabled()){
                    ScreenLockController.getInstance().showSmartChargePage(true);
                }
            }
            ScreenLockPrefs.getInstance().setChargeCheckRunning(true);
        }

        @Override
        public void onKeyguardStateChanged(boolean keyguardLocked, int screenState) {
            // The charger state alone sets the active flag here; the plug type is not used.
            ScreenLockManager.getInstance().setScreenLocked(keyguardLocked);
        }
    };

    /**
     * Each callback sets the locked flag and passes a numeric state to updateChargingState: 0 on
     * disconnect, 1 while charging, 2 when full.
     */
    private final BatteryMonitor.BatteryListener batteryListener = new BatteryMonitor.BatteryListener() {

        @Override
        public void onPowerDisconnected(float batteryPct, long timeMillis) {
            ScreenLockManager.getInstance().setScreenLocked(false);
            ScreenLockController.getInstance().updateChargingState(batteryPct, 0, timeMillis);
            // Once screen lock is enabled, a disconnect goes no further. Otherwise the
            // smart-charge page is shown with false if charging is enabled, or the controller is
            // dismissed with 0.
            if(ScreenLockPrefs.getInstance().isScreenLockEnabled()){
                return ;
            }
            if(ScreenLockPrefs.getInstance().isChargingEnabled()){
                ScreenLockController.getInstance().showSmartChargePage(false);
            }else{
                ScreenLockController.getInstance().dismiss(0);
            }
        }

        @Override
        public void onCharging(float batteryPct, long timeMillis) {
            ScreenLockManager.getInstance().setScreenLocked(true);
            ScreenLockController.getInstance().updateChargingState(batteryPct,1,timeMillis);
        }

        @Override
        public void onChargeFull(float batteryPct, long timeMillis) {
            ScreenLockManager.getInstance().setScreenLocked(true);
            ScreenLockController.getInstance().updateChargingState(batteryPct,2,timeMillis);
        }
    };

    private final ChargeStateListeners.ChargeStateListener chargeStateListener = new ChargeStateListeners.ChargeStateListener() {
        @Override
        public void onActive() {
            ScreenLockController.getInstance().refreshEntrance();
        }

        @Override
        public void onInactive() {
            ScreenLockController.getInstance().markResumeTime();
            // The smart-charge page wins when the locked flag is true and charging is enabled.
            // Otherwise the lock page is refreshed and shown only if screen lock is enabled. With
            // neither case, only markResumeTime runs.
            if (ScreenLockManager.getInstance().isScreenLocked() && ScreenLockPrefs.getInstance().isChargingEnabled()) {
                ScreenLockController.getInstance().showSmartChargePage(true);
            } else if (ScreenLockPrefs.getInstance().isScreenLockEnabled()) {
                ScreenLockController.getInstance().refreshEntrance();
                ScreenLockController.getInstance().showScreenLockPage();
            }
        }

    };

    private final LockStateListeners.LockStateListener lockListener= new LockStateListeners.LockStateListener() {
        @Override
        public void onLockShown() {
        }

        // Both unlock outcomes dismiss with 1, while onDestroy and the disconnect path dismiss
        // with 0; onLockShown does nothing.
        @Override
        public void onUnlockSucceeded() {
            ScreenLockController.getInstance().dismiss(1);
        }

        @Override
        public void onUnlockCancelled() {
            ScreenLockController.getInstance().dismiss(1);
        }
    };

    private final PresenceListeners.PresenceListener presenceListener=new PresenceListeners.PresenceListener() {
        @Override
        public void onPresent() {
        }
    };

    public ScreenLockService() {
    }

    /**
     * Uses the application context so the intent holds no activity, and setPackage keeps the
     * intent inside this app. stop builds the same intent so stopService matches the running
     * instance.
     */
    public static void start(Context context){
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext,ScreenLockService.class);
        intent.setPackage(appContext.getPackageName());
        appContext.startService(intent);
    }

    public static void stop(Context context){
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext,ScreenLockService.class);
        intent.setPackage(appContext.getPackageName());
        appContext.stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        // onCreate runs once per service instance, and repeated start calls reach only
        // onStartCommand, so the listeners are never registered twice.
        super.onCreate();
        ChargeStateListeners.register(this,chargeStateListener);
        BatteryMonitor.register(this,batteryListener);
        ScreenLockMonitor.register(this,screenStateListener);
        LockStateListeners.register(this,lockListener);
        ScreenLockHelper.requestNotificationRefresh();
    }

    @Override
    public void onDestroy() {
        ChargeStateListeners.unregister(this,chargeStateListener);
        BatteryMonitor.unregister(this,batteryListener);
        ScreenLockMonitor.unregister(this,screenStateListener);
        LockStateListeners.unregister(this,lockListener);
        // Closes any page still shown, after the listeners are gone, so no late callback reopens
        // one.
        ScreenLockController.getInstance().dismiss(0);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the base class result, so restart behaviour after the process is killed is the
        // platform default.
        return super.onStartCommand(intent, flags, startId);
    }

}
