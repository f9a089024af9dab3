/*
 * Account login and registration against a self-hosted auth server, with the session kept on the
 * device. A single lazily created instance holds the server config and the current userId/token.
 * init must run first, because checkReady rejects login and register until serverUrl and gameId
 * are set. Requests go to serverUrl/api/auth/{gameId}/... through DGHttpUtils, and
 * AuthHttpCallback sends each reply to handleAuthResponse. Success saves the session, updates
 * DGPlatform and notifies the game; every failure goes through fail. logout sends a best-effort
 * server call and then always clears the local session.
 */
package com.sdk.platform.account;

import com.sdk.DGLog;
import com.sdk.DGPlatform;
import com.utils.device.DGDeviceInfo;
import com.utils.network.DGHttpUtils;
import com.utils.storage.DGKeychain;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * DG 自建账号登录接入。
 *
 * 需配置 serverUrl + gameId；接口路径为 serverUrl/api/auth/{gameId}/...。
 *
 * 行为约定：
 *  1. 登录/注册成功后把 userId/token 存到 DGKeychain。
 *  2. init 时回读存的 userId/token，让游戏启动期就能取到上次会话，
 *     不必等用户重新登录。
 */
public class DGAccount {

    /**
     * PLATFORM serves as the Keychain key prefix ("account_userId", "account_token"), the platform
     * tag passed to setUserInfo, and the prefix of onLoginError messages.
     */
    public static final String PLATFORM  = "account";
    public static final String KEY_USER_ID = PLATFORM + "_userId";
    public static final String KEY_TOKEN   = PLATFORM + "_token";

    private static final String TAG = "[ldyy account]";
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed object.
     */
    private static volatile DGAccount s_Instance;

    /**
     * Fields start as empty strings rather than null, so the getters and the isEmpty checks never
     * meet null; a rejected init leaves them empty and isConfigured false.
     */
    private String m_ServerUrl = "";
    private String m_GameId    = "";
    private String m_Token     = "";
    private String m_UserId    = "";

    // ==================== 单例 ====================

    public static DGAccount getInstance() {
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // threads that both saw null from each creating one.
        if (s_Instance == null) {
            synchronized (DGAccount.class) {
                if (s_Instance == null) {
                    s_Instance = new DGAccount();
                }
            }
        }
        return s_Instance;
    }

    // ==================== 配置 ====================

    /**
     * 缺少 serverUrl/gameId 视为未配置，只记录错误，不抛异常。
     */
    public synchronized void init(String serverUrl, String gameId) {
        // Invalid input returns before any field is touched, so config from an earlier valid init
        // stays in effect.
        if (serverUrl == null || serverUrl.isEmpty() || gameId == null || gameId.isEmpty()) {
            DGLog.e(TAG, "init: serverUrl/gameId 为空，账号登录不可用");
            return;
        }
        // Strips every trailing slash, e.g. "host//" becomes "host", so buildUrl never produces
        // "//api".
        m_ServerUrl = serverUrl.replaceAll("/+$", "");
        m_GameId    = gameId;
        // Overwrites the in-memory token/userId with the stored values, which lets the game see
        // the previous session before any new login.
        restoreSession();
        DGLog.d(TAG, "init: serverUrl=" + m_ServerUrl + ", gameId=" + m_GameId
                + ", session=" + (m_Token.isEmpty() ? "无" : "已恢复 userId=" + m_UserId));
    }

    /**
     * Gates checkReady and the server call in logout; it becomes true only after an init with
     * non-empty arguments.
     */
    public boolean isConfigured() {
        return m_ServerUrl != null && !m_ServerUrl.isEmpty()
            && m_GameId != null && !m_GameId.isEmpty();
    }

    // ==================== Getters ====================

    /** 当前会话的 userId（未登录返回空串）。 */
    public static String getUserId()    { return s_Instance == null ? "" : s_Instance.m_UserId; }
    /** 当前会话的原始 token（不含 Bearer 前缀，未登录返回空串）。 */
    public static String getToken()     { return s_Instance == null ? "" : s_Instance.m_Token; }
    /**
     * Like the other static getters, returns "" before any instance exists instead of creating
     * one.
     */
    public static String getServerUrl() { return s_Instance == null ? "" : s_Instance.m_ServerUrl; }
    public static String getGameId()    { return s_Instance == null ? "" : s_Instance.m_GameId; }

    // ==================== 登录 / 注册 ====================

    /** 登录结果回调。 */
    public interface AccountCallback {
        /**
         * nickname is "" when the response has no profile object.
         */
        void onSuccess(String userId, String nickname);
        /**
         * code is the server's code, an HTTP status from the transport, or -1 for local failures.
         */
        void onFail(int code, String msg);
    }

    /**
     * 账号登录（username + password）。
     *
     * 成功后会：
     *  - 把 userId/token 写到 DGKeychain。
     *  - 调 DGPlatform.setUserInfo(...) 同步 SDK 内部用户信息。
     *  - 通过 DGPlatform.callSdkExternalInterface("onLoginSuccess", "") 通知游戏。
     */
    public void login(String username, String password, final AccountCallback cb) {
        // checkReady has already called fail, so the callback gets -1 and the game gets
        // onLoginError.
        if (!checkReady(cb, "login")) return;
        try {
            JSONObject body = new JSONObject();
            body.put("username", username);
            body.put("password", password);
            // deviceId is sent only when the device reports a non-empty value.
            putDeviceId(body);
            DGLog.d(TAG, "login: username=" + username);
            DGHttpUtils.postJson(buildUrl("/login-account"), body.toString(),
                new AuthHttpCallback(cb, "login"));
        } catch (Exception e) {
            DGLog.e(TAG, "login 异常: " + e.getMessage());
            // Covers failures while building the JSON body; these are reported with code -1.
            fail(cb, -1, "请求构建失败: " + e.getMessage());
        }
    }

    /**
     * 注册（username + password）。
     * 注册即登录：成功后行为与 {@link #login} 一致。
     */
    public void register(String username, String password, final AccountCallback cb) {
        if (!checkReady(cb, "register")) return;
        try {
            JSONObject body = new JSONObject();
            body.put("username", username);
            body.put("password", password);
            putDeviceId(body);
            DGLog.d(TAG, "register: username=" + username);
            // Uses the same callback class as login, so the reply is handled identically and only
            // the log scene differs.
            DGHttpUtils.postJson(buildUrl("/register"), body.toString(),
                new AuthHttpCallback(cb, "register"));
        } catch (Exception e) {
            DGLog.e(TAG, "register 异常: " + e.getMessage());
            fail(cb, -1, "请求构建失败: " + e.getMessage());
        }
    }

    /**
     * 退出登录：有会话时通知服务器登出，然后无条件清理本地会话。
     * 服务器请求失败仍会清本地，保证客户端一定回到未登录态。
     */
    public void logout() {
        // The token is captured before clearLocalSession at the end empties m_Token.
        final String token = m_Token;
        // With no config or no token, no request is made and only the local clear runs.
        if (isConfigured() && token != null && !token.isEmpty()) {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", "Bearer " + token);
            DGHttpUtils.postJson(buildUrl("/logout"), "{}", headers, new DGHttpUtils.HttpCallback() {
                @Override
                public void onFail(int code, String msg) {
                    // 不阻塞本地清理，只记录供排查。
                    DGLog.w(TAG, "logout: 服务器登出失败 code=" + code + " msg=" + msg + "（本地会话仍会清理）");
                }

                @Override
                public void onSuccess(String body) {
                    DGLog.d(TAG, "logout: 服务器登出成功");
                }
            });
        }
        // Runs right after the request is issued, without waiting for its result.
        clearLocalSession();
    }

    /**
     * 丢弃本地会话（清 Keychain + 内存字段），不经过网络。
     * 用于 logout 收尾。
     */
    public static void clearLocalSession() {
        // Static, so it works even when getInstance was never called; it removes the PLATFORM
        // entry as well as both session keys.
        DGKeychain.remove(PLATFORM);
        DGKeychain.removeKey(KEY_TOKEN);
        DGKeychain.removeKey(KEY_USER_ID);
        if (s_Instance != null) {
            s_Instance.m_Token  = "";
            s_Instance.m_UserId = "";
        }
        DGLog.d(TAG, "clearLocalSession: 本地会话已清理");
    }

    // ==================== 内部辅助 ====================

    private String buildUrl(String path) {
        // E.g. serverUrl "host", gameId "g1", path "/register" gives "host/api/auth/g1/register".
        return m_ServerUrl + "/api/auth/" + m_GameId + path;
    }

    private boolean checkReady(AccountCallback cb, String scene) {
        if (!isConfigured()) {
            DGLog.e(TAG, scene + ": 账号服务未配置（检查 LD_PLATFORM_CONF account 节点或 configAccount）");
            fail(cb, -1, "账号服务未配置");
            return false;
        }
        return true;
    }

    private static void putDeviceId(JSONObject body) throws Exception {
        String deviceId = DGDeviceInfo.getDeviceId();
        if (deviceId != null && !deviceId.isEmpty()) {
            body.put("deviceId", deviceId);
        }
    }

    /**
     * The game is broadcast to before the callback runs, so the event fires even when cb is null;
     * e.g. the message "account: 账号服务未配置".
     */
    private void fail(AccountCallback cb, int code, String msg) {
        // 失败也广播给游戏侧。
        DGPlatform.callSdkExternalInterface("onLoginError", PLATFORM + ": " + msg);
        if (cb != null) {
            cb.onFail(code, msg);
        }
    }

    /**
     * 把 HTTP 失败转成玩家能看懂的中文：
     * - 429 提示稍后再试；
     * - -1 提示网络连接失败；
     * - 其他服务端错误统一兜底。
     */
    private static String friendlyHttpError(int statusCode, String rawMsg) {
        if (statusCode == 429) return "操作过于频繁，请 1 分钟后再试";
        if (statusCode == -1)  return "网络连接失败，请检查网络";
        // E.g. status 500 gives "服务器错误(500)".
        return "服务器错误(" + statusCode + ")";
    }

    private void saveSession(String userId, String token) {
        // A null userId or token is stored as "" so that the Keychain and the getters never hold
        // null.
        m_UserId = userId == null ? "" : userId;
        m_Token  = token  == null ? "" : token;
        DGKeychain.putString(KEY_USER_ID, m_UserId);
        DGKeychain.putString(KEY_TOKEN,  m_Token);
    }

    private void restoreSession() {
        m_Token  = DGKeychain.getString(KEY_TOKEN,  "");
        m_UserId = DGKeychain.getString(KEY_USER_ID, "");
    }

    private static String pickMsg(JSONObject resp) {
        // 兼容 msg / message 两种字段名。
        return resp.has("msg") ? resp.optString("msg", "") : resp.optString("message", "");
    }

    private void handleAuthResponse(String body, AccountCallback cb, String scene) {
        try {
            JSONObject resp = new JSONObject(body);
            // A missing code counts as -1, so only an explicit 0 is treated as success.
            int code = resp.optInt("code", -1);
            String msg = pickMsg(resp);
            if (code != 0) {
                DGLog.e(TAG, scene + " 失败: code=" + code + " msg=" + msg);
                // An empty message falls back to the code, e.g. 1001 gives "服务器错误(1001)".
                fail(cb, code, msg.isEmpty() ? ("服务器错误(" + code + ")") : msg);
                return;
            }
            JSONObject data = resp.optJSONObject("data");
            if (data == null) {
                // Here onFail receives code 0, because the server reported success but sent no
                // payload.
                fail(cb, code, "响应缺少 data 字段");
                return;
            }
            // Missing fields become "" and are saved as they are; they are not checked for
            // emptiness.
            String userId = data.optString("userId", "");
            String token  = data.optString("token", "");
            JSONObject profile = data.optJSONObject("profile");
            String nickname = profile != null ? profile.optString("nickname", "") : "";
            String avatar   = profile != null ? profile.optString("avatar", "")   : "";

            // The session is saved before setUserInfo and onLoginSuccess, so getUserId/getToken
            // already return the new values while the game handles the event.
            saveSession(userId, token);
            DGPlatform.setUserInfo(userId, "", avatar, nickname, PLATFORM);
            DGPlatform.callSdkExternalInterface("onLoginSuccess", "");
            DGLog.d(TAG, scene + " 成功: userId=" + userId + ", nickname=" + nickname
                    + ", isNewUser=" + data.optBoolean("isNewUser", false));
            if (cb != null) cb.onSuccess(userId, nickname);
        } catch (Exception e) {
            // A body that is not valid JSON ends here and is reported as -1.
            DGLog.e(TAG, scene + " 响应解析失败: " + e.getMessage());
            fail(cb, -1, "登录数据解析失败");
        }
    }

    /**
     * HTTP 回调转发到 handleAuthResponse；login/register 共用，
     * scene 字段透传到日志。
     */
    public class AuthHttpCallback implements DGHttpUtils.HttpCallback {
        /**
         * May be null; fail and handleAuthResponse both check for that before calling it.
         */
        private final AccountCallback mCb;
        private final String mScene;

        public AuthHttpCallback(AccountCallback cb, String scene) {
            mCb    = cb;
            mScene = scene;
        }

        @Override
        public void onSuccess(String body) {
            handleAuthResponse(body, mCb, mScene);
        }

        @Override
        public void onFail(int statusCode, String msg) {
            // Only the friendly text reaches the game and the callback; the raw message goes to
            // the log alone.
            String friendly = friendlyHttpError(statusCode, msg);
            DGLog.e(TAG, mScene + " http fail: code=" + statusCode + " msg=" + msg);
            fail(mCb, statusCode, friendly);
        }
    }
}
