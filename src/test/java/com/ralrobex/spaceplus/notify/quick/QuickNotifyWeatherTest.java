/*
 * Runs WeatherService against a local WeatherServer on port 18092 that serves two cities, and
 * reads the outcome from DataCache. start() asks the service to start, checks that the recorded
 * intent names WeatherService, then builds and starts that service by hand, because Robolectric
 * only records a service start. Results arrive asynchronously, so await polls the cache up to 600
 * times at 25 ms, idling the main looper each time. The tests cover finding the city from the last
 * known network location, the two-hour refresh limit for a saved city, and refusing to start
 * without the weather item.
 */
package com.ralrobex.spaceplus.notify.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ralrobex.spaceplus.cache.DataCache;
import com.ralrobex.spaceplus.notify.quick.task.WeatherService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.weather.WeatherServer;

/** The weather of the device's city, cached for the bar. */
@RunWith(RobolectricTestRunner.class)
public class QuickNotifyWeatherTest {
    /**
     * One server is shared by every test in the class. Its hits map counts requests per path,
     * which the refresh test compares before and after a start.
     */
    private static WeatherServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new WeatherServer(18092);
        // Berlin, key 1001, lies next to the device location set in the first test (52.5, 13.4),
        // and that test expects this city to be chosen. Madrid, key 1002, serves only the
        // saved-city test.
        server.addCity("1001", "Berlin", 52.52, 13.40, "Cloudy", 8);
        server.addForecast("1001", "2026-12-17", "Rain", 3, 7);
        server.addCity("1002", "Madrid", 40.42, -3.70, "Sunny", 16);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private boolean await(DataCache cache, String key) throws InterruptedException {
        // Stops early once the key has a value. Returns whether the value appeared within about 15
        // s.
        for (int i = 0; i < 600 && cache.getString(key) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return cache.getString(key) != null;
    }

    private void start() {
        WeatherService.startWeatherService(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WeatherService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(WeatherService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void locatesTheCityThenCachesItsWeatherAndAnnounces() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(52.5);
        here.setLongitude(13.4);
        here.setTime(System.currentTimeMillis());
        // Only the network provider is enabled and given a fix. Its timestamp is current, so the
        // service has a recent coarse location to match against the cities.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        start();
        DataCache cache = new DataCache(app);
        assertTrue(await(cache, "share_key_weatherforecasts1001"));
        assertTrue(await(cache, "share_key_current_weather1001"));
        assertEquals("1001", cache.getString("share_key_current_weather_city_key"));
        assertTrue(cache.getString("share_key_current_weather1001").contains("Cloudy"));
        // The service stores the fetch time under the weather_time prefix plus the city key. The
        // refresh test below sets the same key for 1002.
        assertTrue(cache.getLong("weather_time1001") > 0);
        boolean announced = false;
        // The update broadcast may come after the cache writes, so its arrival is polled
        // separately, for up to 500 rounds of 20 ms.
        for (int i = 0; i < 500 && !announced; i++) {
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                announced |= "com.ralrobex.weather.update".equals(sent.getAction());
            }
            Thread.sleep(20);
        }
        assertTrue(announced);
    }

    @Test
    public void savedCityRefreshesAtMostEveryTwoHours() throws Exception {
        DataCache cache = new DataCache(app);
        cache.put("share_key_current_weather_city_key", "1002");
        // A fetch one hour ago is inside the two-hour window. Starting the service must then make
        // no /weather/current request and must leave 1002's weather uncached.
        cache.put("weather_time1002", System.currentTimeMillis() - 3_600_000L);
        int hits = server.hits.getOrDefault("/weather/current", 0);
        start();
        // There is no result to wait for here, so a fixed 300 ms pause gives any request a chance
        // to happen before the hit count is compared.
        Thread.sleep(300);
        assertEquals(hits, (int) server.hits.getOrDefault("/weather/current", 0));
        assertNull(cache.getString("share_key_current_weather1002"));

        // Three hours ago is past the window, so this start fetches and caches Madrid's weather.
        cache.put("weather_time1002", System.currentTimeMillis() - 3 * 3_600_000L);
        start();
        assertTrue(await(cache, "share_key_current_weather1002"));
        assertTrue(cache.getString("share_key_current_weather1002").contains("Sunny"));
    }

    @Test
    public void runsOnlyWithTheWeatherItem() {
        // Items 1 and 6 are written straight into the preferences with commit, so the change is on
        // disk before the call. With these items, startWeatherService starts nothing.
        app.getSharedPreferences("quick_notify_config", Context.MODE_PRIVATE).edit().putString("item_ids", "1,6").commit();
        WeatherService.startWeatherService(app);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
