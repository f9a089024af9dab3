/*
 * Declares an empty public class with no fields or methods.
 */
package com.sdk.pay;

public class PlayManager {
}
