/*
 * A back-button title bar using the titlebar_left_center layout; a back click hides the soft
 * keyboard from the currently focused view and then finishes the hosting activity.
 */
package com.ellano.duokai_box.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ellano.duokai_box.R;

/**
 * 带有返回按钮的TitleBar
 */
public class LeftCenterTitleBar extends BaseBackTitleBar {

	public LeftCenterTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void inflateView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.titlebar_left_center, this, true);
	}

	@Override
	public void onBackClick(View backView) {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The context must be an Activity. The keyboard is hidden only when a view has focus,
		// since its window token is needed; HIDE_NOT_ALWAYS leaves open a keyboard the user opened
		// explicitly.
		if(imm != null && (((Activity) context).getCurrentFocus()) != null )
			imm.hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		((Activity) getContext()).finish();
	}

}
