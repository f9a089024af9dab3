package com.sdk;

import android.util.Log;

public class DGLog {
    /**
     * A process-wide switch, on by default. setOpen(false) silences every level, errors included.
     */
    private static boolean m_isLog =true;

    /**
     * Every wrapper reads the flag at call time, so a toggle takes effect on the next log call.
     */
    public static void d(String tag, String log) {
        if(m_isLog)
        Log.d(tag, log);
    }

    public static void e(String tag, String log) {

        if(m_isLog)
        Log.e(tag, log);
    }

    public static void setOpen(boolean isOpen) {
        m_isLog = isOpen;
    }
    public static void w(String tag, String log) {
        if(m_isLog)
        Log.w(tag, log);
    }
    public static void d(String tag, String log, Throwable tr) {
        if(m_isLog)
        Log.d(tag, log, tr);
    }
    /**
     * Send an ERROR log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param log The message you would like logged.
     * @param tr An exception to log
     */
    public static void e(String tag, String log, Throwable tr) {
        if(m_isLog)
        Log.e(tag, log, tr);
    }

    public static void w(String tag, String log, Throwable tr) {
        if(m_isLog)
        Log.w(tag, log, tr);
    }
}
