/*
 * Shows a stored order evaluation read-only (store name, overall star score, text and a grid of
 * image URLs) and lets the user send a thanks to the store. The evaluation is passed to the
 * constructor and held only in a field, not in the fragment arguments. initView fills each view
 * from it only when it and that value pass ValidateUtil. The thanks request and the grid tap read
 * the same field directly. Tapping an image opens ShowImgActivity with the full URL list and the
 * tapped index.
 */
package com.welsaro.automarket.user.app.fragment.mine.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.ShowImgActivity;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.http.BaseCallBack;
import com.welsaro.automarket.user.app.http.api.BaseApi;
import com.welsaro.automarket.user.app.http.model.BaseModel;
import com.welsaro.automarket.user.app.http.model.mine.OrderPageModel;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.baseadpter.MyBaseAdapter;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowOrderEvaluationFragment extends BaseFragment
{
	private OrderPageModel.Evaluation evaluation;
	private RatingBar rb_score;
	private TextView tv_storeName;
	private GridView gv_eva;
	private TextView tv_content;

	@Override
	protected void initView()
	{
		initCommonBar("评价详情");
		// The fragment is the click listener, so this tap reaches processClick.
		root.findViewById(R.id.order_thanks).setOnClickListener(this);
		gv_eva = (GridView) root.findViewById(R.id.order_eva_details);
		tv_storeName = (TextView)root.findViewById(R.id.order_eva_details_storename);
		rb_score =  (RatingBar) root.findViewById(R.id.order_eva_details_score);
		tv_content = (TextView) root.findViewById(R.id.order_eva_details_content);


		gv_eva.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> gridView, View view, int position, long id)
			{
				Intent intent = new Intent(context,ShowImgActivity.class);
				// The cast succeeds only if evaluateImgs is an ArrayList at run time.
				intent.putStringArrayListExtra("urls", (ArrayList<String>) evaluation.evaluateImgs);
				intent.putExtra("pageIndex",position);
				startActivity(intent);
			}
		});


		// Each text and the image grid are set only when present, so missing values leave the
		// layout's defaults.
		if(ValidateUtil.isValidate(evaluation))
		{
			if(ValidateUtil.isValidate(evaluation.evaluateImgs))
			{
				gv_eva.setAdapter(new MyGridViewAdapter(evaluation.evaluateImgs));
			}

			if(ValidateUtil.isValidate(evaluation.storeName))
			{
				tv_storeName.setText(evaluation.storeName);
			}

			if(ValidateUtil.isValidate(evaluation.evaluateContent))
			{
				tv_content.setText(evaluation.evaluateContent);
			}

			// The star score is applied whenever the evaluation itself is valid.
			rb_score.setRating(evaluation.evaluateStar);
		}


	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container)
	{
		if (root == null)
		{
			root = inflater.inflate(R.layout.minefragment_order_evaluation_details, container, false);
		}
		return root;
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{

	}

	/**
	 * Only the thanks button is handled; other view ids fall through and do nothing.
	 */
	@Override
	protected void processClick(View v)
	{
		switch (v.getId())
		{
			case R.id.order_thanks:
				switch (v.getId())
				{
					case R.id.order_thanks:
						thanks();
						break;
				}
				break;
		}
	}

	/**
	 * Posts the token and the store id of the evaluation. No progress dialog is shown, and the
	 * toast reports success or the server's message.
	 */
	private void thanks()
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
		params.addBodyParameter("storeId", evaluation.storeId);
		BaseApi.send(HttpRequest.HttpMethod.POST, "https://server.automarket.example/app/shop/main.php?op=thankstore",
				params,new BaseCallBack<BaseModel>()
				{
					@Override
					public void onsuccess(Object obj)
					{
						ToastUtil.showToast(context,"感谢完成");
					}


					@Override
					public void onfailure(BaseModel model)
					{
						super.onfailure(model);
						if (ValidateUtil.isValidate(model.message))
						{
							ToastUtil.showToast(context, model.message);
						}
					}
				});
	}

	public ShowOrderEvaluationFragment()
	{
	}

	/**
	 * The evaluation to display; initView reads it, so it must be set before the view is built.
	 */
	public ShowOrderEvaluationFragment(OrderPageModel.Evaluation evaluation)
	{
		this.evaluation=evaluation;
	}

	/**
	 * Grid cells are fixed 180 by 180 pixel center-cropped images; bitmapUtils loads each URL into
	 * the reused cell.
	 */
	public class MyGridViewAdapter extends MyBaseAdapter<String>
	{

		public MyGridViewAdapter(List<String> list)
		{
			super(list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageView imageView;
			if (convertView == null)
			{
				imageView = new ImageView(context);
				imageView.setLayoutParams(new AbsListView.LayoutParams(180, 180));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			else
			{
				imageView = (ImageView) convertView;
			}

			bitmapUtils.display(imageView, list.get(position));

			return imageView;
		}
	}
}
