/*
 * String identifiers for ad networks; the Sigmob adapter takes SIGMOB_AD as its name.
 */
package com.sdk.adv;

public class DGAdvName {
	public static final String SIGMOB_AD = "Sigmob";
	public static final String YOMOB_AD = "Yomob";
}
