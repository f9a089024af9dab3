/*
 * Shows the given text as a long toast, using the SDK's view as its context.
 */
package com.utils;

import android.widget.Toast;

import com.sdk.DGSdk;

public class DGToast {
    
    public static void showToast(String text){
        Toast.makeText(DGSdk.getInstance().getView(), text, Toast.LENGTH_LONG).show();
    }
}
