/*
 * Drives the WeChat login. login sends an authorization request through the shared API,
 * BaseWXEntryActivity feeds the result back into the onAuth methods, and the authorization code is
 * exchanged for a token over HTTP. DGWeChatLoginHandler receives each HTTP response, writes the
 * access token, openId, unionId and refresh token back into this singleton's session fields, and
 * reports success itself. getUserInfo reuses those session fields for later profile requests.
 * Failures seen here go to the host as an onLoginError external call, mostly with a toast.
 * onAuthCodeReceived needs the handler that login or initSdk creates, so one of them must run
 * first.
 */
package com.sdk.platform.wechat;

import android.app.Activity;

import com.sdk.DGLog;
import com.sdk.DGPlatform;
import com.sdk.DGSdk;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.utils.network.DGNetwork;
import com.utils.view.DGToast;

import java.net.URLEncoder;

/**
 * <pre>
 * 微信登录
 *
 * 登录流程：
 * 1. 调用 {@link #login()} 发起微信授权（SendAuth.Req）
 * 2. 微信回调 → {@code BaseWXEntryActivity.onResp} 接收 code
 * 3. SDK 内部调用 {@link #onAuthCodeReceived(String)} 换取 AccessToken
 * 4. SDK 内部校验 Token 后获取用户信息
 * 5. 成功后回调 onLoginSuccess，失败回调 onLoginError
 *
 * 注意：业务方无需手动调用 {@link #onAuthCodeReceived(String)}、{@link #onAuthCancel()} 或 {@link #onAuthError(int, String)}，
 * 上述方法由 {@code BaseWXEntryActivity.onResp} 内部自动调用。
 * </pre>
 */
public class DGWeChatLogin {
    private static final String TAG = "[ldyy wechat]";

    /**
     * buildCodeRequestUrl swaps the placeholders APPID, SECRET and CODE for URL-encoded values
     * using String.replace.
     */
    private static final String GetCodeRequest = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    /**
     * buildGetUserInfoUrl fills ACCESS_TOKEN and OPENID the same way.
     */
    private static final String GetUserInfo    = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";

    private static DGWeChatLogin s_Instance;
    /**
     * Main-looper handler that receives the token and profile responses. It is null until initSdk
     * or login builds it, and onAuthCodeReceived reports an error without it.
     */
    private DGWeChatLoginHandler handler;

    /** 登录 session 中的 accessToken / openId / unionId / refreshToken，由 Handler 内部写入 */
    private String sessionAccessToken;
    private String sessionOpenId;
    private String sessionUnionId;
    private String sessionRefreshToken;

    public static DGWeChatLogin getInstance() {
        // 第一次检查，避免不必要的同步
        if (s_Instance == null) {
            // 第二次同步检查，防止多线程创建多次
            synchronized (DGWeChatLogin.class) {
                if (s_Instance == null) {
                    s_Instance = new DGWeChatLogin();
                }
            }
        }
        return s_Instance;
    }

    /**
     * 初始化 SDK，由 DGWeChat.init 在注册成功后调用。
     * 构建 DGWeChatLoginHandler，供后续网络回调流程使用。
     */
    public synchronized void initSdk() {
        // With no live activity the handler is left as it was, possibly null; login covers this by
        // constructing one directly.
        Activity activity = DGSdk.getInstance().getView();
        if (activity == null || activity.isFinishing()) {
            DGLog.e(TAG, "initSdk: activity is null or finishing");
            return;
        }
        // Each successful call replaces any earlier handler instance.
        handler = new DGWeChatLoginHandler();
        DGLog.d(TAG, "initSdk: handler created");
    }

    /**
     * 发起微信登录授权。
     * SDK 内部会调用 SendAuth.Req 唤起微信，授权结果通过 {@code BaseWXEntryActivity.onResp} 回调。
     * 无需业务方手动处理 code，登录完成后会自动回调 onLoginSuccess。
     *
     * 失败处理：
     * - Activity 不可用 → toast + onLoginError。
     * - API 未初始化（ensureApi() 取不到 api）→ toast + onLoginError。
     * - 未安装微信 → toast + onLoginError。
     * - sendReq 返回 false → onLoginError。
     */
    public synchronized void login() {
        Activity activity = DGSdk.getInstance().getView();
        if (activity == null) {
            DGToast.showToast("登录失败：Activity 不可用");
            DGPlatform.callSdkExternalInterface(
                    "onLoginError",
                    "wechat: activity unavailable");
            return;
        }
        // After these two checks the handler is never null. initSdk skips creation when the
        // activity is finishing, and the handler needs only the main looper, not an activity.
        if (handler == null) {
            DGLog.w(TAG, "login: handler is null, call initSdk() first");
            initSdk();
        }
        if (handler == null) {
            handler = new DGWeChatLoginHandler();
        }

        // 经由 DGWeChat.ensureApi 取 api：
        //   - 优先复用 init() 已注册好的实例
        //   - 否则按需用 LD_PLATFORM_CONF wx 配置创建 + registerApp
        //   - 仍为空 → 返回 null，统一走 toast+onLoginError
        IWXAPI api = DGWeChat.getInstance().ensureApi(activity);
        if (api == null) {
            DGLog.e(TAG, "login: IWXAPI 不可用，微信 SDK 未初始化（检查 LD_PLATFORM_CONF wx 节点或 initPlatform 是否已调用）");
            DGToast.showToast("登录失败：微信 SDK 未初始化");
            DGPlatform.callSdkExternalInterface(
                    "onLoginError",
                    "wechat: api not initialized");
            return;
        }

        // Checked before sendReq so that a missing WeChat app is reported with its own message
        // rather than as a failed send.
        if (!api.isWXAppInstalled()) {
            DGToast.showToast("微信没有安装呢");
            DGPlatform.callSdkExternalInterface(
                    "onLoginError",
                    "wechat: app not installed");
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope requests a token usable for the profile call. state is the
        // same fixed value on every request.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk";
        boolean sent = api.sendReq(req);
        DGLog.d(TAG, "login: sendReq result=" + sent);
        // A true result only means the request was handed to WeChat; the outcome arrives later
        // through BaseWXEntryActivity.onResp.
        if (!sent) {
            // sendReq 返回 false 时同步触发 onLoginError，让脚本能及时收到错误
            DGPlatform.callSdkExternalInterface(
                    "onLoginError",
                    "wechat: sendReq failed");
        }
    }

    /**
     * 使用当前 session 获取用户信息
     */
    public synchronized void getUserInfo() {
        // The session token is set only by the handler after a token exchange, so before login or
        // after clearSession this path reports "not logged in" as a login error.
        if (sessionAccessToken == null || sessionAccessToken.isEmpty()) {
            DGLog.w(TAG, "getUserInfo: not logged in");
            DGToast.showToast("请先登录微信");
            DGPlatform.callSdkExternalInterface(
                    "onLoginError",
                    "wechat: not logged in");
            return;
        }
        if (handler == null) {
            DGLog.w(TAG, "getUserInfo: handler is null, call initSdk() first");
            initSdk();
        }
        // A null openId becomes an empty parameter through urlEncodeUTF8. The response is routed
        // to the handler's GET_INFO branch, which reports login success again.
        String url = buildGetUserInfoUrl(sessionAccessToken, sessionOpenId);
        // 4：获取用户信息
        DGNetwork.sendWxAPI(handler, url, DGNetwork.GET_INFO);
        DGLog.d(TAG, "getUserInfo: fetching user info for openId=" + sessionOpenId);
    }

    /**
     * 获取当前登录 session 中的 accessToken
     */
    public String getSessionAccessToken() {
        return sessionAccessToken;
    }

    /**
     * 获取当前登录 session 中的 openId
     */
    public String getSessionOpenId() {
        return sessionOpenId;
    }

    /**
     * 获取当前登录 session 中的 unionId
     */
    public String getSessionUnionId() {
        return sessionUnionId;
    }

    /**
     * 获取当前登录 session 中的 refreshToken
     */
    public String getSessionRefreshToken() {
        return sessionRefreshToken;
    }

    /**
     * 清除当前登录 session 中的 accessToken / openId / unionId / refreshToken
     */
    public void clearSession() {
        // Leaves the handler and the cached API untouched; getUserInfo then fails until a new
        // login stores a token.
        sessionAccessToken = null;
        sessionOpenId      = null;
        sessionUnionId     = null;
        sessionRefreshToken = null;
    }

    /**
     * 微信授权取消回调，由 {@code BaseWXEntryActivity.onResp} 内部自动调用。
     * <strong>业务方无需手动调用此方法。</strong>
     */
    public void onAuthCancel() {
        DGLog.d(TAG, "onAuthCancel");
        DGToast.showToast("取消微信登录");
        DGPlatform.callSdkExternalInterface(
                "onLoginError",
                "wechat: user cancelled");
    }

    /**
     * 微信授权失败回调，由 {@code BaseWXEntryActivity.onResp} 内部自动调用。
     * <strong>业务方无需手动调用此方法。</strong>
     *
     * @param errCode 微信错误码
     * @param errStr  错误描述
     */
    public void onAuthError(int errCode, String errStr) {
        DGLog.e(TAG, "onAuthError: errCode=" + errCode + " errStr=" + errStr);
        // errStr is either the fixed upgrade message from onResp or WeChat's own error text.
        DGToast.showToast("微信登录失败：" + errStr);
        DGPlatform.callSdkExternalInterface(
                "onLoginError",
                "wechat: errCode=" + errCode + " " + errStr);
    }

    /**
     * 微信授权成功后的 code 回调入口，由 {@code BaseWXEntryActivity.onResp}
     * 内部自动调用，<strong>业务方无需手动调用此方法。</strong>
     * 收到 code 后，立即向微信服务器换取 AccessToken。
     *
     * @param code 微信授权 code
     */
    public void onAuthCodeReceived(String code) {
        DGLog.d(TAG, "onAuthCodeReceived: code length=" + (code == null ? 0 : code.length()));
        if (code == null || code.isEmpty()) {
            DGLog.e(TAG, "onAuthCodeReceived: code is empty");
            DGToast.showToast("微信登录失败：code 为空");
            DGPlatform.callSdkExternalInterface(
                    "onLoginError",
                    "wechat: auth code is empty");
            return;
        }
        // Reached when neither login nor a successful initSdk has built a handler on this
        // singleton, so there is nothing to receive the token response.
        if (handler == null) {
            DGLog.e(TAG, "onAuthCodeReceived: handler is null");
            DGPlatform.callSdkExternalInterface(
                    "onLoginError",
                    "wechat: handler not init");
            return;
        }
        // 向微信服务器发起换取 AccessToken 的请求（1：获取 Token）
        String url = buildCodeRequestUrl(code);
        // The GET_TOKEN tag routes the response to the handler's token branch, which stores the
        // session and continues with a token check.
        DGNetwork.sendWxAPI(handler, url, DGNetwork.GET_TOKEN);
    }

    /**
     * 构建换取 AccessToken 的请求 URL
     *
     * @param code 微信授权 code
     * @return 微信 HTTP API 请求 URL
     */
    private static String buildCodeRequestUrl(String code) {
        // Example: appId "wx1", secret "a b" and code "c" give appid=wx1, secret=a+b and code=c,
        // because URLEncoder encodes a space as a plus sign.
        String url = GetCodeRequest;
        url = url.replace("APPID", urlEncodeUTF8(DGWeChat.getAppId()));
        url = url.replace("SECRET", urlEncodeUTF8(DGWeChat.getAppSecret()));
        url = url.replace("CODE", urlEncodeUTF8(code));
        return url;
    }

    /**
     * 构建获取用户信息的请求 URL
     *
     * @param accessToken 访问令牌
     * @param openId      用户 openId
     * @return 微信 HTTP API 请求 URL
     */
    public static String buildGetUserInfoUrl(String accessToken, String openId) {
        String url = GetUserInfo;
        url = url.replace("ACCESS_TOKEN", urlEncodeUTF8(accessToken));
        url = url.replace("OPENID", urlEncodeUTF8(openId));
        return url;
    }

    /**
     * Null maps to an empty string, so a missing value yields an empty query parameter. If
     * encoding throws, the raw string is returned unencoded; UTF-8 is a charset every Java runtime
     * must support.
     */
    private static String urlEncodeUTF8(String str) {
        if (str == null) return "";
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            DGLog.e(TAG, "urlEncodeUTF8 error: " + e.getMessage());
            return str;
        }
    }

    /**
     * 设置登录 session
     */
    public void setSession(String accessToken, String openId, String unionId) {
        // This overload keeps the existing refresh token, so a later refresh still uses the one
        // stored by the last four-argument call.
        this.sessionAccessToken = accessToken;
        this.sessionOpenId      = openId;
        this.sessionUnionId     = unionId;
    }

    /**
     * 设置登录 session（由 DGWeChatLoginHandler 在获取 Token 成功后调用）
     */
    public void setSession(String accessToken, String openId, String unionId, String refreshToken) {
        // Called by the handler after both token exchange and refresh. It overwrites all four
        // fields, and the refresh token may be an empty string when the response omitted it.
        this.sessionAccessToken  = accessToken;
        this.sessionOpenId       = openId;
        this.sessionUnionId      = unionId;
        this.sessionRefreshToken = refreshToken;
    }

}
