/*
 * Shows one post in a WebView and offers like, collect and share, plus sign-up for activity posts.
 * initView uses post.isActiviy to pick the bar title, the sign-up button's visibility and the page
 * URL, and keeps the URL for sharing. processClick starts every click with params holding am_token
 * and adds what each action needs. Like and collect go through send, which toasts the given text
 * on success or the server message on failure.
 */
package com.welsaro.automarket.user.app.fragment.find;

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
import com.welsaro.automarket.user.app.http.model.PostItem;
import com.welsaro.automarket.user.app.utils.ForwardUtil;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.welsaro.automarket.user.app.utils.Share;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;

/**
 * 帖子详情 (活动帖可报名)
 */
public class PostsDetailsFragment extends BaseFragment {
    private PostItem post;
    /**
     * Set in initView and reused later as the link in the share text.
     */
    private String url;

    public PostsDetailsFragment(PostItem post) {
        this.post = post;
    }

    @Override
    protected View initRoot(LayoutInflater inflater, ViewGroup container) {
        if (root == null) {
            root = inflater.inflate(R.layout.findfragment_posts_details, container, false);
        }
        return root;
    }

    @Override
    protected void initView() {
        // Only the value 1 marks an activity post; any other value is treated as an ordinary post.
        boolean isActivity = post.isActiviy == 1;
        initPostsBar(isActivity ? "活动详情" : "帖子详情");
        View signup = root.findViewById(R.id.posts_signup_btn);
        signup.setVisibility(isActivity ? View.VISIBLE : View.GONE);
        signup.setOnClickListener(this);
        // For example, postId 12 gives the chosen base plus "?postId=12&am_token=" and the stored
        // token.
        url = (isActivity ? Config.Post_Deatails_isact : Config.Post_Deatails_notact)
                + "?postId=" + post.postId + "&am_token=" + PreferenceUtils.getAm_token();
        WebView webView = (WebView) root.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing links
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void processClick(View v) {
        // Built before the switch, so share and sign-up clicks also create params they do not use.
        RequestParams params = new RequestParams();
        params.addBodyParameter("am_token", PreferenceUtils.getAm_token());
        switch (v.getId()) {
            case R.id.bar_right_im1:
                params.addBodyParameter("postId", post.postId);
                send(Config.FIND_POSTS_GOOD, params, "点赞成功");
                break;
            case R.id.bar_right_im2:
                //obj类型 3：帖子
                params.addBodyParameter("obj", "3");
                params.addBodyParameter("objId", post.postId);
                // The op=add query selects the action; the object fields travel in the body.
                send(Config.MINE_COLLECT_PAGE + "?op=add", params, "收藏成功");
                break;
            case R.id.bar_right_im3:
                UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
                // The share text joins title, content and the link from ForwardUtil.newUrl with
                // spaces.
                service.setShareContent(Share.TITLE + " " + Share.CONTENT + " " + ForwardUtil.newUrl(url));
                service.openShare(getActivity(), false);
                break;
            case R.id.posts_signup_btn:
                // Sign-up opens its own fragment with the post id.
                startFragment(new SignupFragment(post.postId));
                break;
        }
    }

    /**
     * ok is final because the anonymous callback reads it after send returns.
     */
    private void send(String api, RequestParams params, final String ok) {
        BaseApi.send(HttpRequest.HttpMethod.POST, api, params, new BaseCallBack<BaseModel>() {
            @Override
            public void onsuccess(Object obj) {
                ToastUtil.showToast(context, ok);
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
    }
}
