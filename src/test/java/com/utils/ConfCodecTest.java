/*
 * Checks that DGConfCodec.decode turns a value made by Host.encode back into its JSON and gives
 * null for a malformed one. It also checks how init reads LD_PLATFORM_CONF from meta-data into
 * DGPlatformConfig. reset removes the meta-data and the cached config, so other tests in the JVM
 * start clean.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sdk.platform.DGPlatformConfig;
import com.utils.encrypt.DGConfCodec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import testutil.Host;

/** LD_*_CONF decoding: by DGConfCodec, and as DGSdk.init reads LD_PLATFORM_CONF. */
@RunWith(RobolectricTestRunner.class)
public class ConfCodecTest {

    /**
     * Only the tap section is present, with open "1".
     */
    private static final String JSON = "{\"tap\":{\"appid\":\"tap-id\",\"appsecret\":\"s\",\"open\":\"1\"}}";

    @After
    public void reset() {
        Host.meta("LD_PLATFORM_CONF", null);
        ReflectionHelpers.setStaticField(DGPlatformConfig.class, "sInstance", null);
    }

    @Test
    public void goodValueDecodesToTheJson() {
        assertEquals(JSON, DGConfCodec.decode(Host.encode(JSON), "test"));

        // Cleared again so the config is built from the meta-data set next, not from anything
        // cached earlier.
        ReflectionHelpers.setStaticField(DGPlatformConfig.class, "sInstance", null);
        Host.meta("LD_PLATFORM_CONF", Host.encode(JSON));
        // Consent false still runs DGSDK.init, which reads the platform config.
        Host.start(false);
        DGPlatformConfig.PlatformConf tap = DGPlatformConfig.getInstance().getTapConf();
        assertTrue(tap.isConfigured());
        assertEquals("tap-id", tap.appId);
    }

    @Test
    public void brokenValueGivesNullAndLeavesPlatformsUnset() {
        // A malformed value gives null, not an exception.
        assertNull(DGConfCodec.decode("e%xyz*", "test"));

        ReflectionHelpers.setStaticField(DGPlatformConfig.class, "sInstance", null);
        Host.meta("LD_PLATFORM_CONF", "e%xyz*");
        Host.start(false);
        // After a decode failure, tap counts as not present, not as present but closed.
        assertFalse(DGPlatformConfig.getInstance().getTapConf().present);
    }
}
