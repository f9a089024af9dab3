// Stand-in for the TapTap SDK v3 moment (game community) module: open shows the community panel of
// the game TapBootstrap was set up for (a plain dialog naming its client id), close dismisses it.
package com.tapsdk.moment;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.tapsdk.bootstrap.TapBootstrap;

public class TapMoment {

    private static AlertDialog sPanel;

    public static void open(Activity activity) {
        if (TapBootstrap.config == null) {
            Log.w("TapMoment", "open: TapBootstrap.init was not called");
            return;
        }
        close();
        sPanel = new AlertDialog.Builder(activity).setTitle("Moment")
                .setMessage(TapBootstrap.config.clientId).show();
    }

    public static void close() {
        if (sPanel != null) {
            sPanel.dismiss();
            sPanel = null;
        }
    }
}
