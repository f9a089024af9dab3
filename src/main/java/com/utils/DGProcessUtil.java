/*
 * Answers both questions from this process's own entry in ActivityManager's running-process list,
 * found by pid; a missing service, list or entry makes both answers false.
 */
package com.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * 进程工具：是否主进程、是否在前台运行（按本进程 pid 在运行进程列表中查找）。
 */
public class DGProcessUtil {

    /** 进程名与包名相同即为主进程 */
    public static boolean isMainProcess(Context context) {
        ActivityManager.RunningAppProcessInfo info = myProcess(context);
        return info != null && context.getPackageName().equals(info.processName);
    }

    public static boolean isRunningInForeground(Context context) {
        ActivityManager.RunningAppProcessInfo info = myProcess(context);
        // Only IMPORTANCE_FOREGROUND counts; a visible or service importance gives false.
        return info != null && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    private static ActivityManager.RunningAppProcessInfo myProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) return null;
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            // Only the first entry with this pid is used.
            if (info.pid == Process.myPid()) return info;
        }
        return null;
    }
}
