/*
 * Checks the callNative jobs against values computed from Android and Robolectric. setUp stores
 * LD_CHANNELID and LD_STORAGE_KEY through Host.meta and starts a host with consent; tests that
 * change the package record or meta-data call DGSDK.init again before calling, and tests of stored
 * state reset DGSdk's static fields by reflection to act as a fresh process.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.media.AudioManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.sdk.DGSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.security.MessageDigest;

import testutil.Host;

/** The utility jobs of DGFramework.callNative, each after DGSDK.init as the game joins them. */
@RunWith(RobolectricTestRunner.class)
public class DGFrameworkTest {

    /**
     * Replaced in deviceIdsNeedConsent, which starts a host without consent.
     */
    private Host host;

    @Before
    public void setUp() {
        // Meta-data is set before Host.start; storageKey shows that a later change counts only
        // after DGSDK.init runs again.
        Host.meta("LD_CHANNELID", "channel_7");
        Host.meta("LD_STORAGE_KEY", "storage-key-1");
        host = Host.start(true);
    }

    private static String call(String funcName, String param) {
        return DGFramework.callNative(funcName, param);
    }

    /**
     * Reference digests built here, independent of the SDK's MD5 class, as lowercase hex without
     * separators.
     */
    private static String hex(String algorithm, byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(data)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    @Test
    public void appInfo() throws Exception {
        // Signature parses this hex text into bytes; the expected fingerprints are digests of
        // exactly those bytes.
        Signature sig = new Signature("30820100a003020102");
        PackageInfo pi = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(host.activity.getPackageName());
        SigningInfo si = new SigningInfo();
        shadowOf(si).setSignatures(new Signature[]{sig});
        pi.signingInfo = si;
        pi.versionName = "2.3.4";
        // setLongVersionCode(17) must come back as the text "17".
        pi.setLongVersionCode(17);
        // init runs again only after signing info and version are in place.
        DGSDK.getInstance().init(host.activity);

        assertEquals("channel_7", call("getChannelId", ""));
        assertEquals(host.activity.getPackageName(), call("getPackageName", ""));
        assertEquals(String.valueOf(host.activity.getApplicationInfo().loadLabel(host.activity.getPackageManager())),
                call("getAppName", ""));
        assertEquals("2.3.4", call("getVersionName", ""));
        assertEquals("17", call("getVersionCode", ""));
        assertEquals(hex("MD5", sig.toByteArray()), call("getAppMD5", ""));
        assertEquals(hex("SHA1", sig.toByteArray()), call("getAppSHA1", ""));
        assertEquals(hex("SHA256", sig.toByteArray()), call("getAppSHA256", ""));
    }

    @Test
    public void systemInfo() {
        assertEquals("Android", call("getSystemName", ""));
        assertEquals(Build.VERSION.RELEASE, call("getSystemVersion", ""));
    }

    @Test
    public void deviceInfo() {
        // Android answers this id from the system table too (a key moved to secure); Robolectric does not
        android.provider.Settings.Secure.putString(host.activity.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        android.provider.Settings.System.putString(host.activity.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        DGSDK.getInstance().init(host.activity);
        DisplayMetrics dm = host.activity.getResources().getDisplayMetrics();
        assertEquals(Build.BRAND, call("getBrand", ""));
        assertEquals(Build.MODEL, call("getDeviceName", ""));
        // Expected form: "分辨率为" + width + "*" + height, e.g. 分辨率为1080*1920.
        assertEquals("分辨率为" + dm.widthPixels + "*" + dm.heightPixels, call("getResolution", ""));
        // The device id is "ldgameandroid" followed by the ANDROID_ID.
        assertEquals("ldgameandroida1b2c3d4e5f60718", call("getDeviceId", ""));
        assertEquals("a1b2c3d4e5f60718", call("getAndroidId", ""));
        // Either empty or six colon-separated hex pairs in any case.
        assertTrue(call("getMacAddress", "").matches("(?i)^$|^([0-9a-f]{2}:){5}[0-9a-f]{2}$"));
    }

    @Test
    public void deviceIdWithoutAndroidIdStaysTheSameOnTheNextLaunch() {
        // No ANDROID_ID is set here, yet a second init must give the same id.
        String first = call("getDeviceId", "");
        DGSDK.getInstance().init(host.activity);
        assertEquals(first, call("getDeviceId", ""));
    }

    @Test
    public void deviceIdsNeedConsent() {
        host = Host.start(false);
        // Without consent both ids come back empty rather than failing.
        assertEquals("", call("getDeviceId", ""));
        assertEquals("", call("getAndroidId", ""));
    }

    @Test
    public void screenAndInstallation() {
        DisplayMetrics dm = host.activity.getResources().getDisplayMetrics();
        assertEquals(String.valueOf(dm.widthPixels), call("getScreenWidth", ""));
        assertEquals(String.valueOf(dm.heightPixels), call("getScreenHeight", ""));
        String id = call("getInstallationId", "");
        // Must be 36 characters and the same on the next call.
        assertEquals(36, id.length());
        assertEquals(id, call("getInstallationId", ""));
        // Milliseconds since the epoch, positive and not later than now.
        long time = Long.parseLong(call("getInstallTime", ""));
        assertTrue(time > 0 && time <= System.currentTimeMillis());
    }

    @Test
    public void storageKey() {
        assertEquals("storage-key-1", call("getStorageKey", ""));
        // After LD_STORAGE_KEY is set to null and init runs again, the key comes back as "".
        Host.meta("LD_STORAGE_KEY", null);
        DGSDK.getInstance().init(host.activity);
        assertEquals("", call("getStorageKey", ""));
    }

    @Test
    public void privacyFlagIsPersistedAcrossProcesses() {
        call("setPrivacyPolicyAccepted", "false");
        assertEquals("false", call("isPrivacyPolicyAccepted", ""));
        call("setPrivacyPolicyAccepted", "true");
        // Runs the main-looper work the setter queued before the in-memory state is wiped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // a new process: the in-memory state is gone, the stored one stays
        ReflectionHelpers.setStaticField(DGSdk.class, "sPrivacyPolicyInitialized", false);
        ReflectionHelpers.setStaticField(DGSdk.class, "sPrivacyPolicyAccepted", false);
        assertEquals("true", call("isPrivacyPolicyAccepted", ""));
    }

    @Test
    public void checkPermissionAsksForTheMissingPermissionsAfterConsentOnly() {
        call("setPrivacyPolicyAccepted", "false");
        call("checkPermission", "");
        // Host.idle runs queued work before the checks; without consent no permission request is
        // recorded and the flag stays false.
        Host.idle();
        assertEquals("false", call("isPrivacyPolicyAccepted", ""));
        assertNull(shadowOf(host.activity).getLastRequestedPermission());

        call("setPrivacyPolicyAccepted", "true");
        call("checkPermission", "");
        Host.idle();
        String[] asked = shadowOf(host.activity).getLastRequestedPermission().requestedPermissions;
        // Only READ_PHONE_STATE is checked; other permissions in the request are allowed.
        assertTrue(java.util.Arrays.asList(asked).contains(android.Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void processAndNetwork() {
        // Robolectric's process counts as foreground and main, and reports a network without
        // Wi-Fi.
        assertEquals("true", call("isRunningInForeground", ""));
        assertTrue(DGSDK.isMainProcess());
        assertEquals("true", call("isNetworkAvailable", ""));
        assertEquals("false", call("isWifiConnected", ""));
    }

    @Test
    public void encryption() {
        // The known MD5 of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", call("md5", "abc"));
        // Params are JSON with seed and content; the ciphertext must differ from the text and
        // decrypt with the same seed.
        String aes = call("aesEncrypt", "{\"seed\":\"k1\",\"content\":\"hello\"}");
        assertNotEquals("hello", aes);
        assertEquals("hello", call("aesDecrypt", "{\"seed\":\"k1\",\"content\":\"" + aes + "\"}"));
        String des = call("desEncrypt", "{\"seed\":\"k2\",\"content\":\"world\"}");
        assertNotEquals("world", des);
        assertEquals("world", call("desDecrypt", "{\"seed\":\"k2\",\"content\":\"" + des + "\"}"));
        // An empty seed must yield "" instead of a ciphertext.
        assertEquals("", call("aesEncrypt", "{\"seed\":\"\",\"content\":\"x\"}"));
    }

    @Test
    public void deviceOperations() {
        // The param is the duration in milliseconds, read back from the Vibrator shadow.
        call("vibrate", "120");
        assertEquals(120L, shadowOf((android.os.Vibrator) host.activity.getSystemService(android.content.Context.VIBRATOR_SERVICE)).getMilliseconds());

        // keepScreenOn and cancelKeepScreenOn answer "ok" and toggle FLAG_KEEP_SCREEN_ON on the
        // activity's window.
        assertEquals("ok", call("keepScreenOn", ""));
        assertTrue((host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("ok", call("cancelKeepScreenOn", ""));
        assertFalse((host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // Volume 4 must land on STREAM_MUSIC.
        assertEquals("ok", call("setVolume", "4"));
        assertEquals("4", call("getVolume", ""));
        assertEquals(4, ((AudioManager) host.activity.getSystemService(android.content.Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        assertEquals("ok", call("setScreenBrightness", "300"));
        // A brightness of 300 reads back as 255, and "auto" reads back as "auto".
        assertEquals("255", call("getScreenBrightness", ""));
        assertEquals("ok", call("setScreenBrightness", "auto"));
        assertEquals("auto", call("getScreenBrightness", ""));

        assertEquals("false", call("isCharging", ""));
        // Only checked not to throw; its value is not asserted.
        call("getBatteryLevel", "");
        assertEquals("ok", call("openFlashlight", ""));
        // DGDevice keeps the flashlight's Camera in the private static sFlashCamera; opening must
        // start its preview and closing must release it.
        android.hardware.Camera camera = ReflectionHelpers.getStaticField(com.utils.device.DGDevice.class, "sFlashCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals("ok", call("closeFlashlight", ""));
        assertTrue(shadowOf(camera).isReleased());
    }
}
