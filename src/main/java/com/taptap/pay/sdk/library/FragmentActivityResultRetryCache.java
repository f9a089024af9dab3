/*
 * Keeps one copied Intent and request code in static fields so that the Fragment currently
 * returned by TapTapLicense can relaunch it for a result at most once. prepare() wipes any earlier
 * entry before storing a new one. maybeRetry() checks the entry, the consumed flag and the
 * Fragment before relaunching, and clear() or a failed relaunch resets everything. Every read and
 * write happens under one lock, so calls from different threads see a consistent entry.
 */
package com.taptap.pay.sdk.library;

import android.app.Fragment;
import android.content.Intent;
import android.util.Log;

//缓存 startActivityForResult 的 Intent，供同一 Fragment 重试一次
public final class FragmentActivityResultRetryCache {
    private static final String TAG = "ActivityResultRetry";
    private static final Object LOCK = new Object();

    private static Intent cachedIntent;
    /**
     * -1 marks an empty cache; prepare() only stores codes of 0 or more.
     */
    private static int cachedRequestCode = -1;
    private static boolean retryConsumed;

    public static void prepare(Fragment fragment, Intent intent, int requestCode) {
        synchronized (LOCK) {
            clearLocked();
            if (fragment == null || intent == null || requestCode < 0) {
                return;
            }
            // Stored as a copy so later edits to the caller's Intent do not change what gets
            // retried.
            cachedIntent = new Intent(intent);
            cachedRequestCode = requestCode;
            retryConsumed = false;
            Log.i(TAG, "prepare requestCode=" + requestCode);
        }
    }

    public static void maybeRetry(Fragment resultFragment) {
        synchronized (LOCK) {
            if (cachedIntent == null || cachedRequestCode < 0) {
                return;
            }
            if (retryConsumed) {
                return;
            }
            if (resultFragment == null || !resultFragment.isAdded()) {
                return;
            }
            Fragment current = TapTapLicense.getInstance().getFragment();
            if (current == null || current != resultFragment) {
                return;
            }
            // Set before launching, so a launch that fails or leads back here cannot retry a
            // second time.
            retryConsumed = true;
            try {
                resultFragment.startActivityForResult(cachedIntent, cachedRequestCode);
                Log.i(TAG, "retry startActivityForResult requestCode=" + cachedRequestCode);
            } catch (Exception e) {
                Log.w(TAG, "retry startActivityForResult failed", e);
                clearLocked();
            }
        }
    }


    public static boolean hasValidCacheData() {
        synchronized (LOCK) {
            return cachedIntent != null && cachedRequestCode >= 0 && !retryConsumed;
        }
    }

    public static void clear() {
        synchronized (LOCK) {
            clearLocked();
        }
    }

    private static void clearLocked() {
        cachedIntent = null;
        cachedRequestCode = -1;
        retryConsumed = false;
    }
}
