/*
 * Caches one factory per base url in a static map, and each factory builds its Retrofit lazily on
 * first use and keeps it. The logging interceptor is created with the factory and added to the
 * client at build time, so setLogging takes effect whether it is called before or after
 * getRetrofit.
 */
package com.ralsadex.mig.commonframework.network;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit (Gson) per base url, with optional request logging.
 */
public class RetrofitFactory {
    /**
     * Keyed by the exact url string, so urls that differ only by a trailing slash get separate
     * factories; access goes through the synchronized getInstance.
     */
    private static final Map<String, RetrofitFactory> FACTORIES = new HashMap<>();
    private final String baseUrl;
    private final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
    private Retrofit retrofit;

    private RetrofitFactory(String baseUrl) {
        this.baseUrl = baseUrl;
        // Logging starts off until setLogging enables it.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
    }

    public static synchronized RetrofitFactory getInstance(Context context, String baseUrl) {
        RetrofitFactory factory = FACTORIES.get(baseUrl);
        if (factory == null) {
            factory = new RetrofitFactory(baseUrl);
            FACTORIES.put(baseUrl, factory);
        }
        return factory;
    }

    /** Logs requests at the given level while enabled. */
    public void setLogging(boolean enabled, HttpLoggingInterceptor.Level level) {
        // Enabling with level NONE still logs nothing.
        logging.setLevel(enabled ? level : HttpLoggingInterceptor.Level.NONE);
    }

    public synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(logging).build();
            // Retrofit.Builder rejects a base url that does not end in a slash, so a bad url fails
            // here on the first call, not in getInstance.
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofit;
    }
}
