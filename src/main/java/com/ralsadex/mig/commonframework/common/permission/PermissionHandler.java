/*
 * A handler either answers at once when every permission is already held, or shows the optional
 * rationale dialog, then registers itself in the static PENDING list and asks the system. All
 * handlers share one request code, so when the activity forwards the answer,
 * onRequestPermissionsResult matches handlers only by activity, removes them and gives each the
 * same grant results. A handler leaves PENDING as soon as its answer arrives, so each registration
 * serves one request.
 */
package com.ralsadex.mig.commonframework.common.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a PermissionRequest and tells the outcome: onGranted, onDenied, or onNeverAskAgain
 * when the system will not ask again. The activity hands the answer on through
 * onRequestPermissionsResult (BaseActivity does).
 */
public abstract class PermissionHandler {
    private static final int REQUEST_CODE = 0x7e01;
    /**
     * Shared by every handler in the process and guarded by its own lock; a handler stays here
     * until an answer for its activity arrives.
     */
    private static final List<PermissionHandler> PENDING = new ArrayList<>();
    private final Activity activity;
    private final PermissionRequest request;

    public PermissionHandler(Activity activity, PermissionRequest request) {
        this.activity = activity;
        this.request = request;
    }

    public abstract void onGranted();

    protected void onDenied() {
    }

    /**
     * Falls back to onDenied, so a subclass that overrides only onDenied still hears of permanent
     * refusals.
     */
    protected void onNeverAskAgain() {
        onDenied();
    }

    public void request() {
        if (allGranted()) {
            onGranted();
            return;
        }
        // Without a rationale the flag has no effect and the system is asked directly; choosing
        // cancel reports a denial without ever asking the system or joining PENDING.
        if (request.showDialog && request.rationale != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(request.rationale)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ask();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onDenied();
                        }
                    })
                    .show();
        } else {
            ask();
        }
    }

    private void ask() {
        synchronized (PENDING) {
            PENDING.add(this);
        }
        // The answer comes back later through the activity's onRequestPermissionsResult, not to
        // this method.
        ActivityCompat.requestPermissions(activity, request.permissions, REQUEST_CODE);
    }

    private boolean allGranted() {
        for (String permission : request.permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Hands the system's answer to the handlers waiting in this activity. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Matching handlers are collected under the lock and called after it is released, so
        // callbacks run without holding PENDING; iterating a copy lets entries be removed during
        // the loop.
        List<PermissionHandler> handlers = new ArrayList<>();
        synchronized (PENDING) {
            for (PermissionHandler h : new ArrayList<>(PENDING)) {
                if (h.activity == activity) {
                    handlers.add(h);
                    PENDING.remove(h);
                }
            }
        }
        for (PermissionHandler h : handlers) {
            h.dispatch(grantResults);
        }
    }

    private void dispatch(int[] grantResults) {
        // An empty result array counts as not granted. Example: results {GRANTED, DENIED} take
        // granted from true to true and then to false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onGranted();
            return;
        }
        // A permission that is still missing and whose rationale the system no longer wants shown
        // is taken as never ask again; the first such permission decides.
        for (String permission : request.permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                onNeverAskAgain();
                return;
            }
        }
        onDenied();
    }
}
