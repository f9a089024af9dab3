// Stand-in for the TapTap SDK v3 anti-addiction UI (com.tapsdk.antiaddictionui.AntiAddictionUIKit;
// the service is not rebuilt): startup lets the player in as an adult and answers code 500 to the
// registered callback on the main thread (-1 without a client id from init or a user identifier);
// enter, leave and exit are accepted and logged under the tag "AntiAddictionUIKit".
package com.tapsdk.antiaddictionui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tapsdk.antiaddiction.Config;

import java.util.Collections;

public class AntiAddictionUIKit {

    private static final String TAG = "AntiAddictionUIKit";

    private static String sClientId;
    private static AntiAddictionUICallback sCallback;
    private static String sUser;

    public static void init(Activity activity, Config config) {
        sClientId = config.clientId;
    }

    public static void setAntiAddictionCallback(AntiAddictionUICallback callback) {
        sCallback = callback;
    }

    public static void startupWithTapTap(Activity activity, String userIdentifier) {
        final AntiAddictionUICallback callback = sCallback;
        // In this stub any non-empty identifier gets in as an adult, with none of the SDK's age or
        // identity checks.
        boolean ok = sClientId != null && !sClientId.isEmpty() && userIdentifier != null && !userIdentifier.isEmpty();
        sUser = ok ? userIdentifier : null;
        final int code = ok ? 500 : -1;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onCallback(code, Collections.emptyMap());
            }
        });
    }

    public static int getAgeRange() {
        return sUser != null ? 18 : -1;
    }

    /**
     * In this stub enterGame and leaveGame only log. In the SDK they start and stop the play-time
     * count that limits minors.
     */
    public static void enterGame() {
        Log.i(TAG, "enterGame " + sUser);
    }

    public static void leaveGame() {
        Log.i(TAG, "leaveGame " + sUser);
    }

    public static void exit() {
        Log.i(TAG, "exit " + sUser);
        sUser = null;
    }
}
