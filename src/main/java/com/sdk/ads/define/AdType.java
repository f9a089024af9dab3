/*
 * Integer ids for ad providers; 5 is not assigned, and AdManager selects providers by AdName
 * strings instead.
 */
package com.sdk.ads.define;

public class AdType {
    public final static int ADMOB_AD = 1;
    public final static int YOMOB_AD = 2;
    public final static int TT_AD = 3;
    public final static int HIPPO_AD = 4;
    public final static int ZGALAXY_AD = 6;
    public final static int SIGMOB_AD = 7;
    public final static int BAIHUI_AD = 8;
}
