// Stand-in for the TapAd ("Dirichlet") ad SDK's init config and its builder, built by
// DGDirichletAdapter through reflection. One setter name of each the adapter tries.
package com.tapsdk.tapad;

public class TapAdConfig {

    long mediaId;

    public static class Builder {
        private final TapAdConfig mConfig = new TapAdConfig();

        public Builder withMediaId(long mediaId) { mConfig.mediaId = mediaId; return this; }
        /**
         * In this stub the media name, key, debug flag and controller are dropped, while the SDK's
         * builder keeps them.
         */
        public Builder withMediaName(String mediaName) { return this; }
        public Builder withMediaKey(String mediaKey) { return this; }
        public Builder enableDebug(boolean debug) { return this; }
        public Builder withCustomController(TapAdCustomController controller) { return this; }
        public TapAdConfig build() { return mConfig; }
    }
}
