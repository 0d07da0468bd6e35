/*
 * Shows the "waiting for merchant confirmation" page after a payment. It picks the icon and
 * message from the channel code passed to the constructor, and lets the user remind the merchant
 * about the order. A tap on the reminder button posts the order id and the stored token to the
 * server. The same tap starts a runnable on the fragment's handler that sends the remaining
 * seconds once a second. handleMessage relabels and disables the button for each tick, and on zero
 * removes the runnable and enables the button again. The handler, the runnable field and the
 * button are the state these steps share, and onDestroy empties the handler's queue.
 */
package com.welsaro.automarket.user.app.fragment.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.http.BaseCallBack;
import com.welsaro.automarket.user.app.http.api.BaseApi;
import com.welsaro.automarket.user.app.http.model.BaseModel;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;

public class AgreePayResultFragment extends BaseFragment {

	/** 支付渠道 */
	private String channal;
	/** 支付成功返回的订单id */
	private String orderId;
	/** 支付金额 */
	private String amount;

	/** 渠道图标 */
	private ImageView channal_icon;
	/** 提示结果内容 */
	private TextView result_tv;
	/** 按钮 点击后请求提醒商家 */
	private Button sure_btn;

	/**
	 * Channel codes are matched against the constructor's first argument with equals. Any other
	 * code leaves the layout's own icon and text unchanged.
	 */
	private static final String channal_QIANBAO = "qianbao";
	private static final String channal_WX = "wx";
	private static final String channal_ZFB = "zfb";
	private static final String channal_XJ = "xj";

	/** For the framework re-creating the page: no channel, so the layout's icon and text. */
	public AgreePayResultFragment() {
		this("", null, null);
	}

	public AgreePayResultFragment(String chanel, String orderId, String amount) {
		this.channal = chanel;
		this.orderId = orderId;
		this.amount = amount;
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		if (root == null) {
			root = inflater.inflate(R.layout.homefragment_pay_result, container, false);
		}
		context = getActivity();
		return root;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void initView() {
		initPayResBar("等待确认");

		// The layout is the same one PayFinishFragment inflates; this page shows the agree section
		// and hides the online one.
		root.findViewById(R.id.payres_agree_layout).setVisibility(View.VISIBLE);
		root.findViewById(R.id.payres_online_layout).setVisibility(View.GONE);
		root.findViewById(R.id.payres_see_myorder).setOnClickListener(this);

		channal_icon = (ImageView) root.findViewById(R.id.channel_icon);
		result_tv = (TextView) root.findViewById(R.id.result);

		// The "see my order" view is reused as the reminder button: its label and background are
		// replaced, and its clicks reach processClick with this fragment as listener.
		sure_btn = (Button) root.findViewById(R.id.payres_see_myorder);
		sure_btn.setText("提醒商家确认");
		sure_btn.setBackgroundResource(R.drawable.select_bg_tixing);

		if (channal.equals(channal_XJ)) {
			channal_icon.setImageResource(R.drawable.ic_pay_cashpay);
			// Cash is the only channel whose text includes the amount; for example, an amount of
			// "50" asks the user to pay 50 yuan to the merchant.
			result_tv.setText("请将" + amount + "元支付给商家，等待商家确认...");
		} else if (channal.equals(channal_QIANBAO)) {
			channal_icon.setImageResource(R.drawable.ic_pay_walletpay);
			result_tv.setText("支付成功，等待商家确认...");
		} else if (channal.equals(channal_ZFB)) {
			channal_icon.setImageResource(R.drawable.ic_pay_alipay);
			result_tv.setText("支付成功，等待商家确认...");
		} else if (channal.equals(channal_WX)) {
			channal_icon.setImageResource(R.drawable.ic_pay_wechatpay);
			result_tv.setText("支付成功，等待商家确认...");
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left_payreslayout:
			backMain();
			break;
		case R.id.payres_see_myorder:
			// seconds starts at 61, so the first run, posted with no delay, sends 60. Each later
			// run sends one less, so the label counts 60, 59 … 1, and the 0 message ends the
			// countdown about 60 s after the tap.
			runnable = new Runnable() {//点击后先开启倒计时runnable
				int seconds = 61;
				@Override
				public void run() {
					Message msg = new Message();
					msg.arg1 = --seconds;
					handler.sendMessage(msg);

					// The runnable reschedules itself on every run, even after sending 0. The loop
					// ends only when handleMessage removes it on 0, or when onDestroy clears the
					// queue.
					handler.postDelayed(this, 1000);//post之后等待1s执行
				}
			};
			handler.postDelayed(runnable, 0);
			// The button is disabled at once, so a second tap cannot start another countdown
			// before the first message arrives.
			sure_btn.setEnabled(false);

			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("am_token", PreferenceUtils.getAm_token());
			requestParams.addBodyParameter("orderId", orderId);
			BaseApi.send(HttpRequest.HttpMethod.POST,
					"https://server.automarket.example/app/order/main.php?op=tellSellerToSureOrder", requestParams,
					new BaseCallBack<BaseModel>() {
						@Override
						public void onsuccess(Object obj) {
							ToastUtil.showToast(context, "提醒成功");
						}

						@Override
						public void onfailure(BaseModel model) {
							super.onfailure(model);
							// The base class handles the failure first; a toast follows only when
							// ValidateUtil accepts the server's message.
							if (ValidateUtil.isValidate(model.message)) {
								showToast(model.message);
							}
						}
					});
			break;
		}
	}

	private Runnable runnable;

	@Override
	public void onDestroy() {
		// The countdown stops with the page.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A 0 is the last tick: the label is restored, the pending runnable removed and the
			// button enabled for another reminder.
			if (msg.arg1 == 0) {
				sure_btn.setText("提醒商家确认");
				handler.removeCallbacks(runnable);
				runnable = null;
				sure_btn.setEnabled(false);
				sure_btn.setEnabled(true);

			} else {
				// For example, arg1 of 42 labels the button "42s后重新提醒".
				sure_btn.setText(msg.arg1 + "s后重新提醒");
				sure_btn.setEnabled(false);
			}
		}
	};
}
