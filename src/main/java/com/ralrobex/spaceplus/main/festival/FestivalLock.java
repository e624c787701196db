/*
 * Lazy singleton that decides festival status from the current date and a string resource on every
 * call, with no caching, so a day change is seen on the next call. checkFestival publishes that
 * Boolean on NotificationCenter, and the icon and dialog helpers use the same check.
 */
package com.ralrobex.spaceplus.main.festival;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.main.festival.view.FestivalDialog;
import com.ralrobex.spaceplus.main.festival.view.GifView;
import com.ralrobex.spaceplus.util.ResourceUtils;
import com.ralsadex.framework.notification.NotificationCenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Whether today is a festival (a MMdd-MMdd window of main_festival_dates), told to the Home tab
 * through the "event_festival" topic, and the festival icon and dialog.
 */
public class FestivalLock {
    private static FestivalLock instance;

    public static synchronized FestivalLock getInstance() {
        if (instance == null) {
            instance = new FestivalLock();
        }
        return instance;
    }

    public boolean isFestivalOn() {
        // Locale.US keeps the digits ASCII under any device locale, so the string comparisons
        // below stay valid.
        String today = new SimpleDateFormat("MMdd", Locale.US).format(new Date());
        String window = ResourceUtils.getString(R.string.main_festival_dates);
        String[] range = window.split("-");
        // The resource must hold exactly one "-"; anything else, such as a missing end bound,
        // means no festival.
        if (range.length != 2) {
            return false;
        }
        if (range[0].compareTo(range[1]) <= 0) {
            // Window inside one year, both ends included: with bounds 1220 and 1231, today 1225 is
            // inside. The comparison is by string, so both bounds must be four-digit MMdd.
            return today.compareTo(range[0]) >= 0 && today.compareTo(range[1]) <= 0;
        }
        // A start after the end wraps over the new year: with 1225 and 0105, today 0102 is inside
        // and 0601 is not.
        return today.compareTo(range[0]) >= 0 || today.compareTo(range[1]) <= 0;
    }

    public void checkFestival() {
        NotificationCenter.defaultCenter().publish("event_festival", isFestivalOn());
    }

    public void showIcon(Context context, GifView gifView, ImageView imageView) {
        if (imageView != null) {
            imageView.setVisibility(isFestivalOn() ? View.VISIBLE : View.GONE);
        }
    }

    public void hideIcon(GifView gifView, ImageView imageView) {
        if (gifView != null) {
            gifView.setVisibility(View.GONE);
        }
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }

    public FestivalDialog createDialog(Context context) {
        // Returns null outside the festival, so callers must check before showing the dialog.
        return isFestivalOn() ? new FestivalDialog(context) : null;
    }
}
