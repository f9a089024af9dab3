/*
 * Runs on the main looper and turns each WeChat HTTP response into the next step of the login
 * chain, chosen by msg.what. A token response stores the session and triggers a token check. A
 * valid check leads to the profile request, an invalid one to a refresh, and a successful refresh
 * goes straight to the profile request. The profile response starts an optional avatar download,
 * publishes the user info and reports onLoginSuccess; the decoded avatar is then kept in a static
 * field. Responses arrive in the message Bundle under "result", "error" or "imgdata", and any
 * failure along the chain ends in a single onLoginError call.
 */
package com.sdk.platform.wechat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sdk.DGLog;
import com.sdk.DGPlatform;
import com.utils.network.DGNetwork;
import com.utils.view.DGToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 微信登录网络回调处理
 * 处理微信 HTTP API 响应，完成 Token 获取、Token 校验、Token 刷新、用户信息与头像获取流程，
 * 并通过 DGPlatform.callSdkExternalInterface 回调业务。
 * 消息类型：1 获取 Token，2 校验 Token，3 刷新 Token，4 获取用户信息，5 获取头像。
 * </pre>
 */
public class DGWeChatLoginHandler extends Handler {

    private static final String TAG = "[ldyy wechat]";

    public DGWeChatLoginHandler() {
        // Binding to the main looper makes every branch, including the toasts and host callbacks,
        // run on the UI thread, whatever thread posts the message.
        super(Looper.getMainLooper());
    }

    /**
     * Static, so at most one decoded avatar is held across all handler instances; each GET_IMG
     * recycles the previous bitmap before decoding the new one.
     */
    private static Bitmap sAvatarBitmap;

    @Override
    public void handleMessage(Message msg) {
        DGLog.d(TAG, "handleMessage: tag=" + msg.what);
        final int tag = msg.what;
        // getData creates an empty Bundle when none was attached, so a missing "result" reads as
        // null and takes the network-failure path.
        final Bundle data = msg.getData();

        switch (tag) {
            case DGNetwork.CHECK_TOKEN: {
                DGLog.d(TAG, "CHECK_TOKEN");
                try {
                    String result = data.getString("result");
                    if (result == null || result.isEmpty()) {
                        notifyLoginError("check token network failed: " + data.getString("error"));
                        return;
                    }
                    JSONObject json = new JSONObject(result);
                    // errcode == 0 表示 token 有效
                    int errCode = json.optInt("errcode", -1);
                    DGWeChatLogin wechatLogin = DGWeChatLogin.getInstance();
                    if (errCode == 0) {
                        // token 有效，直接获取用户信息
                        String url = DGWeChatLogin.buildGetUserInfoUrl(
                                wechatLogin.getSessionAccessToken(),
                                wechatLogin.getSessionOpenId());
                        // Reads the token and openId that the GET_TOKEN branch stored in the
                        // session just before sending the check.
                        DGNetwork.sendWxAPI(this, url, DGNetwork.GET_INFO);
                    } else {
                        // token 无效，尝试刷新 refresh_token
                        String url = String.format(
                                "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s",
                                DGWeChat.getAppId(), wechatLogin.getSessionRefreshToken());
                        // The refresh request carries the stored appId and refresh token; its
                        // response goes to the REFRESH_TOKEN branch.
                        DGNetwork.sendWxAPI(this, url, DGNetwork.REFRESH_TOKEN);
                    }
                } catch (JSONException e) {
                    notifyLoginError("check token json parse failed: " + e.getMessage());
                }
                break;
            }
            case DGNetwork.GET_TOKEN: {
                DGLog.d(TAG, "GET_TOKEN");
                try {
                    String result = data.getString("result");
                    if (result == null || result.isEmpty()) {
                        DGToast.showToast("获取 Token 失败");
                        notifyLoginError("get token network failed: " + data.getString("error"));
                        return;
                    }

                    JSONObject json = new JSONObject(result);
                    String accessToken = json.optString("access_token", "");
                    String refreshToken = json.optString("refresh_token", "");
                    String openId = json.optString("openid", "");
                    String unionId = json.optString("unionid", "");

                    // The check request needs both the access token and the openId. An error reply
                    // carries only errcode and errmsg, so it stops the chain here; the errcode
                    // default of 0 appears only in the message.
                    if (accessToken.isEmpty() || openId.isEmpty()) {
                        int errCode = json.optInt("errcode", 0);
                        String errMsg = json.optString("errmsg", "");
                        DGToast.showToast("登录信息不完整");
                        notifyLoginError("get token failed, errcode=" + errCode + " errmsg=" + errMsg);
                        return;
                    }

                    // The session is stored before the check so that the CHECK_TOKEN branch can
                    // build the profile or refresh URL from the singleton.
                    DGWeChatLogin.getInstance().setSession(accessToken, openId, unionId, refreshToken);
                    // 校验 Token 是否有效
                    String checkUrl = String.format("https://api.weixin.qq.com/sns/auth?access_token=%s&openid=%s", accessToken, openId);
                    // The response to the validity check comes back to this same handler in the
                    // CHECK_TOKEN branch.
                    DGNetwork.sendWxAPI(this, checkUrl, DGNetwork.CHECK_TOKEN);
                } catch (JSONException e) {
                    DGToast.showToast("登录数据解析失败");
                    notifyLoginError("get token json parse failed: " + e.getMessage());
                }
                break;
            }
            case DGNetwork.REFRESH_TOKEN: {
                DGLog.d(TAG, "REFRESH_TOKEN");
                try {
                    String result = data.getString("result");
                    if (result == null || result.isEmpty()) {
                        notifyLoginError("refresh token network failed: " + data.getString("error"));
                        return;
                    }
                    JSONObject json = new JSONObject(result);
                    String accessToken = json.optString("access_token", "");
                    String openId = json.optString("openid", "");
                    String refreshToken = json.optString("refresh_token", "");
                    String unionId = json.optString("unionid", "");

                    if (accessToken.isEmpty() || openId.isEmpty()) {
                        notifyLoginError("refresh token failed, errcode=" + json.optInt("errcode", 0)
                                + " errmsg=" + json.optString("errmsg", ""));
                        return;
                    }
                    // 刷新成功，更新 session 并重新获取用户信息
                    DGWeChatLogin.getInstance().setSession(accessToken, openId, unionId, refreshToken);
                    // Uses the freshly refreshed values directly instead of reading them back from
                    // the session.
                    String url = DGWeChatLogin.buildGetUserInfoUrl(accessToken, openId);
                    DGNetwork.sendWxAPI(this, url, DGNetwork.GET_INFO);
                } catch (JSONException e) {
                    notifyLoginError("refresh token json parse failed: " + e.getMessage());
                }
                break;
            }
            case DGNetwork.GET_INFO: {
                DGLog.d(TAG, "GET_INFO");
                try {
                    String result = data.getString("result");
                    if (result == null || result.isEmpty()) {
                        notifyLoginError("get userinfo network failed: " + data.getString("error"));
                        return;
                    }
                    JSONObject json = new JSONObject(result);
                    String nickname = json.optString("nickname", "");
                    String headimgurl = json.optString("headimgurl", "");
                    String openId = json.optString("openid", "");
                    String unionId = json.optString("unionid", "");

                    // 错误应答（如 token 过期）只带 errcode/errmsg，没有 openid
                    if (openId.isEmpty()) {
                        notifyLoginError("get userinfo failed, errcode=" + json.optInt("errcode", 0)
                                + " errmsg=" + json.optString("errmsg", ""));
                        return;
                    }

                    DGLog.d(TAG, "nickname:" + nickname + " openId:" + openId);
                    // 异步拉取头像
                    if (!headimgurl.isEmpty()) {
                        // The download is started before success is reported but finishes later in
                        // GET_IMG; its outcome never changes the login result, and headimgurl is
                        // passed to setUserInfo either way.
                        DGNetwork.getImage(this, headimgurl, DGNetwork.GET_IMG);
                    }
                    // 注入用户信息并回调登录成功
                    DGPlatform.setUserInfo(openId, unionId, headimgurl, nickname, "wx");
                    // The success callback carries an empty payload; the profile itself goes only
                    // through setUserInfo.
                    DGPlatform.callSdkExternalInterface("onLoginSuccess", "");
                } catch (JSONException e) {
                    notifyLoginError("get userinfo json parse failed: " + e.getMessage());
                }
                break;
            }
            case DGNetwork.GET_IMG: {
                DGLog.d(TAG, "GET_IMG");
                byte[] img = data.getByteArray("imgdata");
                // 释放旧头像，防止内存泄漏
                if (sAvatarBitmap != null && !sAvatarBitmap.isRecycled()) {
                    sAvatarBitmap.recycle();
                    sAvatarBitmap = null;
                    DGLog.d(TAG, "old avatar bitmap recycled");
                }
                if (img != null && img.length > 0) {
                    try {
                        // decodeByteArray returns null for data it cannot decode instead of
                        // throwing, which the null branch below handles.
                        sAvatarBitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
                        if (sAvatarBitmap != null) {
                            DGLog.d(TAG, "avatar bitmap decoded, size: "
                                    + sAvatarBitmap.getWidth() + "x" + sAvatarBitmap.getHeight());
                        } else {
                            DGLog.e(TAG, "avatar bitmap decode failed");
                            DGToast.showToast("头像图片解码失败");
                        }
                    } catch (Exception e) {
                        DGLog.e(TAG, "decode avatar bitmap exception: " + e.getMessage(), e);
                        DGToast.showToast("头像图片处理异常");
                    }
                } else {
                    DGLog.w(TAG, "avatar image data is empty");
                    DGToast.showToast("头像图片获取失败");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Prefixes every detail with "wechat: ", matching the strings DGWeChatLogin reports directly,
     * so all login errors reach the host in one format.
     */
    private static void notifyLoginError(String detail) {
        DGLog.e(TAG, "login error: " + detail);
        DGPlatform.callSdkExternalInterface(
                "onLoginError",
                "wechat: " + detail);
    }
}
