/*
 * Covers three shared helpers: size formatting into a number and a unit, topic publish and
 * subscribe through the default NotificationCenter, and the HomeKeyWatcher singleton, which reacts
 * to close-system-dialogs broadcasts. The topic and home-key tests remove their listeners at the
 * end, because both hubs are process-wide and would otherwise keep them for later tests.
 */
package com.ralrobex.spaceplus.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.TopicSubscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {

    /**
     * SizeFormatter fills a two-slot array: slot 0 receives the number text and slot 1 the unit.
     */
    private static String[] size(long bytes) {
        String[] out = new String[2];
        SizeFormatter.formatSize(bytes, out);
        return out;
    }

    @Test
    public void sizesTakeTheLargestUnitWithOneDecimalBelowHundred() {
        // Bytes are shown whole: 512 gives "512" with "B".
        assertArrayEquals(new String[]{"512", "B"}, size(512));
        // 1536 / 1024 = 1.5, so the result is "1.5" KB.
        assertArrayEquals(new String[]{"1.5", "KB"}, size(1536));
        // 629145600 / 1048576 = 600, which is 100 or more, so no decimal is shown.
        assertArrayEquals(new String[]{"600", "MB"}, size(629145600L));
        // Exactly 2 GB still keeps one decimal and gives "2.0", because the value is below 100.
        assertArrayEquals(new String[]{"2.0", "GB"}, size(2L * 1024 * 1024 * 1024));
    }

    @Test
    public void aTopicReachesItsSubscribersUntilTheyUnsubscribe() {
        final List<Object> got = new ArrayList<>();
        TopicSubscriber subscriber = new TopicSubscriber() {
            @Override
            public void onEvent(String topic, Object data) {
                got.add(data);
            }
        };
        NotificationCenter.defaultCenter().subscribe("event_festival", subscriber);
        // The list is checked with no looper idling, so delivery happens during publish itself.
        NotificationCenter.defaultCenter().publish("event_festival", Boolean.TRUE);
        // A topic with no subscriber here must not reach this listener.
        NotificationCenter.defaultCenter().publish("NewVersion", "1");
        NotificationCenter.defaultCenter().unsubscribe("event_festival", subscriber);
        // Published after unsubscribe, so it must not be delivered; only the TRUE value should
        // arrive.
        NotificationCenter.defaultCenter().publish("event_festival", Boolean.FALSE);

        assertEquals(1, got.size());
        assertEquals(Boolean.TRUE, got.get(0));
    }

    @Test
    public void onlyTheHomeKeyReachesTheHomeListeners() {
        final int[] presses = {0};
        HomeKeyWatcher.OnHomePressedListener listener = new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                presses[0]++;
            }
        };
        HomeKeyWatcher.getInstance().addListener(listener);
        SpaceApplication.getContext().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        SpaceApplication.getContext().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Broadcasts are delivered on the main looper, so it is run before the count is read.
        ShadowLooper.idleMainLooper();
        // The listener is removed before the assertion, so a failing check cannot leave it
        // registered with the singleton.
        HomeKeyWatcher.getInstance().removeListener(listener);

        assertEquals(1, presses[0]);
    }
}
