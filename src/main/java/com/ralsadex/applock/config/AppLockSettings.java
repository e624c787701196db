/*
 * Singleton over the preference store inherited from AppSettings. Several getters and setters are
 * aliases of one another or of AppSettings methods, so two names can read the same value. The rest
 * read and write their own keys with fixed defaults. Writes use apply(), so they take effect in
 * memory at once and reach disk later.
 */
package com.ralsadex.applock.config;

import android.content.Context;
import android.text.TextUtils;

import com.ralsadex.applockpubliclibrary.library.config.AppSettings;
import com.ralsadex.applockpubliclibrary.library.module.unlock.control.PasswordManager;

/**
 * The app lock screens' view of the lock settings: the same store as AppSettings, with the names
 * the screens read them under, and the screens' own flags.
 */
public class AppLockSettings extends AppSettings {
    private static AppLockSettings instance;

    private AppLockSettings(Context context) {
        super(context);
    }

    public static synchronized AppLockSettings getInstance(Context context) {
        // A new instance replaces the old one whenever the held context is not the caller's
        // application context.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppLockSettings(context);
        }
        return instance;
    }

    /**
     * This and isAppLockEnabled both read the same isOpen flag.
     */
    public boolean isLockEnabled() {
        return isOpen();
    }

    public boolean isAppLockEnabled() {
        return isOpen();
    }

    public void setAppLockEnabled(boolean enabled) {
        setLockEnabled(enabled);
    }

    public int getLockType() {
        return getCurrentType();
    }

    /**
     * Type 2 counts as pattern, and every other value counts as the PIN side.
     */
    public boolean isPatternLockType() {
        return getLockType() == 2;
    }

    /**
     * Needs both the pattern type and a stored pattern, so a type chosen before any pattern is
     * saved gives false.
     */
    public boolean isPatternLockEnabled() {
        return isPatternLockType() && PasswordManager.getInstance(context).bHavePatternPwd();
    }

    /**
     * When no password of either kind is saved, both this method and isPatternLockEnabled give
     * false.
     */
    public boolean isPinLockEnabled() {
        return !isPatternLockType() && PasswordManager.getInstance(context).isHavePinPwd();
    }

    /** Records the kind of the password last set ("1" once one is set), beside the lock type. */
    public void setPasswordType(String type) {
        prefs.edit().putString("password_type", type).apply();
    }

    public boolean isPasswordSet() {
        return prefs.getBoolean("password_set", false);
    }

    public void setPasswordSet(boolean set) {
        prefs.edit().putBoolean("password_set", set).apply();
    }

    /** Whether the pattern trail shows; the windows store the inverse of stealth mode here. */
    public boolean isPatternVisible() {
        // Defaults to true, so the trail shows until this flag is set otherwise.
        return prefs.getBoolean("pattern_visible", true);
    }

    public void setPatternVisible(boolean visible) {
        prefs.edit().putBoolean("pattern_visible", visible).apply();
    }

    public boolean isRandomKeyboard() {
        return prefs.getBoolean("random_keyboard", false);
    }

    public void setRandomKeyboard(boolean random) {
        prefs.edit().putBoolean("random_keyboard", random).apply();
    }

    /**
     * An alias of isRandomKeyboard over the same key.
     */
    public boolean isRandomKeyboardEnabled() {
        return isRandomKeyboard();
    }

    public void setRandomKeyboardEnabled(boolean random) {
        setRandomKeyboard(random);
    }

    public boolean isVibrationEnabled() {
        // Vibration defaults to on, and fingerprint below defaults to off.
        return prefs.getBoolean("vibration", true);
    }

    public void setVibrationEnabled(boolean enabled) {
        prefs.edit().putBoolean("vibration", enabled).apply();
    }

    public boolean isFingerprintEnabled() {
        return prefs.getBoolean("fingerprint", false);
    }

    public void setFingerprintEnabled(boolean enabled) {
        prefs.edit().putBoolean("fingerprint", enabled).apply();
    }

    public String getSecurityEmail() {
        // Returns an empty string, not null, when nothing is set.
        return prefs.getString("security_email", "");
    }

    public void setSecurityEmail(String email) {
        prefs.edit().putString("security_email", email).apply();
    }

    /** The Google account's address, offered when no security email is set. */
    public String getDefaultEmail() {
        return prefs.getString("google_email", "");
    }

    public void setGoogleEmail(String email) {
        prefs.edit().putString("google_email", email).apply();
    }

    public boolean hasSecurityEmail() {
        // True when either address is non-empty. For example, with no security email but a stored
        // Google address, it still gives true.
        return !TextUtils.isEmpty(getSecurityEmail()) || !TextUtils.isEmpty(getDefaultEmail());
    }

    /** The first-run guide is done once its Accept went through. */
    public boolean isGuideCompleted() {
        return prefs.getBoolean("guide_done", false);
    }

    /**
     * Reads the same guide_done key as isGuideCompleted, which setProtectGuideDone writes.
     * guide_dismissed is a separate key.
     */
    public boolean isGuideShown() {
        return isGuideCompleted();
    }

    public void setProtectGuideDone(boolean done) {
        prefs.edit().putBoolean("guide_done", done).apply();
    }

    public void setGuideDismissed(boolean dismissed) {
        prefs.edit().putBoolean("guide_dismissed", dismissed).apply();
    }

    /**
     * Stored as a single string, in whatever joined form the caller chose.
     */
    public void saveLockedPackages(String packages) {
        prefs.edit().putString("locked_packages", packages).apply();
    }

    public boolean isPermissionRequested() {
        return prefs.getBoolean("permission_requested", false);
    }

    public void setPermissionRequested(boolean requested) {
        prefs.edit().putBoolean("permission_requested", requested).apply();
    }

    /**
     * Defaults to 0 when the count was never written.
     */
    public int getVisibleActivityCount() {
        return prefs.getInt("visible_activity_count", 0);
    }

    public void setVisibleActivityCount(int count) {
        prefs.edit().putInt("visible_activity_count", count).apply();
    }

    public void setUnlockPending(boolean pending) {
        prefs.edit().putBoolean("unlock_pending", pending).apply();
    }

    /**
     * Defaults to false, and this class has no setter for this key.
     */
    public boolean shouldShowThemeTip() {
        return prefs.getBoolean("theme_tip", false);
    }

    public void setAppListShown(boolean shown) {
        prefs.edit().putBoolean("applist_shown", shown).apply();
    }

    public void setLockListChanged(boolean changed) {
        prefs.edit().putBoolean("lock_list_changed", changed).apply();
    }
}
