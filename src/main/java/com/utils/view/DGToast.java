/*
 * Shows toasts on the SDK's current Activity and keeps at most one live Toast in a static field.
 * show rejects empty text and unusable Activities. It then calls showToastInternal directly on the
 * main thread or posts it from other threads. showToastInternal checks the Activity again, because
 * it may have closed while the post was pending. It then cancels the previous toast before storing
 * and showing the new one.
 */
package com.utils.view;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sdk.DGSdk;
import com.utils.DGLogUtils;

/**
 * 安全的 Toast 工具。
 *
 * 三件事：
 * 1. 复用单个 Toast，避免快速连发堆积
 * 2. 主线程保护，从子线程调用自动 post 到主线程
 * 3. Activity.isFinishing() 检查，避免 Activity 已关闭仍弹
 */
public class DGToast {

    /**
     * Used to move calls from background threads onto the main thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The most recent toast, kept so the next one can cancel it first.
     */
    private static Toast sToast;

    private DGToast() {}

    /** 显示 Toast，使用 SDK 内部获取 Activity */
    public static void show(String message) {
        // Same as showShort.
        show(message, Toast.LENGTH_SHORT);
    }

    /** 显示 Toast */
    public static void showShort(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    /** 显示长 Toast */
    public static void showLong(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    /** 显示长 Toast */
    public static void showToast(String tip) {
        // Alias for showLong, so the tip stays on screen for the long duration.
        showLong(tip);
    }

    /** 取消 Toast */
    public static void cancel() {
        // Clearing the field means the next show creates a fresh Toast without canceling anything.
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }

    /**
     * 显示 Toast
     *
     * @param message  提示文本
     * @param duration Toast.LENGTH_SHORT / Toast.LENGTH_LONG
     */
    public static void show(final String message, final int duration) {
        // Null or empty text is dropped without logging.
        if (message == null || message.isEmpty()) return;

        // The Activity is taken from the SDK singleton at call time, not when a posted runnable
        // runs.
        final Activity activity = DGSdk.getInstance().getView();
        if (activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            DGLogUtils.w("[DGToast]", "Activity is null/finishing/destroyed, skip toast: " + message);
            return;
        }

        if (isMainThread()) {
            showToastInternal(activity, message, duration);
        } else {
            // The runnable keeps the captured Activity until it runs on the main thread.
            sMainHandler.post(new Runnable() {
                public void run() {
                    showToastInternal(activity, message, duration);
                }
            });
        }
    }

    private static void showToastInternal(Activity activity, String message, int duration) {
        // Checked again because a posted call may run after the Activity has closed.
        if (activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }
        // Canceling first stops rapid calls from queuing several toasts one after another.
        if (sToast != null) sToast.cancel();
        sToast = Toast.makeText(activity, message, duration);
        sToast.show();
    }

    private static boolean isMainThread() {
        // True only when the current thread's looper is the main looper.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
