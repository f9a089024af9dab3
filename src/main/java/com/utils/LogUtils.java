/*
 * Thin wrappers that send a message to the Android log at debug, warn, info or error level, all
 * under one fixed tag.
 */
package com.utils;

import android.util.Log;

public class LogUtils {
	
	private static final String TAG="[ldyy]";

	public static void debug(String log){
		Log.d(TAG,log);
	}

	public static void warn(String log){
		Log.w(TAG,log);
	}

	public static void info(String log){
		Log.i(TAG,log);
	}

	public static void error(String log){
		Log.e(TAG,log);
	}
}
