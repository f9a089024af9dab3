// Stand-in for the CSJ (Toutiao) ad SDK's init config and its builder, built by DGToutiaoAdapter
// through reflection. Only the setters the adapter calls.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    String appId;

    public static class Builder {
        private final TTAdConfig mConfig = new TTAdConfig();

        public Builder appId(String appId) { mConfig.appId = appId; return this; }
        /**
         * In this stub appName, debug, themeStatus, supportMultiProcess and customController are
         * dropped, while the SDK's builder keeps them in the config.
         */
        public Builder appName(String appName) { return this; }
        public Builder debug(boolean debug) { return this; }
        public Builder themeStatus(int themeStatus) { return this; }
        public Builder supportMultiProcess(boolean support) { return this; }
        public Builder customController(TTCustomController controller) { return this; }
        public TTAdConfig build() { return mConfig; }
    }
}
