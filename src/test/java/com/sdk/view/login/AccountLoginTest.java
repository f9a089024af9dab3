/*
 * Drives account login, registration and logout through the SDK's dialogs against a local
 * AccountServer started for each test. setUp clears the statics that hold the config, the session
 * and the open dialog references, then writes a config that points the account platform at that
 * server. It then starts a Host with consent and runs initPlatform. The helpers type into a
 * dialog, read its error line and poll the main looper until a condition holds, so that server
 * replies on worker threads can reach the UI.
 */
package com.sdk.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.DGFramework;
import com.DGSDK;
import com.dg.server.AccountServer;
import com.sdk.DGPlatform;
import com.sdk.platform.DGPlatformConfig;
import com.sdk.platform.account.DGAccount;
import com.utils.storage.DGKeychain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import dg.sdk.res.R;
import testutil.Host;

/** showLogin, account login / register / logout through the dialogs, against the local account server. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    /**
     * A fresh server for each test, stopped in tearDown; serverDownShowsNetworkMessage stops it
     * early.
     */
    private AccountServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        // Started first, because its URL goes into the config below.
        server = AccountServer.start();
        // statics that keep the config, the session and the open dialogs across tests
        ReflectionHelpers.setStaticField(DGPlatformConfig.class, "sInstance", null);
        ReflectionHelpers.setStaticField(DGAccount.class, "s_Instance", null);
        ReflectionHelpers.setStaticField(DGAccountLoginDialog.class, "sDialogRef", null);
        ReflectionHelpers.setStaticField(DGRegisterDialog.class, "sDialogRef", null);
        ReflectionHelpers.setStaticField(DGPlatform.class, "m_openId", "");
        ReflectionHelpers.setStaticField(DGPlatform.class, "m_nickname", "");
        // tap is absent and wx is present but open "0", while m3839 and account are open.
        // showLoginListsConfiguredPlatforms depends on exactly this mix.
        Host.meta("LD_PLATFORM_CONF", Host.encode("{\"wx\":{\"appid\":\"wx1\",\"open\":\"0\"},"
                + "\"m3839\":{\"appid\":\"g3839\",\"open\":\"1\"},"
                + "\"account\":{\"serverurl\":\"" + server.url() + "\",\"gameid\":\"g1\",\"open\":\"1\"}}"));
        host = Host.start(true);
        // Runs after Host.start, which has already called DGSDK.init on the activity with the
        // config set above.
        DGSDK.getInstance().initPlatform();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static AlertDialog latest() {
        // Null when no dialog has been shown, which showLoginBeforeConsentDoesNothing relies on.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private static String error(Dialog d) {
        TextView tv = d.findViewById(R.id.tv_error);
        // Gives null while the error line is hidden. A single assertEquals therefore checks both
        // that the line is shown and what it says.
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
    }

    /**
     * Polls every 10 ms, idling the main looper each round, and fails with "timed out" after 5
     * seconds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            Host.idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(10);
        }
    }

    /** Opens the account dialog as login("account") does and submits a username and password. */
    private AlertDialog login(String username, String password) {
        // Returns the dialog right after the click, without waiting for the server, so the caller
        // can inspect the pending state.
        DGFramework.callNative("login", "account");
        Host.idle();
        AlertDialog d = latest();
        type(d, R.id.et_username, username);
        type(d, R.id.et_password, password);
        d.findViewById(R.id.btn_login).performClick();
        return d;
    }

    @Test
    public void showLoginListsConfiguredPlatforms() {
        DGFramework.callNative("showLogin", "");
        Host.idle();
        AlertDialog chooser = latest();
        // tap has no config and wx is configured but closed, so both are hidden. Only the open
        // platforms are listed.
        assertEquals(View.GONE, chooser.findViewById(R.id.btn_tap).getVisibility());
        assertEquals(View.GONE, chooser.findViewById(R.id.btn_wx).getVisibility());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.btn_m3839).getVisibility());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.btn_account).getVisibility());

        chooser.findViewById(R.id.btn_account).performClick();
        Host.idle();
        // Choosing account swaps the chooser for the account login dialog.
        assertFalse(chooser.isShowing());
        assertTrue(latest().isShowing());
        assertTrue(latest().findViewById(R.id.btn_login) != null);
    }

    @Test
    public void showLoginBeforeConsentDoesNothing() {
        // Consent is withdrawn after setUp, and showLogin then opens no dialog at all.
        DGSDK.getInstance().setPrivacyPolicyAccepted(false);
        DGFramework.callNative("showLogin", "");
        Host.idle();
        assertNull(latest());
    }

    @Test
    public void registerThenLoginSucceeds() throws Exception {
        DGFramework.callNative("login", "account");
        Host.idle();
        AlertDialog loginDialog = latest();
        loginDialog.findViewById(R.id.btn_register).performClick();
        AlertDialog reg = latest();
        type(reg, R.id.et_username, "alice");
        type(reg, R.id.et_password, "secret1");
        type(reg, R.id.et_password2, "secret1");
        reg.findViewById(R.id.btn_register).performClick();
        // Registering alone logs the user in: onLoginSuccess arrives with an empty param, and both
        // dialogs close.
        await(() -> host.events.contains("onLoginSuccess|"));
        assertFalse(reg.isShowing());
        assertFalse(loginDialog.isShowing());

        // Clearing the events makes the next wait see this login's own event, not the
        // registration's.
        host.events.clear();
        AlertDialog d = login("alice", "secret1");
        TextView btn = d.findViewById(R.id.btn_login);
        assertFalse(btn.isEnabled());
        // While the request is pending, the button is disabled and shows "登录中...".
        assertEquals("登录中...", btn.getText().toString());
        await(() -> host.events.contains("onLoginSuccess|"));
        assertFalse(d.isShowing());

        String userId = DGAccount.getUserId();
        // The server was started fresh for this test, and the id it gave alice is u1.
        assertEquals("u1", userId);
        assertEquals(userId, DGFramework.callNative("getOpenId", ""));
        assertEquals("alice", DGFramework.callNative("getNickname", ""));
        // The session is persisted in the keychain, and the server still holds the token it
        // issued.
        assertEquals(userId, DGKeychain.getString(DGAccount.KEY_USER_ID));
        assertEquals(DGAccount.getToken(), DGKeychain.getString(DGAccount.KEY_TOKEN));
        assertTrue(server.hasToken(DGAccount.getToken()));
    }

    @Test
    public void logoutClearsSession() throws Exception {
        // Registers directly with a null callback, so a session exists without going through the
        // dialogs.
        DGAccount.getInstance().register("bob", "secret2", null);
        await(() -> !DGAccount.getToken().isEmpty());
        String token = DGAccount.getToken();

        // Logout clears the local token and the keychain before returning. The server drops the
        // token later, hence the await.
        DGFramework.callNative("logout", "account");
        assertEquals("", DGAccount.getToken());
        assertEquals("", DGKeychain.getString(DGAccount.KEY_TOKEN));
        assertEquals("", DGKeychain.getString(DGAccount.KEY_USER_ID));
        await(() -> !server.hasToken(token));
    }

    @Test
    public void dialogsCheckInput() {
        // A one-letter username fails on the 2-32 length rule before the password is looked at.
        AlertDialog d = login("a", "secret1");
        assertEquals("用户名长度需为 2-32 位", error(d));
        type(d, R.id.et_username, "alice");
        type(d, R.id.et_password, "12345");
        d.findViewById(R.id.btn_login).performClick();
        assertEquals("密码长度需为 6-64 位", error(d));

        // The register dialog runs the same username and password checks and adds the match check
        // for the second password.
        d.findViewById(R.id.btn_register).performClick();
        AlertDialog reg = latest();
        type(reg, R.id.et_username, "a");
        reg.findViewById(R.id.btn_register).performClick();
        assertEquals("用户名长度需为 2-32 位", error(reg));
        type(reg, R.id.et_username, "alice");
        type(reg, R.id.et_password, "12345");
        reg.findViewById(R.id.btn_register).performClick();
        assertEquals("密码长度需为 6-64 位", error(reg));
        type(reg, R.id.et_password, "secret1");
        type(reg, R.id.et_password2, "secret2");
        reg.findViewById(R.id.btn_register).performClick();
        assertEquals("两次输入的密码不一致", error(reg));
        // No event was sent because validation stops every submission before any request.
        assertTrue(host.events.isEmpty());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        // Creates carol so the wrong password below meets an existing account. The registration's
        // event is then cleared.
        DGAccount.getInstance().register("carol", "secret3", null);
        await(() -> !DGAccount.getToken().isEmpty());
        host.events.clear();

        AlertDialog d = login("carol", "wrong-password");
        await(() -> !host.events.isEmpty());
        // The event has the form "onLoginError|account: " plus the server's message, and the
        // dialog shows the same message. It stays open with the button enabled again, so the user
        // can retry.
        assertEquals("onLoginError|account: 用户名或密码错误", host.events.get(0));
        assertEquals("用户名或密码错误", error(d));
        assertTrue(d.isShowing());
        assertTrue(d.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void serverDownShowsNetworkMessage() throws Exception {
        // Stopping the server before the login makes the connection fail, which gives the network
        // message instead of a server one.
        server.stop();
        AlertDialog d = login("dave", "secret4");
        await(() -> !host.events.isEmpty());
        assertEquals("onLoginError|account: 网络连接失败，请检查网络", host.events.get(0));
        assertEquals("网络连接失败，请检查网络", error(d));
    }
}
