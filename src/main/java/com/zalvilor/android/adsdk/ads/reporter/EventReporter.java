/*
 * report appends an event to the shared queue under its lock and posts a send through ThreadUtils.
 * send copies the queue, posts the copy and removes the copied events only when the answer is 2xx.
 * A failed or skipped send leaves every event in place, and only the next report call tries again.
 */
package com.zalvilor.android.adsdk.ads.reporter;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.ads.data.event.EventReport;
import com.zalvilor.android.adsdk.ads.mediator.threading.ThreadUtils;
import com.zalvilor.android.adsdk.ads.util.AdLog;
import com.zalvilor.android.adsdk.ads.util.PrefUtil;

import org.json.JSONArray;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Queues the SDK's events and posts them, as one JSON array, to the report server named by the
 * config's repoUrl. Events that could not be sent stay queued for the next send.
 */
public class EventReporter {
    private static EventReporter instance;
    private Context context;
    private final List<EventReport> queue = new ArrayList<>();

    private EventReporter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * One reporter per process, reading the settings through the latest context given; the flag
     * is accepted as the callers pass it.
     */
    public static synchronized EventReporter getInstance(Context context, boolean flag) {
        // The first call must pass a non-null context, since the constructor asks it for the
        // application context. Later calls replace the context only when they pass one.
        if (instance == null) {
            instance = new EventReporter(context);
        } else if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void report(EventReport report) {
        synchronized (queue) {
            queue.add(report);
        }
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                send();
            }
        });
    }

    private void send() {
        // The url is read on every send, so while repoUrl is empty the events simply accumulate
        // until the config stores one.
        String repoUrl = PrefUtil.getString(context, "repoUrl", "");
        List<EventReport> batch;
        synchronized (queue) {
            if (TextUtils.isEmpty(repoUrl) || queue.isEmpty()) return;
            // A copy is sent, so report can keep adding events while the request runs.
            batch = new ArrayList<>(queue);
        }
        JSONArray array = new JSONArray();
        for (EventReport report : batch) {
            array.put(report.toJson());
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(repoUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(array.toString().getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            conn.disconnect();
            // Only a 2xx status counts as delivered: 204 / 100 is 2 and drops the batch, while 500
            // / 100 is 5 and keeps it. removeAll takes out just the sent events, so events queued
            // during the request remain.
            if (code / 100 == 2) {
                synchronized (queue) {
                    queue.removeAll(batch);
                }
            }
        } catch (Exception e) {
            // Visible only after AdLog.open; the queue is left untouched for a retry.
            AdLog.warn("report failed: " + e);
        }
    }
}
