/*
 * Loads an order's details page into a WebView and, at the same time, asks the server whether the
 * order already has an evaluation. The reply decides the right-hand text of the title bar: 查看评价
 * when an evaluation exists, 评价 when there is none and the order's stage is 1, and nothing
 * otherwise. A tap on that text opens the evaluation viewer or the evaluation editor. The editor
 * receives this fragment so it can call reload after posting, which reloads the page and asks
 * about the evaluation again.
 */
package com.welsaro.automarket.user.app.fragment.mine.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.http.BaseCallBack;
import com.welsaro.automarket.user.app.http.api.BaseApi;
import com.welsaro.automarket.user.app.http.api.Config;
import com.welsaro.automarket.user.app.http.model.BaseModel;
import com.welsaro.automarket.user.app.http.model.mine.EvaluationModel;
import com.welsaro.automarket.user.app.http.model.mine.OrderPageModel;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;

/**
 * 订单详情网页，右上角查看评价或去评价
 */
public class OrderDetailsWebFragment extends BaseFragment
{
	private String url;
	private OrderPageModel.OrderItem orderItem;
	/**
	 * Set only by a successful reply that carries an EvaluationModel; null sends taps to the
	 * editor instead of the viewer.
	 */
	private OrderPageModel.Evaluation evaluation;
	private WebView mWebView;

	public OrderDetailsWebFragment(String url, OrderPageModel.OrderItem orderItem)
	{
		this.url = url;
		this.orderItem = orderItem;
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container)
	{
		if (root == null)
		{
			root = inflater.inflate(R.layout.common_fragment_webview, container, false);
		}
		return root;
	}

	@Override
	protected void initView()
	{
		initCommonBar("订单详情");
		final View loadingView = root.findViewById(R.id.loading_view);
		mWebView = (WebView) root.findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				// Every finished load hides the loading overlay, reloads included; nothing in this
				// class shows it again.
				loadingView.setVisibility(View.INVISIBLE);
			}
		});
		mWebView.loadUrl(url);
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
		loadEvaluation();
	}

	/**
	 * 评价发布后由 OrderEvaluationFragment 调用
	 */
	public void reload()
	{
		mWebView.reload();
		// The page reload and the evaluation request run independently; the bar is updated
		// whenever the request returns.
		loadEvaluation();
	}

	private void loadEvaluation()
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
		params.addBodyParameter("orderId", orderItem.orderId);
		BaseApi.send(HttpRequest.HttpMethod.POST, Config.MINE_ORDER_EVAL, params, new BaseCallBack<EvaluationModel>()
		{
			@Override
			public void onsuccess(Object obj)
			{
				// A success whose object is not an EvaluationModel keeps any evaluation already
				// held.
				if (obj instanceof EvaluationModel)
				{
					evaluation = ((EvaluationModel) obj).evaluation;
				}
				showEvaluationState();
			}

			@Override
			public void onfailure(BaseModel model)
			{
				super.onfailure(model);
				// 没有评价时后台返回失败
				showEvaluationState();
			}
		});
	}

	private void showEvaluationState()
	{
		// 已离开本页面时不再更新标题栏
		if (!isAdded())
		{
			return;
		}
		// The existing-evaluation check comes first, so an evaluated order shows 查看评价 whatever its
		// stage.
		if (evaluation != null)
		{
			setRightTextInBar("查看评价", R.color.base_blue);
		}
		else if (orderItem.stage == 1)
		{
			// 已消费的订单可以评价
			setRightTextInBar("评价", R.color.base_blue);
		}
	}

	@Override
	protected void processClick(View v)
	{
		switch (v.getId())
		{
			case R.id.bar_right_tv_ok:
				// With a known evaluation the viewer opens. Otherwise the editor receives the
				// order and this fragment, so it can call reload after posting.
				if (evaluation != null)
				{
					startFragment(new ShowOrderEvaluationFragment(evaluation));
				}
				else
				{
					startFragment(new OrderEvaluationFragment(orderItem, this));
				}
				break;
			default:
				break;
		}
	}
}
