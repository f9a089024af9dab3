/*
 * Turns rewarded-video events into calls to DGAdvUtils.callExternalInterface, one fixed DGAdvEvent
 * name per method with an empty payload. The msg argument of every method is ignored, so a caller
 * chooses which event fires but not what it carries.
 */
package com.sdk.adv;

import com.sdk.adv.utils.DGAdvUtils;

public class DGAdvCallback {
    /**
     * 激励回调方法
     */

    /**
     * 广告加载成功
     */
    public void onVideoAdLoadSuccess(String msg) {
        DGAdvUtils.callExternalInterface(DGAdvEvent.OnAdLoaded, "");
    }

    /**
     * 广告加载失败
     */
    public void onVideoAdLoadError(String msg) {
        DGAdvUtils.callExternalInterface(DGAdvEvent.OnAdNoLoaded, "");
    }

    /**
     * 广告展示，视频开始播放
     */
    public void onVideoAdShow(String msg) {
        DGAdvUtils.callExternalInterface(DGAdvEvent.OnAdShow, "");
    }

    /**
     * 广告关闭
     */
    public void onVideoAdClose(String msg) {
        // Close sends OnAdClose only; whether the video finished is reported separately through
        // onVideoAdComplete.
        DGAdvUtils.callExternalInterface(DGAdvEvent.OnAdClose, "");

    }

    /**
     * 视频播放完成
     */
    public void onVideoAdComplete(String msg) {
        DGAdvUtils.callExternalInterface(DGAdvEvent.OnVideoComplete, "");
    }

    /**
     * 视频广告位点击
     */
    public void onVideoAdClick(String msg) {
        DGAdvUtils.callExternalInterface(DGAdvEvent.OnAdClick, "");

    }

    /**
     * 视频播放出错
     */
    public void onVideoAdError(String msg) {
        DGAdvUtils.callExternalInterface(DGAdvEvent.OnError, "");
    }

}
