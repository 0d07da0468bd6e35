/*
 * Shows the signed-in user's tickets as a list loaded page by page over POST. initView wires the
 * XListView to an empty adapter with pull-to-load turned off, and initData then shows a progress
 * dialog and calls loadData for page 1. Each successful response replaces the model field and
 * appends its items to the adapter's list. It turns pull-to-load on only while pages remain, so
 * onLoadMore keeps fetching the next page until the last one.
 */
package com.welsaro.automarket.user.app.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.http.BaseCallBack;
import com.welsaro.automarket.user.app.http.api.BaseApi;
import com.welsaro.automarket.user.app.http.model.BaseModel;
import com.welsaro.automarket.user.app.http.model.mine.TicketPageModel;
import com.welsaro.automarket.user.app.http.model.mine.TicketPageModel.TicketItem;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.baseadpter.MyBaseAdapter;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 */
public class MineTicketFragment extends BaseFragment implements XListView.IXListViewListener {

	private XListView listView;
	private MineTicketAdapter adapter;

	/**
	 * Holds the last successful page response. Its page.pageIndex and page.totalPage decide which
	 * page loadData asks for next, and null means nothing has loaded yet.
	 */
	public TicketPageModel model;

	@Override
	protected void initView() {
		initCommonBar("我的券");
		// Inflated without a parent and passed to setEmptyView, so the list shows it while the
		// adapter has no items.
		View ll_emptyView = inflater.inflate(R.layout.common_emptyview, null);

		listView = (XListView) root.findViewById(R.id.listview);
		listView.setFooterDividersEnabled(true);
		listView.setEmptyView(ll_emptyView);
		// Pull-to-load starts off and only a response that reports more pages turns it on.
		// Pull-to-refresh stays off, so no gesture ever reaches onRefresh.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		// The adapter starts empty, and loadData fills this list by appending to it rather than
		// replacing it.
		List<TicketPageModel.TicketItem> list = new ArrayList<TicketPageModel.TicketItem>();
		adapter = new MineTicketAdapter(list);
		listView.setAdapter(adapter);
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		// Reuses a root that was already inflated, so a recreated view keeps the same layout
		// instance.
		if (root == null) {
			root = inflater.inflate(R.layout.common_fragment_listview, container, false);
		}
		context = getActivity();
		return root;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		showProgressDialog();
		loadData();
	}

	private void loadData() {
		// Pages start at 1. For example, after a response with pageIndex 2 and totalPage 3 the
		// next call asks for page 3; once pageIndex 3 >= totalPage 3, the method returns without
		// sending anything.
		int pageIndex = 1;
		if (ValidateUtil.isValidate(model)) {
			if (model.page.pageIndex >= model.page.totalPage) {
				return;
			} else {
				pageIndex = model.page.pageIndex + 1;
			}
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
		params.addBodyParameter("pageIndex", pageIndex + "");
		// Asks for a fixed 10 items per page.
		params.addBodyParameter("pageSize", "10");
		BaseApi.send(HttpRequest.HttpMethod.POST, "https://api.example/app/shop/ticket.php", params, new BaseCallBack<TicketPageModel>() {
			@Override
			public void onsuccess(Object obj) {
				model = (TicketPageModel) obj;
				if (ValidateUtil.isValidate(model) && ValidateUtil.isValidate(model.page)&& ValidateUtil.isValidate(model.page.list)) {
					// Appends the new items, so earlier pages stay above them.
					adapter.list.addAll(model.page.list);
					adapter.notifyDataSetChanged();
					if (model.page.pageIndex < model.page.totalPage) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}
				}
				dismissProgressDialog();
			}

			@Override
			public void onfailure(BaseModel model) {
				// Inside this callback, model is the failure parameter, not the field. The field
				// keeps the last good page, so a retry asks for the same page again.
				super.onfailure(model);
				// After the base handling, a failure code of 10001 also calls backMain.
				if (model.code == 10001) {
					backMain();
				}
				dismissProgressDialog();
			}
		});
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * Empty because initView turns pull-to-refresh off.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		loadData();
	}

	private class MineTicketAdapter extends MyBaseAdapter<TicketItem> {

		public MineTicketAdapter(List<TicketItem> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			TicketItem item;
			// A recycled row already carries its ViewHolder as a tag, so findViewById runs only
			// when a new row is inflated.
			if (convertView != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				view = inflater.inflate(R.layout.item_mine_ticket, null);
				holder = new ViewHolder();
				holder.tv_price = (TextView) view.findViewById(R.id.ticket_price);
				holder.tv_name = (TextView) view.findViewById(R.id.ticket_name);
				holder.tv_time = (TextView) view.findViewById(R.id.ticket_date);
				holder.tv_inall = (TextView) view.findViewById(R.id.ticket_inall);
				view.setTag(holder);
			}
			// Each row shows the name, the sheng value in the price field and endTime as the date,
			// plus a fixed text meaning the ticket can be used in every shop.
			item = list.get(position);
			holder.tv_name.setText(item.name);
			holder.tv_price.setText(item.sheng);
			holder.tv_time.setText(item.endTime);
			holder.tv_inall.setText("可在全部店铺使用");
			return view;
		}

		class ViewHolder {
			public TextView tv_price;
			public TextView tv_name;
			public TextView tv_time;
			public TextView tv_inall;
		}
	}
}
