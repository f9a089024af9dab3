/*
 * Shared holder for the Mintegral SDK: it initialises the SDK once and keeps one rewarded video
 * handler per placement id for the adapters. initializeSdk needs WindAds to hold an activity, and
 * getMTGRewardVideoHandler builds handlers with that same activity.
 */
package com.sigmob.Mintegral;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.MIntegralUser;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.Constants;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindVideoAdAdapter;
import com.sigmob.windad.base.WindVideoAdConnector;

import java.util.HashMap;
import java.util.Map;

public class MintegralVideoProxy {

    private static MintegralVideoProxy mInstance;
    private HashMap<String, String> unitIdMap;
    private HashMap<String, WindVideoAdConnector> windVideoAdConnectorMap;

    private volatile boolean isInited = false;

    private HashMap<String, MTGRewardVideoHandler> placementIdRewardAdMap;
    MIntegralSDK sdk = null;

    public MintegralVideoProxy() {
        unitIdMap = new HashMap<>();
        windVideoAdConnectorMap = new HashMap<>();
        placementIdRewardAdMap = new HashMap<>();
    }

    public static MintegralVideoProxy getInstance() {

        // The whole check-and-create runs under the class lock, so concurrent first calls get the
        // same instance.
        synchronized (MintegralVideoProxy.class) {
            if (mInstance == null) {
                synchronized (MintegralVideoProxy.class) {
                    mInstance = new MintegralVideoProxy();
                }
            }
            return mInstance;
        }
    }

    MTGRewardVideoHandler getMTGRewardVideoHandler(String placementId) {

        // Lazily creates and caches a handler on the first request for a placement id; later calls
        // return the same object.
        MTGRewardVideoHandler mtgRewardVideoHandler = placementIdRewardAdMap.get(placementId);
        if (mtgRewardVideoHandler == null) {
            mtgRewardVideoHandler = new MTGRewardVideoHandler(WindAds.sharedAds().getActivity(), placementId);
            placementIdRewardAdMap.put(placementId, mtgRewardVideoHandler);
        }

        return mtgRewardVideoHandler;
    }

    protected synchronized void initializeSdk(Context context, ADStrategy adStrategy, WindVideoAdConnector windVideoAdConnector, WindVideoAdAdapter windVideoAdAdapter) {

        // Later calls return here without touching the connector, so only the call that
        // initialised receives adapterDidInitSuccess.
        if (isInited) return;

        if (WindAds.sharedAds().getActivity() != null) {
            sdk = MIntegralSDKFactory.getMIntegralSDK();

            // Consent from WindAds maps to 1 for allowed and 0 for not allowed under the
            // authority_all_info key.
            if (WindAds.sharedAds().canCollectPersonalInformation()) {
                sdk.setUserPrivateInfoType(context, "authority_all_info", 1);
            } else {
                sdk.setUserPrivateInfoType(context, "authority_all_info", 0);
            }

            MIntegralUser mIntegralUser = new MIntegralUser();
            mIntegralUser.setAge(WindAds.sharedAds().getUserAge());


            sdk.reportUser(mIntegralUser);

            Map<String, String> map = sdk.getMTGConfigurationMap(adStrategy.getAppId(), adStrategy.getAppKey());

            // In mock mode the strategy's app id and key are discarded for placeholders.
            if (Constants.IS_MOCK) {
                map = sdk.getMTGConfigurationMap("YOUR_MINTEGRAL_APP_ID", "YOUR_MINTEGRAL_APP_KEY");
            }

            sdk.init(map, context);
            if (windVideoAdConnector != null)
                windVideoAdConnector.adapterDidInitSuccess(windVideoAdAdapter, adStrategy);

            // Set only after init and the success callback; the no-activity branch leaves it
            // false, so a later call tries again.
            isInited = true;


        } else {
            SigmobLog.e("Mintegral init need activity");
            if (windVideoAdConnector != null)
                windVideoAdConnector.adapterDidInitFail(windVideoAdAdapter, new WindAdAdapterError(0, "Mintegral init need activity"), adStrategy);
        }


    }

    public boolean isInited() {
        // Both the flag and the SDK object must be set for the proxy to count as initialised.
        return isInited && sdk != null;
    }


}
