// Stand-in for UMeng's com.umeng.analytics.MobclickAgent (com.umeng.umsdk:common): the real one
// sends events to UMeng's own servers, which these machines may not reach. This one records the
// calls it is given, in order.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public enum PageMode { AUTO }

    public static final List<String> calls = new ArrayList<>();

    public static void setPageCollectionMode(PageMode mode) { calls.add("pageMode " + mode); }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        calls.add(eventId + " " + map);
    }

    public static void onProfileSignIn(String userId) { calls.add("signIn " + userId); }

    public static void onProfileSignOff() { calls.add("signOff"); }

    /**
     * Context is ignored and no session is timed, unlike the real pause and resume.
     */
    public static void onPause(Context context) { calls.add("pause"); }

    public static void onResume(Context context) { calls.add("resume"); }
}
