/*
 * Collects device identifiers and hardware facts into static fields and hands them out through
 * getters, most of which return an empty string until the user has accepted the privacy policy.
 * The host must call init with an Activity first, and then initDeviceInfo, which fills the fields
 * from DGDevice, SdkHelper and getUniqueDeviceId; without init every field stays empty. The unique
 * id comes from the first source available (android_id on newer systems, else MAC, IMEI, SIM
 * serial or a random UUID) and is cached in the sysCacheMap preferences under "uuid".
 * getPersistentDeviceUuid keeps a separate UUID in its own preferences file.
 */
package com.utils.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.sdk.DGLog;
import com.sdk.DGSdk;
import com.sdk.SdkHelper;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.UUID;

/**
 * 设备信息管理
 * <p>
 * 获取设备标识：设备唯一标识（Device ID）、设备分辨率、厂商、设备名称、
 * Android ID、Android OAID。
 */
public class DGDeviceInfo {
    private static final String TAG = "DGDeviceInfo";
    
    /**
     * 设备唯一ID（由 android_id/uuid 等生成）
     */
    private static String deviceId = "";
    
    /**
     * 设备分辨率
     */
    private static String resolution = "";
    
    /**
     * 厂商名字
     */
    private static String brand = "";
    
    /**
     * 系统设备名称
     */
    private static String deviceName = "";
    
    /**
     * Android ID
     */
    private static String androidId = "";

    /**
     * IMEI
     */
    private static String imei = "";

    /**
     * IMSI（国际移动用户识别码）
     */
    private static String imsi = "";

    /**
     * 手机号
     */
    private static String cardNumber = "";

    /**
     * Android OAID
     */
    private static String oaid = "";

    /**
     * 持久化存储的UUID（单例缓存，避免重复创建）
     */
    private static UUID persistentUuid;

    /**
     * 宿主 Activity 引用，由业务层通过 init 设置（弱引用避免内存泄漏）
     */
    private static WeakReference<Activity> activityRef;

    public static synchronized void init(Activity activity) {
        // Passing null clears the reference, so a later initDeviceInfo does nothing until init is
        // called again with a live Activity.
        activityRef = activity != null ? new WeakReference<>(activity) : null;
    }

    private static Activity getActivity() {
        // Null both when init was never called and when the Activity has since been garbage
        // collected.
        return activityRef != null ? activityRef.get() : null;
    }
    
    public static synchronized void initDeviceInfo() {
        // Every field is read through this Activity, so without one the method returns and the
        // fields keep their earlier values (empty strings at first).
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        
        try {
            deviceId = getUniqueDeviceId(activity);
            resolution = DGDevice.getResolution(activity);
            brand = DGDevice.getBrand();
            deviceName = DGDevice.getDeviceName();
            androidId = DGDevice.getAndroidId(activity);
            // getOAIDInternal applies its own privacy check, so oaid is set to "" here while
            // consent is missing.
            oaid = getOAIDInternal(activity);
            // 与 OAID 一样仅在同意隐私政策后读取；无权限或无 SIM 时 DGDevice 返回 null，记为 ""
            if (DGSdk.isPrivacyPolicyAccepted()) {
                // These three are only overwritten once consent is given; before that they keep
                // their previous values, which start as "".
                imei = Objects.toString(DGDevice.getIMEI(activity), "");
                imsi = Objects.toString(DGDevice.getIMSI(activity), "");
                cardNumber = Objects.toString(DGDevice.getCard1Number(activity), "");
            }
            
            DGLog.d(TAG, "deviceId: " + deviceId);
            DGLog.d(TAG, "resolution: " + resolution);
            DGLog.d(TAG, "brand: " + brand);
            DGLog.d(TAG, "deviceName: " + deviceName);
            DGLog.d(TAG, "androidId: " + androidId);
            DGLog.d(TAG, "oaid: " + oaid);
        } catch (Exception e) {
            DGLog.e(TAG, "initDeviceInfo 异常: " + e.getMessage());
        }
    }

    /**
     * 转发权限结果到 DGDevice
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DGDevice.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    public static String getDeviceId() {
        if (!DGSdk.isPrivacyPolicyAccepted()) {
            DGLog.w(TAG, "[合规拦截] getDeviceId - 用户尚未同意隐私政策，禁止获取设备ID");
            return "";
        }
        // Returns the value computed by initDeviceInfo, or "" if it has not run yet.
        return deviceId;
    }
    
    public static String getResolution() {
        // Resolution, brand and device name are served without a privacy check.
        return resolution;
    }
    
    public static String getBrand() {
        return brand;
    }
    
    public static String getDeviceName() {
        return deviceName;
    }
    
    public static String getAndroidId() {
        if (!DGSdk.isPrivacyPolicyAccepted()) {
            DGLog.w(TAG, "[合规拦截] getAndroidId - 用户尚未同意隐私政策，禁止获取AndroidId");
            return "";
        }
        return androidId;
    }
    
    /**
     * 获取 IMEI（带隐私检查，不请求权限）
     */
    public static String getImei() {
        if (!DGSdk.isPrivacyPolicyAccepted()) {
            DGLog.w(TAG, "[合规拦截] getImei - 用户尚未同意隐私政策，禁止获取IMEI");
            return "";
        }
        return imei;
    }

    /**
     * 获取 IMSI（国际移动用户识别码，带隐私检查，不请求权限）
     */
    public static String getImsi() {
        if (!DGSdk.isPrivacyPolicyAccepted()) {
            DGLog.w(TAG, "[合规拦截] getImsi - 用户尚未同意隐私政策，禁止获取IMSI");
            return "";
        }
        return imsi;
    }

    public static String getCardNumber() {
        if (!DGSdk.isPrivacyPolicyAccepted()) {
            DGLog.w(TAG, "[合规拦截] getCardNumber - 用户尚未同意隐私政策，禁止获取手机号");
            return "";
        }
        return cardNumber;
    }
    
    public static String getOAID() {
        if (!DGSdk.isPrivacyPolicyAccepted()) {
            DGLog.w(TAG, "[合规拦截] getOAID - 用户尚未同意隐私政策，禁止获取OAID");
            return "";
        }
        return oaid;
    }
    
    /**
     * OAID 获取逻辑
     * <p>经 SdkHelper（MSA 监听）获取，其 OnSupport 保存 supplier 给出的 OAID；MSA 未集成时返回空字符串。</p>
     */
    private static String getOAIDInternal(Context context) {
        if (!DGSdk.isPrivacyPolicyAccepted()) {
            DGLog.w(TAG, "[合规拦截] getOAID - 用户尚未同意隐私政策，禁止获取OAID");
            return "";
        }
        
        try {
            // Checks that the MSA library is on the classpath; if it is absent,
            // ClassNotFoundException skips the SdkHelper calls and the method returns "".
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            
            // The request must come before the read, because getOAID returns the value SdkHelper
            // has kept from its callback.
            SdkHelper.getInstance().getDeviceIds(context);
            return SdkHelper.getInstance().getOAID();
            
        } catch (ClassNotFoundException e) {
            DGLog.w(TAG, "MSA OAID SDK 未集成，请在 build.gradle 中添加依赖");
        } catch (Exception e) {
            DGLog.e(TAG, "getOAIDInternal 异常: " + e.getMessage());
        }
        
        return "";
    }
    
    /**
     * 辅助函数：处理字符串（替换 : 和 -）
     */
    private static synchronized String strHandler(String str) {
        // Strips colons and hyphens, e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; a null str
        // throws NullPointerException.
        return str.replaceAll(":", "").replaceAll("-", "");
    }
    
    /**
     * 设备的唯一标识，由设备的多个信息拼接合成，
     * SdkVersion>28（Android 10+）使用 android_id 作为唯一标识
     */
    public static synchronized String getUniqueDeviceId(Context context) {
        // SDK_INT > 28 means Android 10 and above. This branch never reads the cache; it
        // recomputes the id on every call and stores an android_id based one in the "uuid" entry.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                // Example: android_id "9f1c-22" gives "ldgameandroid9f1c22".
                deviceCode = "ldgameandroid" + strHandler(androidId);
                saveSysMap(context, CACHE_PREFS_NAME, CACHE_KEY_UUID, deviceCode);
            } else {
                // getUUID keeps its raw id in the "uuid" entry, so the prefixed id is not saved
                // over it (that would prefix it again on the next call).
                deviceCode = "ldgameid" + getUUID(context);
            }
            DGLog.d(TAG, "getUniqueDeviceId (android10+): " + deviceCode);
            return deviceCode;
        }
        
        // Below Android 10 a non-empty cached id is returned at once, so the sources below are
        // only consulted on the first call or after the cache has been cleared.
        SharedPreferences preference = getSysShare(context, CACHE_PREFS_NAME);
        if (preference != null) {
            String cachedId = preference.getString(CACHE_KEY_UUID, "");
            if (!TextUtils.isEmpty(cachedId)) {
                return cachedId;
            }
        }
        
        StringBuilder deviceId = new StringBuilder();
        // The "ldgame" prefix is followed by a tag naming the source ("wifi", "imei", "sn" or
        // "id") and then the raw value.
        deviceId.append("ldgame");
        
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                String mac = DGDevice.getMacAddress(context);
                if (!TextUtils.isEmpty(mac)) {
                    deviceId.append("wifi");
                    // Example: MAC "aa:bb:cc:dd:ee:ff" gives "ldgamewifiaabbccddeeff" once
                    // strHandler runs over the whole string.
                    deviceId.append(mac);
                    String id = strHandler(deviceId.toString());
                    DGLog.d(TAG, "getUniqueDeviceId (wifi): " + id);
                    saveSysMap(context, CACHE_PREFS_NAME, CACHE_KEY_UUID, id);
                    return id;
                }
            }
            
            TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // IMEI is only tried when no MAC was obtained, and only when READ_PHONE_STATE is
            // granted and the telephony service exists.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && phone != null) {
                @SuppressLint("HardwareIds") String phoneImei = phone.getDeviceId();
                if (!TextUtils.isEmpty(phoneImei)) {
                    deviceId.append("imei");
                    deviceId.append(phoneImei);
                    String id = strHandler(deviceId.toString());
                    DGLog.d(TAG, "getUniqueDeviceId (imei): " + id);
                    saveSysMap(context, CACHE_PREFS_NAME, CACHE_KEY_UUID, id);
                    return id;
                }
            }
            
            // Same permission test as above; the SIM serial is only tried when no IMEI was found.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && phone != null) {
                @SuppressLint("HardwareIds") String simSerial = phone.getSimSerialNumber();
                if (!TextUtils.isEmpty(simSerial)) {
                    deviceId.append("sn");
                    deviceId.append(simSerial);
                    String id = strHandler(deviceId.toString());
                    DGLog.d(TAG, "getUniqueDeviceId (sn): " + id);
                    saveSysMap(context, CACHE_PREFS_NAME, CACHE_KEY_UUID, id);
                    return id;
                }
            }
            
            // The cache was empty when this point was reached, so getUUID generates a random value
            // and saves it raw under "uuid"; the prefixed id saved just below then replaces it.
            String uuid = getUUID(context);
            if (!TextUtils.isEmpty(uuid)) {
                deviceId.append("id");
                deviceId.append(uuid);
                String id = strHandler(deviceId.toString());
                DGLog.d(TAG, "getUniqueDeviceId (random): " + id);
                saveSysMap(context, CACHE_PREFS_NAME, CACHE_KEY_UUID, id);
                return id;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Whatever had already been appended stays in the builder, and the random id is added
            // after it.
            deviceId.append("id");
            deviceId.append(getUUID(context));
        }
        
        // The fallback id is cleaned and cached in the same way as every other branch, so later
        // calls below Android 10 return it from the cache.
        String id = strHandler(deviceId.toString());
        DGLog.d(TAG, "getUniqueDeviceId (fallback): " + id);
        saveSysMap(context, CACHE_PREFS_NAME, CACHE_KEY_UUID, id);
        return id;
    }
    
    /**
     * 持久化设备唯一ID（保存在 SharedPreferences 中）
     */
    public static UUID getPersistentDeviceUuid(Context ctx) {
        // The whole body runs under the class lock, so concurrent first calls cannot create two
        // different UUIDs.
        synchronized (DGDeviceInfo.class) {
            if (persistentUuid == null) {
                synchronized (DGDeviceInfo.class) {
                    if (persistentUuid == null) {
                        final SharedPreferences prefs = ctx.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                        // This id lives in its own preferences file and key, apart from the "uuid"
                        // entry used by getUniqueDeviceId.
                        final String id = prefs.getString(PREFS_DEVICE_ID, null);
                        
                        if (id != null) {
                            // UUID.fromString throws IllegalArgumentException if the stored text
                            // is not in UUID form.
                            persistentUuid = UUID.fromString(id);
                        } else {
                            final String androidId = Settings.Secure.getString(ctx.getContentResolver(),
                                    android.provider.Settings.Secure.ANDROID_ID);
                            try {
                                // nameUUIDFromBytes is deterministic, so the same android_id
                                // always yields the same UUID; only the single constant compared
                                // here leads to the IMEI route instead.
                                if (!"9774d56d682e549c".equals(androidId)) {
                                    persistentUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                                } else {
                                    if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                        // Returns null without caching or saving anything, so a
                                        // later call tries again, for example after the permission
                                        // is granted.
                                        return null;
                                    }
                                    final String deviceId = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE))
                                            .getDeviceId();
                                    // With no IMEI the UUID is random and stays stable only
                                    // because it is persisted below.
                                    persistentUuid = deviceId != null
                                            ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"))
                                            : UUID.randomUUID();
                                }
                            } catch (UnsupportedEncodingException e) {
                                throw new RuntimeException(e);
                            }
                            
                            // commit writes synchronously, so the value is on disk before the UUID
                            // is returned.
                            prefs.edit().putString(PREFS_DEVICE_ID, persistentUuid.toString()).commit();
                        }
                    }
                }
            }
            
            return persistentUuid;
        }
    }
    
    // ==================== 私有成员变量（用于 getUniqueDeviceId 等方法）====================
    
    private static final String PREFS_DEVICE_ID = "device_id";
    private static final String PREFS_FILE = "device_id.xml";
    private static final String CACHE_PREFS_NAME = "sysCacheMap";
    private static final String CACHE_KEY_UUID = "uuid";

    /**
     * Unlike getUniqueDeviceId, stores the id without any prefix in the shared "uuid" entry, so
     * whatever is cached there, prefixed or not, is returned as is.
     */
    private static synchronized String getUUID(Context context) {
        String uuid = null;
        SharedPreferences preferences = getSysShare(context, CACHE_PREFS_NAME);
        if (preferences != null) {
            uuid = preferences.getString(CACHE_KEY_UUID, "");
        }
        if (TextUtils.isEmpty(uuid)) {
            // A random UUID such as "123e4567-e89b-12d3-a456-426614174000" becomes the
            // 32-character "123e4567e89b12d3a456426614174000".
            uuid = strHandler(UUID.randomUUID().toString());
            saveSysMap(context, CACHE_PREFS_NAME, CACHE_KEY_UUID, uuid);
        }
        DGLog.d(TAG, "getUUID: " + uuid);
        return uuid;
    }

    /**
     * Holds the id last computed by the Android 10+ branch of getUniqueDeviceId; other branches
     * use local variables instead.
     */
    private static String deviceCode;

    /**
     * 获取指定名称的 SharedPreferences 对象
     */
    private static synchronized SharedPreferences getSysShare(Context context, String prefsName) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * 写入本地 SharedPreferences 缓存
     */
    private static synchronized void saveSysMap(Context context, String prefsName, String key, String value) {
        try {
            SharedPreferences preference = getSysShare(context, prefsName);
            // commit is synchronous; any exception is only printed, so a failed write just means
            // the id is computed again on the next call.
            preference.edit().putString(key, value).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
