/*
 * Checks initPlatform against the LD_PLATFORM_CONF that Platforms.start installs. A full config
 * yields one onInit event, entries with open "0" are ignored, configPlatform fills in when the
 * manifest has no node, and nothing is emitted before consent. One test resets DGSdk's static
 * consent flags through reflection. This models a new process that asks about consent before init
 * has an activity.
 */
package com.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.DGFramework;
import com.DGSDK;
import com.sdk.DGSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import testutil.Host;

/** initPlatform: from LD_PLATFORM_CONF, open 0 skipped, configPlatform without a manifest node, nothing before consent. */
@RunWith(RobolectricTestRunner.class)
public class PlatformInitTest {

    @Test
    public void initPlatformFromManifestSendsOnInit() {
        Host host = Platforms.start(Platforms.ALL, true);
        DGFramework.callNative("initPlatform", "");
        Host.idle();
        // Events carry a detail after the bar, and for onInit it is empty.
        assertEquals(Collections.singletonList("onInit|"), host.events);
    }

    @Test
    public void platformWithOpen0IsSkipped() {
        // Both entries have open 0, so neither initPlatform nor the m3839 anti-addiction request
        // produces any event.
        Host host = Platforms.start("{\"tap\":{\"appid\":\"tap-client\",\"open\":\"0\"},"
                + "\"m3839\":{\"appid\":\"g3839\",\"open\":\"0\"}}", true);
        DGFramework.callNative("initPlatform", "");
        DGFramework.callNative("openAddiction", "m3839");
        Host.idle();
        assertTrue(host.events.toString(), host.events.isEmpty());
    }

    @Test
    public void configPlatformIsUsedWhenTheManifestHasNone() {
        // Passing null leaves the manifest without a platform node. configPlatform supplies tap
        // before initPlatform, and a tap login then succeeds.
        Host host = Platforms.start(null, true);
        DGSDK.getInstance().configPlatform("tap", "tap-client", "tap-token", "");
        DGFramework.callNative("initPlatform", "");
        DGFramework.callNative("login", "tap");
        Host.idle();
        assertEquals(Arrays.asList("onInit", "onLoginSuccess"), host.names());
    }

    @Test
    public void storedConsentCountsOnTheNextLaunchEvenWhenAskedBeforeInit() {
        Host host = Platforms.start(Platforms.ALL, true);
        // a new process: consent is asked for before DGSDK.init has an activity
        ReflectionHelpers.setStaticField(DGSdk.class, "sPrivacyPolicyInitialized", false);
        ReflectionHelpers.setStaticField(DGSdk.class, "sPrivacyPolicyAccepted", false);
        // setView(null) drops the activity, so the consent query below runs without a view, as
        // early in a launch.
        DGSdk.getInstance().setView(null);
        // The result is ignored; the call just has to happen before init, and init must still
        // honour the consent stored earlier, giving onInit.
        DGSDK.getInstance().isPrivacyPolicyAccepted();
        DGSDK.getInstance().init(host.activity);
        DGFramework.callNative("initPlatform", "");
        Host.idle();
        assertEquals(Collections.singletonList("onInit|"), host.events);
    }

    @Test
    public void nothingRunsBeforeConsent() {
        Host host = Platforms.start(Platforms.ALL, false);
        for (String call : new String[] {"initPlatform=", "login=tap", "login=m3839", "openAddiction=m3839"}) {
            // The -1 limit keeps the empty argument after the equals sign, so every entry splits
            // into a name and an argument.
            String[] c = call.split("=", -1);
            DGFramework.callNative(c[0], c[1]);
        }
        Host.idle();
        assertTrue(host.events.toString(), host.events.isEmpty());
    }
}
