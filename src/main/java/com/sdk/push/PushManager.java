/*
 * Declares an empty class in the push package; it holds no state and no behavior.
 */
package com.sdk.push;

public class PushManager {

}
