package com.sdk.adv.ads.Sigmob;

public class DGSigmobBanner {
}
