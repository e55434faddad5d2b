/*
 * Base class for title bars that inflate their own layout: the constructor stores the context,
 * calls the subclass's inflateView, and then copies the titleText attribute of the TitleBar
 * styleable into the view with id titlebar_title when the layout has one.
 */
package com.ellano.duokai_box.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellano.duokai_box.R;

public abstract class BaseTitleBar extends LinearLayout {

	Context context;
	TextView titleView;

	public BaseTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// This runs before the subclass constructor body, so the layout must be inflated here for
		// the title lookup below to find anything.
		inflateView(context);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
		titleView = (TextView) findViewById(R.id.titlebar_title);
		if(titleView != null) {
			// 第一个属性为标题文字
			String titleText = a.getString(R.styleable.TitleBar_titleText);
			titleView.setText(titleText);
		}
		a.recycle();
	}

	public void setTitleText(String text) {
		titleView.setText(text);
	}

	protected abstract void inflateView(Context context);

}
