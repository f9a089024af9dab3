/*
 * Receives the callback Intents that the WeChat app sends back, has the shared IWXAPI parse them,
 * and forwards authorization results to the DGWeChatLogin singleton. Both onCreate and onNewIntent
 * go through handleIntent. handleIntent gets its API from DGWeChat.ensureApi, so the API can be
 * built from platform config even when init was never called. The activity finishes itself on
 * every path except onReq: either at once when the Intent cannot be handled, or after onResp has
 * dispatched the result.
 */
package com.sdk.platform.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sdk.DGLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * <pre>
 * 微信回调 Activity 基类。
 * 接收微信回调（登录授权），并转交 DGWeChatLogin 处理。
 * </pre>
 */
public abstract class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "[ldyy wechat]";

    /**
     * <pre>
     * 处理微信回调 Intent；若 Intent 为空、IWXAPI 未就绪或 Intent 无法处理则当场 finish。
     * </pre>
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            DGLog.w(TAG, "handleIntent: intent is null");
            finish();
            return;
        }
        // ensureApi may create and register the API here on first use. A null result means no
        // appId is available from init or from the platform config, and without an API the Intent
        // cannot be parsed, so the activity closes.
        IWXAPI api = DGWeChat.getInstance().ensureApi(this);
        if (api == null) {
            DGLog.e(TAG, "handleIntent: IWXAPI 仍不可用（wx appId 未配置？）");
            finish();
            return;
        }
        // 不是微信的回调时不会有 onResp，当场 finish
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DGLog.d(TAG, "WXEntryActivity onCreate");
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DGLog.d(TAG, "WXEntryActivity onNewIntent");
        // Replacing the stored Intent makes later getIntent calls return the newest callback
        // rather than the Intent that first created the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {
        // Unlike onResp, this callback only logs and does not finish the activity.
        DGLog.d(TAG, "onReq: type=" + req.getType());
        // 微信侧主动拉起本应用的请求，不做处理
    }

    @Override
    public void onResp(BaseResp resp) {
        DGLog.d(TAG, "onResp: type=" + resp.getType() + " errCode=" + resp.errCode + " errStr=" + resp.errStr);
        // Only authorization responses are dispatched; any other response type is just logged, and
        // the activity still finishes below.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // 登录授权成功，取出 code 交给 DGWeChatLogin 走后续 Token 交换流程
                    String code = ((SendAuth.Resp) resp).code;
                    DGLog.d(TAG, "onResp: authorization code received");
                    // The cast above relies on the COMMAND_SENDAUTH type check. The code can still
                    // be null or empty, and onAuthCodeReceived reports that as a login error.
                    DGWeChatLogin.getInstance().onAuthCodeReceived(code);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    DGLog.d(TAG, "onResp: user cancelled login");
                    DGWeChatLogin.getInstance().onAuthCancel();
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    // 微信版本过低
                    DGLog.e(TAG, "onResp: wechat client unsupported");
                    DGWeChatLogin.getInstance().onAuthError(resp.errCode,
                            "微信版本过低，请升级微信后重试");
                    break;
                default:
                    DGLog.e(TAG, "onResp: login failed errCode=" + resp.errCode + " errStr=" + resp.errStr);
                    // Every other error code is forwarded with WeChat's own errStr, unlike
                    // ERR_UNSUPPORT, which gets a fixed upgrade message.
                    DGWeChatLogin.getInstance().onAuthError(resp.errCode, resp.errStr);
                    break;
            }
        }
        // 微信回调处理完毕，结束当前 Activity
        finish();
    }
}
