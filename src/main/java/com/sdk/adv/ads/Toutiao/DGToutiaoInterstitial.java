/*
 * Loads and shows a full-screen video ad from the com.bytedance.sdk.openadsdk SDK entirely through
 * reflection. A missing SDK therefore shows up at run time as a load failure. loadAd builds an
 * AdSlot with the ad id, orientation and screen size, gets an AdNative from the SDK's ad manager
 * and passes it a proxy listener. That listener stores the delivered ad in mInterstitialAd and
 * sets mIsReady once the video is cached. showAd needs both, attaches a second proxy for display
 * events and starts playback. The close callback clears both, so each shown ad needs a new loadAd,
 * and destroy resets them at any time.
 */
package com.sdk.adv.ads.Toutiao;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.sdk.DGLog;
import com.sdk.adv.base.DGInterstitialAd;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 穿山甲插全屏广告
 * 反射调用穿山甲 SDK TTFullScreenVideoAd
 */
public class DGToutiaoInterstitial extends DGInterstitialAd {
    private static final String TAG = "DGToutiaoInterstitial";
    /**
     * Held as Object because the SDK types are only reached by reflection; showAd requires it to
     * be non-null together with mIsReady, and onAdClose and destroy set it back to null.
     */
    private Object mInterstitialAd;

    public DGToutiaoInterstitial(String adId, Activity activity) {
        super(adId, activity);
    }

    /**
     * 创建动态代理对象实现 FullScreenVideoAdListener 接口
     */
    private Object createFullScreenListener() {
        try {
            Class<?> listenerClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdNative$FullScreenVideoAdListener");
            // The proxy routes every call on the SDK listener interface to invoke by method name;
            // any name not matched falls to default and gets null back.
            return Proxy.newProxyInstance(
                    listenerClass.getClassLoader(),
                    new Class[]{listenerClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            String methodName = method.getName();
                            switch (methodName) {
                                case "onError":
                                    int errorCode = -1;
                                    String errorMsg = "unknown";
                                    // Arguments are type-checked before casting, so args {7, null}
                                    // give code 7 while the message keeps its default.
                                    if (args != null && args.length > 0 && args[0] instanceof Integer) {
                                        errorCode = (Integer) args[0];
                                    }
                                    if (args != null && args.length > 1 && args[1] instanceof String) {
                                        errorMsg = (String) args[1];
                                    }
                                    DGLog.e(TAG, "插全屏广告加载失败: " + errorCode + ", " + errorMsg);
                                    // Only the flag is cleared; an ad object from an earlier load
                                    // may still sit in mInterstitialAd, but showAd refuses it
                                    // while mIsReady is false.
                                    mIsReady = false;
                                    onInterstitialLoadFail(errorCode, errorMsg);
                                    break;

                                // Both the load and cached callbacks store the ad; only the
                                // cached one marks it ready and reports success, once per load.
                                case "onFullScreenVideoAdLoad":
                                case "onFullScreenVideoCached":
                                    // args[0] 是 TTFullScreenVideoAd
                                    if (args != null && args.length > 0) {
                                        mInterstitialAd = args[0];
                                    }
                                    // Stopping here stores the ad but leaves mIsReady unchanged,
                                    // so an ad that is delivered but not yet cached cannot be
                                    // shown.
                                    if ("onFullScreenVideoAdLoad".equals(methodName)) break;
                                    DGLog.d(TAG, "插全屏广告缓存成功");
                                    mIsReady = true;
                                    onInterstitialLoadSuccess();
                                    break;

                                default:
                                    break;
                            }
                            return null;
                        }
                    }
            );
        } catch (Exception e) {
            DGLog.e(TAG, "创建 FullScreenVideoAdListener 失败: " + e.getMessage());
            // If the listener interface cannot be resolved, this is reported as load failure -1
            // with the exception message, and the caller receives null.
            onInterstitialLoadFail(-1, e.getMessage());
            return null;
        }
    }

    @Override
    public void destroy() {
        if (mInterstitialAd != null) {
            try {
                // getMethod looks for a public no-argument destroy on the ad's runtime class; a
                // missing method throws, is logged at debug level, and the field is still cleared
                // below.
                Method destroyMethod = mInterstitialAd.getClass().getMethod("destroy");
                destroyMethod.invoke(mInterstitialAd);
            } catch (Exception e) {
                DGLog.d(TAG, "destroy interstitial ad failed: " + e.getMessage());
            }
            mInterstitialAd = null;
        }
        mIsReady = false;
    }

    @Override
    public void loadAd() {
        Activity activity = getActivity();
        // Checked first because both the screen metrics and createAdNative below need the
        // activity.
        if (activity == null) {
            DGLog.e(TAG, "loadAd: activity 为 null");
            onInterstitialLoadFail(-1, "activity is null");
            return;
        }

        try {
            // 获取穿山甲展示方向常量
            Class<?> constantClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdConstant");
            int orientation;
            try {
                java.lang.reflect.Field field;
                // mOrientation 1 selects the SDK's VERTICAL constant and every other value selects
                // HORIZONTAL, so 0 and 2 both give a horizontal slot; if the field lookup throws,
                // the raw mOrientation number is passed on instead.
                if (mOrientation == 1) {
                    field = constantClass.getField("VERTICAL");
                } else {
                    field = constantClass.getField("HORIZONTAL");
                }
                orientation = field.getInt(null);
            } catch (Exception e) {
                // 常量获取失败，直接使用当前方向值
                orientation = mOrientation;
            }

            // 构建 AdSlot
            Class<?> adSlotClass = Class.forName("com.bytedance.sdk.openadsdk.AdSlot");
            Class<?> adSlotBuilderClass = Class.forName("com.bytedance.sdk.openadsdk.AdSlot$Builder");
            Object adSlotBuilder = adSlotBuilderClass.getConstructor().newInstance();

            adSlotBuilder = adSlotBuilderClass.getMethod("setCodeId", String.class)
                    .invoke(adSlotBuilder, mAdId);
            adSlotBuilder = adSlotBuilderClass.getMethod("setOrientation", int.class)
                    .invoke(adSlotBuilder, orientation);

            // 设置 ExpressViewAcceptedSize（屏幕尺寸）
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // Pixel sizes are passed as floats, e.g. a 1080 by 2400 display gives 1080f and 2400f;
            // each setter returns the builder, and the result is reassigned so the chain continues
            // on the object the SDK hands back.
            adSlotBuilder = adSlotBuilder.getClass().getMethod("setExpressViewAcceptedSize", float.class, float.class)
                    .invoke(adSlotBuilder, (float) dm.widthPixels, (float) dm.heightPixels);

            // 设置详细加载错误信息回调
            try {
                // The true value is autoboxed to fit the Object parameter, and any failure is
                // swallowed so a builder without setExtraObject still yields a slot.
                adSlotBuilder = adSlotBuilder.getClass().getMethod("setExtraObject", String.class, Object.class)
                        .invoke(adSlotBuilder, "show_adn_load_error_detail", true);
            } catch (Exception e) {
                // 可选，静默处理
            }

            Object adSlot = adSlotBuilderClass.getMethod("build").invoke(adSlotBuilder);

            // 创建 AdNative
            Class<?> ttAdSdkClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            Object adManager = ttAdSdkClass.getMethod("getAdManager").invoke(null);
            Object adNative = adManager.getClass().getMethod("createAdNative", Context.class)
                    .invoke(adManager, activity);

            // loadFullScreenVideoAd(AdSlot, FullScreenVideoAdListener)
            Class<?> fullScreenListenerClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdNative$FullScreenVideoAdListener");
            // The outcome arrives through the proxy listener's callbacks, not through this call's
            // return value.
            adNative.getClass().getMethod("loadFullScreenVideoAd", adSlotClass, fullScreenListenerClass)
                    .invoke(adNative, adSlot, createFullScreenListener());

        } catch (NoClassDefFoundError e) {
            // NoClassDefFoundError is an Error rather than an Exception, so it needs its own
            // catch; a class missing at Class.forName throws ClassNotFoundException instead and
            // lands in the generic branch below.
            DGLog.e(TAG, "穿山甲 SDK 未引入: " + e.getMessage());
            mIsReady = false;
            onInterstitialLoadFail(-1, "SDK not found");
        } catch (Exception e) {
            DGLog.e(TAG, "插全屏广告加载异常: " + e.getMessage());
            mIsReady = false;
            onInterstitialLoadFail(-1, e.getMessage());
        }
    }

    @Override
    public void showAd() {
        // mIsReady is not cleared here; it stays true until onAdClose, destroy or a failed load
        // resets it.
        if (mInterstitialAd == null || !mIsReady) {
            DGLog.w(TAG, "showAd: 广告未就绪");
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            DGLog.e(TAG, "showAd: activity 为 null");
            return;
        }

        try {
            // 设置交互监听器
            Class<?> interactionListenerClass = Class.forName("com.bytedance.sdk.openadsdk.TTFullScreenVideoAd$FullScreenVideoAdInteractionListener");
            // A fresh interaction proxy is built for each show, and the anonymous handler keeps a
            // reference to this object so its callbacks can update the fields.
            Object listener = Proxy.newProxyInstance(
                    interactionListenerClass.getClassLoader(),
                    new Class[]{interactionListenerClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            String methodName = method.getName();
                            switch (methodName) {
                                case "onAdShow":
                                    DGLog.d(TAG, "插全屏广告展示");
                                    onInterstitialShow();
                                    break;
                                case "onAdVideoBarClick":
                                    DGLog.d(TAG, "插全屏广告点击");
                                    onInterstitialClick();
                                    break;
                                case "onAdClose":
                                    DGLog.d(TAG, "插全屏广告关闭");
                                    // Clearing both fields means the next showAd is refused until
                                    // a new load reaches onFullScreenVideoCached.
                                    mIsReady = false;
                                    mInterstitialAd = null;
                                    onInterstitialClose();
                                    break;
                                case "onVideoComplete":
                                    DGLog.d(TAG, "插全屏广告视频播放完成");
                                    onInterstitialVideoComplete();
                                    break;
                                case "onSkippedVideo":
                                    DGLog.d(TAG, "插全屏广告视频跳过");
                                    onInterstitialSkipped();
                                    break;
                            }
                            return null;
                        }
                    }
            );

            // The listener is attached before showFullScreenVideoAd so that callbacks raised
            // during the show reach the proxy.
            mInterstitialAd.getClass().getMethod("setFullScreenVideoAdInteractionListener", interactionListenerClass)
                    .invoke(mInterstitialAd, listener);

            mInterstitialAd.getClass().getMethod("showFullScreenVideoAd", Activity.class)
                    .invoke(mInterstitialAd, activity);

        } catch (Exception e) {
            // A failed show is reported as a close, which also clears the ready flag.
            DGLog.e(TAG, "showAd 异常: " + e.getMessage());
            onInterstitialClose();
        }
    }
}
