// Stand-in for the CSJ (Toutiao) ad SDK's privacy controller interface, which DGToutiaoAdapter
// implements with a Proxy: the questions its handler answers.
package com.bytedance.sdk.openadsdk;

public interface TTCustomController {
    boolean isCanUsePhoneState();
    boolean isCanUseWriteExternal();
    boolean isCanUseAndroidId();
    boolean isCanUseLocation();
    boolean isCanUseWifiState();
    MediationPrivacyConfig getMediationPrivacyConfig();

    interface MediationPrivacyConfig {
        boolean isLimitPersonalAds();
        boolean isProgrammaticRecommend();
    }
}
