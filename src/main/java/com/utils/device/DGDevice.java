/*
 * Gathers device details (brand, model, telephony identifiers, Android ID, battery, brightness,
 * volume, screen size, Wi-Fi MAC) as strings, controls the torch, vibration, brightness and
 * volume, and gates SDK start-up behind privacy consent and one runtime permission request.
 * Start-up runs checkPermission, then initComponentsWithPermissions, then requestAdPermissions,
 * and the Bugly and platform init run in the permission callback whether or not anything was
 * granted. Denials are stored in a private SharedPreferences file so later requests skip those
 * permissions. The host Activity must forward onRequestPermissionsResult here, or the pending
 * callback never fires. The MAC lookup picks a source by API level and falls back through several
 * others.
 */
package com.utils.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.sdk.DGLog;
import com.sdk.DGSdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

/**
 * 设备信息工具类（IMEI / Wlan MacAddress / 屏幕 / 音量 / 权限申请等）。
 */
public class DGDevice {
	/**
	 * Log tag for the general methods; the MAC lookup logs under WLAN_TAG instead, so its fallback
	 * trail can be filtered on its own.
	 */
	private static final String TAG = "DGDevice";
	private static final String WLAN_TAG = "DGDevice.WlanMac";
	
	// SharedPreferences 键名
	private static final String PREFS_NAME = "dg_device_permissions";
	/**
	 * Each stored key is this prefix plus the full permission string, e.g.
	 * "denied_permanently_android.permission.READ_PHONE_STATE", holding true once that permission
	 * has been denied.
	 */
	private static final String PREF_KEY_DENIED_PERMANENTLY = "denied_permanently_";

	// 权限回调接口
	public interface PermissionCallback {
		/**
		 * Receives true when every requested permission ended up granted, or when none needed
		 * asking; false on a denial, a missing Activity or missing privacy consent.
		 */
		void onResult(boolean allGranted);
	}

	/**
	 * 检查权限并初始化组件。
	 *<p>1. 初始化 Bugly 崩溃收集</p>
	 *<p>2. 初始化平台</p>
	 */
	public static void checkPermission() {
		// 未同意隐私政策时不初始化、不申请权限，同意须由用户在隐私弹窗中给出
		if (!DGSdk.isPrivacyPolicyAccepted()) {
			// Returning here means no Bugly or platform init runs and no permission dialog is
			// shown until this is called again after consent is given.
			DGLog.w(TAG, "[合规拦截] checkPermission - 用户尚未同意隐私政策");
			return;
		}
		DGLog.d(TAG, "checkPermission: 开始初始化组件");
		// Consent is checked again inside, because that method also re-enters itself on the UI
		// thread.
		initComponentsWithPermissions();
	}

	/**
	 * 在权限回调后初始化SDK组件。
	 * 
	 * 注意：
	 * <ul>
	 *   <li>使用统一权限请求（WRITE_EXTERNAL_STORAGE/READ_PHONE_STATE/ACCESS_FINE_LOCATION）</li>
	 *   <li>无论权限是否授予都会初始化（即使权限被拒绝也继续初始化）</li>
	 * </ul>
	 */
	private static void initComponentsWithPermissions() {
		DGLog.d(TAG, "========== initComponentsWithPermissions 开始 ==========");
		DGLog.d(TAG, "隐私政策状态: " + (DGSdk.isPrivacyPolicyAccepted() ? "已同意" : "未同意"));
		
		// The consent check is repeated because this method can be reached by the UI-thread
		// re-post below, after consent may have changed.
		if (!DGSdk.isPrivacyPolicyAccepted()) {
			DGLog.w(TAG, "[合规拦截] initComponentsWithPermissions - 用户尚未同意隐私政策，禁止初始化组件");
			DGLog.w(TAG, "请先调用 DGSdk.setPrivacyPolicyAccepted(true)");
			return;
		}
		
		// 确保在主线程中初始化SDK（解决外部线程调用问题）
		Activity activity = DGSdk.getInstance().getView();
		// When there is no Activity, the call stays on the current thread; requestAdPermissions
		// then finds no Activity and reports false, and the components are still initialised.
		if (activity != null && Looper.myLooper() != Looper.getMainLooper()) {
			DGLog.d(TAG, "initComponentsWithPermissions: 非主线程调用，切换到主线程");
			// Posts the same method to the UI thread and stops here, so the work below runs
			// exactly once, on the main thread.
			activity.runOnUiThread(() -> initComponentsWithPermissions());
			return;
		}
		
        // 这里请求权限时：已同意 → 正常弹窗；未同意 → 在 requestAdPermissions 内部拦截
		DGLog.d(TAG, "开始初始化组件（Bugly/广告/平台）");
		// The callback may fire immediately (nothing to ask, no Activity, no consent) or later
		// from onRequestPermissionsResult, so the two init calls can run on either path.
		requestAdPermissions(new PermissionCallback() {
			@Override
			public void onResult(boolean allGranted) {
				if (allGranted) {
					DGLog.d(TAG, "广告权限已授予，开始初始化组件");
				} else {
					DGLog.w(TAG, "部分广告权限被拒绝，仍继续初始化（可能影响功能）");
				}
				// 即使权限被拒绝，仍然初始化SDK组件
				DGSdk.getInstance().initBugly();
				DGSdk.getInstance().initPlatform();
				DGLog.d(TAG, "========== initComponentsWithPermissions 完成 ==========");
			}
		});
	}

	/**
	 * 执行命令，返回第一行包含 filter 的输出；读到结尾时返回 null，异常时返回已读取的内容
	 */
	private static String callCmd(String command,String filter) {
		// Lines that do not match are gathered here, but this text is only returned when an
		// exception cuts the read short.
		String result = "";
        String line = "";
        Process proc = null;
        try {
            // Runs the command directly, not through a shell, so the command string is split on
            // whitespace and has no shell syntax.
            proc = Runtime.getRuntime().exec(command);
            InputStreamReader is = new InputStreamReader(proc.getInputStream());
            BufferedReader br = new BufferedReader(is);

            // Stops at the first line containing filter; if the stream ends first, line is null
            // and so is the result. For "busybox ifconfig" with "HWaddr" this yields the first
            // interface line that carries a hardware address.
            while ((line = br.readLine ()) != null
                   && line.contains(filter)== false) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        } finally {
            // destroy also closes the process's streams, which the reader wraps
            if (proc != null) proc.destroy();
        }
        // Either the first matching line or null; the accumulated non-matching text is dropped on
        // this path.
        return line;
	}

	// The torch stays on only while the camera is held, so it is kept until closeFlashlight.
	private static Camera sFlashCamera;

	/**
	 * Does nothing when no camera is held; in every case it returns "ok", so callers get the same
	 * reply as from openFlashlight's success path.
	 */
	public static String closeFlashlight() {
		if (sFlashCamera != null) {
			sFlashCamera.stopPreview();
			sFlashCamera.release();
			sFlashCamera = null;
		}
		return "ok";
	}
	/**
	 * Opens the default camera, sets torch mode and starts the preview, which is what keeps the
	 * light lit. Returns "ok" on success or the exception message on failure.
	 */
	public static String openFlashlight() {
        Camera camera = null;
        try
        {
            camera = Camera.open();
            Camera.Parameters args = camera.getParameters();
            args.setFlashMode("torch");
            camera.setParameters(args);
            camera.startPreview();
            // Stored only after every step succeeded, so a half-configured camera is never kept.
            sFlashCamera = camera;
            return "ok";
        }
        catch (Exception ex)
        {
            DGLog.e(TAG, "openFlashlight 异常: " + ex.toString());
            // Releases the camera on failure so it is not left open with nothing able to close it.
            if (camera != null) camera.release();
            return ex.getMessage();
        }
	}
	/**
	 * 清除所有权限拒绝记录
	 */
	public static void clearAllPermissionDenialRecords(Activity activity) {
		// A null Activity is a silent no-op. Once cleared, requestAdPermissions will ask again for
		// any permission that is still not granted.
		if (activity == null) return;
		try {
			SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			prefs.edit().clear().apply();
			DGLog.d(TAG, "已清除所有权限拒绝记录");
		} catch (Exception e) {
			DGLog.e(TAG, "clearAllPermissionDenialRecords 异常: " + e.getMessage());
		}
	}

	/**
	 * 清除特定权限的拒绝记录
	 * @param permission 要清除的权限
	 */
	public static void clearPermissionDenialRecord(Activity activity, String permission) {
		if (activity == null) return;
		try {
			SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			// The key is built the same way as in isPermissionPermanentlyDenied, so the permission
			// must be the full manifest string, e.g. Manifest.permission.READ_PHONE_STATE.
			String key = PREF_KEY_DENIED_PERMANENTLY + permission;
			prefs.edit().remove(key).apply();
			DGLog.d(TAG, "已清除权限拒绝记录: " + permission);
		} catch (Exception e) {
			DGLog.e(TAG, "clearPermissionDenialRecord 异常: " + e.getMessage());
		}
	}

	/**
	 * 获取设备品牌。
	 * 
	 * @return Build.BRAND
	 */
	public static String getBrand() {
		return android.os.Build.BRAND;
	}

	/**
	 * 获取 IMEI + IMSI。
	 * 
	 * @param sis
	 *            sub information,"imei" or "imsi"
	 */
	@SuppressLint("MissingPermission")
	public static String getEI_SI(String sis, android.content.Context ctx) {

		// Both identifiers are read up front, whichever one sis asks for.
		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(ctx.TELEPHONY_SERVICE);

		String imei = telephonyManager.getDeviceId();

		String imsi = telephonyManager.getSubscriberId();

		// "imei" or "imsi" returns that single value; any other sis returns both as
		// "imei=<value>\nimsi=<value>", where a null value appears as the text "null" through
		// string concatenation.
		if ("imei".equals(sis)) {
			return imei;
		} else if ("imsi".equals(sis)) {
			return imsi;
		} else {
			String tmp = "";
			{
				tmp += "imei=" + imei + "\n";
				tmp += "imsi=" + imsi;
			}

			return tmp;
		}
	}
	
	/**
	 * 获取IMEI
	 */
	@SuppressLint("MissingPermission")
	public static String getIMEI(android.content.Context ctx) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(ctx.TELEPHONY_SERVICE);
			if(tm==null){
				return null;
			}
			// From Android O the dedicated getImei call is used, falling back to getMeid when it
			// is empty (CDMA devices report a MEID instead); older releases use getDeviceId.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			    imei= tm.getImei();
	            if(TextUtils.isEmpty(imei)){
	                // Throwable is caught here so a failing MEID lookup still lets the method fall
	                // through and return null instead of ending the outer try.
	                try {
	                    imei= tm.getMeid();
	                } catch (Throwable e) {
	                    e.printStackTrace();
	                }
	            }
			}else{
				imei= tm.getDeviceId();
			}
            // A null or failed lookup returns null, never an empty string; an empty IMEI with no
            // MEID is returned as the empty string it is.
            if(imei!=null){
                return imei;
            }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取IMSI
	 */
	@SuppressLint("MissingPermission")
	public static String getIMSI(Context context) {
	    String imsi = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing TelephonyManager returns null rather than throwing.
            if(tm!=null){
                imsi = tm.getSubscriberId();
            }
            
            return imsi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
	}

	/**
	 * 获取设备型号。
	 *
	 * @return Build.MODEL
	 */
	public static String getDeviceName() {
		return android.os.Build.MODEL;
	}

	/**
	 * Returns the line-1 phone number as the SIM/carrier reports it, which may be null or empty;
	 * null also comes back when the lookup throws.
	 */
	@SuppressLint("MissingPermission")
	public static String getCard1Number(Context context) {
	    try
	    {
	        TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	        if ( tMgr != null )
	        	return tMgr.getLine1Number();
	    }
	    catch(Exception ex)
	    {
	    	 ex.printStackTrace();
	    }
        return null;
	}

	/**
	 * 获取Android ID（仅在用户同意隐私政策后获取）
	 * 
	 * @param ctx
	 *            the application context
	 * @return ANDROID_ID (未同意隐私政策时返回 "")
	 */
	public static String getAndroidId(Context ctx) {
		// The empty string, rather than null, is the "not allowed" result, so callers can tell it
		// apart from a null lookup only by its value.
		if (!DGSdk.isPrivacyPolicyAccepted()) {
			DGLog.w(TAG, "[合规拦截] getAndroidId - 用户尚未同意隐私政策，禁止获取AndroidId");
			return "";
		}
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Battery charge as a percentage string from BATTERY_PROPERTY_CAPACITY, e.g. "87"; a null
	 * context, a missing service or any exception gives "".
	 */
	public static String getBatteryLevel(android.content.Context ctx){
		if(ctx==null) return "";
		try {
			BatteryManager batteryManager = (BatteryManager) ctx.getSystemService(Context.BATTERY_SERVICE);
			if (batteryManager != null) {
				return String.valueOf(batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
			}
		} catch(Exception e) { }
		return "";
	}

	/**
	 * Returns a fixed label followed by width*height in pixels from the default display, e.g.
	 * 1080*2340; a null Activity gives "".
	 */
	public static String getResolution(android.app.Activity ac){
		if(ac==null) return "";
		DisplayMetrics dm = new DisplayMetrics(); 
		ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return "\u5206\u8fa8\u7387\u4e3a"+ dm.widthPixels +"*"+ dm.heightPixels;
	}

	/**
	 * "true" only for BATTERY_STATUS_CHARGING; other statuses such as full or discharging give
	 * "false", as do a null context, a missing service and errors.
	 */
	public static String isCharging(Context ctx){
		if(ctx == null) return "false";

		try {
			BatteryManager batteryManager = (BatteryManager) ctx.getSystemService(Context.BATTERY_SERVICE);
			if (batteryManager != null) {
				return String.valueOf(batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS) == BatteryManager.BATTERY_STATUS_CHARGING);
			}
		} catch(Exception e) { }
		return "false";
	}

	/** 获取屏幕亮度，自动时返回 "auto"，否则返回 0-255 的值 */
	public static String getScreenBrightness(android.content.Context ctx) {
		if (ctx == null) return "";
		try {
			// Mode is read first, so in automatic mode the stored manual level is never reported.
			// A missing setting throws, which the catch turns into "".
			int mode = Settings.System.getInt(ctx.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
			if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				return "auto";
			}
			return String.valueOf(Settings.System.getInt(ctx.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS));
		} catch (Exception e) {
			return "";
		}
	}

	/** 获取音量 (STREAM_MUSIC), 范围 0-getStreamMaxVolume */
	public static String getVolume(android.content.Context ctx) {
		if (ctx == null) return "";
		try {
			android.media.AudioManager audioManager = (android.media.AudioManager)
					ctx.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null) {
				return String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			}
		} catch (Exception e) {
			// ignore
		}
		return "";
	}

	/**
	 * 开启屏幕常亮 FLAG_KEEP_SCREEN_ON
	 */
	public static void keepScreenOn(Context ctx) {
		// A non-Activity context (e.g. the application context) falls back to the SDK's current
		// Activity; with neither, nothing happens and nothing is reported.
		Activity act = ctx instanceof Activity ? (Activity) ctx : null;
		if (act == null) {
			act = DGSdk.getInstance().getView();
		}
		if (act != null) {
			act.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * 关闭屏幕常亮 FLAG_KEEP_SCREEN_ON
	 */
	public static void cancelKeepScreenOn(Context ctx) {
		// Resolves the Activity the same way as keepScreenOn, so both calls affect the same window
		// when given the same context.
		Activity act = ctx instanceof Activity ? (Activity) ctx : null;
		if (act == null) {
			act = DGSdk.getInstance().getView();
		}
		if (act != null) {
			act.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * 获取Wlan Mac地址（兼容不同Android版本）
	 * 
	 * @param ctx
	 *            android Context
	 * @return Mac address, may be null or empty
	 */
	public static String getMacAddress(Context ctx) {
		String mac = null;
		
		// Below Android 6.0 the WifiInfo MAC is used; on 6.0 the sysfs file is read; from 7.0
		// three sources are tried in order and the first non-empty one wins, with busybox last.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			DGLog.d(WLAN_TAG, "6.0\u4ee5\u4e0b\uff1a\u901a\u8fc7 WifiInfo \u83b7\u53d6 MAC");
			mac = getMacFromWifiInfo(ctx);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			DGLog.d(WLAN_TAG, "6.0\u4ee5\u4e0a7.0\u4ee5\u4e0b\uff1a\u901a\u8fc7 /sys/class/net/wlan0/address \u83b7\u53d6 MAC");
			mac = getMacFromSysFile();
		} else {
			String macNet = getMacFromNetworkInterface();
			if (!TextUtils.isEmpty(macNet)) {
				DGLog.d(WLAN_TAG, "7.0\u4ee5\u4e0a\uff1a\u901a\u8fc7 NetworkInterface \u83b7\u53d6 MAC");
				mac = macNet;
			} else {
				// Reached only when the IPv4-based lookup found nothing, e.g. with no non-loopback
				// IPv4 address assigned.
				String macHa = getMachineHardwareAddress();
				if (!TextUtils.isEmpty(macHa)) {
					DGLog.d(WLAN_TAG, "7.0\u4ee5\u4e0a\uff1a\u901a\u8fc7 HardwareAddress \u83b7\u53d6 MAC");
					mac = macHa;
				} else {
					DGLog.d(WLAN_TAG, "7.0\u4ee5\u4e0a\uff1a\u901a\u8fc7 busybox \u83b7\u53d6 MAC");
					mac = getMacFromBusyBox();
				}
			}
		}
		
		// May be null (WifiInfo, NetworkInterface and busybox paths) or "" (sysfs path), so
		// callers should check for both.
		return mac;
	}
	
	private static String getMacFromWifiInfo(Context ctx) {
		String mac = null;
		try {
			// The application context is used for the Wi-Fi service whatever context is passed in.
			WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if(wifi != null) {
				WifiInfo winfo = wifi.getConnectionInfo();
				if(winfo != null) {
					mac = winfo.getMacAddress();
				}
			}
		} catch (Exception e) {
			DGLog.e(WLAN_TAG, "getMacFromWifiInfo 异常: " + e.toString());
		}
		return mac;
	}
	
	private static String getMacFromSysFile() {
		String mac = "";
		Process proc = null;
		try {
			String filePath = "/sys/class/net/wlan0/address";
			// Reads wlan0's address through a cat process; the first line, trimmed, is taken as
			// the MAC.
			proc = Runtime.getRuntime().exec("cat "+filePath);
			InputStreamReader ir = new InputStreamReader(proc.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			String line = input.readLine();
			if (line!=null) {
				mac = line.trim();
			}
			input.close();
			ir.close();
		} catch (Exception ex) {
			DGLog.e(WLAN_TAG, "getMacFromSysFile wlan0 异常: " + ex.toString());
		} finally {
			// destroy also closes the process's streams when a read throws
			if (proc != null) proc.destroy();
		}
		
		// Falls back to eth0 when wlan0 gave nothing. The text is upper-cased and cut to 17
		// characters, the length of "AA:BB:CC:DD:EE:FF"; a shorter file makes substring throw,
		// which is caught and leaves mac as "".
		if(TextUtils.isEmpty(mac)){
			try {
				String filePath = "/sys/class/net/eth0/address";
				mac = loadFileAsString(filePath).toUpperCase().substring(0, 17);
			} catch (Exception ex) {
				DGLog.e(WLAN_TAG, "getMacFromSysFile eth0 异常: " + ex.toString());
			}
		}
		return mac;
	}
	
	/**
	 * Reads the whole file into a string; the reader is not closed if reading throws, because the
	 * exception goes straight to the caller.
	 */
	private static String loadFileAsString(String fileName) throws Exception {
		FileReader reader = new FileReader(fileName);
		String text = loadReaderAsString(reader);
		reader.close();
		return text;
	}
	
	/**
	 * Reads in 4096-char chunks until read returns -1; a zero-length read is appended as nothing
	 * and the loop carries on.
	 */
	private static String loadReaderAsString(Reader reader) throws Exception {
		StringBuilder builder = new StringBuilder();
		char[] buffer = new char[4096];
		int readLength = reader.read(buffer);
		while (readLength >= 0) {
			builder.append(buffer, 0, readLength);
			readLength = reader.read(buffer);
		}
		return builder.toString();
	}
	
	/**
	 * 从 NetworkInterface 获取 MAC 地址
	 */
	private static String getMacFromNetworkInterface() {
		String strMacAddr = null;
		try {
			// Finds the interface through its first non-loopback IPv4 address, so a device without
			// one yields null here.
			InetAddress ip = getLocalInetAddress();
			if(ip==null) {
				return null;
			}
			
			NetworkInterface ni = NetworkInterface.getByInetAddress(ip);
			if (ni == null) {
				return null;
			}
			byte[] b = ni.getHardwareAddress();
			if(b == null)
			{
				return null;
			}
			StringBuilder buffer = new StringBuilder();
			for (int i = 0; i < b.length; i++) {
				if (i != 0) {
					buffer.append(':');
				}
				// Masking with 0xFF keeps negative bytes positive, and 0 + str prefixes a single
				// digit with "0": byte 0x0A becomes "a", then "0a", then "0A" after upper-casing.
				String str = Integer.toHexString(b[i] & 0xFF);
				buffer.append(str.length() == 1 ? 0 + str : str);
			}
			strMacAddr = buffer.toString().toUpperCase();
		} catch (Exception e) {
			DGLog.e(WLAN_TAG, "getMacFromNetworkInterface 异常: " + e.toString());
		}
		return strMacAddr;
	}
	
	/**
	 * Walks interfaces in enumeration order and returns the first address that is not loopback and
	 * has no ':' in its text form, i.e. an IPv4 address; null if none is found or enumeration
	 * fails.
	 */
	private static InetAddress getLocalInetAddress() {
		InetAddress ip = null;
		try {
			Enumeration<NetworkInterface> en_netInterface = NetworkInterface
					.getNetworkInterfaces();
			while (en_netInterface.hasMoreElements()) {// 遍历所有的网络接口
				NetworkInterface ni = en_netInterface.nextElement();
				Enumeration<InetAddress> en_ip = ni.getInetAddresses();// 得到每一个网络接口绑定的所有ip
				while (en_ip.hasMoreElements()) {
					ip = en_ip.nextElement();
					// Unsuitable addresses reset ip to null, so when the inner loop ends without a
					// break, ip is null and the outer loop moves on to the next interface.
					if (!ip.isLoopbackAddress()
							&& ip.getHostAddress().indexOf(":") == -1)
						break;
					else
						ip = null;
				}
				if (ip != null) {
					break;
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return ip;
	}
	
	/**
	 * 从 busybox 获取 MAC 地址
	 */
	private static String getMacFromBusyBox() {
		String strMacAddr = null;
		String ret = "";
		// callCmd returns the first output line containing "HWaddr", or null when busybox prints
		// none or the command cannot run.
		ret = callCmd("busybox ifconfig", "HWaddr");
		if (null == ret) {
			return null;
		}

		if (ret.length() > 0 && ret.contains("HWaddr") == true) {
			// Takes everything after "HWaddr" (6 characters), drops the line's last character and
			// trims. For "wlan0 Link encap:Ethernet HWaddr AA:BB:CC:DD:EE:FF " this yields
			// "AA:BB:CC:DD:EE:FF".
			strMacAddr = ret.substring(ret.indexOf("HWaddr") + 6,
					ret.length() - 1);
			strMacAddr = strMacAddr.trim();
			return strMacAddr;
		}
		return strMacAddr;
	}
	
	/**
	 * Returns the hardware address of the first enumerated interface that has one, which need not
	 * be wlan0; interfaces that throw are skipped.
	 */
	private static String getMachineHardwareAddress() 
    { 
        Enumeration<NetworkInterface> interfaces = null; 
        try { 
            interfaces = NetworkInterface.getNetworkInterfaces(); 
            
            if(interfaces == null) 
            { 
                return null; 
            } 
            
            while (interfaces.hasMoreElements()) { 
                NetworkInterface iface = interfaces.nextElement(); 
                byte[] hardwareAddress = null; 
                try { 
                    hardwareAddress = iface.getHardwareAddress(); 
                    if (hardwareAddress == null || hardwareAddress.length == 0) { 
                        continue; 
                    } 
                    
                    // Returns on the first non-empty address, so later interfaces are never looked
                    // at.
                    return bytesToMacString(hardwareAddress);
                    
                } catch (SocketException e) { 
                    e.printStackTrace(); 
                } 
            } 
        } catch (SocketException e) { 
            e.printStackTrace(); 
        } 
        return null; 
    }
	
	private static String bytesToMacString(byte[] hardwareAddress) 
    { 
        if (hardwareAddress == null || hardwareAddress.length == 0) 
        { 
            return null; 
        } 
        
        StringBuilder builder = new StringBuilder(); 
        for (byte b : hardwareAddress) 
        { 
            // Formatter treats a Byte argument to %X as unsigned, so byte -1 prints as "FF"; e.g.
            // {0x00, 0x1A} builds "00:1A:" before the trailing colon is removed.
            builder.append(String.format("%02X:", b)); 
        } 

        if (builder.length() > 0) 
        { 
            builder.deleteCharAt(builder.length() - 1); 
        } 

        return builder.toString(); 
    }
	
	/**
	 * delta is the duration in milliseconds; a null context, no vibrator hardware or an error
	 * results in no vibration and no report to the caller.
	 */
	public static void vibrate(Context ctx, long delta) {
		if(ctx == null) return;
		try {
			Vibrator vib = (Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);
			if(vib == null || !vib.hasVibrator()) return;
			// From Android O a one-shot VibrationEffect at the default amplitude is used; older
			// releases take the plain duration call.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				vib.vibrate(VibrationEffect.createOneShot(delta, VibrationEffect.DEFAULT_AMPLITUDE));
			} else {
				vib.vibrate(delta);
			}
		} catch (Exception ex) {
			DGLog.e(TAG, "vibrate 异常: " + ex.toString());
		}
	}

	/** 设置屏幕亮度：value 为 "auto" 或 0-255 */
	public static String setScreenBrightness(android.content.Context ctx, String value) {
		if (ctx == null) return "context is null";
		try {
			Activity act = ctx instanceof Activity ? (Activity) ctx : null;
			if (act == null) act = DGSdk.getInstance().getView();
			// The Activity is only checked for presence; the settings are written through ctx's
			// content resolver, not through the Activity.
			if (act == null) return "activity is null";
			if ("auto".equals(value)) {
				// Writes the system-wide setting, so it outlives the app. If the system refuses
				// the write, the exception's message is returned instead of "ok".
				Settings.System.putInt(ctx.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			} else {
				// A non-numeric value throws NumberFormatException, whose message is returned.
				// Numbers are clamped to 0-255, so "300" becomes 255 and "-5" becomes 0.
				int brightness = Integer.parseInt(value);
				brightness = Math.max(0, Math.min(255, brightness));
				Settings.System.putInt(ctx.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS, brightness);
				// Mode is switched to manual after the level is stored; otherwise automatic
				// brightness would keep overriding the new level.
				Settings.System.putInt(ctx.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
			return "ok";
		} catch (Exception ex) {
			DGLog.e(TAG, "setScreenBrightness 异常: " + ex.toString());
			return ex.getMessage();
		}
	}

	/** 设置媒体音量 (0-getStreamMaxVolume) */
	public static String setVolume(android.content.Context ctx, String volume) {
		if (ctx == null) return "context is null";
		try {
			// Parsed before the service is fetched, so bad input returns the parse error without
			// touching audio.
			int volumeInt = Integer.parseInt(volume);
			android.media.AudioManager audioManager = (android.media.AudioManager)
					ctx.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null) {
				int max = audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
				// Clamped to the device's maximum, e.g. with max 15 a request of "20" sets 15.
				// Flags 0 changes the volume without showing the system volume UI.
				volumeInt = Math.max(0, Math.min(max, volumeInt));
				audioManager.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, volumeInt, 0);
			}
			// Also returned when the audio service is missing and nothing was set.
			return "ok";
		} catch (Exception ex) {
			return ex.getMessage();
		}
	}

	/** 跳转应用详情页 */
	public static Intent getAppDetailSettingIntent() {
		Activity act = DGSdk.getInstance().getView();
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-Activity context. With no
		// Activity the intent carries only this flag and no action or target.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (act == null) {
			DGLog.e(TAG, "getAppDetailSettingIntent: activity is null");
			return intent;
		}
		// Gingerbread and later open the app-details settings screen for this package; the FROYO
		// branch targets the older settings activity by class name with the package passed as an
		// extra.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.fromParts("package", act.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra("com.android.settings.ApplicationPkgName", act.getPackageName());
		}
		return intent;
	}

	/**
	 * 统一请求广告所需的所有权限
	 * <p>如果权限已有，直接回调；否则一次性请求所有缺失的权限</p>
	 * <p>已被标记为永久拒绝的权限不再请求</p>
	 */
	public static void requestAdPermissions(PermissionCallback callback) {
		// ==== 合规拦截：权限申请前必须确认隐私政策同意 ====
		if (!DGSdk.isPrivacyPolicyAccepted()) {
			DGLog.w(TAG, "[合规拦截] requestAdPermissions - 用户尚未同意隐私政策，禁止请求权限");
			// Reporting false instead of skipping the callback keeps callers such as
			// initComponentsWithPermissions moving forward.
			if (callback != null) callback.onResult(false);
			return;
		}
		
		Activity act = DGSdk.getInstance().getView();
		if (act == null) {
			DGLog.e(TAG, "requestAdPermissions: activity is null");
			if (callback != null) callback.onResult(false);
			return;
		}
		
		List<String> needPermissions = new ArrayList<>();
		List<String> permanentlyDenied = new ArrayList<>();
		
		// Each of the three permissions follows the same pattern: a stored denial skips it
		// entirely, otherwise it is asked for only when not yet granted.
		boolean storageNeverAskAgain = isPermissionPermanentlyDenied(act, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (!storageNeverAskAgain) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && act.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		} else {
			permanentlyDenied.add("WRITE_EXTERNAL_STORAGE");
			DGLog.w(TAG, "存储权限已被用户永久拒绝，跳过请求");
		}
		
		boolean phoneNeverAskAgain = isPermissionPermanentlyDenied(act, Manifest.permission.READ_PHONE_STATE);
		// A permission with a stored denial is never asked for again until its record is cleared,
		// even if the system would still show the dialog.
		if (!phoneNeverAskAgain) {
			// Permissions are only checked on API 23 and above; below it they are granted at
			// install time, nothing is asked and requestPermissions is never reached.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && act.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				needPermissions.add(Manifest.permission.READ_PHONE_STATE);
			}
		} else {
			permanentlyDenied.add("READ_PHONE_STATE");
			DGLog.w(TAG, "电话状态权限已被用户永久拒绝，跳过请求");
		}
		
		boolean locationNeverAskAgain = isPermissionPermanentlyDenied(act, Manifest.permission.ACCESS_FINE_LOCATION);
		if (!locationNeverAskAgain) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && act.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				needPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
		} else {
			permanentlyDenied.add("ACCESS_FINE_LOCATION");
			DGLog.w(TAG, "位置权限已被用户永久拒绝，跳过请求");
		}
		
		// Nothing left to ask reports true, even when some permissions were skipped as denied, so
		// stored denials never hold up the caller.
		if (needPermissions.isEmpty()) {
			if(permanentlyDenied.isEmpty()) {
				DGLog.d(TAG, "所有广告权限已授予");
			} else {
				DGLog.w(TAG, "部分权限被永久拒绝，但仍可继续初始化: " + permanentlyDenied);
			}
			if (callback != null) callback.onResult(true);
			return;
		}
		
		// Only one pending callback is held; a second request before the result arrives replaces
		// the first, whose callback then never fires.
		mAdPermissionCallback = callback;
		String[] permissionArray = needPermissions.toArray(new String[0]);
		DGLog.d(TAG, "请求广告权限: " + Arrays.toString(permissionArray));
		// The result arrives later through the Activity's onRequestPermissionsResult, which has to
		// pass it on to this class's method with the same request code.
		act.requestPermissions(permissionArray, REQUEST_AD_PERMISSIONS);
	}
	
	/**
	 * Set by requestAdPermissions and cleared after one call in onRequestPermissionsResult, so
	 * each callback fires at most once.
	 */
	private static PermissionCallback mAdPermissionCallback;
	/**
	 * The request code that ties a system permission result back to requestAdPermissions; results
	 * with any other code are ignored.
	 */
	private static final int REQUEST_AD_PERMISSIONS = 1001;
	
	/**
	 * 检查权限是否被标记为永久拒绝
	 * 
	 * 使用 SharedPreferences 记录
	 */
	private static boolean isPermissionPermanentlyDenied(Activity act, String permission) {
		// Errors and a null Activity both count as "not denied", which lets the permission be
		// asked for again.
		if (act == null) return false;
		try {
			SharedPreferences prefs = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			String key = PREF_KEY_DENIED_PERMANENTLY + permission;
			return prefs.getBoolean(key, false);
		} catch (Exception e) {
			DGLog.e(TAG, "isPermissionPermanentlyDenied 异常: " + e.getMessage());
			return false;
		}
	}
	
	/**
	 * 将权限标记为永久拒绝（避免下次再弹窗）
	 */
	private static void setPermissionPermanentlyDenied(Activity act, String permission) {
		if (act == null) return;
		try {
			SharedPreferences prefs = act.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			String key = PREF_KEY_DENIED_PERMANENTLY + permission;
			// Stored asynchronously with apply; the value is already visible to later reads in
			// this process.
			prefs.edit().putBoolean(key, true).apply();
			DGLog.d(TAG, "已标记权限为永久拒绝: " + permission);
		} catch (Exception e) {
			DGLog.e(TAG, "setPermissionPermanentlyDenied 异常: " + e.getMessage());
		}
	}
	
	/**
	 * 权限回调处理（由Activity转发）
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		DGLog.d(TAG, "onRequestPermissionsResult: requestCode=" + requestCode);
		
		// Every other request code is ignored, so results meant for the host app's own requests
		// pass through untouched.
		if (requestCode == REQUEST_AD_PERMISSIONS) {
			boolean allGranted = true;
			Activity act = DGSdk.getInstance().getView();
			
			// Indexes grantResults in step with permissions, so both arrays must be the same
			// length; an empty result (e.g. an interrupted request) leaves allGranted true.
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					allGranted = false;
					
					if (act != null) {
						// Every denial is stored, whether or not the user ticked "don't ask
						// again"; the rationale check below only changes the log line.
						setPermissionPermanentlyDenied(act, permissions[i]);
						
						boolean shouldShowRationale = act.shouldShowRequestPermissionRationale(permissions[i]);
						if (!shouldShowRationale) {
							DGLog.w(TAG, "权限被永久拒绝（用户勾选不再询问）: " + permissions[i]);
						} else {
							DGLog.w(TAG, "权限被拒绝，标记为永久拒绝（避免下次再弹窗）: " + permissions[i]);
						}
					}
				}
			}
			
			if (allGranted) {
				DGLog.d(TAG, "广告权限已全部授予");
			} else {
				DGLog.w(TAG, "部分广告权限被拒绝，可能影响广告填充率");
			}
			
			// Skipped when no callback is pending, e.g. after a restart lost the static field, so
			// a late result does no harm.
			if (mAdPermissionCallback != null) {
				mAdPermissionCallback.onResult(allGranted);
				mAdPermissionCallback = null;
			}
		}
	}
}
