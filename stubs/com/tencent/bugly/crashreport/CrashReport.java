// Stand-in for Tencent Bugly's crash report (com.tencent.bugly:crashreport, CrashReport): the real
// one uploads to Bugly's own servers, which these machines may not reach. This one reports an
// uncaught crash to the log under the app id, then hands it on to the previous handler.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    /**
     * isDebug is ignored here; in the real library it turns on debug logging.
     */
    public static void initCrashReport(Context context, final String appId, boolean isDebug) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e("CrashReport", "crash reported, appId=" + appId + ", thread=" + thread.getName(), e);
            if (previous != null) previous.uncaughtException(thread, e);
        });
    }
}
