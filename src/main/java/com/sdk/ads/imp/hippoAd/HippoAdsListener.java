/*
 * Receives Hippo SDK ad events and turns them into host events through
 * AdUtils.callExternalInterface. Each handler branches on adsType: "banner" gets banner-specific
 * event names and updates the isBannerReady, isShowBanner and isAutoBanner flags on the HippoAds
 * singleton, and any other type gets the generic names. Clicks and video completion go out under
 * the same name for every type.
 */
package com.sdk.ads.imp.hippoAd;

import android.util.Log;

import com.hippo.ads.listener.IAdsListener;
import com.sdk.ads.utils.AdUtils;

public class HippoAdsListener implements IAdsListener {


    @Override
    public void hippoAdsLoaded(String adsId, String adsType) {

        Log.d("hippo_sdk", "MainActivity adsType:" + adsType + " 加载成功");
        // Comparing from the literal means a null adsType takes the generic branch instead of
        // throwing.
        if("banner".equals(adsType)){
            HippoAds.getInstance().isBannerReady = true;
            // An auto-show request is honoured right after the load; the shown handler then clears
            // isAutoBanner, so later loads do not show the banner on their own.
            if(HippoAds.getInstance().isAutoBanner){
                HippoAds.getInstance().showBanner();
            }
            AdUtils.callExternalInterface("onBannerAdLoaded",""); // 加载完成
        }else{
            AdUtils.callExternalInterface("onAdLoaded",""); // 加载完成
        }

    }

    @Override
    public void hippoAdsShown(String adsId, String adsType) {
        Log.d("hippo_sdk", "MainActivity adsType:" + adsType + " 展示成功");
        if("banner".equals(adsType)){
            HippoAds.getInstance().isShowBanner = true;
            HippoAds.getInstance().isAutoBanner = false;
            AdUtils.callExternalInterface("onBannerAdShow","");
        }else{
            AdUtils.callExternalInterface("onAdShow","");

        }
    }

    @Override
    public void hippoAdsClicked(String adsId, String adsType) {
        Log.d("hippo_sdk", "MainActivity adsType:" + adsType + " 点击成功");
        // Banner clicks are also reported as onAdClick, because this handler does not check
        // adsType.
        AdUtils.callExternalInterface("onAdClick","");
    }

    @Override
    public void hippoAdsClosed(String adsId, String adsType, String extra) {
        Log.d("hippo_sdk", "MainActivity adsType:" + adsType + " 关闭成功");
        if("banner".equals(adsType)){
            // Both flags are cleared so the banner counts as neither shown nor pending an
            // automatic show after it closes.
            HippoAds.getInstance().isAutoBanner = false;
            HippoAds.getInstance().isShowBanner = false;
            AdUtils.callExternalInterface("onBannerAdClose","");
        }else{
            AdUtils.callExternalInterface("onAdClose","");
        }

    }

    @Override
    public void hippoAdsVideoComplete(String adsId, String adsType, String extra) {
        Log.d("hippo_sdk", "MainActivity adsType:" + adsType + " 奖励");
        AdUtils.callExternalInterface("onVideoComplete","");
    }

    @Override
    public void hippoAdsError(String adsId, String adsType, int errCode, String message) {
        Log.d("hippo_sdk", "MainActivity adsType:" + adsType + " 加载失败 errCode:" + errCode + ", message:" + message);
        // A banner error resets all three banner flags, so a failed banner is treated as not
        // ready, not shown and not auto-shown.
        if("banner".equals(adsType)){
            HippoAds.getInstance().isShowBanner = false;
            HippoAds.getInstance().isBannerReady = false;
            HippoAds.getInstance().isAutoBanner = false;
            AdUtils.callExternalInterface("onBannerAdError","");
        }else{
            AdUtils.callExternalInterface("onError","");

        }
    }
}
