/*
 * Implements the payment provider interface for Google Play with methods that only write a debug
 * log tagged "[GooglePay]", while isAvailable always returns false. fetchProducts, purchase and
 * acknowledgePurchase append their raw argument to the log, so a null argument is logged as "null"
 * instead of failing. One lazily created, stateless instance serves all callers.
 */
package com.sdk.pay;

import com.sdk.DGLog;

/**
 * Google Play Pay Provider（空壳 stub，各接口仅 DGLog 打印，isAvailable() 返回 false）
 */
public class GooglePlayPayProvider implements IPayProvider {

    private static final String TAG = "[GooglePay]";

    private static volatile GooglePlayPayProvider sInstance = null;

    private GooglePlayPayProvider() {}

    /**
     * Uses the same double-checked locking as the Apple provider: the volatile field plus a second
     * check under the class lock yield exactly one instance.
     */
    public static GooglePlayPayProvider getInstance() {
        if (sInstance == null) {
            synchronized (GooglePlayPayProvider.class) {
                if (sInstance == null) {
                    sInstance = new GooglePlayPayProvider();
                }
            }
        }
        return sInstance;
    }

    /**
     * 拉取商品列表
     * @param jsonArray 参数字符串
     */
    @Override
    public void fetchProducts(String jsonArray) {
        DGLog.d(TAG, "fetchProducts — stub, param:" + jsonArray);
    }

    /**
     * 拉起购买
     * @param jsonObj 参数字符串
     */
    @Override
    public void purchase(String jsonObj) {
        DGLog.d(TAG, "purchase — stub, param:" + jsonObj);
    }

    /** 恢复购买 */
    @Override
    public void restorePurchases() {
        DGLog.d(TAG, "restorePurchases — stub");
    }

    /**
     * 消耗/确认订单
     * @param token 参数字符串
     */
    @Override
    public void acknowledgePurchase(String token) {
        DGLog.d(TAG, "acknowledgePurchase — stub, param:" + token);
    }

    @Override
    public void init() {
        DGLog.d(TAG, "init — stub");
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void signIn() {
        DGLog.d(TAG, "signIn — stub");
    }

    @Override
    public void signInSilently() {
        DGLog.d(TAG, "signInSilently — stub");
    }

    @Override
    public void signOut() {
        DGLog.d(TAG, "signOut — stub");
    }

    @Override
    public void queryUnacknowledgedPurchases() {
        DGLog.d(TAG, "queryUnacknowledgedPurchases — stub");
    }
}
