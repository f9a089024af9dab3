/*
 * Declares an empty class; it has no fields, methods or state of its own.
 */
package com.sdk.adv.ads.Mintegral;

public class DGMintegralSplash {
}
