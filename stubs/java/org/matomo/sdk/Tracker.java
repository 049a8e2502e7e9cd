// Replacement for the Matomo Android SDK (org.matomo.sdk), which is not served. Each hit goes out at
// once as a Matomo HTTP tracking API GET request (idsite, rec, url, ...) on one background thread.
package org.matomo.sdk;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Tracker {
    private final String apiUrl, baseUrl;
    private final int siteId;
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "matomo-sender");
        t.setDaemon(true);
        return t;
    });

    Tracker(String apiUrl, int siteId, String packageName) {
        this.apiUrl = apiUrl;
        this.siteId = siteId;
        this.baseUrl = "https://" + packageName;
    }

    /** Sends one hit; a relative url (or none) is taken against the app's base url. */
    public void track(Map<String, String> params) {
        String url = params.get("url");
        if (url == null || !url.contains("://")) {
            url = baseUrl + (url == null ? "/" : url.startsWith("/") ? url : "/" + url);
        }
        StringBuilder q = new StringBuilder("idsite=" + siteId + "&rec=1&apiv=1&url=" + enc(url));
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null && !e.getKey().equals("url")) {
                q.append('&').append(e.getKey()).append('=').append(enc(e.getValue()));
            }
        }
        String target = apiUrl + (apiUrl.contains("?") ? "&" : "?") + q;
        // Each hit is sent at once and, if the request fails, only logged and dropped, unlike the
        // Matomo SDK, which queues hits and dispatches them in batches later.
        sender.execute(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(5000);
                Log.d("Matomo", "hit " + c.getResponseCode() + " " + target);
                c.disconnect();
            } catch (Exception ex) {
                Log.w("Matomo", "hit failed: " + target, ex);
            }
        });
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
