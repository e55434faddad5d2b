/*
 * Stand-in for the Umeng WeChat callback screen (WXCallbackActivity). There is no WeChat client
 * here to send results back, so the screen closes as soon as it opens.
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
