/*
 * Shows the login chooser: one button per platform, hidden when LD_PLATFORM_CONF has no setup for
 * it. A tap closes the chooser and calls DGSdk.callNative("login", platform); every show builds a
 * new dialog.
 */
package com.sdk.view.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.sdk.DGLog;
import com.sdk.DGSdk;
import com.sdk.platform.DGPlatformConfig;

import dg.sdk.res.R;

/**
 * 登录方式选择弹窗（showLogin）：LD_PLATFORM_CONF 中每个已配置的平台一个按钮。
 */
public class DGLoginDialog {

    private static final String TAG = "[ldyy login-ui]";

    public static void show(Activity activity) {
        AlertDialog dialog = DGLoginDialogHelper.show(activity, R.layout.dg_dialog_login, 0.85f, 0.45f, null);
        if (dialog == null) {
            DGLog.e(TAG, "DGLoginDialog.show: activity 不可用");
            return;
        }
        DGPlatformConfig conf = DGPlatformConfig.getInstance();
        // ids, platforms and configured are read by the same index, so an entry added to one must
        // go at the same place in the others.
        int[] ids = {R.id.btn_tap, R.id.btn_wx, R.id.btn_m3839, R.id.btn_account};
        String[] platforms = {DGSdk.PLATFORM_TAP, DGSdk.PLATFORM_WECHAT, DGSdk.PLATFORM_M3839, DGSdk.PLATFORM_ACCOUNT};
        boolean[] configured = {conf.getTapConf().isConfigured(), conf.getWxConf().isConfigured(),
                conf.getM3839Conf().isConfigured(), conf.getAccountConf().isAccountConfigured()};
        for (int i = 0; i < ids.length; i++) {
            // Copied to a local so each listener captures its own platform.
            String platform = platforms[i];
            View button = dialog.findViewById(ids[i]);
            button.setVisibility(configured[i] ? View.VISIBLE : View.GONE);
            button.setOnClickListener(v -> {
                // Dismissed before the login starts, so the chooser is gone when the platform's
                // own flow begins.
                DGLoginDialogHelper.dismissSafe(dialog);
                DGSdk.callNative("login", platform);
            });
        }
        TextView btnClose = (TextView) dialog.findViewById(R.id.btn_close);
        DGLoginDialogHelper.underline(btnClose);
        btnClose.setOnClickListener(v -> DGLoginDialogHelper.dismissSafe(dialog));
        DGLog.d(TAG, "DGLoginDialog 已显示");
    }
}
