/*
 * Starts Bugly crash reporting with the application context and the SDK's debug flag; a null or
 * empty appId only logs a warning and leaves Bugly uninitialised.
 */
package com.sdk.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.sdk.DGLog;
import com.sdk.DGSdk;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Bugly 崩溃上报入口：appId 为空时跳过，否则启动 Bugly 的崩溃上报。
 */
public class BuglyAgent {

    public static void initSDK(Activity activity, String appId) {
        if (TextUtils.isEmpty(appId)) {
            DGLog.w("BuglyAgent", "initSDK: appId 为空，跳过 Bugly 初始化");
            return;
        }
        CrashReport.initCrashReport(activity.getApplicationContext(), appId, DGSdk.getDebug());
    }
}
