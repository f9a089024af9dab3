/*
 * Forwards an advertising event and its data to the current view held by the SDK singleton. If
 * either the singleton or its view is null, it logs the event name and drops it.
 */
package com.sdk.adv.utils;

import com.sdk.DGLog;
import com.sdk.DGSdk;
import com.sdk.IDGActivity;

public class DGAdvUtils {
	public static void callExternalInterface(String event, String data) {
		String tag = "DGAdvUtils";
		DGSdk dgSdk = DGSdk.getInstance();
		if (dgSdk == null) {
			DGLog.e(tag, "callExternalInterface: DGSdk.getInstance() is null, skip event: " + event);
			return;
		}
		IDGActivity activity = dgSdk.getIView();
		if (activity != null) {
			activity.sendToAdvScript(event, data);
		} else {
			DGLog.d(tag, "callExternalInterface: activity is null, event: " + event);
		}
	}
}
