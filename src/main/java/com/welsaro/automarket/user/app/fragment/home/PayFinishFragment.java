/*
 * Shows the payment-success page and sends its button to the order list or to one order's details.
 * The constructor takes the order id and whether the payment was made online. Only for online
 * payments does initData fetch the first page of orders and store the item with the matching id in
 * orderItem. processClick opens that item's details only when an item was found and its type is
 * not 1. Every other case opens the order list, including a tap before the response arrives or no
 * match at all.
 */
package com.welsaro.automarket.user.app.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.fragment.mine.MineOrderFragment;
import com.welsaro.automarket.user.app.fragment.mine.order.OrderDetailsFragment;
import com.welsaro.automarket.user.app.http.BaseCallBack;
import com.welsaro.automarket.user.app.http.api.BaseApi;
import com.welsaro.automarket.user.app.http.model.BaseModel;
import com.welsaro.automarket.user.app.http.model.mine.OrderPageModel;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.utils.ValidateUtil;

public class PayFinishFragment extends BaseFragment {

	public PayFinishFragment(String orderId, boolean fromOnLine) {
		this.orderId = orderId;
		this.fromOnLine = fromOnLine;
	}

	/**
	 * Null until the lookup succeeds and finds the id; processClick is its only reader.
	 */
	private OrderPageModel.OrderItem orderItem;

	public String orderId;
	public boolean fromOnLine;

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		if (root == null) {
			root = inflater.inflate(R.layout.homefragment_pay_result, container, false);
		}
		context = getActivity();
		return root;
	}

	@Override
	protected void initView() {
		initPayResBar("支付成功");
		// This is the same layout AgreePayResultFragment uses, with the online section shown
		// instead of the agree one.
		root.findViewById(R.id.payres_agree_layout).setVisibility(View.GONE);
		root.findViewById(R.id.payres_online_layout).setVisibility(View.VISIBLE);
		root.findViewById(R.id.payres_see_myorder).setOnClickListener(this);
	}

	/**
	 * 在线支付时，查找刚支付的订单
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		if (fromOnLine) {
			showProgressDialog();
			RequestParams requestParams = new RequestParams();
			// Only the first 10 orders of type 2 are searched, so an order outside that page is
			// never found and the button falls back to the order list.
			requestParams.addBodyParameter("pageSize", "10");
			requestParams.addBodyParameter("type", "2");
			requestParams.addBodyParameter("am_token", PreferenceUtils.getAm_token());
			requestParams.addBodyParameter("pageIndex", "1");

			BaseApi.send(HttpRequest.HttpMethod.POST, "https://server.automarket.example/app/shop/order.php",
					requestParams, new BaseCallBack<OrderPageModel>() {
				@Override
				public void onsuccess(Object obj) {
					dismissProgressDialog();
					OrderPageModel pageModel_nouser = (OrderPageModel) obj;
					if (ValidateUtil.isValidate(pageModel_nouser) && ValidateUtil.isValidate(pageModel_nouser.page)
							&& ValidateUtil.isValidate(pageModel_nouser.page.list)
							&& pageModel_nouser.page.list.size() >= 1) {
						for (OrderPageModel.OrderItem i : pageModel_nouser.page.list) {
							// Each match overwrites orderItem, so when ids repeat, the last one in
							// the list wins.
							if (i.orderId.equals(PayFinishFragment.this.orderId)) {
								PayFinishFragment.this.orderItem = i;
							}
						}
					}
				}

				@Override
				public void onfailure(BaseModel model) {
					super.onfailure(model);
					// The progress dialog is dismissed on both paths, so it does not stay up after
					// a failed request.
					dismissProgressDialog();
				}
			});
		}
	}

	/**
	 * 点击事件处理
	 */
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left_payreslayout:
			backMain();
			break;

		case R.id.payres_see_myorder:
			if (fromOnLine) {
				if (ValidateUtil.isValidate(orderItem)) {
					// A found order of type 1 still opens the list rather than its details.
					if (orderItem.orderType == 1) {
						startFragment(new MineOrderFragment());
					} else {
						startFragment(new OrderDetailsFragment(orderItem));
					}
				} else {
					startFragment(new MineOrderFragment());
				}
			} else {
				startFragment(new MineOrderFragment());
			}
			break;
		default:
			break;
		}
	}

}
