/*
 * Lists the brands from the car_brands string array. A tap saves the chosen brand as the 4S
 * keyword through PreferenceUtils, then calls reload4S on the AicheFragment given at construction,
 * then goes back.
 */
package com.welsaro.automarket.user.app.fragment.aiche;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.fragment.main.AicheFragment;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;

/**
 * 4S店品牌选择：选中的品牌存为4S搜索关键字，爱车页面重新加载4S店
 */
public class SelectBrandFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private AicheFragment aicheFragment;
	/**
	 * Kept so a tapped position maps back to its string; the adapter is built from this same
	 * array, so positions match.
	 */
	private String[] brands;

	public SelectBrandFragment(AicheFragment aicheFragment) {
		this.aicheFragment = aicheFragment;
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		if (root == null) {
			root = inflater.inflate(R.layout.aichefragment_select_brand, container, false);
		}
		return root;
	}

	@Override
	protected void initView() {
		initCommonBar("品牌选择");
		brands = getResources().getStringArray(R.array.car_brands);
		ListView listView = (ListView) root.findViewById(R.id.brand_listview);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, brands));
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The keyword is stored before reload4S is called, then the fragment leaves.
		PreferenceUtils.set4skeyword(brands[position]);
		aicheFragment.reload4S();
		backLastFragment();
	}

	@Override
	protected void processClick(View v) {
	}
}
