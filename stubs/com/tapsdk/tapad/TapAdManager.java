// Stand-in for the TapAd ("Dirichlet") ad SDK's ad manager, reached by DGDirichletReward through reflection.
package com.tapsdk.tapad;

import android.content.Context;

public class TapAdManager {

    public static TapAdManager get() {
        return new TapAdManager();
    }

    public TapAdNative createAdNative(Context context) {
        return new TapAdNative();
    }
}
