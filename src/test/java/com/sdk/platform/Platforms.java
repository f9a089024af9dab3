/*
 * Resets the SDK's static state from earlier tests, sets LD_PLATFORM_CONF and opens a Host, then
 * helps tests play out a WeChat round trip. start clears the singletons, credential fields and
 * profile fields of the SDK classes and the global state of the Tap services. It installs
 * WeChatServer, writes the meta-data in Host's encoding and hands off to Host.start.
 * answerInWeChat launches the callback activity from the intent the SDK fired, and await pumps the
 * main looper until the Host has recorded the named event. Call start first, because it creates
 * the Host that await reads.
 */
package com.sdk.platform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dg.server.WeChatServer;
import com.sdk.DGPlatform;
import com.sdk.DGSdk;
import com.sdk.platform.m3839.DGM3839;
import com.sdk.platform.taptap.TapSdkLogin;
import com.sdk.platform.wechat.DGWeChat;
import com.sdk.platform.wechat.DGWeChatLogin;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.tapsdk.bootstrap.TapBootstrap;
import com.taptap.sdk.TapLoginHelper;

import d.l.a.d.d_2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import testutil.Host;

/** Platform tests' start: statics of earlier tests cleared, LD_PLATFORM_CONF set, WeChat's HTTP API stand-in installed. */
final class Platforms {

    /**
     * Turns on all three platforms (tap, wx, m3839) with open "1", so every login path is
     * configured.
     */
    static final String ALL = "{\"tap\":{\"appid\":\"tap-client\",\"appsecret\":\"tap-token\",\"open\":\"1\"},"
            + "\"wx\":{\"appid\":\"wx-app\",\"appsecret\":\"wx-secret\",\"open\":\"1\"},"
            + "\"m3839\":{\"appid\":\"g3839\",\"open\":\"1\"}}";

    /** Host.start with the given LD_PLATFORM_CONF JSON (null: none). */
    static Host start(String conf, boolean consent) {
        // Installed before anything else, so it is in place by the time Host.start runs
        // DGSDK.init.
        WeChatServer.install();
        // Nulling the cached singletons means values built from an earlier test's config are not
        // carried over into this one.
        ReflectionHelpers.setStaticField(DGPlatformConfig.class, "sInstance", null);
        ReflectionHelpers.setStaticField(TapSdkLogin.class, "_instance", null);
        ReflectionHelpers.setStaticField(DGWeChat.class, "s_Instance", null);
        ReflectionHelpers.setStaticField(DGWeChatLogin.class, "s_Instance", null);
        ReflectionHelpers.setStaticField(DGM3839.class, "_instance", null);
        ReflectionHelpers.setStaticField(DGSdk.class, "sTapSdkInited", false);
        ReflectionHelpers.setStaticField(DGSdk.class, "m_isAntiAddiction", false);
        for (String f : new String[] {"_tap_appId", "_tap_appSecret", "_tap_billboardServerUrl", "_wx_appId", "_wx_appSecret",
                "_m3839_appId", "_m3839_appSecret"}) {
            // The credential fields go back to the empty string, not null, which is the value they
            // hold when nothing is configured.
            ReflectionHelpers.setStaticField(DGSdk.class, f, "");
        }
        for (String f : new String[] {"m_openId", "m_unionId", "m_avatar", "m_nickname"}) {
            ReflectionHelpers.setStaticField(DGPlatform.class, f, "");
        }
        // the services' own state, as in a new process
        ReflectionHelpers.setStaticField(TapBootstrap.class, "config", null);
        ReflectionHelpers.setStaticField(AntiAddictionUIKit.class, "sClientId", null);
        TapLoginHelper.logout();
        d_2.d();
        // A null conf removes the key entirely, so init finds no LD_PLATFORM_CONF at all.
        Host.meta("LD_PLATFORM_CONF", conf == null ? null : Host.encode(conf));
        return Host.start(consent);
    }

    /** Plays WeChat's part: starts the WXEntryActivity its answer was sent to. */
    static Activity answerInWeChat() {
        // getNextStartedActivity consumes the intent, so each call sees only activities started
        // since the last one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The SDK builds the component from the app's package, so only the
        // ".wxapi.WXEntryActivity" suffix is checked. On failure, the message shows the intent, or
        // "null".
        assertTrue(String.valueOf(intent), intent != null && intent.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));
        // setup drives create, start and resume, so the activity handles the intent as on a real
        // launch.
        return Robolectric.buildActivity(dg.sdk.res.wxapi.WXEntryActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the event arrives (the WeChat calls cross worker threads). */
    static void await(Host host, String name) throws InterruptedException {
        // Polls up to 250 times with 20 ms sleeps, about five seconds plus the idle time, before
        // giving up.
        for (int i = 0; i < 250 && !host.names().contains(name); i++) {
            Host.idle();
            Thread.sleep(20);
        }
        // The failure message lists every recorded event, so a wrong or missing callback can be
        // seen.
        assertTrue(host.events + " has no " + name, host.names().contains(name));
    }
}
