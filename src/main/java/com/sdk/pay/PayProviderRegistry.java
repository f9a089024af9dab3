package com.sdk.pay;

/**
 * 支付 Provider Registry — 按消息名分发到 Apple IAP / Google Pay Provider
 *
 * 返回值：查询类消息返回 "true" / "false"；fire-and-forget 返回 ""；未知消息返回 null。
 */
public class PayProviderRegistry {

    /**
     * Both providers are fetched once, when this class initializes, and every dispatch reuses the
     * same two instances.
     */
    public static final DGApplePayProvider applePay  = DGApplePayProvider.getInstance();
    public static final GooglePlayPayProvider googlePay = GooglePlayPayProvider.getInstance();

    /**
     * 分发消息到对应 Provider。
     *
     * === Apple IAP ===
     * - "iapInit"                     : return ""
     * - "iapGetProducts"              : param 透传; return ""
     * - "iapPurchase"                 : param 透传; return ""
     * - "iapRestore"                  : param 忽略; return ""
     * - "iapFinishTransaction"        : param 透传; return ""
     * - "canMakePayments"             : return "true" 或 "false"
     *
     * === Google Pay ===
     * - "googleSignIn"                : return ""
     * - "googleSignInSilently"        : return ""
     * - "googleSignOut"               : return ""
     * - "googleInitIAP"               : return ""
     * - "googleFetchProducts"         : param 透传, return ""
     * - "googlePurchase"              : param 透传, return ""
     * - "googleRestorePurchases"      : return ""
     * - "googleAcknowledgePurchase"   : param 透传, return ""
     * - "googleQueryUnacknowledgedPurchases" : return ""
     * - "googleIsAvailable"           : return "true" 或 "false"
     *
     * @param funcName 消息名
     * @param param    参数
     * @return fire-and-forget 返回 ""，查询类返回结果字符串，未知消息返回 null
     */
    public static String dispatch(String funcName, String param) {

        // ── Apple IAP ─────────────────────────────────────────────

        if ("iapInit".equals(funcName)) {
            applePay.init();
            // An empty string marks a handled fire-and-forget call. Callers must keep it distinct
            // from null, which means the name was not recognised.
            return "";
        }
        // Matching is exact and case-sensitive, and the literal goes first in each check, so a
        // null or unknown funcName falls through every branch to the null result.
        if ("iapGetProducts".equals(funcName)) {
            applePay.fetchProducts(param);
            return "";
        }
        if ("iapPurchase".equals(funcName)) {
            applePay.purchase(param);
            return "";
        }
        if ("iapRestore".equals(funcName)) {
            applePay.restorePurchases();  // param 忽略，Android no-op
            return "";
        }
        if ("iapFinishTransaction".equals(funcName)) {
            applePay.acknowledgePurchase(param);
            return "";
        }
        if ("canMakePayments".equals(funcName)) {
            // Query answers are the strings "true" or "false", not booleans, because every reply
            // from dispatch is a string.
            return applePay.isAvailable() ? "true" : "false";
        }

        // ── Google Pay ───────────────────────────────────────────

        if ("googleSignIn".equals(funcName)) {
            // The Google sign-in messages go only to googlePay; this table has no Apple
            // counterparts for them.
            googlePay.signIn();
            return "";
        }
        if ("googleSignInSilently".equals(funcName)) {
            googlePay.signInSilently();
            return "";
        }
        if ("googleSignOut".equals(funcName)) {
            googlePay.signOut();
            return "";
        }
        // The Google init message is "googleInitIAP", not a name ending in Init alone; callers
        // must send this exact name.
        if ("googleInitIAP".equals(funcName)) {
            googlePay.init();
            return "";
        }
        if ("googleFetchProducts".equals(funcName)) {
            googlePay.fetchProducts(param);
            return "";
        }
        if ("googlePurchase".equals(funcName)) {
            googlePay.purchase(param);
            return "";
        }
        if ("googleRestorePurchases".equals(funcName)) {
            googlePay.restorePurchases();
            return "";
        }
        if ("googleAcknowledgePurchase".equals(funcName)) {
            googlePay.acknowledgePurchase(param);
            return "";
        }
        // Takes no argument, so any param sent with this message is dropped.
        if ("googleQueryUnacknowledgedPurchases".equals(funcName)) {
            googlePay.queryUnacknowledgedPurchases();
            return "";
        }
        if ("googleIsAvailable".equals(funcName)) {
            return googlePay.isAvailable() ? "true" : "false";
        }

        // 未知消息不处理，返回 null
        return null;
    }
}
