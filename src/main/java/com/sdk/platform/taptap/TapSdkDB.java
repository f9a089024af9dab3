/*
 * Offers an instance init method that takes an Activity and performs no work.
 */
package com.sdk.platform.taptap;

import android.app.Activity;

public class TapSdkDB {

    public void init(final Activity activity) {
    }
}
