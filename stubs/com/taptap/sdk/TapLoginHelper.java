// Stand-in for the TapTap SDK v3 sign-in (com.taptap.sdk.TapLoginHelper; sign-in services are not
// rebuilt): startTapLogin answers the registered callback on the main thread, with a new token and a
// profile made from the client id init was given (an error before init); logout clears them.
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TapLoginHelper {

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken token);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    /** Stand-in only: a test sets it to have the user cancel the next login. */
    public static boolean cancelNext;

    private static String sClientId;
    private static TapLoginResultCallback sCallback;
    /**
     * Kept in memory only, so a new process starts signed out; the real SDK keeps the login
     * between launches.
     */
    private static AccessToken sToken;
    private static Profile sProfile;

    public static void init(Context context, String clientId) {
        sClientId = clientId;
    }

    public static void registerLoginCallback(TapLoginResultCallback callback) {
        sCallback = callback;
    }

    /**
     * The permissions are ignored here.
     */
    public static void startTapLogin(Activity activity, String... permissions) {
        final TapLoginResultCallback callback = sCallback;
        final boolean cancel = cancelNext;
        cancelNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (cancel) {
                callback.onLoginCancel();
            } else if (sClientId == null || sClientId.isEmpty()) {
                callback.onLoginError(new AccountGlobalError("TapLoginHelper.init was not called"));
            } else {
                sToken = new AccessToken();
                sProfile = new Profile(sClientId);
                callback.onLoginSuccess(sToken);
            }
        });
    }

    public static AccessToken getCurrentAccessToken() {
        return sToken;
    }

    public static Profile getCurrentProfile() {
        return sProfile;
    }

    public static void logout() {
        sToken = null;
        sProfile = null;
    }
}
