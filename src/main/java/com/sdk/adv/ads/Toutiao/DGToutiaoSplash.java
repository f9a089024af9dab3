/*
 * Loads and shows a splash ad from the com.bytedance.sdk.openadsdk SDK entirely through
 * reflection, so its classes are looked up by name at run time instead of being linked at compile
 * time. loadAd builds a screen-sized ad slot and requests the ad with a dynamic-proxy listener. It
 * prefers the CSJSplashAdListener API and falls back to the older SplashAdListener only when the
 * newer loadSplashAd overload is missing. The listener stores the SDK ad object in mSplashAd;
 * showAd needs that object to attach an interaction-listener proxy and render into
 * mSplashContainer, and destroy releases both. Failures are reported through the base class's fail
 * or close callbacks rather than thrown to the caller.
 */
package com.sdk.adv.ads.Toutiao;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sdk.DGLog;
import com.sdk.adv.base.DGSplashAd;
import com.utils.view.DGViewFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 穿山甲（巨量引擎）开屏广告
 * 基于穿山甲官方 SDK 实现
 */
public class DGToutiaoSplash extends DGSplashAd {

    private static final String TAG = "DGToutiaoSplash";

    /**
     * SDK splash ad object, kept as Object because its type is reached only by reflection. It
     * stays null until render success (new API) or onSplashAdLoad (old API), and is null again
     * after destroy; showAd does nothing while it is null.
     */
    private Object mSplashAd;
    /**
     * View the SDK renders into via showSplashView; destroy clears it and detaches it from its
     * parent.
     */
    private FrameLayout mSplashContainer;

    public DGToutiaoSplash(String adId, Activity activity) {
        // The cast requires the factory to return a FrameLayout; any other view type would throw
        // ClassCastException here.
        super(adId, activity, DGViewFactory.createFullScreenContainer(activity));
        mSplashContainer = (FrameLayout) mContainer;
    }

    public DGToutiaoSplash(String adId, Activity activity, View container) {
        super(adId, activity, container);
        // A FrameLayout container is used directly. Any other non-null container must be a
        // ViewGroup because of the cast below, and gets a new FrameLayout added to fill it. With a
        // null container the new FrameLayout stays unattached.
        if (container instanceof FrameLayout) {
            mSplashContainer = (FrameLayout) container;
        } else {
            mSplashContainer = new FrameLayout(activity);
            if (container != null) {
                ((ViewGroup) container).addView(mSplashContainer,
                        new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * 创建 Splash 广告监听器（CSJ 版本）
     */
    private Object createSplashListener() {
        try {
            Class<?> listenerClass = Class.forName(
                    "com.bytedance.sdk.openadsdk.TTAdNative$CSJSplashAdListener");

            // The proxy implements the listener interface at run time and returns null from every
            // call, which matches void callbacks.
            return Proxy.newProxyInstance(
                    listenerClass.getClassLoader(),
                    new Class<?>[]{listenerClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            String methodName = method.getName();
                            // Dispatch is by method name only; any method not listed falls through
                            // and does nothing.
                            switch (methodName) {
                                case "onSplashLoadSuccess":
                                    DGLog.d(TAG, "开屏广告加载成功");
                                    onSplashLoadSuccess();
                                    break;
                                case "onSplashLoadFail":
                                    handleSplashLoadFail(args);
                                    break;
                                case "onSplashRenderSuccess":
                                    if (args != null && args.length > 0) {
                                        // On the new API the ad object arrives in args[0] of
                                        // render success, so showAd only becomes usable after this
                                        // callback.
                                        mSplashAd = args[0];
                                    }
                                    DGLog.d(TAG, "开屏广告渲染成功");
                                    onSplashRenderSuccess();
                                    break;
                                case "onSplashRenderFail":
                                    handleSplashRenderFail(args);
                                    break;
                            }
                            return null;
                        }
                    });
        } catch (Exception e) {
            DGLog.e(TAG, "创建 SplashListener 失败: " + e.getMessage());
            onSplashLoadFail(-1, e.getMessage());
            return null;
        }
    }

    /**
     * 创建 Splash 广告监听器（旧版 SplashAdListener，兼容处理）
     */
    private Object createSplashListenerLegacy() {
        try {
            Class<?> listenerClass = Class.forName(
                    "com.bytedance.sdk.openadsdk.TTAdNative$SplashAdListener");

            return Proxy.newProxyInstance(
                    listenerClass.getClassLoader(),
                    new Class<?>[]{listenerClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            String methodName = method.getName();
                            switch (methodName) {
                                case "onError":
                                    // The old onError is read positionally as (int code, String
                                    // message); if either argument is missing or of another type,
                                    // -1 or "unknown" is used instead.
                                    int code = (args != null && args.length > 0 && args[0] instanceof Integer) ? (Integer) args[0] : -1;
                                    String message = (args != null && args.length > 1 && args[1] instanceof String) ? (String) args[1] : "unknown";
                                    DGLog.e(TAG, "开屏广告加载失败(旧API): " + code + ", " + message);
                                    onSplashLoadFail(code, message);
                                    break;
                                case "onTimeout":
                                    DGLog.w(TAG, "开屏广告加载超时(旧API)");
                                    // A timeout is not a distinct callback to the caller; it
                                    // becomes a load failure with code -1 and message "timeout".
                                    onSplashLoadFail(-1, "timeout");
                                    break;
                                case "onSplashAdLoad":
                                    if (args != null && args.length > 0) {
                                        mSplashAd = args[0];
                                    }
                                    DGLog.d(TAG, "开屏广告加载成功(旧API)");
                                    onSplashLoadSuccess();
                                    // 旧 API 成功后直接展示
                                    showAd();
                                    break;
                            }
                            return null;
                        }
                    });
        } catch (Exception e) {
            DGLog.e(TAG, "创建 SplashListener(旧版) 失败: " + e.getMessage());
            onSplashLoadFail(-1, e.getMessage());
            return null;
        }
    }

    /**
     * Extracts code and message from the SDK error object through its getCode and getMessage
     * methods. A bare Integer or String argument is taken as the code or message itself. For
     * example, an Integer 5 has no getCode, so code becomes 5, while message stays "unknown"
     * because Integer has no getMessage.
     */
    private void handleSplashLoadFail(Object[] args) {
        try {
            int code = -1;
            String message = "unknown";
            if (args != null && args.length > 0 && args[0] != null) {
                Object error = args[0];
                try {
                    // A null return from getCode fails on unboxing and lands in the catch, which
                    // then tries the Integer fallback.
                    code = (Integer) error.getClass().getMethod("getCode").invoke(error);
                } catch (Exception ignored) {
                    if (error instanceof Integer) code = (Integer) error;
                }
                try {
                    message = (String) error.getClass().getMethod("getMessage").invoke(error);
                } catch (Exception ignored) {
                    if (error instanceof String) message = (String) error;
                }
            }
            DGLog.e(TAG, "开屏广告加载失败: code=" + code + ", msg=" + message);
            onSplashLoadFail(code, message);
        } catch (Exception e) {
            // Whatever goes wrong while parsing, exactly one load-fail callback is still
            // delivered.
            onSplashLoadFail(-1, "parse error failed");
        }
    }

    /**
     * The render-failure error is taken from args[1], not args[0], and unlike load failure there
     * is no bare Integer or String fallback.
     */
    private void handleSplashRenderFail(Object[] args) {
        try {
            int code = -1;
            String message = "unknown";
            if (args != null && args.length > 1 && args[1] != null) {
                Object error = args[1];
                try {
                    code = (Integer) error.getClass().getMethod("getCode").invoke(error);
                } catch (Exception ignored) {
                }
                try {
                    message = (String) error.getClass().getMethod("getMessage").invoke(error);
                } catch (Exception ignored) {
                }
            }
            DGLog.e(TAG, "开屏广告渲染失败: code=" + code + ", msg=" + message);
            onSplashRenderFail(code, message);
        } catch (Exception e) {
            onSplashRenderFail(-1, "parse error failed");
        }
    }

    @Override
    public void loadAd() {
        Activity activity = getActivity();
        // Without an activity no request is made and the failure is reported immediately.
        if (activity == null) {
            DGLog.e(TAG, "loadAd: activity 为 null");
            onSplashLoadFail(-1, "activity is null");
            return;
        }

        try {
            // 构建 AdSlot
            Class<?> adSlotClass = Class.forName("com.bytedance.sdk.openadsdk.AdSlot");
            Class<?> adSlotBuilderClass = Class.forName("com.bytedance.sdk.openadsdk.AdSlot$Builder");

            Object adSlotBuilder = adSlotBuilderClass.getConstructor().newInstance();
            // Each builder call's return value is reassigned, so the chain continues on whatever
            // object the builder returns.
            adSlotBuilder = adSlotBuilder.getClass().getMethod("setCodeId", String.class)
                    .invoke(adSlotBuilder, mAdId);

            // 设置自适应尺寸
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            // The accepted size is the full screen in pixels; for example, a 1080x2340 display
            // passes 1080f and 2340f.
            adSlotBuilder = adSlotBuilder.getClass().getMethod("setExpressViewAcceptedSize", float.class, float.class)
                    .invoke(adSlotBuilder, (float) displayMetrics.widthPixels, (float) displayMetrics.heightPixels);

            // 开启广告加载失败详情
            try {
                // This extra is optional; if the builder lacks setExtraObject, the error is
                // swallowed and the slot is built without it.
                adSlotBuilder = adSlotBuilder.getClass().getMethod("setExtraObject", String.class, Object.class)
                        .invoke(adSlotBuilder, "show_adn_load_error_detail", true);
            } catch (Exception ignored) {
            }

            Object adSlot = adSlotBuilder.getClass().getMethod("build").invoke(adSlotBuilder);

            // 获取 TTAdSdk.getAdManager().createAdNative(context)
            Class<?> ttAdSdkClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            // getAdManager is static, so it is invoked with a null receiver.
            Object ttAdManager = ttAdSdkClass.getMethod("getAdManager").invoke(null);
            Object ttAdNative = ttAdManager.getClass().getMethod("createAdNative", Context.class)
                    .invoke(ttAdManager, activity);

            // 加载开屏广告
            // 优先尝试 CSJ 版本（新版），回退到旧版 SplashAdListener
            try {
                Class<?> csjListenerClass = Class.forName(
                        "com.bytedance.sdk.openadsdk.TTAdNative$CSJSplashAdListener");

                // getMethod runs before the listener argument is built, so a missing overload
                // reaches the fallback without creating the new listener. An exception thrown
                // inside loadSplashAd arrives as InvocationTargetException and does not trigger
                // the fallback. The (int) cast keeps only the low 32 bits of mTimeoutMs, so values
                // above Integer.MAX_VALUE wrap.
                ttAdNative.getClass().getMethod("loadSplashAd", adSlotClass, csjListenerClass, int.class)
                        .invoke(ttAdNative, adSlot, createSplashListener(), (int) mTimeoutMs);
            } catch (NoSuchMethodException e) {
                // let's try the old SplashAdListener
                Class<?> oldListenerClass = Class.forName(
                        "com.bytedance.sdk.openadsdk.TTAdNative$SplashAdListener");

                ttAdNative.getClass().getMethod("loadSplashAd", adSlotClass, oldListenerClass, int.class)
                        .invoke(ttAdNative, adSlot, createSplashListenerLegacy(), (int) mTimeoutMs);
            }
        } catch (NoClassDefFoundError e) {
            // NoClassDefFoundError is an Error, which the Exception branch below would not catch.
            // A class missing at Class.forName throws ClassNotFoundException instead and is
            // reported by the general branch with its own message.
            DGLog.e(TAG, "穿山甲 SDK 未引入: " + e.getMessage());
            onSplashLoadFail(-1, "SDK not found");
        } catch (Exception e) {
            DGLog.e(TAG, "开屏广告加载异常: " + e.getMessage());
            onSplashLoadFail(-1, e.getMessage());
        }
    }

    @Override
    public void showAd() {
        // Calling this before the ad object has arrived, or after destroy, only logs a warning.
        if (mSplashAd == null || mSplashContainer == null) {
            DGLog.w(TAG, "showAd: splashAd 或 container 为 null");
            return;
        }

        try {
            // 设置 CSJ 开屏广告交互监听器
            Class<?> interactionListenerClass;
            // The interaction listener interface is looked up in the mediation package first, then
            // in the plain package; if neither exists, the ClassNotFoundException falls to the
            // outer catch.
            try {
                interactionListenerClass = Class.forName(
                        "com.bytedance.sdk.openadsdk.mediation.ad.CSJSplashAd$SplashAdListener");
            } catch (ClassNotFoundException e) {
                interactionListenerClass = Class.forName(
                        "com.bytedance.sdk.openadsdk.CSJSplashAd$SplashAdListener");
            }

            Object listener = Proxy.newProxyInstance(
                    interactionListenerClass.getClassLoader(),
                    new Class<?>[]{interactionListenerClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            String methodName = method.getName();
                            // Matching is a case-sensitive substring test in a fixed order. A name
                            // such as "onSplashAdShow" counts as a show, and a name containing
                            // both "Show" and "Close" would be treated as a show.
                            if (methodName.contains("Show")) {
                                DGLog.d(TAG, "开屏广告展示");
                                // The showing flag is set before onSplashShow, so the callback
                                // already sees the ad as showing.
                                setShowing(true);
                                onSplashShow();
                            } else if (methodName.contains("Click")) {
                                DGLog.d(TAG, "开屏广告点击");
                                onSplashClick();
                            } else if (methodName.contains("Close")) {
                                DGLog.d(TAG, "开屏广告关闭");
                                setShowing(false);
                                onSplashClose();
                            }
                            return null;
                        }
                    });

            // The listener is attached before the view is shown, so the show callback cannot fire
            // before it is in place.
            mSplashAd.getClass().getMethod("setSplashAdListener", interactionListenerClass)
                    .invoke(mSplashAd, listener);

            // 添加广告视图到容器
            mSplashContainer.removeAllViews();
            mSplashAd.getClass().getMethod("showSplashView", ViewGroup.class)
                    .invoke(mSplashAd, mSplashContainer);
        } catch (Exception e) {
            // A failed show is reported as a close, so the caller does not wait on the splash.
            DGLog.e(TAG, "showAd 异常: " + e.getMessage());
            onSplashClose();
        }
    }

    @Override
    public void destroy() {
        // A failing SDK destroy is only logged, and the reference is dropped either way so a later
        // showAd returns early.
        if (mSplashAd != null) {
            try {
                mSplashAd.getClass().getMethod("destroy").invoke(mSplashAd);
            } catch (Exception e) {
                DGLog.d(TAG, "destroy splash ad failed: " + e.getMessage());
            }
            mSplashAd = null;
        }
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
            // Detaching also removes a container the factory created, so the activity's layout no
            // longer holds it.
            DGViewFactory.removeFromParent(mSplashContainer);
            mSplashContainer = null;
        }
    }
}
