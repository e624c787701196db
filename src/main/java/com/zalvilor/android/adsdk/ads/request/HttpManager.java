/*
 * request moves the work to the SDK worker through ThreadUtils.post. There, query encodes the
 * parameters, get performs the call and reads the body, and the outcome is posted back with
 * postOnMainThread. The manager holds no state, and one shared instance serves all callers.
 */
package com.zalvilor.android.adsdk.ads.request;

import android.content.Context;

import com.zalvilor.android.adsdk.ads.mediator.threading.ThreadUtils;
import com.zalvilor.android.adsdk.ads.net.ApiRequests;
import com.zalvilor.android.adsdk.ads.net.NetworkError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * GET requests to the in-house ad server: runs on the SDK worker thread and answers on the main
 * thread with the body, or with a NetworkError.
 */
public class HttpManager {
    private static HttpManager instance;

    public static synchronized HttpManager getInstance(Context context) {
        // Created lazily under the class lock, so concurrent first calls still get one instance.
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * url is used as given (callers end it with "?"); params are appended url-encoded.
     */
    public void request(String tag, final String url, final Map<String, String> params,
                        final ApiRequests.SuccessListener<String> listener, final ApiRequests.ErrorListener errorListener) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Both encoding and transport failures surface as NetworkError, so each request
                // ends in exactly one of the two callbacks.
                try {
                    final String body = get(url + query(params));
                    ThreadUtils.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onSuccess(body);
                        }
                    });
                } catch (final NetworkError error) {
                    ThreadUtils.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (errorListener != null) errorListener.onErrorResponse(error);
                        }
                    });
                }
            }
        });
    }

    private static String query(Map<String, String> params) throws NetworkError {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Pairs are joined with & in the map's iteration order, and keys and values are
                // url-encoded as UTF-8. A null value is sent empty, so {a=1 b, c=null} gives
                // a=1+b&c=.
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            throw new NetworkError(e);
        }
        return sb.toString();
    }

    private static String get(String url) throws NetworkError {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            // A non-2xx body comes from the error stream, which can be null; in that case the
            // error carries an empty body.
            InputStream in = code / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                in.close();
            }
            conn.disconnect();
            // Status 200 to 299 succeeds. Anything else, such as 304 or 404, becomes a
            // NetworkError carrying the body that was read.
            if (code / 100 != 2) {
                throw new NetworkError(code, out.toByteArray());
            }
            return out.toString("UTF-8");
        } catch (NetworkError e) {
            // Rethrown unchanged so that the status-bearing error is not rewrapped by the general
            // catch below.
            throw e;
        } catch (Exception e) {
            throw new NetworkError(e);
        }
    }
}
