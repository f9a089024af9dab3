/*
 * Maps a short network key to an implementation class name and loads that class by reflection from
 * the com.sdk.ads.imp package, inside a subpackage named after the key.
 */
package com.sdk.adv.ads;

import com.utils.LogUtils;

import java.util.HashMap;

public class AdClass {
    private final HashMap<String, String> mAdsClassMap;
    private static final AdClass mAdClass = new AdClass();

    public AdClass() {
        mAdsClassMap = new HashMap<>();
        initAdsClass();
    }

    public Class getAdsClass(String className)
    {
        String name;

        // For "sigmob" this builds com.sdk.ads.imp.sigmob.AdsSigmob. An unknown key yields a name
        // ending in "null", which fails to load, so the caller gets null, the same as for any
        // class that cannot be found.
        name = "com.sdk.ads.imp." + className + "." + mAdsClassMap.get(className);

        try {
            return Class.forName(name);
        }catch (Exception e) {
            LogUtils.error("Mintegral getBuyerUid Error: " + e.getMessage());
            return null;
        }
    }

    public void initAdsClass()
    {
        mAdsClassMap.put("toutiao",  "AdsToutiao");
        mAdsClassMap.put("kuaishou", "AdsKuaishou");
        mAdsClassMap.put("sigmob", "AdsSigmob");
        mAdsClassMap.put("guangdiantong", "AdsGuangdiantong");
        mAdsClassMap.put("baidu", "AdsBaidu");
        mAdsClassMap.put("mobvista", "AdsMobvista");
        mAdsClassMap.put("admob", "AdsAdmob");
        mAdsClassMap.put("mintegral", "AdsMintegral");
        mAdsClassMap.put("unityads", "AdsUnity");
        mAdsClassMap.put("adcolony", "AdsAdcolony");

        // US
        mAdsClassMap.put("yomob", "AdsUsYomob");
        mAdsClassMap.put("baihui", "AdsUsBaihui");
        mAdsClassMap.put("m4399", "AdsUsM4399");
        mAdsClassMap.put("zgalaxy", "AdsUsZgalaxy");
        mAdsClassMap.put("adtiming", "AdsUsAdtiming");
    }
}
