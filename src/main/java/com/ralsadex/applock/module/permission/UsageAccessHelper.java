/*
 * Static helpers for usage access and fingerprints, plus a main-thread poll that returns the user
 * to a screen once usage access is granted. Usage access is decided by AppLockState. The
 * fingerprint checks all go through one FingerprintManager lookup.
 */
package com.ralsadex.applock.module.permission;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ralsadex.applock.AppLockState;

/** Usage access (needed to see the foreground app) and the fingerprint hardware. */
public class UsageAccessHelper {
    private static final long POLL_MILLIS = 1000;
    private static final int POLL_TIMES = 60;

    public static boolean hasUsageAccess(Context context) {
        return AppLockState.hasUsageAccess(context);
    }

    public static boolean isUsageAccessGranted(Context context) {
        return hasUsageAccess(context);
    }

    private static FingerprintManager fingerprintManager(Context context) {
        // Below API 23 this gives null, so every fingerprint check then reports false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE) : null;
    }

    public static boolean isFingerprintSupported(Context context) {
        FingerprintManager fm = fingerprintManager(context);
        return fm != null && fm.isHardwareDetected();
    }

    public static boolean hasEnrolledFingerprints(Context context) {
        FingerprintManager fm = fingerprintManager(context);
        return fm != null && fm.hasEnrolledFingerprints();
    }

    public static boolean hasEnrolledFingerprint(Context context) {
        return hasEnrolledFingerprints(context);
    }

    public static boolean hasFingerprint(Context context) {
        return hasEnrolledFingerprints(context);
    }

    public static boolean isFingerprintAvailable(Context context) {
        // True only when fingerprint hardware exists and at least one fingerprint is enrolled.
        return isFingerprintSupported(context) && hasEnrolledFingerprints(context);
    }

    /**
     * While the user is in the usage-access settings, checks once a second (for a minute) and
     * brings the given screen back as soon as access is granted.
     */
    public static void startIfAllowed(final Context context, final Class<?> activity) {
        // Only the application context is held, so the poll does not keep the calling screen alive
        // for up to a minute.
        final Context app = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            // Counts failed checks: after the first one it is 1 and a retry is posted; the 60th
            // failed check makes it 60, which is not below POLL_TIMES, so polling stops after 60
            // checks in about 60 s.
            int times;

            @Override
            public void run() {
                if (hasUsageAccess(app)) {
                    // NEW_TASK is needed to start an activity from an application context;
                    // CLEAR_TOP brings back a running instance of the screen and drops anything
                    // above it.
                    app.startActivity(new Intent(app, activity)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else if (++times < POLL_TIMES) {
                    handler.postDelayed(this, POLL_MILLIS);
                }
            }
        }, POLL_MILLIS);
    }
}
