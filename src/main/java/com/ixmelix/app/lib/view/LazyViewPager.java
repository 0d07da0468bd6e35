package com.ixmelix.app.lib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager whose page-change listener type is LazyViewPager.OnPageChangeListener. That type is
 * a ViewPager.OnPageChangeListener, so setOnPageChangeListener takes it as it is.
 */
public class LazyViewPager extends ViewPager {

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

}
