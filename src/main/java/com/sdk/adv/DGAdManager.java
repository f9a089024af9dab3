/*
 * Runs every ad for the app through one shared instance: it builds a full-screen container and a
 * bottom banner container, starts up to two channel adapters, and creates banner, interstitial,
 * splash and reward ads from whichever adapter reports its SDK ready. As each adapter's and ad's
 * listener, it turns their events into calls to DGAdvUtils.callExternalInterface. Public load and
 * show calls made before onSdkInitSuccess are parked by ensureAdSdkInited as a single pending
 * action, and that action runs when initialization succeeds. The reward flow uses a playing lock
 * with a 60-second timeout, plus a pending-show flag paired with a loading view and a 15-second
 * timeout; arrival and completion flags decide rewardValid on close. onDestroy releases everything
 * and resets the flags so initialization can run again.
 */
package com.sdk.adv;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sdk.DGLog;
import com.sdk.DGSdk;
import com.sdk.adv.ads.Dirichlet.DGDirichletAdapter;
import com.sdk.adv.ads.Toutiao.DGToutiaoAdapter;
import com.sdk.adv.base.DGAdBase;
import com.sdk.adv.base.DGBannerAd;
import com.sdk.adv.base.DGInterstitialAd;
import com.sdk.adv.base.DGRewardAd;
import com.sdk.adv.base.DGSplashAd;
import com.sdk.adv.utils.DGAdvUtils;
import com.utils.view.DGLoadingView;
import com.utils.view.DGToast;
import com.utils.view.DGViewFactory;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告管理器
 * - 统一管理所有广告的创建、加载、展示、销毁
 * - 基于 DGAdBase/DGRewardAd 抽象层，支持多渠道广告
 * - SDK 尚未初始化时触发懒初始化
 * - 所有回调统一通过 DGAdvUtils.callExternalInterface 转发
 */
public class DGAdManager implements DGAdEventListener {

    private static final String TAG = "DGAdManager";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    private static volatile DGAdManager sInstance;

    // 广告适配器（根据渠道配置创建）
    private DGAdBase mToutiaoAdapter;
    /**
     * Both adapter fields are set only by initToutiaoSdk and initDirichletSdk. Each stays null
     * when its channel is not configured, and is set back to null when there is no activity or
     * when construction or initSdk fails.
     */
    private DGAdBase mDirichletAdapter;

    // 横幅广告
    private DGBannerAd mBannerAd;

    // 插屏广告
    private DGInterstitialAd mInterstitialAd;

    // 开屏广告
    private DGSplashAd mSplashAd;

    // 激励广告
    private DGRewardAd mRewardAd;

    // 广告容器（用于管理广告布局）
    private FrameLayout mAdContainer;

    // Banner 容器（底部）
    private RelativeLayout mBannerContainer;

    // 展示初始化标记
    private boolean mDisplayInited = false;

    // 广告 SDK 初始化已触发标记
    private boolean mAdInited = false;

    // 自定义横幅广告尺寸 [width, height]，null 表示使用默认
    private int[] mCustomBannerSize = null;

    // 自定义 Banner 容器尺寸 [width, height]，null 表示使用默认
    private int[] mCustomBannerContainerSize = null;

    // 横幅广告开关（默认开启）
    private boolean mBannerEnabled = true;

    // 激励广告播放锁：防止用户连续点击导致重复展示
    private volatile boolean mIsPlayingReward = false;

    // 激励广告奖励回调已到达标记（用于区分"中途关闭"与"看完广告"）
    private volatile boolean mRewardAdArrived = false;

    // 激励广告视频播放完成标记
    private volatile boolean mRewardVideoCompleted = false;

    // 激励广告播放安全超时任务
    private Runnable mRewardSafetyTimeoutTask = null;

    // SDK 初始化完成计数（用于区分首次回调和重复回调）
    private int mSdkInitCount = 0;

    // SDK 初始化完成标记（由回调触发，确保所有方法调用前 SDK 已就绪）
    private boolean mSdkInited = false;

    // 调试模式
    private boolean mIsDebug = false;

    // 懒初始化完成后待执行的操作
    private Runnable mPendingAction = null;

    // SDK 是否正在初始化中
    private volatile boolean mSdkInitializing = false;

    // 广告就绪后是否需要自动展示（showRewardAd 时广告未就绪则设置）
    private boolean mPendingRewardShow = false;

    // Loading 动画
    private DGLoadingView mLoadingView;

    // Loading 超时保护任务（15秒未响应则自动隐藏）
    private Runnable mLoadingTimeoutTask = null;

    // Activity 引用
    private WeakReference<Activity> mActivityRef;

    // Loading 超时时间（15秒）
    private static final long LOADING_TIMEOUT_MS = 15000;

    /**
     * 取消 Loading 超时保护任务
     */
    private void cancelLoadingTimeout() {
        // The task was posted on mAdContainer, so it can only be removed through that same view;
        // if the container is already null, the reference is kept.
        if (mLoadingTimeoutTask != null && mAdContainer != null) {
            mAdContainer.removeCallbacks(mLoadingTimeoutTask);
            mLoadingTimeoutTask = null;
            DGLog.d(TAG, "Loading 超时任务已取消");
        }
    }

    /**
     * 取消激励广告播放安全超时
     */
    private void cancelRewardSafetyTimeout() {
        // removeCallbacks matches the exact Runnable instance, which is why the posted task is
        // kept in a field rather than recreated.
        if (mRewardSafetyTimeoutTask != null && mAdContainer != null) {
            mAdContainer.removeCallbacks(mRewardSafetyTimeoutTask);
            mRewardSafetyTimeoutTask = null;
        }
    }

    /**
     * 通用懒初始化入口：SDK 未初始化时触发初始化，就绪后自动执行目标操作
     *
     * @param actionName 操作名称（用于日志）
     * @param action     待执行的操作
     */
    private void ensureAdSdkInited(final String actionName, final Runnable action) {
        // Once an SDK has reported success, the action runs at once on the caller's thread, with
        // no deferral.
        if (mSdkInited) {
            action.run();
            return;
        }
        
        DGLog.d(TAG, actionName + ": SDK 未初始化，触发懒初始化");
        // The action is stored before the in-progress check, so a second call made during
        // initialization replaces the first. For example, loadBannerAd followed by showRewardAd
        // before the callback leaves only showRewardAd to run.
        mPendingAction = action;
        
        // An initialization is already under way; its success callback will pick up the action
        // just stored.
        if (mSdkInitializing) {
            DGLog.d(TAG, actionName + ": SDK 正在初始化中，等待完成");
            return;
        }
        
        // Set before initAd runs so that any re-entrant call made during adapter startup takes the
        // waiting branch above.
        mSdkInitializing = true;
        // The stored activity is preferred; the SDK's own view is the fallback when
        // initDisplayLayout never ran or the weak reference has been cleared.
        Activity activity = getActivity();
        if (activity == null) {
            activity = DGSdk.getInstance().getView();
        }
        if (activity != null) {
            // No init is under way (initAd marks one), so an init that already ended in failure
            // runs again.
            mAdInited = false;
            // The adapters read their activity from mActivityRef, which only the first
            // initDisplayLayout sets, not from the activity passed here.
            initAd(activity);
        } else {
            // Without an activity nothing can start, so the in-progress flag and the parked action
            // are both dropped; the next public call tries again from scratch.
            DGLog.e(TAG, actionName + ": activity is null, 无法初始化广告 SDK");
            mSdkInitializing = false;
            mPendingAction = null;
        }
    }

    /**
     * Double-checked locking: the unsynchronized null check keeps later calls lock-free, and the
     * second check inside the lock stops two threads from both creating an instance.
     */
    public static DGAdManager getInstance() {
        if (sInstance == null) {
            synchronized (DGAdManager.class) {
                if (sInstance == null) {
                    sInstance = new DGAdManager();
                }
            }
        }
        return sInstance;
    }

    // ==================== 初始化 ====================

    /**
     * 初始化展示层
     * <p>
     * 初始化广告配置并创建广告容器和 Banner 容器，不初始化任何广告 SDK。
     */
    public void initDisplayLayout(Activity activity) {
        // Repeat calls are ignored until onDestroy clears mDisplayInited. A later call with a
        // different activity therefore does not replace the stored reference or the containers.
        if (mDisplayInited) return;

        // A weak reference keeps the manager from holding a finished activity alive. A null
        // activity leaves the reference null, so initContainer creates no containers.
        mActivityRef = activity != null ? new WeakReference<>(activity) : null;

        // 初始化广告配置
        DGAdConfig config = DGAdConfig.getInstance();
        // Configuration must be loaded before initAd asks which channels are configured and before
        // any load method reads slot IDs from getActiveConf.
        config.init(activity);

        // 创建广告容器
        initContainer();

        // Display 标记在此处设置，initContainer 已完成
        mDisplayInited = true;
        DGLog.d(TAG, "DGAdManager initDisplayLayout finish");
    }

    /**
     * 初始化广告 SDK
     * <p>
     * 展示层未初始化时会先完成展示层初始化。
     */
    public void initAd(Activity activity) {
        // 幂等检查
        if (mAdInited) return;
        // Cleared by the SDK's success or failure callback.
        mSdkInitializing = true;
        // The display layer comes first because the adapter init methods below take their activity
        // from mActivityRef, which initDisplayLayout sets.
        if (!mDisplayInited) {
            // 展示层未初始化时先完成展示层（兼容未提前调用 initDisplayLayout 的场景）
            initDisplayLayout(activity);
        }

        // Both channels may be configured, in which case both adapters are started and each
        // success callback reaches onSdkInitSuccess. Which adapter serves ads is decided per call
        // by getActiveAdapter.
        DGAdConfig config = DGAdConfig.getInstance();

        // 初始化穿山甲 SDK
        if (config.isToutiaoConfigured()) {
            initToutiaoSdk();
        }

        // 初始化狄利克雷 SDK
        if (config.isDirichletConfigured()) {
            initDirichletSdk();
        }

        // SDK 标记由各 SDK 适配器的回调触发，此处不直接设置

        // 广告 SDK 初始化标记
        mAdInited = true;
        // mAdInited becomes true even if one or both adapters failed synchronously.
        // ensureAdSdkInited clears it before retrying, so calling initAd again on its own does
        // nothing.
        DGLog.d(TAG, "DGAdManager initAd finish");
    }

    /**
     * 初始化广告容器：全屏容器 + Banner 容器（底部）
     */
    private void initContainer() {
        // With no stored activity, both containers stay null; loadBannerAd then stops at its
        // null-container check.
        Activity activity = getActivity();

        if (activity != null) {
            // 全屏广告容器
            mAdContainer = DGViewFactory.createFullScreenContainer(activity);

            // 底部 Banner 容器：支持自定义尺寸
            if (mCustomBannerContainerSize != null && mCustomBannerContainerSize.length == 2) {
                // The custom size only takes effect if setBannerContainerSize was called before
                // this container is built, that is, before the first initDisplayLayout or again
                // after onDestroy, which clears the size.
                mBannerContainer = DGViewFactory.createBottomBannerContainer(
                        activity,
                        mCustomBannerContainerSize[0],
                        mCustomBannerContainerSize[1]
                );
                DGLog.d(TAG, "initContainer: create custom banner container " +
                        mCustomBannerContainerSize[0] + "x" + mCustomBannerContainerSize[1]);
            } else {
                // Default bottom container used when no custom size was supplied.
                mBannerContainer = DGViewFactory.createBottomBannerContainer(activity);
            }
        }
    }

    /**
     * 初始化穿山甲广告 SDK（通过适配器）
     */
    private void initToutiaoSdk() {
        // NoClassDefFoundError is an Error, not an Exception, so it gets its own catch below; it
        // is thrown when classes the adapter needs are absent at runtime.
        try {
            mToutiaoAdapter = new DGToutiaoAdapter();
            mToutiaoAdapter.setDebug(mIsDebug);
            // The listener is attached before initSdk so that the initialization outcome reaches
            // onSdkInitSuccess or onSdkInitFail on this manager.
            mToutiaoAdapter.setListener(this);
            Activity activity = getActivity();
            // This path drops the adapter without calling onSdkInitFail, unlike the exception
            // paths.
            if (activity == null) {
                DGLog.e(TAG, "initToutiaoSdk: activity is null, skip");
                mToutiaoAdapter = null;
                return;
            }
            mToutiaoAdapter.setActivity(activity);
            // mSdkInited is not set here; only onSdkInitSuccess sets it, and this manager receives
            // that as the adapter's listener.
            mToutiaoAdapter.initSdk(activity);
        } catch (NoClassDefFoundError e) {
            // A missing library counts as an initialization failure, so a parked action is
            // discarded and script receives onError.
            DGLog.w(TAG, "穿山甲 SDK 未引入，跳过初始化: " + e.getMessage());
            mToutiaoAdapter = null;
            onSdkInitFail(-1, "SDK class not found");
        } catch (Exception e) {
            DGLog.e(TAG, "穿山甲 SDK 初始化异常: " + e.getMessage());
            mToutiaoAdapter = null;
            onSdkInitFail(-1, e.getMessage());
        }
    }

    /**
     * 初始化狄利克雷 SDK（通过适配器）
     */
    private void initDirichletSdk() {
        // Same sequence as initToutiaoSdk, applied to the second channel; a failure here also ends
        // up in onSdkInitFail.
        try {
            mDirichletAdapter = new DGDirichletAdapter();
            mDirichletAdapter.setDebug(mIsDebug);
            mDirichletAdapter.setListener(this);
            Activity activity = getActivity();
            if (activity == null) {
                DGLog.e(TAG, "initDirichletSdk: activity is null, skip");
                mDirichletAdapter = null;
                return;
            }
            mDirichletAdapter.setActivity(activity);
            mDirichletAdapter.initSdk(activity);
        } catch (NoClassDefFoundError e) {
            DGLog.w(TAG, "Dirichlet SDK 未引入，跳过初始化: " + e.getMessage());
            mDirichletAdapter = null;
            onSdkInitFail(-1, "SDK class not found");
        } catch (Exception e) {
            DGLog.e(TAG, "Dirichlet SDK 初始化异常: " + e.getMessage());
            mDirichletAdapter = null;
            onSdkInitFail(-1, e.getMessage());
        }
    }

    /**
     * 获取当前激活的广告适配器
     * 优先级：头条 > 狄利克雷 > null
     */
    private DGAdBase getActiveAdapter() {
        // The choice is re-evaluated on every load. For example, with both channels configured and
        // only the second ready, the second channel serves ads; once the first reports its SDK
        // inited, later loads switch to it.
        if (mToutiaoAdapter != null && mToutiaoAdapter.isSdkInited()) {
            return mToutiaoAdapter;
        } else if (mDirichletAdapter != null && mDirichletAdapter.isSdkInited()) {
            return mDirichletAdapter;
        }
        return null;
    }

    // ==================== 横幅广告 ====================

    /**
     * 加载横幅广告
     */
    public void loadBannerAd() {
        // 检查横幅广告开关
        if (!mBannerEnabled) {
            // The switch is checked before lazy initialization, so a disabled banner never starts
            // SDK initialization.
            DGLog.d(TAG, "loadBannerAd: banner is disabled, skip");
            return;
        }
        // The runnable calls loadBannerAd again after success; mSdkInited is then true and the
        // call falls through to the real load.
        if (!mSdkInited) {
            ensureAdSdkInited("loadBannerAd", new Runnable() {
                @Override
                public void run() {
                    loadBannerAd();
                }
            });
            return;
        }

        // The container is null when no activity was available at display initialization, or after
        // onDestroy.
        if (mBannerContainer == null) {
            DGLog.w(TAG, "loadBannerAd: container null");
            return;
        }

        DGAdBase adapter = getActiveAdapter();
        // The adapter and the slot configuration are looked up separately; a missing one of either
        // aborts the load without any callback.
        DGAdConfig.AdChannelConf conf = DGAdConfig.getInstance().getActiveConf();
        if (adapter == null || conf == null) {
            DGLog.e(TAG, "loadBannerAd: no active adapter or config");
            return;
        }

        // Every call creates a new banner; the one it replaces is destroyed first.
        if (mBannerAd != null) mBannerAd.destroy();
        // The banner is built into mBannerContainer, so it appears in the bottom container once
        // shown.
        mBannerAd = adapter.createBannerAd(conf.bannerId, mBannerContainer);
        if (mBannerAd != null) {
            // 应用自定义尺寸
            if (mCustomBannerSize != null && mCustomBannerSize.length == 2) {
                // The size is applied before loadAd so the request uses it; setBannerSize also
                // pushes later changes to this instance.
                mBannerAd.setBannerSize(mCustomBannerSize[0], mCustomBannerSize[1]);
                DGLog.d(TAG, "loadBannerAd: apply custom size " + mCustomBannerSize[0] + "x" + mCustomBannerSize[1]);
            }
            // The listener and channel name are set before loadAd so that even an early callback
            // reaches this manager tagged with the right channel.
            mBannerAd.setListener(this);
            mBannerAd.setChannelName(adapter.getChannelName());
            // Loading does not display the banner; onBannerAdRenderSuccess calls showAd once
            // rendering finishes.
            mBannerAd.loadAd();
        }
    }

    /**
     * 隐藏横幅广告
     */
    public void hideBannerAd() {
        // Does nothing when no banner exists. The field is checked again inside the UI-thread
        // runnable because it may have been replaced or cleared between posting and running.
        if (mBannerAd != null) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mBannerAd != null) {
                            mBannerAd.hideAd();
                        }
                    }
                });
            }
        }
    }

    /**
     * 展示横幅广告
     */
    public void showBannerAd() {
        // 检查横幅广告开关
        if (!mBannerEnabled) {
            // Disabled banners are neither shown nor loaded.
            DGLog.d(TAG, "showBannerAd: banner is disabled, skip");
            return;
        }
        // Lazy initialization re-enters this method after success, so a first showBannerAd call
        // can end up loading the banner.
        if (!mSdkInited) {
            ensureAdSdkInited("showBannerAd", new Runnable() {
                @Override
                public void run() {
                    showBannerAd();
                }
            });
            return;
        }

        if (mBannerAd != null) {
            // Without a live activity the show request is silently dropped.
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mBannerAd != null) {
                            mBannerAd.showAd();
                        }
                    }
                });
            }
        } else {
            // No banner yet: loading alone leads to display, because onBannerAdRenderSuccess shows
            // it after rendering.
            loadBannerAd();
        }
    }

    // ==================== 插屏广告 ====================

    /**
     * 加载插屏广告
     */
    public void loadInterstitialAd() {
        // Same lazy-initialization pattern as the banner: the runnable re-enters this method once
        // the SDK is ready.
        if (!mSdkInited) {
            ensureAdSdkInited("loadInterstitialAd", new Runnable() {
                @Override
                public void run() {
                    loadInterstitialAd();
                }
            });
            return;
        }

        DGAdBase adapter = getActiveAdapter();
        DGAdConfig.AdChannelConf conf = DGAdConfig.getInstance().getActiveConf();
        if (adapter == null || conf == null) {
            DGLog.e(TAG, "loadInterstitialAd: no active adapter or config");
            return;
        }

        // Any earlier interstitial reference is overwritten by the new one.
        mInterstitialAd = adapter.createInterstitialAd(conf.interstitialId);
        if (mInterstitialAd != null) {
            mInterstitialAd.setListener(this);
            mInterstitialAd.setChannelName(adapter.getChannelName());
            mInterstitialAd.loadAd();
        }
    }

    /**
     * 展示插屏广告
     */
    public void showInterstitialAd() {
        if (!mSdkInited) {
            ensureAdSdkInited("showInterstitialAd", new Runnable() {
                @Override
                public void run() {
                    showInterstitialAd();
                }
            });
            return;
        }

        // A not-ready ad is reloaded but not shown afterwards. onInterstitialAdLoadSuccess is
        // empty, so the caller must call showInterstitialAd again.
        if (mInterstitialAd != null && mInterstitialAd.isReady()) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mInterstitialAd != null) {
                            mInterstitialAd.showAd();
                        }
                    }
                });
            }
        } else {
            DGLog.w(TAG, "showInterstitialAd: not ready, reload");
            loadInterstitialAd();
        }
    }

    // ==================== 开屏广告 ====================

    /**
     * 加载开屏广告
     */
    public void loadSplashAd() {
        // Splash ads are only loaded here; onSplashAdRenderSuccess shows them directly.
        if (!mSdkInited) {
            ensureAdSdkInited("loadSplashAd", new Runnable() {
                @Override
                public void run() {
                    loadSplashAd();
                }
            });
            return;
        }

        DGAdBase adapter = getActiveAdapter();
        DGAdConfig.AdChannelConf conf = DGAdConfig.getInstance().getActiveConf();
        if (adapter == null || conf == null) {
            DGLog.e(TAG, "loadSplashAd: no active adapter or config");
            return;
        }

        // The splash instance is kept until onSplashAdClose or onDestroy clears it.
        mSplashAd = adapter.createSplashAd(conf.splashId);
        if (mSplashAd != null) {
            mSplashAd.setListener(this);
            mSplashAd.setChannelName(adapter.getChannelName());
            mSplashAd.loadAd();
        }
    }

    // ==================== 激励广告 ====================

    /**
     * 加载激励广告
     */
    public void loadRewardAd() {
        // Reached from preloading after initialization, from showRewardAd when no ad is ready, and
        // after every close, so a fresh ad is normally waiting.
        if (!mSdkInited) {
            ensureAdSdkInited("loadRewardAd", new Runnable() {
                @Override
                public void run() {
                    loadRewardAd();
                }
            });
            return;
        }

        DGAdBase adapter = getActiveAdapter();
        DGAdConfig.AdChannelConf conf = DGAdConfig.getInstance().getActiveConf();
        if (adapter == null || conf == null) {
            DGLog.e(TAG, "loadRewardAd: no active adapter or config");
            return;
        }
        // Logs the IDs used for the request, which helps match a load failure to its
        // configuration.
        DGLog.d(TAG, "loadRewardAd: appId=" + conf.appId + ", rewardId=" + conf.rewardId);

        // Replaces mRewardAd, so readiness checks in showRewardAd and onRewardAdLoadSuccess always
        // ask the newest instance.
        mRewardAd = adapter.createRewardAd(conf.rewardId);
        if (mRewardAd != null) {
            mRewardAd.setListener(this);
            mRewardAd.setChannelName(adapter.getChannelName());
            mRewardAd.loadAd();
        }
    }

    /**
     * 展示激励广告
     */
    public void showRewardAd() {
        // If initialization has to be triggered, this runnable calls showRewardAd again, which can
        // lead to the load-then-auto-show path.
        if (!mSdkInited) {
            // SDK 懒初始化完成后自动展示激励广告
            ensureAdSdkInited("showRewardAd", new Runnable() {
                @Override
                public void run() {
                    showRewardAd();
                }
            });
            return;
        }
        // 播放中检查：重置后允许重新展示
        if (mIsPlayingReward) {
            // The lock does not block here: a second call while playing clears it and its timeout,
            // then goes on to show again if the ad reports ready.
            DGLog.w(TAG, "showRewardAd: already playing, force reset flag");
            mIsPlayingReward = false;
            cancelRewardSafetyTimeout();
        }

        // The arrival and completion flags are cleared before each show, so that leftovers from
        // the previous play cannot make this close report a valid reward.
        if (mRewardAd != null && mRewardAd.isReady()) {
            mIsPlayingReward = true;
            mPendingRewardShow = false;
            mRewardAdArrived = false;
            mRewardVideoCompleted = false;
            Activity activity = getActivity();
            // If no live activity is available nothing is shown, but the lock is still set and the
            // timeout still clears it after 60 seconds.
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mRewardAd != null) {
                            mRewardAd.showAd();
                        }
                    }
                });
            }
            // 启动安全超时：60秒后重置播放锁
            postRewardSafetyTimeout();
        } else {
            // 广告未加载：设置 pending 标志，show loading 等待自动展示
            DGLog.w(TAG, "showRewardAd: not ready, load then auto show");
            // The pending flag makes onRewardAdLoadSuccess show the ad automatically.
            // onRewardAdLoadFail or the 15-second loading timeout clears it so the ad does not pop
            // up later.
            mPendingRewardShow = true;
            showLoading();
            loadRewardAd();
        }
    }

    /**
     * 激励广告播放安全超时（60秒后强制重置播放锁）
     */
    private void postRewardSafetyTimeout() {
        // Cancelling first keeps at most one timeout pending, so a new play cannot be unlocked by
        // an older, shorter-remaining task.
        cancelRewardSafetyTimeout();
        // With no container, no timeout is posted, and the lock is cleared only by close, a new
        // showRewardAd, onPause or onStop.
        if (mAdContainer == null) return;
        mRewardSafetyTimeoutTask = new Runnable() {
            @Override
            public void run() {
                DGLog.d(TAG, "60s 安全锁到期，重置 mIsPlayingReward");
                mIsPlayingReward = false;
            }
        };
        // 60000 ms, after which only the playing lock is cleared; the ad and its flags are left as
        // they are.
        mAdContainer.postDelayed(mRewardSafetyTimeoutTask, 60000);
    }

    // ==================== 广告事件回调（统一转发给外部接口）====================

    @Override
    public void onSdkInitSuccess() {
        // Counts success callbacks; with both channels configured this can reach two, and
        // onSdkInitFail uses a non-zero count to keep mSdkInited.
        mSdkInitCount++;
        DGLog.d(TAG, "onSdkInitSuccess, count=" + mSdkInitCount);
        // SDK 初始化完成，设置标记并处理懒初始化的待执行操作
        mSdkInited = true;
        mSdkInitializing = false;
        // Script is told about initialization on every success callback, including a second
        // channel's.
        DGAdvUtils.callExternalInterface("InitSDK", "");
        
        // 懒初始化自动触发时，执行待执行的操作
        if (mPendingAction != null) {
            DGLog.d(TAG, "onSdkInitSuccess: 执行待执行操作");
            // The field is cleared before running the action, so a second success callback cannot
            // run it again. The action then finds mSdkInited true and does its real work.
            Runnable action = mPendingAction;
            mPendingAction = null;
            action.run();
        } else {
            // 无待执行操作时预加载激励广告
            loadRewardAd();
        }
    }

    @Override
    public void onSdkInitFail(int errorCode, String errorMsg) {
        DGLog.e(TAG, "onSdkInitFail: code=" + errorCode + ", msg=" + errorMsg);
        // Clearing the in-progress flag lets the next public call start a new initialization
        // through ensureAdSdkInited.
        mSdkInitializing = false;
        // 仅首次失败时标记为未就绪，避免已就绪后因重复回调意外重置标记
        if (mSdkInitCount == 0) {
            // Only when no channel has succeeded yet; a failure arriving after another channel's
            // success leaves mSdkInited true.
            mSdkInited = false;
        }
        // The parked call is discarded rather than run, so the caller must repeat it; that repeat
        // triggers a fresh attempt.
        mPendingAction = null;
        DGAdvUtils.callExternalInterface("onError", "code=" + errorCode + ",msg=" + errorMsg);
    }

    @Override
    public void onRewardAdArrived(String channelName, boolean isRewardValid, int rewardType, Map<String, Object> extraInfo) {
        // An invalid reward is only logged; the close can still report rewardValid=true if the
        // video completed.
        if (!isRewardValid) {
            DGLog.e(TAG, "[" + channelName + "] reward failed");
            return;
        }
        DGLog.d(TAG, "[" + channelName + "] reward arrived");
        // 奖励到达标记，用于关闭时判断奖励是否有效
        mRewardAdArrived = true;
        // 将奖励信息序列化为 JSON 传递给脚本层
        JSONObject json = new JSONObject();
        try {
            // Keys from extraInfo are written after these two, so an entry named isRewardValid or
            // rewardType replaces the value set here.
            json.put("isRewardValid", true);
            json.put("rewardType", rewardType);
            if (extraInfo != null) {
                for (Map.Entry<String, Object> entry : extraInfo.entrySet()) {
                    // Values are converted with String.valueOf, so a null value becomes the text
                    // "null" and every extra field arrives as a string.
                    json.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        } catch (JSONException e) {
            // On a failed put, whatever was added before the failure is still sent below.
            DGLog.w(TAG, "build reward json failed: " + e.getMessage());
        }
        DGAdvUtils.callExternalInterface("onRewardArrived", json.toString());
    }

    @Override
    public void onRewardAdShow(String channelName) {
        DGLog.d(TAG, "[" + channelName + "] reward show");
    	// Forwarded with an empty payload; the channel name is only logged.
    	DGAdvUtils.callExternalInterface("onAdShow", "");
    }

    @Override
    public void onRewardAdLoadSuccess(String channelName) {
        DGLog.d(TAG, "[" + channelName + "] reward loaded");
        // hideLoading also cancels the 15-second timeout, so a load that arrives in time cannot be
        // followed by a timeout message.
        hideLoading();
        // Script is notified on every successful load, including preloads nobody is waiting for.
        DGAdvUtils.callExternalInterface("onAdLoaded", "");
        // 广告已就绪，如果之前调用过 showRewardAd 但因未加载而等待，现在自动展示
        if (mPendingRewardShow) {
            // The flag is cleared before the readiness check, so a not-ready ad here ends the wait
            // without showing anything.
            mPendingRewardShow = false;
            if (mRewardAd != null && mRewardAd.isReady()) {
                // Mirrors the ready path of showRewardAd: lock on, stale flags off, show on the UI
                // thread, then start the 60-second timeout.
                mIsPlayingReward = true;
                mRewardAdArrived = false;
                mRewardVideoCompleted = false;
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mRewardAd != null) {
                                mRewardAd.showAd();
                            }
                        }
                    });
                }
                // 启动安全超时：60秒后重置播放锁
                postRewardSafetyTimeout();
            }
        }
    }

    @Override
    public void onRewardAdLoadFail(String channelName, int errorCode, String errorMsg) {
        DGLog.e(TAG, "[" + channelName + "] reward load fail: " + errorCode + ", " + errorMsg);
        // 清除等待广告就绪自动展示的标志
        mPendingRewardShow = false;
        // Clears the loading view, with the pending flag above, so the user is not left waiting
        // for an ad that will not come.
        hideLoading();
        // The user sees a mapped message, while script receives the raw code and message in the
        // onLoadError payload.
        DGToast.showShort(getFriendlyErrorMessage(errorCode, errorMsg));
        DGAdvUtils.callExternalInterface("onLoadError", "code=" + errorCode + ",msg=" + errorMsg);
    }

    @Override
    public void onRewardAdVideoComplete(String channelName) {
        DGLog.d(TAG, "[" + channelName + "] reward video complete");
        // 标记视频已播放完成，用于 onRewardAdClose 中区分"看完广告关闭"与"中途关闭"
        mRewardVideoCompleted = true;
        // The completion flag set above lets a close that happens before the reward callback still
        // count as rewarded.
        DGAdvUtils.callExternalInterface("onVideoComplete", "");
    }

    @Override
    public void onRewardAdVideoError(String channelName) {
        DGLog.e(TAG, "[" + channelName + "] reward video error");
    	// Playback errors leave the lock and flags untouched; the later close decides rewardValid
    	// as usual.
    	DGAdvUtils.callExternalInterface("onError","");
    }

    @Override
    public void onRewardAdClose(String channelName) {
        DGLog.d(TAG, "[" + channelName + "] reward close");
        // 实际奖励有效 = 奖励回调已到达 或 视频已播完
        // 在同一锁内读取并清除标记，防止竞态
        boolean isRewardValid;
        // Reading and clearing both flags together means one close consumes them exactly once. For
        // example, completion without a reward callback gives rewardValid=true; closing midway
        // with neither gives false.
        synchronized (this) {
            isRewardValid = mRewardAdArrived || mRewardVideoCompleted;
            DGLog.d(TAG, "[" + channelName + "] reward close, rewardValid=" + isRewardValid);
            mRewardAdArrived = false;
            mRewardVideoCompleted = false;
        }
        // The lock and its timeout end with the close; mRewardAd is dropped, so the next
        // showRewardAd waits for the reload below unless that reload has finished first.
        mIsPlayingReward = false;
        cancelRewardSafetyTimeout();
        if (mRewardAd != null) {
            mRewardAd = null;
        }
        // Payload is the text rewardValid=true or rewardValid=false.
        DGAdvUtils.callExternalInterface("onAdClose", "rewardValid=" + isRewardValid);
        // 预加载下一个
        loadRewardAd();
    }

    @Override
    public void onRewardAdClick(String channelName) {
        DGLog.d(TAG, "[" + channelName + "] reward click");
    	// Forwarded with an empty payload, like the other reward click and show events.
    	DGAdvUtils.callExternalInterface("onAdClick","");
    }

    /**
     * Nothing happens here; display is driven by onBannerAdRenderSuccess.
     */
    @Override
    public void onBannerAdLoadSuccess(String channelName) {}

    @Override
    public void onBannerAdLoadFail(String channelName, int errorCode, String errorMsg) {
        DGLog.e(TAG, "[" + channelName + "] banner load fail: " + errorCode + ", " + errorMsg);
    	// Failures are forwarded to script without a toast or retry.
    	DGAdvUtils.callExternalInterface("onBannerAdError", "code=" + errorCode + ",msg=" + errorMsg);
    }

    @Override
    public void onBannerAdShow(String channelName) {}

    @Override
    public void onBannerAdClose(String channelName) {
        DGLog.d(TAG, "[" + channelName + "] banner close");
        // The field is cleared, then loadBannerAd builds a new banner; while banners are disabled,
        // that reload stops at the switch check.
        mBannerAd = null;
    	DGAdvUtils.callExternalInterface("onBannerAdClose", "");
        // 自动刷新
        loadBannerAd();
    }

    @Override
    public void onBannerAdClick(String channelName) {}

    @Override
    public void onBannerAdRenderSuccess(String channelName) {
        DGLog.d(TAG, "[" + channelName + "] banner render success");
        // Showing goes through the UI thread, and the field is checked again there because it may
        // be cleared by a close in between.
        if (mBannerAd != null) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mBannerAd != null) {
                            mBannerAd.showAd();
                        }
                    }
                });
            }
        }
    }

    /**
     * An interstitial that finishes loading is kept until showInterstitialAd is called.
     */
    @Override
    public void onInterstitialAdLoadSuccess(String channelName) {}

    @Override
    public void onInterstitialAdLoadFail(String channelName, int errorCode, String errorMsg) {
        DGLog.e(TAG, "[" + channelName + "] interstitial load fail: " + errorCode + ", " + errorMsg);
        // The type=interstitial prefix separates this onError payload from the
        // initialization-failure and video-error payloads that use the same event name.
        DGToast.showShort(getFriendlyErrorMessage(errorCode, errorMsg));
        DGAdvUtils.callExternalInterface("onError", "type=interstitial,code=" + errorCode + ",msg=" + errorMsg);
    }

    @Override
    public void onInterstitialAdShow(String channelName) {}

    @Override
    public void onInterstitialAdClick(String channelName) {}

    @Override
    public void onInterstitialAdClose(String channelName) {
        DGLog.d(TAG, "[" + channelName + "] interstitial close");
        // After a close a new interstitial is loaded at once, so a later show normally finds one
        // ready.
        mInterstitialAd = null;
    	DGAdvUtils.callExternalInterface("onInsertAdClose", "");
        // 自动刷新
        loadInterstitialAd();
    }

    @Override
    public void onInterstitialAdSkipped(String channelName) {}

    @Override
    public void onInterstitialAdVideoComplete(String channelName) {}

    /**
     * Splash load success and failure are not forwarded to script.
     */
    @Override
    public void onSplashAdLoadSuccess(String channelName) {}

    @Override
    public void onSplashAdLoadFail(String channelName, int errorCode, String errorMsg) {}

    @Override
    public void onSplashAdRenderSuccess(String channelName) {
        DGLog.d(TAG, "[" + channelName + "] splash render success");
        // showAd is called directly here, without the runOnUiThread hop used for banners and
        // rewards.
        if (mSplashAd != null) {
            mSplashAd.showAd();
        }
    }

    @Override
    public void onSplashAdRenderFail(String channelName, int errorCode, String errorMsg) {}

    @Override
    public void onSplashAdShow(String channelName) {}

    @Override
    public void onSplashAdClick(String channelName) {}

    @Override
    public void onSplashAdClose(String channelName) {
        DGLog.d(TAG, "[" + channelName + "] splash close");
        // Splash ads are not reloaded after closing.
        mSplashAd = null;
    }

    // ==================== 生命周期管理 ====================

    public void onPause() {
        DGLog.d(TAG, "onPause");
        // Activity 切到后台时，如果激励广告正在播放（可能被打断），主动复位播放锁
        // 避免用户回到前台后因广告未正确关闭导致 mIsPlayingReward 卡死
        if (mIsPlayingReward) {
            // Resetting here means the next showRewardAd starts fresh instead of relying on the
            // 60-second timeout.
            DGLog.w(TAG, "onPause: detected ad may be interrupted, reset playing flag");
            mIsPlayingReward = false;
            cancelRewardSafetyTimeout();
        }
    }

    /**
     * onResume and onStart only log.
     */
    public void onResume() {
        DGLog.d(TAG, "onResume");
    }

    public void onStart() {
        DGLog.d(TAG, "onStart");
    }

    public void onStop() {
        DGLog.d(TAG, "onStop");
        // Activity 完全停止时，再次强制复位播放锁，确保下次回到前台时广告可正常展示
        if (mIsPlayingReward) {
            // Same reset as onPause, for when the pause step did not find the lock set.
            DGLog.w(TAG, "onStop: activity stopped, reset playing flag");
            mIsPlayingReward = false;
            cancelRewardSafetyTimeout();
        }
    }

    public void onDestroy() {
        // Timeouts are cancelled first because the cancel helpers remove them through
        // mAdContainer, which is set to null further down.
        DGLog.d(TAG, "onDestroy: release all ads");
        // 取消 Loading 超时保护
        cancelLoadingTimeout();
        // 取消激励广告播放安全超时
        cancelRewardSafetyTimeout();
        // 清理 Loading 动画
        if (mLoadingView != null) {
            try {
                // The hide runs directly rather than on the UI thread, and is wrapped so a failure
                // still lets the view be released.
                mLoadingView.hide();
            } catch (Exception e) {
                DGLog.w(TAG, "hide loading failed: " + e.getMessage());
            }
            mLoadingView = null;
        }
        // 按类型清理所有广告：每个 destroy() 单独保护，防止一个异常阻断后续释放
        if (mRewardAd != null) {
            // Each destroy has its own try, so one failing ad cannot stop the others, the
            // containers or the adapters from being released.
            try { mRewardAd.destroy(); } catch (Exception e) { DGLog.w(TAG, "destroy reward ad failed: " + e.getMessage()); }
            mRewardAd = null;
        }
        if (mInterstitialAd != null) {
            try { mInterstitialAd.destroy(); } catch (Exception e) { DGLog.w(TAG, "destroy interstitial ad failed: " + e.getMessage()); }
            mInterstitialAd = null;
        }
        if (mBannerAd != null) {
            try { mBannerAd.destroy(); } catch (Exception e) { DGLog.w(TAG, "destroy banner ad failed: " + e.getMessage()); }
            mBannerAd = null;
        }
        if (mSplashAd != null) {
            try { mSplashAd.destroy(); } catch (Exception e) { DGLog.w(TAG, "destroy splash ad failed: " + e.getMessage()); }
            mSplashAd = null;
        }
        // 移除容器
        if (mAdContainer != null) {
            try {
                // Each container is detached from whatever parent it was added to, so none stays
                // attached after teardown.
                ViewParent parent = mAdContainer.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(mAdContainer);
                }
            } catch (Exception e) { DGLog.w(TAG, "remove ad container failed: " + e.getMessage()); }
            mAdContainer = null;
        }
        if (mBannerContainer != null) {
            try {
                ViewParent parent = mBannerContainer.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(mBannerContainer);
                }
            } catch (Exception e) { DGLog.w(TAG, "remove banner container failed: " + e.getMessage()); }
            mBannerContainer = null;
        }
        // 重置所有状态
        mIsPlayingReward = false;
        mPendingRewardShow = false;
        mRewardAdArrived = false;
        mRewardVideoCompleted = false;
        // Clearing the init flags lets the next initDisplayLayout and initAd rebuild everything;
        // custom sizes and the banner switch go back to their defaults and must be set again.
        mSdkInited = false;
        mSdkInitCount = 0;
        mSdkInitializing = false;
        mPendingAction = null;
        mDisplayInited = false;
        mAdInited = false;
        mCustomBannerSize = null;
        mCustomBannerContainerSize = null;
        mBannerEnabled = true;
        // 清理适配器
        if (mToutiaoAdapter != null) {
            // Adapters are cleaned up after their ads are destroyed, and then dropped, so a later
            // initAd creates new ones.
            try { mToutiaoAdapter.cleanup(); } catch (Exception e) { DGLog.w(TAG, "cleanup adapter failed: " + e.getMessage()); }
            mToutiaoAdapter = null;
        }
        if (mDirichletAdapter != null) {
            try { mDirichletAdapter.cleanup(); } catch (Exception e) { DGLog.w(TAG, "cleanup dirichlet adapter failed: " + e.getMessage()); }
            mDirichletAdapter = null;
        }
        // The singleton itself survives; only its activity link and state are released.
        mActivityRef = null;
    }

    // ==================== 辅助方法 ====================

    /**
     * 将错误码转换为友好的错误提示
     */
    private String getFriendlyErrorMessage(int errorCode, String errorMsg) {
        // Several codes share one message; -999 is also the code handleLoadingTimeout reports, and
        // it maps to the same timeout text shown there.
        switch (errorCode) {
            case -999:
                return "广告加载超时，请稍后重试";
            case -1:
            case 10001:
            case 10002:
                return "网络异常，请检查网络连接后重试";
            case 10003:
            case 10004:
                return "广告素材加载失败，请稍后重试";
            case 20001:
            case 20002:
                return "广告配置异常，请联系客服";
            case 20003:
            case 20004:
                return "操作过于频繁，请稍后再试";
            case 20005:
                return "广告素材加载失败，请稍后重试";
            case 20006:
            case 20007:
                return "暂无可用广告，请稍后重试";
            case 30001:
                return "暂无可用广告，请稍后重试";
            case 30002:
            case 30003:
                return "广告服务初始化失败，请重启应用";
            case 40001:
            case 40002:
                return "缺少必要权限，请在设置中授权";
            case 50001:
            case 50002:
                return "当前设备不支持此广告";
            default:
                // Unmapped codes are logged with their message and get a generic text.
                DGLog.w(TAG, "未知错误码: " + errorCode + ", msg: " + errorMsg);
                return "广告暂时无法加载，请稍后重试";
        }
    }

    private Activity getActivity() {
        // Returns null if no activity was ever stored, after onDestroy, or once the activity has
        // been garbage collected.
        return mActivityRef != null ? mActivityRef.get() : null;
    }

    /**
     * 设置是否启用横幅广告（默认开启）
     * 关闭后，后续 loadBannerAd/showBannerAd 调用将被拦截
     *
     * @param enabled true=开启（默认），false=关闭
     */
    public void setBannerEnabled(boolean enabled) {
        // Disabling hides but keeps the current banner; enabling again does not show it by itself,
        // so a show or load call is still needed.
        mBannerEnabled = enabled;
        DGLog.d(TAG, "setBannerEnabled: " + enabled);
        // 如果关闭横幅，隐藏当前已展示的 banner
        if (!enabled && mBannerAd != null) {
            hideBannerAd();
        }
    }

    /**
     * 获取横幅广告是否启用
     *
     * @return 是否启用横幅广告
     */
    public boolean isBannerEnabled() {
        return mBannerEnabled;
    }

    /**
     * 设置横幅广告尺寸（需在 loadBannerAd 之前调用，已创建的广告会立即应用）
     *
     * @param widthDp  广告宽度
     * @param heightDp 广告高度
     */
    public void setBannerSize(int widthDp, int heightDp) {
        // Stored for banners created later by loadBannerAd and pushed immediately to the current
        // one.
        mCustomBannerSize = new int[]{widthDp, heightDp};
        // 如果广告已创建，立即应用
        if (mBannerAd != null) {
            mBannerAd.setBannerSize(widthDp, heightDp);
        }
        DGLog.d(TAG, "setBannerSize: " + widthDp + "x" + heightDp);
    }

    /**
     * 设置 Banner 容器尺寸（在创建容器之前调用才会生效）
     *
     * @param widthDp  广告容器宽度
     * @param heightDp 广告容器高度
     */
    public void setBannerContainerSize(int widthDp, int heightDp) {
        // Only stored; initContainer reads it, so it has no effect once the display layer has been
        // built.
        mCustomBannerContainerSize = new int[]{widthDp, heightDp};
        DGLog.d(TAG, "setBannerContainerSize: " + widthDp + "x" + heightDp);
    }

    /**
     * 设置调试模式
     *
     * @param isDebug 是否开启调试模式
     */
    public void setDebug(boolean isDebug) {
        // Stored for adapters created later and applied at once to any already created.
        this.mIsDebug = isDebug;
        // 如果适配器已创建，立即应用
        if (mToutiaoAdapter != null) {
            mToutiaoAdapter.setDebug(isDebug);
        }
        if (mDirichletAdapter != null) {
            mDirichletAdapter.setDebug(isDebug);
        }
        DGLog.d(TAG, "setDebug: " + isDebug);
    }

    /**
     * 显示 Loading 动画（切换到 UI 线程执行）
     */
    private void showLoading() {
        // 先取消已有的超时任务（连续调用时防止旧任务误触发）
        cancelLoadingTimeout();

        // One loading view is created and reused across show and hide cycles until onDestroy
        // releases it.
        if (mLoadingView == null) {
            mLoadingView = new DGLoadingView();
        }
        Activity activity = getActivity();
        // Without a live activity nothing is shown and no timeout is posted.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingView != null) {
                        // The timeout is posted only after the view is shown, inside the same
                        // UI-thread task.
                        mLoadingView.show(activity);
                        DGLog.d(TAG, "Loading 动画已显示，启动超时保护（15秒）");
                        // 启动 15 秒超时保护：超时后强制隐藏并提示用户
                        mLoadingTimeoutTask = new Runnable() {
                            @Override
                            public void run() {
                                handleLoadingTimeout();
                            }
                        };
                        // Posted on the full-screen container with a 15000 ms delay; if it fires,
                        // handleLoadingTimeout takes over.
                        mAdContainer.postDelayed(mLoadingTimeoutTask, LOADING_TIMEOUT_MS);
                    }
                }
            });
        }
    }

    /**
     * 处理 Loading 超时
     */
    private void handleLoadingTimeout() {
        DGLog.w(TAG, "Loading 超时（15秒），自动隐藏并提示用户");
        // hideLoading also clears the reference to this now-running timeout task.
        hideLoading();
        // 同时重置等待展示标志，防止后续广告自动弹出
        mPendingRewardShow = false;
        // The toast is posted to the UI thread, since the loading timeout is not guaranteed to run
        // there.
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DGToast.showShort("广告加载超时，请稍后重试");
                }
            });
        }
        // Reuses the onLoadError event of real load failures, with the -999 code so script can
        // tell a timeout apart.
        DGAdvUtils.callExternalInterface("onLoadError", "code=-999,msg=loading_timeout");
    }

    /**
     * 隐藏 Loading 动画
     */
    private void hideLoading() {
        // 取消超时保护
        cancelLoadingTimeout();
        // The timeout is cancelled even when the view is not showing; the hide itself is skipped
        // in that case.
        if (mLoadingView != null && mLoadingView.isShowing()) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread because onDestroy may have released the
                        // view after this task was posted.
                        if (mLoadingView != null) {
                            mLoadingView.hide();
                            DGLog.d(TAG, "Loading 动画已隐藏");
                        }
                    }
                });
            }
        }
    }
}
