/*
 * Connects the SDK's ad interface to Sigmob: initAd copies the ids from a DGAdvObject, starts
 * WindAds on the activity from DGSdk, then creates a DGSigmobRewarded and a DGSigmobInsert and
 * preloads each one whose id is non-empty. Video loading, readiness checks and showing are handed
 * to the rewarded helper; the splash, banner and insert calls do nothing here, and the lifecycle
 * hooks only log. initAd must run before isVideoReady, which calls the rewarded helper without a
 * null check.
 */
package com.sdk.adv.ads.Sigmob;

import android.app.Activity;
import android.content.Intent;

import cn.leancloud.utils.StringUtil;

import com.sdk.DGLog;
import com.sdk.DGSdk;
import com.sdk.adv.DGAdvName;
import com.sdk.adv.DGAdvObject;
import com.sdk.adv.base.DGAdBase;
import com.sdk.adv.interfaces.IDGAdBase;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

public class DGSigmobAdapter extends DGAdBase implements IDGAdBase {

	private static DGSigmobAdapter m_instance = null;
	private static final String TAG = "[ldyy DGSigmobAdapter]";
	public Activity m_activity;
	private boolean isShowSplash = false;

	private String name = DGAdvName.SIGMOB_AD;
	private String appId = "";
	private String appKey = "";
	private String advId = ""; //激励视频广告
	private String bannerId = "";
	private String splashId = "";
	private String insertId = ""; //插屏广告

	DGSigmobRewarded rewarded = null;
	DGSigmobInsert insert = null;

	public static DGSigmobAdapter getInstance() {
		if (m_instance == null) {
			m_instance = new DGSigmobAdapter();
		}
		return m_instance;
	}

	//初始化广告
	private void initAdv(){
		if (rewarded == null) {
			rewarded = new DGSigmobRewarded();
		}
		if (insert == null) {
			insert = new DGSigmobInsert();
		}
		// Each ad type is set up and preloaded only when its id is non-empty, so a config without
		// an interstitial id leaves insert created but never initialized or loaded.
		if(!StringUtil.isEmpty(advId)){
			rewarded.initAd(advId);
			rewarded.loadVideoAd(); //提前加载
		}
		if(!StringUtil.isEmpty(insertId)){
			insert.initAd(insertId);
			insert.loadAd();
		}
	}
	@Override
	public void initAd(DGAdvObject conf) {
		m_activity = DGSdk.getInstance().getView();

		appId = conf.appid;
		appKey = conf.appkey;
		advId = conf.advid;
		bannerId = conf.bannerid;
		splashId = conf.splashid;
		insertId = conf.insertid;

		WindAds.sharedAds().setAdult(true);
		WindAds.sharedAds().setPersonalizedAdvertisingOn(true);
		WindAds.sharedAds().startWithOptions(m_activity, new WindAdOptions(appId, advId, true));
		WindAds.requestPermission(m_activity);
		if (rewarded == null) {
			rewarded = new DGSigmobRewarded();
		}

		if (insert == null) {
			insert = new DGSigmobInsert();
		}
		initAdv();

	}

	@Override
	public void showSplash() {

	}

	/*
	加载激励视频广告
	 */
	@Override
	public void loadVideoAd() {
		// Does nothing before initAd; after it, the helper skips the load when a video is already
		// cached.
		if (rewarded != null) {
			rewarded.loadVideoAd();
		}
	}

	@Override
	public void showBanner() {

	}

	@Override
	public void closeBanner() {

	}

	@Override
	public void showInsert() {

	}

	@Override
	public boolean isSplashReady() {
		return false;
	}

	@Override
	public boolean isVideoReady() {
		return rewarded.isReady();
	}


	/*
	展示激励视频广告
	 */
	@Override
	public void showVideoAd() {
		// If no video is ready, nothing happens here and no event is sent, so callers should check
		// isVideoReady or call loadVideoAd first.
		if (rewarded != null && rewarded.isReady()) {
			DGLog.d(TAG, "show rewarded");
			rewarded.showVideoAd();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		DGLog.d(TAG, "onActivityResult");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		DGLog.d(TAG, "onRequestPermissionsResult");
	}

	@Override
	public void onResume() {
		DGLog.d(TAG, "onResume");
	}

	@Override
	public void onPause() {
		DGLog.d(TAG, "onPause");
	}

	@Override
	public void onStart() {
		DGLog.d(TAG, "onStart");
	}

	@Override
	public void onStop() {
		DGLog.d(TAG, "onStop");
	}

	@Override
	public void onDestroy() {
		DGLog.d(TAG, "onDestroy");
	}

}
