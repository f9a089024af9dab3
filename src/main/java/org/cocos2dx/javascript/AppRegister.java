/*
 * On each received broadcast, creates a WeChat API handle from the receiving context without
 * signature checking and registers the app id held in appWX with it.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String appWX = "YOUR_WECHAT_APP_ID";
        
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null, false);
        wxapi.registerApp(appWX);
    }
}
