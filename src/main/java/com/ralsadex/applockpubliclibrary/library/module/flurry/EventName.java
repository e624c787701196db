/*
 * Defines the events that are reported at most once a day. Each carries its wire name, optional
 * params and the in-memory time of its last send. buildEvent makes an EventBuilder from params
 * supplied through setParams, or a bare one if there are none; Device_Fingerprint overrides it to
 * add values read from the device. send builds the event, sends it and records the time, so
 * isCheckDue stays false for the next hour. Enum constants are single instances, so params and the
 * last send time are shared across the whole process and start over when it restarts.
 */
package com.ralsadex.applockpubliclibrary.library.module.flurry;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.SystemClock;

import com.ralsadex.applockpubliclibrary.library.config.AppSettings;

import java.util.Map;

public class EventName {
    /**
     * 每天最多上报一次的事件。
     */
    public enum DailyEvent {
        Theme_Info("theme_info") {
            @Override
            public AnalyticsTracker.EventBuilder buildEvent(Context context) {
                return super.buildEvent(context);
            }
        },
        Device_Fingerprint("device_fingerprint") {
            @Override
            public AnalyticsTracker.EventBuilder buildEvent(Context context) {
                // super adds any params given through setParams first, and these two count toward
                // the same ten-param cap.
                AnalyticsTracker.EventBuilder builder =  super.buildEvent(context);
                builder.addParam("status", isFingerprintAvailable(context) ? "yes" : "no");
                builder.addParam("password", AppSettings.getInstance(context).hasPassword() ? "yes" : "no");
                return builder;
            }
            // Because the return sits in finally, any exception in the try yields false, including
            // a null manager.
            private boolean isFingerprintAvailable(Context context) {
                // 仅判断设备是否有指纹硬件，6.0以下视为不支持
                boolean isFingerprintAvailable = false;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                        isFingerprintAvailable = fingerprintManager.isHardwareDetected();
                    } else {
                        isFingerprintAvailable = false;
                    }
                } catch (Exception e) {
                } finally {
                    return isFingerprintAvailable;
                }
            }
        },

        App_Locked_Num("app_locked_num"),
        Applock_Active("applock_active");

        private String mEventName;
        private Map<String, String> mParams;
        /**
         * 0 means never sent; elapsedRealtime counts from boot, so the first check is due only
         * after the device has been up more than an hour.
         */
        private long lastSendTimeMillis = 0;


        /**
         * 一小时的毫秒数
         */
        private static final long CHECK_DURATION = 60 * 60 * 1000;

        DailyEvent(String eventName) {
            mEventName = eventName;
        }

        public String getEventName() {
            return mEventName;
        }

        public AnalyticsTracker.EventBuilder buildEvent(Context context) {
            // An empty map is treated the same as null, giving an event with no params.
            if (mParams != null && mParams.size() != 0) {
                return buildEventWithParams(mParams);
            } else {
                return AnalyticsTracker.newEvent(getEventName());
            }
        }

        private AnalyticsTracker.EventBuilder buildEventWithParams(Map<String, String> params) {
            AnalyticsTracker.EventBuilder builder = AnalyticsTracker.newEvent(getEventName());
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addParam(entry.getKey(), entry.getValue());
            }
            return builder;
        }

        public void markSent() {
            // elapsedRealtime is monotonic and includes deep sleep, so changes to the wall clock
            // do not move the throttle.
            lastSendTimeMillis = SystemClock.elapsedRealtime();
        }

        public boolean isCheckDue() {
            // For example, a send at 5,000,000 ms makes the check due again only after 8,600,000
            // ms.
            return SystemClock.elapsedRealtime() - lastSendTimeMillis > CHECK_DURATION;
        }

        public void send(Context context) {
            buildEvent(context).send();
            // If send throws, this line is skipped and the last send time stays as it was.
            markSent();
        }

        public DailyEvent setParams(Map<String, String> params) {
            // A null map is ignored, so params cannot be cleared once set; the map is kept by
            // reference, and later changes to it show up in the next buildEvent.
            if (params != null) {
                mParams = params;
            }
            return this;
        }

    }
}
