/*
 * Shows a username and password registration dialog over an Activity and keeps only one visible at
 * a time by tracking it through a static weak reference. show checks that the activity can host a
 * dialog, that no earlier dialog is still showing and that the account service is configured, then
 * builds a fresh instance. showInternal inflates the layout, binds the views and wires the
 * buttons. doRegister validates input locally before calling the account service, and its callback
 * either closes the dialogs or shows the returned error.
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
 * 账号密码注册弹窗。
 */
public class DGRegisterDialog {

    private static final String TAG = "[ldyy login-ui]";

    /**
     * Static so that every call to show can see a dialog opened by an earlier instance. It is weak
     * so it does not keep a dismissed dialog alive, and the dismiss listener sets it back to null.
     */
    private static WeakReference<AlertDialog> sDialogRef;

    private EditText mEtUsername, mEtPassword, mEtPassword2;
    private TextView mTvError, mBtnRegister;
    private AlertDialog mDialog;

    // ── 核心逻辑 ──────────────────────────────────────────────────────────────

    private void doRegister() {
        String username  = mEtUsername.getText().toString().trim();
        String password  = mEtPassword.getText().toString();
        String password2 = mEtPassword2.getText().toString();

        // Validation runs before any service call, and only the first rule that fails is reported.
        String error = validateInput(username, password, password2);
        if (error != null) { showError(error); return; }

        hideError();
        // Disabling the button blocks repeated submissions while a request is pending, and both
        // callback paths turn it back on.
        setRegisterButtonBusy(true);

        DGAccount.getInstance().register(username, password, new DGAccount.AccountCallback() {
            @Override public void onSuccess(String userId, String nickname) {
                setRegisterButtonBusy(false);
                DGLoginDialogHelper.dismissSafe(mDialog);
                // On success the account login dialog is closed along with this one.
                DGAccountLoginDialog.dismissIfShowing();
                DGToast.showToast("注册成功");
            }
            @Override public void onFail(int code, String msg) {
                setRegisterButtonBusy(false);
                // Falls back to a generic message when the service gives a null or empty text.
                showError(msg != null && !msg.isEmpty() ? msg : "注册失败，请重试");
            }
        });
    }

    private void hideError() { mTvError.setVisibility(View.GONE); }

    private void setRegisterButtonBusy(boolean busy) {
        mBtnRegister.setEnabled(!busy);
        mBtnRegister.setAlpha(busy ? 0.4f : 1.0f);
        mBtnRegister.setText(busy ? "注册中..." : "注册");
    }

    private void showError(String msg) {
        mTvError.setText(msg);
        mTvError.setVisibility(View.VISIBLE);
    }

    /**
     * The username is trimmed before this check, but the passwords are not, so spaces count toward
     * their length. For example, " a " becomes "a" with length 1 and fails the first rule; "ab"
     * with password "12345" fails the second.
     */
    private String validateInput(String username, String password, String password2) {
        if (username.length() < 2 || username.length() > 32) return "用户名长度需为 2-32 位";
        if (password.length() < 6 || password.length() > 64) return "密码长度需为 6-64 位";
        if (!password.equals(password2)) return "两次输入的密码不一致";
        return null;
    }

    // ── 公开入口 ───────────────────────────────────────────────────────────────

    public static void show(Activity activity) {
        if (!DGLoginDialogHelper.isDialogUsable(activity)) {
            DGLog.e(TAG, "DGRegisterDialog.show: activity 不可用");
            return;
        }
        // A second show call while a dialog is visible is ignored instead of stacking another
        // dialog.
        AlertDialog existing = sDialogRef != null ? sDialogRef.get() : null;
        if (existing != null && existing.isShowing()) {
            DGLog.w(TAG, "DGRegisterDialog 已在显示中，忽略重复调用");
            return;
        }
        if (!DGAccount.getInstance().isConfigured()) {
            DGLog.e(TAG, "DGRegisterDialog.show: 账号服务未配置");
            DGToast.showToast("账号服务未配置");
            return;
        }
        new DGRegisterDialog().showInternal(activity);
    }

    // ── 内部构建 ──────────────────────────────────────────────────────────────

    private void showInternal(Activity activity) {
        mDialog = DGLoginDialogHelper.show(activity,
                R.layout.dg_dialog_register,
                0.85f, 0.45f, null);
        // The helper can return null, in which case no views are bound and the static reference is
        // left unchanged.
        if (mDialog == null) return;

        sDialogRef = new WeakReference<>(mDialog);
        mDialog.setOnDismissListener(d -> sDialogRef = null);

        mEtUsername  = (EditText) mDialog.findViewById(R.id.et_username);
        mEtPassword  = (EditText) mDialog.findViewById(R.id.et_password);
        mEtPassword2 = (EditText) mDialog.findViewById(R.id.et_password2);
        mTvError     = (TextView) mDialog.findViewById(R.id.tv_error);
        mBtnRegister = (TextView) mDialog.findViewById(R.id.btn_register);
        TextView btnClose = (TextView) mDialog.findViewById(R.id.btn_close);

        // If any expected view is missing from the layout, the dialog is closed so the user never
        // sees one that has no handlers.
        if (mEtUsername == null || mEtPassword == null || mEtPassword2 == null
                || mTvError == null || mBtnRegister == null || btnClose == null) {
            DGLog.e(TAG, "DGRegisterDialog: 视图未找到，关闭弹窗");
            DGLoginDialogHelper.dismissSafe(mDialog);
            return;
        }

        DGLoginDialogHelper.underline(btnClose);

        btnClose.setOnClickListener(v -> DGLoginDialogHelper.dismissSafe(mDialog));
        // Each click reads the current field values again, so edits made after a failed attempt
        // are picked up.
        mBtnRegister.setOnClickListener(v -> doRegister());

        DGLog.d(TAG, "DGRegisterDialog 已显示");
    }
}
