/*
 * Completion callback whose flag tells whether the check finished through a pending intent.
 */
package com.taptap.pay.sdk.library;

public interface LicenseCheckCallback {
    void onComplete(boolean fromPendingIntent);
}
