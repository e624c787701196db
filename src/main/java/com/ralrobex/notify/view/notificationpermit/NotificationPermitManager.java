/*
 * Shows a bottom-anchored text banner as a system overlay window, meant to sit above another app's
 * settings screen. The builder setters store text and callback, then show() adds the view and
 * hide() removes it. Only one banner exists at a time, because show() always hides the previous
 * one first. Text and callback persist in the singleton between shows.
 */
package com.ralrobex.notify.view.notificationpermit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A floating hint shown over the system settings page, telling the user which switch to turn on.
 * A tap on it calls the callback and removes it.
 */
public class NotificationPermitManager {

    public interface PermitCallback {
        void onClicked();
    }

    private static NotificationPermitManager instance;

    private final Context context;
    private String text;
    private PermitCallback callback;
    private TextView view;

    private NotificationPermitManager(Context context) {
        // Keeping the application context means the singleton never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context fixes the instance; later calls ignore their argument.
     */
    public static synchronized NotificationPermitManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationPermitManager(context);
        }
        return instance;
    }

    public NotificationPermitManager setText(String text) {
        this.text = text;
        return this;
    }

    public NotificationPermitManager setCallback(PermitCallback callback) {
        this.callback = callback;
        return this;
    }

    public void show() {
        // Removes any banner still showing, so repeated shows never stack views.
        hide();
        view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xE0303F9F);
        // Converts 16 dp to pixels; at density 2.0 this is 32 px on each side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read before the banner is removed and is then called after the
                // removal.
                PermitCallback c = callback;
                hide();
                if (c != null) c.onClicked();
            }
        });
        // From Android O, overlays must use TYPE_APPLICATION_OVERLAY; earlier versions use
        // TYPE_TOAST. FLAG_NOT_FOCUSABLE leaves key input to the screen underneath.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.BOTTOM;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, lp);
    }

    public void hide() {
        // Only a view that is still attached is removed from the window manager. The field is
        // cleared in every case.
        if (view != null && view.getParent() != null) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(view);
        }
        view = null;
    }
}
