/*
 * Wraps a reward video ad from an ad SDK that the code reaches only through reflection, so a
 * missing SDK class is reported as a load failure rather than a crash. loadAd finds the manager,
 * builds a request and hands the SDK a dynamic-proxy listener. When the SDK reports a cached ad,
 * that proxy stores it in mRewardAd and sets mIsReady. showAd consumes that ready state, attaches
 * a second proxy for playback events and starts playback. Both proxy handlers turn SDK callback
 * names into the base class's onReward* callbacks, and destroy releases the ad and the native
 * loader.
 */
package com.sdk.adv.ads.Dirichlet;

import android.app.Activity;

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
 * Dirichlet 激励视频广告
 *
 * 加载流程：
 *   TapAdManager.get() → createAdNative(activity) → AdRequest.Builder()
 *   → loadRewardVideoAd(request, listener) → onRewardVideoCached(ad)
 *   → ad.showRewardVideoAd(activity)
 *
 * 关键反射点：
 *   - TapAdManager.get() / createAdNative(activity)
 *   - AdRequest.Builder().withSpaceId / build()
 *   - TapAdNative.loadRewardVideoAd(request, listener)
 *   - RewardVideoAdListener proxy
 *   - ad.setRewardAdInteractionListener(listener)
 *   - ad.showRewardVideoAd(activity)
 */
public class DGDirichletReward extends DGRewardAd {

    /**
     * Log tag shared by the outer class and both static proxy handlers, which have no instance of
     * their own to log under.
     */
    private static final String TAG = "DGDirichletReward";

    /**
     * Native loader returned by createAdNative. It is created on the first loadAd, reused by later
     * loads and disposed and cleared in destroy.
     */
    private Object mTapAdNative;

    /** 已缓存但尚未展示的激励广告实例 */
    private Object mRewardAd;

    /**
     * The channel name is set after super returns, so it overrides whatever value the base
     * constructor leaves in mChannelName.
     */
    public DGDirichletReward(String adId, Activity activity) {
        super(adId, activity);
        mChannelName = "Dirichlet";
    }

    /**
     * Releases the ad first, then the native loader, then clears readiness, so a showAd after
     * destroy returns early at its ready check.
     */
    @Override
    public void destroy() {
        if (mRewardAd != null) {
            // Candidate release method names, tried in this order; the loop stops at the first one
            // that is found and invoked without throwing.
            String[] destroyMethods = {"destroy", "dispose", "release"};
            for (String methodName : destroyMethods) {
                Method method = DGDirichletClass.findMethod(mRewardAd.getClass(), methodName);
                if (method != null) {
                    try {
                        // If this invocation throws, the loop does not break and goes on to the
                        // next candidate name, so one failing method does not block the others.
                        method.invoke(mRewardAd);
                        DGLog.d(TAG, "reward ad." + methodName + "() 已调用");
                        break;
                    } catch (Exception e) {
                        DGLog.d(TAG, "reward ad." + methodName + "() failed: " + e.getMessage());
                    }
                }
            }
            // Cleared even when no candidate method exists, so the instance never keeps a
            // reference to a released ad.
            mRewardAd = null;
        }
        if (mTapAdNative != null) {
            // Only dispose is looked up on the loader; if it is absent, the reference is simply
            // dropped.
            Method disposeMethod = DGDirichletClass.findMethod(mTapAdNative.getClass(), "dispose");
            if (disposeMethod != null) {
                try {
                    disposeMethod.invoke(mTapAdNative);
                } catch (Exception e) {
                    DGLog.d(TAG, "tapAdNative.dispose failed: " + e.getMessage());
                }
            }
            mTapAdNative = null;
        }
        mIsReady = false;
        // Runs after both SDK objects are released and mIsReady is cleared.
        cleanup();
    }

    /**
     * 发起激励视频加载请求。
     *
     * 反射步骤：
     *   1. TapAdManager.get()           → manager 实例
     *   2. manager.createAdNative(act)  → tapAdNative
     *   3. AdRequest.Builder()
     *      .withSpaceId(adId)
     *      .withRewardName("reward")    （可选）
     *      .withRewardAmount(1)         （可选）
     *      .build()                     → adRequest
     *   4. tapAdNative.loadRewardVideoAd(adRequest, rewardListener)
     *   5. onRewardVideoCached(ad)      → 保存 ad，回调 onRewardLoadSuccess
     *   6. ad.setRewardAdInteractionListener(interactionListener)
     *   7. ad.showRewardVideoAd(activity)
     */
    @Override
    public void loadAd() {
        // Every early failure calls onRewardLoadFail with code -1, so the caller always gets
        // exactly one failure callback for a request that never reaches the SDK.
        final Activity activity = getActivity();
        if (activity == null) {
            DGLog.e(TAG, "loadAd: activity 为 null");
            onRewardLoadFail(-1, "activity is null");
            return;
        }
        // The ad id is sent to the SDK as the space id, so an empty id is rejected here before any
        // reflection happens.
        if (mAdId == null || mAdId.isEmpty()) {
            DGLog.e(TAG, "loadAd: spaceId 未配置");
            onRewardLoadFail(-1, "spaceId is empty");
            return;
        }

        // Each lookup below returns early with its own message when a class, method or instance is
        // missing. Exceptions thrown by the reflective calls fall through to the catch blocks at
        // the end.
        try {
            // 1. 获取 TapAdManager 实例
            Class<?> managerClass = DGDirichletClass.find(
                    "TapAdManager",
                    "com.tapsdk.tapad.TapAdManager",
                    "com.tapsdk.ad.sdk.TapAdManager");
            if (managerClass == null) {
                onRewardLoadFail(-1, "Dirichlet SDK not found");
                return;
            }
            // A null receiver makes this a static call of get on the manager class.
            Object manager = DGDirichletClass.invoke(managerClass, null, "get");
            if (manager == null) {
                onRewardLoadFail(-1, "TapAdManager.get() returned null");
                return;
            }

            // 2. createAdNative(activity)
            Method createAdNativeMethod = DGDirichletClass.findMethod(
                    manager.getClass(), "createAdNative", activity);
            if (createAdNativeMethod == null) {
                onRewardLoadFail(-1, "createAdNative method not found");
                return;
            }
            // Stored before the request is built, so if a later step fails this object stays set
            // and destroy() still disposes it. A later load on this instance reuses it.
            if (mTapAdNative == null) mTapAdNative = createAdNativeMethod.invoke(manager, activity);
            if (mTapAdNative == null) {
                onRewardLoadFail(-1, "createAdNative() returned null");
                return;
            }

            // 3. 构建 AdRequest
            Class<?> builderClass = DGDirichletClass.find(
                    "AdRequest$Builder",
                    "com.tapsdk.tapad.model.AdRequest$Builder",
                    "com.tapsdk.tapad.AdRequest$Builder",
                    "com.tapsdk.ad.model.AdRequest$Builder",
                    "com.tapsdk.ad.sdk.AdRequest$Builder");
            if (builderClass == null) {
                onRewardLoadFail(-1, "AdRequest$Builder class not found");
                return;
            }
            // The builder must have a public no-argument constructor; otherwise getConstructor
            // throws and the general catch reports the load failure.
            Object builder = builderClass.getConstructor().newInstance();

            // chainedBuilder is the current chaining target. A setter that returns a value continues
            // the chain on that value; a null return, as from a void setter, keeps the previous
            // target.
            Object chainedBuilder = builder;
            // Only the space id is required. The three candidate names cover fluent (withX), bare
            // (x) and JavaBean (setX) setter styles.
            DGDirichletClass.Result setSpaceId = DGDirichletClass.invokeAuto(
                    chainedBuilder, new Object[]{mAdId},
                    "withSpaceId", "spaceId", "setSpaceId");
            if (setSpaceId.called) {
                if (setSpaceId.value != null) chainedBuilder = setSpaceId.value;
            } else {
                onRewardLoadFail(-1, "AdRequest.Builder setter not found: withSpaceId");
                return;
            }

            // The reward name and amount are optional. If no setter matches, the request is built
            // without them and loading goes on.
            DGDirichletClass.Result setName = DGDirichletClass.invokeAuto(
                    chainedBuilder, new Object[]{"reward"},
                    "withRewardName", "rewardName", "setRewardName");
            if (setName.called && setName.value != null) chainedBuilder = setName.value;

            DGDirichletClass.Result setAmount = DGDirichletClass.invokeAuto(
                    chainedBuilder, new Object[]{1},
                    "withRewardAmount", "rewardAmount", "setRewardAmount");
            if (setAmount.called && setAmount.value != null) chainedBuilder = setAmount.value;

            // build is resolved on the builder class but invoked on chainedBuilder, which may be
            // an object returned by one of the setters above.
            Method buildMethod = builderClass.getMethod("build");
            Object adRequest = buildMethod.invoke(chainedBuilder);
            if (adRequest == null) {
                onRewardLoadFail(-1, "AdRequest build() returned null");
                return;
            }

            // 4. 构建 RewardVideoAdListener proxy
            Class<?> rewardListenerClass = DGDirichletClass.find(
                    "RewardVideoAdListener",
                    mTapAdNative.getClass().getName() + "$RewardVideoAdListener",
                    "com.tapsdk.tapad.TapAdNative$RewardVideoAdListener",
                    "com.tapsdk.ad.sdk.TapAdNative$RewardVideoAdListener");
            // Proxy.newProxyInstance accepts only interfaces, so a class found under this name
            // that is not an interface is treated as not found.
            if (rewardListenerClass == null || !rewardListenerClass.isInterface()) {
                onRewardLoadFail(-1, "RewardVideoAdListener interface not found");
                return;
            }

            // loadRewardVideoAd(request, listener)
            Object noopListener = Proxy.newProxyInstance(
                    rewardListenerClass.getClassLoader(),
                    new Class<?>[]{rewardListenerClass},
                    new NoopHandler());
            Method loadMethod = DGDirichletClass.findMethod(
                    mTapAdNative.getClass(), "loadRewardVideoAd",
                    adRequest, noopListener);
            if (loadMethod == null) {
                onRewardLoadFail(-1, "loadRewardVideoAd method not found");
                return;
            }

            // The handler holds the ad only weakly. If the ad instance has been garbage collected
            // when the SDK calls back, the callback is dropped.
            Object rewardListener = Proxy.newProxyInstance(
                    rewardListenerClass.getClassLoader(),
                    new Class<?>[]{rewardListenerClass},
                    new RewardVideoAdListenerProxy(this));
            // Loading is asynchronous. Success or failure arrives later through
            // RewardVideoAdListenerProxy, not through this call.
            loadMethod.invoke(mTapAdNative, adRequest, rewardListener);
            DGLog.d(TAG, "loadRewardVideoAd 已发起, spaceId=" + mAdId);

        } catch (NoClassDefFoundError e) {
            DGLog.e(TAG, "Dirichlet SDK 未引入: " + e.getMessage());
            mIsReady = false;
            onRewardLoadFail(-1, "SDK not found");
        } catch (Exception e) {
            DGLog.e(TAG, "激励视频加载异常: " + e.getMessage());
            mIsReady = false;
            onRewardLoadFail(-1, e.getMessage());
        }
    }

    /**
     * 展示激励视频。
     *
     * 反射步骤：
     *   1. RewardAdInteractionListener proxy
     *   2. ad.setRewardAdInteractionListener(listener)
     *   3. ad.showRewardVideoAd(activity)
     *   4. 展示/点击/完播/验证/关闭 → 对应回调
     */
    @Override
    public void showAd() {
        // The check and the clearing of mIsReady happen under one lock, so when two threads call
        // showAd at once, only one of them goes on to play the ad.
        synchronized (this) {
            if (mRewardAd == null || !mIsReady) {
                DGLog.w(TAG, "showAd: 广告未就绪");
                return;
            }
            // Readiness is consumed before playback starts. A second showAd returns early even if
            // this show later fails.
            mIsReady = false;
        }
        // The ad stays in mRewardAd but is no longer ready, so it cannot be shown again without a
        // new load.
        final Activity activity = getActivity();
        if (activity == null) {
            DGLog.e(TAG, "showAd: activity 为 null");
            onRewardClose();
            return;
        }

        // If the interaction listener cannot be attached, the failure is only logged and playback
        // still starts, but no show, click, reward or close callbacks will arrive.
        try {
            // 1. 构建 RewardAdInteractionListener proxy
            Class<?> interactionListenerClass = DGDirichletClass.find(
                    "RewardAdInteractionListener",
                    mRewardAd.getClass().getName() + "$RewardAdInteractionListener",
                    "com.tapsdk.tapad.ad.TapRewardVideoAd$RewardAdInteractionListener",
                    "com.tapsdk.tapad.TapRewardVideoAd$RewardAdInteractionListener",
                    "com.tapsdk.ad.model.TapRewardVideoAd$RewardAdInteractionListener");
            if (interactionListenerClass != null && interactionListenerClass.isInterface()) {
                Object listenerProxy = Proxy.newProxyInstance(
                        interactionListenerClass.getClassLoader(),
                        new Class<?>[]{interactionListenerClass},
                        new RewardAdInteractionListenerProxy(this));

                // 2. setRewardAdInteractionListener(listener)
                Method setListenerMethod = DGDirichletClass.findMethod(
                        mRewardAd.getClass(), "setRewardAdInteractionListener",
                        listenerProxy);
                if (setListenerMethod != null) {
                    setListenerMethod.invoke(mRewardAd, listenerProxy);
                } else {
                    DGLog.e(TAG, "setRewardAdInteractionListener 方法未找到");
                }
            } else {
                DGLog.e(TAG, "RewardAdInteractionListener 接口未找到");
            }

            // 3. showRewardVideoAd(activity)
            Method showMethod = DGDirichletClass.findMethod(
                    mRewardAd.getClass(), "showRewardVideoAd", activity);
            // A missing show method is reported as a close, like the exception path, so the caller
            // is not left waiting.
            if (showMethod == null) {
                DGLog.e(TAG, "showRewardVideoAd 方法未找到");
                onRewardClose();
                return;
            }
            showMethod.invoke(mRewardAd, activity);
            DGLog.d(TAG, "激励视频已展示, spaceId=" + mAdId);

        } catch (Exception e) {
            // A failed show is reported as a close, so the caller stops waiting for one.
            DGLog.e(TAG, "showAd 异常: " + e.getMessage());
            onRewardClose();
        }
    }

    /**
     * 激励视频加载回调。
     *
     * 处理的方法：
     *   - onError(int code, String message)
     *   - onRewardVideoCached(Object ad)
     *   - onRewardVideoAdLoad()  → 加载成功但需等待缓存
     */
    public static class RewardVideoAdListenerProxy implements InvocationHandler {

        /**
         * The reference is weak, so a listener kept by the SDK does not keep this ad instance
         * alive.
         */
        private final WeakReference<DGDirichletReward> mOuterRef;

        public RewardVideoAdListenerProxy(DGDirichletReward outer) {
            this.mOuterRef = new WeakReference<>(outer);
        }

        /**
         * Every proxied method returns null; only the three names in the switch have any effect.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            DGDirichletReward outer = mOuterRef.get();
            if (outer == null) {
                DGLog.w(TAG, "RewardVideoAdListenerProxy: outer is null, skip");
                return null;
            }

            String name = method.getName();
            switch (name) {
                case "onError": {
                    // These defaults are kept when an argument is missing or has another type. For
                    // example, arguments (3, "no fill") give code 3 and message "no fill", while a
                    // Long first argument leaves the code at -1.
                    int code = -1;
                    String message = "unknown";
                    if (args != null && args.length > 0 && args[0] instanceof Integer) {
                        code = (Integer) args[0];
                    }
                    if (args != null && args.length > 1 && args[1] instanceof String) {
                        message = (String) args[1];
                    }
                    DGLog.e(TAG, "激励视频加载失败: " + code + ", " + message);
                    outer.mIsReady = false;
                    outer.onRewardLoadFail(code, message);
                    break;
                }
                case "onRewardVideoCached": {
                    // ad 对象在 args[0]
                    if (args != null && args.length > 0) {
                        // If the callback has no arguments, the previously stored ad is kept, but
                        // the instance is still marked ready.
                        outer.mRewardAd = args[0];
                    }
                    DGLog.d(TAG, "激励视频缓存成功");
                    // mIsReady is set only after mRewardAd is assigned, because showAd needs both
                    // before it will play.
                    outer.mIsReady = true;
                    outer.onRewardLoadSuccess();
                    break;
                }
                // Nothing is reported here. Readiness and the success callback wait for
                // onRewardVideoCached.
                case "onRewardVideoAdLoad": {
                    // 加载完成，就绪状态等待 onRewardVideoCached
                    DGLog.d(TAG, "激励视频加载成功，等待缓存");
                    break;
                }
                default:
                    break;
            }
            return null;
        }
    }

    /**
     * The private constructor still lets the enclosing class create instances, since it can reach
     * private members of its nested classes.
     */
    public static class NoopHandler implements InvocationHandler {
        private NoopHandler() {}

        @Override
        public Object invoke(Object proxy, java.lang.reflect.Method method,
                             Object[] args) {
            return null;
        }
    }

    /**
     * 激励视频交互回调。
     *
     * 处理的方法：
     *   - onAdClick()
     *   - onAdShow()
     *   - onAdClose()
     *   - onRewardVerify(boolean valid, int amount, String name)
     *   - onSkippedVideo()
     *   - onVideoComplete()
     *   - onVideoError()
     */
    public static class RewardAdInteractionListenerProxy implements InvocationHandler {

        /**
         * Weak for the same reason as in RewardVideoAdListenerProxy: the SDK may keep this
         * listener after the ad instance is gone.
         */
        private final WeakReference<DGDirichletReward> mOuterRef;

        public RewardAdInteractionListenerProxy(DGDirichletReward outer) {
            this.mOuterRef = new WeakReference<>(outer);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            DGDirichletReward outer = mOuterRef.get();
            if (outer == null) {
                DGLog.w(TAG, "RewardAdInteractionListenerProxy: outer is null, skip");
                return null;
            }

            String name = method.getName();
            switch (name) {
                case "onAdShow": {
                    DGLog.d(TAG, "激励视频展示");
                    outer.onRewardShow();
                    break;
                }
                case "onAdClick": {
                    DGLog.d(TAG, "激励视频点击");
                    outer.onRewardClick();
                    break;
                }
                // Clearing both the ad and the ready flag means the next showAd returns early
                // until another load caches a new ad.
                case "onAdClose": {
                    DGLog.d(TAG, "激励视频关闭");
                    outer.mIsReady = false;
                    outer.mRewardAd = null;
                    outer.onRewardClose();
                    break;
                }
                case "onRewardVerify": {
                    // args: boolean valid, int amount, String name
                    boolean valid = false;
                    // Like the other defaults, these stay when the SDK passes fewer arguments or
                    // other types. A missing validity flag counts as not valid.
                    int amount = 0;
                    String rewardName = "";
                    if (args != null && args.length > 0 && args[0] instanceof Boolean) {
                        valid = (Boolean) args[0];
                    }
                    if (args != null && args.length > 1 && args[1] instanceof Integer) {
                        amount = (Integer) args[1];
                    }
                    if (args != null && args.length > 2 && args[2] instanceof String) {
                        rewardName = (String) args[2];
                    }
                    DGLog.d(TAG, "激励视频奖励验证: valid=" + valid
                            + ", amount=" + amount + ", name=" + rewardName);
                    // An invalid result reports nothing. A valid one, such as (true, 1, "reward"),
                    // calls onRewardVideoComplete and then onRewardArrived with extra
                    // {rewardName="reward", rewardAmount=1}. The second argument of
                    // onRewardArrived is always 0.
                    if (valid) {
                        outer.onRewardVideoComplete();
                        Map<String, Object> extra = new HashMap<>();
                        extra.put("rewardName", rewardName);
                        extra.put("rewardAmount", amount);
                        outer.onRewardArrived(true, 0, extra);
                    }
                    break;
                }
                // This also calls onRewardVideoComplete, so if the SDK sends both this and a valid
                // onRewardVerify, that callback runs once for each.
                case "onVideoComplete": {
                    DGLog.d(TAG, "激励视频播放完成");
                    outer.onRewardVideoComplete();
                    break;
                }
                case "onSkippedVideo": {
                    DGLog.d(TAG, "激励视频跳过");
                    // A skip is passed straight to the external interface with an empty payload,
                    // not through a base class callback.
                    DGAdvUtils.callExternalInterface("onRewardAdSkip", "");
                    break;
                }
                case "onVideoError": {
                    DGLog.e(TAG, "激励视频播放错误");
                    outer.onRewardVideoError();
                    break;
                }
                default:
                    break;
            }
            return null;
        }
    }
}
