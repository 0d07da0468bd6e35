/*
 * Reuses the frame-number screen for the plate number, changing only the title and passing the
 * number to setChePai.
 */
package com.welsaro.automarket.user.app.fragment.aiche;

/**
 * 车牌号
 */
public class LicensePlateNumberFragment extends CarFrameNumberFragment {

	public LicensePlateNumberFragment(PerfectCarInfoFragment perfectCarInfoFragment) {
		super(perfectCarInfoFragment);
	}

	@Override
	protected String getTitle() {
		return "车牌号";
	}

	@Override
	protected void save(String number) {
		perfectCarInfoFragment.setChePai(number);
	}
}
