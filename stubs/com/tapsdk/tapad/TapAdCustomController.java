// Stand-in for the TapAd ("Dirichlet") ad SDK's privacy controller interface, which
// DGDirichletAdapter implements with a Proxy: the questions its handler answers.
package com.tapsdk.tapad;

public interface TapAdCustomController {
    boolean isCanUseAndroidId();
    boolean isCanUseAppList();
    boolean isCanUseLocation();
    boolean isCanUseMacAddress();
    boolean isCanUseOaid();
    boolean isCanUsePhoneState();
    boolean isCanUseSensor();
    boolean isCanUseSSID();
    boolean isCanUseWifiState();
    boolean isCanUseWriteExternal();
    boolean isCanUseBSSID();
}
