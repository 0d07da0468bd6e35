package com.welsaro.automarket.user.app.fragment.aiche;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;

/**
 * 车牌号
 */
public class LicensePlateNumberFragment extends BaseFragment {
	private EditText et_chepai;
	private PerfectCarInfoFragment perfectCarInfoFragment;

	public LicensePlateNumberFragment(PerfectCarInfoFragment perfectCarInfoFragment) {
		this.perfectCarInfoFragment = perfectCarInfoFragment;
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		if (root == null) {
			root = inflater.inflate(R.layout.aichefragment_chepai, container, false);
		}
		return root;
	}

	@Override
	protected void initView() {
		initLeftAndRightTextBar("取消", "车牌号", "保存");
		et_chepai = (EditText) root.findViewById(R.id.et_chepai);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left_text_canle:
			hideInput();
			backLastFragment();
			break;
		case R.id.bar_right_tv_ok:
			String chepai = et_chepai.getText().toString().trim();
			if (!ValidateUtil.isValidate(chepai)) {
				ToastUtil.showToast(context, "请输入车牌号");
			} else {
				perfectCarInfoFragment.setChePai(chepai);
				hideInput();
				backLastFragment();
			}
			break;
		default:
			break;
		}
	}

	private void hideInput() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_chepai.getWindowToken(), 0);
	}
}
