/*
 * Drives the About screen. It opens the bundled user agreement or the company homepage in a
 * WebViewFragment, and runs a manual version check through the Umeng update agent. While a check
 * is pending, the version item's click listener is removed; the update callback restores it.
 */
package com.welsaro.automarket.user.app.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.fragment.common.WebViewFragment;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class AboutFragment extends BaseFragment {

	@Override
	protected void initView() {
		initCommonBar("关于爱车");
		root.findViewById(R.id.about_item_xieyi).setOnClickListener(this);
		root.findViewById(R.id.about_item_aiche_home).setOnClickListener(this);
		root.findViewById(R.id.version).setOnClickListener(this);
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		// Inflated only once; later calls reuse the same root.
		if (root == null)
			root = inflater.inflate(R.layout.minefragment_about, container, false);
		return root;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
			case R.id.about_item_xieyi :
				// Loaded from the app's bundled assets, so it works offline.
				startFragment(new WebViewFragment("file:///android_asset/useagreement.html", "用户使用协议"));
				break;
			case R.id.about_item_aiche_home :
				// Opened with an empty title.
				startFragment(new WebViewFragment("http://www.company.example/", ""));
				break;
			case R.id.version :
				updateApp();
				break;
		}
	}

	public void updateApp() {

		// Detaching the listener blocks repeated taps from starting overlapping checks until the
		// result callback rebinds it.
		root.findViewById(R.id.version).setOnClickListener(null);

		Toast.makeText(getActivity(), "正在检测更新...", Toast.LENGTH_SHORT).show();

		// Resets the agent to its defaults, then allows checks over mobile data before forcing a
		// check.
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.forceUpdate(getActivity());
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int statusCode, UpdateResponse response) {
				// Only statuses 1 to 3 show a toast here; any other status shows none.
				switch (statusCode) {
					case 1 :// no update
						Toast.makeText(getActivity(), "恭喜您，已经是最新版本了！", Toast.LENGTH_LONG).show();
						break;
					case 2 :// none wifi
						Toast.makeText(getActivity(), "只允许在wifi下更新！", Toast.LENGTH_LONG).show();
						break;
					case 3 :// time out
						Toast.makeText(getActivity(), "请求超时,请检查您的网络！", Toast.LENGTH_LONG).show();
						break;
				}
				// Runs for every status, so the item becomes tappable again whatever the result.
				root.findViewById(R.id.version).setOnClickListener(AboutFragment.this);
			}
		});
	}

}
