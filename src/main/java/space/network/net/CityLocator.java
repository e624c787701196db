/*
 * Finds the device's position and turns it into a weather-server city for one listener. locate
 * picks the newest last-known fix across all enabled providers and, if it is recent enough, passes
 * it straight to searchCity; otherwise it asks the network provider for one fix and passes that.
 * searchCity sends the coordinates through WeatherApi, and the listener hears only of a city that
 * came back with a key. A failed lookup, a fix that never comes or a refused location request ends
 * with no call at all.
 */
package space.network.net;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import space.network.net.beans.SearchCityEntity;

/**
 * 城市定位: finds the device's location and asks the weather server which city it lies in.
 */
public class CityLocator {
    public interface OnCityLocatedListener {
        void onCityLocated(SearchCityEntity entity);
    }

    private final Context context;
    /**
     * Read when the server answers, not when locate is called, so a listener set after locate
     * still gets that answer; while it is null, answers are dropped.
     */
    private OnCityLocatedListener listener;

    public CityLocator(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(OnCityLocatedListener listener) {
        this.listener = listener;
    }

    /**
     * Uses the newest known location when it is at most maxAgeMinutes old (any age when negative),
     * otherwise waits for one network fix.
     */
    public void locate(int maxAgeMinutes) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // The newest fix wins by its time alone, whatever its provider or accuracy;
                // providers with no stored fix are skipped.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            // The limit is widened to long before multiplying. Example: maxAgeMinutes 30 allows
            // 1,800,000 ms, so a fix 20 minutes old is used; 0 accepts only a fix stamped now or
            // later.
            if (best != null && (maxAgeMinutes < 0
                    || System.currentTimeMillis() - best.getTime() <= maxAgeMinutes * 60000L)) {
                searchCity(best);
                return;
            }
            // Reached when there is no stored fix or the newest is too old; the single callback
            // runs on the main thread.
            manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    searchCity(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (RuntimeException e) {
            // No location permission or no network provider: the city stays unknown.
        }
    }

    private void searchCity(Location location) {
        WeatherApi.getInstance().searchCity(location.getLatitude(), location.getLongitude(),
                new WeatherApi.Callback<SearchCityEntity>() {
                    @Override
                    public void onResult(SearchCityEntity entity) {
                        // A null entity means the request failed; an entity without a Key is
                        // dropped as well, so listeners always get a usable key.
                        if (entity != null && entity.Key != null && listener != null) {
                            listener.onCityLocated(entity);
                        }
                    }
                });
    }
}
