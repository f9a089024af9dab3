/*
 * Each postJson call starts its own thread named DGHttpUtils, sends one POST and posts the outcome
 * to the main looper, so callbacks run on the main thread whichever thread called. Nothing is
 * queued, retried or cancelled; the overload without headers passes an empty map.
 */
package com.utils.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * JSON POST（http/https）：后台线程发请求，回调切回主线程。
 * 2xx → onSuccess(body)；其他状态码 → onFail(status, body)；IO 异常 → onFail(-1, message)。
 */
public class DGHttpUtils {

    public interface HttpCallback {
        void onSuccess(String body);
        void onFail(int code, String msg);
    }

    public static void postJson(String url, String json, HttpCallback cb) {
        postJson(url, json, Collections.<String, String>emptyMap(), cb);
    }

    public static void postJson(final String url, final String json, final Map<String, String> headers, final HttpCallback cb) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                // A connect over 10 s or a read over 15 s throws and is reported as onFail(-1,
                // message).
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                // Set before the extra headers, so a Content-Type in headers replaces it.
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                final int code = conn.getResponseCode();
                // The body comes from the error stream on non-2xx: a 404 gives onFail(404, body),
                // or an empty body when no error stream exists.
                final String body = read(code / 100 == 2 ? conn.getInputStream() : conn.getErrorStream());
                conn.disconnect();
                main.post(() -> {
                    if (code / 100 == 2) cb.onSuccess(body); else cb.onFail(code, body);
                });
            } catch (final Exception e) {
                // A null exception message reaches the callback as the text "null".
                main.post(() -> cb.onFail(-1, String.valueOf(e.getMessage())));
            }
        }, "DGHttpUtils").start();
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) return "";
        try (InputStream is = in) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Stops when read returns -1 at end of stream; the try block closes the stream.
            for (int n; (n = is.read(buf)) > 0; ) bos.write(buf, 0, n);
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
