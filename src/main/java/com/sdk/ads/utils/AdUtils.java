/*
 * Sends ad events from Java to the Cocos2d-x JavaScript side by calling window.onAdEventListen
 * with a status and a parameter string.
 */
package com.sdk.ads.utils;

import android.util.Log;

import com.sdk.ads.AdManager;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AdUtils {
    public static void callExternalInterface(String adParam, String data) {
        if(AdManager.getInstance().activity != null) {
            // Both values are escaped first because they sit inside single quotes, so "it's"
            // becomes it\'s. A null value is formatted as the bare text null.
            final String adsApi = String.format("window.onAdEventListen({status:'%s', param:'%s'});", escapeJs(adParam), escapeJs(data));
            // evalString runs on the GL thread through the activity rather than on the calling
            // thread.
            AdManager.getInstance().activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(adsApi);
                }
            });
        }
        else {
            Log.d("ads","callExternalInterface: activity is null~~~");
        }
    }

    // Escapes a value so it stays inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
