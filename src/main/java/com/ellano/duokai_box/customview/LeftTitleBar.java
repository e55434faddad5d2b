/*
 * A back-button title bar using the titlebar_left layout; a back click hides the soft keyboard
 * through AppUtil and then finishes the hosting activity, so the context must be an Activity.
 */
package com.ellano.duokai_box.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ellano.duokai_box.R;
import com.ellano.duokai_box.utils.AppUtil;

/**
 * 带有返回按钮的TitleBar
 */
public class LeftTitleBar extends BaseBackTitleBar {

	public LeftTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void inflateView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.titlebar_left, this, true);
	}

	@Override
	public void onBackClick(View backView) {
		AppUtil.hideSoftInput(getContext());
		((Activity) getContext()).finish();
	}

}
