/*
 * Holds public string constants that name SDK request types, grouped by feature. They cover login,
 * logout and show-login; openAddiction, openBillboard, openMoment and checkPermission; and one
 * type each for ads, pay, push, share and analytics.
 */
package com.sdk.define;

public class SdkType {

    // === 登录/登出 ===
    public static final String TYPE_LOGIN = "login";
    public static final String TYPE_LOGOUT = "logout";
    public static final String TYPE_SHOW_LOGIN = "showLogin";

    // === 防沉迷 ===
    public static final String TYPE_ADDICTION = "openAddiction";
    public static final String TYPE_BILLBOARD = "openBillboard";
    public static final String TYPE_MOMENT = "openMoment";
    public static final String TYPE_CHECK_PERMISSION = "checkPermission";

    // === 广告 ===
    public static final String TYPE_ADS         = "ads";

    // === 支付 ===
    public static final String TYPE_PAY = "pay";

    // === 推送 ===
    public static final String TYPE_PUSH = "push";

    // === 分享 ===
    public static final String TYPE_SHARE = "share";

    // === 统计 ===
    public static final String TYPE_ANALYTICS = "analytics";
}
