/*
 * Stores screen-lock feature settings and daily counters in one private SharedPreferences file
 * behind a lazily created singleton. The charging and encrypted-lock switches are ints: -1 unset,
 * 0 off, 1 on. Each write forces 0 when overlay permission is missing, restarts ScreenLockService,
 * pushes the charging value to ScreenLockBroadcasts, and posts ScreenLockChangedEvent when the
 * value changed. Counters and day stamps are strings that begin with a yyyyMMdd date, so a stored
 * count counts only on the day it was written. The first construction moves a legacy single switch
 * into both new switches.
 */
package com.ralrobex.spaceplus.screenlock.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.screenlock.ScreenLockBroadcasts;
import com.ralrobex.spaceplus.screenlock.action.ScreenLockHelper;
import com.ralrobex.spaceplus.screenlock.event.ScreenLockChangedEvent;
import com.ralrobex.spaceplus.screenlock.permission.OverlayPermission;
import com.ralrobex.spaceplus.screenlock.service.ScreenLockService;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ScreenLockPrefs {
	/**
	 * Sentinel for the legacy key; Integer.MIN_VALUE cannot collide with the 0/1 values stored
	 * there.
	 */
	final int unsetValue = Integer.MIN_VALUE;

    private static final String PREFS_FILE = "screen_lock_preference";

    /**
     * Notice type codes; they are also appended to the function_notice_times key, giving one
     * counter per type.
     */
    public static final int ANTIVIRUS = 4;
    public static final int APPLOCK = 3;
    public static final int CHARGING = 1;

	private SharedPreferences prefs;

	private static ScreenLockPrefs instance;
	
	private ScreenLockPrefs() {
		Context context = SpaceApplication.getContext();
		prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		// Must follow the prefs assignment, since the migration reads and writes through prefs and
		// calls the setters.
		migrateLegacyEnable();
	}
	
	public static ScreenLockPrefs getInstance() {
		if(null == instance) {
			synchronized(ScreenLockPrefs.class) {
				if(null == instance) {
					instance = new ScreenLockPrefs();
				}
			}
		}
		
		return instance;
	}

    public boolean isChargingOrScreenLockEnabled() {
        // Both features also need the global lock-screen switch from ScreenLockHelper.
        return ScreenLockHelper.isLockScreenEnabled() && (isChargingEnabled() || isScreenLockEnabled());
    }

	//充电开启锁屏 功能
	public boolean isChargingEnabled() {
        if (! ScreenLockHelper.isLockScreenEnabled()) return false;
        return getChargingSetting() == 1;
	}
	
	//开启加密锁屏 功能
	public boolean isScreenLockEnabled() {
        if (! ScreenLockHelper.isLockScreenEnabled()) return false;
		return getScreenLockSetting() == 1;
	}

    private static final String KEY_ENABLE_CHARGING = "enable_charging";

    private static final String KEY_ENABLE_SCREEN_LOCK = "enable_screen_lock";

    /**
     * -1 means the user never made a choice; hasChargingSetting and ScreenLockReporter tell this
     * apart from 0.
     */
    public int getChargingSetting() {
        return prefs.getInt(KEY_ENABLE_CHARGING, -1);
    }

    public int getScreenLockSetting() {
        return prefs.getInt(KEY_ENABLE_SCREEN_LOCK, -1);
    }

    public void disableAll() {
        setChargingEnabled(false, null);
        setScreenLockEnabled(false, null);
    }

    /**
     * oldValue is read before the write, so the event posts only on a real change; -1 to 0 counts
     * as one. When permission is missing, an enable request stores 0 but still saves its entry.
     * The service is started on every call.
     */
    public void setScreenLockEnabled(boolean enable, String entry) {
        int v = enable ? 1 : 0;
        int oldValue = getScreenLockSetting();
        if (enable && !OverlayPermission.isOverlayPermissionGranted()) {
            v = 0;
        }

        prefs.edit().putInt(KEY_ENABLE_SCREEN_LOCK, v).apply();
        ScreenLockService.start(SpaceApplication.getContext());
        notifyStateChanged();

        if (v != oldValue) EventBus.getDefault().post(new ScreenLockChangedEvent());

        if (enable) saveEnableEntry(entry);
    }

    /**
     * Same steps as setScreenLockEnabled, applied to the charging key.
     */
    public void setChargingEnabled(boolean enable, String entry) {
        int v = enable ? 1 : 0;
        int oldValue = getChargingSetting();
        if (enable && !OverlayPermission.isOverlayPermissionGranted()) {
            v = 0;
        }

        prefs.edit().putInt(KEY_ENABLE_CHARGING, v).apply();
        ScreenLockService.start(SpaceApplication.getContext());
        notifyStateChanged();

        if (v != oldValue) EventBus.getDefault().post(new ScreenLockChangedEvent());

        if (enable) saveEnableEntry(entry);
    }

    public boolean hasChargingSetting() {
        int setting = getChargingSetting();
        return setting != -1;
    }
    
    /**
     * Passes the raw charging setting, -1 included, on to ScreenLockBroadcasts.
     */
    public void notifyStateChanged() {
        ScreenLockBroadcasts.setPendingType(getChargingSetting());
    }

    private static final String KEY_NEVER_SHOW_CHARGING_NOTICE = "nevershowchargingnotice";

    /**
     * true if we saved nevershow as true
     *
     * @return null if not set
     */
    public Boolean getNeverShowChargingNotice() {
        // Tri-state: -1 (never saved) gives null, 1 gives true, and any other stored value gives
        // false.
        int v = prefs.getInt(KEY_NEVER_SHOW_CHARGING_NOTICE, -1);
        return v == -1 ? null : (v == 1);
    }

    public void setNeverShowChargingNotice(boolean never) {
        prefs.edit().putInt(KEY_NEVER_SHOW_CHARGING_NOTICE, never ? 1 : 0).apply();
    }

    /**
     * The value is stored as <date>_<count>. One written today as <today>_2 gives 2. One from an
     * earlier day, one that is missing, or one that fails to parse gives 0.
     */
    public int getFunctionNoticeTimes(int type) {
        String todayTimes = prefs.getString("function_notice_times" + type, null);
        int time = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        if (todayTimes != null) {
            String today = format.format(new Date());
            if (todayTimes.startsWith(today)) {
                try {
                    time = Integer.parseInt(todayTimes.split("_")[1]);
                } catch (Exception e) {

                }
            }
        }
        return time;
    }

    /**
     * Because the read returns 0 on a new day, the first increment of a day stores 1 and so resets
     * the counter.
     */
    public void incrementFunctionNoticeTimes(int type) {
        int times = getFunctionNoticeTimes(type);
        times++;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String today = format.format(new Date());
        prefs.edit().putString("function_notice_times"+type, today + "_" + times).apply();
    }

    public void setChargeCheckRunning(boolean running) {
        prefs.edit().putBoolean("charge_check_runnig", running).apply();
    }

    /**
     * Same date-prefixed counter scheme as getFunctionNoticeTimes, under a single key.
     */
    public int getMainActivityTimes() {
        String todayTimes = prefs.getString("main_activity_times", null);
        int time = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        if (todayTimes != null) {
            String today = format.format(new Date());
            if (todayTimes.startsWith(today)) {
                try {
                    time = Integer.parseInt(todayTimes.split("_")[1]);
                } catch (Exception e) {

                }
            }
        }
        return time;
    }

    public void incrementMainActivityTimes() {
        int times = getMainActivityTimes();
        times++;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String today = format.format(new Date());
        prefs.edit().putString("main_activity_times", today + "_" + times).apply();
    }

    public boolean isScreenLockDisabled() {
        return !isChargingEnabled() && !isScreenLockEnabled();
    }

    public void recordMainFloatTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String today = format.format(new Date());
        prefs.edit().putString("main_float_time", today).apply();
    }

    /**
     * Never recorded returns 30; otherwise it counts calendar days from the stored date to today.
     */
    public int getDaysSinceMainFloat() {
        int days;
        String todayTime = prefs.getString("main_float_time", null);
        if (TextUtils.isEmpty(todayTime)) {
            days = 30;
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String today = format.format(new Date());
            days = daysBetween(todayTime, today);
        }
        return days;
    }

    /**
     * If startDate fails to parse, both times stay 0 and the result is 0. If only endDate fails,
     * endTime stays 0 and the result is minus the days from the epoch to startDate.
     */
    public static int daysBetween(String startDate,String endDate){
        long betweenDays = 0;
        SimpleDateFormat sdf =new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();
        long startTime = 0;
        long endTime = 0;
        try {
        calendar.setTime(sdf.parse(startDate));
        startTime = calendar.getTimeInMillis();
        calendar.setTime(sdf.parse(endDate));
        endTime = calendar.getTimeInMillis();
        }catch(Exception e){
            e.printStackTrace();
        }
        // Divides by 86,400,000 ms per day, rounded, as a daylight-saving change makes a day 23 or
        // 25 hours long; dates three calendar days apart give 3.
        betweenDays = Math.round((endTime-startTime)/(1000*3600*24.0));

        // Converts the long to an int through its string form; a value outside the int range
        // throws NumberFormatException.
        return Integer.parseInt(String.valueOf(betweenDays));
    }

    public void setAppStartup(long startupTime) {
        prefs.edit().putLong("app_startup", startupTime).apply();
    }

    public long getAppStartup() {
        return prefs.getLong("app_startup", 0);
    }

    private void saveEnableEntry(String entry) {
        prefs.edit().putString("sl_enable_entry", entry).apply();
    }

    public String getEnableEntry() {
        return prefs.getString("sl_enable_entry", null);
    }

    /**
     * Only one record is kept, so recording one type replaces the other type's record for the day.
     */
    public void recordVirusConflict(int type) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String today = format.format(new Date());
        String value = today + "_" + type;
        prefs.edit().putString("applock_virus_conflict", value).apply();
    }

    /**
     * True when nothing is stored or the stored date is not today; otherwise true only if today's
     * record is for this type. After recording APPLOCK (3) today, type 3 gives true and type 4
     * gives false.
     */
    public boolean shouldShowVirusConflict(int type) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String today = format.format(new Date());
        String shown = prefs.getString("applock_virus_conflict", "");
        if (TextUtils.isEmpty(shown) || ! today.equals(shown.split("_")[0])) return true;
        return shown.equals(today + "_" + type);
    }

    /**
     * 在这里做charging和vaultlock的迁移
     */
    private void migrateLegacyEnable() {
        // A legacy value of 1 turns on both new switches, and any other set value is simply
        // cleared. Writing the sentinel back with a synchronous commit makes later constructions
        // skip this block.
        int legacyEnable = prefs.getInt("screenlock_enable", unsetValue);
        if (legacyEnable != unsetValue) {
            if (legacyEnable == 1) {
                setChargingEnabled(true, null);
                setScreenLockEnabled(true, null);
            }
            prefs.edit().putInt("screenlock_enable", unsetValue).commit();
        }
    }
}
