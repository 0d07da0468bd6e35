/*
 * Shows an editable nickname field and returns the saved text to the MineInfoFragment registered
 * as target fragment. The two-argument constructor stores the starting text and the target,
 * initView puts that text in the field, and processClick handles the bar buttons. Cancel goes back
 * and hides the keyboard. Save reads the field and checks it with ValidateUtil; only if the check
 * passes does it call saveNickName on the target, hide the keyboard and go back.
 */
package com.welsaro.automarket.user.app.fragment.mine.userinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.fragment.mine.MineInfoFragment;
import com.ixmelix.app.lib.utils.ValidateUtil;

public class NicknameFragment extends BaseFragment {
    private String nickname;
    private EditText et_nickname;

    /**
     * Used when the framework re-creates the fragment; nickname then stays null until the field is
     * read on save.
     */
    public NicknameFragment() {
    }

    public NicknameFragment(MineInfoFragment lastFragment, String nickname) {
        this.nickname = nickname;
        // The framework keeps the target, so a re-created fragment still saves to it.
        setTargetFragment(lastFragment, 0);
    }

    @Override
    protected View initRoot(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is kept in root and reused, so a later call returns the same view
        // instead of inflating a new one.
        if (root == null) {
            root = inflater.inflate(R.layout.minefragment_user_info_nickname, container, false);
        }
        return root;
    }

    @Override
    protected void initView() {
        // Left button cancels, the title reads nickname and the right button saves; processClick
        // handles both button ids.
        initLeftAndRightTextBar("取消", "昵称", "保存");
        et_nickname = (EditText) root.findViewById(R.id.et_nickname);
        et_nickname.setText(nickname);
        et_nickname.setFocusable(true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left_text_canle:
                backLastFragment();
                InputMethodManager imm2 = (InputMethodManager)context
                        .getSystemService(context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(et_nickname.getWindowToken(), 0);
                break;

            case R.id.bar_right_tv_ok:
                nickname = et_nickname.getText().toString();
                // A value that fails the check leaves the fragment open with nothing saved. A
                // passing value is handed to the target before the keyboard is hidden and the
                // fragment leaves.
                if (! ValidateUtil.isValidate(nickname)) {
                    et_nickname.setFocusable(true);
                } else {
                    ((MineInfoFragment) getTargetFragment()).saveNickName(nickname);
                    InputMethodManager imm = (InputMethodManager)context
                            .getSystemService(context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_nickname.getWindowToken(), 0);
                    backLastFragment();
                }
                break;

            default:
                break;
        }
    }

}
