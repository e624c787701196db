/*
 * Groups the two callback types a request takes: one receives the response body, the other the
 * failure.
 */
package com.zalvilor.android.adsdk.ads.net;

/**
 * Callbacks of an ad server request (HttpManager), delivered on the main thread.
 */
public class ApiRequests {
    public interface SuccessListener<T> {
        void onSuccess(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(NetworkError error);
    }
}
