/*
 * Names the three outcomes an intent-based license check can report.
 */
package com.taptap.pay.sdk.library;

public enum IntentLicenseCheckResult {
    PENDING_INTENT,
    FALLBACK_HANDLED_SYNC,
    INTENT_START_FAILED,
}
