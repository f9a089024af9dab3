// Stand-in for MSA's com.bun.miitmdid.core.MdidSdkHelper (the OAID service, not served by any
// registry here): derives an OAID from the device it runs on (ANDROID_ID and Build fields), hands
// it to the listener at once and returns 0 (none of SdkHelper's error codes).
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

    /**
     * isLogOn is ignored, and the listener always gets isSupport true, before InitSdk returns.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.FINGERPRINT;
        // nameUUIDFromBytes gives a name-based UUID, so the same device fields always produce the
        // same OAID. A null ANDROID_ID goes in as the text "null".
        final String oaid = UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString();
        listener.OnSupport(true, () -> oaid);
        return 0;
    }
}
