/*
 * Logs in with a phone number and a code in two requests: the send-code button posts the phone to
 * SEND_YZM, and the login button posts the phone and code to LOGIN. A successful login stores the
 * LoginModel through PreferenceUtils, then loadUserInfo fetches and stores the user info before
 * the screen closes. A progress dialog covers only the login path, from the request until the
 * login fails or the user-info request ends.
 */
package com.welsaro.automarket.user.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.user.app.http.BaseCallBack;
import com.welsaro.automarket.user.app.http.api.BaseApi;
import com.welsaro.automarket.user.app.http.api.Config;
import com.welsaro.automarket.user.app.http.model.BaseModel;
import com.welsaro.automarket.user.app.http.model.home.LoginModel;
import com.welsaro.automarket.user.app.http.model.mine.UserInfoModel;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;

/**
 * 登录：手机号 + 验证码
 */
public class LoginActivity extends BaseActivity {

    private EditText et_phone, et_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initCommonBar("登录");
        et_phone = (EditText) findViewById(R.id.login_et_phone);
        et_code = (EditText) findViewById(R.id.login_et_code);
        findViewById(R.id.login_send_code).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        // Read and trimmed once for both buttons, so a phone made only of spaces counts as empty.
        String phone = et_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.login_send_code:
                // No dialog guards this request, so each tap sends a new one.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, "请输入手机号");
                    return;
                }
                RequestParams params = new RequestParams();
                params.addBodyParameter("phone", phone);
                BaseApi.send(HttpRequest.HttpMethod.POST, Config.SEND_YZM, params, new BaseCallBack<BaseModel>() {
                    @Override
                    public void onsuccess(Object obj) {
                        ToastUtil.showToast(LoginActivity.this, "验证码已发送");
                    }

                    @Override
                    public void onfailure(BaseModel model) {
                        // The base failure handling runs before the server message is shown.
                        super.onfailure(model);
                        showMessage(model);
                    }
                });
                break;

            case R.id.login_btn:
                String code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, "请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast(this, "请输入验证码");
                    return;
                }
                // Shown only after both fields pass their checks, so the early returns leave no
                // dialog to dismiss.
                showProgressDialog();
                RequestParams loginParams = new RequestParams();
                loginParams.addBodyParameter("phone", phone);
                loginParams.addBodyParameter("code", code);
                BaseApi.send(HttpRequest.HttpMethod.POST, Config.LOGIN, loginParams, new BaseCallBack<LoginModel>() {
                    @Override
                    public void onsuccess(Object obj) {
                        // The login is stored first; loadUserInfo then sends the am_token it reads
                        // from PreferenceUtils.
                        PreferenceUtils.setLoginModel((LoginModel) obj);
                        loadUserInfo();
                    }

                    @Override
                    public void onfailure(BaseModel model) {
                        super.onfailure(model);
                        // On failure the dialog closes here; on success it stays open through
                        // loadUserInfo.
                        dismissProgressDialog();
                        showMessage(model);
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * 登录后缓存用户资料，MineFragment.onResume 据此显示用户，然后关闭本界面
     */
    private void loadUserInfo() {
        RequestParams params = new RequestParams();
        // Read after setLoginModel has run in the login callback.
        params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
        BaseApi.send(HttpRequest.HttpMethod.POST, Config.MINE_GET_USEINFO, params, new BaseCallBack<UserInfoModel>() {
            @Override
            public void onsuccess(Object obj) {
                PreferenceUtils.setUserInfo((UserInfoModel) obj);
            }

            @Override
            public void doInAnySituation() {
                // Dismissal and finish sit here, not in onsuccess. The login is already stored
                // before this request, and the screen closes when it ends.
                dismissProgressDialog();
                finish();
            }
        });
    }

    private void showMessage(BaseModel model) {
        // A null or blank message shows no toast.
        if (ValidateUtil.isValidate(model.message)) {
            ToastUtil.showToast(this, model.message);
        }
    }
}
