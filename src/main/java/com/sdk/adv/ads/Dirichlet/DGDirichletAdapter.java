/*
 * Initializes the ad SDK entirely through reflection and creates reward ads for this channel.
 * initSdk reads the app id, key and media name from DGAdConfig and resolves the SDK, config and
 * builder classes through DGDirichletClass. It fills a builder using candidate setter names,
 * attaches a proxy-based privacy controller, builds the config and calls the SDK's static init. It
 * then reports the outcome to mListener. mSdkInited is assigned only after that init call returns;
 * reward ads are built with getActivity(), and the other ad types return null.
 */
package com.sdk.adv.ads.Dirichlet;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sdk.DGLog;
import com.sdk.DGSdk;
import com.sdk.adv.DGAdConfig;
import com.sdk.adv.base.DGAdBase;
import com.sdk.adv.base.DGBannerAd;
import com.sdk.adv.base.DGInterstitialAd;
import com.sdk.adv.base.DGRewardAd;
import com.sdk.adv.base.DGSplashAd;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 狄利克雷（Dirichlet / TapAd）渠道适配器。
 *
 * <p>本次接入只覆盖激励广告，开屏 / 插屏 / Banner 未接入。
 *
 * <p>设计要点：
 * <ol>
 *   <li><b>不直接 import 任何 Dirichlet 类</b>：所有 SDK 类、方法均通过
 *       {@link DGDirichletClass} 反射调用。</li>
 *   <li>mediaId / mediaName / mediaKey 全部来自
 *       {@link DGAdConfig#getDirichletConf()}。</li>
 *   <li><b>隐私合规</b>：以动态代理实现 {@code TapAdCustomController} 接口，
 *       按用户是否同意隐私政策决定 SDK 能否使用各项隐私字段。</li>
 *   <li><b>SDK 未引入时降级</b>：类未找到时 initSdk 上报失败并 Log，不 crash。</li>
 * </ol>
 */
public class DGDirichletAdapter extends DGAdBase {

    private static final String TAG = "DGDirichletAdapter";
    /** media.name 兜底默认值。 */
    private static final String DEFAULT_MEDIA_NAME = "兔了个兔";

    public DGDirichletAdapter() {
        // The channel name is set at construction, so DGAdBase has it before initSdk runs.
        mChannelName = "Dirichlet";
    }

    @Override
    public void initSdk(Activity activity) {
        Context context = activity.getApplicationContext();
        DGAdConfig.AdChannelConf conf = DGAdConfig.getInstance().getDirichletConf();

        // A null conf maps to empty id and key strings, which the emptiness check below turns into
        // a reported init failure.
        String mediaId = conf != null ? conf.appId : "";
        String mediaKey = conf != null ? conf.appKey : "";
        // A null or empty media name falls back to DEFAULT_MEDIA_NAME, so only the id and key are
        // mandatory.
        String mediaName = (conf != null && conf.mediaName != null && !conf.mediaName.isEmpty())
                ? conf.mediaName : DEFAULT_MEDIA_NAME;
        if (mediaId.isEmpty() || mediaKey.isEmpty()) {
            DGLog.e(TAG, "Dirichlet 配置缺失（appid/appkey 为空），跳过初始化");
            if (mListener != null) { mListener.onSdkInitFail(-1, "Dirichlet config missing"); }
            return;
        }

        // Each lookup tries the listed fully qualified names in order, and the result is cached
        // per logical key, including misses. A miss here therefore stays a miss for the rest of
        // the process.
        Class<?> sdkCls = DGDirichletClass.find("TapAdSdk", "com.tapsdk.tapad.TapAdSdk", "com.tapsdk.ad.sdk.TapAdSdk");
        Class<?> configCls = DGDirichletClass.find("TapAdConfig", "com.tapsdk.tapad.TapAdConfig", "com.tapsdk.ad.sdk.TapAdConfig");
        // The builder is looked up as the nested class of whichever config class was found, so it
        // always comes from the same package as the config.
        Class<?> builderCls = (configCls == null) ? null
                : DGDirichletClass.find("TapAdConfig$Builder", configCls.getName() + "$Builder");
        if (sdkCls == null || configCls == null || builderCls == null) {
            DGLog.e(TAG, "Dirichlet SDK 未引入，TapAdSdk/TapAdConfig 类未找到");
            if (mListener != null) { mListener.onSdkInitFail(-1, "Dirichlet SDK class not found"); }
            return;
        }

        // NoClassDefFoundError is an Error, not an Exception, so it has its own catch below;
        // otherwise it would escape this method.
        try {
            // 反射构造 TapAdConfig.Builder 实例
            Object builder = builderCls.getConstructor().newInstance();

            // 按候选 setter 名称依次尝试赋值（编译期不绑定具体 API）
            builder = applyBuilder(builder, mediaId, "withMediaId", "mediaId", "setMediaId");
            builder = applyBuilder(builder, mediaName, "withMediaName", "mediaName", "setMediaName");
            builder = applyBuilder(builder, mediaKey, "withMediaKey", "mediaKey", "setMediaKey");
            // mIsDebug is autoboxed into the argument array, and findMethod's boxing comparison
            // still matches it against a boolean parameter.
            builder = applyBuilderBool(builder, mIsDebug, "enableDebug", "debug", "setDebug");

            // 挂载 CustomController（动态代理实现，按隐私政策同意状态放行隐私字段）
            Object customController = buildCustomController();
            if (customController != null) {
                // Only a setter that actually ran and returned something non-null replaces the
                // builder; a miss or a null return keeps the current one.
                DGDirichletClass.Result r = DGDirichletClass.invokeAuto(builder, new Object[]{customController},
                        "withCustomController", "customController", "setCustomController");
                if (r.called && r.value != null) {
                    builder = r.value;
                }
            }

            // 调 builder.build()
            Method build = builderCls.getMethod("build");
            // build() runs after every setter and the controller have been applied, so the
            // resulting config carries all of those values.
            Object config = build.invoke(builder);
            if (config == null) {
                DGLog.e(TAG, "TapAdConfig build 返回 null");
                if (mListener != null) { mListener.onSdkInitFail(-1, "TapAdConfig build failed"); }
                return;
            }

            // 调 TapAdSdk.init(Context, TapAdConfig)
            Method init = DGDirichletClass.findMethod(sdkCls, "init", context, config);
            if (init == null) {
                DGLog.e(TAG, "TapAdSdk.init(Context, TapAdConfig) 未找到");
                if (mListener != null) { mListener.onSdkInitFail(-1, "TapAdSdk.init not found"); }
                return;
            }
            Object ok = init.invoke(null, context, config);
            // Method.invoke yields null for a void init, so any non-Boolean return counts as
            // success; only an explicit false counts as failure.
            boolean success = (ok instanceof Boolean) ? (Boolean) ok : true;
            mSdkInited = success;
            DGLog.d(TAG, "Dirichlet SDK init: " + (success ? "success" : "fail")
                    + ", mediaId=" + mediaId);

            if (mListener != null) {
                if (success) { mListener.onSdkInitSuccess(); }
                else { mListener.onSdkInitFail(-1, "TapAdSdk.init returned false"); }
            }
        } catch (NoClassDefFoundError e) {
            DGLog.e(TAG, "Dirichlet SDK 类未找到: " + e.getMessage());
            if (mListener != null) { mListener.onSdkInitFail(-1, "SDK class not found"); }
        } catch (Exception e) {
            DGLog.e(TAG, "Dirichlet SDK 初始化异常: " + e.getMessage());
            if (mListener != null) { mListener.onSdkInitFail(-1, e.getMessage()); }
        }
    }

    // ============ 渠道广告创建方法 ============

    @Override
    public DGSplashAd createSplashAd(String splashId) {
        // 开屏未接入
        DGLog.w(TAG, "createSplashAd: Dirichlet 本次未接入开屏");
        return null;
    }

    @Override
    public DGInterstitialAd createInterstitialAd(String interstitialId) {
        DGLog.w(TAG, "createInterstitialAd: Dirichlet 本次未接入插屏");
        return null;
    }

    @Override
    public DGRewardAd createRewardAd(String rewardId) {
        // The activity from DGAdBase is captured at creation time and handed to the reward ad
        // along with its id.
        return new DGDirichletReward(rewardId, getActivity());
    }

    @Override
    public DGBannerAd createBannerAd(String bannerId, View container) {
        DGLog.w(TAG, "createBannerAd: Dirichlet 本次未接入 Banner");
        return null;
    }

    // ============ 内部工具方法 ============

    /**
     * 链式 builder 结果适配：setter 可能返回自身，也可能返回 null；
     * 仅当返回值非 null 时替换 builder。
     */
    private Object applyBuilder(Object builder, String value, String... candidates) {
        // Any non-null return replaces the builder, whether the setter returned the same object or
        // a new one. For example, a fluent withMediaId returning this leaves the chain unchanged,
        // while a void setMediaId keeps the original builder.
        DGDirichletClass.Result r = DGDirichletClass.invokeAuto(builder, new Object[]{value}, candidates);
        return (r.value != null) ? r.value : builder;
    }

    /** 布尔型 setter 适配（enableDebug 等）。 */
    private Object applyBuilderBool(Object builder, boolean value, String... candidates) {
        DGDirichletClass.Result r = DGDirichletClass.invokeAuto(builder, new Object[]{value}, candidates);
        return (r.value != null) ? r.value : builder;
    }

    /**
     * 通过 Java 动态代理实现 TapAdCustomController 接口。
     *
     * <p>{@code isCanUseSensor()} / {@code isCanUseAppList()} / {@code isCanUseAndroidId()} 等
     * 「是否可以使用某隐私字段」的方法返回用户是否同意隐私政策；其它方法一律返回 null。
     */
    private Object buildCustomController() {
        try {
            Class<?> ctrlCls = DGDirichletClass.find("TapAdCustomController",
                    "com.tapsdk.tapad.TapAdCustomController",
                    "com.tapsdk.ad.sdk.TapAdCustomController");
            if (ctrlCls == null) {
                DGLog.w(TAG, "TapAdCustomController 类未找到，跳过隐私合规配置");
                return null;
            }
            if (!ctrlCls.isInterface()) {
                DGLog.w(TAG, "TapAdCustomController 非接口（抽象类），无法动态代理，跳过隐私合规配置");
                return null;
            }
            // Consent is read from DGSdk on every call rather than once, so consent given after
            // init takes effect the next time the SDK queries.
            InvocationHandler handler = (proxy, method, args) -> {
                String name = method.getName();
                boolean consent = DGSdk.isPrivacyPolicyAccepted();
                switch (name) {
                    case "isCanUseAndroidId":
                    case "isCanUseAppList":
                    case "isCanUseLocation":
                    case "isCanUseMacAddress":
                    case "isCanUseOaid":
                    case "isCanUsePhoneState":
                    case "isCanUseSensor":
                    case "isCanUseSSID":
                    case "isCanUseWifiState":
                    case "isCanUseWriteExternal":
                    case "isCanUseBSSID":
                        // 合规：未同意时不允许使用任何隐私信息
                        if (!consent) {
                            DGLog.w(TAG, "[合规拦截] Dirichlet SDK 请求 " + name
                                    + " - 用户未同意隐私政策");
                        }
                        // The boolean is autoboxed to Boolean, which the proxy unboxes for these
                        // query methods.
                        return consent;
                    default:
                        // Every method not listed above returns null, including Object methods
                        // such as toString invoked on the proxy.
                        return null;
                }
            };
            // The proxy is defined in the interface's own class loader, so the SDK sees an
            // instance of its own interface type.
            return Proxy.newProxyInstance(ctrlCls.getClassLoader(),
                    new Class<?>[]{ctrlCls}, handler);
        } catch (Throwable t) {
            // Any failure here only skips privacy configuration; initSdk then builds the config
            // without a controller.
            DGLog.w(TAG, "buildCustomController 失败: " + t.getMessage());
            return null;
        }
    }
}
