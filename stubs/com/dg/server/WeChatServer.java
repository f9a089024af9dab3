// Stand-in for WeChat's OAuth/userinfo HTTP API at https://api.weixin.qq.com (the service is not
// rebuilt and no network is reached): install() sets, once per JVM, a URL handler for https that
// answers that host in process; other hosts go on to the JDK's own handler. It answers
// /sns/oauth2/access_token (a one-time code from issueCode -> access_token, refresh_token, openid,
// unionid), /sns/auth (token check), /sns/oauth2/refresh_token, /sns/userinfo and the avatar image
// that userinfo names. openid and unionid are made from the app id; tokens are kept in memory.
package com.dg.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

public final class WeChatServer {

    private static final String HOST = "api.weixin.qq.com";
    /** code -> app id */
    private static final Map<String, String> sCodes = new HashMap<>();
    /** access or refresh token -> {app id, openid} */
    private static final Map<String, String[]> sTokens = new HashMap<>();
    private static final Map<String, String[]> sRefresh = new HashMap<>();
    private static boolean sInstalled;

    /** Answers the host's https URLs in this JVM from now on. */
    public static synchronized void install() {
        if (sInstalled) {
            return;
        }
        sInstalled = true;
        try {
            final URL jdk = new URL("https://" + HOST + "/");
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return HOST.equals(u.getHost()) ? new Conn(u) : new URL(jdk, u.toExternalForm()).openConnection();
                }
            });
        } catch (IOException | Error e) {
            // the factory of an earlier install in this JVM (another class loader) stays
        }
    }

    /** A one-time sign-in code for the app, as the WeChat app hands out. */
    public static synchronized String issueCode(String appId) {
        String code = UUID.randomUUID().toString().replace("-", "");
        sCodes.put(code, appId);
        return code;
    }

    private static synchronized byte[] answer(String path, Map<String, String> q) throws Exception {
        String[] user;
        switch (path) {
            case "/sns/oauth2/access_token": {
                String appId = sCodes.remove(String.valueOf(q.get("code")));
                if (appId == null || !appId.equals(q.get("appid"))) return error(40029, "invalid code");
                // In this stub any non-empty secret passes, while WeChat checks it against the app
                // id. Codes are single-use here as on WeChat, but they never expire.
                if (q.get("secret") == null || q.get("secret").isEmpty()) return error(40001, "invalid appsecret");
                return tokens(appId);
            }
            case "/sns/oauth2/refresh_token":
                user = sRefresh.get(q.get("refresh_token"));
                if (user == null || !user[0].equals(q.get("appid"))) return error(40030, "invalid refresh_token");
                return tokens(user[0]);
            case "/sns/auth":
                user = sTokens.get(q.get("access_token"));
                if (user == null || !user[1].equals(q.get("openid"))) return error(40001, "invalid access_token");
                return error(0, "ok");
            case "/sns/userinfo":
                user = sTokens.get(q.get("access_token"));
                if (user == null || !user[1].equals(q.get("openid"))) return error(40001, "invalid access_token");
                return json(new JSONObject().put("openid", user[1]).put("unionid", id("unionid", user[0]))
                        .put("nickname", "WeChat user " + user[1].substring(0, 6))
                        .put("headimgurl", "https://" + HOST + "/headimg/" + user[1]));
            default:
                if (!path.startsWith("/headimg/")) return null;
                BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
                img.setRGB(0, 0, path.hashCode());
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                return png.toByteArray();
        }
    }

    private static byte[] tokens(String appId) throws JSONException {
        // In this stub openid and unionid come from the app id alone, so every code for one app
        // signs in the same user. WeChat gives each user their own ids.
        String openId = id("openid", appId);
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        sTokens.put(access, new String[] {appId, openId});
        sRefresh.put(refresh, new String[] {appId, openId});
        // expires_in says 7200 seconds, but no token kept here ever expires or is removed. Access
        // and refresh tokens stay valid for the life of the JVM.
        return json(new JSONObject().put("access_token", access).put("expires_in", 7200)
                .put("refresh_token", refresh).put("openid", openId).put("scope", "snsapi_userinfo")
                .put("unionid", id("unionid", appId)));
    }

    private static String id(String kind, String appId) {
        return "o" + UUID.nameUUIDFromBytes((kind + "|" + appId).getBytes()).toString().replace("-", "");
    }

    private static byte[] error(int code, String msg) throws JSONException {
        return json(new JSONObject().put("errcode", code).put("errmsg", msg));
    }

    private static byte[] json(JSONObject o) {
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static final class Conn extends HttpsURLConnection {
        private byte[] mBody;

        Conn(URL url) {
            super(url);
        }

        @Override
        public void connect() throws IOException {
            if (connected) return;
            Map<String, String> q = new HashMap<>();
            for (String kv : url.getQuery() == null ? new String[0] : url.getQuery().split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
            try {
                mBody = answer(url.getPath(), q);
            } catch (Exception e) {
                throw new IOException(e);
            }
            connected = true;
        }

        @Override
        public int getResponseCode() throws IOException {
            connect();
            return mBody != null ? 200 : 404;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            if (mBody == null) throw new java.io.FileNotFoundException(url.toString());
            return new ByteArrayInputStream(mBody);
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }

        @Override
        public String getCipherSuite() {
            return null;
        }

        @Override
        public Certificate[] getLocalCertificates() {
            return null;
        }

        @Override
        public Certificate[] getServerCertificates() {
            return null;
        }
    }
}
