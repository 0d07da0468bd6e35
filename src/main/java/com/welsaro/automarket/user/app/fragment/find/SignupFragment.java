/*
 * Collects a name, a head count and a phone number for joining the activity in a forum post, and
 * submits them with the stored token. The post id comes from the constructor and is read back from
 * the fragment arguments in initData, staying "2" when no arguments exist. A tap on the submit
 * button hides the keyboard, checks that no field is empty, detaches the button's click listener
 * and posts the form; only the failure callback reattaches it. Results appear in a PromptDialog
 * that is built on first use and dismissed in onDestroy.
 */
package com.welsaro.automarket.user.app.fragment.find;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.http.BaseCallBack;
import com.welsaro.automarket.user.app.http.api.BaseApi;
import com.welsaro.automarket.user.app.http.model.BaseModel;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.welsaro.automarket.user.app.view.PromptDialog;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;

/**
 * 活动报名
 */
public class SignupFragment extends BaseFragment {
    private EditText et_name;
    private EditText et_count;
    private EditText et_phone;
    private PromptDialog dialog;
    //帖子ID 由上一个页面跳转携带过来的
    private String postId = "2";

    /**
     * Used when the fragment is built without a post; any arguments the framework restores are
     * read in initData.
     */
    public SignupFragment() {
    }

    public SignupFragment(String postId) {
        this.postId = postId;
        // Kept in the arguments too, so a fragment the framework re-creates signs up for the same post.
        Bundle args = new Bundle();
        args.putString("postId", postId);
        setArguments(args);
    }

    @Override
    protected View initRoot(LayoutInflater inflater, ViewGroup container) {
        if (root == null) {
            root = inflater.inflate(R.layout.findfragment_signup, container, false);
        }
        return root;
    }

    @Override
    protected void initView() {
        initCommonBar("立即报名");
        root.findViewById(R.id.signup_btn).setOnClickListener(this);
        et_name = (EditText) root.findViewById(R.id.signup_et_name);
        et_count = (EditText) root.findViewById(R.id.signup_et_count);
        et_phone = (EditText) root.findViewById(R.id.signup_et_phone);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Arguments take precedence over the field, so a re-created fragment keeps the post id
            // it was built with.
            postId = getArguments().getString("postId");
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.signup_btn:
                InputMethodManager i = (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                //隐藏虚拟键盘
                if (mainActivity.getCurrentFocus() != null) {
                    // Runs only when a view has focus, since the window token comes from that
                    // view.
                    i.hideSoftInputFromWindow(mainActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Fields are checked in order, and the first empty one stops the submit with its
                // own toast; only emptiness is checked, and values are sent as typed.
                String name = et_name.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(context, "请填写姓名");
                    return;
                }
                String count = et_count.getText().toString();
                if (TextUtils.isEmpty(count)) {
                    ToastUtil.showToast(context, "请填写人数");
                    return;
                }
                String phone = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(context, "请填写电话");
                    return;
                }
                //禁止多次点击
                root.findViewById(R.id.signup_btn).setOnClickListener(null);
                //提交数据
                showProgressDialog();
                // The token and the form values go as POST body parameters, with the head count
                // under the key peoperCount.
                RequestParams params = new RequestParams();
                params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
                params.addBodyParameter("realName", name);
                params.addBodyParameter("peoperCount", count);
                params.addBodyParameter("phone", phone);
                params.addBodyParameter("postId", postId);
                BaseApi.send(HttpRequest.HttpMethod.POST, "https://server.example/app/bbs/main.php?op=joinActivity", params, new BaseCallBack<BaseModel>() {
                    @Override
                    public void onsuccess(Object obj) {
                        // The listener is not restored on success, so the form cannot be sent a
                        // second time; the dialog's button then leads back.
                        showResultDialog("报名成功");
                        dismissProgressDialog();
                    }

                    @Override
                    public void onfailure(BaseModel model) {
                        super.onfailure(model);
                        // 10005 gets a dialog in place of a toast, and other failures show the
                        // server message only when one is present.
                        if (model.code == 10005) {
                            //已经参加过活动
                            showResultDialog("亲已经报名过了哦");
                        } else if (ValidateUtil.isValidate(model.message)) {
                            showToast(model.message);
                        }
                        // Reattaching the listener lets the user correct the input and submit
                        // again.
                        root.findViewById(R.id.signup_btn).setOnClickListener(SignupFragment.this);
                        dismissProgressDialog();
                    }
                });
                break;
        }
    }

    /**
     * The dialog and its button listener are built only on the first call, and later calls show
     * that same dialog again.
     */
    private void showResultDialog(final String message) {
        if (dialog == null) {
            dialog = new PromptDialog(context, null, message);
            dialog.setPositionBtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Only the success text returns to the previous fragment; any other result
                    // just closes the dialog.
                    if (message.equals("报名成功")) {
                        backLastFragment();
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * Clearing the field means a later showResultDialog call builds a new dialog.
     */
    private void dismissResultDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the fragment goes so that it does not outlive it.
        dismissResultDialog();
        super.onDestroy();
    }
}
