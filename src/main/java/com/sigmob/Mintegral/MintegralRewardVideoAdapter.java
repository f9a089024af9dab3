/*
 * Plugs Mintegral rewarded video into the Sigmob WindAd adapter framework. The framework hands
 * over a connector first, then initializeSdk delegates to the shared MintegralVideoProxy, passing
 * that connector so it can report init success or failure. loadAd resolves a unit id, takes the
 * proxy's cached handler for it, attaches a listener that turns Mintegral callbacks into connector
 * calls, and starts the load; isReady and presentVideoAd look the handler up again by the
 * strategy's placement id. Results reach the framework only through the connector, and each
 * connector call is skipped while it is null.
 */
package com.sigmob.Mintegral;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.Constants;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.base.WindVideoAdAdapter;
import com.sigmob.windad.base.WindVideoAdConnector;

public class MintegralRewardVideoAdapter extends WindVideoAdAdapter {

    private boolean isAdapterInitSuccess = false;
    private Context mContext;
    private WindVideoAdConnector mWindVideoAdConnector;
    /**
     * Set to this in initWithWADVideoAdConnector and passed as the adapter in every connector
     * call.
     */
    private WindVideoAdAdapter adAdapter;
    private boolean mIsComplete;

    @Override
    public void initWithWADVideoAdConnector(WindVideoAdConnector connector) {

        // Must be called before initializeSdk, since initializeSdk hands both this connector and
        // this adapter to the proxy.
        this.mWindVideoAdConnector = connector;
        adAdapter = this;
    }

    @Override
    public void initializeSdk(final Context context, final ADStrategy adStrategy) {

        mContext = context;
        MintegralVideoProxy mintegralProxy=MintegralVideoProxy.getInstance();
        mintegralProxy.initializeSdk(context,adStrategy,mWindVideoAdConnector,adAdapter);

    }

    @Override
    public boolean isInit() {
        // Reports the shared proxy state, so every adapter instance sees the same answer once
        // Mintegral is initialised.
        return MintegralVideoProxy.getInstance().isInited();
    }

    @Override
    public void loadAd(final WindAdRequest adRequest, final ADStrategy adStrategy) throws IllegalArgumentException {
        adRequest.getOptions();
        String unitId;
        // In mock mode a placeholder unit id replaces the strategy's placement id.
        if(Constants.IS_MOCK){
            unitId = "YOUR_MINTEGRAL_UNIT_ID";
        } else {
            unitId = adStrategy.getPlacement_id();
        }

        // An empty or null unit id fails the load at once with the placement-empty error and code
        // 0, without touching Mintegral.
        if (TextUtils.isEmpty(unitId)) {
            if (mWindVideoAdConnector != null) {

                WindAdAdapterError error = new WindAdAdapterError(0, WindAdError.ERROR_SIGMOB_PLACEMENTID_EMPTY.getMessage());
                mWindVideoAdConnector.adapterDidFailToLoadVideoAd(adAdapter,error,adStrategy);
            }
            SigmobLog.e("The rewarded ad wasn't loaded yet.");
            return;
        }
        final   String  finalUnitId = unitId;
        // The proxy returns the handler already cached for this unit id or creates one, so
        // repeated loads for the same placement reuse one handler.
        final MTGRewardVideoHandler mtgRewardVideoHandler = MintegralVideoProxy.getInstance().getMTGRewardVideoHandler(unitId);
        if(mtgRewardVideoHandler==null){
            if (mWindVideoAdConnector != null) {
                WindAdAdapterError error = new WindAdAdapterError(0,WindAdError.ERROR_SIGMOB_PLACEMENTID_EMPTY.getMessage() );
                mWindVideoAdConnector.adapterDidFailToLoadVideoAd(adAdapter,error,adStrategy);
            }
            SigmobLog.e("The rewarded ad wasn't loaded yet.");
            return;
        }

        // The listener is attached before load() so that load results for this request reach this
        // adapter's connector and strategy.
        mtgRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            // Only logs; the framework is told of success when the video resource itself has
            // loaded, in onVideoLoadSuccess.
            public void onLoadSuccess(String placementId) {
                //MTGRewardVideo load success
                SigmobLog.d("onVideoLoadSuccess mtgRewardVideoHandler . placement_id  unitId " + placementId);

            }

            public void onVideoLoadSuccess(String placementId) {
                //MTGRewardVideo video resource load success
                SigmobLog.d("onVideoLoadSuccess mtgRewardVideoHandler . placement_id " + adRequest.getPlacementId() + " unitId " + placementId);
                if (mWindVideoAdConnector != null) {

                    mWindVideoAdConnector.adapterDidLoadAdSuccessVideoAd(adAdapter, adStrategy);
                }

            }

            @Override
            public void onVideoLoadFail(String errorMsg) {
                //MTGRewardVideo video resource load failed
                if (mWindVideoAdConnector != null) {
                    SigmobLog.d("onVideoLoadFail mtgRewardVideoHandler . placement_id " + adRequest.getPlacementId()  + " error msg " + errorMsg);
                    // The unit id is appended to Mintegral's message: "timeout" for unit 123
                    // becomes "timeout unit Id 123", with code 0.
                    WindAdAdapterError error = new WindAdAdapterError(0,errorMsg + " unit Id " + finalUnitId);
                    mWindVideoAdConnector.adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
                }
            }

            @Override
            public void onShowFail(String errorMsg) {
                //MTGRewardVideo play failed
                if (mWindVideoAdConnector != null) {

                    WindAdAdapterError error = new WindAdAdapterError(0, errorMsg + " unit Id " + finalUnitId);
                    mWindVideoAdConnector.adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);


                }

            }

            @Override
            public void onAdShow() {
                //MTGRewardVideo ad began to play
                if (mWindVideoAdConnector != null) {

                    mWindVideoAdConnector.adapterDidStartPlayingVideoAd(adAdapter, adStrategy);

                }
            }

            @Override
            public void onAdClose(boolean isCompleteView, String rewardInfo, float rewardAmount) {
                //MTGRewardVideo ad closed
                if (mWindVideoAdConnector != null) {


                    // Passes Mintegral's isCompleteView flag through to the close callback; reward
                    // info and amount are not forwarded.
                    mWindVideoAdConnector.adapterDidCloseVideoAd(adAdapter, isCompleteView, adStrategy);


                }
            }

            // Records completion in mIsComplete; no connector call is made here.
            public void onVideoComplete(String placementId) {
                //MTGRewardVideo plays end
                mIsComplete = true;
            }

            public void onEndcardShow(String placementId) {

            }

            public void onVideoAdClicked(String placementId) {
                if (mWindVideoAdConnector != null) {

                    mWindVideoAdConnector.adapterDidAdClick(adAdapter, adStrategy);

                }
            }
        });
        SigmobLog.d("loadAd mtgRewardVideoHandler ." + mtgRewardVideoHandler + " placement_id " + adRequest.getPlacementId() + " unintId " + unitId);
        //Start loading Rewarded video ads
        mtgRewardVideoHandler.load();

    }

    @Override
    public boolean isReady(ADStrategy adStrategy) throws IllegalArgumentException {
        // A null strategy means not ready; otherwise the handler is fetched by placement id, and
        // one is created if that placement was never loaded.
        if (adStrategy==null) return false;
        MTGRewardVideoHandler rewardVideoHandler=MintegralVideoProxy.getInstance().getMTGRewardVideoHandler(adStrategy.getPlacement_id());
        return rewardVideoHandler.isReady();
    }

    @Override
    public void presentVideoAd(Activity rootViewController, ADStrategy adStrategy) throws IllegalArgumentException {
        MTGRewardVideoHandler rewardVideoHandler=null;
        // Shows through the handler for the strategy's placement id; only a null strategy or a
        // missing handler falls through to the not-ready error.
        if (adStrategy!=null) {
            rewardVideoHandler = MintegralVideoProxy.getInstance().getMTGRewardVideoHandler(adStrategy.getPlacement_id());

            if (rewardVideoHandler != null) {
                //play rewarded video ads
                rewardVideoHandler.show(adStrategy.getPlacement_id());
                return;
            }
        }
        if (mWindVideoAdConnector != null) {


            WindAdAdapterError error = new WindAdAdapterError(0,WindAdError.ERROR_SIGMOB_NOT_READY.getMessage());

            mWindVideoAdConnector.adapterDidFailToPlayingVideoAd(adAdapter,error,adStrategy);

        }
    }

    /**
     * Lifecycle callbacks and reset do no work in this adapter.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void reset() {

    }
}
