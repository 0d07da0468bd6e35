/*
 * Edits one vehicle number for PerfectCarInfoFragment. Cancel returns without saving. Save accepts
 * the trimmed text only when it is not blank, passes it to the owner and goes back. Subclasses
 * change the title through getTitle and the storage target through save, and reuse the same layout
 * and flow.
 */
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
 * 车架号；LicensePlateNumberFragment 以同一界面编辑车牌号
 */
public class CarFrameNumberFragment extends BaseFragment {
	private EditText et_number;
	/**
	 * Protected so a subclass's save can pass its number to the same owner.
	 */
	protected PerfectCarInfoFragment perfectCarInfoFragment;

	public CarFrameNumberFragment(PerfectCarInfoFragment perfectCarInfoFragment) {
		this.perfectCarInfoFragment = perfectCarInfoFragment;
	}

	/**
	 * The title also builds the input hint and the empty-input toast.
	 */
	protected String getTitle() {
		return "车架号";
	}

	protected void save(String number) {
		perfectCarInfoFragment.setCheJia(number);
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		// The inflated root is reused, so the view is built only once for this fragment.
		if (root == null) {
			root = inflater.inflate(R.layout.aichefragment_car_number, container, false);
		}
		return root;
	}

	@Override
	protected void initView() {
		initLeftAndRightTextBar("取消", getTitle(), "保存");
		et_number = (EditText) root.findViewById(R.id.et_number);
		et_number.setHint("请输入" + getTitle());
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left_text_canle:
			// The keyboard is hidden before going back so it does not stay open over the previous
			// fragment.
			hideInput();
			backLastFragment();
			break;
		case R.id.bar_right_tv_ok:
			String number = et_number.getText().toString().trim();
			// The text is already trimmed, so input made only of spaces is rejected.
			if (!ValidateUtil.isValidate(number)) {
				ToastUtil.showToast(context, "请输入" + getTitle());
			} else {
				save(number);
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
		imm.hideSoftInputFromWindow(et_number.getWindowToken(), 0);
	}
}
