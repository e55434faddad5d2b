/*
 * Empty subclass of WXCallbackActivity; all callback handling is inherited unchanged.
 */
package com.ellano.duokai_box.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {


}
