package dg.sdk.res.wxapi;

import com.sdk.platform.wechat.BaseWXEntryActivity;

/** The test app's WeChat callback screen, where WeChat finds it: <package>.wxapi.WXEntryActivity. */
public class WXEntryActivity extends BaseWXEntryActivity {
}
