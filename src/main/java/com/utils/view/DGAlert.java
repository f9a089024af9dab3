/*
 * Builds and shows alert, confirm, list, single-choice and progress dialogs on a given Context,
 * and returns the shown dialog or null. Every dialog-producing method first calls
 * isContextInvalid, so no dialog is built on a finishing or destroyed Activity. All alert and
 * confirm overloads end in showDialog, some through the title-first show overloads. List,
 * single-choice and loading dialogs build their own dialogs. Resource-id overloads resolve their
 * strings with getString before the validity check runs.
 */
package com.utils.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.utils.DGLogUtils;

/**
 * 对话框工具类，统一管理 App 中的各种弹窗
 */
public class DGAlert {

    /**
     * Private constructor: the class only offers static helpers.
     */
    private DGAlert() {}

    /**
     * 检查上下文是否有效（Activity 未关闭且未销毁）
     */
    private static boolean isContextInvalid(Context context) {
        // Only an Activity can be judged; any other Context type always passes the check.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
            if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                DGLogUtils.w("[DGAlert]", "Activity is finishing or destroyed, skip dialog");
                return true;
            }
        }
        return false;
    }

    /**
     * 显示对话框（内部方法），未传点击回调时按钮默认关闭对话框
     */
    private static AlertDialog showDialog(Context context, String title, String msg,
                                           String posText, DialogInterface.OnClickListener posClick,
                                           String negText, DialogInterface.OnClickListener negClick) {
        // A null return means nothing was shown, so callers must null-check before dismissing.
        if (isContextInvalid(context)) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null title or message leaves that part of the dialog unset.
        if (title != null) builder.setTitle(title);
        if (msg != null) builder.setMessage(msg);
        // The positive button is always added; without a listener it just cancels the dialog.
        builder.setPositiveButton(posText, posClick != null ? posClick : new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        // The negative button appears only when its text is non-null; a negClick passed without
        // negText is ignored.
        if (negText != null) {
            builder.setNegativeButton(negText, negClick != null ? negClick : new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
        }
        // The dialog is created and shown here, and the same instance is returned so the caller
        // can dismiss it later.
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * 显示提示对话框（仅消息）
     */
    public static AlertDialog show(Context context, String message) {
        // Passes a null title and null listener, giving a single OK button that cancels the
        // dialog.
        return show(context, null, message, null);
    }

    /**
     * 显示提示对话框（消息在标题前）
     */
    public static AlertDialog showAlert(Context context, String message, String title) {
        return show(context, title, message);
    }

    /**
     * 显示确认对话框
     */
    public static AlertDialog showConfirm(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
        // Cancel gets no listener, so it falls back to the default that cancels the dialog.
        return showDialog(context, title, message, "OK", okListener, "Cancel", null);
    }

    /**
     * 显示列表选择对话框
     */
    public static AlertDialog showList(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        if (isContextInvalid(context)) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) builder.setTitle(title);
        // The listener's which argument is the index of the tapped item in items.
        builder.setItems(items, listener);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * 显示加载对话框
     */
    public static ProgressDialog showLoading(Context context, String message) {
        if (isContextInvalid(context)) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Cancelable, so the back key can close the spinner without any hide call.
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    /**
     * 显示单选选项对话框
     */
    public static AlertDialog showSingleChoice(Context context, String title, String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        if (isContextInvalid(context)) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) builder.setTitle(title);
        // The OK button below only dismisses and reports nothing, so this listener is the only way
        // to learn which index was picked.
        builder.setSingleChoiceItems(items, checkedItem, listener);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * 显示提示对话框（标题+消息）
     */
    public static AlertDialog show(Context context, String title, String message) {
        return show(context, title, message, null);
    }

    /**
     * 显示提示对话框（标题+消息+确定按钮回调）
     */
    public static AlertDialog show(Context context, String title, String message, DialogInterface.OnClickListener ok) {
        return showDialog(context, title, message, "OK", ok, null, null);
    }

    /**
     * 显示提示对话框（资源 ID：标题+消息）
     */
    public static AlertDialog show(Context context, int title, int message) {
        // Both ids are resolved here, and the button has no listener, so OK simply cancels.
        return showDialog(context, context.getString(title), context.getString(message), "OK", null, null, null);
    }

    /**
     * 显示提示对话框（资源 ID：消息在标题前）
     */
    public static AlertDialog showAlert(Context context, int message, int title) {
        // Forwards title before message into the title-first int overload.
        return show(context, title, message);
    }

    /**
     * 显示提示对话框（消息在标题前+确定按钮回调）
     */
    public static AlertDialog showAlert(Context context, String message, String title, DialogInterface.OnClickListener ok) {
        return show(context, title, message, ok);
    }

    /**
     * 显示确认对话框（资源 ID：消息在标题前+确定/取消回调）
     */
    public static AlertDialog showAlert(Context context, int message, int title, DialogInterface.OnClickListener okClick, DialogInterface.OnClickListener cancelClick) {
        // Resource strings are resolved here, while the button labels stay the fixed strings OK
        // and Cancel.
        return showDialog(context, context.getString(title), context.getString(message), "OK", okClick, "Cancel", cancelClick);
    }

    /**
     * 显示确认对话框（消息在标题前+确定/取消回调）
     */
    public static AlertDialog showAlert(Context context, String message, String title, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        return showDialog(context, title, message, "OK", ok, "Cancel", cancel);
    }

    /**
     * 显示确认对话框（资源 ID：消息、标题、按钮文字+确定/取消回调）
     */
    public static AlertDialog showAlert(Context context, int message, int title, int ok, int cancel, DialogInterface.OnClickListener okClick, DialogInterface.OnClickListener cancelClick) {
        // All four ids, including the button labels, are resolved before showDialog checks the
        // Context.
        return showDialog(context, context.getString(title), context.getString(message), context.getString(ok), okClick, context.getString(cancel), cancelClick);
    }

    /**
     * 显示提示对话框（资源 ID：消息在标题前+确定按钮回调）
     */
    public static AlertDialog showAlert(Context context, int message, int title, DialogInterface.OnClickListener listener) {
        // No Cancel text is passed, so only the OK button is shown and it calls the given
        // listener.
        return showDialog(context, context.getString(title), context.getString(message), "OK", listener, null, null);
    }

    /**
     * 显示确认对话框（标题+消息+自定义按钮文字+确定/取消回调）
     */
    public static AlertDialog showConfirm(Context context, String title, String message, String ok, DialogInterface.OnClickListener okClick, String cancel, DialogInterface.OnClickListener cancelClick) {
        // If cancel is null, no negative button is shown and cancelClick is ignored.
        return showDialog(context, title, message, ok, okClick, cancel, cancelClick);
    }

    /**
     * 显示确认对话框（资源 ID：标题+消息+按钮文字+确定/取消回调）
     */
    public static AlertDialog showConfirm(Context context, int title, int message, int ok, DialogInterface.OnClickListener okClick, int cancel, DialogInterface.OnClickListener cancelClick) {
        return showDialog(context, context.getString(title), context.getString(message), context.getString(ok), okClick, context.getString(cancel), cancelClick);
    }
}
