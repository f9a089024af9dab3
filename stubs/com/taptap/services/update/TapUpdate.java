// Stand-in for the TapTap SDK v3 update check (com.taptap.services.update.TapUpdate): the game here
// is always the current version, so init finds nothing to update.
package com.taptap.services.update;

import android.content.Context;

public class TapUpdate {

    public static void init(Context context, String clientId, String clientToken) {
    }
}
