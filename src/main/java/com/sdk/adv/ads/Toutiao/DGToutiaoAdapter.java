/*
 * Sets up the Toutiao ad channel entirely through reflection, so this code compiles and runs even
 * when the ad SDKs are absent from the build. initSdk builds a TTAdConfig via buildConfig and
 * hands it to TTAdSdk.init. It then initialises the GDT SDK and calls TTAdSdk.start with a proxied
 * callback, which sets mSdkInited and reports to mListener. buildConfig attaches a proxied privacy
 * controller from buildCustomController. The create* methods wrap a placement id and the
 * base-class activity in the matching Toutiao ad object.
 */
package com.sdk.adv.ads.Toutiao;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sdk.DGLog;
import com.sdk.DGSdk;
import com.sdk.adv.DGAdConfig;
import com.sdk.adv.DGAdEventListener;
import com.sdk.adv.base.DGAdBase;
import com.sdk.adv.base.DGBannerAd;
import com.sdk.adv.base.DGInterstitialAd;
import com.sdk.adv.base.DGRewardAd;
import com.sdk.adv.base.DGSplashAd;
import com.utils.app.DGAppInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Adapter registered as one channel of DGAdBase; it keeps no state of its own beyond what the base
 * class holds (mListener, mSdkInited, mIsDebug, mChannelName).
 */
public class DGToutiaoAdapter extends DGAdBase {
    private static final String TAG = "DGToutiaoAdapter";

    /**
     * The channel name is fixed here so the base class can identify this adapter without further
     * setup.
     */
    public DGToutiaoAdapter() {
        mChannelName = "Toutiao";
    }

    /**
     * 通过反射构建 TTAdConfig
     */
    private Object buildConfig(Context context) {
        // Any reflective failure is caught below and turned into a null result, which initSdk
        // reads as "SDK not available" and reports through onSdkInitFail.
        try {
            // 取穿山甲 appId，没有配置时为空串
            DGAdConfig.AdChannelConf conf = DGAdConfig.getInstance().getToutiaoConf();
            // A missing Toutiao channel config does not abort the build; the builder receives an
            // empty app id instead.
            String ttAppId = (conf != null) ? conf.appId : "";
            String ttAppName = DGAppInfo.getAppName();

            Class<?> builderCls = Class.forName("com.bytedance.sdk.openadsdk.TTAdConfig$Builder");

            Object builder = builderCls.getConstructor().newInstance();
            // Each builder setter returns the builder, so the result is reassigned after every
            // invoke to keep chaining on the returned instance.
            builder = builderCls.getMethod("appId", String.class).invoke(builder, ttAppId);
            builder = builderCls.getMethod("appName", String.class).invoke(builder, ttAppName);

            // 启用聚合平台，旧版 SDK 没有此方法时跳过
            try {
                // Only NoSuchMethodException is absorbed here; any other failure from this call
                // propagates to the outer catch and makes the whole config null.
                builder = builderCls.getMethod("useMediation", boolean.class).invoke(builder, true);
            } catch (NoSuchMethodException e) {
                DGLog.d(TAG, "SDK version does not support useMediation, skip");
            }

            // mIsDebug comes from the base class, so the SDK debug flag follows the adapter's own
            // debug setting.
            builder = builderCls.getMethod("debug", boolean.class).invoke(builder, mIsDebug);
            DGLog.d(TAG, "buildConfig: debug=" + mIsDebug);
            builder = builderCls.getMethod("themeStatus", int.class).invoke(builder, 0);
            builder = builderCls.getMethod("supportMultiProcess", boolean.class).invoke(builder, true);

            // 自定义隐私控制器 - 让穿山甲根据隐私政策状态决定是否使用相关权限
            Object customController = buildCustomController();
            // When the controller class cannot be loaded, buildCustomController returns null and
            // the config is built without a custom controller rather than failing.
            if (customController != null) {
                builder = builderCls.getMethod("customController",
                        Class.forName("com.bytedance.sdk.openadsdk.TTCustomController")).invoke(builder, customController);
            }

            DGLog.d(TAG, "buildConfig: appId=" + ttAppId + ", appName=" + ttAppName
                    + ", useMediation=true");

            // build() produces the TTAdConfig instance, returned as Object because its type is
            // only known reflectively.
            return builderCls.getMethod("build").invoke(builder);
        } catch (NoClassDefFoundError e) {
            DGLog.w(TAG, "穿山甲 SDK 未引入: " + e.getMessage());
            return null;
        } catch (Exception e) {
            DGLog.e(TAG, "buildConfig 构建失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * 通过 Proxy 动态创建 TTCustomController 实现类
     * 各权限查询按隐私政策是否已同意返回，未同意时记录日志
     */
    private Object buildCustomController() {
        // The handler calls DGSdk.isPrivacyPolicyAccepted on every query rather than capturing it
        // once, so consent given after init is seen on the SDK's next permission check without
        // rebuilding the config.
        try {
            Class<?> controllerCls = Class.forName("com.bytedance.sdk.openadsdk.TTCustomController");
            Class<?> privacyConfigCls = Class.forName("com.bytedance.sdk.openadsdk.TTCustomController$MediationPrivacyConfig");

            return Proxy.newProxyInstance(
                    controllerCls.getClassLoader(),
                    new Class[]{controllerCls},
                    (proxy, method, args) -> {
                        String methodName = method.getName();
                        boolean isAccepted = DGSdk.isPrivacyPolicyAccepted();
                        // Each of the five permission queries returns the consent flag, logging a
                        // warning when it is false; a method name not listed here falls through to
                        // the null return at the end.
                        switch (methodName) {
                            case "isCanUsePhoneState":
                                // 未同意隐私政策时返回 false
                                if (!isAccepted) {
                                    DGLog.w(TAG, "[合规拦截] 穿山甲SDK请求手机信息权限 - 用户未同意隐私政策");
                                }
                                return isAccepted;
                            case "isCanUseWriteExternal":
                                if (!isAccepted) {
                                    DGLog.w(TAG, "[合规拦截] 穿山甲SDK请求存储权限 - 用户未同意隐私政策");
                                }
                                return isAccepted;
                            case "isCanUseAndroidId":
                                if (!isAccepted) {
                                    DGLog.w(TAG, "[合规拦截] 穿山甲SDK请求Android ID权限 - 用户未同意隐私政策");
                                }
                                return isAccepted;
                            case "isCanUseLocation":
                                if (!isAccepted) {
                                    DGLog.w(TAG, "[合规拦截] 穿山甲SDK请求位置权限 - 用户未同意隐私政策");
                                }
                                return isAccepted;
                            case "isCanUseWifiState":
                                if (!isAccepted) {
                                    DGLog.w(TAG, "[合规拦截] 穿山甲SDK请求WiFi状态权限 - 用户未同意隐私政策");
                                }
                                return isAccepted;
                            case "getMediationPrivacyConfig":
                                // 聚合平台隐私配置 - 控制个性化广告等
                                return Proxy.newProxyInstance(
                                        privacyConfigCls.getClassLoader(),
                                        new Class[]{privacyConfigCls},
                                        (p, m, a) -> {
                                            String name = m.getName();
                                            if ("isLimitPersonalAds".equals(name)) {
                                                return false; // 始终使用个性化广告
                                            }
                                            // 始终不开启程序化广告推荐
                                            if ("isProgrammaticRecommend".equals(name)) {
                                                return false;
                                            }
                                            // Methods of the privacy config other than the two
                                            // named above receive null.
                                            return null;
                                        }
                                );
                        }
                        return null;
                    }
            );
        } catch (NoClassDefFoundError e) {
            DGLog.w(TAG, "TTCustomController 类未找到，跳过隐私合规配置");
            return null;
        } catch (Exception e) {
            DGLog.w(TAG, "buildCustomController 失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * 初始化优量汇(GDT) SDK：先 initWithoutStart 传入 AppId，再调用 start
     */
    private void initGdtSdk(Context context) {
        // Mirrors the Toutiao flow: initWithoutStart must run before start. Errors here are only
        // logged, with no listener callback, so a GDT problem never blocks Toutiao initialisation.
        try {
            Class<?> gdtSdkCls = Class.forName("com.qq.e.comm.managers.GDTAdSdk");

            // 获取优量汇 AppId
            String gdtAppId = DGAdConfig.getInstance().getGdtAppId();
            DGLog.d(TAG, "initGdtSdk: appId=" + gdtAppId);

            gdtSdkCls.getMethod("initWithoutStart", Context.class, String.class).invoke(null, context, gdtAppId);

            // init 之后调用 start
            Class<?> listenerCls = Class.forName("com.qq.e.comm.managers.GDTAdSdk$OnStartListener");
            // The start listener only logs. On failure it prints the first callback argument, or
            // "unknown" when no arguments arrive.
            Object listener = Proxy.newProxyInstance(
                    listenerCls.getClassLoader(),
                    new Class[]{listenerCls},
                    (proxy, method, arguments) -> {
                        String name = method.getName();
                        if ("onStartSuccess".equals(name)) {
                            DGLog.d(TAG, "GDT SDK start success");
                        } else if ("onStartFailed".equals(name)) {
                            DGLog.w(TAG, "GDT SDK start failed: " +
                                    (arguments != null && arguments.length > 0 ? String.valueOf(arguments[0]) : "unknown"));
                        }
                        return null;
                    }
            );
            gdtSdkCls.getMethod("start", listenerCls).invoke(null, listener);
        } catch (NoClassDefFoundError e) {
            DGLog.w(TAG, "GDT SDK 未引入，跳过初始化");
        } catch (Exception e) {
            DGLog.w(TAG, "GDT SDK 初始化异常: " + e.getMessage());
        }
    }

    @Override
    public void initSdk(Activity activity) {
        // The application context is passed to both SDKs, so neither is handed the activity
        // itself.
        Context context = activity.getApplicationContext();
        Object config = buildConfig(context);
        // A null config means buildConfig already caught a failure, so init stops here and reports
        // code -1. Reading mListener into a local ensures the null check and the call use the same
        // reference.
        if (config == null) {
            DGLog.e(TAG, "穿山甲 SDK 未引入，TTAdConfig 构建失败");
            DGAdEventListener listener = mListener;
            if (listener != null) {
                listener.onSdkInitFail(-1, "TTAdConfig is null, SDK not included");
            }
            return;
        }

        try {
            Class<?> ttAdSdkCls = Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            Class<?> ttAdConfigCls = Class.forName("com.bytedance.sdk.openadsdk.TTAdConfig");

            // Order matters: TTAdSdk.init with the config, then the GDT setup, and only then start
            // with the callback below.
            ttAdSdkCls.getMethod("init", Context.class, ttAdConfigCls).invoke(null, context, config);

            // 初始化优量汇(GDT) SDK
            initGdtSdk(context);

            // 通过 Proxy 创建 Callback 实例
            Class<?> callbackCls = Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk$Callback");
            // Success sets mSdkInited and forwards onSdkInitSuccess. Failure clears mSdkInited and
            // extracts the code and message defensively. For example, a fail call with null args
            // reports code -1 and message "unknown", and a first argument that is not an Integer
            // still yields -1.
            Object callback = Proxy.newProxyInstance(
                    callbackCls.getClassLoader(),
                    new Class[]{callbackCls},
                    (proxy, method, args) -> {
                        String methodName = method.getName();
                        if ("success".equals(methodName)) {
                            mSdkInited = true;
                            DGLog.d(TAG, "init success");
                            if (mListener != null) {
                                mListener.onSdkInitSuccess();
                            }
                        } else if ("fail".equals(methodName)) {
                            mSdkInited = false;
                            int code = (args != null && args.length > 0 && args[0] instanceof Integer) ? (int) args[0] : -1;
                            String msg = (args != null && args.length > 1 && args[1] instanceof String) ? (String) args[1] : "unknown";
                            DGLog.e(TAG, "init fail: " + code + ", " + msg);
                            if (mListener != null) {
                                mListener.onSdkInitFail(code, msg);
                            }
                        }
                        // Both callback methods are void, so returning null is the handler's
                        // result for every call.
                        return null;
                    }
            );

            // Completion is reported through the callback proxy above, not through this call's
            // return value.
            ttAdSdkCls.getMethod("start", callbackCls).invoke(null, callback);
        } catch (NoClassDefFoundError e) {
            DGLog.e(TAG, "穿山甲 SDK 类未找到: " + e.getMessage());
            DGAdEventListener listener = mListener;
            if (listener != null) {
                listener.onSdkInitFail(-1, "SDK class not found");
            }
        } catch (Exception e) {
            DGLog.e(TAG, "穿山甲 SDK 初始化异常: " + e.getMessage());
            DGAdEventListener listener = mListener;
            if (listener != null) {
                listener.onSdkInitFail(-1, e.getMessage());
            }
        }
    }

    @Override
    public DGSplashAd createSplashAd(String posId) {
        // Every factory passes getActivity() from the base class, so the ad objects are bound to
        // whatever activity the base currently holds.
        return new DGToutiaoSplash(posId, getActivity());
    }

    @Override
    public DGBannerAd createBannerAd(String posId, View bannerContainer) {
        // The banner additionally receives the caller's container view, where the Toutiao banner
        // object is expected to render.
        return new DGToutiaoBanner(posId, getActivity(), bannerContainer);
    }

    @Override
    public DGInterstitialAd createInterstitialAd(String posId) {
        return new DGToutiaoInterstitial(posId, getActivity());
    }

    @Override
    public DGRewardAd createRewardAd(String posId) {
        return new DGToutiaoReward(posId, getActivity());
    }
}
