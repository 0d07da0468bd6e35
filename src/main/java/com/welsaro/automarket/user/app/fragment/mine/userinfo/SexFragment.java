/*
 * Lets the user pick man or woman, marks the choice with a tick image, and hands the chosen code
 * to the calling MineInfoFragment on save. The code is a string: the man row sets "1" and the
 * woman row sets "0". Row taps only change the local field and redraw the ticks. Nothing reaches
 * the caller until the right bar button is pressed, and cancel drops the change.
 */
package com.welsaro.automarket.user.app.fragment.mine.userinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.fragment.mine.MineInfoFragment;

public class SexFragment extends BaseFragment {
    private String sex;
    private MineInfoFragment lastFragment;
    private ImageView select_man, select_woman;
    private ImageView gtick_man, gtick_woman;

    /**
     * sex must not be null, because updateSex calls equals on it while the view is built.
     */
    public SexFragment(MineInfoFragment lastFragment, String sex){
        this.lastFragment = lastFragment;
        this.sex = sex;
    }

    @Override
    protected View initRoot(LayoutInflater inflater, ViewGroup container) {
        if (root == null) {
            root = inflater.inflate(R.layout.minefragment_user_info_sex, container, false);
        }
        return root;
    }

    @Override
    protected void initView() {
        initLeftAndRightTextBar("取消", "性别", "保存");
        gtick_man = (ImageView)root.findViewById(R.id.mineinfo_sex_gtick_man);
        gtick_woman = (ImageView)root.findViewById(R.id.mineinfo_sex_gtick_woman);
        select_man = (ImageView)root.findViewById(R.id.mineinfo_sex_gtick_man);
        select_woman = (ImageView)root.findViewById(R.id.mineinfo_sex_gtick_woman);

        root.findViewById(R.id.user_info_sex_man).setOnClickListener(this);
        root.findViewById(R.id.user_info_sex_woman).setOnClickListener(this);
        // Shows the tick for the value passed to the constructor.
        updateSex();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private void updateSex() {
        // Only "0" shows the woman tick; every other value, "1" or an unexpected one, shows the
        // man tick, so one tick is visible and the other is gone.
        if (sex.equals("0")) {
            select_woman.setVisibility(View.VISIBLE);
            select_man.setVisibility(View.GONE);
        } else {
            select_man.setVisibility(View.VISIBLE);
            select_woman.setVisibility(View.GONE);
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left_text_canle:
                backLastFragment();
                break;

            case R.id.bar_right_tv_ok:
                // Sends the current selection even if no row was tapped, so saving without a
                // change resends the starting value.
                lastFragment.saveSex(sex);
                backLastFragment();
                break;

            case R.id.user_info_sex_man:
                sex = "1";
                updateSex();
                break;

            case R.id.user_info_sex_woman:
                sex = "0";
                updateSex();
                break;

            default:
                break;
        }
    }

}
