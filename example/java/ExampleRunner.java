import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.DGFramework;
import com.sdk.view.DGPrivacyPolicyActivity;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import dg.sdk.res.R;

/**
 * Starts the game as Android would, under Robolectric: the launcher (the consent screen), "agree",
 * the game's AppActivity, then each call of -Dcalls="funcName;funcName=param" to DGFramework.callNative.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    @Test
    public void run() {
        DGPrivacyPolicyActivity launcher = Robolectric.buildActivity(DGPrivacyPolicyActivity.class).setup().get();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            System.out.println("consent dialog shown: agree");
            ((CheckBox) consent.findViewById(R.id.g1)).setChecked(true);
            consent.findViewById(R.id.O0).performClick();
        }
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("launcher started " + next.getComponent().getClassName());
        Robolectric.buildActivity(AppActivity.class, next).setup();

        String calls = System.getProperty("calls", "");
        for (String call : calls.split(";")) {
            if (call.trim().isEmpty()) continue;
            int eq = call.indexOf('=');
            String name = (eq < 0 ? call : call.substring(0, eq)).trim();
            String param = eq < 0 ? "" : call.substring(eq + 1);
            System.out.println(name + (eq < 0 ? "" : "(" + param + ")") + " -> " + DGFramework.callNative(name, param));
            ShadowLooper.idleMainLooper();
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        }
    }
}
