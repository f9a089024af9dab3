/*
 * Declares an empty class in the share package; it holds no state and no behavior.
 */
package com.sdk.share;

public class ShareManager {

}
