/*
 * Makes blocking HTTP calls and returns the response body decoded as UTF-8 text. get and post each
 * get a connection from open, which sets 15-second connect and read timeouts, and pass it to read.
 * read turns any status of 400 or above into an IOException and disconnects in its finally block
 * whether it returns or throws. post first builds a URL-encoded form body from the map and writes
 * it before reading. Nothing in this class calls the two listener interfaces; they are declared
 * here for callers.
 */
package com.zenbefen.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The HTTP client: a GET or a form POST that returns the body as text. It blocks, so callers run
 * it off the main thread (see DataRequestUtil).
 */
public class HGLNet {
    /**
     * Milliseconds; applied to both connecting and reading.
     */
    private static final int TIMEOUT = 15000;

    public interface SuccessResponseListener {
        void successResponse(String response);
    }

    public interface ErrorResponseListener {
        void errorResponse(String error);
    }

    public static String get(String url) throws IOException {
        return read(open(url));
    }

    public static String post(String url, Map<String, Object> params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            // Entries are joined with '&' in the map's iteration order, and String.valueOf sends a
            // null value as the text "null"; a null map sends an empty body.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        HttpURLConnection connection = open(url);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // Closing the stream ends the request body before read asks for the status code.
        OutputStream out = connection.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        return read(connection);
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try {
            int code = connection.getResponseCode();
            // Only the code is reported for an error status; its body is not read.
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, so the loop stops on any result not above zero.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
