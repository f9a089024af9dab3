/*
 * Declares DGWeChatVO as an empty class with no fields or methods.
 */
package com.sdk.platform.wechat;

public class DGWeChatVO {
}
