/*
 * Performs a blocking HTTP GET and returns the response body as a string, turning every failure
 * into null so that callers need only a null check. Connecting and reading each time out after ten
 * seconds.
 */
package com.renvabex.policynote;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP helper, to be called off the main thread.
 */
public class HttpUtils {
    private static final int TIMEOUT_MS = 10000;

    /**
     * Returns the body of a GET on url, or null when the request fails or answers other than 200.
     */
    public static String get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // Any other status, even another 2xx such as 204, yields null without reading a body,
            // and the finally block still disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // The bytes are decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.w("HttpUtils", "GET " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
