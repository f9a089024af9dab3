/*
 * Checks how openAddiction resolves for the tap and wx platforms, depending on whether
 * DGSDK.initAntiAddiction was called and whether tap is configured. It also checks that enterGame
 * and closeGame reach the anti-addiction kit. The addiction helper fires both requests, drains
 * pending work and returns the recorded event names. The last test reads the AntiAddictionUIKit
 * log instead of the events.
 */
package com.sdk.platform;

import static org.junit.Assert.assertEquals;

import com.DGFramework;
import com.DGSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testutil.Host;

/** openAddiction for tap / wx with and without initAntiAddiction, and enterGame / closeGame. */
@RunWith(RobolectricTestRunner.class)
public class PlatformAddictionTest {

    private static List<String> addiction(Host host) {
        DGFramework.callNative("openAddiction", "tap");
        DGFramework.callNative("openAddiction", "wx");
        Host.idle();
        // host.names() drops the detail after the bar, so only the event names are compared.
        return host.names();
    }

    @Test
    public void withoutInitAntiAddictionThePlayerIsLetIn() {
        Host host = Platforms.start(Platforms.ALL, true);
        assertEquals(Arrays.asList("onInit", "onAddictionSuccess", "onAddictionSuccess"), addiction(host));
    }

    @Test
    public void withInitAntiAddictionTapTapDecides() {
        Host host = Platforms.start(Platforms.ALL, true);
        DGSDK.getInstance().initAntiAddiction();
        assertEquals(Arrays.asList("onInit", "onAddictionSuccess", "onAddictionSuccess"), addiction(host));
    }

    @Test
    public void withInitAntiAddictionButNoTapTapTheCheckFails() {
        // Only wx is configured. With initAntiAddiction on, both requests report onAddictionError
        // and no onInit is sent.
        Host host = Platforms.start("{\"wx\":{\"appid\":\"wx-app\",\"appsecret\":\"wx-secret\",\"open\":\"1\"}}", true);
        DGSDK.getInstance().initAntiAddiction();
        assertEquals(Arrays.asList("onAddictionError", "onAddictionError"), addiction(host));
    }

    @Test
    public void enterGameAndCloseGameReachTapTapAntiAddiction() {
        Platforms.start(Platforms.ALL, true);
        DGSDK.getInstance().initAntiAddiction();
        DGFramework.callNative("openAddiction", "tap");
        Host.idle();
        DGSDK.getInstance().enterGame();
        DGSDK.getInstance().closeGame();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AntiAddictionUIKit")) {
            // Keeps only the first word of each log line, so closeGame is expected to log exit and
            // then leaveGame after enterGame.
            calls.add(item.msg.split(" ")[0]);
        }
        assertEquals(Arrays.asList("enterGame", "exit", "leaveGame"), calls);
    }
}
