/*
 * Covers the login path for tap, wx and m3839 through DGFramework.callNative, the user getters
 * that read the result, and the error events for cancellation, refusal and missing initialisation.
 * The tap and WeChat outcomes are steered by static switches on TapLoginHelper and WXAPIFactory,
 * which the next login reads. WeChat replies come through an entry activity driven by
 * Platforms.answerInWeChat, and Platforms.await waits for the resulting event. A successful login
 * also stores the openid in DGKeychain under the platform name, and the tests compare it with
 * getOpenId.
 */
package com.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.DGFramework;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.taptap.sdk.TapLoginHelper;
import com.utils.storage.DGKeychain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import testutil.Host;

/** login tap / wx / m3839 to onLoginSuccess and the user getters, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class PlatformLoginTest {

    private static String call(String name) {
        // The getters take no argument, so an empty string is passed.
        return DGFramework.callNative(name, "");
    }

    @Test
    public void loginTapFillsTheUser() {
        Host host = Platforms.start(Platforms.ALL, true);
        call("initPlatform");
        DGFramework.callNative("login", "tap");
        Host.idle();
        assertEquals(Arrays.asList("onInit", "onLoginSuccess"), host.names());
        assertFalse(call("getOpenId").isEmpty());
        assertFalse(call("getNickname").isEmpty());
        // The openid stored under "tap" must match the one the getter returns.
        assertEquals(call("getOpenId"), DGKeychain.getOpenId("tap"));
    }

    @Test
    public void loginTapCancelled() {
        Host host = Platforms.start(Platforms.ALL, true);
        call("initPlatform");
        // Set before the call so that the next tap login reports onLoginCancel instead of success.
        TapLoginHelper.cancelNext = true;
        DGFramework.callNative("login", "tap");
        Host.idle();
        assertEquals(Arrays.asList("onInit", "onLoginCancel"), host.names());
    }

    @Test
    public void loginWxThroughWXEntryActivity() throws Exception {
        Host host = Platforms.start(Platforms.ALL, true);
        call("initPlatform");
        DGFramework.callNative("login", "wx");
        // Returns the entry activity that handled the reply; it must finish itself once it has
        // passed the result on.
        Activity entry = Platforms.answerInWeChat();
        Platforms.await(host, "onLoginSuccess");
        assertTrue(entry.isFinishing());
        assertEquals(Arrays.asList("onInit", "onLoginSuccess"), host.names());
        for (String getter : new String[] {"getOpenId", "getUnionid", "getNickname", "getAvatar"}) {
            assertFalse(getter, call(getter).isEmpty());
        }
        assertEquals(call("getOpenId"), DGKeychain.getOpenId("wx"));
    }

    @Test
    public void loginWxCancelledOrRefusedByWeChat() throws Exception {
        Host host = Platforms.start(Platforms.ALL, true);
        call("initPlatform");
        // Cancel maps to a fixed message. ERR_UNSUPPORT, shown as -5, gets its own fixed text
        // instead of nextErrStr, while -4 passes nextErrStr through with the code.
        int[] codes = {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_UNSUPPORT, -4};
        for (int code : codes) {
            WXAPIFactory.nextErrCode = code;
            WXAPIFactory.nextErrStr = "auth denied";
            DGFramework.callNative("login", "wx");
            Platforms.answerInWeChat();
        }
        // A single idle after all three logins; the three errors follow onInit in the order the
        // codes were sent.
        Host.idle();
        assertEquals(Arrays.asList("onInit|", "onLoginError|wechat: user cancelled",
                "onLoginError|wechat: errCode=-5 微信版本过低，请升级微信后重试",
                "onLoginError|wechat: errCode=-4 auth denied"), host.events);
    }

    @Test
    public void loginM3839AfterItsAntiAddiction() {
        Host host = Platforms.start(Platforms.ALL, true);
        call("initPlatform");
        // The first m3839 login fails because its anti-addiction step hasn't run; after
        // openAddiction succeeds, the same login succeeds.
        DGFramework.callNative("login", "m3839");
        DGFramework.callNative("openAddiction", "m3839");
        Host.idle();
        DGFramework.callNative("login", "m3839");
        Host.idle();
        assertEquals(Arrays.asList("onInit", "onLoginError", "onAddictionSuccess", "onLoginSuccess"), host.names());
        assertFalse(call("getOpenId").isEmpty());
        assertFalse(call("getNickname").isEmpty());
    }

    @Test
    public void loginBeforeInitPlatform() {
        // wx is absent from this config; only tap and m3839 are open.
        Host host = Platforms.start("{\"tap\":{\"appid\":\"tap-client\",\"open\":\"1\"},"
                + "\"m3839\":{\"appid\":\"g3839\",\"open\":\"1\"}}", true);
        DGFramework.callNative("login", "m3839");
        DGFramework.callNative("login", "wx");
        DGFramework.callNative("login", "tap");
        Host.idle();
        // m3839 answers nothing before its init, wx has no app id; tap is set up on the way
        assertEquals(Arrays.asList("onLoginError|wechat: api not initialized", "onInit|", "onLoginSuccess|"), host.events);
    }
}
