/*
 * Requests device identifiers through MdidSdkHelper and keeps the OAID it reports. getDeviceIds
 * calls initSdk, which registers this singleton as the IIdentifierListener, then turns the
 * returned code into a toast and a debug log. The identifier arrives separately in OnSupport,
 * which stores it for getOAID, so getOAID gives "" until a usable callback has run.
 */
package com.sdk;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class SdkHelper implements IIdentifierListener {

    private static SdkHelper _instance;

    public static SdkHelper getInstance() {
        if (_instance == null) {
            _instance = new SdkHelper();
        }
        return _instance;
    }

    //获取设备信息所提供的内容：oaid、vaid、aaid
    public void getDeviceIds(Context context) {
        long start = System.currentTimeMillis();
        int ret = initSdk(context);
        long time = System.currentTimeMillis() - start;
        String msg = "";
        // Five return codes each show their own toast; any other value shows none but is still
        // logged below.
        if (ret == 1008612) {
            msg = "不支持的设备";
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else if (ret == 1008613) {
            msg = "加载配置文件出错";
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else if (ret == 1008611) {
            msg = "不支持的设备厂商";
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else if (ret == 1008614) {
            msg = "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程";
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else if (ret == 1008615) {
            msg = "反射调用出错";
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
        Log.d(SdkHelper.class.getSimpleName(), "return value: " + String.valueOf(ret));
    }

    public int initSdk(Context context) {
        // Passing this as the listener is what routes the result to OnSupport.
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    private String oaid = "";

    /** OnSupport 保存的 OAID，未取得时为 "" */
    public String getOAID() {
        return oaid;
    }

    //以下部分为需要重写的接口回调方法
    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // The stored value changes only when support is reported and both the supplier and its
        // OAID are non-null; otherwise the previous value, initially "", stays.
        if (isSupport && supplier != null && supplier.getOAID() != null) {
            oaid = supplier.getOAID();
        }
    }

}
