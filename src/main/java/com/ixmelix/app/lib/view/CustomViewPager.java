/*
 * Pager that can stop taking swipes: while scrollable is false, both touch hooks return false, so
 * the pager neither intercepts nor handles touches and they stay with child or parent views.
 */
package com.ixmelix.app.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * LazyViewPager whose paging by touch can be switched off. setCurrentItem works either way.
 */
public class CustomViewPager extends LazyViewPager {

	/**
	 * True by default, so swiping pages works until setScrollable(false) is called.
	 */
	private boolean scrollable = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollable && super.onTouchEvent(ev);
	}

}
