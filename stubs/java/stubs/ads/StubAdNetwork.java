/*
 * Stand-in plumbing shared by the stand-ins of the outside ad networks (Google Mobile Ads,
 * Facebook Audience Network, MoPub): instead of the vendors' servers, a network asks the local ad
 * server stand-in (AdServerStub) for fill, at the base url in the system property
 * "stub.adnet.url" (e.g. http://127.0.0.1:port). No url, no connection: a network error.
 */
package stubs.ads;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class StubAdNetwork {
    public static final int FILLED = 0;
    public static final int NO_FILL = 1;
    public static final int NETWORK_ERROR = 2;

    public interface Callback {
        /** result FILLED with the ad's JSON, or NO_FILL / NETWORK_ERROR with null. */
        void onResult(int result, JSONObject ad);
    }

    /**
     * GET {base}/net/{network}?unit=...: 200 with a JSON object is a fill, 204 no fill. The
     * answer reaches the callback on the main thread, as the vendors' SDKs deliver theirs.
     */
    public static void fetch(final String network, final String unit, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = NETWORK_ERROR;
                JSONObject ad = null;
                String base = System.getProperty("stub.adnet.url");
                if (base != null) {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(base + "/net/" + network + "?unit="
                                + URLEncoder.encode(String.valueOf(unit), "UTF-8")).openConnection();
                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(5000);
                        int code = conn.getResponseCode();
                        if (code == 200) {
                            ad = new JSONObject(read(conn.getInputStream()));
                            result = FILLED;
                        } else {
                            result = NO_FILL;
                        }
                        conn.disconnect();
                    } catch (Exception e) {
                        result = NETWORK_ERROR;
                        ad = null;
                    }
                }
                final int r = result;
                final JSONObject a = ad;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(r, a);
                    }
                });
            }
        }, "stub-adnet").start();
    }

    public static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
