/*
 * Shared helpers for the login dialogs: show builds a dialog from a layout only for a usable
 * activity and sizes it by orientation, dismissSafe closes without failing on null or closed
 * dialogs, and underline adds a text decoration.
 */
package com.sdk.view.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * 登录相关弹窗的公共工具：可用性检查、按布局弹出、安全关闭、下划线。
 */
public class DGLoginDialogHelper {

    private DGLoginDialogHelper() {}

    /** Activity 存在且未在结束/销毁中时才可弹窗。 */
    public static boolean isDialogUsable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * 以布局 layoutRes 弹出对话框；宽度为屏幕宽的 portraitWidth（竖屏）或 landscapeWidth（横屏）。
     * Activity 不可用时返回 null。
     */
    public static AlertDialog show(Activity activity, int layoutRes, float portraitWidth, float landscapeWidth,
                                   DialogInterface.OnDismissListener listener) {
        // Callers must handle the null returned for an unusable activity.
        if (!isDialogUsable(activity)) return null;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(layoutRes)
                .setOnDismissListener(listener)
                .create();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // A wider-than-tall screen counts as landscape: at 2400×1080 with 0.45 the dialog is
            // 1080 px wide, at 1080×2400 with 0.85 it is 918 px, and a square screen uses the
            // portrait ratio.
            float ratio = dm.widthPixels > dm.heightPixels ? landscapeWidth : portraitWidth;
            window.setLayout((int) (dm.widthPixels * ratio), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /** 关闭仍在显示的对话框；null 或已关闭时不做任何事。 */
    public static void dismissSafe(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /** 给文字加下划线（保留原有绘制标志）。 */
    public static void underline(TextView view) {
        view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
