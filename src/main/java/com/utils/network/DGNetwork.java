/*
 * Runs HTTP GET requests on a shared thread pool and hands each result back to the caller as a
 * Message on an Android Handler. It also offers two synchronous connectivity checks. sendWxAPI
 * queues an HttpGetTask that reads the body as UTF-8 text, and getImage queues an ImageTask that
 * reads raw bytes. For a non-null handler each task sends one Message whose what is the caller's
 * messageType. On success it carries "result" text or "imgdata" bytes; on failure, sendFailure
 * sends an empty "result" plus an "error" reason.
 */
package com.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

/**
 * 网络工具类
 */
public class DGNetwork {

    private static final String TAG = "DGNetwork";

    /**
     * Both timeouts are milliseconds and apply separately to establishing the connection and to
     * each blocking read, not to the whole request.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 15000;
    private static final String CHARSET = "UTF-8";

    /**
     * Cached pool: each request takes an idle or new thread, so requests run concurrently and
     * their replies may reach the Handler in any order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Values callers may pass as messageType; the tasks only copy it into Message.what, so one
     * Handler can tell replies apart.
     */
    public static final int GET_TOKEN = 1;
    public static final int CHECK_TOKEN = 2;
    public static final int REFRESH_TOKEN = 3;
    public static final int GET_INFO = 4;
    public static final int GET_IMG = 5;

    /**
     * Returns at once; the outcome arrives later as a Message on the handler's thread, never as a
     * return value.
     */
    public static void sendWxAPI(Handler handler, String url, int messageType) {
        executor.execute(new HttpGetTask(handler, url, messageType));
    }

    public static void getImage(Handler handler, String url, int messageType) {
        executor.execute(new ImageTask(handler, url, messageType));
    }

    public static class HttpGetTask implements Runnable {
        private final Handler handler;
        private final String url;
        private final int messageType;

        public HttpGetTask(Handler handler, String url, int messageType) {
            this.handler = handler;
            this.url = url;
            this.messageType = messageType;
        }

        @Override
        public void run() {
            HttpsURLConnection connection = null;
            InputStream in = null;
            BufferedReader reader = null;
            try {
                // The cast needs an https URL; any other scheme throws here and the catch below
                // reports it as a failure message.
                connection = (HttpsURLConnection) new URL(url).openConnection();
                connection.setAllowUserInteraction(false);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.connect();
                int responseCode = connection.getResponseCode();
                // Only 200 counts as success, so a 204 or 206, for example, is reported as "http
                // code 204".
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    Log.w(TAG, "GET " + stripQuery(url) + " responseCode: " + responseCode);
                    sendFailure(handler, messageType, "http code " + responseCode);
                    return;
                }
                in = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(in, CHARSET));
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine drops line terminators and each line gets "\n" back, so CRLF bodies
                // come out with LF only, a non-empty body always ends in "\n", and an empty body
                // gives "".
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                String result = sb.toString();
                // 响应中可能含有令牌，只记录长度
                Log.i(TAG, "GET " + stripQuery(url) + " -> " + result.length() + " chars");
                Message message = Message.obtain();
                message.what = messageType;
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                message.setData(bundle);
                handler.sendMessage(message);
            } catch (Exception e) {
                Log.e(TAG, "GET " + stripQuery(url) + " error: " + e.getMessage());
                sendFailure(handler, messageType, e.getMessage());
            } finally {
                // Closing the reader also closes the stream under it, and the repeat close is
                // harmless; disconnect runs even after the early return or an exception.
                closeQuietly(reader);
                closeQuietly(in);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * 去掉 url 的查询参数，避免日志中出现密钥或令牌
     */
    private static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    /**
     * Failure replies keep an empty "result", so a receiver must check for "error" to tell a
     * failure from an empty success body; with a null handler nothing is sent.
     */
    private static void sendFailure(Handler handler, int messageType, String reason) {
        if (handler == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = messageType;
        Bundle bundle = new Bundle();
        bundle.putString("result", "");
        bundle.putString("error", reason != null ? reason : "unknown");
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public static class ImageTask implements Runnable {
        private final Handler handler;
        private final String url;
        private final int messageType;

        public ImageTask(Handler handler, String url, int messageType) {
            this.handler = handler;
            this.url = url;
            this.messageType = messageType;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            InputStream in = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                int responseCode = connection.getResponseCode();
                // getResponseCode connects implicitly; only codes from 300 up fail, so every 2xx
                // is read as image bytes.
                if (responseCode >= 300) {
                    Log.w(TAG, "getImage " + url + " responseCode: " + responseCode);
                    sendFailure(handler, messageType, "http code " + responseCode);
                    return;
                }
                in = connection.getInputStream();
                byte[] data = readStream(in);
                Message message = Message.obtain();
                message.what = messageType;
                Bundle bundle = new Bundle();
                // Success sets only "imgdata"; a failure sends "result" and "error" instead, so
                // getByteArray("imgdata") returns null then.
                bundle.putByteArray("imgdata", data);
                message.setData(bundle);
                handler.sendMessage(message);
            } catch (Exception e) {
                Log.e(TAG, "getImage " + url + " error: " + e.getMessage());
                sendFailure(handler, messageType, e.getMessage());
            } finally {
                closeQuietly(in);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, so the result is exactly the bytes read
     * and an empty stream gives a zero-length array; the caller still closes inStream.
     */
    private static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outStream = null;
        try {
            outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            return outStream.toByteArray();
        } finally {
            closeQuietly(outStream);
        }
    }

    /**
     * Swallows IOException so cleanup in finally blocks never replaces the outcome already
     * reported.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * True only when an active network exists and reports connected; a null context or missing
     * service gives false rather than an exception.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Same checks as isNetworkAvailable, plus the active network must be Wi-Fi, so a connected
     * mobile network returns false.
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }
}
