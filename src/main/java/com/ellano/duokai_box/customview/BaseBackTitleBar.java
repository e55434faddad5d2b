/*
 * Adds a back button to the base title bar: once the superclass constructor has inflated the
 * subclass layout, the view with id titlebar_back is looked up, gets this object as its click
 * listener, and its clicks are passed to the subclass's onBackClick.
 */
package com.ellano.duokai_box.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ellano.duokai_box.R;

/**
 * 带有返回按钮的TitleBar
 */
public abstract class BaseBackTitleBar extends BaseTitleBar implements View.OnClickListener {

	private ImageView backView;

	public BaseBackTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		backView = (ImageView)findViewById(R.id.titlebar_back);
		backView.setOnClickListener(this);
	}

	public ImageView getBackView() {
		return backView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titlebar_back) {
			onBackClick(v);
		}
	}

	public abstract void onBackClick(View backView);

}
