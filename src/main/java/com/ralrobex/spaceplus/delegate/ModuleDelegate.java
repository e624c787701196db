/*
 * Singleton dispatcher. callModule joins the module name and code into one switch key and fills a
 * fresh Bundle from the matching bridge or prefs class, while startAction checks module, code and
 * the args' "action" in turn and starts the first screen that matches. Setter codes such as boost
 * engine code 3 return an empty Bundle. No state is kept between calls, so both methods can be
 * called in any order.
 */
package com.ralrobex.spaceplus.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralrobex.spaceplus.app.CleanApplication;
import com.ralrobex.spaceplus.boost.BoostPrefs;
import com.ralrobex.spaceplus.boost.util.BoostPermissions;
import com.ralrobex.spaceplus.module.bridge.BoostBridge;
import com.ralrobex.spaceplus.module.bridge.CpuBridge;
import com.ralrobex.spaceplus.module.bridge.GradeBridge;
import com.ralrobex.spaceplus.module.bridge.JunkBridge;
import com.ralrobex.spaceplus.module.bridge.UsageStats;
import com.ralrobex.spaceplus.module.boost.CurrencySettingActivity;
import com.ralrobex.spaceplus.module.cpu.TemperatureUnitActivity;
import com.ralrobex.spaceplus.screenlock.prefs.ScreenLockPrefs;

/**
 * Calls between the app's modules by module name and code, so that a module needs no compile-time
 * link to another. callModule answers a Bundle (the value under "result" unless noted);
 * startAction opens a module's screen. A module or code that nothing answers throws
 * DelegateException.
 */
public class ModuleDelegate {
    public static final String MODULE_BOOST = "com.ralrobex.spaceplus.module.boost";
    public static final String MODULE_BOOSTENGINE = "com.ralrobex.spaceplus.module.boostengine";
    public static final String MODULE_CPU = "com.ralrobex.spaceplus.module.cpu";
    public static final String MODULE_SCREENLOCK = "com.ralrobex.spaceplus.module.screenlock";
    public static final String MODULE_CLEANER = "com.ralrobex.spaceplus.module.cleaner";
    public static final String MODULE_JUNK = "com.ralrobex.spaceplus.module.junk";
    private static final String RESULT = "result";
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ModuleDelegate INSTANCE = new ModuleDelegate();

    public static ModuleDelegate getInstance() {
        return INSTANCE;
    }

    public Bundle callModule(String module, int code, Bundle args) throws DelegateException {
        Bundle result = new Bundle();
        // The key is the module, "#" and the code, so MODULE_BOOST with code 3 gives
        // "com.ralrobex.spaceplus.module.boost#3"; each case label is a compile-time constant
        // built the same way, which lets one string switch do a two-part lookup.
        switch (module + "#" + code) {
            case MODULE_BOOST + "#0":
                // memory grade, 100 = nothing to free
                result.putInt(RESULT, GradeBridge.getBoostGrade());
                break;
            case MODULE_BOOST + "#3":
                result.putLong(RESULT, BoostPrefs.getInstance().getLastBoostTime());
                break;
            case MODULE_BOOST + "#10":
                result.putBoolean(RESULT, BoostPermissions.isAccessibilityAuthSetting());
                break;
            case MODULE_BOOSTENGINE + "#2":
                // the last launch mode kept by code 3
                result.putInt(RESULT, BoostPrefs.getInstance().getLaunchMode());
                break;
            case MODULE_BOOSTENGINE + "#3":
                // Null args store mode 0, and getInt also gives 0 when "state" is absent, so both
                // read back as mode 0 through code 2.
                BoostPrefs.getInstance().setLaunchMode(args == null ? 0 : args.getInt("state"));
                break;
            case MODULE_BOOSTENGINE + "#8":
                result.putBoolean(RESULT, BoostBridge.hasRoot());
                break;
            case MODULE_CPU + "#2":
                result.putInt(RESULT, CpuBridge.getTemperature());
                break;
            case MODULE_CPU + "#3":
                // The temperature arrives under "temp" and defaults to 0 when the args or the key
                // are missing.
                result.putString(RESULT, CpuBridge.formatTemperature(args == null ? 0 : args.getInt("temp")));
                break;
            case MODULE_JUNK + "#10000":
                // the junk on the device, in bytes
                result.putLong("junkSize", JunkBridge.getJunkSize(CleanApplication.getAppContext()));
                break;
            case MODULE_SCREENLOCK + "#10000":
                // Both screen lock cases answer under their own keys, which callers must read
                // instead of "result".
                result.putBoolean("key_smart_charge_enabled", ScreenLockPrefs.getInstance().isChargingEnabled());
                break;
            case MODULE_SCREENLOCK + "#10001":
                result.putBoolean("key_screen_lock_enabled", ScreenLockPrefs.getInstance().isScreenLockEnabled());
                break;
            // Any unlisted pair, including a known module with an unknown code, throws instead of
            // returning an empty Bundle.
            default:
                throw unknown(module, code);
        }
        return result;
    }

    public void startAction(String module, int code, Bundle args, Context context) throws DelegateException {
        // Missing args or a missing "action" skip the cleaner branch entirely, so a cleaner call
        // without an action ends in the exception.
        String action = args == null ? null : args.getString("action");
        if (MODULE_CLEANER.equals(module) && code == 101 && action != null) {
            // The suffix picks the flow: "_clean" starts a junk clean and "_boost" a boost with
            // the current memory grade, both given the action itself; any other suffix falls
            // through.
            if (action.endsWith("_clean")) {
                UsageStats.startJunkClean(context, "", action, context.getClass().getName());
                return;
            }
            if (action.endsWith("_boost")) {
                BoostBridge.startBoost(context, "", action, GradeBridge.getBoostGrade());
                return;
            }
        }
        // These two checks ignore the args, and their intents carry no NEW_TASK flag, so the
        // context should be an activity.
        if (MODULE_BOOST.equals(module) && code == 120) {
            context.startActivity(new Intent(context, CurrencySettingActivity.class));
            return;
        }
        if (MODULE_CPU.equals(module) && code == 101) {
            context.startActivity(new Intent(context, TemperatureUnitActivity.class));
            return;
        }
        // Reached for every unmatched pair, and for a cleaner code 101 call whose action has
        // neither suffix.
        throw unknown(module, code);
    }

    /**
     * Returns the exception instead of throwing it, so callers write throw unknown(...), which the
     * compiler treats as ending the path, as after the switch default.
     */
    private static DelegateException unknown(String module, int code) {
        return new DelegateException("no module answers " + module + " code " + code);
    }
}
