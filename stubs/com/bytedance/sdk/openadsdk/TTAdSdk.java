// Stand-in for the CSJ (Toutiao) ad SDK's entry class, which DGToutiaoAdapter and the Toutiao ad
// classes reach by reflection only. Written from those calls; no ad service behind it.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {

    public interface Callback {
        void success();
        void fail(int code, String msg);
    }

    static TTAdConfig sConfig;

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
    }

    /** Starts when init gave an app id; answers on the main thread. */
    public static void start(Callback callback) {
        // In this stub only the app id from init decides the result and no ad server is asked,
        // unlike the SDK's start.
        boolean ok = sConfig != null && sConfig.appId != null && !sConfig.appId.isEmpty();
        post(() -> { if (ok) callback.success(); else callback.fail(30002, "init with an app id first"); });
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
