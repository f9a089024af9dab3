/*
 * Provider keys compared with the JSON "name" in AdManager.initAd and used as adsMap keys;
 * matching is case-sensitive, and only yomob and sigmob select a provider.
 */
package com.sdk.ads.define;

public class AdName {
    public final static String ADMOB_AD = "admob";
    public final static String M4399_Ad = "m4399";
    public final static String BAIHUI_AD = "baihui";
    public final static String HIPPO_AD = "hippo";
    public final static String TT_AD = "ttad";
    public final static String YOMOB_AD = "yomob";
    public final static String ZGALAXY_AD = "zgalaxy";
    public final static String SIGMOB_AD = "sigmob";
}
