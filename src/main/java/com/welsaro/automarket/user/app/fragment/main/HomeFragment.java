/*
 * Builds the home screen: a banner pager with dot indicators, an advert pager with forward and
 * back buttons, a row of service menu entries, and a label refreshed once a second from
 * DateUtil.nowToTomorrow(). initView lays out the widgets through initOldView, which calls
 * initViewPage to create the banner adapter and the image and dot lists. initData posts the stored
 * location to the home endpoint, and the success callback keeps the response in model and calls
 * initHomeInfo to fill both pagers. initViewWhenListView hosts the same content inside a list, and
 * wherever contentView is set, lookups go to it instead of root. A Timer thread drives the label
 * through the main-thread handler until onDestroyView cancels it.
 */
package com.welsaro.automarket.user.app.fragment.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.user.app.App;
import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.fragment.common.WebViewFragment;
import com.welsaro.automarket.user.app.fragment.home.SearchStoreFragment;
import com.welsaro.automarket.user.app.fragment.home.StoreListFragment;
import com.welsaro.automarket.user.app.http.BaseCallBack;
import com.welsaro.automarket.user.app.http.api.BaseApi;
import com.welsaro.automarket.user.app.http.model.BaseModel;
import com.welsaro.automarket.user.app.http.model.home.HomeInfoModel;
import com.welsaro.automarket.user.app.listener.DispatchTouchListener;
import com.ixmelix.app.lib.baseadpter.MyBaseAdapter;
import com.ixmelix.app.lib.utils.DateUtil;
import com.ixmelix.app.lib.utils.LogUtil;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页
 *
 */

public class HomeFragment extends BaseFragment implements XListView.IXListViewListener {
	/**
	 * Only set by initViewWhenListView; while it is null, the refresh-stopping and
	 * touch-forwarding steps skip it.
	 */
	private XListView listView;
	private View contentView;
	public TextView tv_bar_where;
	private MyAdapter mHomeAdapter;
	private EditText et_input_coder;
	private PopupWindow popupWindow;

	/**
	 * Created anew by initOldView or initViewWhenListView; its task ticks every 1000 ms, starting
	 * at once.
	 */
	private Timer timer;
	private static final int MSG_DURTIME = 1;
	private ViewPager mViewPager_banner;
	private ViewPager mViewPager_ad;
	/**
	 * Mirrors the banner page last selected; the handler's default branch moves the pager back to
	 * it.
	 */
	private int currentItem;
	/**
	 * Index of the dot currently drawn focused, so onPageSelected knows which one to reset;
	 * initHomeInfo sets it back to 0 when the dots are rebuilt.
	 */
	private int oldPosition = 0;
	private HomeInfoModel model;

	/**
	 * dots and images are filled together, one entry per banner, so index i of each belongs to
	 * page i.
	 */
	private ArrayList<View> dots;
	private ArrayList<ImageView> images;
	private ViewPagerAdapter adapter;
	private LinearLayout ll_dots;
	private TextView tv_dur_start;

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		// An already inflated root is kept when the view is recreated, so later lookups come from
		// the same hierarchy.
		if (root == null) {
			root = inflater.inflate(R.layout.mainfragment_home, container, false);
		}
		this.context = getActivity();
		return root;
	}

	private void initMyBar() {
		initHomeBar("首页");
		tv_bar_where = (TextView) root.findViewById(R.id.bar_left_where);
		// Publishes this instance on the App singleton, where it can be reached from outside the
		// fragment.
		App.getInstance().homeFragment = this;
	}

	@Override
	protected void initView() {
		initMyBar();
		initOldView();
	}

	public void initOldView() {
		tv_dur_start = (TextView) root.findViewById(R.id.dur_start);
		tv_dur_start.setText(DateUtil.nowToTomorrow());
		initViewPage();
		root.findViewById(R.id.home_menu_repair).setOnClickListener(this);
		root.findViewById(R.id.home_menu_wash).setOnClickListener(this);
		root.findViewById(R.id.home_menu_keep).setOnClickListener(this);
		root.findViewById(R.id.home_menu_beauty).setOnClickListener(this);
		root.findViewById(R.id.home_menu_change).setOnClickListener(this);
		ll_dots = (LinearLayout) root.findViewById(R.id.home_dot_list);
		mViewPager_ad = (ViewPager) root.findViewById(R.id.home_ad_vp);
		// The TimerTask runs on a background thread, so it only posts MSG_DURTIME, and the handler
		// then updates the TextView on the thread that owns it.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				Message msg = new Message();
				msg.what = MSG_DURTIME;
				handler.sendMessage(msg);
			}
		}, 0, 1000);
	}

	public void initViewWhenListView() {
		// contentView must be assigned before initViewPage runs below, because that method finds
		// the banner pager in contentView when it is set and otherwise in root.
		contentView = inflater.inflate(R.layout.mainfragment_home_content, null);

		// The list view's adapter holds exactly this one row, so the whole home content scrolls as
		// a single item.
		List<View> list = new ArrayList<View>();
		list.add(contentView);
		listView = (XListView) root.findViewById(R.id.listview);
		// Both pull gestures are disabled, so the list does not trigger onRefresh or onLoadMore in
		// this layout.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		mHomeAdapter = new MyAdapter(list);
		listView.setAdapter(mHomeAdapter);
		tv_dur_start = (TextView) contentView.findViewById(R.id.dur_start);
		tv_dur_start.setText(DateUtil.nowToTomorrow());
		initViewPage();
		contentView.findViewById(R.id.home_menu_repair).setOnClickListener(this);
		contentView.findViewById(R.id.home_menu_wash).setOnClickListener(this);
		contentView.findViewById(R.id.home_menu_keep).setOnClickListener(this);
		contentView.findViewById(R.id.home_menu_beauty).setOnClickListener(this);
		contentView.findViewById(R.id.home_menu_change).setOnClickListener(this);
		ll_dots = (LinearLayout) contentView.findViewById(R.id.home_dot_list);
		mViewPager_ad = (ViewPager) contentView.findViewById(R.id.home_ad_vp);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				Message msg = new Message();
				msg.what = MSG_DURTIME;
				handler.sendMessage(msg);
			}
		}, 0, 1000);
		// The touch listener keeps the list from taking horizontal swipes away from the advert
		// pager; the dispatch listener below does the same for the pager's direct parent on each
		// touch the activity dispatches.
		mViewPager_ad.setOnTouchListener(new MyOnTouchListener_VP());
		DispatchTouchListener listener_ad = new DispatchTouchListener() {
			@Override
			public void dispatchTouchEvent(MotionEvent ev) {
				try {
					if (mViewPager_ad != null) {
						if (mViewPager_ad.getParent() != null) {
							mViewPager_ad.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		mainActivity.mDispatchTouchListeners.add(listener_ad);

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// MSG_DURTIME refreshes the label; any other message code moves the banner to
			// currentItem.
			switch (msg.what) {
				case MSG_DURTIME:
					tv_dur_start.setText(DateUtil.nowToTomorrow());
					break;
				default:
					mViewPager_banner.setCurrentItem(currentItem);
					break;
			}
		}
	};
	private View.OnClickListener bannerItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag holds the banner's detail URL, set per image in initHomeInfo, and it is
			// opened in a web view fragment.
			String url = (String) view.getTag();
			startFragment(new WebViewFragment(url, ""));
		}
	};

	// 初始化首页数据
	public void initHomeInfo() {
		// Ends any pull-to-refresh or load-more animation, whether or not the response carried
		// data.
		if (ValidateUtil.isValidate(listView)) {
			listView.stopRefresh();
			listView.stopLoadMore();
		}
		if (ValidateUtil.isValidate(model)) {
			if (ValidateUtil.isValidate(model.banner_list)) {
				// Clearing both lists and the dot container before adding keeps page count and dot
				// count equal on reload; for example, a reload with 3 banners leaves 3 dots, not 3
				// plus the earlier ones.
				dots.clear();
				oldPosition = 0;
				ll_dots.removeAllViews();
				images.clear();
				for (int i = 0; i < model.banner_list.size(); i++) {
					// Only the first dot is drawn focused, which matches oldPosition being reset
					// to 0 above.
					if (i == 0) {
						View view = inflater.inflate(R.layout.item_dot, null);
						ImageView dot = (ImageView) view.findViewById(R.id.dot);
						dot.setImageDrawable(getResources().getDrawable(R.drawable.ic_gallery_dot_focused));
						ll_dots.addView(view);
						dots.add(view);
					} else {
						View view = inflater.inflate(R.layout.item_dot, null);
						ll_dots.addView(view);
						dots.add(view);
					}
					ImageView im = new ImageView(context);
					im.setScaleType(ImageView.ScaleType.CENTER_CROP);
					im.setTag(model.banner_list.get(i).banner_detailurl);
					im.setOnClickListener(bannerItemClickListener);
					images.add(im);
					// The adapter is notified after each image is added, so the pager's count
					// grows with the list; the picture is then loaded into the view by
					// bitmapUtils.
					adapter.notifyDataSetChanged();
					bitmapUtils.display(im, model.banner_list.get(i).banner_imageurl);
				}
			}
			if (ValidateUtil.isValidate(model.ad_list)) {
				// A new adapter replaces the old one on every load, so the advert pager starts
				// again at its first page.
				mViewPager_ad.setAdapter(new AdvertiseAdapter(this, inflater, bitmapUtils, model.ad_list));
				// The buttons are looked up in contentView when the list layout is in use,
				// otherwise in root; with an empty list the code hides home_advert_more1.
				if (model.ad_list.size() > 0) {
					if (ValidateUtil.isValidate(contentView)) {
						contentView.findViewById(R.id.home_advert_more1).setVisibility(View.VISIBLE);
						contentView.findViewById(R.id.home_advert_more1).setOnClickListener(this);
						contentView.findViewById(R.id.home_advert_more2).setVisibility(View.VISIBLE);
						contentView.findViewById(R.id.home_advert_more2).setOnClickListener(this);
					} else {
						root.findViewById(R.id.home_advert_more1).setVisibility(View.VISIBLE);
						root.findViewById(R.id.home_advert_more1).setOnClickListener(this);
						root.findViewById(R.id.home_advert_more2).setVisibility(View.VISIBLE);
						root.findViewById(R.id.home_advert_more2).setOnClickListener(this);
					}
				} else {
					if (ValidateUtil.isValidate(contentView)) {
						contentView.findViewById(R.id.home_advert_more1).setVisibility(View.GONE);
					} else {
						root.findViewById(R.id.home_advert_more1).setVisibility(View.GONE);
					}
				}
			}
		}
	}

	// 初始化顶部viewpage
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Reads the outer images field, which initViewPage replaces, and removes the view at
			// the same index it was added from.
			if (ValidateUtil.isValidate(images)) {
				container.removeView(images.get(position));
			}
		}

		@Override
		public int getCount() {
			// Returns 0 when images fails ValidateUtil, so the pager shows no pages before data
			// arrives.
			return !ValidateUtil.isValidate(images) ? 0 : images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (!ValidateUtil.isValidate(images)) {
				return null;
			} else {
				// The ImageView itself serves as the page key, which is why isViewFromObject
				// compares by identity.
				container.addView(images.get(position));
				return images.get(position);
			}
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// With no images, every view is treated as matching.
			return !ValidateUtil.isValidate(images) ? true : arg0 == arg1;
		}
	}

	private void initViewPage() {
		// 封装数据
		images = new ArrayList<ImageView>();
		dots = new ArrayList<View>();

		// The banner pager is taken from whichever layout is active, so in the list layout
		// contentView has to be set beforehand.
		if (ValidateUtil.isValidate(contentView)) {
			mViewPager_banner = (ViewPager) contentView.findViewById(R.id.vp);
		} else {
			mViewPager_banner = (ViewPager) root.findViewById(R.id.vp);
		}
		adapter = new ViewPagerAdapter();
		mViewPager_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// 坐标改变
			@Override
			public void onPageSelected(int arg0) {
				// Moves the focused drawable from the previous dot to the selected one; for
				// example, going from page 0 to page 2 resets dot 0 to normal, focuses dot 2, and
				// then oldPosition becomes 2.
				if (ValidateUtil.isValidate(dots)) {
					ImageView dot = (ImageView) dots.get(oldPosition).findViewById(R.id.dot);
					dot.setImageDrawable(getResources().getDrawable(R.drawable.ic_gallery_dot_normal));
					dot = (ImageView) dots.get(arg0).findViewById(R.id.dot);
					dot.setImageDrawable(getResources().getDrawable(R.drawable.ic_gallery_dot_focused));
				}
				oldPosition = arg0;
				currentItem = arg0;
			}
		});
		mViewPager_banner.setOnTouchListener(new MyOnTouchListener_VP());
		DispatchTouchListener listener_banner = new DispatchTouchListener() {

			@Override
			public void dispatchTouchEvent(MotionEvent ev) {
				try {
					if (mViewPager_banner != null) {
						if (mViewPager_banner.getParent() != null) {
							mViewPager_banner.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		// Registered with the main activity so that each dispatched touch asks the banner's parent
		// not to intercept, which keeps horizontal swipes inside the pager.
		mainActivity.mDispatchTouchListeners.add(listener_banner);
		// The adapter is attached last, after both listeners are in place.
		mViewPager_banner.setAdapter(adapter);// 设置填充器
	}

	// 自定义ViewPager中的条目触摸事件监听器
	public class MyOnTouchListener_VP implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// While a finger is down or moving on a pager, the list is told not to intercept;
			// ACTION_UP hands interception back. Returning false lets the pager still process the
			// event.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (ValidateUtil.isValidate(listView)) {
					listView.requestDisallowInterceptTouchEvent(false);
				}
			} else {
				if (ValidateUtil.isValidate(listView)) {
					listView.requestDisallowInterceptTouchEvent(true);
				}
			}
			return false;
		}
	}

	public void loadHomeInfoData() {
		RequestParams params = new RequestParams();
		// Coordinates are sent only when a location is stored on App; otherwise the request goes
		// out with no body parameters.
		if (ValidateUtil.isValidate(App.getInstance().location)) {
			String latitude = App.getInstance().location.latitude + "";
			String longitude = App.getInstance().location.longitude + "";
			params.addBodyParameter("latitude", latitude);
			params.addBodyParameter("longitude", longitude);
		}
		BaseApi.send(HttpRequest.HttpMethod.POST, "https://server.automarket.example/app/home.php", params, new BaseCallBack<HomeInfoModel>() {
			@Override
			public void onsuccess(Object obj) {
				// The response is kept in model because processClick later reads model.ad_list to
				// bound the advert buttons.
				model = (HomeInfoModel) obj;
				dismissProgressDialog();
				initHomeInfo();
			}

			@Override
			public void onfailure(BaseModel model) {
				super.onfailure(model);
				dismissProgressDialog();
				// A toast is shown only when the failure carries a message.
				if (ValidateUtil.isValidate(model.message)) {
					ToastUtil.showToast(context, model.message);
				}
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Sets the list's last-refresh label only when the list layout is in use; the load runs
		// either way.
		if (ValidateUtil.isValidate(listView)) {
			listView.setRefreshTime();
		}
		loadHomeInfoData();
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
			case R.id.bar_right_im1:
				startActivity(CaptureActivity.class);
				break;
			case R.id.bar_center_homelayout:
				startFragment(new SearchStoreFragment());
				break;
			case R.id.home_menu_wash:
				// Each menu entry opens the store list, passing its own fixed string code to
				// StoreListFragment.
				startFragment(new StoreListFragment("1"));
				break;
			case R.id.home_menu_keep:
				startFragment(new StoreListFragment("2"));
				break;
			case R.id.home_menu_repair:
				startFragment(new StoreListFragment("3"));
				break;
			case R.id.home_menu_beauty:
				startFragment(new StoreListFragment("4"));
				break;
			case R.id.home_menu_change:
				startFragment(new StoreListFragment("5"));
				break;
			case R.id.home_advert_more1: {
				// Moves the advert pager one page forward unless it is on the last page; for
				// example, with 3 adverts and current item 2, the check 2 < 2 fails and nothing
				// happens.
				if (ValidateUtil.isValidate(model) && ValidateUtil.isValidate(model.ad_list)
						&& mViewPager_ad.getCurrentItem() < model.ad_list.size() - 1) {
					mViewPager_ad.setCurrentItem(mViewPager_ad.getCurrentItem() + 1, true);
				}
			}
			break;
			case R.id.home_advert_more2: {
				// Moves one page back unless the pager is already on page 0.
				if (ValidateUtil.isValidate(model) && ValidateUtil.isValidate(model.ad_list)
						&& mViewPager_ad.getCurrentItem() > 0) {
					mViewPager_ad.setCurrentItem(mViewPager_ad.getCurrentItem() - 1, true);
				}
			}
			break;
		}
	}

	@Override
	public void onPause() {
		LogUtil.e("HomeFragment_onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		LogUtil.e("HomeFragment_onResume");
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// The countdown's timer goes with the view; the next view starts its own in initView.
		timer.cancel();
		super.onDestroyView();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reruns the same request; on success, initHomeInfo stops the indicator.
		loadHomeInfoData();
	}

	@Override
	public void onLoadMore() {
	}

	private class MyAdapter extends MyBaseAdapter<View> {

		public MyAdapter(List<View> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns the stored view itself and ignores convertView, so the single content row is
			// never recycled.
			return list.get(position);
		}

	}

}
