// Stand-in for the TapAd ("Dirichlet") ad SDK's entry class, which DGDirichletAdapter reaches by
// reflection only. Written from those calls; no ad service behind it.
package com.tapsdk.tapad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TapAdSdk {

    /** Succeeds for a media id (a number; the adapter hands it in as text). */
    public static boolean init(Context context, TapAdConfig config) {
        return config.mediaId > 0;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
