/*
 * Drives the SDK's analytics, crash-report and device-id calls through DGFramework.callNative in a
 * Robolectric app. It checks their effects on the static UMConfigure fields, the process-wide
 * uncaught-exception handler, the telephony shadow and the log. Each test starts the host with
 * Host.start, passing whether privacy consent is given. Some tests call DGSDK.getInstance().init
 * again to model a later launch, so that values read at init reflect the new state. The @After
 * method restores the global handler, the LD_CHANNELID meta-data and UMConfigure's statics,
 * because all of these outlive a single test in the same JVM.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.DGFramework;
import com.DGSDK;
import com.umeng.commonsdk.UMConfigure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.List;

import testutil.Host;

/** Issue 6: analytics, crash reporting and the phone and advertising ids. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndDeviceIdTest {

    /**
     * Captured when the test instance is built, before any test replaces the process-wide handler,
     * so that reset can put it back.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void reset() {
        Thread.setDefaultUncaughtExceptionHandler(original);
        Host.meta("LD_CHANNELID", null);
        // UMConfigure keeps the key and channel in static fields; clearing both keeps the next
        // test from seeing this run's values.
        UMConfigure.appKey = UMConfigure.channel = null;
    }

    @Test
    public void initAnalyticsStartsUmengWithAppKeyAndManifestChannel() {
        // The channel comes from manifest meta-data, not from the callNative argument, so it is
        // set before Host.start for the started app to carry it.
        Host.meta("LD_CHANNELID", "taptap-cn");
        Host.start(true);
        DGFramework.callNative("initAnalytics", "um-key-1");
        assertEquals("um-key-1", UMConfigure.appKey);
        assertEquals("taptap-cn", UMConfigure.channel);
    }

    @Test
    public void initBuglyStartsCrashReportOnlyWithAnId() {
        Host.start(true);
        List<Throwable> handedOn = new ArrayList<>();
        // Records every Throwable the later crash handler passes on, so the test can show that the
        // new handler chains to the one it replaced.
        Thread.UncaughtExceptionHandler previous = (t, e) -> handedOn.add(e);
        Thread.setDefaultUncaughtExceptionHandler(previous);

        // With an empty id, initBugly must leave the default handler as it was, which the
        // assertSame below checks.
        DGSDK.getInstance().configBugly("");
        DGFramework.callNative("initBugly", "");
        assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());

        // The callNative argument stays empty in both calls, so the id that turns crash reporting
        // on comes only from configBugly.
        DGSDK.getInstance().configBugly("bugly-42");
        DGFramework.callNative("initBugly", "");
        Thread.UncaughtExceptionHandler bugly = Thread.getDefaultUncaughtExceptionHandler();
        assertNotSame(previous, bugly);
        RuntimeException crash = new RuntimeException("boom");
        // A crash fed straight to the installed handler must reach the earlier handler as the same
        // Throwable and log the configured id under the CrashReport tag.
        bugly.uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, handedOn.get(0));
        assertTrue(ShadowLog.getLogsForTag("CrashReport").get(0).msg.contains("bugly-42"));
    }

    @Test
    public void phoneIdsNeedThePhonePermission() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setImei("861234567890123");
        phone.setSubscriberId("460001234567890");
        phone.setLine1Number("13800138000");
        // Granted before Host.start and init, so the telephony reads made for the getters below
        // succeed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Host host = Host.start(true);
        DGSDK.getInstance().init(host.activity); // the next start, after consent
        assertEquals("861234567890123", DGFramework.callNative("getImei", ""));
        assertEquals("460001234567890", DGFramework.callNative("getImsi", ""));
        assertEquals("13800138000", DGFramework.callNative("getCardNumber", ""));

        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        phone.setReadPhoneStatePermission(false); // the system then refuses the telephony reads
        // Init runs again so the getters reflect the revoked permission; each then yields an empty
        // string rather than the earlier value.
        DGSDK.getInstance().init(host.activity);
        assertEquals("", DGFramework.callNative("getImei", ""));
        assertEquals("", DGFramework.callNative("getImsi", ""));
        assertEquals("", DGFramework.callNative("getCardNumber", ""));
    }

    @Test
    public void oaidOnlyAfterConsent() {
        // Host.start(false) starts without consent, so getOAID answers an empty string.
        Host host = Host.start(false);
        assertEquals("", DGFramework.callNative("getOAID", ""));

        // Consent is given through the same callNative bridge, and getOAID yields a non-empty id
        // only after a further init.
        DGFramework.callNative("setPrivacyPolicyAccepted", "true");
        DGSDK.getInstance().init(host.activity); // the next start, after consent
        assertFalse(DGFramework.callNative("getOAID", "").isEmpty());
    }
}
