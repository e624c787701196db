/*
 * Fetches recommendation cards over HTTP. fetch builds the URL from a shared server address,
 * connects with 10-second timeouts, and parses a 200 response body as JSON into RecommendResponse.
 * Any other status returns null, while network and parse errors propagate to the caller.
 */
package com.ralrobex.spaceplus.setting.recommend;

import com.google.gson.Gson;
import com.ralrobex.spaceplus.R;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendResponse;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the recommendation server: asks for the result page cards of one open type.
 */
public class RecommendApi {
    /** The server's address: the string setting recommend_base_url unless set otherwise. */
    private static String server;

    public static void setServer(String url) {
        // Makes the address end in exactly one slash, so "base" and "base/" both become "base/"
        // before the path is appended.
        server = url.endsWith("/") ? url : url + "/";
    }

    public RecommendResponse fetch(String type) throws Exception {
        if (server == null) {
            // Loads the default on first use only. A setServer call made earlier takes precedence.
            setServer(SpaceApplication.getContext().getString(R.string.recommend_base_url));
        }
        // The type is URL-encoded, so spaces or ampersands in it cannot break the query.
        URL url = new URL(server + "recommend/cards?type=" + URLEncoder.encode(type, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // A non-200 answer counts as no data, not as an error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                return new Gson().fromJson(reader, RecommendResponse.class);
            }
        } finally {
            connection.disconnect();
        }
    }
}
