// Stand-in for UMeng's com.umeng.commonsdk.UMConfigure (com.umeng.umsdk:common): the real one
// sends its logs to UMeng's own servers, which these machines may not reach. This one records
// what init is given.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    /** What the last init was given. */
    public static String appKey, channel;

    /**
     * deviceType and pushSecret are ignored here; nothing is started.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }
}
