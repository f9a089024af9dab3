/*
 * Static Android logging facade in which every call must pass two global switches before it
 * reaches android.util.Log. The tagless methods and the debug/info/warn/error aliases forward to
 * the tagged methods with DEFAULT_TAG, so the gating sits only in the tagged versions. VERBOSE and
 * DEBUG output need both sEnable and sDebugEnable, while INFO, WARN and ERROR need only sEnable.
 */
package com.utils;

import android.util.Log;

/**
 * 日志工具 — 支持开关控制
 * DEBUG 和 VERBOSE 级日志受 setDebugEnable 控制，所有级别受 setEnable 控制
 */
public class DGLogUtils {
    private static final String DEFAULT_TAG = "[ldyy]";
    private static boolean sEnable = true; // 总开关
    /**
     * Both switches start true, so every level logs until a setter turns one off;
     * setDebugEnable(false), for example, silences v and d while i, w and e still print.
     */
    private static boolean sDebugEnable = true; // DEBUG 级开关

    private DGLogUtils() {
    }

    // ========== 全局开关 ==========
    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static void setDebugEnable(boolean debug) {
        sDebugEnable = debug;
    }

    // ========== 无 TAG 重载 ==========
    public static void v(String msg) {
        v(DEFAULT_TAG, msg);
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    // ========== 便捷别名 ==========
    public static void debug(String msg) {
        // Reaches Log.d in two hops, d(msg) and then d(DEFAULT_TAG, msg), so it follows the same
        // DEBUG gating.
        d(msg);
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void warn(String msg) {
        w(msg);
    }

    public static void error(String msg) {
        e(msg);
    }

    // ========== 基础方法 ==========
    public static void v(String tag, String msg) {
        if (sEnable && sDebugEnable) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (sEnable && sDebugEnable) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (!sEnable) return;
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (!sEnable) return;
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (!sEnable) return;
        Log.e(tag, msg);
    }

    // ========== 格式化方法 ==========
    public static void d(String tag, String format, Object... args) {
        // String.format runs only after the check, so a disabled call does no formatting work, and
        // a malformed format string throws only while logging is on.
        if (sEnable && sDebugEnable) {
            Log.d(tag, String.format(format, args));
        }
    }

    public static void i(String tag, String format, Object... args) {
        if (!sEnable) return;
        Log.i(tag, String.format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        if (!sEnable) return;
        Log.w(tag, String.format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        if (!sEnable) return;
        Log.e(tag, String.format(format, args));
    }

    // ========== 栈跟踪方法 ==========
    public static void e(String tag, String msg, Throwable tr) {
        // Java tries overloads without varargs first, so e(tag, msg, throwable) lands here rather
        // than in the format variant, and the stack trace is logged instead of being used as a
        // format argument; w(tag, throwable) resolves the same way.
        if (!sEnable) return;
        Log.e(tag, msg, tr);
    }

    public static void w(String tag, Throwable tr) {
        if (!sEnable) return;
        Log.w(tag, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (!sEnable) return;
        Log.w(tag, msg, tr);
    }
}
