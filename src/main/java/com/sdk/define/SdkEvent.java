/*
 * Holds public string constants that name SDK callback events: login init, success, cancel and
 * error, and anti-addiction success and error.
 */
package com.sdk.define;

public class SdkEvent {

    // === 登录/登出相关 ===
    public static final String SDK_LOGIN_INIT = "onInit";
    public static final String SDK_LOGIN_SUCCESS = "onLoginSuccess";
    public static final String SDK_LOGIN_CANCEL = "onLoginCancel";
    public static final String SDK_LOGIN_ERROR = "onLoginError";

    // === 防沉迷 ===
    public static final String SDK_ADDICTION_SUCCESS = "onAddictionSuccess";
    public static final String SDK_ADDICTION_ERROR = "onAddictionError";
}
