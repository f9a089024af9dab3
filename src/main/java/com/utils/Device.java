/*
 * Collects app details (label, package, version, channel metadata, signing digests) and device
 * identifiers into static fields that the public getters return. init stores the Activity that
 * every lookup uses and fills the app fields at once. The device fields are filled either
 * immediately, when phone-state permission is already granted, or later, when the host forwards
 * onRequestPermissionsResult. The static synchronized methods share the class lock, so the app
 * pass and the device pass cannot interleave.
 */
package com.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Static holder of app and device details. Every field stays at its initial value ("" or "1.0.0",
 * versionCode 0) until init runs, and device fields stay "" until initDeviceInfo succeeds.
 */
public class Device {
    /**
     * Set by init and read by every lookup, so init must run before any collection method; while
     * it is null, initDeviceInfo returns without changing anything.
     */
    public static Activity activity;
    /**
     * Request code sent with the permission request; onRequestPermissionsResult never checks it.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String deviceId = "", resolution = "", brand = "", deviceName = "", imei = "", imsi = "", cardNumber = "", androidId = "";
    private static long timeb, timee;
    private static String TAG = "Device";
    private static String packageName = "";
    private static String versionName = "1.0.0";
    private static int versionCode;
    private static String channelId = "";
    private static String appName = "";
    private static String appMD5="";
    private static String appSHA1="";
    private static String appSHA256="";

    /**
     * Only the phone-state permission decides the path, and storage is requested alongside it but
     * never checked. For example, with storage granted and phone state denied, both are requested
     * and the device fields wait for the callback.
     */
    public static synchronized void init(final Activity _act) {
        activity = _act;
        // 几个涉及到隐私的敏感权限
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
        // 获取应用信息
        initAppInfo();
        // 获取设备信息
        if (checkPermission(permissions[1])) {
            // Already granted, so the device fields are readable through the getters as soon as
            // init returns.
            initDeviceInfo();
        } else {
            // Not granted, so both entries are requested and the device fields stay "" until the
            // result callback runs initDeviceInfo.
            getPermission(permissions[1], permissions);
        }
    }

	public static void GetOAID(){
	}
    
    /**
     * packageName is assigned before the channel and signature lookups because they read that
     * field, directly or through getPackageName(). Moving the assignment later would make them
     * query with "".
     */
    private static synchronized void initAppInfo() {
        //应用名
        appName = $getAppName();
        Log.d(TAG, "Device getAppName: " + appName);
        //包名
        packageName = $getPackageName();
        Log.d(TAG, "Device getPackageName: " + packageName);
        //应用版本名
        versionName = $getVersionName(packageName);
        Log.d(TAG, "Device getVersionName: " + versionName);
        //应用的版本号
        versionCode = $getVersionCode(packageName);
        Log.d(TAG, "Device getVersionCode: " + versionCode);
        //应用的渠道号
        channelId = $getChannelId();
        Log.d(TAG, "Device getChannelId: " + channelId);
        //获取MD5
        appMD5 = $getAppMD5();
        Log.d(TAG, "Device $getAppMD5: " + appMD5);

        appSHA1 = $getAppSHA1();
        Log.d(TAG, "Device $getAppSHA1: " + appSHA1);
		
		appSHA256 = $getAppSHA256();
        Log.d(TAG, "Device $getAppSHA256: " + appSHA256);
    }
    
    /**
     * Each lookup overwrites its field in turn. An exception ends the pass, leaves the remaining
     * fields at their previous values and logs only its message.
     */
    private static synchronized void initDeviceInfo() {
        if (activity == null) {
            return;
        }
        try {
            //得到设备Id
            deviceId = new DeviceUuidFactory(activity).getDeviceUuid().toString();
            // First fallback: if the UUID string is empty, DeviceUtils supplies the id.
            if (isEmpty(deviceId)) {
                deviceId = DeviceUtils.getDeviceId(activity);
                Log.d(TAG, "deviceId = DeviceUtils.getDeviceId(activity)" + deviceId);
            }
            resolution = DeviceMessageUtil.getResolution(activity);
            brand = DeviceMessageUtil.getBrand();// 手机品牌
            deviceName = DeviceMessageUtil.getDeviceName();// 手机型号
            imei = DeviceMessageUtil.getEI_SI("imei", activity);
            imsi = DeviceMessageUtil.getEI_SI("imsi", activity);
            cardNumber = DeviceMessageUtil.getCard1Number(activity);
            androidId = DeviceMessageUtil.getAndroidId(activity);
            Log.d(TAG, "Device getDeviceId: " + getDeviceId());
            Log.d(TAG, "Device getResolution: " + getResolution());
            Log.d(TAG, "Device getBrand: " + getBrand());
            Log.d(TAG, "Device getDeviceName: " + getDeviceName());
            Log.d(TAG, "Device getImei: " + getImei());
            Log.d(TAG, "Device getImsi:  " + getImsi());
            Log.d(TAG, "Device getCardNumber: " + getCardNumber());

            // Second fallback, run after androidId has been fetched: an id still empty from both
            // earlier sources becomes the Android ID, which may itself be "".
            if (isEmpty(deviceId)) {
                deviceId = androidId;
                Log.d("Device", "getDeviceUuid() = androidId" + deviceId);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    // 1.检测是否拥有指定权限
    private static boolean checkPermission(String permission) {
        // True only for PERMISSION_GRANTED; any other result from the stored activity counts as
        // missing.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // 2.申请权限
    private static void getPermission(String permission, String[] permissions) {
        //检测到了当前应用没有信息权限
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_EXTERNAL_STORAGE);
        //监测是否有必要提供一个理由为什么需要此权限
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                permission)) {
            // 显示提示给用户。
            Toast.makeText(activity, "请开通相关权限哦，否则可能无法正常使用本应用哦！", Toast.LENGTH_SHORT).show();
        }
    }

    // 3.申请权限结果回调
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code and grant results are ignored, so the device pass runs whatever the
        // user chose; lookups that then fail are caught inside initDeviceInfo.
        Device.initDeviceInfo();
    }

    /**
     * Treats null and zero-length alike, so a null id from a lookup also triggers the fallbacks.
     */
    private static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }
    
    /**
     * Any exception while reading the label yields "", never null.
     */
    private static String $getAppName() {
        String name = "";
        try {
            name = String.valueOf(activity.getPackageManager()
                    .getApplicationLabel(activity.getApplicationInfo()));
        } catch (Exception e) {
            name = "";
        }
        return name;
    }

    private static String $getPackageName() {
        return activity.getPackageName();
    }

    /**
     * Falls back to "1.0.0" when the package lookup throws, which matches the field's initial
     * value.
     */
    private static String $getVersionName(String packageName) {
        String versionName = "1.0.0";
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            versionName = "1.0.0";
        }
        return versionName;
    }

    /**
     * Falls back to 1 on failure while the field starts at 0, so a 0 from getVersionCode means
     * init has not run, whereas 1 may mean the lookup failed.
     */
    private static int $getVersionCode(String packageName) {
        int versionCode = 1;
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            versionCode = 1;
        }
        return versionCode;
    }

    /**
     * Reads the LD_CHANNELID metadata entry with Bundle.get and toString, so a numeric value such
     * as 1001 becomes "1001". Missing metadata or a missing entry gives "". Only
     * NameNotFoundException is caught.
     */
    private static String $getChannelId() {
        String ldChannelId = "";
        //拿到ApplicationInfo
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            //注意在Bundle里，比如整型值需要getInt方法
            if (appInfo.metaData != null) {
                Object value = appInfo.metaData.get("LD_CHANNELID");
                if (value != null) {
                    ldChannelId = value.toString();
                }
            }
            Log.d(TAG, " LD_CHANNELID : " + ldChannelId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, " LD_CHANNELID : " + e.getMessage());
        }
        return ldChannelId;
    }

    /**
     * Keeps the first digest in the list returned for "MD5"; the SHA1 and SHA256 helpers follow
     * the same pattern. get(0) throws on an empty list, and neither initAppInfo nor init catches
     * it.
     */
    private static String $getAppMD5(){
        ArrayList<String> infos = AppSigning.getSingInfo(activity, packageName, "MD5");
        return infos.get(0);
    }

    private static String $getAppSHA1(){
        ArrayList<String> infos = AppSigning.getSingInfo(activity, packageName, "SHA1");
        return infos.get(0);
    }

    private static String $getAppSHA256(){
        ArrayList<String> infos = AppSigning.getSingInfo(activity, packageName, "SHA256");
        return infos.get(0);
    }

    /**
     * The getters below return the current field values without locking, so before init or before
     * the device pass they return the initial values.
     */
    public static String getAppName() {
        return appName;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getResolution() {
        return resolution;
    }

    public static String getBrand() {
        return brand;
    }

    public static String getDeviceName() {
        return deviceName;
    }

    public static String getImei() {
        return imei;
    }

    public static String getImsi() {
        return imsi;
    }

    public static String getCardNumber() {
        return cardNumber;
    }

    public static String getAndroidId() {
        return androidId;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static String getAppMD5() {
        return appMD5;
    }

    public static String getAppSHA1() {
        return appSHA1;
    }

    public static String getAppSHA256() {
        return appSHA256;
    }
}
