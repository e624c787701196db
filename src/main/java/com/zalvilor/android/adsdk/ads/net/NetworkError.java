/*
 * Single checked exception for request failures. It either wraps the thrown cause, or carries the
 * status code and body of an answer outside 2xx.
 */
package com.zalvilor.android.adsdk.ads.net;

/**
 * A failed ad server request; networkResponse is set when the server answered with an error
 * status.
 */
public class NetworkError extends Exception {
    public final NetworkResponse networkResponse;

    public NetworkError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public NetworkError(int statusCode, byte[] data) {
        // The message is "HTTP" plus the code, for example "HTTP 404". data is stored as given and
        // may be empty.
        super("HTTP " + statusCode);
        networkResponse = new NetworkResponse(statusCode, data);
    }

    public static class NetworkResponse {
        public final int statusCode;
        public final byte[] data;

        public NetworkResponse(int statusCode, byte[] data) {
            this.statusCode = statusCode;
            this.data = data;
        }
    }
}
