/*
 * Routes string-named native calls to the platform, device, storage, crypto, ad, payment and
 * permission helpers, and returns every answer as a string. callNative passes the name through a
 * fixed chain of handle methods. Each handler switches on the name and returns null when the name
 * is not its own, so the first non-null result wins and an unmatched name ends as an empty string.
 * Handlers that need an Android Context share getContext, which prefers the current Activity and
 * falls back to the application context. Apart from the log tag, the class keeps no state of its
 * own.
 */
package com;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.sdk.DGAds;
import com.sdk.DGLog;
import com.sdk.DGPlatform;
import com.sdk.DGSdk;
import com.sdk.adv.DGAdManager;
import com.sdk.adv.DGAdvSdk;
import com.sdk.pay.PayProviderRegistry;
import com.utils.DGProcessUtil;
import com.utils.DGUIUtils;
import com.utils.app.DGAppInfo;
import com.utils.app.DGInstallation;
import com.utils.device.DGDevice;
import com.utils.device.DGDeviceInfo;
import com.utils.encrypt.AES;
import com.utils.encrypt.DES;
import com.utils.encrypt.MD5;
import com.utils.network.DGNetwork;
import com.utils.storage.DGKeychain;

import org.json.JSONObject;

/**
 * DGFramework callNative 分发入口
 *
 * 业务方统一从本类发起调用：
 *   DGFramework.callNative("funcName", "jsonParam");
 *
 * funcName 依次交给各 handle 方法处理，首个返回非 null 的结果即为返回值；
 * 未识别的 funcName 返回空字符串。
 */
public class DGFramework {

    /**
     * Prefix for the DGLog calls in this class. requestDeviceIdPermission logs under its own
     * literal tag instead.
     */
    private static final String TAG = "[DGFramework]";

    /**
     * The chain order decides which handler answers a name. For example, "getVersionCode" is
     * answered by handleAppInfo in the first step. An unknown "foo" passes through all fifteen
     * handlers, including the payment registry, and ends as "". A null funcName throws
     * NullPointerException at the first switch, because switching on a null String does so in
     * Java.
     */
    public static String callNative(String funcName, String jsonParam) {
        // 参数中可能包含密钥或存储值，不写入日志
        DGLog.d(TAG, "funcName:" + funcName);
        // Each condition stores the handler's answer in result and tests it in one step, so result
        // only ever holds the value being returned.
        String result;
        if ((result = handleAppInfo(funcName)) != null) return result;
        if ((result = handleSystemInfo(funcName)) != null) return result;
        if ((result = handleDeviceInfo(funcName)) != null) return result;
        if ((result = handleScreenAndInstallationInfo(funcName, jsonParam)) != null) return result;
        if ((result = handleStorageKey(funcName)) != null) return result;
        if ((result = handleKeychain(funcName, jsonParam)) != null) return result;
        if ((result = handlePermissionAndPrivacy(funcName, jsonParam)) != null) return result;
        if ((result = handleProcessAndNetwork(funcName)) != null) return result;
        if ((result = handleEncryption(funcName, jsonParam)) != null) return result;
        if ((result = handleAdFunctions(funcName, jsonParam)) != null) return result;
        if ((result = handlePlatformAndBugly(funcName, jsonParam)) != null) return result;
        if ((result = handleUserInfo(funcName)) != null) return result;
        if ((result = handleAppleLogin(funcName)) != null) return result;
        if ((result = handlePay(funcName, jsonParam)) != null) return result;
        if ((result = handleDeviceOperations(funcName, jsonParam)) != null) return result;
        // Reaching this line means every handler, the payment registry included, returned null.
        DGLog.d(TAG, "unknown funcName: " + funcName);
        return "";
    }

    // ==================== 1. 广告 ====================

    private static String handleAdFunctions(String funcName, String jsonParam) {
        // Every ad case answers "" after firing its call, so the chain stops here. Only default
        // returns null, which hands the name on to later handlers.
        switch (funcName) {
            case "initAd":
                DGSdk.getInstance().initAds();
                return "";
            case "showBanner":
                DGAds.showBannerAd();
                return "";
            case "closeBanner":
                DGAds.closeBannerAd();
                return "";
            case "showVideoAd":
                DGAds.showVideoAd();
                return "";
            case "loadVideoAd":
                DGAds.loadVideoAd();
                return "";
            case "showSplash":
                DGAdManager.getInstance().loadSplashAd();
                return "";
            case "showInsert":
                DGAdManager.getInstance().showInterstitialAd();
                return "";
            case "setDebug":
                // Boolean.parseBoolean gives true only for "true" in any letter case; null or any
                // other text gives false, so "1" turns debug off. Both SDK singletons always
                // receive the same flag.
                DGSdk.getInstance().setDebug(Boolean.parseBoolean(jsonParam));
                DGAdvSdk.getInstance().setDebug(Boolean.parseBoolean(jsonParam));
                return "";
            case "setDebugLog":
                // Static setter, unlike the instance-level setDebug calls above.
                DGSdk.setDebugLog(Boolean.parseBoolean(jsonParam));
                return "";
            default:
                return null;
        }
    }

    // ==================== 2. 支付 ====================

    /**
     * 支付分发，交由 {@link PayProviderRegistry} 处理；未处理时返回 null。
     */
    private static String handlePay(String funcName, String jsonParam) {
        // Only handleDeviceOperations runs after this in the chain, so names claimed by earlier
        // handlers never reach the registry. Whatever dispatch returns, null included, goes
        // straight back to callNative, and null lets the chain continue.
        return PayProviderRegistry.dispatch(funcName, jsonParam);
    }

    private static String handleAppleLogin(String funcName) {
        // Both names are claimed with "" so they stop the chain without doing any work.
        switch (funcName) {
            case "appleQuickLogin":
            case "appleLogin":
                // 暂未实现
                return "";
            default:
                return null;
        }
    }

    // ==================== 3. 平台 ====================

    private static String handlePlatformAndBugly(String funcName, String jsonParam) {
        // The login and open* cases forward the same name and the raw jsonParam to
        // DGSdk.callNative. They discard its result and always answer "".
        switch (funcName) {
            case "initPlatform":
                DGSdk.getInstance().initPlatform();
                return "";
            case "login":
                DGSdk.callNative("login", jsonParam);
                return "";
            case "showLogin":
                DGSdk.callNative("showLogin", jsonParam);
                return "";
            case "logout":
                DGSdk.callNative("logout", jsonParam);
                return "";
            case "openMoment":
                DGSdk.callNative("openMoment", jsonParam);
                return "";
            case "openBillboard":
                DGSdk.callNative("openBillboard", jsonParam);
                return "";
            case "openAddiction":
                DGSdk.callNative("openAddiction", jsonParam);
                return "";
            case "initBugly":
                DGSdk.getInstance().initBugly();
                return "";
            case "initAnalytics":
                // jsonParam reaches initAnalytics unparsed.
                DGSdk.getInstance().initAnalytics(jsonParam);
                return "";
            default:
                return null;
        }
    }

    // ==================== 4. 系统 ====================

    private static String handleSystemInfo(String funcName) {
        switch (funcName) {
            case "getSystemName":
                // The system name is a constant. The version is Build.VERSION.RELEASE, the
                // user-visible release string.
                return "Android";
            case "getSystemVersion":
                return Build.VERSION.RELEASE;
            default:
                return null;
        }
    }

    private static String handleUserInfo(String funcName) {
        // Values are passed through as DGPlatform returns them. A null getter result looks the
        // same as "not handled", so callNative moves on and ends with "" unless a later handler
        // claims the name.
        switch (funcName) {
            case "getUnionid":
                return DGPlatform.getUnionid();
            case "getOpenId":
                return DGPlatform.getOpenId();
            case "getNickname":
                return DGPlatform.getNickname();
            case "getAvatar":
                return DGPlatform.getAvatar();
            default:
                return null;
        }
    }

    // ==================== 5. 应用 ====================

    private static String handleAppInfo(String funcName) {
        // As in handleUserInfo, a null from any DGAppInfo getter is treated as unhandled by
        // callNative rather than returned.
        switch (funcName) {
            case "getChannelId":
                return DGAppInfo.getChannelId();
            case "getAppName":
                return DGAppInfo.getAppName();
            case "getPackageName":
                return DGAppInfo.getPackageName();
            case "getAppMD5":
                return DGAppInfo.getAppMD5();
            case "getAppSHA1":
                return DGAppInfo.getAppSHA1();
            case "getAppSHA256":
                return DGAppInfo.getAppSHA256();
            case "getVersionName":
                return DGAppInfo.getVersionName();
            case "getVersionCode":
                // The version code is numeric, so it is turned into decimal text; 42 becomes "42".
                return String.valueOf(DGAppInfo.getVersionCode());
            default:
                return null;
        }
    }

    private static String handleStorageKey(String funcName) {
        if ("getStorageKey".equals(funcName)) {
            String key = DGAppInfo.getStorageKey();
            // A missing or empty key only logs a warning. The caller still gets "", and that ""
            // stops the chain, unlike a null.
            if (key == null || key.isEmpty()) {
                DGLog.w(TAG, "LD_STORAGE_KEY 未配置，存储加密已禁用");
            }
            return key == null ? "" : key;
        }
        return null;
    }

    // ==================== 6. 处理（进程/网络） ====================

    private static String handleProcessAndNetwork(String funcName) {
        // Each check needs a Context. When getContext yields null the answer is "false", so
        // callers cannot tell a missing Context from a real false.
        switch (funcName) {
            case "isRunningInForeground": {
                Context ctx = getContext();
                return ctx != null ? String.valueOf(DGProcessUtil.isRunningInForeground(ctx)) : "false";
            }
            case "isNetworkAvailable": {
                Context ctx = getContext();
                return ctx != null ? String.valueOf(DGNetwork.isNetworkAvailable(ctx)) : "false";
            }
            case "isWifiConnected": {
                Context ctx = getContext();
                return ctx != null ? String.valueOf(DGNetwork.isWifiConnected(ctx)) : "false";
            }
            default:
                return null;
        }
    }

    // ==================== 7. 加密 ====================

    private static String handleEncryption(String funcName, String jsonParam) {
        // The four cipher cases read a JSON object from jsonParam, while md5 hashes the raw
        // jsonParam text itself.
        switch (funcName) {
            case "aesEncrypt": {
                return doAesEncrypt(jsonParam);
            }
            case "aesDecrypt": {
                return doAesDecrypt(jsonParam);
            }
            case "desEncrypt": {
                return doDesEncrypt(jsonParam);
            }
            case "desDecrypt": {
                return doDesDecrypt(jsonParam);
            }
            case "md5": {
                // Only null is short-circuited to ""; an empty string is still passed to
                // MD5.encode.
                if (jsonParam == null) {
                    return "";
                }
                return MD5.encode(jsonParam);
            }
            default:
                return null;
        }
    }

    /** 统一解析 AES 加密入参：{"seed":"密钥","content":"明文"} */
    private static String doAesEncrypt(String jsonParam) {
        // new JSONObject throws on null or malformed text. The catch turns that, and any exception
        // from AES.encrypt, into "" plus an error log.
        try {
            JSONObject json = new JSONObject(jsonParam);
            String seed = json.optString("seed", "");
            String content = json.optString("content", "");
            // optString with a "" default makes a missing field look empty. For example,
            // {"seed":"k"} has content "", so it logs a warning and returns "" without calling
            // AES.
            if (seed.isEmpty() || content.isEmpty()) {
                DGLog.w(TAG, "AES 加密失败: 密钥或内容为空");
                return "";
            }
            // AES takes the seed first and the content second. The DES helpers below use the
            // opposite order.
            return AES.encrypt(seed, content);
        } catch (Exception e) {
            DGLog.e(TAG, "AES 加密异常: " + e.getMessage());
            return "";
        }
    }

    private static String doAesDecrypt(String jsonParam) {
        // Same parsing, empty-field check and "" on any failure as doAesEncrypt; only the AES call
        // and the log texts differ.
        try {
            JSONObject json = new JSONObject(jsonParam);
            String seed = json.optString("seed", "");
            String content = json.optString("content", "");
            if (seed.isEmpty() || content.isEmpty()) {
                DGLog.w(TAG, "AES 解密失败: 密钥或内容为空");
                return "";
            }
            return AES.decrypt(seed, content);
        } catch (Exception e) {
            DGLog.e(TAG, "AES 解密异常: " + e.getMessage());
            return "";
        }
    }

    private static String doDesEncrypt(String jsonParam) {
        // The DES helpers accept the same {"seed","content"} input as the AES ones, and fail the
        // same way with "".
        try {
            JSONObject json = new JSONObject(jsonParam);
            String seed = json.optString("seed", "");
            String content = json.optString("content", "");
            if (seed.isEmpty() || content.isEmpty()) {
                DGLog.w(TAG, "DES 加密失败: 密钥或内容为空");
                return "";
            }
            // Content comes before seed here, the reverse of the AES calls, so keep this order
            // when editing.
            return DES.encryptDES(content, seed);
        } catch (Exception e) {
            DGLog.e(TAG, "DES 加密异常: " + e.getMessage());
            return "";
        }
    }

    private static String doDesDecrypt(String jsonParam) {
        try {
            JSONObject json = new JSONObject(jsonParam);
            String seed = json.optString("seed", "");
            String content = json.optString("content", "");
            if (seed.isEmpty() || content.isEmpty()) {
                DGLog.w(TAG, "DES 解密失败: 密钥或内容为空");
                return "";
            }
            // Same content-then-seed order as encryptDES.
            return DES.decryptDES(content, seed);
        } catch (Exception e) {
            DGLog.e(TAG, "DES 解密异常: " + e.getMessage());
            return "";
        }
    }

    // ==================== 8. 数据（KV 存储） ====================

    private static String handleKeychain(String funcName, String jsonParam) {
        // keychainSet takes a JSON object with key and value. keychainGet and keychainRemove take
        // the bare key as jsonParam itself, not JSON.
        switch (funcName) {
            case "keychainSet": {
                try {
                    JSONObject json = new JSONObject(jsonParam);
                    String key = json.optString("key", "");
                    // A missing value field is stored as "" rather than skipped.
                    String value = json.optString("value", "");
                    // An empty or missing key writes nothing. Whether or not the write happens,
                    // and even on a parse error, the answer is "".
                    if (!key.isEmpty()) {
                        DGKeychain.putString(key, value);
                    }
                } catch (Exception e) {
                    DGLog.e(TAG, "keychainSet parse error: " + e.getMessage());
                }
                return "";
            }
            case "keychainGet":
                // For example, jsonParam "token" reads the entry stored by keychainSet with
                // {"key":"token","value":...}. A null or empty key answers "" without touching
                // storage.
                return (jsonParam == null || jsonParam.isEmpty()) ? "" : DGKeychain.getString(jsonParam);
            case "keychainRemove":
                if (jsonParam != null && !jsonParam.isEmpty()) {
                    DGKeychain.removeKey(jsonParam);
                }
                return "";
            case "keychainClear":
                // clearAll takes no argument; jsonParam is ignored here.
                DGKeychain.clearAll();
                return "";
            default:
                return null;
        }
    }

    // ==================== 9. 设备 ====================

    private static String handleDeviceInfo(String funcName) {
        // Every getter here reads without a Context except getMacAddress, which needs one and
        // answers "" when none is available.
        switch (funcName) {
            case "getImei":
                return DGDeviceInfo.getImei();
            case "getImsi":
                return DGDeviceInfo.getImsi();
            case "getOAID":
                return DGDeviceInfo.getOAID();
            case "getCardNumber":
                return DGDeviceInfo.getCardNumber();
            case "getDeviceName":
                return DGDeviceInfo.getDeviceName();
            case "getDeviceId":
                return DGDeviceInfo.getDeviceId();
            case "getAndroidId":
                return DGDeviceInfo.getAndroidId();
            case "getMacAddress": {
                Context ctx = getContext();
                return ctx != null ? DGDevice.getMacAddress(ctx) : "";
            }
            case "getResolution":
                return DGDeviceInfo.getResolution();
            case "getBrand":
                return DGDeviceInfo.getBrand();
            default:
                return null;
        }
    }

    /** 屏幕尺寸与安装信息，Context 不可用时返回空字符串 */
    private static String handleScreenAndInstallationInfo(String funcName, String jsonParam) {
        // jsonParam is accepted for a uniform signature but never read in this handler.
        switch (funcName) {
            case "getInstallationId": {
                Context ctx = getContext();
                return ctx != null ? DGInstallation.id(ctx) : "";
            }
            case "getScreenWidth": {
                Context ctx = getContext();
                // Pixel sizes become decimal text. "" rather than "0" signals that no Context was
                // available.
                return ctx != null ? String.valueOf(DGUIUtils.getScreenWidth(ctx)) : "";
            }
            case "getScreenHeight": {
                Context ctx = getContext();
                return ctx != null ? String.valueOf(DGUIUtils.getScreenHeight(ctx)) : "";
            }
            case "getInstallTime": {
                Context ctx = getContext();
                // The install time value is converted with String.valueOf, so callers receive it
                // as decimal text.
                return ctx != null ? String.valueOf(DGInstallation.installTime(ctx)) : "";
            }
            default:
                return null;
        }
    }

    /** 设备能力：震动/闪光灯/屏幕常亮/电量/音量/亮度等 */
    private static String handleDeviceOperations(String funcName, String jsonParam) {
        switch (funcName) {
            case "vibrate": {
                // 默认震动 300 毫秒，参数可覆盖
                long vibrateDuration = 300L;
                if (jsonParam != null && !jsonParam.isEmpty()) {
                    try {
                        vibrateDuration = Long.parseLong(jsonParam);
                    } catch (NumberFormatException ignored) {
                    }
                }
                // The Context from getContext is passed as is; this handler does no null fallback
                // of its own.
                DGDevice.vibrate(getContext(), vibrateDuration);
                return "";
            }
            case "takePhoto":
                // 暂未实现
                return "";
            case "openFlashlight":
                return DGDevice.openFlashlight();
            case "closeFlashlight":
                return DGDevice.closeFlashlight();
            case "keepScreenOn":
                DGDevice.keepScreenOn(getContext());
                // keepScreenOn and cancelKeepScreenOn answer the fixed "ok", not a value from
                // DGDevice.
                return "ok";
            case "cancelKeepScreenOn":
                DGDevice.cancelKeepScreenOn(getContext());
                return "ok";
            case "isCharging":
                // From here on, DGDevice's own strings are returned unchanged. setVolume and
                // setScreenBrightness receive the raw jsonParam as their argument.
                return DGDevice.isCharging(getContext());
            case "getBatteryLevel":
                return DGDevice.getBatteryLevel(getContext());
            case "getVolume":
                return DGDevice.getVolume(getContext());
            case "setVolume":
                return DGDevice.setVolume(getContext(), jsonParam);
            case "getScreenBrightness":
                return DGDevice.getScreenBrightness(getContext());
            case "setScreenBrightness":
                return DGDevice.setScreenBrightness(getContext(), jsonParam);
            default:
                return null;
        }
    }

    // ==================== 10. 权限与隐私 ====================

    private static String handlePermissionAndPrivacy(String funcName, String jsonParam) {
        // requestDeviceIdPermission and checkPermission end in the same DGDevice.checkPermission
        // call; the former only adds a debug log first.
        switch (funcName) {
            case "isPrivacyPolicyAccepted":
                // The boolean flag is reported as the text "true" or "false".
                return String.valueOf(DGSdk.isPrivacyPolicyAccepted());
            case "requestDeviceIdPermission":
                DGLog.d("DGFramework", "requestDeviceIdPermission: 委托给 checkPermission");
                DGDevice.checkPermission();
                return "";
            case "setPrivacyPolicyAccepted":
                // As with setDebug, only "true" in any letter case accepts; null or anything else
                // records false.
                DGSdk.setPrivacyPolicyAccepted(Boolean.parseBoolean(jsonParam));
                return "";
            case "checkPermission":
                DGDevice.checkPermission();
                return "";
            default:
                return null;
        }
    }

    // ==================== 内部工具 ====================

    /**
     * 获取用于获取设备信息的 {@link Context}。
     * <p>优先使用 Activity；若 Activity 尚未就绪，
     * 降级使用 ApplicationContext。
     */
    private static Context getContext() {
        // getView supplies the current Activity, which is preferred over the application context.
        Activity activity = DGSdk.getInstance().getView();
        if (activity != null) {
            return activity;
        }
        // The try guards only the application-context lookup. Any exception there yields null,
        // which the handlers above turn into "", "false" or pass along.
        try {
            return DGSdk.getInstance().getApplicationContext();
        } catch (Exception e) {
            DGLog.e(TAG, "getContext: 无法获取 Context，将导致空指针异常！");
            return null;
        }
    }

    // ==================== 授权管理 ====================

    /**
     * 检查隐私政策是否已同意。
     *
     * @return 已同意返回 true，否则返回 false
     */
    public static boolean isPrivacyPolicyAccepted() {
        // Public wrappers let Java code read and set the same privacy flag that callNative reports
        // as text for isPrivacyPolicyAccepted.
        return DGSdk.isPrivacyPolicyAccepted();
    }

    /**
     * 设置隐私政策同意状态。
     *
     * @param accepted true 表示已同意，false 表示未同意
     */
    public static void setPrivacyPolicyAccepted(boolean accepted) {
        DGSdk.setPrivacyPolicyAccepted(accepted);
    }
}
