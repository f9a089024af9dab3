/*
 * Checks logout and getUserInfo once users are signed in. signedInEverywhere inits the platforms
 * and passes the m3839 anti-addiction step. It then logs in to wx through the entry activity,
 * followed by tap and m3839, asserts the resulting event names and clears the list. Each test
 * therefore sees only its own events. getUserInfo for wx is tried before login, after login and
 * with an expired token set through DGWeChatLogin.setSession.
 */
package com.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.DGFramework;
import com.sdk.DGSdk;
import com.sdk.platform.taptap.TapSdkLogin;
import com.sdk.platform.wechat.DGWeChatLogin;
import com.utils.storage.DGKeychain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import testutil.Host;

/** logout per platform, getUserInfo for wx and tap. */
@RunWith(RobolectricTestRunner.class)
public class PlatformSessionTest {

    private static Host signedInEverywhere() throws Exception {
        Host host = Platforms.start(Platforms.ALL, true);
        DGFramework.callNative("initPlatform", "");
        // The m3839 anti-addiction step comes before its login, since that login fails without it.
        DGFramework.callNative("openAddiction", "m3839");
        DGFramework.callNative("login", "wx");
        Platforms.answerInWeChat();
        // The wx reply arrives asynchronously, so the helper waits for its success before the
        // other logins.
        Platforms.await(host, "onLoginSuccess");
        DGFramework.callNative("login", "tap");
        DGFramework.callNative("login", "m3839");
        Host.idle();
        assertEquals(Arrays.asList("onInit", "onAddictionSuccess", "onLoginSuccess", "onLoginSuccess", "onLoginSuccess"), host.names());
        host.events.clear();
        return host;
    }

    @Test
    public void logoutEndsEachSession() throws Exception {
        Host host = signedInEverywhere();
        assertFalse(DGKeychain.getOpenId("tap").isEmpty());
        for (String p : new String[] {"tap", "wx", "m3839"}) {
            DGFramework.callNative("logout", p);
        }
        // After logout, a fresh m3839 login reports onLoginError with empty detail, showing that
        // logout undid what let it succeed.
        DGFramework.callNative("login", "m3839");
        Host.idle();
        assertFalse(TapSdkLogin.getInstance().isLogin());
        // Concatenating the two stored openids checks that both are empty at once.
        assertEquals("", DGKeychain.getOpenId("tap") + DGKeychain.getOpenId("wx"));
        assertEquals(Collections.singletonList("onLoginError|"), host.events);
    }

    @Test
    public void getUserInfoForWxAndTap() throws Exception {
        Host host = Platforms.start(Platforms.ALL, true);
        DGSdk.getUserInfo("wx");
        Host.idle();
        // Before any login, getUserInfo for wx reports its error through onLoginError.
        assertEquals(Collections.singletonList("onLoginError|wechat: not logged in"), host.events);

        host = signedInEverywhere();
        DGSdk.getUserInfo("wx");
        Platforms.await(host, "onLoginSuccess");
        DGSdk.getUserInfo("tap");
        Host.idle();
        assertEquals(Arrays.asList("onLoginSuccess", "onLoginSuccess"), host.names());

        // an expired token: WeChat answers an error with no openid
        host.events.clear();
        // Replaces the access token with an invalid one but keeps the stored openid; the lookup
        // then fails with WeChat's error code and message in the detail.
        DGWeChatLogin.getInstance().setSession("expired", DGKeychain.getOpenId("wx"), "", "");
        DGSdk.getUserInfo("wx");
        Platforms.await(host, "onLoginError");
        assertEquals(Collections.singletonList("onLoginError|wechat: get userinfo failed, errcode=40001 errmsg=invalid access_token"), host.events);
    }
}
