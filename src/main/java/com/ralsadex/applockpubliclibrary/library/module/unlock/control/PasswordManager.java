/*
 * Stores the pattern and the PIN in a private SharedPreferences file as lowercase hex SHA-256
 * digests of their UTF-8 bytes. An entry is checked by digesting it the same way and comparing the
 * strings. Each check requires that a value of that kind is stored, so with nothing set every
 * check returns false.
 */
package com.ralsadex.applockpubliclibrary.library.module.unlock.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * Keeps the lock's pattern and PIN (as SHA-256 digests) and checks entries against them.
 */
public class PasswordManager {
    private static final String KEY_PATTERN = "pattern_pwd";
    private static final String KEY_PIN = "pin_pwd";

    private static PasswordManager instance;
    private final Context context;
    private final SharedPreferences prefs;

    private PasswordManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("applock_password", Context.MODE_PRIVATE);
    }

    public static synchronized PasswordManager getInstance(Context context) {
        // A new application (as in each test) gets a new store.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PasswordManager(context);
        }
        return instance;
    }

    public void setPatternPwd(String pattern) {
        // apply writes to disk in the background but updates the in-memory map at once, so a check
        // right after a set already sees the new digest. A null argument throws
        // NullPointerException in digest.
        prefs.edit().putString(KEY_PATTERN, digest(pattern)).apply();
    }

    public void setPinPwd(String pin) {
        prefs.edit().putString(KEY_PIN, digest(pin)).apply();
    }

    public boolean checkPatternPwd(String pattern) {
        // With no stored pattern this returns false without digesting the entry.
        return bHavePatternPwd() && digest(pattern).equals(prefs.getString(KEY_PATTERN, null));
    }

    public boolean checkPinPwd(String pin) {
        return isHavePinPwd() && digest(pin).equals(prefs.getString(KEY_PIN, null));
    }

    public boolean bHavePatternPwd() {
        return !TextUtils.isEmpty(prefs.getString(KEY_PATTERN, null));
    }

    public boolean isHavePinPwd() {
        return !TextUtils.isEmpty(prefs.getString(KEY_PIN, null));
    }

    public boolean havePwd() {
        return bHavePatternPwd() || isHavePinPwd();
    }

    private static String digest(String value) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(value.getBytes("UTF-8"))) {
                // A Byte formatted with %02x prints its unsigned two-digit form, so -1 becomes ff
                // and 10 becomes 0a. The result is always 64 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // SHA-256 and UTF-8 are required on every Java platform. Any failure surfaces as an
            // unchecked exception rather than a false check.
            throw new IllegalStateException(e);
        }
    }
}
