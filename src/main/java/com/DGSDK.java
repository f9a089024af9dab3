package com;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.sdk.DGLog;
import com.sdk.DGSdk;
import com.sdk.IDGActivity;
import com.sdk.adv.DGAdManager;
import com.sdk.adv.DGAdvSdk;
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

/**
 * DGSDK - SDK 主入口类
 *
 * <p>对外提供统一的调用入口，封装 DGSdk。</p>
 */
public class DGSDK {
	
	private static final String TAG = "[DGSDK]";

    /**
     * Volatile is required by the double-checked locking in getInstance; without it another thread
     * could see a reference to a partly built instance.
     */
    private static volatile DGSDK sInstance;
    private final DGSdk mEngine;
    private Activity mActivity;

    // 平台常量
    public static final String PLATFORM_TAP = "tap";
    public static final String PLATFORM_M3839 = "m3839";
    public static final String PLATFORM_WECHAT = "wx";
    public static final String PLATFORM_ACCOUNT = "account";
    
    /**
     * The engine is fetched once here, so every instance method forwards to this same DGSdk
     * object.
     */
    private DGSDK() {
        mEngine = DGSdk.getInstance();
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static DGSDK getInstance() {
        if (sInstance == null) {
            synchronized (DGSDK.class) {
                if (sInstance == null) {
                    sInstance = new DGSDK();
                }
            }
        }
        return sInstance;
    }

    // ==================== activity ====================
    public void init(Activity activity) {
    	// The activity is stored before the engine is initialised. The static helpers below check
    	// this field and return their fallback values while it is null.
    	mActivity = activity;
        mEngine.init(activity);
        DGLog.d(TAG, "init done, package=" + activity.getPackageName());
    }

    /**
     * This returns null before init and after onDestroy.
     */
    public Activity getActivity() {
        return mActivity;
    }

    // ==================== activity 生命周期 ====================
    public void onStart() { mEngine.onStart(); }
    /**
     * Each lifecycle method forwards to the engine only, so the hosting activity must call them
     * itself.
     */
    public void onResume() { mEngine.onResume(); }
    public void onPause() { mEngine.onPause(); }
    public void onStop() { mEngine.onStop(); }
    public void onRestart() { mEngine.onRestart(); }

    /**
     * The bundle is passed through unchanged for the engine to write into.
     */
    public void onSaveInstanceState(android.os.Bundle outState) {
        mEngine.onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(android.os.Bundle savedInstanceState) {
        mEngine.onRestoreInstanceState(savedInstanceState);
    }

    public void onDestroy() {
    	// The reference is cleared before the engine is destroyed. After this, activity-based
    	// helpers return 0, "" or false until init is called again.
    	mActivity = null;
        mEngine.onDestroy();
    }

    public void onBackPressed() {
        mEngine.onBackPressed();
    }

    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        mEngine.onConfigurationChanged(newConfig);
    }

    public void onNewIntent(Intent intent) {
        mEngine.onNewIntent(intent);
    }

    // ==================== activity 回调 ====================
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes are forwarded unfiltered; the engine decides which request codes it
        // handles.
        mEngine.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
        mEngine.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // ==================== 初始化 ====================

    /**
     * 配置账号服务器
     *
     * @param serverUrl 账号服务器地址
     * @param gameId    游戏 ID
     */
    public void configAccount(String serverUrl, String gameId) {
        mEngine.configAccount(serverUrl, gameId);
        // This logs after configuration is forwarded, and the log includes the server address and
        // game ID.
        DGLog.d(TAG, "configAccount: serverUrl=" + serverUrl + ", gameId=" + gameId);
    }

    /**
     * 配置数据上报服务
     *
     * @param appId 应用 ID
     */
    public void configAnalytics(String appId) {
        mEngine.initAnalytics(appId);
    }

    /**
     * 配置 Bugly
     *
     * @param appId Bugly 应用 ID
     */
    public void configBugly(String appId) {
        mEngine.initBugly(appId);
    }

    /**
     * This is the no-argument form; configBugly passes an explicit app ID to the engine instead.
     */
    public void initBugly() {
        mEngine.initBugly();
    }

    /**
     * 配置平台
     *
     * @param server 排行榜服务器地址
     */
    @Deprecated
    public void configPlatform(String platform, String appId, String appKey, String server) {
        // All four values are forwarded unchanged to the engine's initPlatform.
        mEngine.initPlatform(platform, appId, appKey, server);
        DGLog.d(TAG, "configPlatform: " + platform);
    }

    public void initPlatform() {
        mEngine.initPlatform();
    }

    /**
     * 初始化广告联盟
     */
    public void initAds() {
    	mEngine.initAds();
    }
	
    /**
     * 初始化防沉迷
     */
    public void initAntiAddiction() {
    	mEngine.initAntiAddiction();
    }
    
    /**
     * 展示登录
     */
    public void showLogin() {
    	// This calls a static method on DGSdk rather than going through mEngine.
    	DGSdk.showLogin();
    }

    /**
     * 角色进入
     */
    public void enterGame() {
    	mEngine.enterGame();
    }
    
    /**
     * 关闭游戏
     */
    public void closeGame() {
    	mEngine.closeGame();
    }
    /**
     * 是否为主进程
     * @return true 是主进程
     */
    public static boolean isMainProcess() {
        // This returns false before init or after onDestroy, even when running in the main
        // process.
        return getInstance().mActivity != null && DGProcessUtil.isMainProcess(getInstance().mActivity);
    }

    /**
     * 应用是否在前台运行
     * @return true 在前台运行
     */
    public static boolean isRunningInForeground() {
        return getInstance().mActivity != null && DGProcessUtil.isRunningInForeground(getInstance().mActivity);
    }

    /**
     * This reads state from the ad manager directly and does not depend on init or a held
     * activity.
     */
    public static boolean isBannerEnabled() {
        return DGAdManager.getInstance().isBannerEnabled();
    }

    // ==================== 静态工具方法 ====================

    /**
     * 获取系统名称
     * @return "Android"
     */
    public static String getSystemName() {
        return "Android";
    }

    /**
     * 获取系统版本
     * @return Android 版本号（如 "13"）
     */
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取应用名称
     * @return 应用显示名称
     */
    public static String getAppName() {
        return DGAppInfo.getAppName();
    }

    /**
     * 获取包名
     * @return 应用包名
     */
    public static String getPackageName() {
        return DGAppInfo.getPackageName();
    }

    /**
     * 获取版本名称
     * @return 版本名称（如 "1.0.0"）
     */
    public static String getVersionName() {
        return DGAppInfo.getVersionName();
    }

    /**
     * 获取版本号
     * @return 版本号（用于比较版本大小）
     */
    public static int getVersionCode() {
        return DGAppInfo.getVersionCode();
    }

    /**
     * 获取市场渠道
     * @return 渠道
     */
    public static String getChannelId() {
        return DGAppInfo.getChannelId();
    }

    /**
     * 获取 APP MD5 签名
     * @return MD5 签名值
     */
    public static String getAppMD5() {
        return DGAppInfo.getAppMD5();
    }

    /**
     * 获取 APP SHA1 签名
     * @return SHA1 签名值
     */
    public static String getAppSHA1() {
        return DGAppInfo.getAppSHA1();
    }

    /**
     * 获取 APP SHA256 签名
     * @return SHA256 签名值
     */
    public static String getAppSHA256() {
        return DGAppInfo.getAppSHA256();
    }

    /**
     * 获取应用安装时间戳
     * @return 安装时间戳，未初始化时返回 0
     */
    public static long getInstallTime() {
        // This returns 0 while no activity is held, so 0 means "not initialised" rather than a
        // real install time.
        return getInstance().mActivity != null ? DGInstallation.installTime(getInstance().mActivity) : 0;
    }

    /**
     * 获取唯一安装 ID
     * @return 唯一安装 ID，未初始化时返回空字符串
     */
    public static String getInstallationId() {
        // This returns "" while no activity is held.
        return getInstance().mActivity != null? DGInstallation.id(getInstance().mActivity) : "";
    }

    /**
     * 获取设备名称
     * @return 设备名称
     */
    public static String getDeviceName() {
        return DGDeviceInfo.getDeviceName();
    }

    /**
     * 获取设备品牌
     * @return 品牌
     */
    public static String getBrand() {
        return DGDeviceInfo.getBrand();
    }

    /**
     * 获取屏幕分辨率
     * @return 分辨率
     */
    public static String getResolution() {
        return DGDeviceInfo.getResolution();
    }
    
    /**
     * 获取屏幕宽度
     * @return 屏幕宽度（像素）
     */
    public static int getScreenWidth() {
        // Width and height are 0 until init has supplied an activity.
        return getInstance().mActivity != null ? DGUIUtils.getScreenWidth(getInstance().mActivity) : 0;
    }

    /**
     * 获取屏幕高度
     * @return 屏幕高度（像素）
     */
    public static int getScreenHeight() {
        return getInstance().mActivity != null ? DGUIUtils.getScreenHeight(getInstance().mActivity) : 0;
    }

    /**
     * 获取安卓ID
     * @return 安卓ID
     */
    public static String getAndroidId() {
        return DGDeviceInfo.getAndroidId();
    }
    
    /**
     * 获取设备ID
     * @return 设备ID
     */
    public static String getDeviceId() {
        return DGDeviceInfo.getDeviceId();
    }

    /**
     * 获取IMEI
     * @return IMEI
     */
    public static String getImei() {
        return DGDeviceInfo.getImei();
    }

    /**
     * 获取IMSI
     * @return IMSI
     */
    public static String getImsi() {
        return DGDeviceInfo.getImsi();
    }
    
    /**
     * 获取物理地址
     * @return 物理地址，未初始化时返回空字符串
     */
    public static String getMacAddress() {
        return getInstance().mActivity != null ? DGDevice.getMacAddress(getInstance().mActivity) : "";
    }
    
    /**
     * 获取卡号
     * @return 卡号
     */
    public static String getCardNumber() {
        return DGDeviceInfo.getCardNumber();
    }
    
    /**
     * 检查网络连接可用性
     * @return true=可用，false=不可用
     */
    public static boolean isNetworkAvailable() {
        // This reports no network while no activity is held, whatever the real connection state.
        return getInstance().mActivity != null ? DGNetwork.isNetworkAvailable(getInstance().mActivity) : false;
    }
    
    /**
     * 检查 WiFi 连接状态
     * @return true=WiFi已连接，false=未连接
     */
    public static boolean isWifiConnected() {
        return getInstance().mActivity != null ? DGNetwork.isWifiConnected(getInstance().mActivity) : false;
    }
    
    /**
     * MD5 加密
     * @param content 待加密字符串
     * @return MD5 加密后的字符串，输入为 null 时返回空字符串
     */
    public static String md5(String content) {
        // A null input returns "" without calling MD5. An empty string is still passed on and
        // hashed.
        if (content == null) return "";
        return MD5.encode(content);
    }

    /**
     * DES 加密
     * @param content 待加密字符串
     * @param key     密钥
     * @return DES 加密后的字符串，输入为 null 时返回空字符串
     */
    public static String desEncrypt(String content, String key) {
        // If either argument is null, this returns "" and DES is never reached.
        if (content == null || key == null) return "";
        return DES.encryptDES(content, key);
    }

    /**
     * DES 解密
     * @param encrypted 待解密字符串
     * @param key       密钥
     * @return 解密后的原始字符串，输入为 null 时返回空字符串
     */
    public static String desDecrypt(String encrypted, String key) {
        if (encrypted == null || key == null) return "";
        return DES.decryptDES(encrypted, key);
    }

    /**
     * AES 加密
     * @param seed    密钥
     * @param content 待加密字符串
     * @return AES 加密后的字符串，输入为 null 时返回空字符串
     */
    public static String aesEncrypt(String seed, String content) {
        // The key comes first here, while the DES methods take it second; swapping the arguments
        // is not caught.
        if (seed == null || content == null) return "";
        return AES.encrypt(seed, content);
    }

    /**
     * AES 解密
     * @param seed    密钥
     * @param content 待解密字符串
     * @return 解密后的原始字符串，输入为 null 时返回空字符串
     */
    public static String aesDecrypt(String seed, String content) {
        // A null seed or content returns "" instead of attempting decryption.
        if (seed == null || content == null) return "";
        return AES.decrypt(seed, content);
    }


    // ==================== 广告配置（静态方法） ====================

    /**
     * 设置 Banner 广告启用状态
     *
     * @param enabled 是否启用 Banner 广告
     */
    public static void setBannerEnabled(boolean enabled) {
        // This is static and goes straight to the ad manager, so it can be called before init.
        DGAdManager.getInstance().setBannerEnabled(enabled);
        DGLog.d(TAG, "setBannerEnabled: " + enabled);
    }

    /**
     * 设置 Banner 容器尺寸
     *
     * @param width  容器宽度（像素）
     * @param height 容器高度（像素）
     */
    public static void setBannerContainerSize(int width, int height) {
        DGAdManager.getInstance().setBannerContainerSize(width, height);
        DGLog.d(TAG, "setBannerContainerSize: " + width + "x" + height);
    }

    /**
     * 设置 Banner 广告尺寸
     *
     * @param width  Banner 宽度（像素）
     * @param height Banner 高度（像素）
     */
    public static void setBannerSize(int width, int height) {
        DGAdManager.getInstance().setBannerSize(width, height);
        DGLog.d(TAG, "setBannerSize: " + width + "x" + height);
    }

    public void setDebugLog(boolean open) {
        DGSdk.setDebugLog(open);
    }

    /**
     * 设置调试模式
     * @param debug true 开启调试
     */
    public void setDebug(boolean debug) {
        // The debug flag is applied to both the engine and the ad SDK, so the two stay in step.
        // setDebugLog only changes logging.
        mEngine.setDebug(debug);
        DGAdvSdk.getInstance().setDebug(debug);
    }

    /**
     * 设置隐私政策是否已接受
     *
     * @param value true=已接受，false=未接受
     */
    public void setPrivacyPolicyAccepted(boolean value) {
        DGSdk.setPrivacyPolicyAccepted(value);
    }

    /**
     * 查询隐私政策是否已接受
     *
     * @return 是否已接受 true=已接受 false=未接受
     */
    public boolean isPrivacyPolicyAccepted() {
        return DGSdk.isPrivacyPolicyAccepted();
    }

    /**
     * 设置脚本桥接接口（由外部脚本实现）
     * @param bridge 脚本桥接实现
     */
    public void setScriptBridge(IDGActivity bridge) {
        // The bridge replaces the engine's current view reference.
        mEngine.setIView(bridge);
        DGLog.d(TAG, "script bridge set");
    }

    /**
     * 获取键链值
     * @param key 键名
     * @return 值，键名为空时返回空字符串
     */
    public static String keychainGet(String key) {
        // A null or empty key returns "" without reading the keychain.
        if (key == null || key.isEmpty()) return "";
        return DGKeychain.getString(key);
    }

    /**
     * 设置键链值
     * @param key 键名
     * @param value 值
     */
    public static void keychainSet(String key, String value) {
        // Only the key is checked; a null value is passed through to DGKeychain unchanged.
        if (key == null || key.isEmpty()) return;
        DGKeychain.putString(key, value);
    }

    /**
     * 删除键链键值
     * @param key 键名
     */
    public static void keychainRemove(String key) {
        // A null or empty key is ignored silently.
        if (key == null || key.isEmpty()) return;
        DGKeychain.removeKey(key);
    }

    /**
     * 清空键链
     */
    public static void keychainClear() {
        // There is no guard here, so this clears every keychain entry.
        DGKeychain.clearAll();
    }
}
