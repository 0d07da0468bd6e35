/*
 * Shows the "Mine" tab, which presents the signed-in user's profile and totals and switches
 * between a logged-out and a logged-in layout. The cached profile in PreferenceUtils is the single
 * source that both update methods read: loadUserData posts the stored token, caches the returned
 * profile there, then redraws. onResume only redraws from that cache, while initData (when a token
 * exists) and resume go to the server. In the logged-out layout the account entries open
 * LoginActivity; in the logged-in layout their taps reach processClick, which opens the matching
 * sub-fragment.
 */
package com.welsaro.automarket.user.app.fragment.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welsaro.automarket.user.app.App;
import com.welsaro.automarket.user.app.LoginActivity;
import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.fragment.mine.AboutFragment;
import com.welsaro.automarket.user.app.fragment.mine.FeedbackFragment;
import com.welsaro.automarket.user.app.fragment.mine.MineCollectFragment;
import com.welsaro.automarket.user.app.fragment.mine.MineInfoFragment;
import com.welsaro.automarket.user.app.fragment.mine.MineOrderFragment;
import com.welsaro.automarket.user.app.fragment.mine.MineTicketFragment;
import com.welsaro.automarket.user.app.fragment.mine.MineWalletPaymentFragment;
import com.welsaro.automarket.user.app.fragment.mine.ShareFragment;
import com.welsaro.automarket.user.app.http.HttpUtilsHelper;
import com.welsaro.automarket.user.app.http.model.BaseModel;
import com.welsaro.automarket.user.app.http.model.mine.UserInfoModel;
import com.welsaro.automarket.user.app.utils.GsonUtils;
import com.welsaro.automarket.user.app.utils.ImageLoadUtil;
import com.welsaro.automarket.user.app.utils.NetUtils;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.welsaro.automarket.user.app.view.RoundImageView;
import com.ixmelix.app.lib.utils.DateUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment {

	private PopupWindow popupWindow;

	private EditText et_input_coder;
	/**
	 * Wallet, ticket, order and favourites counters; they are blanked in the logged-out layout and
	 * filled from the cached profile otherwise.
	 */
	private TextView tv_total_bag, tv_total_ticket, tv_total_order, tv_total_collect;
	private TextView tv_nickname, tv_age, tv_xz;
	private ImageView im_sex;
	private RoundImageView im_headImg;

	private ImageLoader mImageLoader;

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		// The root view is inflated only once and then reused, so when the fragment is recreated
		// it keeps the same view tree; context is refreshed from the current activity on every
		// call.
		if (root == null)
			root = inflater.inflate(R.layout.mainfragment_mine, container, false);
		context = getActivity();
		return root;
	}

	@Override
	protected void initView() {
		ignoreBarBackground();
		initTextBar("我的");
		mImageLoader = ImageLoadUtil.getImageLoader(context);
		// Avatar loader: it caches under the app cache directory and decodes RGB_565 (2 bytes per
		// pixel instead of 4 for ARGB_8888). It shows the default header image while loading and
		// when a load fails.
		bitmapUtils = new BitmapUtils(context, App.getCacheDirPath());
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(R.drawable.ic_mine_header));
		bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(R.drawable.ic_mine_header));

		// Feedback and About work in both states, so they are bound once here, unlike the six
		// account entries that the two update methods rebind.
		root.findViewById(R.id.mine_advice).setOnClickListener(this);
		root.findViewById(R.id.mine_about).setOnClickListener(this);

		im_headImg = (RoundImageView) root.findViewById(R.id.mine_headImg);
		tv_nickname = (TextView) root.findViewById(R.id.mine_user_name);
		tv_age = (TextView) root.findViewById(R.id.mine_user_age);
		im_sex = (ImageView) root.findViewById(R.id.mine_user_sex_ic);
		tv_xz = (TextView) root.findViewById(R.id.mine_user_xz);

		tv_total_bag = (TextView) root.findViewById(R.id.mine_bag_num);
		tv_total_ticket = (TextView) root.findViewById(R.id.mine_ticket_num);
		tv_total_order = (TextView) root.findViewById(R.id.mine_order_num);
		tv_total_collect = (TextView) root.findViewById(R.id.mine_collect_num);

		// Starts in the logged-out layout; onResume switches to the profile if one is cached.
		updateUI_NOUserInfo();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Without a stored token no request is sent and the screen stays logged out.
		if (ValidateUtil.isValidate(PreferenceUtils.getAm_token()))
			loadUserData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws from the cache only; no request is made here.
		if (ValidateUtil.isValidate(PreferenceUtils.getUserInfo())) {
			updateUI_UserInfo();
		} else {
			updateUI_NOUserInfo();
		}
	}

	@Override
	public void resume() {
		super.resume();
		// Unlike initData, this reloads without first checking that a token is stored.
		loadUserData();
	}

	private void loadUserData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
		HttpUtils http = HttpUtilsHelper.getHttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://server.automarket.example/app/user/index.php?op=userInfo", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The generic envelope is parsed first just to read the code. 200 means success
				// and 10001 a rejected token; for any other code nothing is cached or cleared.
				BaseModel baseModel = GsonUtils.parse(responseInfo.result, BaseModel.class);
				if (baseModel.code == 200) {
					try {
						JSONObject result = new JSONObject(responseInfo.result);
						// The profile sits nested under request_data, so the raw body is parsed
						// again to pull that object out. If the key is absent, nothing is cached
						// or redrawn.
						if (result.has("request_data")) {
							UserInfoModel model = GsonUtils.parse(result.getJSONObject("request_data").toString(),
									UserInfoModel.class);
							PreferenceUtils.setUserInfo(model);
							// Must come after setUserInfo, because updateUI_UserInfo reads the
							// model back from PreferenceUtils rather than taking it as an
							// argument.
							updateUI_UserInfo();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (baseModel.code == 10001) {
					// A rejected token clears the login model, the token and the cached profile, then
					// drops the screen to the logged-out state.
					PreferenceUtils.setLoginModel(null);
					PreferenceUtils.setAm_token("");
					PreferenceUtils.setUserInfo(null);
					updateUI_NOUserInfo();
				}
				// Runs for every code once the body has been parsed, whatever branch was taken.
				dismissProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (NetUtils.getNetworkType().equals("unknown") || error.getExceptionCode() == 401) {
				} else if (error.getExceptionCode() == 408) {
				} else {
				}
			}
		});
	}

	/**
	 * Logged-out layout: placeholder name, hidden age/sex/tv_xz, default avatar, counters cleared.
	 * Also used when the server rejects the token.
	 */
	public void updateUI_NOUserInfo() {
		tv_nickname.setText("请登录");
		tv_age.setVisibility(View.GONE);
		im_sex.setVisibility(View.GONE);
		tv_xz.setVisibility(View.GONE);
		im_headImg.setImageResource(R.drawable.ic_mine_header);
		// Replacing the fragment's own listener makes each account entry open the login screen
		// instead of its page; updateUI_UserInfo swaps it back.
		root.findViewById(R.id.mine_bag).setOnClickListener(onClickListener_login);
		root.findViewById(R.id.mine_ticket).setOnClickListener(onClickListener_login);
		root.findViewById(R.id.mine_order).setOnClickListener(onClickListener_login);
		root.findViewById(R.id.mine_collect).setOnClickListener(onClickListener_login);
		root.findViewById(R.id.mine_share).setOnClickListener(onClickListener_login);
		root.findViewById(R.id.mine_info_enter).setOnClickListener(onClickListener_login);

		tv_total_bag.setText("");
		tv_total_collect.setText("");
		tv_total_order.setText("");
		tv_total_ticket.setText("");
	}

	/**
	 * Shared by all six account entries in the logged-out layout.
	 */
	private View.OnClickListener onClickListener_login = new View.OnClickListener() {
		public void onClick(View arg0) {
			Intent intent = new Intent(context,LoginActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * If the cached model fails validation, only visibility and listeners change here and the text
	 * from the previous layout stays.
	 */
	public void updateUI_UserInfo() {
		tv_age.setVisibility(View.VISIBLE);
		im_sex.setVisibility(View.VISIBLE);
		tv_xz.setVisibility(View.VISIBLE);

		root.findViewById(R.id.mine_bag).setOnClickListener(this);
		root.findViewById(R.id.mine_ticket).setOnClickListener(this);
		root.findViewById(R.id.mine_order).setOnClickListener(this);
		root.findViewById(R.id.mine_collect).setOnClickListener(this);
		 root.findViewById(R.id.mine_share).setOnClickListener(this);
		 root.findViewById(R.id.mine_info_enter).setOnClickListener(this);

		 UserInfoModel model = PreferenceUtils.getUserInfo();
		if (ValidateUtil.isValidate(model)) {
			// With no URL, whatever image is already in the view is kept.
			if (ValidateUtil.isValidate(model.headImgUrl)) {
				 bitmapUtils.display(im_headImg, model.headImgUrl);
			}
			if (ValidateUtil.isValidate(model.userName)) {
				tv_nickname.setText(model.userName);
			} else {
				tv_nickname.setText("匿名");
			}

			// Only 0 and 1 pick an icon; any other value leaves the previous icon showing.
			if (model.sex == 0) {
				im_sex.setImageResource(R.drawable.ic_user_sex_woman);
			} else if (model.sex == 1) {
				im_sex.setImageResource(R.drawable.ic_user_sex_man);
			}

			// Age is just the difference of calendar years, ignoring month and day. For example,
			// someone born in the last month of year Y shows 30 on the first day of year Y+30. If
			// parsing fails, the age text is left unchanged.
			if (ValidateUtil.isValidate(model.birthday)) {
				int now = 0;
				Date birthday = null;
				try {
					now = Calendar.getInstance().get(Calendar.YEAR);
					birthday = DateUtil.parse(model.birthday);
					Calendar calendar2 = Calendar.getInstance();
					calendar2.setTime(birthday);

					int sr = calendar2.get(Calendar.YEAR);
					int age = now - sr;
					tv_age.setText(age + "岁");
				} catch (ParseException e) {
					e.printStackTrace();
				}

			} else {
				tv_age.setText("0岁");
			}

			tv_xz.setText(model.constellation);

			// Without a valid amount the wallet line keeps its prior text, which is empty after
			// the logged-out layout.
			if (ValidateUtil.isValidate(model.totalAmount)) {
				tv_total_bag.setText("可用金额：￥" + model.totalAmount);
			}
			 tv_total_ticket.setText(model.totalticket);
			 tv_total_order.setText(model.totalorder);
			 tv_total_collect.setText(model.totalcollect);
		}
	}

	@Override
	protected void processClick(View view) {
		// Only reached for views bound to this fragment; MineInfoFragment is the one page handed
		// this fragment.
		switch (view.getId()) {
			case R.id.mine_info_enter :
				startFragment(new MineInfoFragment(this));
				break;
			case R.id.mine_bag :
				startFragment(new MineWalletPaymentFragment());
				break;
			case R.id.mine_ticket :
				startFragment(new MineTicketFragment());
				break;
			case R.id.mine_order :
				startFragment(new MineOrderFragment());
				break;
			case R.id.mine_collect :
				startFragment(new MineCollectFragment());
				break;
			case R.id.mine_share :
				startFragment(new ShareFragment());
				break;
			 case R.id.mine_advice :
			 startFragment(new FeedbackFragment());
			 break;
			 case R.id.mine_about :
			 startFragment(new AboutFragment());
			 break;

		}

	}

}
