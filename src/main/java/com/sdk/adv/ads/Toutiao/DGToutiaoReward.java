/*
 * Loads and shows a rewarded video ad from the com.bytedance.sdk.openadsdk SDK through reflection.
 * loadAd builds an AdSlot, gets an AdNative from the SDK's ad manager and passes it a proxy
 * listener; showAd attaches an interaction proxy and plays the stored ad. Both proxies delegate to
 * static handler classes that hold this object through a WeakReference and drop callbacks once it
 * has been collected. The load handler stores the ad in mRewardAd and sets mIsReady on the cached
 * callback. showAd clears mIsReady under a lock before playing, and onAdClose also clears the ad,
 * so each reward needs a fresh load.
 */
package com.sdk.adv.ads.Toutiao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.sdk.DGLog;
import com.sdk.adv.base.DGRewardAd;
import com.sdk.adv.utils.DGAdvUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * 穿山甲激励视频广告
 * 反射调用穿山甲 SDK TTRewardVideoAd
 */
public class DGToutiaoReward extends DGRewardAd {
    private static final String TAG = "DGToutiaoReward";
    /**
     * Set by RewardVideoAdListenerProxy, read by showAd, and set to null by onAdClose and destroy.
     */
    private Object mRewardAd;

    public DGToutiaoReward(String adId, Activity activity) {
        super(adId, activity);
    }

    /**
     * 创建动态代理对象实现 RewardVideoAdListener 接口
     * 使用持有弱引用的静态内部类作为回调处理器
     */
    private Object createRewardListener() {
        try {
            Class<?> listenerClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdNative$RewardVideoAdListener");
            // The handler is a static class holding only a weak reference, so a listener the SDK
            // keeps after the load does not by itself keep this ad object reachable.
            return Proxy.newProxyInstance(
                    listenerClass.getClassLoader(),
                    new Class[]{listenerClass},
                    new RewardVideoAdListenerProxy(this)
            );
        } catch (Exception e) {
            DGLog.e(TAG, "创建 RewardVideoAdListener 失败: " + e.getMessage());
            // An unresolvable interface is reported as load failure -1, and null is returned to
            // loadAd.
            onRewardLoadFail(-1, e.getMessage());
            return null;
        }
    }

    /**
     * 激励视频加载回调代理
     */
    public static class RewardVideoAdListenerProxy implements InvocationHandler {
        /**
         * Every callback resolves this first and returns null without acting once the referent has
         * been cleared.
         */
        private final WeakReference<DGToutiaoReward> mOuterRef;

        public RewardVideoAdListenerProxy(DGToutiaoReward outer) {
            mOuterRef = new WeakReference<>(outer);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            DGToutiaoReward outer = mOuterRef.get();
            // Once the ad object has been collected, a late load result is only logged, and
            // neither a fail nor a success callback is delivered for that load.
            if (outer == null) {
                DGLog.w(TAG, "RewardVideoAdListenerProxy: outer is null, skip");
                return null;
            }
            String methodName = method.getName();
            switch (methodName) {
                case "onError":
                    int errorCode = -1;
                    String errorMsg = "unknown";
                    // Arguments are type-checked before casting: args {3, null} give code 3 with
                    // the default message, and a null array keeps -1 and the default message.
                    if (args != null && args.length > 0 && args[0] instanceof Integer) {
                        errorCode = (Integer) args[0];
                    }
                    if (args != null && args.length > 1 && args[1] instanceof String) {
                        errorMsg = (String) args[1];
                    }
                    DGLog.e(TAG, "激励视频加载失败: " + errorCode + ", " + errorMsg);
                    // Only the flag is cleared; a previously stored mRewardAd stays referenced,
                    // but showAd refuses it.
                    outer.mIsReady = false;
                    outer.onRewardLoadFail(errorCode, errorMsg);
                    break;

                // Either callback stores the ad; only the cached one marks it ready and reports
                // success, once per load.
                case "onRewardVideoAdLoad":
                case "onRewardVideoCached":
                    // args[0] 是 TTRewardVideoAd
                    if (args != null && args.length > 0) {
                        outer.mRewardAd = args[0];
                    }
                    // Stopping here stores the ad but leaves mIsReady unchanged, so showAd keeps
                    // refusing until onRewardVideoCached arrives.
                    if ("onRewardVideoAdLoad".equals(methodName)) break;
                    DGLog.d(TAG, "激励视频缓存成功");
                    outer.mIsReady = true;
                    outer.onRewardLoadSuccess();
                    break;

                // These names are matched but, like default, take no action; the reward itself is
                // handled by the interaction proxy's onRewardArrived.
                case "onRewardVideoCached2":
                case "onRewardVerify":
                    break;

                default:
                    break;
            }
            return null;
        }
    }

    @Override
    public void destroy() {
        if (mRewardAd != null) {
            try {
                // getMethod looks for a public no-argument destroy on the runtime class; a missing
                // method throws and is logged at debug level, and the field is cleared either way.
                Method destroyMethod = mRewardAd.getClass().getMethod("destroy");
                if (destroyMethod != null) {
                    destroyMethod.invoke(mRewardAd);
                }
            } catch (Exception e) {
                DGLog.d(TAG, "destroy reward ad failed: " + e.getMessage());
            }
            mRewardAd = null;
        }
        mIsReady = false;
        // cleanup runs after the local state is reset, whether or not an ad was held.
        cleanup();
    }

    @Override
    public void loadAd() {
        Activity activity = getActivity();
        // Without an activity, neither the screen size nor createAdNative can be obtained, so the
        // load fails at once with code -1.
        if (activity == null) {
            DGLog.e(TAG, "loadAd: activity 为 null");
            onRewardLoadFail(-1, "activity is null");
            return;
        }

        try {
            // 获取穿山甲展示方向常量
            Class<?> constantClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdConstant");
            int orientation;
            try {
                java.lang.reflect.Field field;
                // mOrientation 1 maps to TTAdConstant.VERTICAL and any other value maps to
                // HORIZONTAL; if reading the static field throws, the raw mOrientation number goes
                // to setOrientation unchanged.
                if (mOrientation == 1) {
                    field = constantClass.getField("VERTICAL");
                } else {
                    field = constantClass.getField("HORIZONTAL");
                }
                orientation = field.getInt(null);
            } catch (Exception e) {
                orientation = mOrientation;
            }

            // 构建 AdSlot
            Class<?> adSlotClass = Class.forName("com.bytedance.sdk.openadsdk.AdSlot");
            Class<?> adSlotBuilderClass = Class.forName("com.bytedance.sdk.openadsdk.AdSlot$Builder");
            Object adSlotBuilderObj = adSlotBuilderClass.getConstructor().newInstance();

            // 设置 CodeId
            Method setCodeIdMethod = adSlotBuilderObj.getClass().getMethod("setCodeId", String.class);
            if (setCodeIdMethod == null) {
                DGLog.e(TAG, "Method setCodeId not found");
                onRewardLoadFail(-1, "Method setCodeId not found");
                return;
            }
            adSlotBuilderObj = setCodeIdMethod.invoke(adSlotBuilderObj, mAdId);

            // 设置 Orientation
            Method setOrientationMethod = adSlotBuilderObj.getClass().getMethod("setOrientation", int.class);
            if (setOrientationMethod != null) {
                adSlotBuilderObj = setOrientationMethod.invoke(adSlotBuilderObj, orientation);
            } else {
                DGLog.w(TAG, "Method setOrientation not found, skip");
            }

            // 设置 ExpressViewAcceptedSize（屏幕尺寸）
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // Screen pixels are cast to float, e.g. 720 by 1600 becomes 720f and 1600f.
            Method setExpressSizeMethod = adSlotBuilderObj.getClass().getMethod(
                    "setExpressViewAcceptedSize", float.class, float.class);
            if (setExpressSizeMethod != null) {
                adSlotBuilderObj = setExpressSizeMethod.invoke(adSlotBuilderObj,
                        (float) dm.widthPixels, (float) dm.heightPixels);
            } else {
                DGLog.w(TAG, "Method setExpressViewAcceptedSize not found, skip");
            }

            // 设置详细加载错误信息回调
            try {
                // Optional step: a failure is logged as a warning, and the slot is still built
                // without the extra.
                Method setExtraObjectMethod = adSlotBuilderObj.getClass().getMethod(
                        "setExtraObject", String.class, Object.class);
                if (setExtraObjectMethod != null) {
                    adSlotBuilderObj = setExtraObjectMethod.invoke(adSlotBuilderObj,
                            "show_adn_load_error_detail", true);
                }
            } catch (Exception e) {
                DGLog.w(TAG, "setExtraObject failed: " + e.getMessage());
            }

            // Build AdSlot
            Method buildMethod = adSlotBuilderObj.getClass().getMethod("build");
            if (buildMethod == null) {
                DGLog.e(TAG, "Method build not found");
                onRewardLoadFail(-1, "Method build not found");
                return;
            }
            final Object adSlot = buildMethod.invoke(adSlotBuilderObj);
            // invoke returns whatever the SDK returned, so a null slot, manager or AdNative is
            // reported here as a load failure instead of surfacing later as a
            // NullPointerException.
            if (adSlot == null) {
                DGLog.e(TAG, "build() returned null");
                onRewardLoadFail(-1, "build() returned null");
                return;
            }

            // 创建 AdNative
            Class<?> ttAdSdkClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            Method getAdManagerMethod = ttAdSdkClass.getMethod("getAdManager");
            if (getAdManagerMethod == null) {
                DGLog.e(TAG, "Method getAdManager not found");
                onRewardLoadFail(-1, "Method getAdManager not found");
                return;
            }
            // getAdManager is static, so invoke receives null as its target.
            final Object adManager = getAdManagerMethod.invoke(null);
            if (adManager == null) {
                DGLog.e(TAG, "getAdManager() returned null");
                onRewardLoadFail(-1, "getAdManager() returned null");
                return;
            }

            Method createAdNativeMethod = adManager.getClass().getMethod(
                    "createAdNative", Context.class);
            if (createAdNativeMethod == null) {
                DGLog.e(TAG, "Method createAdNative not found");
                onRewardLoadFail(-1, "Method createAdNative not found");
                return;
            }
            final Object adNative = createAdNativeMethod.invoke(adManager, activity);
            if (adNative == null) {
                DGLog.e(TAG, "createAdNative() returned null");
                onRewardLoadFail(-1, "createAdNative() returned null");
                return;
            }

            // loadRewardVideoAd(AdSlot, RewardVideoAdListener)
            Class<?> rewardListenerClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdNative$RewardVideoAdListener");
            Method loadRewardVideoAdMethod = adNative.getClass().getMethod(
                    "loadRewardVideoAd", adSlotClass, rewardListenerClass);
            if (loadRewardVideoAdMethod == null) {
                DGLog.e(TAG, "Method loadRewardVideoAd not found");
                onRewardLoadFail(-1, "Method loadRewardVideoAd not found");
                return;
            }

            // The load outcome is reported later through the proxy from createRewardListener, not
            // through this call.
            loadRewardVideoAdMethod.invoke(adNative, adSlot, createRewardListener());

        } catch (NoClassDefFoundError e) {
            // NoClassDefFoundError extends Error, so the Exception branch would not catch it; a
            // ClassNotFoundException from Class.forName goes to that branch instead, carrying its
            // own message.
            DGLog.e(TAG, "穿山甲 SDK 未引入: " + e.getMessage());
            mIsReady = false;
            onRewardLoadFail(-1, "SDK not found");
        } catch (Exception e) {
            DGLog.e(TAG, "激励视频加载异常: " + e.getMessage());
            mIsReady = false;
            onRewardLoadFail(-1, e.getMessage());
        }
    }

    @Override
    public void showAd() {
        // Checking and clearing mIsReady under the lock lets only one of two concurrent showAd
        // calls proceed with the same ad. Because the flag is cleared before the attempt, a show
        // that later fails still needs a new load.
        synchronized (this) {
            if (mRewardAd == null || !mIsReady) {
                DGLog.w(TAG, "showAd: 广告未就绪");
                return;
            }
            mIsReady = false;
        }

        Activity activity = getActivity();
        if (activity == null) {
            DGLog.e(TAG, "showAd: activity 为 null");
            // The ready flag is already used up, so a missing activity is reported as a close to
            // end this show cycle.
            onRewardClose();
            return;
        }

        try {
            // 设置交互监听器
            Class<?> interactionListenerClass = Class.forName(
                    "com.bytedance.sdk.openadsdk.TTRewardVideoAd$RewardAdInteractionListener");
            // A new proxy is built for each show, and its static handler holds this object weakly,
            // like the load listener's.
            Object listener = Proxy.newProxyInstance(
                    interactionListenerClass.getClassLoader(),
                    new Class[]{interactionListenerClass},
                    new RewardAdInteractionListenerProxy(this)
            );

            Method setListenerMethod = mRewardAd.getClass().getMethod(
                    "setRewardAdInteractionListener", interactionListenerClass);
            if (setListenerMethod == null) {
                DGLog.e(TAG, "Method setRewardAdInteractionListener not found");
                return;
            }
            // Attached before showRewardVideoAd so that callbacks raised while showing reach the
            // proxy.
            setListenerMethod.invoke(mRewardAd, listener);

            Method showMethod = mRewardAd.getClass().getMethod("showRewardVideoAd", Activity.class);
            if (showMethod != null) {
                showMethod.invoke(mRewardAd, activity);
            } else {
                DGLog.e(TAG, "Method showRewardVideoAd not found");
            }

        } catch (Exception e) {
            // A failed show is reported as a close, so the caller stops waiting for one.
            DGLog.e(TAG, "showAd 异常: " + e.getMessage());
            onRewardClose();
        }
    }

    /**
     * 激励视频交互回调代理
     */
    public static class RewardAdInteractionListenerProxy implements InvocationHandler {
        private final WeakReference<DGToutiaoReward> mOuterRef;

        public RewardAdInteractionListenerProxy(DGToutiaoReward outer) {
            mOuterRef = new WeakReference<>(outer);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            DGToutiaoReward outer = mOuterRef.get();
            // If the ad object has been collected, interaction events, including the reward, are
            // logged and dropped.
            if (outer == null) {
                DGLog.w(TAG, "RewardAdInteractionListenerProxy: outer is null, skip");
                return null;
            }
            String methodName = method.getName();
            switch (methodName) {
                case "onAdShow":
                    DGLog.d(TAG, "激励视频展示");
                    outer.onRewardShow();
                    break;
                case "onAdVideoBarClick":
                    DGLog.d(TAG, "激励视频点击");
                    outer.onRewardClick();
                    break;
                case "onAdClose":
                    DGLog.d(TAG, "激励视频关闭");
                    // Together with the flag cleared in showAd, clearing the ad here means every
                    // reward cycle starts with a new loadAd.
                    outer.mIsReady = false;
                    outer.mRewardAd = null;
                    outer.onRewardClose();
                    break;
                case "onVideoComplete":
                    DGLog.d(TAG, "激励视频播放完成");
                    outer.onRewardVideoComplete();
                    break;
                case "onVideoError":
                    DGLog.e(TAG, "激励视频播放错误");
                    outer.onRewardVideoError();
                    break;
                case "onRewardArrived":
                    // args[0]=boolean valid, args[1]=int rewardAmount, args[2]=Bundle rewardExtra
                    boolean isRewardValid = false;
                    int rewardAmount = 0;
                    Bundle rewardExtra = null;
                    // Each argument is type-checked on its own, so args {true, 10, null} give a
                    // valid reward of 10 with an empty extra map, and a null array gives false and
                    // 0.
                    if (args != null && args.length > 0 && args[0] instanceof Boolean) {
                        isRewardValid = (Boolean) args[0];
                    }
                    if (args != null && args.length > 1 && args[1] instanceof Integer) {
                        rewardAmount = (Integer) args[1];
                    }
                    if (args != null && args.length > 2 && args[2] instanceof Bundle) {
                        rewardExtra = (Bundle) args[2];
                    }
                    DGLog.d(TAG, "激励视频奖励发放: valid=" + isRewardValid);
                    // 转换透传参数
                    Map<String, Object> extraMap = new HashMap<>();
                    if (rewardExtra != null) {
                        for (String key : rewardExtra.keySet()) {
                            extraMap.put(key, rewardExtra.get(key));
                        }
                    }
                    outer.onRewardArrived(isRewardValid, rewardAmount, extraMap);
                    break;
                case "onSkippedVideo":
                    DGLog.d(TAG, "激励视频跳过");
                    // 激励视频跳过通知外部
                    DGAdvUtils.callExternalInterface("onRewardAdSkip", "");
                    break;
                case "onRewardVerify":
                    break;
                default:
                    break;
            }
            return null;
        }
    }
}
