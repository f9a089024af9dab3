/*
 * Keeps the signed-in user's identity in static fields and relays SDK results to the game through
 * the IDGActivity bridge held by DGSdk. setUserInfo fills the fields and also saves the two ids
 * through DGKeychain, and checkIsLogin reads them back to restore a session. startAddiction either
 * reports success at once when anti-addiction is off, or hands the check to TapTapAntiAddiction.
 * All user state is static; the singleton instance carries none.
 */
package com.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.sdk.platform.taptap.TapTapAntiAddiction;
import com.utils.device.DGDeviceInfo;
import com.utils.storage.DGKeychain;

public class DGPlatform {
    private final static String TAG = "NativeDGPlatform";

    private volatile static DGPlatform _instance = null;

    private static String m_openId = "";
    private static String m_unionId = "";
    private static String m_avatar = "";
    private static String m_nickname = "";

    /**
     * 调用平台层SDK接口回调游戏层
     */
    public static synchronized void callSdkExternalInterface(String status, String message) {
        DGLog.d(TAG, "callSdkExternalInterface: status=" + status + ", param=" + message);
        // The bridge is looked up on every call, so a bridge registered after startup is still
        // used. The method is synchronized on the class, so it excludes setUserInfo and
        // startAddiction, which lock the same monitor.
        IDGActivity bridge = DGSdk.getInstance().getIView();
        if (bridge != null) {
            // Exceptions thrown by the game-side handler are logged and swallowed, so they never
            // reach the caller.
            try {
                DGLog.d(TAG, "发送回调到游戏层: " + status);
                bridge.sendToScript(status, message);
                DGLog.d(TAG, "回调发送成功");
            } catch (Exception e) {
                DGLog.e(TAG, "回调游戏层异常: " + e.getMessage(), e);
            }
        } else {
            // With no bridge the callback is dropped, not queued. These log lines only print a
            // setup hint.
            DGLog.e(TAG, "❌ 回调失败: IDGActivity 桥接器未设置！");
            DGLog.e(TAG, "请在 Cocos AppActivity 中调用:");
            DGLog.e(TAG, "DGSDK.getInstance().setScriptBridge(new IDGActivity() {");
            DGLog.e(TAG, "    public void sendToScript(String status, String param) {");
            DGLog.e(TAG, "        // 调用 JSB 桥接到游戏层");
            DGLog.e(TAG, "    }");
            DGLog.e(TAG, "    ...");
            DGLog.e(TAG, "});");
        }
    }

    /**
     * Both ids are read for the given systemName. If either fails the TextUtils.isEmpty check, this returns
     * false and leaves the cached ids untouched. On success only the ids are cached, not the
     * avatar or nickname.
     */
    public static boolean checkIsLogin(String systemName) {
        String openId = DGKeychain.getOpenId(systemName);
        String unionId = DGKeychain.getUnionId(systemName);
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(unionId)) {
            DGLog.d("[ldyy checkIsLogin]", "not login!!!");
            return false;
        }
        m_openId = openId;
        m_unionId = unionId;
        DGLog.d("[ldyy checkIsLogin]", "openId=" + openId + ", unionId=" + unionId);
        return true;
    }

    public static String getAvatar() {
        return m_avatar;
    }

    /**
     * This is double-checked lazy creation. The field is volatile, so other threads see a fully
     * constructed object.
     */
    public static DGPlatform getInstance() {
        if (_instance == null) {
            synchronized (DGPlatform.class) {
                if (_instance == null) {
                    _instance = new DGPlatform();
                }
            }
        }
        return _instance;
    }

    public static String getNickname() {
        return m_nickname;
    }

    public static String getOpenId() {
        return m_openId;
    }

    public static String getUnionid() {
        return m_unionId;
    }

    /**
     * Avatar and nickname stay in memory only. The two ids are also saved through DGKeychain under
     * the platform name.
     */
    public static synchronized void setUserInfo(String openId, String unionId, String avatar, String nickname, String platform) {
        m_openId = openId;
        m_unionId = unionId;
        m_avatar = avatar;
        m_nickname = nickname;
        DGKeychain.saveOpenId(openId, platform);
        DGKeychain.saveUnionId(unionId, platform);
        DGLog.d("[ldyy platform]", "openId:" +
                openId + " unionId:" + unionId + " avatar:" + avatar + " nickname:" + nickname);
    }

    public static synchronized void startAddiction(boolean isTapLogin) {
        // With anti-addiction switched off, the game gets onAddictionSuccess at once through the
        // same bridge as other callbacks.
        if (!DGSdk.getIsAntiAddiction()) {
            callSdkExternalInterface("onAddictionSuccess", "");
            return;
        }
        if (isTapLogin) {
            // A TapTap login passes an empty device id. Other logins need the Activity to derive a
            // unique device id, and when no Activity is set the check is skipped with only a log
            // line.
            TapTapAntiAddiction.getInstance().startAddiction(isTapLogin, "");
        } else {
            Activity activity = DGSdk.getInstance().getView();
            if (activity == null) {
                DGLog.e("DGPlatform", "startAddiction: activity is null, skip");
                return;
            }
            String uniqueDeviceId = DGDeviceInfo.getUniqueDeviceId(activity);
            DGLog.d("devId", uniqueDeviceId);
            TapTapAntiAddiction.getInstance().startAddiction(isTapLogin, uniqueDeviceId);
        }
    }
}
