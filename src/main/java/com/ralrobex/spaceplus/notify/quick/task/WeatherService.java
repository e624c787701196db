/*
 * Background service that keeps the cached weather for the current city fresh. It starts only when
 * the quick-notify config holds item id "123". Each start command reads the saved city key from
 * DataCache. With no key, CityLocator finds a city and calls back onCityLocated, which saves it
 * and loads the weather. With a key, the weather reloads only if the last update is over two hours
 * old. Loading fires two asynchronous requests whose callbacks write cache entries keyed by the
 * location key, and only the current-weather callback broadcasts an update.
 */
package com.ralrobex.spaceplus.notify.quick.task;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.utils.DebugUtils;
import com.ralrobex.spaceplus.cache.DataCache;
import com.ralrobex.spaceplus.notify.quick.config.QuickNotifyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import space.network.net.CityLocator;
import space.network.net.WeatherApi;
import space.network.net.beans.CurrentWeatherForecastsEntity;
import space.network.net.beans.DailyForecastsBean;
import space.network.net.beans.SearchCityEntity;

public class WeatherService extends Service implements CityLocator.OnCityLocatedListener {

    /**
     * Millisecond timestamp read from the cache on each start command.
     */
    private long lastUpdateTime;
    /**
     * Created in onStartCommand rather than onCreate. onCityLocated and both request callbacks use
     * it, and they are reached only after onStartCommand has run.
     */
    private DataCache cache;
    private CityLocator cityLocator;

    public static void startWeatherService(Context context) {
        if (QuickNotifyConfig.getInstance().getItemIds().contains("123")) {
            Context applicationContext = context.getApplicationContext();
            applicationContext.startService(new Intent(applicationContext, WeatherService.class));
        }
    }

    public static void stopWeatherService(Context context) {
        Context applicationContext = context.getApplicationContext();
        applicationContext.stopService(new Intent(applicationContext, WeatherService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One locator per service instance, reporting back to this service.
        cityLocator = new CityLocator(this);
        cityLocator.setListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        cache = new DataCache(SpaceApplication.getContext());
        String cityKey = getCityKey();
        // A null or empty key starts location, and the outcome arrives in onCityLocated.
        if (TextUtils.isEmpty(cityKey)) {
            //定位
            cityLocator.locate(-1);
        } else {
            // The key has the city key appended, so city key "X" reads "weather_timeX".
            lastUpdateTime = cache.getLong("weather_time" + cityKey);
            // Two hours is 2*60*60*1000 = 7,200,000 ms. The reload happens only when the elapsed
            // time is strictly greater.
            if (System.currentTimeMillis() - lastUpdateTime > 2 * 60 * 60 * 1000) {
                loadWeather(cityKey);
            } else {
                if (DebugUtils.isDebug()) {
                    Log.e("notifyweatherif", "时间小于两小时");
                }
            }
        }


        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable, so it runs only as a started service.
        return null;
    }


    @Override
    public void onCityLocated(SearchCityEntity entity) {
        if (DebugUtils.isDebug()) {
            Log.e("notifyweatherif", "获取地址成功加载天气:" + entity.Key);
        }
        //保存一下当前城市的值
        saveCity(entity);
        loadWeather(entity.Key);
    }

    /**
     * Replaces the stored city list with a one-element list and marks this city as current. Later
     * starts then find the key and skip location.
     */
    private void saveCity(SearchCityEntity entity) {
        List<SearchCityEntity> cityEntities = new ArrayList<>();
        cityEntities.add(entity);
        cache.put("share_key_weather_city_list", cityEntities);
        cache.put("share_key_current_weather_city_key", entity.Key);
    }


    private String getCityKey() {
        return cache.getString("share_key_current_weather_city_key");
    }

    private void loadWeather(String locationKey) {
        // Sends the locale's string form, such as "en_US", as the request language.
        String language = getResources().getConfiguration().locale.toString();
        if (DebugUtils.isDebug()) {
            Log.e("notifyweather", "加载天气");
        }
        // The two requests are independent and may finish in either order. Each one sets the
        // shared timestamp on success.
        fetchCurrentWeather(locationKey, language);
        fetchDailyForecasts(locationKey, language);
    }


    /**
     * 当前天气
     */
    private void fetchCurrentWeather(final String locationKey, String language) {
        Map<String, Object> params = new HashMap<>();
        params.put("language", language);
        params.put("locationKey", locationKey);
        WeatherApi.getInstance().requestCurrentWeather(params, new WeatherApi.Callback<CurrentWeatherForecastsEntity[]>() {
            @Override
            public void onResult(CurrentWeatherForecastsEntity[] entities) {
                // A null or empty response leaves the cache and timestamp untouched, so the next
                // start command past the two-hour mark retries.
                if (entities == null || entities.length == 0) {
                    return;
                } else {
                    CurrentWeatherForecastsEntity entity = entities[0];
                    if (DebugUtils.isDebug()) {
                        Log.e("notifyweather", "获取当天天气成功。。。" + locationKey);
                    }
                    // Only the first returned entity is cached.
                    cache.put("share_key_current_weather" + locationKey, entity);
                    cache.put("weather_time" + locationKey, System.currentTimeMillis());
                    // The update broadcast is sent only after current weather is saved, not after
                    // forecasts.
                    Intent intent = new Intent("com.ralrobex.weather.update");
                    WeatherService.this.sendBroadcast(intent);
                }
            }
        }, true);
    }

    /**
     * 预报天气
     */
    private void fetchDailyForecasts(final String locationKey, String language) {

        Map<String, Object> params = new HashMap<>();
        params.put("language", language);
        params.put("locationKey", locationKey);
        WeatherApi.getInstance().requestDailyForecasts(params, new WeatherApi.Callback<DailyForecastsBean>() {
            @Override
            public void onResult(DailyForecastsBean dailyForecastsBean) {
                if (DebugUtils.isDebug()) {
                    Log.e("notifyweatherif", "加载未来天气成功====" + locationKey);
                }
                if (dailyForecastsBean == null) {
                    return;
                } else {
                    List list = dailyForecastsBean.DailyForecasts;
                    // A null or empty forecast list writes nothing.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    cache.put("share_key_weatherforecasts" + locationKey, list);
                    // This timestamp also suppresses reloads for two hours, even if the
                    // current-weather request failed.
                    cache.put("weather_time" + locationKey, System.currentTimeMillis());
                }

            }
        }, true);

    }


}
