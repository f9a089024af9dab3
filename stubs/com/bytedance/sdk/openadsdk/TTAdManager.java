// Stand-in for the CSJ (Toutiao) ad SDK's ad manager (TTAdSdk.getAdManager()), reached by reflection.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
