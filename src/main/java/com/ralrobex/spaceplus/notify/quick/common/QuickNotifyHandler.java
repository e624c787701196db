/*
 * Rebuilds the whole quick bar notification from QuickNotifyConfig on each call. When the bar is
 * off or notifications are blocked, it cancels the notification, the refresh alarm and the weather
 * service instead. Otherwise it builds an ongoing notification whose text is the cached weather
 * and whose actions are the configured items the device supports. The flashlight action is a
 * broadcast carrying type 1, so a tap redraws the bar without rescheduling it.
 */
package com.ralrobex.spaceplus.notify.quick.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.cache.DataCache;
import com.ralrobex.spaceplus.notify.quick.config.QuickNotifyConfig;
import com.ralrobex.spaceplus.notify.quick.device.DeviceFeatureChecker;
import com.ralrobex.spaceplus.notify.quick.device.FlashlightController;
import com.ralrobex.spaceplus.notify.quick.task.AlarmScheduler;
import com.ralrobex.spaceplus.notify.quick.task.QuickNotifyReceiver;
import com.ralrobex.spaceplus.notify.quick.task.WeatherService;

import space.network.net.beans.CurrentWeatherForecastsEntity;

/**
 * 快捷通知栏: shows the bar with the configured items the device has, or removes it when the
 * bar is off. Extra "type" 0 (the alarm) also schedules the next refresh; extra "item" "6" switches
 * the flashlight.
 */
public class QuickNotifyHandler {
    public static final int NOTIFICATION_ID = 8889;
    private static final String CHANNEL_ID = "quick_notify_bar";
    /**
     * The last flashlight state returned by FlashlightController; it lives only in memory, so it
     * starts false in a new process.
     */
    private static boolean torchOn;

    public static void handle(Bundle bundle) {
        Context context = SpaceApplication.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        QuickNotifyConfig config = QuickNotifyConfig.getInstance();
        if (config.getToolbarState() != 1 || config.isBlocked()) {
            manager.cancel(NOTIFICATION_ID);
            AlarmScheduler.cancelAlarm(context);
            WeatherService.stopWeatherService(context);
            return;
        }
        if ("6".equals(bundle.getString("item"))) {
            // The torch is switched before the notification is rebuilt, so one tap both toggles it
            // and refreshes the bar.
            torchOn = FlashlightController.switchTorch(context, torchOn);
        }
        WeatherService.startWeatherService(context);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not duplicate it, so this can run on
            // every refresh; low importance keeps each refresh silent.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.quick_notify_bar_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // An ongoing notification cannot be swiped away, so only the off path removes it.
        builder.setSmallIcon(R.drawable.quick_notify_icon).setOngoing(true)
                .setContentTitle(context.getString(R.string.quick_notify_bar_name))
                .setContentText(weatherText(context));
        // Actions follow the configured order, and ids whose intent is null, such as "123" for the
        // weather, add no button.
        for (String id : config.getItemIds()) {
            PendingIntent intent = itemIntent(context, id);
            if (intent != null) {
                builder.addAction(0, itemLabel(context, id), intent);
            }
        }
        manager.notify(NOTIFICATION_ID, builder.build());
        // A missing type reads as 0, so a bundle without it also reschedules the alarm.
        if (bundle.getInt("type", 0) == 0) {
            AlarmScheduler.scheduleAlarm(context);
        }
    }

    private static String weatherText(Context context) {
        DataCache cache = new DataCache(context);
        String key = cache.getString("share_key_current_weather_city_key");
        // The weather is found in two steps: first the current city key, then the JSON stored
        // under the weather prefix plus that key; if either is missing, the text is empty.
        String json = key == null ? null : cache.getString("share_key_current_weather" + key);
        if (json == null) {
            return "";
        }
        CurrentWeatherForecastsEntity entity = new Gson().fromJson(json, CurrentWeatherForecastsEntity.class);
        return context.getString(R.string.quick_notify_weather, entity.WeatherText, Math.round(entity.Temperature));
    }

    private static String itemLabel(Context context, String id) {
        int[] labels = {R.string.quick_notify_camera, R.string.quick_notify_gallery, R.string.quick_notify_calendar,
                R.string.quick_notify_file, R.string.quick_notify_dial, R.string.quick_notify_flashlight};
        // Id "1" maps to index 0 and "6" to index 5; this is reached only for ids that itemIntent
        // accepted, which are "1" to "6".
        return context.getString(labels[Integer.parseInt(id) - 1]);
    }

    /** The item's action, or null when the device lacks what it opens (or the item is the weather). */
    private static PendingIntent itemIntent(Context context, String id) {
        Intent intent;
        switch (id) {
            case "1":
                if (!DeviceFeatureChecker.hasCamera()) return null;
                intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                break;
            case "2":
                if (!DeviceFeatureChecker.hasGallery()) return null;
                intent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                break;
            case "3":
                if (!DeviceFeatureChecker.hasCalendar()) return null;
                intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR);
                break;
            case "4":
                if (!DeviceFeatureChecker.hasFileManager()) return null;
                intent = new Intent(Intent.ACTION_GET_CONTENT).setType("file/*");
                break;
            case "5":
                if (!DeviceFeatureChecker.hasSimCard()) return null;
                intent = new Intent(Intent.ACTION_DIAL);
                break;
            case "6":
                if (!DeviceFeatureChecker.hasFlashFeature()) return null;
                Intent toggle = new Intent(context, QuickNotifyReceiver.class)
                        .putExtra("service_check_type", 11).putExtra("type", 1).putExtra("item", "6");
                // The toggle goes to the receiver instead of an activity; request code 6 belongs
                // to a broadcast here, so it cannot clash with the activity PendingIntents.
                return PendingIntent.getBroadcast(context, 6, toggle,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            default:
                return null;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each item uses its own number as the request code, so FLAG_UPDATE_CURRENT replaces only
        // that item's PendingIntent; Android 12 and later require an explicit mutability flag.
        return PendingIntent.getActivity(context, Integer.parseInt(id), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
