/*
 * Supplies a lazily created, double-checked shared instance whose init takes an Activity.
 * TapSdk.init calls that init on the UI thread after the other TapTap modules start.
 */
package com.sdk.platform.taptap;

import android.app.Activity;

public class TapSdkUpdate {
    private static volatile TapSdkUpdate _instance;

    // 防止重复初始化标志
    private boolean isInit = false;

    // 获取单例实例
    public static TapSdkUpdate getInstance() {
        if (_instance == null) {
            synchronized (TapSdkUpdate.class) {
                if (_instance == null) {
                    _instance = new TapSdkUpdate();
                }
            }
        }
        return _instance;
    }

    public void init(final Activity activity)
    {

    }
}
