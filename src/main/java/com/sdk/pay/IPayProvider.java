package com.sdk.pay;

/**
 * 支付 Provider 统一接口
 *
 * 约定：
 *  1. Apple IAP 为 Android no-op（空实现 + DGLog），isAvailable() 返回 false。
 *  2. Google Pay 为空壳（空实现 + DGLog），isAvailable() 返回 false。
 *
 * 调用路径参考（PayProviderRegistry.dispatch）：
 *   "iapInit", "iapGetProducts", "iapPurchase",
 *   "iapRestore", "iapFinishTransaction", "canMakePayments",
 *   "googleSignIn", "googleSignInSilently", "googleSignOut",
 *   "googleInitIAP", "googleFetchProducts", "googlePurchase",
 *   "googleRestorePurchases", "googleAcknowledgePurchase",
 *   "googleQueryUnacknowledgedPurchases", "googleIsAvailable"
 */
public interface IPayProvider {
    // 拉取商品列表
    void fetchProducts(String jsonArray);

    // 拉起购买
    void purchase(String jsonParam);

    // 恢复购买
    void restorePurchases();

    // 消耗/确认订单
    void acknowledgePurchase(String jsonParam);

    // 初始化 Provider
    void init();

    // 本 Provider 当前是否可用（Apple IAP 始终 false）
    boolean isAvailable();

    /**
     * Sign-in methods are dispatched only to the Google provider; the Apple provider implements
     * them as log-only no-ops.
     */
    void signIn();

    void signInSilently();

    void signOut();

    /**
     * Takes no argument. The registry drops any param sent with this message.
     */
    void queryUnacknowledgedPurchases();
}
