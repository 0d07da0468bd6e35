/*
 * Shows a store or product page in a WebView and lets the user collect or share it. Product or
 * store is decided by one rule, a non-blank productId query parameter in url, applied in initView
 * for the bar title and again in processClick for what to collect. A product is collected as obj 1
 * with its productId, a store as obj 2 with the storeId given at construction. A loading view
 * covers the page until onPageFinished.
 */
package com.welsaro.automarket.user.app.fragment.home;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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
import com.welsaro.automarket.user.app.utils.ForwardUtil;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.welsaro.automarket.user.app.utils.Share;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;

/**
 * 门店详情 / 产品详情(url 带 productId 时)
 */
public class StoreDetailsFragment extends BaseFragment {
    private String url;
    /**
     * Used only when url carries no productId.
     */
    private String storeId;

    public StoreDetailsFragment(String url, String storeId) {
        this.url = url;
        this.storeId = storeId;
    }

    @Override
    protected View initRoot(LayoutInflater inflater, ViewGroup container) {
        if (root == null) {
            root = inflater.inflate(R.layout.common_fragment_webview, container, false);
        }
        return root;
    }

    @Override
    protected void initView() {
        // getQueryParameter returns null when the parameter is absent. For example,
        // "...?productId=8" gives "8" and a product title, while no parameter gives null and a
        // store title.
        String productId = Uri.parse(url).getQueryParameter("productId");
        initDetailsBar(ValidateUtil.isValidate(productId) ? "产品详情" : "门店详情");
        // Both bar buttons send their clicks to processClick.
        bar_right_im1.setOnClickListener(this);
        bar_right_im2.setOnClickListener(this);
        // Final so the anonymous WebViewClient can hide it.
        final View loadingView = root.findViewById(R.id.loading_view);
        WebView webView = (WebView) root.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // INVISIBLE keeps the view's space in the layout, and nothing shows it again after
                // a later page finishes.
                loadingView.setVisibility(View.INVISIBLE);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bar_right_im1:
                //收藏 obj类型 1：产品，2：经销商
                String productId = Uri.parse(url).getQueryParameter("productId");
                boolean isProduct = ValidateUtil.isValidate(productId);
                RequestParams params = new RequestParams();
                params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
                params.addBodyParameter("obj", isProduct ? "1" : "2");
                // For example, url "...?productId=8" posts obj "1" and objId "8"; without the
                // parameter it posts obj "2" and the storeId.
                params.addBodyParameter("objId", isProduct ? productId : storeId);
                BaseApi.send(HttpRequest.HttpMethod.POST, Config.MINE_COLLECT_PAGE + "?op=add", params, new BaseCallBack<BaseModel>() {
                    @Override
                    public void onsuccess(Object obj) {
                        ToastUtil.showToast(context, "收藏成功");
                    }

                    @Override
                    public void onfailure(BaseModel model) {
                        super.onfailure(model);
                        // A null or blank server message shows no toast.
                        if (ValidateUtil.isValidate(model.message)) {
                            ToastUtil.showToast(context, model.message);
                        }
                    }
                });
                break;
            case R.id.bar_right_im2:
                UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
                // The share text is the title, the content and the link from
                // ForwardUtil.newUrl(url), joined by spaces.
                service.setShareContent(Share.TITLE + " " + Share.CONTENT + " " + ForwardUtil.newUrl(url));
                service.openShare(getActivity(), false);
                break;
        }
    }
}
