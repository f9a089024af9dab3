// Stand-in for the TapTap SDK v3 user profile (com.taptap.sdk.Profile), made by the TapLoginHelper
// stand-in from the client id it was given.
package com.taptap.sdk;

import java.util.UUID;

public class Profile {

    private final String openid;
    private final String unionid;

    Profile(String clientId) {
        openid = UUID.nameUUIDFromBytes(("openid|" + clientId).getBytes()).toString().replace("-", "");
        unionid = UUID.nameUUIDFromBytes(("unionid|" + clientId).getBytes()).toString().replace("-", "");
    }

    public String getName() {
        return "TapTap user " + openid.substring(0, 6);
    }

    public String getAvatar() {
        // No avatar URL here, unlike the real profile.
        return "";
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
