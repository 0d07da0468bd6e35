/*
 * Shows one order item, passed in through the constructor: product name, price, car number, end
 * time, and the text and image of the consumption QR code. All of the work happens in initView;
 * initData and processClick do nothing.
 */
package com.welsaro.automarket.user.app.fragment.mine.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.http.model.mine.OrderPageModel;
import com.ixmelix.app.lib.utils.ValidateUtil;

/**
 * 订单详情：商品、价格、车牌号、时间与消费二维码
 */
public class OrderDetailsFragment extends BaseFragment
{
	private OrderPageModel.OrderItem orderItem;

	public OrderDetailsFragment(OrderPageModel.OrderItem orderItem)
	{
		this.orderItem = orderItem;
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container)
	{
		if (root == null)
		{
			root = inflater.inflate(R.layout.minefragment_order_details, container, false);
		}
		return root;
	}

	@Override
	protected void initView()
	{
		initCommonBar("订单详情");
		// Example: a floating price of 25.0 becomes "25.0" and is trimmed below to "25", while
		// 25.5 stays "25.5".
		String p = "" + orderItem.price;
		// drop a trailing ".0" from whole prices
		if (p.endsWith(".0"))
		{
			p = p.substring(0, p.length() - 2);
		}
		setText(R.id.order_details_name, orderItem.productName);
		setText(R.id.order_details_price, p);
		setText(R.id.order_details_carnum, orderItem.carNum);
		setText(R.id.order_details_endtime, orderItem.endTime);
		setText(R.id.order_details_qrcode, orderItem.qr_code);
		// The QR image is fetched only when the item has an image url.
		if (ValidateUtil.isValidate(orderItem.qr_code_img))
		{
			bitmapUtils.display((ImageView) root.findViewById(R.id.order_details_qrimg), orderItem.qr_code_img);
		}
	}

	/**
	 * Text that ValidateUtil rejects leaves the view's layout text unchanged instead of blanking
	 * it.
	 */
	private void setText(int id, String text)
	{
		if (ValidateUtil.isValidate(text))
		{
			((TextView) root.findViewById(id)).setText(text);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
	}

	@Override
	protected void processClick(View v)
	{
	}
}
