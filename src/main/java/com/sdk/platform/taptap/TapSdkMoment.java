/*
 * Keeps a lazily created shared instance for the TapTap moment page. init stores a weak reference
 * to the given Activity. open instead asks DGSdk for its current Activity and opens TapMoment on
 * that Activity's UI thread, while close delegates directly to TapMoment.close.
 */
package com.sdk.platform.taptap;

import android.app.Activity;

import com.sdk.DGSdk;
import com.tapsdk.moment.TapMoment;

import java.lang.ref.WeakReference;

/*
 Tap的动态社区入口管理类
 */
public class TapSdkMoment {
    private static TapSdkMoment _instance;
    public static TapSdkMoment getInstance(){
    if(_instance==null){
        _instance =new  TapSdkMoment();
    }
    return _instance;
}

    // 弱引用，避免内存泄漏
    private WeakReference<Activity> mActivityRef;

    private String TAG = "TAP_MOMENT";

    public TapSdkMoment()
    {
    }

    public void init(final Activity activity)
    {
        // 使用弱引用，允许Activity被垃圾回收，避免内存泄漏
        if (activity != null) {
            mActivityRef = new WeakReference<>(activity);
        } else {
            mActivityRef = null;
        }
    }
    public void open()
    {
        // When DGSdk has no current Activity, open returns without opening anything.
        Activity activity = DGSdk.getInstance().getView();
        if(activity== null)
        {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread executes this immediately if open was already called on the UI
                // thread, and otherwise queues it.
                TapMoment.open(activity);
            }
        });
    }
    public  void  close()
    {
        TapMoment.close();
    }

}
