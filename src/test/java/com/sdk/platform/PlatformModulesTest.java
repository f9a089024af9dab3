/*
 * Checks three platform modules after Platforms.start. openMoment shows a dialog that
 * TapSdkMoment.close dismisses. openBillboard shows an AlertDialog whose message is the billboard
 * address given to configPlatform. The WeChat refresh broadcast leads to exactly one registerApp
 * log. Dialogs are fetched with ShadowDialog.getLatestDialog after Host.idle, so the most recent
 * dialog must be the one under test.
 */
package com.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.DGFramework;
import com.DGSDK;
import com.sdk.platform.taptap.TapSdkMoment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import testutil.Host;

/** openMoment, openBillboard, and AppRegister registering the app with WeChat. */
@RunWith(RobolectricTestRunner.class)
public class PlatformModulesTest {

    @Test
    public void openMomentShowsTheCommunityUntilClosed() {
        Platforms.start(Platforms.ALL, true);
        DGFramework.callNative("initPlatform", "");
        DGFramework.callNative("openMoment", "");
        Host.idle();
        Dialog moment = ShadowDialog.getLatestDialog();
        assertTrue(moment.isShowing());
        TapSdkMoment.getInstance().close();
        assertFalse(moment.isShowing());
    }

    @Test
    public void openBillboardShowsTheConfiguredBillboard() {
        Platforms.start(null, true);
        // The fourth argument to configPlatform is the billboard address, which the dialog must
        // show as its message.
        DGSDK.getInstance().configPlatform("tap", "tap-client", "tap-token", "https://board.game.example");
        DGFramework.callNative("initPlatform", "");
        DGFramework.callNative("openBillboard", "");
        Host.idle();
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());
        assertEquals("https://board.game.example", shadowOf(board).getMessage().toString());
    }

    @Test
    public void appRegisterRegistersTheAppWithWeChat() {
        Platforms.start(Platforms.ALL, true);
        // Sent to the application with the refresh action, and Host.idle then delivers it to the
        // receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        Host.idle();
        // Exactly one WXAPI log line is expected, and it must be the registration.
        assertEquals(1, ShadowLog.getLogsForTag("WXAPI").size());
        assertTrue(ShadowLog.getLogsForTag("WXAPI").get(0).msg.startsWith("registerApp "));
    }
}
