// Stand-in for the TapTap SDK v3 billboard (announcements) module: openPanel shows, on the UI thread,
// the billboard of the server TapBootstrap was configured with (a plain dialog naming that server).
package com.tapsdk.billboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.tapsdk.bootstrap.TapBootstrap;
import com.tds.common.entities.TapConfig;

public class TapBillboard {

    public static void openPanel(final Activity activity) {
        final TapConfig config = TapBootstrap.config;
        if (activity == null || config == null || config.billboardConfig == null) {
            Log.w("TapBillboard", "openPanel: no activity or no billboard configured");
            return;
        }
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setTitle("Billboard")
                .setMessage(config.billboardConfig.serverUrl).show());
    }
}
