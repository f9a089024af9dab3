/*
 * Plays the host game's part in tests. meta writes application meta-data the SDK reads, and encode
 * produces config values in the form the decoder expects. start stores consent, creates an
 * Activity, runs DGSDK.init on it and installs a bridge that records every script call in events.
 * idle and names let tests wait for those events and read them.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.DGSDK;
import com.sdk.IDGActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** The host game's part in tests: meta-data, an activity with DGSDK.init, a recording bridge. */
public final class Host {

    /** Every sendToScript / sendToAdvScript call, as "name|param" (ad events start with "adv:"). */
    public final List<String> events = new ArrayList<>();
    /**
     * The activity is controller.get(); the controller is kept for driving later lifecycle steps.
     */
    public final Activity activity;
    public final ActivityController<Activity> controller;

    private Host(ActivityController<Activity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Encodes JSON as the game's config tool does for LD_ADS_CONF / LD_PLATFORM_CONF. */
    public static String encode(String json) {
        // Base64 of the UTF-8 bytes, with "x" put before the last character and "y" after the
        // first. For example, "{}" gives "e30=", then "e30x=", then "ey30x=". An empty json would
        // make substring(0, -1) throw.
        String b = Base64.getEncoder().encodeToString(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String mid = b.substring(0, b.length() - 1) + "x" + b.substring(b.length() - 1);
        return mid.charAt(0) + "y" + mid.substring(1);
    }

    /** Sets (or, with null, removes) an application meta-data value of this app. */
    public static void meta(String key, String value) {
        // Edits the package info kept by Robolectric's package manager, so the app's own meta-data
        // lookups see the change.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        android.content.pm.ApplicationInfo ai = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo;
        if (ai.metaData == null) ai.metaData = new Bundle();
        if (value == null) ai.metaData.remove(key); else ai.metaData.putString(key, value);
    }

    /**
     * Stores consent as the privacy screen does, then starts an activity and runs DGSDK.init on it
     * with a recording bridge, as the game's AppActivity does.
     */
    public static Host start(boolean consent) {
        // Consent is stored before init, because init runs with whatever consent is stored at that
        // point.
        com.sdk.DGSdk.setPrivacyPolicyAccepted(RuntimeEnvironment.getApplication(), consent);
        Host host = new Host(Robolectric.buildActivity(Activity.class).setup());
        DGSDK.getInstance().init(host.activity);
        // The bridge is set after init, so anything init sends before this line is not recorded.
        DGSDK.getInstance().setScriptBridge(new IDGActivity() {
            @Override public void sendToScript(String name, String param) { host.events.add(name + "|" + param); }
            @Override public void sendToAdvScript(String name, String param) { host.events.add("adv:" + name + "|" + param); }
        });
        return host;
    }

    /** Runs what is posted to the main looper (and its delayed tasks). */
    public static void idle() {
        ShadowLooper.idleMainLooper();
        // idleMainLooper runs what is due now; the second call also runs delayed tasks.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    /** The names of the recorded events, in order. */
    public List<String> names() {
        List<String> out = new ArrayList<>();
        // Keeps the text before the first '|'. Both bridge methods always add one, so indexOf
        // never gives -1 here.
        for (String e : events) out.add(e.substring(0, e.indexOf('|')));
        return out;
    }
}
