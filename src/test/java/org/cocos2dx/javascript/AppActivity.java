package org.cocos2dx.javascript;

import android.app.Activity;

/** The host game's activity, as the privacy screen starts it by name (tests only). */
public class AppActivity extends Activity {
}
