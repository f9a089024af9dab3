/*
 * Dispatches string commands from the game engine to one active ad provider. callNativeAd matches
 * data against AdFunctionName values; for initAd it parses args as JSON, reads "name" and lets
 * initAd pick YoMob or SigMob and make it currentAdClass. Later load, show and close commands and
 * the activity lifecycle forwards go to that provider and do nothing while none is set. init must
 * run first: it stores the Cocos2dxActivity that initAd passes to providers and adds full-screen
 * banner and overlay layouts to it. All of this state lives in the lazily created singleton.
 */
package com.sdk.ads;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sdk.ads.base.AdBase;
import com.sdk.ads.define.AdFunctionName;
import com.sdk.ads.define.AdName;
import com.sdk.ads.imp.sigmob.SigMob;
import com.sdk.ads.imp.yomob.YoMob;
import com.sdk.ads.interfaces.IAdBase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

    private static final String TAG = "NativeAdManager";

    private static AdManager _instance;
    /**
     * Null until initAd meets a supported name; every forwarding method checks for null before
     * calling it.
     */
    private IAdBase currentAdClass;
    private String currentAdName;
    /**
     * activity, bannerLayout and frameLayout are public and are set by init and initDisplayLayout.
     */
    public Cocos2dxActivity activity;
    public RelativeLayout bannerLayout;
    public FrameLayout frameLayout;
    /**
     * Maps AdName keys to provider singletons; initAds fills it and getAdsClass searches it.
     */
    private HashMap<String, AdBase> adsMap = new HashMap<>();

    public static void callNativeAd(String data, String args) throws JSONException {
        // A data value matching no case is ignored, and a null data throws NullPointerException
        // from the string switch.
        switch (data) {
            case AdFunctionName.initAd:
                JSONObject config = null;
                String adName = "";
                // With args null or empty, config stays null and only a log line results, leaving
                // the current provider unchanged. getString throws JSONException when "name" is
                // missing, so nothing changes in that case either.
                if (args != null && !args.isEmpty()) {
                    Log.d("NativeAdManager", args.toString());
                    config = new JSONObject(args);
                    adName = config.getString("name");
                    Log.d("NativeAdManager", adName);
                    // Set even when the name matches no provider, so currentAdName can differ from
                    // the provider actually in use.
                    AdManager.getInstance().currentAdName = adName;
                }
                if (config != null) {
                    getInstance().initAd(adName, config);
                } else {
                    Log.d("NativeAdManager", "没有初始化数据~~~");
                }
                break;

            case AdFunctionName.loadVideoAd:
                getInstance().loadVideoAd();
                break;


            case AdFunctionName.showVideoAd:
                getInstance().showVideoAd();
                break;


            case AdFunctionName.loadBanner:
                getInstance().loadBanner();
                break;


            case AdFunctionName.showBanner:
                getInstance().showBanner();
                break;


            case AdFunctionName.closeBanner:
                getInstance().closeBanner();
                break;


            case AdFunctionName.showSplash:
                getInstance().showSplash();
                break;


            case AdFunctionName.showInsert:
                getInstance().showInsert();
                break;
        }
    }

    private synchronized void closeBanner() {
        if (currentAdClass != null) {
            currentAdClass.closeBanner();
        }
    }

    /**
     * Walks every entry and returns null if none matches.
     */
    private synchronized AdBase getAdsClass(String name) {
        AdBase adBase = null;
        Iterator<Map.Entry<String, AdBase>> iterator = getAdsMap().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AdBase> entry = iterator.next();
            if (entry.getKey() == name) {
                adBase = entry.getValue();
                break;
            }
        }
        return adBase;
    }

    private synchronized HashMap<String, AdBase> getAdsMap() {
        return adsMap;
    }

    public static AdManager getInstance() {
        if (_instance == null) {
            _instance = new AdManager();
        }
        return _instance;
    }

    /**
     * Only yomob and sigmob do anything: each initializes its provider with the stored activity
     * and config and only then becomes current, so a JSONException thrown during initialization
     * leaves the previous provider in place. Other listed names and unknown names leave
     * currentAdClass unchanged. Example: {"name":"sigmob"} calls SigMob.initAd, then sets
     * currentAdClass to SigMob.
     */
    private synchronized void initAd(String name, JSONObject config) throws JSONException {
        switch (name) {
            case AdName.ADMOB_AD:
                break;
            case AdName.M4399_Ad:
                break;
            case AdName.BAIHUI_AD:
                break;
            case AdName.HIPPO_AD:
                break;
            case AdName.TT_AD:
                break;
            case AdName.YOMOB_AD:
                YoMob.getInstance().initAd(getInstance().activity, config);
                currentAdClass = YoMob.getInstance();
                break;
            case AdName.ZGALAXY_AD:
                break;
            case AdName.SIGMOB_AD:
                SigMob.getInstance().initAd(getInstance().activity, config);
                currentAdClass = SigMob.getInstance();
                break;
        }
    }

    private synchronized void initAds() {
        // yomob
        adsMap.put(AdName.YOMOB_AD, YoMob.getInstance());
        // sigmob
        adsMap.put(AdName.SIGMOB_AD, SigMob.getInstance());
    }

    private synchronized void initDisplayLayout() {
        // 获取手机显示大小
        DisplayMetrics dm = new DisplayMetrics();
        // Sizes come from the default display in pixels, and both layouts are created at that full
        // size.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        //Banner widget
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(width, height);
        // Together with the horizontal gravity below, child views are placed at the bottom centre,
        // which is where banners added to bannerLayout appear.
        relativeLayout.setGravity(Gravity.BOTTOM);//设置居中屏幕底部。
        relativeLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        activity.addContentView(relativeLayout, rlparams);
        getInstance().bannerLayout = relativeLayout;

        //startup and insert widget
        FrameLayout fl = new FrameLayout(activity);
        FrameLayout.LayoutParams flparams = new FrameLayout.LayoutParams(width, height);
        // Added after the banner layout, so this frame is stacked above it in the content view.
        activity.addContentView(fl, flparams);
        getInstance().frameLayout = fl;
    }

    private synchronized void initMiit() {
    }

    /**
     * activity must be assigned before initDisplayLayout, which reads it; calling init again adds
     * another pair of layouts.
     */
    public synchronized void init(Cocos2dxActivity activity) {
        // 重置activity
        this.activity = activity;
        // 初始化个别实现接口
        this.initMiit();
        // 初始化显示视窗
        this.initDisplayLayout();
        // YoMob is initialized here regardless of which provider initAd later selects.
        YoMob.getInstance().init(activity);
    }

    private synchronized void loadBanner() {
        if (currentAdClass != null) {
            currentAdClass.loadBanner();
        }
    }

    private synchronized void loadVideoAd() {
        Log.d(TAG, "loadVideoAd~~~");
        // The second log line appears only when a provider is set, which tells a missing initAd
        // apart from a load that reached the provider.
        if (currentAdClass != null) {
            Log.d(TAG, "loadVideoAd~~~2");
            currentAdClass.loadVideoAd();
        }
    }

    /**
     * Always returns false.
     */
    public synchronized boolean isDebug() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Copying the field to a local keeps the null check and the call on the same object, since
        // these lifecycle methods are not synchronized and initAd can replace currentAdClass
        // meanwhile; the forwards below follow the same pattern.
        IAdBase currentAdClass = this.currentAdClass;
        if (currentAdClass != null) {
            currentAdClass.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        IAdBase currentAdClass = this.currentAdClass;
        if (currentAdClass != null) {
            currentAdClass.onDestroy();
        }
    }

    public void onPause() {
        IAdBase currentAdClass = this.currentAdClass;
        if (currentAdClass != null) {
            currentAdClass.onPause();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        IAdBase currentAdClass = this.currentAdClass;
        if (currentAdClass != null) {
            currentAdClass.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onResume() {
        IAdBase currentAdClass = this.currentAdClass;
        if (currentAdClass != null) {
            currentAdClass.onResume();
        }
    }

    public void onStart() {
        IAdBase currentAdClass = this.currentAdClass;
        if (currentAdClass != null) {
            currentAdClass.onStart();
        }
    }

    public void onStop() {
        IAdBase currentAdClass = this.currentAdClass;
        if (currentAdClass != null) {
            currentAdClass.onStop();
        }
    }

    /**
     * Replaces the activity without rebuilding the layouts that init attached to the previous one.
     */
    public synchronized void setActivity(Cocos2dxActivity activity) {
        this.activity = activity;
    }

    private synchronized void showBanner() {
        if (currentAdClass != null) {
            currentAdClass.showBanner();
        }
    }

    private synchronized void showInsert() {
        if (currentAdClass != null) {
            currentAdClass.showInsert();
        }
    }

    private synchronized void showSplash() {
        if (currentAdClass != null) {
            currentAdClass.showSplash();
        }
    }

    private synchronized void showVideoAd() {
        Log.d(TAG, "showVideoAd~~~");
        if (currentAdClass != null) {
            // As in loadVideoAd, this line is logged only when a provider is set.
            Log.d(TAG, "showVideoAd~~~2");
            currentAdClass.showVideoAd();
        }
    }

}
