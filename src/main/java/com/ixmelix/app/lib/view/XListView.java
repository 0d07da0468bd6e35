/*
 * Builds the header and footer once in init, then drives them from touch and scroll events: moves
 * at the top of the list resize the header, the release either starts a refresh or closes it, and
 * an idle scroll onto the last row or a footer tap starts loading. The flags mPullRefreshing and
 * mPullLoading stop each action from firing again until stopRefresh or stopLoadMore clears them.
 * Loading is off until setPullLoadEnable(true) is called.
 */
package com.ixmelix.app.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelix.app.lib.baseactivity.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-to-refresh header and a load-more footer.
 * Pulling the list down at its top grows the header; releasing it taller than its content calls
 * onRefresh. While load-more is enabled, a tap on the footer or a scroll that ends on the last row
 * calls onLoadMore. stopRefresh and stopLoadMore return header and footer to rest.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** The header grows by a third of the finger's move. */
	private static final float OFFSET_RADIO = 3f;

	/**
	 * May stay null; both callbacks are checked before use, so only the header and footer views
	 * change.
	 */
	private IXListViewListener mListener;

	private LinearLayout mHeaderView;
	private RelativeLayout mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	/**
	 * Measured once in init. The header must be pulled taller than this to arm a refresh, and a
	 * running refresh holds the header at exactly this height.
	 */
	private int mHeaderContentHeight;

	private LinearLayout mFooterView;
	private RelativeLayout mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Raw Y of the previous touch, or -1 between gestures, so the first move after a reset gives a
	 * delta of 0 instead of a jump.
	 */
	private float mLastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderArrow.setImageResource(R.drawable.xlistview_arrow);
		// An unspecified spec lets the header measure its natural size before layout; without it
		// the measured height would be 0 and any pull would count as armed.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeaderView.measure(unspecified, unspecified);
		mHeaderContentHeight = mHeaderContent.getMeasuredHeight();
		setHeaderState(false);
		// ListView sizes a header of height 0 by its content, so the header sits in a holder and
		// only the header's own height changes: 0 when closed, growing while pulled. Its content
		// keeps its height and shows from the bottom up.
		LinearLayout holder = new LinearLayout(context);
		holder.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(holder, null, false);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = (RelativeLayout) mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		OnClickListener loadMore = new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		};
		mFooterView.setOnClickListener(loadMore);
		// Both the footer and its content get the listener, so a tap anywhere on the footer starts
		// loading.
		mFooterContent.setOnClickListener(loadMore);
		// Hides the footer content until a caller enables loading.
		setPullLoadEnable(false);
		addFooterView(mFooterView, null, false);

		// The list registers itself as its own scroll listener; a later setOnScrollListener call
		// from outside would replace it and stop loading on scroll.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Enabling shows the footer at rest; disabling hides it.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Toggling also drops a load in progress and returns the footer to its resting text.
		mPullLoading = false;
		setFooterState(false);
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(false);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false);
		}
	}

	/**
	 * Shows the current time as the last refresh.
	 */
	public void setRefreshTime() {
		mHeaderTime.setText("最后更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Clamps at 0, because pushing up on an open header adds negative deltas.
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderState(boolean refreshing) {
		mHeaderArrow.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
		mHeaderArrow.setRotation(0);
		mHeaderHint.setText(refreshing ? "正在加载..." : "下拉刷新");
	}

	private void setFooterState(boolean loading) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setText(loading ? "正在加载..." : "查看更多");
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			setFooterState(true);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header only grows while the first row is visible. Once it is open (height above
			// 0), upward moves shrink it again even though deltaY is negative.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// The header grows by a third of the finger's travel. For example, with 60 px of
				// content the finger must move more than 180 px before the header reaches 61 px
				// and the hint switches to release.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				boolean ready = getHeaderHeight() > mHeaderContentHeight;
				mHeaderArrow.setRotation(ready ? 180 : 0);
				mHeaderHint.setText(ready ? "松开刷新数据" : "下拉刷新");
				// Keeps the list pinned to its top, because super.onTouchEvent below would
				// otherwise scroll the rows under the growing header.
				setSelection(0);
			}
			break;
		default:
			// Covers UP, CANCEL and any other action, so the gesture always ends here.
			mLastY = -1;
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				// An armed header starts the refresh and settles at the content height; otherwise
				// it collapses to 0.
				if (mEnablePullRefresh && getHeaderHeight() > mHeaderContentHeight) {
					mPullRefreshing = true;
					setHeaderState(true);
					setHeaderHeight(mHeaderContentHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// The event always reaches ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer rows, so the last index is the footer; for
		// example, 10 items give 12 rows and loading starts when position 11 is visible at rest.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

}
