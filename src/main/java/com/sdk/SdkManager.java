/*
 * Holds the app-wide activity, starts the analytics and crash reporting agents, and checks plugin
 * requests from native callers. init must run before callNativeAd reaches its toast, because the
 * toast reads the activity that init stores. callNativeAd maps the type prefix of args to a
 * numeric code, and every known type currently leads to an empty case.
 */
package com.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.sdk.analytics.BuglyAgent;
import com.sdk.analytics.AnalyticsManager;

public class SdkManager {
    private static final String TAG = "NativeSdkManager";

    private static SdkManager _instance;
    public Activity activity;

    /**
     * args must hold at least two parts joined by "_". For example, "ads_AdManager" gives type
     * "ads" and class name "AdManager". With fewer parts, parts[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void callNativeAd(String data, String args) {
        String[] parts = args.split("_");
        String type = parts[0];
        String className = parts[1];
        int sdkType = -1;
        // Unmatched types keep sdkType at -1, so only they reach the default branch. For example
        // "ads_AdManager" gives 1 and does nothing, while "video_X" gives -1 and shows the toast;
        // only the first part decides this.
        switch (type) {
            case "ads":
                sdkType = 1;
                break;
            case "analytics":
                sdkType = 2;
                break;
            case "account":
                sdkType = 0;
                break;
            case "pay":
                sdkType = 3;
                break;
            case "push":
                sdkType = 4;
                break;
            case "share":
                sdkType = 5;
                break;
        }
        switch (sdkType) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            default:
                Toast.makeText(SdkManager.getInstance().activity, "不支持的插件类型", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public static SdkManager getInstance() {
        if (_instance == null) {
            _instance = new SdkManager();
        }
        return _instance;
    }

    public void init(Activity activity) {
        // The activity is stored before the agents start, so the same instance goes to both and
        // stays available for later toasts.
        this.activity = activity;
        AnalyticsManager.getInstance().init(this.activity);
        BuglyAgent.initSDK(this.activity, "YOUR_BUGLY_APP_ID");
    }
}
