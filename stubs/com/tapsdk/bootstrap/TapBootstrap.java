// Stand-in for the TapTap SDK v3 bootstrap (com.tapsdk.bootstrap.TapBootstrap): keeps the config
// init is given, for the moment and billboard stand-ins; the lifecycle calls that DGSdk makes by
// reflection are accepted.
package com.tapsdk.bootstrap;

import android.app.Activity;
import android.content.Intent;

import com.tds.common.entities.TapConfig;
import com.tds.common.localize.TapLanguage;

public class TapBootstrap {

    /** The config of the last init, null before it. */
    public static TapConfig config;

    /**
     * In this stub the language is dropped, while the SDK applies it to its own UI texts.
     */
    public static void setPreferredLanguage(TapLanguage language) {
    }

    public static void init(Activity activity, TapConfig tapConfig) {
        config = tapConfig;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onStart() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onStop() {
    }

    public static void onDestroy() {
    }
}
