/*
 * Shows the signed-in user's orders in four swipeable tabs. Each tab is a pull-to-refresh
 * XListView with its own adapter, last page model and in-flight flag. A RadioGroup and a
 * CustomViewPager keep each other in step, and curCheckId records the selected tab so the refresh
 * and load-more callbacks reach the matching loader. Each loader posts a paged request through
 * loadData with its own type code and appends the returned orders to its adapter. On first display
 * the four loaders run one after another, each success starting the next, while the shared
 * loadCount decides when to close the progress dialog.
 */
package com.welsaro.automarket.user.app.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.user.app.App;
import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.fragment.mine.order.OrderDetailsFragment;
import com.welsaro.automarket.user.app.fragment.mine.order.OrderDetailsWebFragment;
import com.welsaro.automarket.user.app.http.BaseCallBack;
import com.welsaro.automarket.user.app.http.api.BaseApi;
import com.welsaro.automarket.user.app.http.model.BaseModel;
import com.welsaro.automarket.user.app.http.model.mine.OrderPageModel;
import com.welsaro.automarket.user.app.http.model.mine.OrderPageModel.OrderItem;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.baseadpter.MyBaseAdapter;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.CustomViewPager;
import com.ixmelix.app.lib.view.LazyViewPager;
import com.ixmelix.app.lib.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MineOrderFragment extends BaseFragment implements XListView.IXListViewListener
{

	private MineOrderPagerAdapter mineOrderPagerAdapter;
	private MineOnCheckedChangeListener mineOnCheckedChangeListener;
	private MinePageChangeListener pageChangeListener;

	private XListView listView1;
	private XListView listView2;
	private XListView listView3;
	private XListView listView4;
	private MyAdapter adapter1;
	private MyAdapter adapter2;
	private MyAdapter adapter3;
	private MyAdapter adapter4;

	/**
	 * Radio button id of the selected tab. It starts on rb_0 to match page 0, and onRefresh and
	 * onLoadMore read it to pick which loader to call.
	 */
	private int curCheckId = R.id.rb_0;

	/**
	 * Last page model received per tab, in the order all, type 2, type 1, type 3. Null means the
	 * next load fetches page 1, so onRefresh nulls one of these to restart its tab.
	 */
	private OrderPageModel pageModel_all = null;
	private OrderPageModel pageModel_nouser = null;
	private OrderPageModel pageModel_finish = null;
	private OrderPageModel pageModel_overdur = null;

	/**
	 * Per-tab in-flight flags: while one is true, calls to that tab's loader do nothing, so a
	 * refresh and a load-more cannot send overlapping requests for the same list.
	 */
	private boolean loading_all = false;
	private boolean loading_nouser = false;
	private boolean loading_finish = false;
	private boolean loading_overdur = false;

	/**
	 * Counts finished requests across all tabs, successes and failures alike, and is never reset.
	 * A success while it is below four starts the next loader in the chain all, type 2, type 1,
	 * type 3; at four or more the success closes the progress dialog instead.
	 */
	private int loadCount = 0;

	@Override
	protected void initView()
	{
		initCommonBar("我的订单");
		// This single empty view is shared by all four lists.
		View ll_emptyView = inflater.inflate(R.layout.common_emptyview, null);

		listView1 = (XListView) inflater.inflate(R.layout.common_listview, null);
		listView2 = (XListView) inflater.inflate(R.layout.common_listview, null);
		listView3 = (XListView) inflater.inflate(R.layout.common_listview, null);
		listView4 = (XListView) inflater.inflate(R.layout.common_listview, null);

		// Each adapter starts with its own empty list, which the loaders later clear and fill in
		// place.
		adapter1 = new MyAdapter(new ArrayList<OrderItem>());
		adapter2 = new MyAdapter(new ArrayList<OrderItem>());
		adapter3 = new MyAdapter(new ArrayList<OrderItem>());
		adapter4 = new MyAdapter(new ArrayList<OrderItem>());

		listView1.setAdapter(adapter1);
		listView2.setAdapter(adapter2);
		listView3.setAdapter(adapter3);
		listView4.setAdapter(adapter4);

		// All four click listeners behave alike: the tapped row's item is cast to OrderItem and
		// passed to showItem.
		listView1.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				OrderItem item = (OrderItem) parent.getItemAtPosition(position);
				showItem(item);
			}

		});
		listView2.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				OrderItem item = (OrderItem) parent.getItemAtPosition(position);
				showItem(item);
			}

		});
		listView3.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				OrderItem item = (OrderItem) parent.getItemAtPosition(position);
				showItem(item);
			}

		});
		listView4.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				OrderItem item = (OrderItem) parent.getItemAtPosition(position);
				showItem(item);
			}

		});

		listView1.setFooterDividersEnabled(true);
		listView1.setEmptyView(ll_emptyView);
		// Load-more starts off and is switched on by a loader only when a response shows pages
		// beyond the current one. Pull-to-refresh stays on and calls onRefresh on this fragment.
		listView1.setPullLoadEnable(false);
		listView1.setPullRefreshEnable(true);
		listView1.setRefreshTime();
		listView1.setXListViewListener(this);

		listView2.setFooterDividersEnabled(true);
		listView2.setEmptyView(ll_emptyView);
		listView2.setPullLoadEnable(false);
		listView2.setPullRefreshEnable(true);
		listView2.setRefreshTime();
		listView2.setXListViewListener(this);

		listView3.setFooterDividersEnabled(true);
		listView3.setEmptyView(ll_emptyView);
		listView3.setPullLoadEnable(false);
		listView3.setPullRefreshEnable(true);
		listView3.setRefreshTime();
		listView3.setXListViewListener(this);

		listView4.setFooterDividersEnabled(true);
		listView4.setEmptyView(ll_emptyView);
		listView4.setPullLoadEnable(false);
		listView4.setPullRefreshEnable(true);
		listView4.setRefreshTime();
		listView4.setXListViewListener(this);

		// The order of this list fixes the tab mapping: positions 0 to 3 pair with rb_0 to rb_3 in
		// both listeners below.
		List<XListView> list = new ArrayList<>();
		list.add(listView1);
		list.add(listView2);
		list.add(listView3);
		list.add(listView4);
		mineOrderPagerAdapter = new MineOrderPagerAdapter(context, list);

		viewPager = (CustomViewPager) root.findViewById(R.id.viewpager);
		viewPager.setAdapter(mineOrderPagerAdapter);
		viewPager.setScrollable(true);
		viewPager.setOffscreenPageLimit(0);

		pageChangeListener = new MinePageChangeListener();
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setCurrentItem(0);

		mainRg = (RadioGroup) root.findViewById(R.id.main_radio);
		mineOnCheckedChangeListener = new MineOnCheckedChangeListener();
		// The button is checked before the listener is attached, so this first check starts no
		// load; initData does the first load instead.
		mainRg.check(curCheckId);
		mainRg.setOnCheckedChangeListener(mineOnCheckedChangeListener);
	}

	private RadioGroup mainRg;
	private CustomViewPager viewPager;

	/**
	 * Builds the query string for the order web page: token, then orderId, then latitude and
	 * longitude only when the app's location passes ValidateUtil. For token t and id 42 with no
	 * location it returns ?am_token=t&orderId=42. With a location it adds &latitude= and then
	 * &longitude=.
	 */
	public String getUrlParam(String id)
	{
		String am_token = "?am_token=" + PreferenceUtils.getAm_token();
		StringBuffer ss = new StringBuffer(am_token);
		String orderId = "&orderId=" + id;
		ss.append(orderId);
		String longitude = "";
		String latitude = "";
		if (ValidateUtil.isValidate(App.getInstance().location))
		{
			longitude = "&longitude=" + App.getInstance().location.longitude;
			latitude = "&latitude=" + App.getInstance().location.latitude;
		}
		ss.append(latitude);
		ss.append(longitude);
		return ss.toString();
	}

	/**
	 * Picks the detail screen. Stage 1 opens a web page chosen by orderType 1 or 0, and does
	 * nothing for other orderType values. Stage 2 opens the web page for orderType 1 and the
	 * native OrderDetailsFragment otherwise. Stage 3 and any other stage open nothing.
	 */
	private void showItem(OrderItem item)
	{
		if (item.stage == 1)
		{
			if (item.orderType == 1)
			{
				// The web URL carries getUrlParam's query plus the stage, and the item itself is
				// also handed to the fragment.
				String url = "https://server.example/AutomobileMarket/nonstandardorder.html" + getUrlParam(item.orderId) + "&stage=" + item.stage;
				startFragment(new OrderDetailsWebFragment(url, item));
			}
			else if (item.orderType == 0)
			{
				String url = "https://server.example/AutomobileMarket/standardorder.html" + getUrlParam(item.orderId) + "&stage=" + item.stage;
				startFragment(new OrderDetailsWebFragment(url, item));
			}
		}
		else if (item.stage == 2)
		{
			if (item.orderType == 1)
			{
				String url = "https://server.example/AutomobileMarket/nonstandardorder.html" + getUrlParam(item.orderId) + "&stage=" + item.stage;
				startFragment(new OrderDetailsWebFragment(url, item));
			}
			else
			{
				startFragment(new OrderDetailsFragment(item));
			}
		}
		else if (item.stage == 3)
		{
		}
	}

	/**
	 * Linear search that returns the first element whose orderId equals the given item's, or null
	 * when none match. Each element's orderId is the receiver of equals, so elements are expected
	 * to have a non-null orderId.
	 */
	private OrderItem geteOrderItemInList(List<OrderItem> list, OrderItem item)
	{
		OrderItem tempItem = null;
		for (int i = 0; i < list.size(); i++)
		{
			if (list.get(i).orderId.equals(item.orderId))
			{
				tempItem = list.get(i);
				break;
			}
		}
		return tempItem;
	}

	/**
	 * Row adapter shared by all four tabs. The loaders fill and clear its list directly, then call
	 * notifyDataSetChanged.
	 */
	public class MyAdapter extends MyBaseAdapter<OrderItem>
	{

		public MyAdapter(List<OrderItem> list)
		{
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view;
			ViewHolder holder;
			// A recycled row brings its ViewHolder in the tag. Every field below is therefore set
			// on each call, so no text, colour or visibility from another order remains.
			if (convertView != null)
			{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			else
			{
				view = inflater.inflate(R.layout.item_mine_order, null);
				holder = new ViewHolder();
				holder.body = (LinearLayout) view.findViewById(R.id.order_body);
				holder.ticket = (LinearLayout) view.findViewById(R.id.order_ticket);
				holder.tv_ticket_ic = (TextView) view.findViewById(R.id.order_ticket_icon);
				holder.tv_price = (TextView) view.findViewById(R.id.order_money);
				holder.tv_time_title = (TextView) view.findViewById(R.id.title_3_2);
				holder.tv_name = (TextView) view.findViewById(R.id.order_name);
				holder.tv_time = (TextView) view.findViewById(R.id.order_time);
				holder.tv_inAll = (TextView) view.findViewById(R.id.order_inall);
				holder.tv_ic_money = (TextView) view.findViewById(R.id.tv_money);
				view.setTag(holder);
			}

			OrderItem item = (OrderItem) getItem(position);
			// The name falls back to a fixed label for orderType 1 and to blank text otherwise,
			// which clears any name left by a recycled row.
			if (ValidateUtil.isValidate(item.productName))
			{
				holder.tv_name.setText(item.productName);
			}
			else if (item.orderType == 1)
			{
				holder.tv_name.setText("综合订单");
			}
			else
			{
				holder.tv_name.setText("");
			}
			// For example, a price of 25.0 becomes "25", while 25.5 is shown unchanged as "25.5".
			String p = "" + item.price;
			// drop a trailing ".0" from whole prices
			if (p.endsWith(".0"))
			{
				p = p.substring(0, p.length() - 2);
				holder.tv_price.setText(p);
			}
			else
			{
				holder.tv_price.setText(item.price + "");
			}

			// An empty or null endTime hides both the time value and its title.
			if (TextUtils.isEmpty(item.endTime))
			{
				holder.tv_time_title.setVisibility(View.GONE);
				holder.tv_time.setVisibility(View.GONE);
			}
			else
			{
				holder.tv_time_title.setVisibility(View.VISIBLE);
				holder.tv_time.setVisibility(View.VISIBLE);
				holder.tv_time.setText(item.endTime);
			}
			// Only userInAll 0 selects the limited-stores text; any other value selects the
			// all-stores text.
			if (item.userInAll == 0)
			{
				holder.tv_inAll.setText("仅限部分店使用");
			}
			else
			{
				holder.tv_inAll.setText("全部店铺都可使用");
			}

			// 根据状态切换
			if (item.stage == 3)
			{
				// Stage 3 rows get the greyed body, the off ticket shape and white or grey text;
				// every other stage gets the normal scheme. Both branches set the same seven
				// properties, so a recycled row never keeps the other scheme.
				holder.body.setBackgroundColor(getResources().getColor(R.color.grey_undo));
				holder.ticket.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_shape_off));
				holder.tv_price.setTextColor(getResources().getColor(R.color.white));
				holder.tv_ticket_ic.setTextColor(getResources().getColor(R.color.white));
				holder.tv_name.setTextColor(getResources().getColor(R.color.white));
				holder.tv_time.setTextColor(getResources().getColor(R.color.grey_a0a0a0));
				holder.tv_inAll.setTextColor(getResources().getColor(R.color.grey_a0a0a0));
			}
			else
			{
				holder.body.setBackgroundColor(getResources().getColor(R.color.white));
				holder.ticket.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_shape));
				holder.tv_ticket_ic.setTextColor(getResources().getColor(R.color.base_blue));
				holder.tv_price.setTextColor(getResources().getColor(R.color.base_blue));
				holder.tv_name.setTextColor(getResources().getColor(R.color.grey_606060));
				holder.tv_time.setTextColor(getResources().getColor(R.color.grey_959595));
				holder.tv_inAll.setTextColor(getResources().getColor(R.color.grey_959595));
			}

			// The tv_money marker is visible only when channal is exactly "xj"; an invalid or
			// different value hides it.
			if (ValidateUtil.isValidate(item.channal))
			{
				if (item.channal.equals("xj"))
				{
					holder.tv_ic_money.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.tv_ic_money.setVisibility(View.GONE);
				}
			}
			else
			{
				holder.tv_ic_money.setVisibility(View.GONE);
			}
			return view;
		}

		/**
		 * Caches the row's child views so findViewById runs only when a row is first inflated.
		 */
		class ViewHolder
		{
			public LinearLayout body;
			public LinearLayout ticket;

			public TextView tv_ic_money;

			public TextView tv_ticket_ic;
			public TextView tv_price;
			public TextView tv_name;
			public TextView tv_inAll;
			public TextView tv_time_title;
			public TextView tv_time;
		}

	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container)
	{
		// The layout is inflated once and kept in root, so later calls return the same view tree
		// with its lists and adapters.
		if (root == null)
			root = inflater.inflate(R.layout.minefragment_mine_order, container, false);
		return root;
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
		// The dialog stays up until loadCount reaches four or a request fails; loadAllOrder starts
		// the chain.
		showProgressDialog();
		loadAllOrder();
	}

	/**
	 * Loader for the all-orders tab. The next page is one past the last received pageIndex, or 1
	 * when no model is held; for pageIndex 2 of totalPage 5 it asks for page 3. When the last page
	 * is already held, it only stops the list's spinners and sends nothing.
	 */
	private void loadAllOrder()
	{
		if (!loading_all)
		{
			int pageIndex = 1;
			if (ValidateUtil.isValidate(pageModel_all))
			{
				if (pageModel_all.page.pageIndex >= pageModel_all.page.totalPage)
				{
					listView1.stopLoadMore();
					listView1.stopRefresh();
					return;
				}
				else
				{
					pageIndex = pageModel_all.page.pageIndex + 1;
				}
			}
			// Set before sending and cleared at the end of either callback.
			loading_all = true;
			loadData(pageIndex, "", new BaseCallBack<OrderPageModel>()
			{
				@Override
				public void onsuccess(Object obj)
				{
					pageModel_all = (OrderPageModel) obj;
					listView1.stopLoadMore();
					listView1.stopRefresh();

					if (ValidateUtil.isValidate(pageModel_all) && ValidateUtil.isValidate(pageModel_all.page)
							&& ValidateUtil.isValidate(pageModel_all.page.list))
					{
						// Page 1 marks a fresh load, so the old rows are dropped before the new
						// ones are appended; later pages only append. None of this runs unless the
						// model, its page and its list all pass ValidateUtil.
						if (pageModel_all.page.pageIndex == 1)
						{
							adapter1.list.clear();
							listView1.setRefreshTime();
						}
						adapter1.list.addAll(pageModel_all.page.list);
						adapter1.notifyDataSetChanged();
						// Load-more stays on only while pages remain; for example, pageIndex 3 of
						// totalPage 3 turns it off.
						if (pageModel_all.page.pageIndex < pageModel_all.page.totalPage)
						{
							listView1.setPullLoadEnable(true);
						}
						else
						{
							listView1.setPullLoadEnable(false);
						}
					}
					// A success while fewer than four requests have finished starts the next tab's
					// loader. This is how the first visit fills every tab in turn.
					loadCount++;
					if (loadCount >= 4)
					{
						dismissProgressDialog();
					}
					else
					{
						loadNOUSEROrder();
					}

					loading_all = false;
				}

				@Override
				public void onfailure(BaseModel model)
				{
					super.onfailure(model);
					listView1.stopLoadMore();
					listView1.stopRefresh();
					loadCount++;
					// Any failure closes the dialog and ends the chain. Code 10001 leaves through
					// backMain; other codes show the server's message.
					if (model.code == 10001)
					{
						backMain();
					}
					else
					{
						ToastUtil.showToast(context, model.message);
					}
					loading_all = false;
					dismissProgressDialog();
				}
			});
		}
	}

	/**
	 * Same paging and callbacks as loadAllOrder, but for type 2, feeding listView2 and adapter2;
	 * its success chains to loadFinishOrder.
	 */
	private void loadNOUSEROrder()
	{
		if (!loading_nouser)
		{
			int pageIndex = 1;
			if (ValidateUtil.isValidate(pageModel_nouser))
			{
				if (pageModel_nouser.page.pageIndex >= pageModel_nouser.page.totalPage)
				{
					listView2.stopLoadMore();
					listView2.stopRefresh();
					return;
				}
				else
				{
					pageIndex = pageModel_nouser.page.pageIndex + 1;
				}
			}
			loading_nouser = true;
			loadData(pageIndex, "2", new BaseCallBack<OrderPageModel>()
			{
				@Override
				public void onsuccess(Object obj)
				{
					pageModel_nouser = (OrderPageModel) obj;
					listView2.stopLoadMore();
					listView2.stopRefresh();

					if (ValidateUtil.isValidate(pageModel_nouser) && ValidateUtil.isValidate(pageModel_nouser.page)
							&& ValidateUtil.isValidate(pageModel_nouser.page.list))
					{
						if (pageModel_nouser.page.pageIndex == 1)
						{
							adapter2.list.clear();
							listView2.setRefreshTime();
						}
						adapter2.list.addAll(pageModel_nouser.page.list);
						adapter2.notifyDataSetChanged();
						if (pageModel_nouser.page.pageIndex < pageModel_nouser.page.totalPage)
						{
							listView2.setPullLoadEnable(true);
						}
						else
						{
							listView2.setPullLoadEnable(false);
						}
					}
					loadCount++;
					if (loadCount >= 4)
					{
						dismissProgressDialog();
					}
					else
					{
						loadFinishOrder();
					}

					loading_nouser = false;
				}

				@Override
				public void onfailure(BaseModel model)
				{
					listView2.stopLoadMore();
					listView2.stopRefresh();
					loadCount++;
					if (model.code == 10001)
					{
						backMain();
					}
					else
					{
						ToastUtil.showToast(context, model.message);
					}
					dismissProgressDialog();
					loading_nouser = false;
				}
			});
		}
	}

	/**
	 * Type 1 loader for the third tab. Its success chains to loadOverDurOrder, and a failure shows
	 * a toast only when the message passes ValidateUtil.
	 */
	private void loadFinishOrder()
	{
		if (!loading_finish)
		{
			int pageIndex = 1;
			if (ValidateUtil.isValidate(pageModel_finish))
			{
				if (pageModel_finish.page.pageIndex >= pageModel_finish.page.totalPage)
				{
					listView3.stopLoadMore();
					listView3.stopRefresh();
					return;
				}
				else
				{
					pageIndex = pageModel_finish.page.pageIndex + 1;
				}
			}

			loading_finish = true;
			loadData(pageIndex, "1", new BaseCallBack<OrderPageModel>()
			{
				@Override
				public void onsuccess(Object obj)
				{
					pageModel_finish = (OrderPageModel) obj;
					listView3.stopLoadMore();
					listView3.stopRefresh();

					if (ValidateUtil.isValidate(pageModel_finish) && ValidateUtil.isValidate(pageModel_finish.page)
							&& ValidateUtil.isValidate(pageModel_finish.page.list))
					{
						if (pageModel_finish.page.pageIndex == 1)
						{
							adapter3.list.clear();
							listView3.setRefreshTime();
						}
						adapter3.list.addAll(pageModel_finish.page.list);
						adapter3.notifyDataSetChanged();
						if (pageModel_finish.page.pageIndex < pageModel_finish.page.totalPage)
						{
							listView3.setPullLoadEnable(true);
						}
						else
						{
							listView3.setPullLoadEnable(false);
						}
					}
					loadCount++;
					if (loadCount >= 4)
					{
						dismissProgressDialog();
					}
					else
					{
						loadOverDurOrder();
					}

					loading_finish = false;
				}

				@Override
				public void onfailure(BaseModel model)
				{
					super.onfailure(model);
					listView3.stopLoadMore();
					listView3.stopRefresh();
					loadCount++;
					if (model.code == 10001)
					{
						backMain();
					}
					else
					{
						if (ValidateUtil.isValidate(model.message))
						{
							ToastUtil.showToast(context, model.message);
						}

					}
					dismissProgressDialog();
					loading_finish = false;
				}
			});
		}
	}

	/**
	 * Type 3 loader for the fourth tab and the end of the chain: its success starts no other
	 * loader.
	 */
	private void loadOverDurOrder()
	{
		if (!loading_overdur)
		{
			int pageIndex = 1;
			if (ValidateUtil.isValidate(pageModel_overdur))
			{
				if (pageModel_overdur.page.pageIndex >= pageModel_overdur.page.totalPage)
				{
					listView4.stopLoadMore();
					listView4.stopRefresh();
					return;
				}
				else
				{
					pageIndex = pageModel_overdur.page.pageIndex + 1;
				}
			}

			loading_overdur = true;
			loadData(pageIndex, "3", new BaseCallBack<OrderPageModel>()
			{
				@Override
				public void onsuccess(Object obj)
				{
					pageModel_overdur = (OrderPageModel) obj;
					listView4.stopLoadMore();
					listView4.stopRefresh();

					if (ValidateUtil.isValidate(pageModel_overdur) && ValidateUtil.isValidate(pageModel_overdur.page)
							&& ValidateUtil.isValidate(pageModel_overdur.page.list))
					{
						if (pageModel_overdur.page.pageIndex == 1)
						{
							adapter4.list.clear();
							listView4.setRefreshTime();
						}
						adapter4.list.addAll(pageModel_overdur.page.list);
						adapter4.notifyDataSetChanged();
						if (pageModel_overdur.page.pageIndex < pageModel_overdur.page.totalPage)
						{
							listView4.setPullLoadEnable(true);
						}
						else
						{
							listView4.setPullLoadEnable(false);
						}
					}
					// Counts toward the four-request total, but there is no further loader to
					// start.
					loadCount++;
					if (loadCount >= 4)
					{
						dismissProgressDialog();
					}

					loading_overdur = false;
				}

				@Override
				public void onfailure(BaseModel model)
				{
					super.onfailure(model);
					listView4.stopLoadMore();
					listView4.stopRefresh();
					loadCount++;
					if (model.code == 10001)
					{
						backMain();
					}
					else
					{
						if (ValidateUtil.isValidate(model.message))
						{
							ToastUtil.showToast(context, model.message);
						}
					}
					dismissProgressDialog();
					loading_overdur = false;
				}
			});
		}
	}

	/**
	 * Posts one page request. pageSize is fixed at 10, the type string selects the tab's orders
	 * (empty for all), and the token comes from PreferenceUtils. The callback is the one built by
	 * the calling loader.
	 */
	public void loadData(int pageIndex, String type, BaseCallBack baseCallBack)
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageSize", "10");
		// 请求的类型(全部-，已使用-1，未使用-2，已过期-3)
		params.addBodyParameter("type", type);
		params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
		params.addBodyParameter("pageIndex", pageIndex + "");
		BaseApi.send(HttpRequest.HttpMethod.POST, "https://server.example/app/shop/order.php", params, baseCallBack);
	}

	@Override
	protected void processClick(View v)
	{
		// No view ids are handled here; every click falls through to default.
		switch (v.getId())
		{
		default:
			break;
		}
	}

	/**
	 * Hands the four prebuilt list views to the pager. Each view is its own page key, so
	 * isViewFromObject is an identity check.
	 */
	private class MineOrderPagerAdapter extends PagerAdapter
	{

		private Context context;
		public List<XListView> listViews;

		public MineOrderPagerAdapter(Context context, List<XListView> listViews)
		{

			this.context = context;
			this.listViews = listViews;
		}

		@Override
		public int getCount()
		{
			return listViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((CustomViewPager) container).removeView(listViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position)
		{

			// A view can have only one parent, so a list still attached elsewhere has every child
			// of that parent removed before it is added here.
			ListView view = listViews.get(position);
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null)
			{
				p.removeAllViews();
			}
			((CustomViewPager) container).addView(view, 0);
			return listViews.get(position);
		}
	}

	@Override
	public void onRefresh()
	{
		// Restarts only the selected tab: clearing its model makes the loader request page 1, and
		// the page-1 response replaces that tab's rows.
		switch (curCheckId)
		{
		case R.id.rb_0:
			pageModel_all = null;
			loadAllOrder();
			break;
		case R.id.rb_1:
			pageModel_nouser = null;
			loadNOUSEROrder();
			break;
		case R.id.rb_2:
			pageModel_finish = null;
			loadFinishOrder();
			break;
		case R.id.rb_3:
			pageModel_overdur = null;
			loadOverDurOrder();
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoadMore()
	{
		// Keeps the selected tab's model, so the loader requests the page after the last one
		// received, or stops when none remain.
		switch (curCheckId)
		{
		case R.id.rb_0:
			loadAllOrder();
			break;
		case R.id.rb_1:
			loadNOUSEROrder();
			break;
		case R.id.rb_2:
			loadFinishOrder();
			break;
		case R.id.rb_3:
			loadOverDurOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * Mirrors swipes onto the radio buttons. Checking one fires MineOnCheckedChangeListener, which
	 * moves the pager to the same page and loads the tab if it has no model yet.
	 */
	private class MinePageChangeListener implements LazyViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		@Override
		public void onPageSelected(int arg0)
		{

			switch (arg0)
			{
			case 0:
				mainRg.check(R.id.rb_0);
				break;
			case 1:
				mainRg.check(R.id.rb_1);
				break;
			case 2:
				mainRg.check(R.id.rb_2);
				break;
			case 3:
				mainRg.check(R.id.rb_3);
				break;

			default:
				break;

			}
		}
	}

	private class MineOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int i)
		{
			// Moves the pager to the checked tab without animation. If that tab has no model yet,
			// it shows the dialog and starts the tab's loader, which covers tabs the first chain
			// did not reach.
			switch (i)
			{
			case R.id.rb_0:
				viewPager.setCurrentItem(0, false);
				if (!ValidateUtil.isValidate(pageModel_all))
				{
					showProgressDialog();
					loadAllOrder();
				}
				break;
			case R.id.rb_1:
				if (!ValidateUtil.isValidate(pageModel_nouser))
				{
					showProgressDialog();
					loadNOUSEROrder();
				}
				viewPager.setCurrentItem(1, false);
				break;
			case R.id.rb_2:
				if (!ValidateUtil.isValidate(pageModel_finish))
				{
					showProgressDialog();
					loadFinishOrder();
				}
				viewPager.setCurrentItem(2, false);
				break;
			case R.id.rb_3:
				if (!ValidateUtil.isValidate(pageModel_overdur))
				{
					showProgressDialog();
					loadOverDurOrder();
				}
				viewPager.setCurrentItem(3, false);
				break;
			default:
				break;
			}
			// Saved last so that onRefresh and onLoadMore act on the tab now shown.
			curCheckId = i;
		}
	}
}
