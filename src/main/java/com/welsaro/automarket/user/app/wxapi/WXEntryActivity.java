/*
 * Empty subclass that takes all its behavior from the Umeng socialize WXCallbackActivity.
 */
package com.welsaro.automarket.user.app.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
