/*
 * Wraps TapLoginHelper behind a shared instance. init stores a weak Activity reference and the app
 * id, and initializes the helper on the first call only. login does nothing before init. With no
 * current access token, it registers a result callback and starts TapTap login on the UI thread.
 * With a token, it reuses the current profile. Successful profiles pass through setUserInfo, which
 * caches the fields, hands them to DGPlatform and sends "onLoginSuccess". Cancel and error paths
 * send "onLoginCancel" or "onLoginError".
 */
package com.sdk.platform.taptap;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.sdk.DGLog;
import com.sdk.DGPlatform;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;

import java.lang.ref.WeakReference;

public class TapSdkLogin {
    private static TapSdkLogin _instance;
    public static TapSdkLogin getInstance(){
        if(_instance==null){
            synchronized (TapSdkLogin.class) {
                if (_instance == null) {
                    // Created inside the class lock after a second null check, so two racing first
                    // calls still build only one instance.
                    _instance = new TapSdkLogin();
                }
            }
        }
        return _instance;
    }

    // 弱引用，避免内存泄漏
    private WeakReference<Activity> mActivityRef;

    // 获取当前Activity的辅助方法
    private Activity getActivity() {
        // Yields null when init was never called, was called with null, or the Activity has been
        // collected, so every Toast caller checks first.
        return mActivityRef != null ? mActivityRef.get() : null;
    }

    private String TAG = "[demo taptap login]";

    // 用户信息缓存
    private String m_userID = "";
    private String m_userName = "";
    private String m_avatar = "";
    private String m_openID = "";
    private String m_unionID = "";

    // AppId
    private String m_appId = "";

    // 防止重复初始化标志
    private boolean isInit = false;

    public void init(final Activity activity, String appId)
    {
        // 使用弱引用，允许Activity被垃圾回收，避免内存泄漏
        if (activity != null) {
            mActivityRef = new WeakReference<>(activity);
        } else {
            mActivityRef = null;
        }

        // The app id and Activity reference are refreshed on every call, but TapLoginHelper.init
        // below only ever sees the values from the first call because of the isInit guard.
        m_appId = appId;

        if(!isInit) {
            isInit = true;
            DGLog.d("TapSdkLogin", "init TapSdkLogin!!!");
            TapLoginHelper.init(activity, appId);
        }
    }

    public  void logout()
    {
        TapLoginHelper.logout();
    }

    public boolean isLogin()
    {
        // Login state is judged solely by the presence of a current access token; the profile is
        // not consulted.
        return TapLoginHelper.getCurrentAccessToken() != null;
    }

    private synchronized void setUserInfo(Profile the_profile) {
        Activity activity = getActivity();

        // A non-null profile is cached and forwarded even if individual fields are null, as the
        // "null" log fallbacks allow.
        if (the_profile != null) {
            String userName = the_profile.getName();
            String avatar = the_profile.getAvatar();
            String openID = the_profile.getOpenid();
            String unionID = the_profile.getUnionid();

            // 详细日志：真实获取到的用户信息
            DGLog.d(TAG, "===== TapTap 用户信息 =====");
            DGLog.d(TAG, "userName: " + (userName != null ? userName : "null"));
            DGLog.d(TAG, "avatar: " + (avatar != null ? avatar : "null"));
            DGLog.d(TAG, "openID: " + (openID != null ? openID : "null"));
            DGLog.d(TAG, "unionID: " + (unionID != null ? unionID : "null"));
            DGLog.d(TAG, "=========================");

            if (activity != null) {
                Toast.makeText(activity, "TapTap 授权成功", Toast.LENGTH_SHORT).show();
            }
            m_userName = userName;
            m_avatar = avatar;
            m_openID = openID;
            m_unionID = unionID;
            // Argument order is openID, unionID, avatar, userName, then the platform tag "tap".
            DGPlatform.setUserInfo(openID, unionID, avatar, userName,  "tap");
            DGPlatform.callSdkExternalInterface("onLoginSuccess", "");
            return;
        }
        else
        {
            // Logging out clears the token, so the next login() call goes through full
            // authorization instead of reusing a session whose profile was missing.
            TapLoginHelper.logout();
            if (activity != null) {
                Toast.makeText(activity, "TapTap 授权失败，请再试一次", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public String getAccessToken() {
        AccessToken token = TapLoginHelper.getCurrentAccessToken();
        // Returns an empty string rather than null when there is no token, and getMacToken does
        // the same.
        return token != null ? token.access_token : "";
    }

    public String getMacToken() {
        AccessToken token = TapLoginHelper.getCurrentAccessToken();
        return token != null ? token.mac_key : "";
    }

    public synchronized void getUserInfo()
    {
        Activity activity = getActivity();

        // When logged in, the current profile is reported at once. Otherwise a toast is shown and
        // login() starts authorization, whose result arrives later through the callback.
        if (isLogin() == true) {
            setUserInfo(TapLoginHelper.getCurrentProfile());
        } else {
            if (activity != null) {
                Toast.makeText(activity, "TapTap 授权失败，请先登录", Toast.LENGTH_SHORT).show();
            }
            login();
        }
    }

    public synchronized void login() {
        // Before init has run, nothing happens and no upper-layer event is sent.
        if (!isInit) {
            return;
        }

        if (!isLogin()) {
            // The callback is registered before login starts, so whichever outcome the helper
            // reports reaches these handlers.
            TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
                public void onLoginCancel()
                {
                    DGLog.d(TAG, "TapTap authorization cancelled");
                    
                    // 使用弱引用获取Activity
                    Activity activity = getActivity();

                    // Tap 取消授权
                    if (activity != null) {
                        Toast.makeText(activity, "TapTap 取消授权", Toast.LENGTH_SHORT).show();
                    }
                    DGPlatform.callSdkExternalInterface("onLoginCancel", "");
                }

                public void onLoginError(AccountGlobalError error)
                {
                    // 使用弱引用获取Activity
                    Activity activity = getActivity();

                    // Tap 失败
                    if (activity != null) {
                        Toast.makeText(activity, "TapTap 授权失败", Toast.LENGTH_SHORT).show();
                    }

                    DGLog.d(TAG, "TapTap authorization failed. cause: " + error.getMessage());
                    DGPlatform.callSdkExternalInterface("onLoginError", "");
                }

                public void onLoginSuccess(AccessToken token) {
                    DGLog.d(TAG, "TapTap authorization succeed");
                    // Only the token's kid is logged, never the access token or mac key.
                    DGLog.d(TAG, "AccessToken: kid=" + (token != null ? token.kid : "null"));

                    // 获取最新的Profile
                    Profile profile = TapLoginHelper.getCurrentProfile();

                    // The profile can still be null right after success, so a single retry
                    // follows.
                    if (profile != null) {
                        DGLog.d(TAG, "Profile获取成功 - name: " + profile.getName() + ", avatar: " + profile.getAvatar());
                        setUserInfo(profile);
                    } else {
                        DGLog.e(TAG, "Profile为null！尝试重新获取...");
                        // 延迟重试获取Profile
                        new Handler().postDelayed(() -> {
                            Profile retryProfile = TapLoginHelper.getCurrentProfile();
                            if (retryProfile != null) {
                                DGLog.d(TAG, "重试后Profile获取成功");
                                setUserInfo(retryProfile);
                            } else {
                                DGLog.e(TAG, "重试后Profile仍为null，登录失败");

                                // 使用弱引用获取Activity
                                Activity activity = getActivity();
                                if (activity != null) {
                                    Toast.makeText(activity, "TapTap 获取用户信息失败", Toast.LENGTH_SHORT).show();
                                }

                                // 通知上层登录失败
                                DGPlatform.callSdkExternalInterface("onLoginError", "");
                            }
                        }, 500); // 延迟500ms重试
                    }
                }
            });

            // 使用弱引用获取Activity
            final Activity activity = getActivity();
            // With no live Activity, login is not started and no event is sent. The registered
            // callback remains, so a later successful login would still report through it.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // 再次检查，防止在post到UI线程后Activity被销毁
                    Activity currentActivity = getActivity();
                    if (currentActivity != null) {
                        // Starts authorization with the "public_profile" scope on the Activity
                        // that is live at run time, not the one captured before posting.
                        TapLoginHelper.startTapLogin(currentActivity, "public_profile");
                    }
                }
            });
        }
        else {
            // Already logged in: no login UI is shown and the current profile goes straight to
            // setUserInfo, which sends "onLoginSuccess" or logs out if it is null.
            setUserInfo(TapLoginHelper.getCurrentProfile());
        }
    }
}
