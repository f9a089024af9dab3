/*
 * Wraps one Sigmob rewarded video and serves as its listener: initAd creates the ad once,
 * loadVideoAd fetches a video unless one is cached, and showVideoAd displays it on the UI thread.
 * Listener callbacks become DGAdvEvent names sent through DGAdvUtils.callExternalInterface, and
 * closing a video requests the next one right away. initAd must run before showVideoAd, which uses
 * the activity stored there.
 */
package com.sdk.adv.ads.Sigmob;

import android.app.Activity;

import com.sdk.DGLog;
import com.sdk.DGSdk;
import com.sdk.adv.DGAdvEvent;
import com.sdk.adv.utils.DGAdvUtils;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

public class DGSigmobRewarded implements WindRewardedVideoAdListener {

    private Activity m_activity;
    private WindRewardAdRequest request = null;
    private WindRewardedVideoAd windRewardedVideoAd = null;
    private String TAG = "[ldyy SogmobRewarded]";

    private String m_AdvId = "";

    private HashMap<String, String> m_options = null;

    //初始化激励视频广告
    public void initAd(String advid) {
        m_activity = DGSdk.getInstance().getView();

        // m_activity is refreshed on every call, but once the ad exists the method returns before
        // m_AdvId or the request can change, so the first advid is kept.
        if (windRewardedVideoAd != null) return;

        Map<String, Object> map = new HashMap<>();
        map.put("lance", ""); //自定义透传userId等

        m_AdvId = advid;
        request = new WindRewardAdRequest(advid, "", map);
        if (windRewardedVideoAd == null) {
            windRewardedVideoAd = new WindRewardedVideoAd(m_activity, request);
            windRewardedVideoAd.setWindRewardedVideoAdListener(this);
        }
    }

    public boolean isReady() {
        if (windRewardedVideoAd != null) {
            return windRewardedVideoAd.isReady();
        }
        return false;
    }

    /*
    加载激励视频广告
     */
    public void loadVideoAd() {
        DGLog.d(TAG, "load video");
        // A load is skipped while a video is cached, so repeated calls do not stack; before initAd
        // the ad is null and nothing loads.
        if (windRewardedVideoAd != null && !isReady()) {
            windRewardedVideoAd.loadAd();
        }
    }

    //激励视频广告CTA被点击
    @Override
    public void onVideoAdClicked(String placementId) {
        DGLog.d(TAG, "激励视频广告CTA点击事件监听");
        DGAdvUtils.callExternalInterface(DGAdvEvent.OnAdClick, "");
    }

    //激励视频广告关闭
    @Override
    public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
        // The reward event is sent before OnAdClose, so the receiver sees the completed view
        // before the close; a video closed early sends only OnAdClose.
        if (windRewardInfo.isComplete()) {
            DGLog.d(TAG, "激励视频奖励发放");
            DGAdvUtils.callExternalInterface(DGAdvEvent.OnVideoComplete, "");

        }
        DGLog.d(TAG, "激励视频广告关闭");
        DGAdvUtils.callExternalInterface(DGAdvEvent.OnAdClose, "");
        // Asks for the next video right after close, so a later show finds one cached if that load
        // succeeds.
        loadVideoAd();
    }

    //激励视频广告加载失败
    @Override
    public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
        DGLog.d(TAG, "onVideoAdLoadError " + windAdError.getMessage());
        // A failed load reports OnLoadError, while a failed preload request reports OnError, so
        // the two failure stages reach the receiver under different names.
        DGAdvUtils.callExternalInterface(DGAdvEvent.OnLoadError, "");

    }

    @Override
    public void onVideoAdLoadSuccess(String placementId) {
        DGLog.d(TAG, "激励视频广告缓存加载成功");
        // Only this callback emits OnAdLoaded, once the video is cached.
        DGAdvUtils.callExternalInterface(DGAdvEvent.OnAdLoaded, "");
    }

    //激励视频广告播放完成
    @Override
    public void onVideoAdPlayEnd(String placementId) {
        // Play end, play errors and preload success only log; the reward signal comes from
        // onVideoAdClosed instead.
        DGLog.d(TAG, "激励视频广告播放结束");
    }

    //激励视频广告播放出错
    @Override
    public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
        DGLog.d(TAG, "onVideoAdPlayError " + windAdError.getMessage());
    }

    //激励视频广告播放开始
    @Override
    public void onVideoAdPlayStart(String placementId) {
        DGLog.d(TAG, "激励视频广告播放开始");
        DGAdvUtils.callExternalInterface(DGAdvEvent.OnAdShow, "");
    }

    //激励视频广告请求失败
    @Override
    public void onVideoAdPreLoadFail(String placementId) {
        DGLog.d(TAG, "激励视频广告数据返回失败");
        DGAdvUtils.callExternalInterface(DGAdvEvent.OnError, "");
    }

    //激励视频广告请求成功
    @Override
    public void onVideoAdPreLoadSuccess(String placementId) {
        DGLog.d(TAG, "激励视频广告数据返回成功");
    }

    /*
    展示激励视频广告
     */
    public void showVideoAd() {
        DGLog.d(TAG, "show Rewarded");
        //在UI线程展示广告
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (windRewardedVideoAd != null && windRewardedVideoAd.isReady()) {
                        HashMap<String, String> options = new HashMap<>();
                        // ad_scene carries the advid the ad was created with.
                        options.put("ad_scene", m_AdvId);

                        windRewardedVideoAd.show(m_activity, options);
                    } else {
                        DGAdvUtils.callExternalInterface(DGAdvEvent.OnAdNoLoaded, "");
                        loadVideoAd();
                    }

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
