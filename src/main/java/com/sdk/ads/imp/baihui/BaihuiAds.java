/*
 * Wraps the bh SDK reward-video loader behind AdBase as a lazily created singleton. initAd reads
 * the ids, initializes the SDK, builds one RewardVideoLoader with a callback and starts the first
 * load. Each loader event is forwarded to the host through AdUtils.callExternalInterface under a
 * fixed event name. loadVideoAd and showVideoAd both use rewardVideoLoader, so initAd must run
 * before either of them.
 */
package com.sdk.ads.imp.baihui;

import android.app.Activity;
import android.util.Log;

import com.bh.sdk.MainSDK;
import com.bh.sdk.callBack.RewardVideoAdCallBack;
import com.bh.sdk.view.RewardVideoLoader;
import com.sdk.ads.base.AdBase;
import com.sdk.ads.utils.AdUtils;

import org.json.JSONObject;

/**
 * Reward video adapter. Readiness comes only from the loader callbacks: true after onVideoCache,
 * false after onAdFail or onAdClose.
 */
public class BaihuiAds extends AdBase {
	private static BaihuiAds _instance = null;
	private static final String TAG = "NativeBaihuiAds";
	public String name = "admob";
	private Activity _activity;
	private String appId, appKey, advId;
	private boolean _isReady = false;
	private RewardVideoLoader rewardVideoLoader;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static BaihuiAds getInstance() {
		if (_instance == null)
			_instance = new BaihuiAds();
		return _instance;
	}

	@Override
	public void initAd(Activity activity, JSONObject params) {
		_activity = activity;
		try {
			appId = params.getString("appId");
			advId = params.getString("advId");
			appKey = params.getString("appKey");
			MainSDK.getInstance().initSdk(_activity, appId, appKey, false);

			rewardVideoLoader = new RewardVideoLoader(
					_activity, advId, 1);
			rewardVideoLoader.setRewardVideoCallBack(
					new RewardVideoAdCallBack() {
						@Override
						public void onAdFail(String s) {
							Log.i(TAG, "激励视频广告加载失败");
							AdUtils.callExternalInterface("onError", "");
							// Cleared so the next loadVideoAd asks the loader for a new ad instead
							// of reporting a cached one.
							_isReady = false;
						}

						@Override
						public void onAdShow() {
							Log.i(TAG, "激励视频广告展示");
							AdUtils.callExternalInterface("onAdShow", "");
						}

						@Override
						public void onAdClose() {
							Log.i(TAG, "激励视频广告关闭");
							// A closed ad counts as used, so readiness drops until the next
							// onVideoCache.
							_isReady = false;
							AdUtils.callExternalInterface("onAdClose", "");
						}

						@Override
						public void onVideoPlayComplete() {
							Log.i(TAG, "激励视频广告播放完成");
							AdUtils.callExternalInterface("onVideoComplete",
									"");
						}

						@Override
						public void onVideoCache() {
							Log.i(TAG, "激励视频广告收到数据");
							AdUtils.callExternalInterface("onAdLoaded", ""); // 加载完成
							_isReady = true;
						}

						@Override
						public void onAdClick() {
							Log.i(TAG, "激励视频广告被点击");
							AdUtils.callExternalInterface("onAdClick", "");
						}
					});
			// Runs after the callback is attached, so the result of this first load reaches the
			// handlers above.
			loadVideoAd();

		} catch (Throwable e) {
			// Rethrows the original throwable unwrapped, for example a JSONException from a
			// missing key, so the caller sees its real type.
			throw sneakyThrow(e);
		}
	}

	@Override
	public boolean isReady() {
		return _isReady;
	}

	@Override
	public void loadVideoAd() {
		// When an ad is already cached, this reports onAdLoaded again at once and sends no new
		// request.
		if (_isReady) {
			AdUtils.callExternalInterface("onAdLoaded", "");
		} else {
			rewardVideoLoader.loadAd();
		}
	}

	@Override
	public void showVideoAd() {
		// When no ad is cached, this returns without showing anything and without sending any
		// event to the host.
		if (_isReady) {
			rewardVideoLoader.showAd();
		}
	}

	// Rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
