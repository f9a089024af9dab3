/*
 * Integer codes for ad networks; the values skip 5, so they are not contiguous and should not be
 * used as array indexes.
 */
package com.sdk.adv;

public class DGAdvType {
	public static final int ADMOB_AD = 1;
	public static final int YOMOB_AD = 2;
	public static final int TT_AD = 3;
	public static final int HIPPO_AD = 4;
	public static final int ZGALAXY_AD = 6;
	public static final int SIGMOB_AD = 7; // sigmob广告sdk
	public static final int BAIHUI_AD = 8;
}
