import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.DGFramework;
import com.dg.demo.wxapi.WXEntryActivity;
import com.dg.server.AccountServer;
import com.dg.server.WeChatServer;
import com.sdk.view.DGPrivacyPolicyActivity;
import com.utils.encrypt.DGConfCodec;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import dg.sdk.res.R;

/**
 * Starts the game as Android would, under Robolectric: the launcher (the consent screen), "agree",
 * the game's AppActivity, then each call of -Dcalls="funcName;funcName=param" to DGFramework.callNative.
 * A call "@type=viewId:text" types into, and "@click=viewId" presses, a view of the dialog on top;
 * "$last" in a param stands for the result of the call before.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device: a phone with a SIM, the phone permission granted
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("860000000000017");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the servers: WeChat's API, and the game's account server on this machine
        WeChatServer.install();
        AccountServer server = AccountServer.start();
        ApplicationInfo ai = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (ai.metaData == null) ai.metaData = new Bundle();
        JSONObject conf = new JSONObject(DGConfCodec.decode(ai.metaData.getString("LD_PLATFORM_CONF", "{}"), "example"));
        conf.put("account", new JSONObject().put("serverurl", server.url()).put("gameid", "demo").put("open", "1"));
        ai.metaData.putString("LD_PLATFORM_CONF", encode(conf.toString()));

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

        String last = "";
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.trim().isEmpty()) continue;
            int eq = call.indexOf('=');
            String name = (eq < 0 ? call : call.substring(0, eq)).trim();
            String param = eq < 0 ? "" : call.substring(eq + 1).replace("$last", last);
            android.app.Dialog before = ShadowDialog.getLatestDialog();
            if (name.startsWith("@")) {
                String id = name.equals("@type") ? param.substring(0, param.indexOf(':')) : param;
                View view = ShadowDialog.getLatestDialog().findViewById(R.id.class.getField(id).getInt(null));
                if (name.equals("@type")) ((EditText) view).setText(param.substring(param.indexOf(':') + 1));
                else view.performClick();
                System.out.println(name + " " + param);
            } else {
                System.out.println(name + (eq < 0 ? "" : "(" + param + ")"));
                last = DGFramework.callNative(name, param);
                System.out.println("  -> " + last);
            }
            settle();
            android.app.Dialog shown = ShadowDialog.getLatestDialog();
            if (shown != null && shown != before && shown.isShowing()) {
                CharSequence message = shown instanceof AlertDialog ? shadowOf((AlertDialog) shown).getMessage() : null;
                System.out.println("  dialog shown" + (message != null ? ": " + message : ""));
            }
            // WeChat answers the app through its WXEntryActivity
            Intent wx = shadowOf(app).getNextStartedActivity();
            if (wx != null && wx.getComponent() != null && wx.getComponent().getClassName().equals(WXEntryActivity.class.getName())) {
                Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
                settle();
            }
        }
        server.stop();
    }

    /** Runs the main looper while the SDK's background requests come back. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            Thread.sleep(20);
        }
    }

    /** Encodes a config as the game's config tool does (LD_PLATFORM_CONF). */
    private static String encode(String json) {
        String b = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        String mid = b.substring(0, b.length() - 1) + "x" + b.substring(b.length() - 1);
        return mid.charAt(0) + "y" + mid.substring(1);
    }
}
