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
        SharedPreferences perferences = DGSdk.getInstance().getView().getSharedPreferences("ldyygame", Context.MODE_PRIVATE);
        // Returns an empty string, not null, when no id was saved for this provider.
        return perferences.getString(provider	+ "_openId", "");
    }

    public static String getUnionId(String provider){
        SharedPreferences perferences = DGSdk.getInstance().getView().getSharedPreferences("ldyygame", Context.MODE_PRIVATE);
        return perferences.getString(provider + "_unionId", "");
    }

    public static void remove(String provider){
        SharedPreferences perferences = DGSdk.getInstance().getView().getSharedPreferences("ldyygame", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = perferences.edit();
        ed.remove(provider + "_openId");
        ed.remove(provider + "_unionId");
        // Both removals go out in one asynchronous apply, so the two keys are dropped together.
        ed.apply();
    }

    public static void saveOpenId(String openId, String provider){
        SharedPreferences perferences = DGSdk.getInstance().getView().getSharedPreferences("ldyygame", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = perferences.edit();
        ed.putString(provider + "_openId", openId);
        ed.apply();
    }

    public static void saveUnionId(String unionId, String provider){
        SharedPreferences perferences = DGSdk.getInstance().getView().getSharedPreferences("ldyygame", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = perferences.edit();
        ed.putString(provider + "_unionId", unionId);
        ed.apply();
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        SharedPreferences perferences = DGSdk.getInstance().getView().getSharedPreferences("ldyygame", Context.MODE_PRIVATE);
        return perferences.getString(key, def);
    }

    public static void putString(String key, String value) {
        SharedPreferences perferences = DGSdk.getInstance().getView().getSharedPreferences("ldyygame", Context.MODE_PRIVATE);
        perferences.edit().putString(key, value).apply();
    }

    public static void removeKey(String key) {
        SharedPreferences perferences = DGSdk.getInstance().getView().getSharedPreferences("ldyygame", Context.MODE_PRIVATE);
        perferences.edit().remove(key).apply();
    }

    public static void clearAll() {
        SharedPreferences perferences = DGSdk.getInstance().getView().getSharedPreferences("ldyygame", Context.MODE_PRIVATE);
        perferences.edit().clear().apply();
    }
}
