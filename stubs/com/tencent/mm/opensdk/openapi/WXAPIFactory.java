// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk.openapi.WXAPIFactory and the IWXAPI it
// makes; the real one signs in through the WeChat app, which no machine here has). The stand-in plays
// an installed WeChat: registerApp keeps the app id (logged under the tag "WXAPI"); sendReq of a
// SendAuth.Req from a registered app starts the app's <package>.wxapi.WXEntryActivity with the
// answer, a one-time code from com.dg.server.WeChatServer (or the error a test asked for), and
// handleIntent hands that answer to the activity as a SendAuth.Resp.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dg.server.WeChatServer;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {

    /** Stand-in only: a test sets the errCode (and errStr) the user's next answer gives; 0 signs in. */
    public static int nextErrCode;
    public static String nextErrStr;

    private static final String EXTRA_TYPE = "wx.stand-in.type";
    private static final String EXTRA_CODE = "wx.stand-in.code";
    private static final String EXTRA_ERR = "wx.stand-in.errCode";
    private static final String EXTRA_ERR_STR = "wx.stand-in.errStr";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    /**
     * checkSignature is ignored; the real factory uses it to choose whether WeChat's signature is
     * checked.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {
        private final Context mContext;
        private String mAppId;

        Api(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            mAppId = appId;
            Log.i("WXAPI", "registerApp " + appId);
            return appId != null && !appId.isEmpty();
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true, where the real API checks the device.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Only sign-in requests are answered; the real API also passes other request types to
            // WeChat.
            if (!(req instanceof SendAuth.Req) || mAppId == null || mAppId.isEmpty()) {
                return false;
            }
            int err = nextErrCode;
            String pkg = mContext.getPackageName();
            Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_TYPE, req.getType())
                    .putExtra(EXTRA_ERR, err)
                    .putExtra(EXTRA_ERR_STR, nextErrStr)
                    .putExtra(EXTRA_CODE, err == 0 ? WeChatServer.issueCode(mAppId) : null);
            nextErrCode = 0;
            nextErrStr = null;
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (!intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR, 0);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            handler.onResp(resp);
            return true;
        }
    }
}
