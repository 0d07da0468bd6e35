/*
 * Shows the signed-in user's wallet: a total balance above a paged list of money records, each
 * marked as income or expense. initView sets up the balance text view and an XListView over an
 * empty adapter, and initData shows a progress dialog and loads page 1. Every successful response
 * replaces the model field, writes totalMoney into the header and appends that page's records. It
 * enables pull-to-load only while pageIndex is below totalPage, so onLoadMore moves forward one
 * page per call.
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
import com.welsaro.automarket.user.app.http.model.mine.BagPageModel;
import com.welsaro.automarket.user.app.http.model.mine.BagPageModel.BagItem;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.baseadpter.MyBaseAdapter;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MineWalletPaymentFragment extends BaseFragment implements XListView.IXListViewListener {

	private TextView tv_total_money;
	private XListView listView;
	private MineWalletAdapter adapter;
	/**
	 * The last successful response. It is null until the first one arrives, and after that its
	 * page counters choose the next page to request.
	 */
	private BagPageModel model;

	@Override
	protected void initView() {
		// ignoreBarBackground runs before initCommonBar sets the bar title.
		ignoreBarBackground();
		initCommonBar("我的钱包");
		tv_total_money = (TextView) root.findViewById(R.id.wallet_total_money);

		View ll_emptyView = inflater.inflate(R.layout.common_emptyview, null);

		listView = (XListView) root.findViewById(R.id.mine_wallect_lv);
		listView.setFooterDividersEnabled(true);
		listView.setEmptyView(ll_emptyView);
		// Starts off, and only a response with pages left turns it on.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		List<BagItem> list = new ArrayList<BagPageModel.BagItem>();
		adapter = new MineWalletAdapter(list);
		listView.setAdapter(adapter);
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		if (root == null) {
			root = inflater.inflate(R.layout.minefragment_mine_wallet, container, false);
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
		// With no model the request is for page 1. A response of pageIndex 1 and totalPage 4 makes
		// the next call ask for page 2, and at pageIndex 4 the method returns early without a
		// request.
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
		params.addBodyParameter("pageIndex", "" + pageIndex);
		params.addBodyParameter("pageSize", "10");
		BaseApi.send(HttpRequest.HttpMethod.POST, "https://api.example/app/user/money.php", params, new BaseCallBack<BagPageModel>() {
			@Override
			public void onsuccess(Object obj) {
				model = (BagPageModel) obj;
				// Builds the balance text by string concatenation, so a totalMoney of 12.5 shows
				// as "￥12.5元".
				tv_total_money.setText("￥" + model.totalMoney + "元");

				if (ValidateUtil.isValidate(model) && ValidateUtil.isValidate(model.page) && ValidateUtil.isValidate(model.page.list)) {
					// Records are appended after those from earlier pages, and the list is never
					// cleared.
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
				// Here the parameter model shadows the field, so a failure leaves the stored page
				// untouched and the next loadData asks for the same page number again.
				super.onfailure(model);
				// A failure code of 10001 also triggers backMain.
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
	 * Left empty because initView turns pull-to-refresh off.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		loadData();
	}

	private class MineWalletAdapter extends MyBaseAdapter<BagItem> {

		public MineWalletAdapter(List<BagItem> list) {
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			// A recycled row reuses the ViewHolder stored in its tag, so only new rows are
			// inflated from item_3_tv and looked up by id.
			if (convertView != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				view = inflater.inflate(R.layout.item_3_tv, null);
				holder = new ViewHolder();
				holder.tv_time = (TextView) view.findViewById(R.id.item_value1);
				holder.tv_isin = (TextView) view.findViewById(R.id.item_value2);
				holder.tv_money = (TextView) view.findViewById(R.id.item_value3);
				view.setTag(holder);
			}
			// getItem gives the record for this row, cast to BagItem.
			BagItem item = (BagItem) getItem(position);
			holder.tv_time.setText(item.time);
			// An isIn of 0 is shown as expense (支出), and any other value, not only 1, is shown as
			// income (收入).
			if (item.isIn == 0) {
				holder.tv_isin.setText("支出");
			} else {
				holder.tv_isin.setText("收入");
			}
			holder.tv_money.setText(item.money);
			return view;
		}

		class ViewHolder {
			public TextView tv_time;
			public TextView tv_isin;
			public TextView tv_money;
		}

	}

}
