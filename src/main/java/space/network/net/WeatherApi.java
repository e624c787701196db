/*
 * Sends weather and city requests to the server whose base URL comes from the app's
 * weather_base_url string, through one shared Retrofit client. Callers build query maps or
 * coordinates, a request method wraps them into a Retrofit Call, and enqueue runs it in the
 * background. Every outcome reaches the caller's single onResult: the parsed body on success, null
 * on any failure.
 */
package space.network.net;

import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.app.SpaceApplication;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import space.network.net.beans.CurrentWeatherForecastsEntity;
import space.network.net.beans.DailyForecastsBean;
import space.network.net.beans.SearchCityEntity;

/**
 * 天气接口: client of the weather server named by the string setting weather_base_url.
 * Each request is sent in the background; its callback gets the answer, or null when it failed.
 */
public class WeatherApi {
    public interface Callback<T> {
        void onResult(T result);
    }

    /**
     * Paths are resolved against the base URL, which Retrofit requires to end with a slash; Gson
     * fills the beans by matching JSON keys to field names.
     */
    interface Service {
        @GET("weather/current")
        Call<CurrentWeatherForecastsEntity[]> current(@QueryMap Map<String, Object> params, @Query("details") boolean details);

        @GET("weather/daily")
        Call<DailyForecastsBean> daily(@QueryMap Map<String, Object> params, @Query("details") boolean details);

        @GET("city/search")
        Call<SearchCityEntity> searchCity(@Query("q") String latLon);
    }

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built client
     * to other threads.
     */
    private static volatile WeatherApi instance;
    private final Service service;

    private WeatherApi(String baseUrl) {
        service = new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create()).build().create(Service.class);
    }

    public static WeatherApi getInstance() {
        if (instance == null) {
            synchronized (WeatherApi.class) {
                if (instance == null) {
                    // Needs the application context to exist already; the base URL is read once,
                    // so later changes to the setting have no effect.
                    instance = new WeatherApi(SpaceApplication.getContext().getString(R.string.weather_base_url));
                }
            }
        }
        return instance;
    }

    /**
     * Each entry of params becomes a query parameter, and details is appended as its own
     * parameter.
     */
    public void requestCurrentWeather(Map<String, Object> params, Callback<CurrentWeatherForecastsEntity[]> callback, boolean details) {
        enqueue(service.current(params, details), callback);
    }

    public void requestDailyForecasts(Map<String, Object> params, Callback<DailyForecastsBean> callback, boolean details) {
        enqueue(service.daily(params, details), callback);
    }

    /** Finds the city at a location. */
    public void searchCity(double latitude, double longitude, Callback<SearchCityEntity> callback) {
        // Coordinates are joined as text, e.g. 31.2 and 121.5 give q=31.2,121.5.
        enqueue(service.searchCity(latitude + "," + longitude), callback);
    }

    private static <T> void enqueue(Call<T> call, final Callback<T> callback) {
        call.enqueue(new retrofit2.Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A non-2xx status gives null, as does a successful reply whose body is empty.
                callback.onResult(response.isSuccessful() ? response.body() : null);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Network errors and body parsing errors both end here, so callers cannot tell
                // them apart from a refused request.
                callback.onResult(null);
            }
        });
    }
}
