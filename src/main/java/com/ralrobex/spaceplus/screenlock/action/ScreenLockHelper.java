/*
 * Formatting and lookup helpers for the lock page. It fills the clock and date views from the
 * current time and turns second counts into "HH:mm" strings. It also labels timestamps relative to
 * local midnight and colors text spans. Calls to the notification and boost modules go through
 * ModuleDelegate, and their failures are swallowed.
 */
package com.ralrobex.spaceplus.screenlock.action;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.ralrobex.spaceplus.AppInstallChecker;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.delegate.DelegateException;
import com.ralrobex.spaceplus.delegate.ModuleDelegate;
import com.ralrobex.spaceplus.screenlock.R;
import com.ralsadex.framework.log.NLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ScreenLockHelper {

  public static boolean isLockScreenEnabled() {
    // Reads the "lockscreen" switch through AppInstallChecker for the application context.
    return AppInstallChecker.isSwitchOn(SpaceApplication.getContext(), "lockscreen");
  }

  public static void updateClockViews(Context context, TextView hourTextView,
                                      TextView minuteTextView, TextView dateTextView) {
    // "HH" is 24-hour and zero-padded, so splitting on "_" always yields two parts, for example
    // "07" and "05".
    String[] t = (new SimpleDateFormat("HH_mm", Locale.getDefault())).format(new Date()).split("_");
    hourTextView.setText(t[0]);
    minuteTextView.setText(t[1]);

    Calendar cal = Calendar.getInstance(Locale.getDefault());

    // Calendar.MONTH counts from 0, so 1 is added; March gives 2 + 1 = 3, padded to "03".
    String mon = "" + (cal.get(Calendar.MONTH) + 1);
    if (mon.length() < 2) {
      mon = "0" + mon;
    }

    String day = "" + cal.get(Calendar.DATE);
    if (day.length() == 1) {
      day = "0" + day;
    }
    // 1-Sunday, 7-Saturday
    int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 2;
    if (dayOfWeek < 0) {
      dayOfWeek = 6;
    }
    String[] weeks = context.getResources().getStringArray(R.array.screenlock_week_array);
    dateTextView.setText(weeks[dayOfWeek]);
    // The result reads as the weekday, two spaces, then day/month, for example "05/03" for 5
    // March.
    dateTextView.append("  ");
    dateTextView.append(day);
    dateTextView.append("/");
    dateTextView.append(mon);
  }

  /**
   * duration is in seconds. Anything under 60, including zero or negative values, shows as
   * "00:01". Under an hour, 125 gives 2 minutes, so "00:02". From an hour up, 3725 gives 1 hour
   * and 125 seconds, so 2 minutes and "01:02". Hours of 100 or more print all their digits.
   */
  public static CharSequence formatDuration(long duration) {
    if (duration < 60) {
      return "00:01";
    } else if (duration < 3600) {
      int min = (int) (duration / 60);
      if (min >= 10) {
        return "00:" + min;
      } else {
        return "00:0" + min;
      }
    } else {
      int hour = (int) (duration / 3600);
      int min = (int) ((duration % 3600) / 60);
      String minStr = min >= 10 ? String.valueOf(min) : ("0" + min);
      String hourStr = hour >= 10 ? String.valueOf(hour) : ("0" + hour);
      return hourStr + ":" + minStr;
    }
  }


  public static Spannable colorText(String source, int color) {
    Spannable text = new SpannableString(source);
    // The span covers the whole string, so source must be non-null.
    text.setSpan(new ForegroundColorSpan(color), 0, source.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return text;
  }

  /**
   * Truncates to local midnight in the default time zone, keeping the same calendar day.
   */
  public static long startOfDay(long time) {
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(time);
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);

    return cal.getTime().getTime();
  }

  public static String formatRelativeDate(long millis) {
    long startOfToday = startOfDay(System.currentTimeMillis());
    long startOfSpecifiedDay = startOfDay(millis);
    String dateString;
    // A time earlier today, or any future time, shows as HH:mm. An earlier day shows the number
    // of days between the two midnights, so two days ago gives "2".
    if (startOfSpecifiedDay >= startOfToday) {
      dateString = new SimpleDateFormat("HH:mm").format(millis);
    } else {
      long elapsed = startOfToday - startOfSpecifiedDay;
      // Rounded, as a daylight-saving change makes a day 23 or 25 hours long.
      int day = (int) Math.round(elapsed / (24 * 3600 * 1000.0));
      dateString = String.valueOf(day);
    }
    return dateString;
  }


  /**
   * Sends action 4 to the notification module with no arguments. Any failure is only logged, and
   * only in debug builds.
   */
  public static void requestNotificationRefresh() {
    try {
      ModuleDelegate.getInstance().callModule("com.ralrobex.spaceplus.module.notification", 4, null);
    } catch (Exception e) {
      if(DebugUtils.isDebug()){
        NLog.printStackTrace(e);
      }
    }
  }

  /**
   * Returns 0 when the boost module returns no bundle, when the bundle has no "result" key, or
   * when the call throws DelegateException.
   */
  public static int getBoostResult() {
    int result = 0;
    try {
      Bundle bundle = ModuleDelegate.getInstance().callModule("com.ralrobex.spaceplus.module.boost", 0, null);
      if (bundle != null && bundle.containsKey("result")) {
        result = bundle.getInt("result");
      }
    } catch (DelegateException e) {
      e.printStackTrace();
    }
    return result;
  }

}
