/*
 * Shows the user's own invite code, the code they have bound (or a form to bind one) and a paged
 * list of the users who joined with their code. loadData requests the page after the one held in
 * model and replaces model with each reply. It then refreshes both code views, appends the reply's
 * items to the adapter and turns the list's load-more on only while pages remain; onLoadMore
 * simply calls loadData again. bindCode posts an entered code and, on success, clears model and
 * the list so that loadData starts over from page 1. The share button builds text from the loaded
 * own code and opens the Umeng share panel.
 */
package com.welsaro.automarket.user.app.fragment.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.http.BaseCallBack;
import com.welsaro.automarket.user.app.http.api.BaseApi;
import com.welsaro.automarket.user.app.http.api.Config;
import com.welsaro.automarket.user.app.http.model.BaseModel;
import com.welsaro.automarket.user.app.http.model.mine.SharePageModel;
import com.welsaro.automarket.user.app.http.model.mine.SharePageModel.ShareItem;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.welsaro.automarket.user.app.utils.Share;
import com.ixmelix.app.lib.baseadpter.MyBaseAdapter;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;
import com.ixmelix.app.lib.view.XListView;

import java.util.ArrayList;

/**
 * 分享邀请码：我的邀请码、已绑定的邀请码、使用我的邀请码的用户
 */
public class ShareFragment extends BaseFragment implements XListView.IXListViewListener {

	private XListView listView;
	private ShareAdapter adapter;
	private TextView tv_mine_code, tv_other_code;
	private View ll_bind;
	private EditText et_code;

	/**
	 * The latest page reply. Null means nothing has been loaded yet, which makes loadData request
	 * page 1.
	 */
	private SharePageModel model;

	@Override
	protected void initView() {
		initCommonBar("分享邀请码");
		tv_mine_code = (TextView) root.findViewById(R.id.share_mine_code);
		tv_other_code = (TextView) root.findViewById(R.id.share_other_code);
		ll_bind = root.findViewById(R.id.share_bind_layout);
		et_code = (EditText) root.findViewById(R.id.share_et_code);
		root.findViewById(R.id.share_bind_btn).setOnClickListener(this);
		root.findViewById(R.id.share_btn).setOnClickListener(this);

		listView = (XListView) root.findViewById(R.id.share_listview);
		listView.setPullLoadEnable(false);
		// Pull-to-refresh stays off because onRefresh is empty; load-more is switched on or off by
		// each reply.
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		adapter = new ShareAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected View initRoot(LayoutInflater inflater, ViewGroup container) {
		if (root == null) {
			root = inflater.inflate(R.layout.minefragment_share, container, false);
		}
		// context is taken from the hosting activity on every call, including when the cached root
		// is reused.
		context = getActivity();
		return root;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		showProgressDialog();
		loadData();
	}

	/**
	 * 与 MineTicketFragment 相同的分页：每次请求上一页之后的一页，已到最后一页则不再请求
	 */
	private void loadData() {
		// Example: with a held reply at pageIndex 2 of totalPage 3, the request asks for page 3.
		// At pageIndex 3 of 3 the method returns without sending anything.
		int pageIndex = 1;
		if (ValidateUtil.isValidate(model)) {
			if (model.page.pageIndex >= model.page.totalPage) {
				return;
			} else {
				pageIndex = model.page.pageIndex + 1;
			}
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
		params.addBodyParameter("pageIndex", pageIndex + "");
		// Both paging values are sent as strings, 10 rows per page.
		params.addBodyParameter("pageSize", "10");
		BaseApi.send(HttpRequest.HttpMethod.POST, Config.sharePage, params, new BaseCallBack<SharePageModel>() {
			@Override
			public void onsuccess(Object obj) {
				// Each reply replaces model, so the next request's page number always comes from
				// the newest reply.
				model = (SharePageModel) obj;
				tv_mine_code.setText(model.mineShareCode);
				// An empty bound code means none is bound: 未绑定 is shown and the bind form appears.
				// Otherwise the code is shown and the form is hidden.
				if (ValidateUtil.isValidate(model.otherShareCode)) {
					tv_other_code.setText(model.otherShareCode);
					ll_bind.setVisibility(View.GONE);
				} else {
					tv_other_code.setText("未绑定");
					ll_bind.setVisibility(View.VISIBLE);
				}
				if (ValidateUtil.isValidate(model.page) && ValidateUtil.isValidate(model.page.list)) {
					// Items are appended, not replaced, so the list holds every page loaded so far
					// in reply order.
					adapter.list.addAll(model.page.list);
					adapter.notifyDataSetChanged();
				}
				// Load-more is offered only while the reply's pageIndex is below totalPage; a
				// reply with no page info turns it off.
				listView.setPullLoadEnable(model.page != null && model.page.pageIndex < model.page.totalPage);
				dismissProgressDialog();
			}

			@Override
			public void onfailure(BaseModel model) {
				super.onfailure(model);
				// A failure with code 10001 leaves for the main screen through backMain; for any
				// other code only the dialog is closed.
				if (model.code == 10001) {
					backMain();
				}
				dismissProgressDialog();
			}
		});
	}

	/**
	 * 绑定他人的邀请码，成功后重新加载
	 */
	private void bindCode() {
		// Surrounding spaces are trimmed. An empty result is refused with a toast and no request
		// is sent.
		String code = et_code.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			ToastUtil.showToast(context, "请输入邀请码");
			return;
		}
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
		params.addBodyParameter("shareCode", code);
		BaseApi.send(HttpRequest.HttpMethod.POST, Config.bindShareCode, params, new BaseCallBack<BaseModel>() {
			@Override
			public void onsuccess(Object obj) {
				ToastUtil.showToast(context, "绑定成功");
				// Clearing model and the adapter makes the following loadData fetch page 1 and
				// rebuild the list, so the bound code shown comes back from the server. The
				// progress dialog opened above is closed by that load's callbacks.
				model = null;
				adapter.list.clear();
				adapter.notifyDataSetChanged();
				loadData();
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
		switch (v.getId()) {
		case R.id.share_bind_btn:
			bindCode();
			break;
		case R.id.share_btn:
			// Sharing needs a loaded reply with a non-empty own code; otherwise the tap does
			// nothing.
			if (ValidateUtil.isValidate(model) && ValidateUtil.isValidate(model.mineShareCode)) {
				UMSocialService s = UMServiceFactory.getUMSocialService("com.umeng.share");
				// The share text is the title, the content, then 邀请码： followed by the own code,
				// separated by spaces.
				s.setShareContent(Share.TITLE + " " + Share.CONTENT + " 邀请码：" + model.mineShareCode);
				s.openShare(getActivity(), false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Stopping at the last page is handled by loadData itself, which returns early once
		// pageIndex reaches totalPage.
		loadData();
	}

	/**
	 * Row adapter over ShareItem that starts empty; loadData appends to its list and bindCode
	 * clears it.
	 */
	private class ShareAdapter extends MyBaseAdapter<ShareItem> {

		public ShareAdapter() {
			super(new ArrayList<ShareItem>());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A row is inflated only when no recycled view is passed in. The head image and all
			// three texts are set below on every call, so a recycled row shows no leftover values.
			if (view == null) {
				view = inflater.inflate(R.layout.item_mine_share, null);
			}
			ShareItem item = list.get(position);
			ImageView im_head = (ImageView) view.findViewById(R.id.share_item_head);
			if (ValidateUtil.isValidate(item.imageurl)) {
				bitmapUtils.display(im_head, item.imageurl);
			} else {
				im_head.setImageResource(R.drawable.ic_mine_header);
			}
			((TextView) view.findViewById(R.id.share_item_name)).setText(item.nickName);
			((TextView) view.findViewById(R.id.share_item_phone)).setText(item.phone);
			((TextView) view.findViewById(R.id.share_item_time)).setText(item.shareTime);
			return view;
		}
	}
}
