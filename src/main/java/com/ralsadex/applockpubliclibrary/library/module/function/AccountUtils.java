/*
 * Static helpers over PackageManager, AccountManager and address checks; none of them keep state.
 */
package com.ralsadex.applockpubliclibrary.library.module.function;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;

/** Accounts, the security email and the launchers. */
public class AccountUtils {
    private static final String GOOGLE_TYPE = "com.google";

    public static List<String> getLauncherPackages(PackageManager pm) {
        List<String> packages = new ArrayList<>();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category; a package
        // with two home activities appears twice.
        for (ResolveInfo info : pm.queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY)) {
            packages.add(info.activityInfo.packageName);
        }
        return packages;
    }

    public static boolean isValidEmail(String email) {
        // A null or empty address fails before the pattern is tried.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isGoogleAccountMissing(Context context) {
        // Missing means no Google account, or a null or empty name.
        return TextUtils.isEmpty(getGoogleAccount(context));
    }

    /** The first Google account's name, or null when there is none. */
    public static String getGoogleAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(GOOGLE_TYPE);
        // When there are several accounts, only the first one AccountManager returns is used.
        return accounts.length > 0 ? accounts[0].name : null;
    }

    /** Whether the address is a Google (gmail) address. */
    public static boolean hasGoogleAccount(String email) {
        return email != null && email.toLowerCase().endsWith("@gmail.com");
    }
}
