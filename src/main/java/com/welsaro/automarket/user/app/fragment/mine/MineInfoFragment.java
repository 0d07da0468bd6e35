/*
 * Shows the cached user profile (head image, nickname, sex) and sends changes to the nickname or
 * sex to the server. Tapping the nickname or sex row opens an editor fragment that receives this
 * fragment and the current value. Those editors call saveNickName or saveSex, and both go through
 * save. When the server accepts the change, save updates the cached UserInfoModel, redraws this
 * screen from the cache through updateUI and tells the owning MineFragment to refresh its own user
 * display.
 */
package com.welsaro.automarket.user.app.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.fragment.main.MineFragment;
import com.welsaro.automarket.user.app.fragment.mine.userinfo.NicknameFragment;
import com.welsaro.automarket.user.app.fragment.mine.userinfo.SexFragment;
import com.welsaro.automarket.user.app.http.BaseCallBack;
import com.welsaro.automarket.user.app.http.api.BaseApi;
import com.welsaro.automarket.user.app.http.api.Config;
import com.welsaro.automarket.user.app.http.model.BaseModel;
import com.welsaro.automarket.user.app.http.model.mine.UserInfoModel;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;

/**
 * 个人资料：头像、昵称、性别，昵称和性别在各自界面修改后由这里提交
 */
public class MineInfoFragment extends BaseFragment {

	/**
	 * The mine tab that opened this screen; save calls back into it after a successful change so
	 * both screens show the same profile.
	 */
	private MineFragment mineFragment;
	private ImageView im_head;
	private TextView tv_nickname, tv_sex;

	public MineInfoFragment(MineFragment mineFragment) {
		this.mineFragment = mineFragment;
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		if (root == null) {
			root = inflater.inflate(R.layout.minefragment_user_info, container, false);
		}
		return root;
	}

	@Override
	protected void initView() {
		initCommonBar("个人资料");
		im_head = (ImageView) root.findViewById(R.id.mineinfo_headimg);
		tv_nickname = (TextView) root.findViewById(R.id.mineinfo_nickname_tv);
		tv_sex = (TextView) root.findViewById(R.id.mineinfo_sex_tv);
		root.findViewById(R.id.mineinfo_nickname).setOnClickListener(this);
		root.findViewById(R.id.mineinfo_sex).setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		updateUI();
	}

	/**
	 * 显示缓存的用户资料
	 */
	private void updateUI() {
		UserInfoModel model = PreferenceUtils.getUserInfo();
		// When no profile is cached, nothing is set and the views keep their layout text.
		if (ValidateUtil.isValidate(model)) {
			if (ValidateUtil.isValidate(model.headImgUrl)) {
				bitmapUtils.display(im_head, model.headImgUrl);
			}
			tv_nickname.setText(model.userName);
			// Sex is stored as an int: 0 is shown as female (女) and any other value, such as 1 or
			// 2, as male (男).
			tv_sex.setText(model.sex == 0 ? "女" : "男");
		}
	}

	public void saveNickName(String nickname) {
		save("userName", nickname);
	}

	public void saveSex(String sex) {
		save("sex", sex);
	}

	/**
	 * 提交修改，成功后更新缓存、本界面和我的页面
	 */
	private void save(final String key, final String value) {
		// The dialog is closed in both the success and the failure callback.
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
		params.addBodyParameter(key, value);
		BaseApi.send(HttpRequest.HttpMethod.POST, Config.MINE_UPDATE_MINEINFO, params, new BaseCallBack<BaseModel>() {
			@Override
			public void onsuccess(Object obj) {
				// The cache may be empty, in which case a fresh model is used. Only the changed
				// field is written, so other cached fields keep whatever they held.
				UserInfoModel model = PreferenceUtils.getUserInfo();
				if (model == null) {
					model = new UserInfoModel();
				}
				if (key.equals("sex")) {
					// The sex value must be an integer string such as "0" or "1"; Integer.parseInt
					// throws on anything else.
					model.sex = Integer.parseInt(value);
				} else {
					model.userName = value;
				}
				// The cache is written before updateUI, because updateUI reads the profile back
				// from the cache to fill the views.
				PreferenceUtils.setUserInfo(model);
				updateUI();
				mineFragment.updateUI_UserInfo();
				ToastUtil.showToast(context, "修改成功");
				dismissProgressDialog();
			}

			@Override
			public void onfailure(BaseModel model) {
				super.onfailure(model);
				dismissProgressDialog();
				if (ValidateUtil.isValidate(model.message)) {
					ToastUtil.showToast(context, model.message);
				}
			}
		});
	}

	@Override
	protected void processClick(View v) {
		UserInfoModel model = PreferenceUtils.getUserInfo();
		switch (v.getId()) {
		case R.id.mineinfo_nickname:
			// With no cached profile the nickname editor starts with an empty string.
			startFragment(new NicknameFragment(this, model == null ? "" : model.userName));
			break;
		case R.id.mineinfo_sex:
			// The editor starts at "0" only when a cached profile has sex 0; no profile, or any
			// other value, starts it at "1".
			startFragment(new SexFragment(this, model != null && model.sex == 0 ? "0" : "1"));
			break;
		default:
			break;
		}
	}
}
