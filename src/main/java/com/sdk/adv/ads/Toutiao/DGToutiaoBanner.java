/*
 * Loads and shows a banner ad from an ad SDK that this class reaches only through reflection and
 * dynamic proxies, so it never refers to the SDK's types at compile time. loadAd first tries the
 * express banner API and falls back to the legacy banner API only when express classes or methods
 * are missing. Each path builds an AdSlot, gets an ad-native object from the static
 * TTAdSdk.getAdManager(), and passes a Proxy that implements the SDK's listener interface. A
 * successful load stores the ad in mBannerAd and wires click, show, render and dislike events to
 * the base-class hooks. showAd then places the ad's view at the bottom of mBannerLayout with a
 * close button, and hideAd and destroy undo that.
 */
package com.sdk.adv.ads.Toutiao;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sdk.DGLog;
import com.sdk.adv.base.DGBannerAd;
import com.utils.view.DGBannerCloseButton;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public class DGToutiaoBanner extends DGBannerAd {
    private static final String TAG = "DGToutiaoBanner";

    /**
     * The layout that holds the banner view: either the container itself or a RelativeLayout made
     * in the constructor.
     */
    private RelativeLayout mBannerLayout;
    /**
     * Kept as Object because SDK types are only known at runtime. The express path stores the
     * first ad of the loaded list and the legacy path stores the first callback argument. A null
     * value makes showAd start a load instead of showing.
     */
    private Object mBannerAd;
    /**
     * Set when showAd attaches a view and cleared by hideAd.
     */
    private View mCurrentBannerView;
    /**
     * Created only when an activity is given, so every use checks for null; destroy sets it back
     * to null.
     */
    private DGBannerCloseButton mCloseButtonManager;

    public DGToutiaoBanner(String adId, Activity activity, View container) {
        super(adId, activity, container);
        // A RelativeLayout container is used directly, so showAd adds banners straight into it
        // with ALIGN_PARENT_BOTTOM.
        if (container instanceof RelativeLayout) {
            mBannerLayout = (RelativeLayout) container;
        } else {
            // Any other container gets a new RelativeLayout. The layout is attached full width at
            // the bottom only when the container is a ViewGroup; otherwise it stays unattached.
            mBannerLayout = new RelativeLayout(activity);
            if (container instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) container;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                parent.addView(mBannerLayout, params);
            }
        }
        
        if (activity != null) {
            mCloseButtonManager = new DGBannerCloseButton(activity);
            // A close from the button hides the banner first, then reports the close to the base
            // class.
            mCloseButtonManager.setOnCloseListener(new DGBannerCloseButton.OnCloseListener() {
                @Override
                public void onClose() {
                    DGLog.d(TAG, "关闭按钮被点击，隐藏广告");
                    hideAd();
                    onBannerClose();
                }
            });
        }
    }

    @Override
    public void loadAd() {
        // Both load paths pass the activity to createAdNative, so a null activity is reported as
        // failure code -1 before any reflection runs.
        if (getActivity() == null) {
            DGLog.e(TAG, "loadAd: activity 为 null");
            onBannerLoadFail(-1, "activity is null");
            return;
        }

        // True means the express path either started a load or has already reported a failure;
        // only false leads to the legacy API.
        if (loadExpressBanner()) {
            return;
        }

        loadLegacyBanner();
    }

    /**
     * Returns false only on NoSuchMethodException, ClassNotFoundException or NoClassDefFoundError,
     * which lets the caller fall back to the legacy API. Any other exception has already been
     * reported as a load failure and returns true, so the legacy path is not tried as well.
     */
    private boolean loadExpressBanner() {
        try {
            Class<?> adSlotClass = Class.forName("com.bytedance.sdk.openadsdk.AdSlot");
            Class<?> adSlotBuilderClass = Class.forName("com.bytedance.sdk.openadsdk.AdSlot$Builder");
            // Each builder call is invoked reflectively and its result is assigned back to
            // builder, following the fluent chain. getMethod is looked up on the runtime class
            // every time.
            Object builder = adSlotBuilderClass.getConstructor().newInstance();

            Method setCodeIdMethod = builder.getClass().getMethod("setCodeId", String.class);
            builder = setCodeIdMethod.invoke(builder, mAdId);

            Method setImageAcceptedSize = builder.getClass().getMethod("setImageAcceptedSize", int.class, int.class);
            // The express slot is sized with int image dimensions, while the legacy path uses
            // float express-view dimensions.
            builder = setImageAcceptedSize.invoke(builder, mWidth, mHeight);

            // Optional setting: if setExtraObject is absent or throws, the exception is swallowed
            // and the load goes on without it.
            try {
                Method setExtraObject = builder.getClass().getMethod("setExtraObject", String.class, Object.class);
                builder = setExtraObject.invoke(builder, "show_adn_load_error_detail", true);
            } catch (Exception e) {
            }

            // The whole mediation block is optional. Any Exception here, including
            // ClassNotFoundException for the mediation classes, only skips the mediation slot and
            // does not trigger the legacy fallback. NoClassDefFoundError is not an Exception, so
            // it would escape to the outer catch.
            try {
                Class<?> mediationAdSlotClass = Class.forName("com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot");
                Class<?> mediationAdSlotBuilderClass = Class.forName("com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot$Builder");
                Object mediationBuilder = mediationAdSlotBuilderClass.getConstructor().newInstance();

                // The close-button flag is optional even inside the mediation block.
                try {
                    Method setAllowShowCloseBtn = mediationBuilder.getClass().getMethod("setAllowShowCloseBtn", boolean.class);
                    mediationBuilder = setAllowShowCloseBtn.invoke(mediationBuilder, true);
                } catch (Exception e) {
                }

                Method buildMediation = mediationBuilder.getClass().getMethod("build");
                Object mediationAdSlot = buildMediation.invoke(mediationBuilder);

                Method setMediationAdSlot = builder.getClass().getMethod("setMediationAdSlot", mediationAdSlotClass);
                builder = setMediationAdSlot.invoke(builder, mediationAdSlot);
            } catch (Exception e) {
            }

            Method buildMethod = builder.getClass().getMethod("build");
            Object adSlot = buildMethod.invoke(builder);

            Class<?> adManagerFactoryClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            Method getAdManagerMethod = adManagerFactoryClass.getMethod("getAdManager");
            // getAdManager is static, so it is invoked with a null receiver.
            Object adManager = getAdManagerMethod.invoke(null);

            Method createAdNativeMethod = adManager.getClass().getMethod("createAdNative", Context.class);
            Object adNative = createAdNativeMethod.invoke(adManager, getActivity());

            Class<?> listenerClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdNative$NativeExpressAdListener");
            // The handler returns null for every call, and methods not named in the switch are
            // ignored.
            Object listener = Proxy.newProxyInstance(
                listenerClass.getClassLoader(),
                new Class<?>[]{listenerClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        switch (method.getName()) {
                            case "onError":
                                // Arguments are type-checked before casting. For example, args
                                // {20001, null} reports code 20001 with msg "unknown", and missing
                                // args report -1 and "unknown".
                                int code = (args != null && args.length > 0 && args[0] instanceof Integer)
                                    ? (Integer) args[0] : -1;
                                String msg = (args != null && args.length > 1 && args[1] instanceof String)
                                    ? (String) args[1] : "unknown";
                                DGLog.e(TAG, "Banner(Express) 加载失败: code=" + code + ", msg=" + msg);
                                onBannerLoadFail(code, msg);
                                break;

                            case "onNativeExpressAdLoad":
                                // Only the first ad of a non-empty list is kept. An empty list or
                                // a non-List argument reports neither success nor failure.
                                if (args != null && args.length > 0 && args[0] instanceof List) {
                                    List<?> ads = (List<?>) args[0];
                                    if (!ads.isEmpty()) {
                                        mBannerAd = ads.get(0);
                                        // Listeners are attached before success is reported, so a
                                        // caller that shows the ad from onBannerLoadSuccess gets
                                        // an ad whose callbacks are already set.
                                        setupExpressInteractionListener(mBannerAd);
                                        setupDislikeCallback(mBannerAd);
                                        onBannerLoadSuccess();
                                    }
                                }
                                break;
                        }
                        return null;
                    }
                });

            Method loadBannerExpressAdMethod = adNative.getClass().getMethod("loadBannerExpressAd", adSlotClass, listenerClass);
            // This call only starts the load, and the result arrives later through the proxy.
            // Returning true therefore means the request was issued, not that an ad is ready.
            loadBannerExpressAdMethod.invoke(adNative, adSlot, listener);

            DGLog.d(TAG, "使用 GroMore Express Banner 接口加载");
            return true;

        } catch (NoSuchMethodException | ClassNotFoundException e) {
            DGLog.d(TAG, "GroMore Express Banner 接口不可用，回退旧版: " + e.getMessage());
            return false;
        } catch (NoClassDefFoundError e) {
            DGLog.d(TAG, "GroMore SDK 类未找到，回退旧版: " + e.getMessage());
            return false;
        } catch (Exception e) {
            DGLog.e(TAG, "Express Banner 加载异常: " + e.getMessage());
            onBannerLoadFail(-1, e.getMessage());
            return true;
        }
    }

    /**
     * Builds the same kind of slot as the express path, without the mediation slot, and sizes it
     * with setExpressViewAcceptedSize. For example, mWidth 600 and mHeight 90 are passed as 600.0f
     * and 90.0f.
     */
    private void loadLegacyBanner() {
        try {
            Class<?> adSlotClass = Class.forName("com.bytedance.sdk.openadsdk.AdSlot");
            Class<?> adSlotBuilderClass = Class.forName("com.bytedance.sdk.openadsdk.AdSlot$Builder");
            Object builder = adSlotBuilderClass.getConstructor().newInstance();

            Method setCodeIdMethod = builder.getClass().getMethod("setCodeId", String.class);
            builder = setCodeIdMethod.invoke(builder, mAdId);

            Method setExpressViewAcceptedSize = builder.getClass().getMethod("setExpressViewAcceptedSize", float.class, float.class);
            builder = setExpressViewAcceptedSize.invoke(builder, (float) mWidth, (float) mHeight);

            try {
                Method setExtraObject = builder.getClass().getMethod("setExtraObject", String.class, Object.class);
                builder = setExtraObject.invoke(builder, "show_adn_load_error_detail", true);
            } catch (Exception e) {
            }

            Method buildMethod = builder.getClass().getMethod("build");
            Object adSlot = buildMethod.invoke(builder);

            Class<?> adManagerFactoryClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            Method getAdManagerMethod = adManagerFactoryClass.getMethod("getAdManager");
            Object adManager = getAdManagerMethod.invoke(null);

            Method createAdNativeMethod = adManager.getClass().getMethod("createAdNative", Context.class);
            Object adNative = createAdNativeMethod.invoke(adManager, getActivity());

            Class<?> bannerListenerClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdNative$BannerAdListener");
            // The listener comes from createLegacyBannerListener, which reports its own creation
            // failure.
            Object listener = createLegacyBannerListener();

            Method loadBannerAdMethod = adNative.getClass().getMethod("loadBannerAd", adSlotClass, bannerListenerClass);
            loadBannerAdMethod.invoke(adNative, adSlot, listener);

            DGLog.d(TAG, "使用旧版 Banner 接口加载");

        } catch (NoClassDefFoundError e) {
            DGLog.e(TAG, "穿山甲 SDK 未引入: " + e.getMessage());
            onBannerLoadFail(-1, "SDK not found");
        } catch (Exception e) {
            DGLog.e(TAG, "旧版 Banner 加载异常: " + e.getMessage());
            onBannerLoadFail(-1, e.getMessage());
        }
    }

    /**
     * Builds the BannerAdListener proxy for the legacy load. If building fails, it reports a load
     * failure and returns null.
     */
    private Object createLegacyBannerListener() {
        try {
            Class<?> listenerClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdNative$BannerAdListener");

            return Proxy.newProxyInstance(
                listenerClass.getClassLoader(),
                new Class<?>[]{listenerClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        switch (method.getName()) {
                            case "onError":
                                int code = (args != null && args.length > 0 && args[0] instanceof Integer)
                                    ? (Integer) args[0] : -1;
                                String msg = (args != null && args.length > 1 && args[1] instanceof String)
                                    ? (String) args[1] : "unknown";
                                DGLog.e(TAG, "Banner 广告加载失败: code=" + code + ", msg=" + msg);
                                onBannerLoadFail(code, msg);
                                break;

                            // The legacy API passes a single ad rather than a list, and it is
                            // stored without a type check. Only the interaction listener is
                            // attached on this path, not the dislike callback.
                            case "onBannerAdLoad":
                                if (args != null && args.length > 0) {
                                    mBannerAd = args[0];
                                    setupBannerInteractionListener(mBannerAd);
                                    onBannerLoadSuccess();
                                }
                                break;

                            // These legacy show and click callbacks only log. The base-class show
                            // and click hooks are driven by setupBannerInteractionListener
                            // instead.
                            case "onAdShow":
                                DGLog.d(TAG, "Banner 展示（旧回调）");
                                break;

                            case "onAdClicked":
                                DGLog.d(TAG, "Banner 点击（旧回调）");
                                break;
                        }
                        return null;
                    }
                });

        } catch (Exception e) {
            DGLog.e(TAG, "创建 BannerAdListener 失败: " + e.getMessage());
            onBannerLoadFail(-1, "Listener创建失败: " + e.getMessage());
            return null;
        }
    }

    @Override
    public void showAd() {
        // With nothing loaded, showAd only starts a load and returns. Showing the banner needs
        // another showAd call after a successful load.
        if (mBannerAd == null) {
            DGLog.w(TAG, "showAd: mBannerAd 为 null，重新加载");
            loadAd();
            return;
        }

        if (mBannerLayout == null) {
            DGLog.e(TAG, "showAd: mBannerLayout 为 null");
            return;
        }

        try {
            // Old views are cleared first, so repeated showAd calls never stack banners.
            mBannerLayout.removeAllViews();

            View bannerView = null;
            // Express ads expose getExpressAdView and legacy ads expose getBannerView. A
            // NoSuchMethodException on the first selects the second; if neither exists, the outer
            // catch logs the error.
            try {
                Method getExpressAdViewMethod = mBannerAd.getClass().getMethod("getExpressAdView");
                bannerView = (View) getExpressAdViewMethod.invoke(mBannerAd);
            } catch (NoSuchMethodException e) {
                Method getBannerViewMethod = mBannerAd.getClass().getMethod("getBannerView");
                bannerView = (View) getBannerViewMethod.invoke(mBannerAd);
            }

            // A null view leaves the layout empty and the shown and hidden flags unchanged.
            if (bannerView != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                mBannerLayout.addView(bannerView, params);
                mCurrentBannerView = bannerView;

                // 显示关闭按钮
                if (mCloseButtonManager != null) {
                    // The close button is shown against the banner view just added.
                    mCloseButtonManager.show(bannerView);
                    DGLog.d(TAG, "显示关闭按钮");
                }

                // mIsShown and mIsHidden are always set as opposites here and in hideAd.
                mIsShown = true;
                mIsHidden = false;
                DGLog.d(TAG, "Banner 广告已展示（约束在底部）");
            }

        } catch (Exception e) {
            DGLog.e(TAG, "showAd 异常: " + e.getMessage());
        }
    }

    @Override
    public void hideAd() {
        // hideAd only detaches views and keeps mBannerAd, so a later showAd can attach the same ad
        // again without reloading.
        if (mBannerLayout != null) {
            mBannerLayout.removeAllViews();
        }
        
        // 隐藏关闭按钮
        if (mCloseButtonManager != null) {
            mCloseButtonManager.hide();
        }

        mCurrentBannerView = null;
        mIsShown = false;
        mIsHidden = true;
        DGLog.d(TAG, "Banner 广告已隐藏");
    }

    @Override
    public void destroy() {
        // With an ad present, destroy hides it, calls the SDK's destroy reflectively while
        // ignoring any failure, and drops the reference. Close-button cleanup and cleanup() run
        // even when no ad was loaded.
        if (mBannerAd != null) {
            hideAd();
            try {
                Method destroyMethod = mBannerAd.getClass().getMethod("destroy");
                destroyMethod.invoke(mBannerAd);
            } catch (Exception e) {
            }
            mBannerAd = null;
        }
        
        // 清理关闭按钮
        if (mCloseButtonManager != null) {
            mCloseButtonManager.destroy();
            mCloseButtonManager = null;
        }
        
        cleanup();
    }

    /**
     * Maps legacy click, show and dismiss events to the base-class hooks. If attaching fails, it
     * only logs a warning and the ad stays loaded without events.
     */
    private void setupBannerInteractionListener(Object bannerAd) {
        try {
            Class<?> callbackClass = Class.forName("com.bytedance.sdk.openadsdk.TTBannerAd$AdInteractionListener");
            Object callback = Proxy.newProxyInstance(
                callbackClass.getClassLoader(),
                new Class<?>[]{callbackClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        switch (method.getName()) {
                            case "onAdClicked":
                                DGLog.d(TAG, "Banner 点击");
                                onBannerClick();
                                break;
                            case "onAdShown":
                                DGLog.d(TAG, "Banner 展示");
                                onBannerShow();
                                break;
                            case "onAdDismiss":
                                DGLog.d(TAG, "Banner 关闭");
                                onBannerClose();
                                break;
                        }
                        return null;
                    }
                });

            Method setCallbackMethod = bannerAd.getClass().getMethod("setBannerAdInteractionListener", callbackClass);
            setCallbackMethod.invoke(bannerAd, callback);

        } catch (Exception e) {
            DGLog.w(TAG, "设置 Banner 交互监听失败（SDK 版本可能不支持）: " + e.getMessage());
        }
    }

    /**
     * Maps express click, show and render success to the base-class hooks. A render failure is
     * only logged and reaches no base-class hook.
     */
    private void setupExpressInteractionListener(Object bannerAd) {
        try {
            Class<?> expressCallbackClass = Class.forName("com.bytedance.sdk.openadsdk.TTNativeExpressAd$ExpressAdInteractionListener");
            Object callback = Proxy.newProxyInstance(
                expressCallbackClass.getClassLoader(),
                new Class<?>[]{expressCallbackClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        switch (method.getName()) {
                            case "onAdClicked":
                                DGLog.d(TAG, "Banner(Express) 点击");
                                onBannerClick();
                                break;
                            case "onAdShow":
                                DGLog.d(TAG, "Banner(Express) 展示");
                                onBannerShow();
                                break;
                            case "onRenderSuccess":
                                DGLog.d(TAG, "Banner(Express) 渲染成功");
                                onBannerRenderSuccess();
                                break;
                            case "onRenderFail":
                                // The failure message is read from the second argument when it is
                                // a String; otherwise "unknown" is logged.
                                String msg = (args != null && args.length > 1 && args[1] instanceof String)
                                    ? (String) args[1] : "unknown";
                                DGLog.e(TAG, "Banner(Express) 渲染失败: " + msg);
                                break;
                        }
                        return null;
                    }
                });

            Method setCallbackMethod = bannerAd.getClass().getMethod("setExpressInteractionListener", expressCallbackClass);
            setCallbackMethod.invoke(bannerAd, callback);

        } catch (Exception e) {
            DGLog.w(TAG, "设置 Express 交互监听失败: " + e.getMessage());
        }
    }

    /**
     * Registers a dislike callback on an express ad. Choosing a dislike reason removes the banner
     * and reports a close.
     */
    private void setupDislikeCallback(Object bannerAd) {
        try {
            Class<?> dislikeCallbackClass = Class.forName("com.bytedance.sdk.openadsdk.TTAdDislike$DislikeInteractionCallback");
            Object dislikeCallback = Proxy.newProxyInstance(
                dislikeCallbackClass.getClassLoader(),
                new Class<?>[]{dislikeCallbackClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        switch (method.getName()) {
                            case "onShow":
                                DGLog.d(TAG, "Banner dislike 弹窗展示");
                                break;

                            case "onSelected":
                                DGLog.d(TAG, "Banner 用户点击了 dislike 关闭");
                                // 移除广告视图
                                Activity activity = getActivity();
                                if (activity != null && mBannerLayout != null) {
                                    // runOnUiThread runs the removal at once when already on the
                                    // UI thread and queues it otherwise. The layout is checked
                                    // again inside run because the runnable may execute after this
                                    // callback has returned.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mBannerLayout != null) {
                                                mBannerLayout.removeAllViews();
                                            }
                                        }
                                    });
                                }
                                // The close is reported right away, without waiting for the posted
                                // removal. This path clears views directly instead of calling
                                // hideAd, so the shown and hidden flags and the close button are
                                // not changed here.
                                onBannerClose();
                                break;

                            case "onCancel":
                                DGLog.d(TAG, "Banner dislike 弹窗取消");
                                break;
                        }
                        return null;
                    }
                });

            Method setDislikeCallbackMethod = bannerAd.getClass().getMethod(
                "setDislikeCallback",
                Activity.class,
                dislikeCallbackClass);
            // Any failure, such as an SDK without setDislikeCallback(Activity, callback), only
            // logs a warning and leaves the ad loaded.
            setDislikeCallbackMethod.invoke(bannerAd, getActivity(), dislikeCallback);
            DGLog.d(TAG, "设置 Dislike 回调成功");

        } catch (Exception e) {
            DGLog.w(TAG, "设置 Dislike 回调失败（SDK 版本可能不支持）: " + e.getMessage());
        }
    }
}
