/*
 * Maps short ad platform codes to implementation class names and loads the class by reflection.
 * getAdsClass builds a fully qualified name from a fixed package prefix, the code as a sub-package
 * and the mapped class name. initAdsClass must have filled the map first, which the constructor
 * does.
 */
package com.sdk.ads.imp;

import com.utils.LogUtils;

import java.util.HashMap;

public class AdClass {

    private final HashMap<String, String> mAdsClassMap = new HashMap<>();

    private static final AdClass mAdClass = new AdClass();

    public AdClass() {
        initAdsClass();
    }

    /**
     * Example: "baidu" gives com.sdk.ads.imp.baidu.AdsBaidu. An unmapped code appends the text
     * "null", so the class lookup fails, the error is logged and null is returned.
     */
    public Class getAdsClass(String adPlatformCode) {
        String classPath = "com.sdk.ads.imp.";
        classPath += adPlatformCode + ".";
        String className = mAdsClassMap.get(adPlatformCode);
        classPath += className;
        try {
            return Class.forName(classPath);
        }
        catch (Exception exception) {
            LogUtils.error("Mintegral getBuyerUid Error: " + exception.getMessage());
        }
        return null;
    }

    public void initAdsClass() {
        mAdsClassMap.put("toutiao", "AdsToutiao");
        mAdsClassMap.put("kuaishou", "AdsKuaishou");
        mAdsClassMap.put("sigmob", "AdsSigmob");
        mAdsClassMap.put("guangdiantong", "AdsGuangdiantong");
        mAdsClassMap.put("baidu", "AdsBaidu");
        mAdsClassMap.put("mobvista", "AdsMobvista");
        mAdsClassMap.put("admob", "AdsAdmob");
        mAdsClassMap.put("mintegral", "AdsMintegral");
        mAdsClassMap.put("unityads", "AdsUnity");
        mAdsClassMap.put("adcolony", "AdsAdcolony");
        mAdsClassMap.put("yomob", "AdsUsYomob");
        mAdsClassMap.put("baihui", "AdsUsBaihui");
        mAdsClassMap.put("m4399", "AdsUsM4399");
        mAdsClassMap.put("zgalaxy", "AdsUsZgalaxy");
        mAdsClassMap.put("adtiming", "AdsUsAdtiming");
    }
}
