/*
 * Collects the host app's label, package name, version and signing-certificate digests, plus
 * several manifest meta-data strings, into static fields that plain getters return. A caller first
 * passes an Activity to init, then calls initAppInfo, which queries that Activity's PackageManager
 * once per value and stores the results; until then the getters return the field defaults. The
 * Activity is held weakly, so if it has been collected initAppInfo returns early and keeps
 * whatever values were stored before. Signing digests come from DGAppSigning, and init and
 * initAppInfo both lock on the class.
 */
package com.utils.app;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sdk.DGLog;

import java.lang.ref.WeakReference;

/**
 * 应用信息管理器
 *
 * 从 AndroidManifest.xml 的 meta-data 配置中获取应用相关的配置信息
 */
public class DGAppInfo {
    private static final String TAG = "DGAppInfo";

    /**
     * Weak so this static holder does not keep an Activity alive after it is destroyed; null means
     * no Activity was set or init(null) cleared it.
     */
    private static WeakReference<Activity> activityRef = null;
    /**
     * 渠道ID
     */
    private static String channelId = "";

    /**
     * 应用名称
     */
    private static String appName = "";

    /**
     * 包名
     */
    private static String packageName = "";

    /**
     * 版本号
     */
    private static int versionCode = 0;

    /**
     * 版本名称
     */
    private static String versionName = "1.0.0";

    /**
     * 应用签名MD5
     */
    private static String appMD5 = "";

    /**
     * 应用签名SHA1
     */
    private static String appSHA1 = "";

    /**
     * 应用签名SHA256
     */
    private static String appSHA256 = "";

    /**
     * 广告配置
     */
    private static String adsConf = "";

    /**
     * 平台配置
     */
    private static String platformConf = "";

    /**
     * 存储加密密钥
     * 从 AndroidManifest meta-data 中的 LD_STORAGE_KEY 获取
     */
    private static String storageKey = "";

    /**
     * 获取渠道ID
     *
     * @return 渠道ID
     */
    public static String getChannelId() {
        return channelId;
    }

    /**
     * 获取应用名称
     *
     * @return 应用名称
     */
    public static String getAppName() {
        return appName;
    }

    /**
     * 获取包名
     *
     * @return 包名
     */
    public static String getPackageName() {
        return packageName;
    }

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    public static int getVersionCode() {
        return versionCode;
    }

    /**
     * 获取版本名称
     *
     * @return 版本名称
     */
    public static String getVersionName() {
        return versionName;
    }

    /**
     * 获取应用签名MD5
     *
     * @return MD5哈希值
     */
    public static String getAppMD5() {
        return appMD5;
    }

    /**
     * 获取应用签名SHA1
     *
     * @return SHA1哈希值
     */
    public static String getAppSHA1() {
        return appSHA1;
    }

    /**
     * 获取应用签名SHA256
     *
     * @return SHA256哈希值
     */
    public static String getAppSHA256() {
        return appSHA256;
    }

    /**
     * 获取广告配置
     *
     * @return 广告配置字符串
     */
    public static String getAdsConf() {
        return adsConf;
    }

    /**
     * 获取平台配置
     *
     * @return 平台配置字符串
     */
    public static String getPlatformConf() {
        return platformConf;
    }

    /**
     * 获取存储加密密钥
     *
     * @return 存储密钥，未配置时返回空字符串
     */
    public static String getStorageKey() {
        return storageKey;
    }

    /**
     * 保存 Activity 的弱引用，用于后续获取应用信息
     * @param _activity 当前 Activity，为 null 时清除引用
     */
    public static synchronized void init(Activity _activity) {
        // Replaces any earlier reference without reloading the cached values, which stay as they
        // are until initAppInfo runs again.
        activityRef = _activity != null ? new WeakReference<>(_activity) : null;
    }

    /**
     * 初始化应用信息
     *
     */
    public static synchronized void initAppInfo() {
        // Checked once up front, but each fetch method reads the weak reference again and falls
        // back to its own default if the Activity disappears midway.
        if (getActivity() == null) {
            DGLog.e(TAG, "initAppInfo: activity 为 null，跳过初始化");
            return;
        }

        appName = fetchAppName();
        DGLog.d(TAG, "appName: " + appName);

        packageName = fetchPackageName();
        DGLog.d(TAG, "packageName: " + packageName);

        // packageName must be fetched first because both version lookups take it as an argument.
        versionName = fetchVersionName(packageName);
        DGLog.d(TAG, "versionName: " + versionName);

        versionCode = fetchVersionCode(packageName);
        DGLog.d(TAG, "versionCode: " + versionCode);

        channelId = fetchChannelId();
        DGLog.d(TAG, "channelId: " + channelId);

        appMD5 = fetchAppMD5();
        DGLog.d(TAG, "appMD5: " + appMD5);

        appSHA1 = fetchAppSHA1();
        DGLog.d(TAG, "appSHA1: " + appSHA1);

        appSHA256 = fetchAppSHA256();
        DGLog.d(TAG, "appSHA256: " + appSHA256);

        adsConf = fetchAdsConf();
        DGLog.d(TAG, "adsConf: " + adsConf);

        platformConf = fetchPlatformConf();
        // Only the length is logged, so a 200-character config shows as "platformConf:
        // [length=200]".
        DGLog.d(TAG, "platformConf: [length=" + (platformConf != null ? platformConf.length() : 0) + "]");

        // 加载存储加密密钥，不存在时 storageKey 保持空字符串
        storageKey = fetchStorageKey();
        // fetchStorageKey returns "" both when the key is absent and when the lookup fails, and
        // both cases take the warning branch; the key's value is never logged.
        if (storageKey != null && !storageKey.isEmpty()) {
            DGLog.d(TAG, "storageKey: ****");
        } else {
            DGLog.w(TAG, "LD_STORAGE_KEY 未配置，存储加密已禁用");
        }
    }

    // ==================== 每次从系统 API 获取（不缓存） ====================

    private static Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    private static String fetchPackageName() {
        Activity currentActivity = getActivity();
        // Each meta-data and signing fetcher calls this, so the package name is read again from
        // the Activity every time rather than taken from the cached field.
        return currentActivity != null ? currentActivity.getPackageName() : "";
    }

    private static String fetchChannelId() {
        try {
            Activity currentActivity = getActivity();
            if (currentActivity == null) return "";

            // GET_META_DATA makes the returned ApplicationInfo carry metaData; the bundle is null
            // when the manifest declares no meta-data.
            ApplicationInfo appInfo = currentActivity.getPackageManager().getApplicationInfo(
                    fetchPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            Object ldChannelIdValue = (bundle != null) ? bundle.get("LD_CHANNELID") : null;
            // Meta-data values need not be strings, and toString turns an integer such as 1001
            // into "1001"; a missing key yields "".
            String ldChannelId = ldChannelIdValue != null ? ldChannelIdValue.toString() : "";
            DGLog.d(TAG, "LD_CHANNELID: " + ldChannelId);
            return ldChannelId;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            DGLog.e(TAG, "fetchChannelId 异常: " + e.getMessage());
            return "";
        }
    }

    private static String fetchAppName() {
        try {
            Activity currentActivity = getActivity();
            if (currentActivity == null) return "";

            // Catches any exception, not only NameNotFoundException, and turns it into "".
            return String.valueOf(currentActivity.getPackageManager().getApplicationLabel(currentActivity.getApplicationInfo()));
        } catch (Exception e) {
            DGLog.e(TAG, "fetchAppName 异常: " + e.getMessage());
            return "";
        }
    }

    private static int fetchVersionCode(String packageName) {
        try {
            Activity currentActivity = getActivity();
            // Returns 1 here while the field starts at 0, so getVersionCode gives 0 before
            // initAppInfo runs and 1 after a failed lookup.
            if (currentActivity == null) return 1;

            PackageInfo packageInfo = currentActivity.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            DGLog.e(TAG, "fetchVersionCode 异常: " + e.getMessage());
            return 1;
        }
    }

    private static String fetchVersionName(String packageName) {
        try {
            Activity currentActivity = getActivity();
            // This default matches the field's initial "1.0.0", so a failed lookup cannot be told
            // apart from initAppInfo not having run.
            if (currentActivity == null) return "1.0.0";

            PackageInfo packageInfo = currentActivity.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            DGLog.e(TAG, "fetchVersionName 异常: " + e.getMessage());
            return "1.0.0";
        }
    }

    private static String fetchAppMD5() {
        Activity currentActivity = getActivity();
        if (currentActivity == null) return "";
        // Uses the package name read fresh from the Activity; if the app has several signers only
        // the first digest is kept, and any lookup failure yields "".
        return DGAppSigning.getFirstSignInfo(currentActivity, fetchPackageName(), DGAppSigning.TYPE_MD5);
    }

    private static String fetchAppSHA1() {
        Activity currentActivity = getActivity();
        if (currentActivity == null) return "";
        return DGAppSigning.getFirstSignInfo(currentActivity, fetchPackageName(), DGAppSigning.TYPE_SHA1);
    }

    private static String fetchAppSHA256() {
        Activity currentActivity = getActivity();
        if (currentActivity == null) return "";
        return DGAppSigning.getFirstSignInfo(currentActivity, fetchPackageName(), DGAppSigning.TYPE_SHA256);
    }

    private static String fetchAdsConf() {
        try {
            Activity currentActivity = getActivity();
            if (currentActivity == null) return "";

            ApplicationInfo appInfo = currentActivity.getPackageManager().getApplicationInfo(
                    fetchPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            Object ldAdsConfValue = (bundle != null) ? bundle.get("LD_ADS_CONF") : null;
            String ldAdsConf = ldAdsConfValue != null ? ldAdsConfValue.toString() : "";
            // The full ads config is logged at debug level, while the platform config logs only
            // its length.
            DGLog.d(TAG, "LD_ADS_CONF: " + ldAdsConf);
            return ldAdsConf;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            DGLog.e(TAG, "fetchAdsConf 异常: " + e.getMessage());
            return "";
        }
    }

    private static String fetchPlatformConf() {
        try {
            Activity currentActivity = getActivity();
            if (currentActivity == null) return "";

            ApplicationInfo appInfo = currentActivity.getPackageManager().getApplicationInfo(
                    fetchPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            Object ldPlatformConfValue = (bundle != null) ? bundle.get("LD_PLATFORM_CONF") : null;
            String ldPlatformConf = ldPlatformConfValue != null ? ldPlatformConfValue.toString() : "";
            DGLog.d(TAG, "LD_PLATFORM_CONF: [length=" + ldPlatformConf.length() + "]");
            return ldPlatformConf;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            DGLog.e(TAG, "fetchPlatformConf 异常: " + e.getMessage());
            return "";
        }
    }

    /**
     * 从 AndroidManifest meta-data 中获取存储加密密钥
     *
     * @return 存储密钥，未配置时返回空字符串
     */
    private static String fetchStorageKey() {
        try {
            Activity currentActivity = getActivity();
            if (currentActivity == null) return "";

            ApplicationInfo appInfo = currentActivity.getPackageManager().getApplicationInfo(
                    fetchPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            Object keyValue = (bundle != null) ? bundle.get("LD_STORAGE_KEY") : null;
            // 不输出密钥值到日志
            return keyValue != null ? keyValue.toString() : "";
        } catch (PackageManager.NameNotFoundException e) {
            // printStackTrace writes to standard error as well as the DGLog error line; the caller
            // gets "" and therefore takes the "not configured" warning path.
            e.printStackTrace();
            DGLog.e(TAG, "fetchStorageKey 异常: " + e.getMessage());
            return "";
        }
    }
}
