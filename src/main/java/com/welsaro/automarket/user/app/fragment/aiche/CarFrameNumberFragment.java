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
 * 车架号
 */
public class CarFrameNumberFragment extends BaseFragment {
	private EditText et_chejia;
	private PerfectCarInfoFragment perfectCarInfoFragment;

	public CarFrameNumberFragment(PerfectCarInfoFragment perfectCarInfoFragment) {
		this.perfectCarInfoFragment = perfectCarInfoFragment;
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		if (root == null) {
			root = inflater.inflate(R.layout.aichefragment_chejia, container, false);
		}
		return root;
	}

	@Override
	protected void initView() {
		initLeftAndRightTextBar("取消", "车架号", "保存");
		et_chejia = (EditText) root.findViewById(R.id.et_chejia);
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
			String chejia = et_chejia.getText().toString().trim();
			if (!ValidateUtil.isValidate(chejia)) {
				ToastUtil.showToast(context, "请输入车架号");
			} else {
				perfectCarInfoFragment.setCheJia(chejia);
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
		imm.hideSoftInputFromWindow(et_chejia.getWindowToken(), 0);
	}
}
