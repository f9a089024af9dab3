/*
 * Runs one scripted session and prints each step. run prepares the device, the servers, the
 * signature and a rewritten LD_PLATFORM_CONF before any activity exists, since the launcher and
 * the game read them when they start. After the launcher hands over to AppActivity, each scripted
 * step is followed by settle(), a check for a newly shown dialog and a check for an intent aimed
 * at WXEntryActivity, so asynchronous replies land before the next step.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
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
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;

import dg.sdk.res.R;

/**
 * Starts the game as Android would, under Robolectric: the launcher (the consent screen), "agree",
 * the game's AppActivity, then each call of -Dcalls="funcName;funcName=param" to DGFramework.callNative;
 * "Class.method=arg1,arg2" calls that public method of DGSDK, DGSdk or DGAds instead.
 * A call "@type=viewId:text" types into, and "@click=viewId" presses, a view of the dialog on top;
 * "$last" in a param stands for the result of the call before.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device: a phone with a SIM, the phone permission granted
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setImei("860000000000017");
        phone.setSubscriberId("460001234567890");
        phone.setLine1Number("+8613800138000");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the servers: WeChat's API, and the game's account server on this machine
        WeChatServer.install();
        // Started first because its url() becomes the account serverurl below; stop() runs only
        // after the call loop.
        AccountServer server = AccountServer.start();
        // The package manager's own mutable record, so the changes below are what the app reads.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        ApplicationInfo ai = installed.applicationInfo;
        if (ai.metaData == null) ai.metaData = new Bundle();
        // the app as installed: signed with a certificate made here by the JDK's keytool
        SigningInfo signing = new SigningInfo();
        shadowOf(signing).setSignatures(new Signature[] {new Signature(certificate())});
        installed.signingInfo = signing;
        // Only the account entry of the installed platform config is replaced; encode is the
        // inverse of this decode.
        JSONObject conf = new JSONObject(DGConfCodec.decode(ai.metaData.getString("LD_PLATFORM_CONF", "{}"), "example"));
        conf.put("account", new JSONObject().put("serverurl", server.url()).put("gameid", "demo").put("open", "1"));
        ai.metaData.putString("LD_PLATFORM_CONF", encode(conf.toString()));

        // setup() runs create, start and resume, so a dialog the launcher shows is already the
        // latest dialog here.
        DGPrivacyPolicyActivity launcher = Robolectric.buildActivity(DGPrivacyPolicyActivity.class).setup().get();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            System.out.println("consent dialog shown: agree");
            ((CheckBox) consent.findViewById(R.id.g1)).setChecked(true);
            consent.findViewById(R.id.O0).performClick();
        }
        // The launcher must have started an activity by now, since next.getComponent() is read
        // directly.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("launcher started " + next.getComponent().getClassName());
        Robolectric.buildActivity(AppActivity.class, next).setup();

        // Result of the latest non-@ call, empty before the first.
        String last = "";
        // Empty entries are skipped. Example: "getChannelId;md5=$last" calls getChannelId with "",
        // then md5 with its result.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.trim().isEmpty()) continue;
            // Only the first '=' splits, so a param may contain '='; the param is not trimmed.
            int eq = call.indexOf('=');
            String name = (eq < 0 ? call : call.substring(0, eq)).trim();
            String param = eq < 0 ? "" : call.substring(eq + 1).replace("$last", last);
            android.app.Dialog before = ShadowDialog.getLatestDialog();
            if (name.startsWith("@")) {
                // The id ends at the first ':', so "@type=et_username:a:b" types "a:b".
                String id = name.equals("@type") ? param.substring(0, param.indexOf(':')) : param;
                // Resolved by R.id field name in the newest dialog; an unknown name throws and
                // ends the run.
                View view = ShadowDialog.getLatestDialog().findViewById(R.id.class.getField(id).getInt(null));
                if (name.equals("@type")) ((EditText) view).setText(param.substring(param.indexOf(':') + 1));
                else view.performClick();
                System.out.println(name + " " + param);
            } else {
                System.out.println(name + (eq < 0 ? "" : "(" + param + ")"));
                // A dotted name goes to invoke; the -1 limit keeps trailing empty args, so "1,,"
                // gives three, and no '=' gives none.
                last = name.contains(".") ? invoke(name, eq < 0 ? new String[0] : param.split(",", -1))
                        : DGFramework.callNative(name, param);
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

    /** Calls a public method of DGSDK, DGSdk or DGAds ("Class.method") with these arguments; "" for void. */
    private static String invoke(String call, String[] args) throws Exception {
        // "DGAds.show" looks for show in com.sdk.DGAds; only DGSDK maps to com.DGSDK.
        String cls = call.substring(0, call.indexOf('.'));
        Class<?> c = Class.forName(cls.equals("DGSDK") ? "com.DGSDK" : "com.sdk." + cls);
        for (Method m : c.getMethods()) {
            // The first public method, inherited ones included, with this name and argument count
            // wins; overloads with the same count are not told apart.
            if (!m.getName().equals(call.substring(cls.length() + 1)) || m.getParameterCount() != args.length) continue;
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                Class<?> t = m.getParameterTypes()[i];
                // Only int and boolean are parsed, from trimmed text; other parameters get the raw
                // String.
                values[i] = t == int.class ? Integer.valueOf(args[i].trim())
                        : t == boolean.class ? (Object) Boolean.valueOf(args[i].trim()) : args[i];
            }
            Object result = m.invoke(Modifier.isStatic(m.getModifiers()) ? null : c.getMethod("getInstance").invoke(null), values);
            return result == null ? "" : String.valueOf(result);
        }
        throw new NoSuchMethodException(call + " with " + args.length + " arguments");
    }

    /** A self-signed certificate, as a debug build's signing key has. */
    private static byte[] certificate() throws Exception {
        // The file only reserves a path; deleting it lets keytool create a new keystore there
        // rather than open an empty file.
        File store = File.createTempFile("demo", ".p12");
        store.delete();
        // waitFor blocks until the store exists; the same password opens it below.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
                "-storepass", "android", "-alias", "demo", "-keyalg", "RSA", "-dname", "CN=Demo Game").inheritIO().start().waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "android".toCharArray());
        }
        store.delete();
        return keys.getCertificate("demo").getEncoded();
    }

    /** Runs the main looper while the SDK's background requests come back. */
    private static void settle() throws InterruptedException {
        // Fifteen rounds with 20 ms sleeps, about 300 ms, for DGHttpUtils threads to post their
        // results; later replies wait for the next settle.
        for (int i = 0; i < 15; i++) {
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            Thread.sleep(20);
        }
    }

    /** Encodes a config as the game's config tool does (LD_PLATFORM_CONF). */
    private static String encode(String json) {
        String b = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        // 'x' goes before the last character and 'y' after the first, the two that
        // DGConfCodec.decode removes: "ABCD" becomes "ABCxD", then "AyBCxD".
        String mid = b.substring(0, b.length() - 1) + "x" + b.substring(b.length() - 1);
        return mid.charAt(0) + "y" + mid.substring(1);
    }
}
