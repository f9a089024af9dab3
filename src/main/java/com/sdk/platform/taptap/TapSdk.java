/*
 * Gates TapTap startup on the user's privacy consent, then assembles one TapConfig and starts
 * TapBootstrap with it. The config holds a billboard config (CN/android dimension set and a server
 * URL), a DB config built from the channel and version of DGAppInfo, and an anti-addiction config.
 * After bootstrap, it initializes the login, moment, anti-addiction and update modules with the
 * same id and token. It then tells the upper layer "onInit". The update helper's init is posted to
 * the UI thread, so it can run after "onInit" has already been sent.
 */
package com.sdk.platform.taptap;

import android.app.Activity;

import com.sdk.DGLog;
import com.sdk.DGPlatform;
import com.sdk.DGSdk;
import com.tapsdk.bootstrap.TapBootstrap;
import com.taptap.services.update.TapUpdate;
import com.tds.common.entities.Pair;
import com.tds.common.entities.TapAntiAddictionConfig;
import com.tds.common.entities.TapBillboardConfig;
import com.tds.common.entities.TapConfig;
import com.tds.common.entities.TapDBConfig;
import com.tds.common.localize.TapLanguage;
import com.utils.app.DGAppInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class TapSdk {
    /**
     * 线程安全的单例模式使用双重检查加锁
     */
    private static volatile TapSdk _instance;

    /**
     * 获取单例实例，使用双重检查加锁模式确保线程安全
     */
    public static TapSdk getInstance() {
        if (_instance == null) {
            synchronized (TapSdk.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // constructing an instance.
                if (_instance == null) {
                    _instance = new TapSdk();
                }
            }
        }
        return _instance;
    }

    /**
     * 初始化接口
     */
    public synchronized void init(final Activity the_activity, String str_tapid, String str_taptoken, String url) {
        String TAG = "TapSdk";

        // 合规检查：检查用户是否已同意隐私政策
        if (!DGSdk.isPrivacyPolicyAccepted()) {
            DGLog.w(TAG, "[合规拦截] init - 用户尚未同意隐私政策，禁止初始化 TapTap SDK");
            // Returning here skips every module init and never sends "onInit", so the caller has
            // to call init again once consent is given.
            return;
        }

        DGLog.d(TAG, "开始初始化 TapTap SDK (appId=" + str_tapid + ")");

        // These location and platform pairs go only into the billboard config as its dimension
        // set.
        Set<Pair<String, String>> mainSet = new HashSet<>();
        mainSet.addAll(Arrays.asList(Pair.create("location", "CN"), Pair.create("platform", "android")));

        // 应用配置
        String str_url = "https://game.example";
        // Only the exact empty string keeps the default URL; any other value replaces it, and a
        // null url also fails this equality test.
        if(!"".equals(url)) {
            str_url = url;
        }

        TapBillboardConfig billboardConfig = new TapBillboardConfig.Builder()
                .withDimensionSet(mainSet)
                .withServerUrl(str_url)
                .build();

        TapDBConfig tapDBConfig = new TapDBConfig();
        tapDBConfig.setEnable(true);
        tapDBConfig.setChannel(DGAppInfo.getChannelId());  // 设置具体渠道
        tapDBConfig.setGameVersion(DGAppInfo.getVersionName()); // 设置游戏版本号

        // The preferred language is set before TapBootstrap.init reads the config.
        TapBootstrap.setPreferredLanguage(TapLanguage.AUTO);

        TapAntiAddictionConfig antiAddictionConfig = new TapAntiAddictionConfig(true);
        TapConfig tapConfig = new TapConfig.Builder()
                .withAppContext(the_activity)
                .withClientId(str_tapid)
                .withClientToken(str_taptoken)
                .withServerUrl("https://tap.game.example")
                .withBillboardConfig(billboardConfig)
                .withTapDBConfig(tapDBConfig)
                .withAntiAddictionConfig(antiAddictionConfig)
                .withRegionType(0)
        .build();

        // Bootstrap runs before the module inits below, so those modules start after TapTap has
        // its client id, token and sub-configs.
        TapBootstrap.init(the_activity, tapConfig);

        // 各模块初始化
        TapSdkLogin.getInstance().init(the_activity, str_tapid);
        TapSdkMoment.getInstance().init(the_activity);
        // The client id doubles as the anti-addiction identifier; an empty id makes initSdk log
        // and return without initializing the UI kit.
        TapTapAntiAddiction.getInstance().initSdk(str_tapid, str_taptoken);
        TapUpdate.init(the_activity, str_tapid, str_taptoken);

        // 通知上层初始化完毕
        DGPlatform.callSdkExternalInterface("onInit", "");

        // 在主线程初始化更新模块
        the_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs after init has returned and after "onInit" was sent, whenever the UI thread
                // gets to this runnable.
                TapSdkUpdate.getInstance().init(the_activity);
            }
        });
    }
}
