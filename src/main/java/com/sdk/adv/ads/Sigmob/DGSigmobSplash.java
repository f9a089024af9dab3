/*
 * Declares an empty class with no fields or methods, so it holds no state.
 */
package com.sdk.adv.ads.Sigmob;

public class DGSigmobSplash {
}
