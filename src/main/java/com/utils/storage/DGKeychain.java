/*
 * Every method looks up the same private preferences file through the SDK singleton's view on each
 * call, so the SDK must hold a view before any use. Writes go through apply, which commits in the
 * background and returns at once. Reads fall back to an empty string when a key is absent.
 */
package com.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.sdk.DGSdk;

/**
 * Keeps per-provider open and union ids in one private preferences file, under keys built as
 * provider plus "_openId" or "_unionId"; getString/putString/removeKey/clearAll work on any key
 * of the same file.
 */
public class DGKeychain {
    
    public static String getOpenId(String provider){
        SharedPreferences preferences = DGSdk.getInstance().getView().getSharedPreferences("ldyygame", Context.MODE_PRIVATE);
        // Returns "" when no open id was saved for this provider, as after remove or clearAll.
        return preferences.getString(provider	+ "_openId", "");
    }

    public static String getUnionId(String provider){
        SharedPreferences preferences = DGSdk.getInstance().getView().getSharedPreferences("ldyygame", Context.MODE_PRIVATE);
        return preferences.getString(provider + "_unionId", "");
    }

    /**
     * Both removals share one editor, so a single apply drops the open and union ids together.
     */
    public static void remove(String provider){
        SharedPreferences preferences = DGSdk.getInstance().getView().getSharedPreferences("ldyygame", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.remove(provider + "_openId");
        ed.remove(provider + "_unionId");
        ed.apply();
    }

    /**
     * Arguments come value first, provider second; any earlier open id for the provider is
     * overwritten.
     */
    public static void saveOpenId(String openId, String provider){
        SharedPreferences preferences = DGSdk.getInstance().getView().getSharedPreferences("ldyygame", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putString(provider + "_openId", openId);
        ed.apply();
    }

    public static void saveUnionId(String unionId, String provider){
        SharedPreferences preferences = DGSdk.getInstance().getView().getSharedPreferences("ldyygame", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putString(provider + "_unionId", unionId);
        ed.apply();
    }

    /**
     * Delegates with "" as the default, so a missing key and a stored empty string read the same.
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        SharedPreferences preferences = DGSdk.getInstance().getView().getSharedPreferences("ldyygame", Context.MODE_PRIVATE);
        return preferences.getString(key, def);
    }

    /**
     * Shares the file with the id keys, so putString("x_openId", v) sets what getOpenId("x") later
     * returns.
     */
    public static void putString(String key, String value) {
        SharedPreferences preferences = DGSdk.getInstance().getView().getSharedPreferences("ldyygame", Context.MODE_PRIVATE);
        preferences.edit().putString(key, value).apply();
    }

    public static void removeKey(String key) {
        SharedPreferences preferences = DGSdk.getInstance().getView().getSharedPreferences("ldyygame", Context.MODE_PRIVATE);
        preferences.edit().remove(key).apply();
    }

    /**
     * Wipes every key in the file, including all providers' open and union ids.
     */
    public static void clearAll() {
        SharedPreferences preferences = DGSdk.getInstance().getView().getSharedPreferences("ldyygame", Context.MODE_PRIVATE);
        preferences.edit().clear().apply();
    }
}
