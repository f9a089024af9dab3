/*
 * Hosts the SDK the way the game does: onCreate initialises DGSDK and installs a script bridge
 * that prints every message meant for the game's script, which is where ExampleRunner's
 * sendToScript lines come from. Every lifecycle, new-intent, result and permission callback is
 * then passed on to the same DGSDK instance.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.DGSDK;
import com.sdk.IDGActivity;

/** The host game's activity: inits the SDK, prints every bridge call, forwards its lifecycle. */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init comes before setScriptBridge, and both happen in onCreate, before onStart forwards
        // anything.
        DGSDK.getInstance().init(this);
        DGSDK.getInstance().setScriptBridge(new IDGActivity() {
            @Override
            public void sendToScript(String name, String param) {
                System.out.println("  sendToScript " + name + " " + param);
            }

            @Override
            public void sendToAdvScript(String name, String param) {
                System.out.println("  sendToAdvScript " + name + " " + param);
            }
        });
    }

    /**
     * On the way up DGSDK is told after super, on the way down before super, so its handlers
     * always run while the activity is still in the earlier state.
     */
    @Override protected void onStart() { super.onStart(); DGSDK.getInstance().onStart(); }
    @Override protected void onResume() { super.onResume(); DGSDK.getInstance().onResume(); }
    @Override protected void onPause() { DGSDK.getInstance().onPause(); super.onPause(); }
    @Override protected void onStop() { DGSDK.getInstance().onStop(); super.onStop(); }
    @Override protected void onDestroy() { DGSDK.getInstance().onDestroy(); super.onDestroy(); }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DGSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DGSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DGSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
