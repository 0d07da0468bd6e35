/*
 * Base class for the app's fragments; it fixes the order in which subclasses build and fill their
 * screens and holds shared helpers for the header bar, progress dialog and navigation. onAttach
 * stores the host as a MainActivity. onCreateView calls initRoot, looks up the common bar views by
 * id in the returned root, then calls initView, and onActivityCreated later calls initData. Each
 * init*Bar method shows and wires one arrangement of those bar views. Every click goes through
 * onClick, which handles the back arrow and then passes the view to processClick, while
 * startFragment and the back methods hand off to MainActivity.
 */
package com.welsaro.automarket.user.app.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.welsaro.automarket.user.app.MainActivity;
import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.utils.BitmapHelp;
import com.welsaro.automarket.user.app.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.ixmelix.app.lib.utils.LogUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;

/**
 * Implements OnClickListener so the init*Bar methods can register this fragment itself on the bar
 * views.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected LayoutInflater inflater;
	/**
	 * Set from initRoot's result on every onCreateView; nothing here clears it, so a subclass may
	 * return a cached view.
	 */
	public View root = null;
	private ImageView bar_left_icon;
	protected BitmapUtils bitmapUtils;
	protected MainActivity mainActivity;
	protected RelativeLayout bar;
	protected ImageView bar_right_im1, bar_right_im2, bar_right_im3;
	protected TextView bar_right_tv_ok, bar_left_text_canle, bar_center_text,
			bar_right_tv;
	protected ImageView bar_center_im, bar_left_back;
	protected LinearLayout bar_left_payreslayout, bar_center_layout,
			bar_right_layout;
	private LinearLayout bar_center_homelayout;
	/**
	 * Host activity, set in onCreate and again in onCreateView.
	 */
	protected Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so subclasses can inflate extra views later, such as popup content.
		this.inflater = inflater;
		root = initRoot(inflater, container);
		context = getActivity();
		// Every bar view is looked up in the subclass's layout. An id the layout lacks gives null,
		// and only bar_right_tv is guarded below, so a subclass's layout must contain the views
		// used by whichever init*Bar method it calls.
		bar = (RelativeLayout) root.findViewById(R.id.ll_header);
		// The same default drawable serves as the placeholder while loading and after a failed
		// load.
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(
				R.drawable.ic_img_default));
		bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(
				R.drawable.ic_img_default));
		bar_left_back = (ImageView) root.findViewById(R.id.bar_left_back);
		bar_left_icon = (ImageView) root.findViewById(R.id.bar_left_icon);
		bar_left_text_canle = (TextView) root
				.findViewById(R.id.bar_left_text_canle);
		bar_left_payreslayout = (LinearLayout) root
				.findViewById(R.id.bar_left_payreslayout);
		bar_center_homelayout = (LinearLayout) root
				.findViewById(R.id.bar_center_homelayout);
		bar_center_layout = (LinearLayout) root
				.findViewById(R.id.bar_center_layout);
		bar_center_text = (TextView) root.findViewById(R.id.bar_center_text);
		bar_center_im = (ImageView) root.findViewById(R.id.bar_center_im);
		bar_right_layout = (LinearLayout) root
				.findViewById(R.id.bar_right_layout);
		bar_right_im1 = (ImageView) root.findViewById(R.id.bar_right_im1);
		bar_right_im2 = (ImageView) root.findViewById(R.id.bar_right_im2);
		bar_right_im3 = (ImageView) root.findViewById(R.id.bar_right_im3);
		bar_right_tv = (TextView) root.findViewById(R.id.bar_right_tv);
		bar_right_tv_ok = (TextView) root.findViewById(R.id.bar_right_tv_ok);

		if (bar_right_tv != null) {
			bar_right_tv.setOnClickListener(this);
		}

		// Runs last, so initView in a subclass can already use bar and every bar field.
		initView();
		return root;
	}

	public View getRoot() {
		return root;
	}

	protected abstract View initRoot(LayoutInflater inflater,
			ViewGroup container);

	/**
	 * 初始化View对象
	 */
	protected abstract void initView();

	/**
	 * 填充或者绑定数据
	 * 
	 * @param savedInstanceState
	 */
	protected abstract void initData(Bundle savedInstanceState);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData runs only after initView, once the host activity has been created.
		initData(savedInstanceState);
	}

	protected void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	private Intent intent;
	private Bundle bundle;

	protected void startActivity(Class clz) {
		// One Intent is created lazily and reused; each call changes only its target class.
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(context, clz);
		context.startActivity(intent);
	}

	public void ignoreBarBackground() {
		bar.setBackgroundColor(Color.TRANSPARENT);
	}

	public void initHomeBar(CharSequence text) {
		bar.setBackgroundResource(R.drawable.ic_base_bar);
		bar_center_homelayout.setVisibility(View.VISIBLE);
		bar_center_homelayout.setOnClickListener(this);
		bar_right_layout.setVisibility(View.VISIBLE);
		bar_right_im1.setVisibility(View.VISIBLE);
		bar_right_im1.setImageResource(R.drawable.ic_home_scan);
		bar_right_im1.setOnClickListener(this);
	}

	public void initPostsBar(String center){
		bar_left_back.setVisibility(View.VISIBLE);
		bar_left_back.setOnClickListener(this);
		bar_right_layout.setVisibility(View.VISIBLE);
		bar_right_im1.setVisibility(View.VISIBLE);
		bar_right_im2.setVisibility(View.VISIBLE);
		bar_right_im3.setVisibility(View.VISIBLE);
		bar_center_text.setVisibility(View.VISIBLE);
		bar_center_text.setText(center);
		bar_right_im1.setImageResource(R.drawable.ic_common_heart);
		bar_right_im2.setImageResource(R.drawable.ic_common_collect);
		bar_right_im3.setImageResource(R.drawable.ic_common_share);
		bar_right_im1.setOnClickListener(this);
		bar_right_im2.setOnClickListener(this);
		bar_right_im3.setOnClickListener(this);
	}

	public void initDetailsBar(String center) {
		bar_left_back.setVisibility(View.VISIBLE);
		bar_left_back.setOnClickListener(this);
		bar_right_layout.setVisibility(View.VISIBLE);
		bar_right_im1.setVisibility(View.VISIBLE);
		bar_right_im2.setVisibility(View.VISIBLE);
		bar_center_text.setVisibility(View.VISIBLE);
		bar_center_text.setText(center);
		bar_right_im1.setImageResource(R.drawable.ic_common_collect);
		bar_right_im2.setImageResource(R.drawable.ic_common_share);
		bar_right_im1.setOnClickListener(this);
		bar_right_im2.setOnClickListener(this);
	}

	public void initStoreListBar(String center) {
		bar_left_back.setVisibility(View.VISIBLE);
		bar_left_back.setOnClickListener(this);
		bar_right_layout.setVisibility(View.VISIBLE);
		bar_right_im1.setVisibility(View.VISIBLE);
		bar_right_im2.setVisibility(View.VISIBLE);
		bar_center_text.setVisibility(View.VISIBLE);
		bar_center_text.setText(center);
		bar_right_im1.setImageResource(R.drawable.ic_home_btn_map);
		bar_right_im2.setImageResource(R.drawable.ic_bar_home_search);
		bar_right_im1.setOnClickListener(this);
		bar_right_im2.setOnClickListener(this);
	}

	/**
	 * Hides the back arrow, removes its listener and hides the right area. When ValidateUtil
	 * accepts center, the text title is shown; otherwise the center image takes its place.
	 */
	public void initAicheBar(String center) {
		bar_left_back.setVisibility(View.GONE);
		bar_left_back.setOnClickListener(null);
		bar_right_layout.setVisibility(View.GONE);
		bar_center_layout.setVisibility(View.VISIBLE);
		if (ValidateUtil.isValidate(center)) {
			bar_center_im.setVisibility(View.GONE);
			bar_center_text.setVisibility(View.VISIBLE);
			bar_center_text.setText(center);
		} else {
			bar_center_text.setVisibility(View.GONE);
			bar_center_im.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the title and the back arrow, whose click goes to onClick and back to the previous
	 * fragment, and hides the right area.
	 */
	public void initCommonBar(CharSequence text) {
		bar_center_text.setVisibility(View.VISIBLE);
		bar_center_text.setText(text);
		bar_left_back.setVisibility(View.VISIBLE);
		bar_right_layout.setVisibility(View.GONE);
		bar_left_back.setOnClickListener(this);
	}
	
	public void initPayResBar(CharSequence text) {
		bar_center_text.setVisibility(View.VISIBLE);
		bar_center_text.setText(text);
		bar_left_payreslayout.setVisibility(View.VISIBLE);
		bar_left_payreslayout.setOnClickListener(this);
	}
	public void initFindBar(CharSequence text) {
		initTextBar(text);
		bar_right_layout.setVisibility(View.VISIBLE);
		bar_right_im1.setVisibility(View.VISIBLE);
		bar_right_im1.setVisibility(View.GONE);
		bar_right_im1.setImageResource(R.drawable.ic_common_share);
	}

	/**
	 * Only makes the center title visible and sets its text; other bar parts keep their current
	 * state.
	 */
	public void initTextBar(CharSequence text) {
		bar_center_layout.setVisibility(View.VISIBLE);
		bar_center_text.setVisibility(View.VISIBLE);
		bar_center_text.setText(text);
	}

	public void initLeftAndRightTextBar(String left, String center, String right) {
		bar_left_text_canle.setVisibility(View.VISIBLE);
		bar_center_layout.setVisibility(View.VISIBLE);
		bar_right_layout.setVisibility(View.VISIBLE);
		bar_right_tv_ok.setVisibility(View.VISIBLE);
		bar_center_text.setVisibility(View.VISIBLE);
		bar_left_text_canle.setText(left);
		bar_center_text.setText(center);
		bar_right_tv_ok.setText(right);
		bar_left_text_canle.setOnClickListener(this);
		bar_right_tv_ok.setOnClickListener(this);
	}

	/**
	 * Combines initCommonBar and setRightTextInBar; rightColor is a color resource id, not a color
	 * value, because it passes through getResources().getColor.
	 */
	public void initRightTextBar(String center, String right, int rightColor) {
		initCommonBar(center);
		setRightTextInBar(right, rightColor);
	}
	public void setRightTextInBar(String right, int rightColor){
		bar_right_layout.setVisibility(View.VISIBLE);
		bar_right_tv_ok.setVisibility(View.VISIBLE);
		bar_right_tv_ok.setText(right);
		bar_right_tv_ok.setTextColor(getResources().getColor(rightColor));
		bar_right_tv_ok.setOnClickListener(this);
	}

	public void initEvaluationOrderBar(String center, String right) {
		initCommonBar(center);
		bar_right_layout.setVisibility(View.VISIBLE);
		bar_right_tv_ok.setVisibility(View.VISIBLE);
		bar_center_text.setText(center);
		bar_right_tv_ok.setText(right);
		bar_right_tv_ok.setTextColor(getResources().getColor(R.color.base_blue));
		bar_left_text_canle.setOnClickListener(this);
		bar_right_tv_ok.setOnClickListener(this);
	}

	/**
	 * Does nothing unless the host is a MainActivity; the switch itself is done by
	 * MainActivity.switchOtherFragment.
	 */
	public void startFragment(BaseFragment fragment) {
		if (getActivity() instanceof MainActivity) {
			mainActivity.switchOtherFragment(fragment);
		}
	}

	/**
	 * These back methods use mainActivity from onAttach, so they work only while the fragment is
	 * attached.
	 */
	public void backLastFragment() {
		mainActivity.back();
	}

	public void backMain() {
		mainActivity.backToMain();
	}

	public void backMain(BaseFragment f) {
		mainActivity.backToMain(f);
	}

	@Override
	public void onClick(View view) {
		// The back arrow is handled here, yet processClick still receives it afterwards, so
		// subclasses see every click, the back click included.
		switch (view.getId()) {
		case R.id.bar_left_back:
			backLastFragment();
			break;
		default:
			break;
		}
		processClick(view);
	}

	protected abstract void processClick(View view);

	public boolean canBack() {
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page start and end are keyed by the concrete class's simple name, so Umeng analytics
		// pairs each resume with the matching pause.
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onDestroy() {
		dismissProgressDialog();
		LogUtil.e(getClass().getSimpleName() + "onDestroy");
		super.onDestroy();
	}

	public void resume() {
	}

	/**
	 * Current progress dialog; null before the first show and after a dismiss.
	 */
	private CustomProgressDialog pd;

	public void showProgressDialog() {
		try {
			// A visible dialog is reused and only its message reset, while a null or hidden one is
			// replaced by a new dialog, so repeated calls never stack dialogs. Any exception is
			// swallowed, so a call never throws.
			if (pd != null) {
				if (pd.isShowing()) {
					pd.setMessage("正在加载中");
					pd.setCancelable(false);
				} else {
					pd = new CustomProgressDialog(context);
					pd.setMessage("正在加载中");
					pd.setCancelable(false);
					pd.show();
				}
			} else {
				pd = new CustomProgressDialog(context);
				pd.setMessage("正在加载中");
				pd.setCancelable(false);
				pd.show();
			}
		} catch (Exception e) {
		}
	}

	public void dismissProgressDialog() {
		try {
			if (pd != null) {
				// pd is cleared only after a visible dialog is dismissed; a hidden one stays
				// referenced until showProgressDialog replaces it.
				if (pd.isShowing()) {
					pd.dismiss();
					pd = null;
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a MainActivity; any other host throws
		// ClassCastException here.
		mainActivity = (MainActivity) getActivity();
	}
}
