/*
 * Shows the account login dialog and sends its form to DGAccount. show refuses when the activity
 * is unusable, when an earlier dialog is still showing or when DGAccount is not configured;
 * otherwise a fresh instance builds the dialog and binds its views. The static weak reference,
 * shared by all instances, blocks duplicates and lets dismissIfShowing close the dialog from
 * DGRegisterDialog; the dismiss listener clears it.
 */
package com.sdk.view.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sdk.DGLog;
import com.sdk.platform.account.DGAccount;
import com.utils.view.DGToast;

import dg.sdk.res.R;

import java.lang.ref.WeakReference;

/**
 * 账号密码登录弹窗；注册按钮打开 DGRegisterDialog。
 */
public class DGAccountLoginDialog {

    private static final String TAG = "[ldyy login-ui]";

    /**
     * Weak, so this static field alone keeps no dialog or activity reachable; null before the
     * first show and after each dismiss.
     */
    private static WeakReference<AlertDialog> sDialogRef;

    private EditText mEtUsername, mEtPassword;
    private TextView mTvError, mBtnLogin;
    private AlertDialog mDialog;

    // ── 核心逻辑 ──────────────────────────────────────────────────────────────

    private void doLogin() {
        // Same rules and messages as DGRegisterDialog: only the username is trimmed.
        String username = mEtUsername.getText().toString().trim();
        String password = mEtPassword.getText().toString();

        // On a validation error nothing is sent and the button stays enabled.
        String error = validateInput(username, password);
        if (error != null) { showError(error); return; }

        hideError();
        // Disabling the button until a callback arrives stops a second tap from sending a second
        // login.
        setLoginButtonBusy(true);

        // DGAccount sends onLoginSuccess / onLoginError to the game itself.
        DGAccount.getInstance().login(username, password, new DGAccount.AccountCallback() {
            @Override public void onSuccess(String userId, String nickname) {
                setLoginButtonBusy(false);
                DGLoginDialogHelper.dismissSafe(mDialog);
                DGToast.showToast("登录成功");
            }
            @Override public void onFail(int code, String msg) {
                setLoginButtonBusy(false);
                // The server's message when non-empty, otherwise a generic one; the dialog stays
                // open for another try.
                showError(msg != null && !msg.isEmpty() ? msg : "登录失败，请重试");
            }
        });
    }

    private void hideError() { mTvError.setVisibility(View.GONE); }

    private void setLoginButtonBusy(boolean busy) {
        mBtnLogin.setEnabled(!busy);
        mBtnLogin.setAlpha(busy ? 0.4f : 1.0f);
        mBtnLogin.setText(busy ? "登录中..." : "登录");
    }

    private void showError(String msg) {
        mTvError.setText(msg);
        mTvError.setVisibility(View.VISIBLE);
    }

    private String validateInput(String username, String password) {
        // Limits are inclusive and the username is checked first: "ab" with "12345" passes the
        // username test and fails on the five-character password.
        if (username.length() < 2 || username.length() > 32) return "用户名长度需为 2-32 位";
        if (password.length() < 6 || password.length() > 64) return "密码长度需为 6-64 位";
        return null;
    }

    // ── 公开入口 ───────────────────────────────────────────────────────────────

    public static void show(Activity activity) {
        if (!DGLoginDialogHelper.isDialogUsable(activity)) {
            DGLog.e(TAG, "DGAccountLoginDialog.show: activity 不可用");
            return;
        }
        AlertDialog existing = sDialogRef != null ? sDialogRef.get() : null;
        if (existing != null && existing.isShowing()) {
            DGLog.w(TAG, "DGAccountLoginDialog 已在显示中，忽略重复调用");
            return;
        }
        // Checked after the duplicate test, so tapping while a dialog is open never shows the
        // not-configured toast.
        if (!DGAccount.getInstance().isConfigured()) {
            DGLog.e(TAG, "DGAccountLoginDialog.show: 账号服务未配置");
            DGToast.showToast("账号服务未配置");
            return;
        }
        new DGAccountLoginDialog().showInternal(activity);
    }

    /** 关闭正在显示的登录弹窗（注册成功后由 DGRegisterDialog 调用）。 */
    public static void dismissIfShowing() {
        DGLoginDialogHelper.dismissSafe(sDialogRef != null ? sDialogRef.get() : null);
    }

    // ── 内部构建 ──────────────────────────────────────────────────────────────

    private void showInternal(Activity activity) {
        mDialog = DGLoginDialogHelper.show(activity,
                R.layout.dg_dialog_account_login,
                0.85f, 0.45f, null);
        // The helper repeats the activity check and returns null if it fails.
        if (mDialog == null) return;

        sDialogRef = new WeakReference<>(mDialog);
        // Clearing the reference on dismiss is what lets the next show proceed.
        mDialog.setOnDismissListener(d -> sDialogRef = null);

        mEtUsername = (EditText) mDialog.findViewById(R.id.et_username);
        mEtPassword = (EditText) mDialog.findViewById(R.id.et_password);
        mTvError    = (TextView) mDialog.findViewById(R.id.tv_error);
        // mBtnLogin is a TextView used as a button; setLoginButtonBusy changes its enabled state,
        // alpha and text together.
        mBtnLogin   = (TextView) mDialog.findViewById(R.id.btn_login);
        TextView btnRegister = (TextView) mDialog.findViewById(R.id.btn_register);
        TextView btnClose    = (TextView) mDialog.findViewById(R.id.btn_close);

        DGLoginDialogHelper.underline(btnClose);

        btnClose.setOnClickListener(v -> DGLoginDialogHelper.dismissSafe(mDialog));
        btnRegister.setOnClickListener(v -> DGRegisterDialog.show(activity));
        mBtnLogin.setOnClickListener(v -> doLogin());

        DGLog.d(TAG, "DGAccountLoginDialog 已显示");
    }
}
