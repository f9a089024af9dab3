/*
 * Keeps a lazily created shared instance that holds a weak Activity reference set by init. It
 * reports a license flag that starts false, and no code in this class changes it.
 */
package com.sdk.platform.taptap;

import android.app.Activity;

import java.lang.ref.WeakReference;

/*
Tap的授权管理类
 */
public class TapSdkLicense {
    private static TapSdkLicense _instance;
    public static TapSdkLicense getInstance(){
        if(_instance==null){
            _instance =new  TapSdkLicense();
        }
        return _instance;
    }

    // 弱引用，避免内存泄漏
    private WeakReference<Activity> mActivityRef;

    private String TAG = "TAP_LICENSE";

    public TapSdkLicense()
    {
    }

    public void init(final Activity activity)
    {
        if (activity != null) {
            mActivityRef = new WeakReference<>(activity);
        } else {
            // Passing null drops a reference stored by an earlier call.
            mActivityRef = null;
        }
    }

    private boolean m_license = false;
    public boolean isCheck()
    {
        return m_license;
    }
}
