// Stand-in for the TapTap SDK v3 login token (com.taptap.sdk.AccessToken), issued by the
// TapLoginHelper stand-in.
package com.taptap.sdk;

import java.util.UUID;

public class AccessToken {

    /**
     * Random here, not server-issued.
     */
    public final String kid = UUID.randomUUID().toString();
    public final String access_token = UUID.randomUUID().toString();
    public final String mac_key = UUID.randomUUID().toString();

    AccessToken() {
    }
}
