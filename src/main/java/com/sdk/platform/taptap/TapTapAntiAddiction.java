/*
 * Wraps the TapTap anti-addiction kits. initSdk initializes AntiAddictionUIKit with the client id
 * and a hidden switch-account button, using DGSdk's current Activity. startAddiction chooses a
 * user identifier, then on the UI thread registers a result callback before starting the check. A
 * result code of 500 sends "onAddictionSuccess", and any other code shows a toast and sends
 * "onAddictionError". The remaining methods delegate to the kits, and checkAddiction combines the
 * age range and remaining time into one yes/no answer.
 */
package com.sdk.platform.taptap;

import android.app.Activity;
import android.util.Log;

import com.sdk.DGLog;
import com.sdk.DGPlatform;
import com.sdk.DGSdk;
import com.tapsdk.antiaddiction.AntiAddictionKit;
import com.tapsdk.antiaddiction.Config;
import com.tapsdk.antiaddictionui.AntiAddictionUICallback;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.Profile;
import com.taptap.sdk.TapLoginHelper;
import com.utils.view.DGToast;

import java.util.Map;

/**
 * Tap厂商的防沉迷接口封装
 */
public class TapTapAntiAddiction {

    private String       m_gameIdentifier = ""; // 游戏简单标识符
    private static TapTapAntiAddiction m_instance = null;

    /**
     * 单例模式
     */
    public static TapTapAntiAddiction getInstance() {
        if (m_instance == null) {
            synchronized (TapTapAntiAddiction.class) {
                if (m_instance == null) {
                    // Built inside the class lock after a second null check, so concurrent first
                    // calls share one instance.
                    m_instance = new TapTapAntiAddiction();
                }
            }
        }
        return m_instance;
    }

    /**
     * 初始化
     */
    public synchronized void initSdk(String the_identifier, String the_clienttoken) {

        // The identifier is stored even when empty; an empty one returns before any kit setup.
        m_gameIdentifier = the_identifier;
        String TAG = "TapTap-AntiAddiction";
        if ("".equals(m_gameIdentifier)) {
            DGLog.d(TAG, "appid = null");
            return;
        }
        DGLog.d(TAG, "initSdk appId:" + m_gameIdentifier);

        Config config = new Config.Builder()
                .withClientId(m_gameIdentifier)
                .showSwitchAccount(false)  //隐藏切换账号按钮
                .build();

        Activity activity = DGSdk.getInstance().getView();
        // Without a current Activity the UI kit is not initialized. Since no done flag exists,
        // calling initSdk again later retries the whole setup.
        if (activity == null) {
            DGLog.e(TAG, "initSdk: activity is null");
            return;
        }

        AntiAddictionUIKit.init(activity, config);
        DGLog.d("AntiAddictionUI", "init AntiAddictionUI!!!");
    }
    /**
     * 进入防沉迷相关的游戏
     */
    public synchronized void startAddiction(boolean has_taplogin,String the_userIdentifier) {
        String              userIdentifier = "";

        String TAG = "TapTap-AntiAddiction";
        Activity activity = DGSdk.getInstance().getView();
        if (activity == null || activity.isFinishing()) {
            DGLog.e(TAG, "startAddiction: activity is invalid");
            return;
        }

        if(has_taplogin)
        {
            Profile profile = TapLoginHelper.getCurrentProfile();
            if (profile != null) {
                // The unionid is used as the identifier. A missing profile leads to an empty
                // identifier being passed to startup rather than aborting.
                userIdentifier = profile.getUnionid();
            }else {
                DGLog.e(TAG, "startAddiction: profile is null");
                userIdentifier = "";
            }
            AccessToken accessToken = TapLoginHelper.getCurrentAccessToken();
            // 不在日志中输出令牌内容，只标明是否存在
            DGLog.d(TAG, "startAddiction taptap userIdentifier:" + userIdentifier +" tapTapAccessToken:"+  (accessToken!=null?"present":""));
        }
        else
        {
            userIdentifier = the_userIdentifier;
            DGLog.d(TAG, "startAddiction userIdentifier:" + the_userIdentifier);
        }

        // The identifier is reassigned above, so a final copy is needed for the inner Runnable to
        // capture it.
        String finalUserIdentifier = userIdentifier;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback is set before startupWithTapTap so the result of this startup is
                // delivered to it.
                AntiAddictionUIKit.setAntiAddictionCallback(new AntiAddictionUICallback() {
                    @Override
                    public void onCallback(int code, Map<String, Object> map) {
                        Log.d(TAG, String.valueOf(code));
                        // Only code 500 counts as success. Every other code, whatever its value,
                        // shows the toast and sends "onAddictionError".
                        if (code == 500) {
                            Log.d(TAG, "玩家登录后判断当前玩家可以进行游戏");
                            DGPlatform.callSdkExternalInterface("onAddictionSuccess", "");
                        }
                        else
                        {
                            DGToast.showToast("当前防成迷验证不通过,依照国家法律法规,不能进行游戏哦");
                            DGPlatform.callSdkExternalInterface("onAddictionError", "");
                        }

                    }
                });

                AntiAddictionUIKit.startupWithTapTap(activity, finalUserIdentifier);
            }
        });

    }
    /**
     * 退出防沉迷相关的游戏
     */
    public  void leaveGame() {
        // exit is called before leaveGame, in that order, on every call.
        AntiAddictionUIKit.exit();
        AntiAddictionUIKit.leaveGame();
    }
    /**
     * 进入沉迷游戏
      */
    public void enterGame() {
        AntiAddictionUIKit.enterGame();
    }

    /**
     * 获取剩余的在线时间
     */
    public int getRemainTime()
    {
        // Read from AntiAddictionKit, not the UI kit used elsewhere in this class.
        return AntiAddictionKit.currentUserRemainingTime();
    }
    /**
     * 获取防沉迷的年龄等级
     */
    public int getAgeLimite()
    {
        return  AntiAddictionUIKit.getAgeRange();
    }
    /**
     * 判断是否符合游戏规则
     */
    public synchronized boolean checkAddiction()
    {
        // Trace: an age range of 18 returns true without checking time, and -1 returns false. For
        // 0, 8 or 16 the remaining time decides: 0 gives false, 120 gives true. Any other value,
        // such as 12, falls through to false.
        int ageLimite = getAgeLimite();
        if(ageLimite==18)
        {
            return true;
        }
        else
        {
            if(ageLimite==-1)
            {
                return false;
            }
            else if(ageLimite==0 || ageLimite ==8 || ageLimite ==16)
            {
                int remainTime = getRemainTime();
                if( remainTime<=0)
                {
                    return false;
                }
                return true;
            }
        }
        return false;
    }
}
