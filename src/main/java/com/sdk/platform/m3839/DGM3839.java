/*
 * Bridges a third-party platform SDK for login status and an anti-addiction check. init builds a
 * parameter object from the game id and applies the SDK debug flag. login and startAddiction both
 * require that object, and they do nothing at all until init has run. Results reach the game only
 * through DGPlatform.callSdkExternalInterface events, with login success also filling DGPlatform
 * user info.
 */
package com.sdk.platform.m3839;

import android.app.Activity;

import com.sdk.DGLog;
import com.sdk.DGPlatform;
import com.sdk.DGSdk;
import com.utils.view.DGToast;

import d.l.a.c.a_2;
import d.l.a.d.c_2;
import d.l.a.d.d_2;
import d.l.a.d.e_2;
import d.l.a.d.f_2;

public class DGM3839 {

    private String m_gameId;
    /**
     * Stays null until init, which leaves login and startAddiction as silent no-ops with no event
     * sent.
     */
    private c_2 m_param;

    private String m_email = "support@mail.example";

    private static DGM3839 _instance;
    /**
     * Created lazily without locking.
     */
    public static DGM3839 getInstance(){
        if(_instance == null) {
            _instance = new DGM3839();
        }
        return _instance;
    }

    public synchronized void init(String appId, String appSecret){

        m_gameId = appId;

        DGSdk.getInstance().getView();

        m_param = new c_2.a_2()
                .b(m_gameId) //游戏ID
                .c(1) //防沉迷模式
                .a();

        // Passes the SDK's debug setting through.
        d_2.e(DGSdk.getDebug());
    }

    public synchronized void login() {
        DGSdk.getInstance().getView();

        // Without init, neither onLoginSuccess nor onLoginError is sent.
        if(m_param != null) {
            e_2 user = d_2.a();
                if (null != user){
                    DGToast.showToast("已经获得平台信息,直接登录");
                    DGLog.d("DGM3839","登录成功 user = " + a_2.l().toString());

                    // Same argument order DGAccount uses (userId, empty, avatar, nickname,
                    // platform tag), with avatar left empty and the tag "m3839".
                    DGPlatform.setUserInfo(user.d(), "", "", user.b(), "m3839");
                    DGPlatform.callSdkExternalInterface("onLoginSuccess", "");
                } else {
                    DGToast.showToast("未获得平台信息");
                    // Sent with an empty message, unlike DGAccount's prefixed error text.
                    DGPlatform.callSdkExternalInterface("onLoginError", "");
                }
        }
    }

    // 退出登录
    public void logout() {
        // No local state is cleared and no event is sent.
        d_2.d();
    }

    public synchronized void startAddiction() {
        Activity view = DGSdk.getInstance().getView();

        if(m_param != null) {
            d_2.b(view, m_param, new f_2() {
                @Override
                public void onSucceed(e_2 user) {
                    // A null user in the success path is reported as onAddictionError, the same
                    // event as onFailed.
                    if (null != user) {
                        DGPlatform.callSdkExternalInterface("onAddictionSuccess", "");
                    } else {
                        DGPlatform.callSdkExternalInterface("onAddictionError", "");
                    }
                }

                @Override
                public void onFailed(int errcode, String message) {
                    DGPlatform.callSdkExternalInterface("onAddictionError", "");
                }
            });
        }
    }
}
