/*
 * Implements the payment provider interface for the Apple purchase flow on Android. Every void
 * method only writes a debug log line tagged "[ApplePay]", and isAvailable always returns false.
 * The provider holds no state, so calls need no particular order, and arguments, including null,
 * are ignored. One shared instance is created lazily through getInstance.
 */
package com.sdk.pay;

import com.sdk.DGLog;

/**
 * 苹果 IAP Provider（Android no-op stub）
 *
 * 说明：Apple IAP 为苹果平台专属支付能力，Android 端直接 no-op。
 *
 * 调用路径（PayProviderRegistry.dispatch）：
 *   "iapInit"                      → init()
 *   "iapGetProducts"               → fetchProducts()
 *   "iapPurchase"                  → purchase()
 *   "iapRestore"                   → restorePurchases()
 *   "iapFinishTransaction"         → acknowledgePurchase()
 *   "canMakePayments"              → isAvailable() → "false"
 */
public class DGApplePayProvider implements IPayProvider {

    private static final String TAG = "[ApplePay]";

    /**
     * Marked volatile so that a thread passing the unlocked first check in getInstance sees a
     * fully constructed object published by another thread.
     */
    private static volatile DGApplePayProvider sInstance = null;

    private DGApplePayProvider() {}

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from each building one.
     */
    public static DGApplePayProvider getInstance() {
        if (sInstance == null) {
            synchronized (DGApplePayProvider.class) {
                if (sInstance == null) {
                    sInstance = new DGApplePayProvider();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void init() {
        DGLog.d(TAG, "init — Android no-op");
    }

    @Override
    public void fetchProducts(String jsonArray) {
        DGLog.d(TAG, "fetchProducts — Android no-op");
    }

    @Override
    public void purchase(String jsonParam) {
        DGLog.d(TAG, "purchase — Android no-op");
    }

    @Override
    public void restorePurchases() {
        DGLog.d(TAG, "restorePurchases — Android no-op");
    }

    @Override
    public void acknowledgePurchase(String transactionId) {
        DGLog.d(TAG, "acknowledgePurchase — Android no-op");
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void signIn() {
        DGLog.d(TAG, "signIn — Android no-op");
    }

    @Override
    public void signInSilently() {
        DGLog.d(TAG, "signInSilently — Android no-op");
    }

    @Override
    public void signOut() {
        DGLog.d(TAG, "signOut — Android no-op");
    }

    @Override
    public void queryUnacknowledgedPurchases() {
        DGLog.d(TAG, "queryUnacknowledgedPurchases — Android no-op");
    }
}
