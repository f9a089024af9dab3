package com.dg.demo.wxapi;

import com.sdk.platform.wechat.BaseWXEntryActivity;

/** The game's WeChat callback screen, as WeChat finds it: <package>.wxapi.WXEntryActivity. */
public class WXEntryActivity extends BaseWXEntryActivity {
}
