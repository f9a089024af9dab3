// Stand-in for the game's account server that DGAccount talks to (a game's own server is not
// rebuilt here): POST <url>/api/auth/<gameId>/register | login-account | logout, JSON answers
// {"code":0,"msg","data":{"userId","token","profile":{"nickname","avatar"}}}. Keeps users and
// tokens in memory; listens on the loopback address on a free port.
package com.dg.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AccountServer {

    private final HttpServer mServer;
    /** gameId + "/" + username -> {password, userId} */
    private final Map<String, String[]> mUsers = new HashMap<>();
    /** token -> userId */
    private final Map<String, String> mTokens = new HashMap<>();

    private AccountServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/api/auth/", this::handle);
        mServer.start();
    }

    /** Starts a server on a free loopback port. */
    public static AccountServer start() throws IOException {
        return new AccountServer();
    }

    /** The serverurl to give DGAccount (LD_PLATFORM_CONF account node or DGSDK.configAccount). */
    public String url() {
        InetSocketAddress a = mServer.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Whether a token is signed in (login/register issue one, logout drops it). */
    public synchronized boolean hasToken(String token) {
        return mTokens.containsKey(token);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        JSONObject out;
        try {
            // path: /api/auth/<gameId>/<action>
            String[] parts = ex.getRequestURI().getPath().split("/");
            String gameId = parts.length == 5 ? parts[3] : "";
            String action = parts.length == 5 ? parts[4] : "";
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject req = new JSONObject(text.isEmpty() ? "{}" : text);
            String username = req.optString("username", "");
            String key = gameId + "/" + username;
            String[] user = mUsers.get(key);
            if ("register".equals(action)) {
                if (user != null) {
                    out = reply(1002, "用户名已被占用");
                } else {
                    user = new String[]{req.optString("password"), "u" + (mUsers.size() + 1)};
                    mUsers.put(key, user);
                    out = session(user[1], username);
                }
            } else if ("login-account".equals(action)) {
                if (user == null || !user[0].equals(req.optString("password", ""))) {
                    out = reply(1003, "用户名或密码错误");
                } else {
                    out = session(user[1], username);
                }
            } else if ("logout".equals(action)) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
                out = mTokens.remove(token) != null ? reply(0, "ok") : reply(1004, "未登录");
            } else {
                out = reply(1000, "未知接口");
            }
        } catch (Exception e) {
            out = reply(1000, "请求格式错误");
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Issues a token for the user and answers with the session. */
    private JSONObject session(String userId, String nickname) throws Exception {
        String token = UUID.randomUUID().toString();
        mTokens.put(token, userId);
        JSONObject profile = new JSONObject().put("nickname", nickname).put("avatar", "");
        JSONObject data = new JSONObject().put("userId", userId).put("token", token).put("profile", profile);
        return reply(0, "ok").put("data", data);
    }

    private static JSONObject reply(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
