/*
 * Shows one web page inside the app's common title bar. initView picks the bar title, finds the
 * WebView and a loading overlay, and calls loadData only when a URL was given. loadData configures
 * the WebView, installs a client and loads the page. The client keeps every followed link inside
 * this WebView and shows the overlay while a page loads. When no title was passed in, it also
 * copies a shortened page title into the bar. url and title are set once in the constructor and
 * read later by these callbacks.
 */
package com.welsaro.automarket.user.app.fragment.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welsaro.automarket.user.app.R;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.ixmelix.app.lib.utils.LogUtil;
import com.ixmelix.app.lib.utils.ToastUtil;
import com.ixmelix.app.lib.utils.ValidateUtil;

/**
 * 类描述 : 加载网页
 */

public class WebViewFragment extends BaseFragment {

    private WebView mWebView;
    private String url;
    private View loadingView;
    private String title;
    public WebViewFragment(String url,String title) {
        this.url = url;
        this.title=title;
    }

    @Override
    protected void initView() {
        // A title that passes the check stays for the fragment's life. Otherwise a fixed
        // placeholder is shown, and when title is null or empty onPageFinished later replaces it
        // with the page's own title.
        if(ValidateUtil.isValidate(title)){
            initCommonBar(title);
        }else {
            initCommonBar("加载中...");
        }
        mWebView=(WebView) root.findViewById(R.id.webview);
        loadingView=root.findViewById(R.id.loading_view);
        // With no URL only a toast appears and loadData is skipped, so the WebView keeps its
        // default settings, has no client and never shows the overlay.
        if(url==null){
            ToastUtil.showToast(context," url == null");
           return;
        }
        loadData();
    }

    @Override
    protected View initRoot(LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated only on the first call; later calls hand back the same root.
        if (root == null) {
            root = inflater.inflate(R.layout.common_fragment_webview, container, false);
        }
        context = getActivity();
        return root;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void processClick(View v) {
        // Each of the three right-hand bar buttons only shows its own toast.
        switch (v.getId()) {
            case R.id.bar_right_im1:
                ToastUtil.showToast(context,"喜欢");
                break;
            case R.id.bar_right_im2:
                ToastUtil.showToast(context,"收藏");
                break;
            case R.id.bar_right_im3:
                ToastUtil.showToast(context,"转发");
                break;
        }
    }
  private WebSettings settings;
    public void loadData(){
        // Wide viewport with overview mode makes the page open zoomed out to the screen width.
        // Zoom support and built-in controls let the user zoom back in. JavaScript is on and may
        // open windows without a user gesture.
        settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        settings.setLoadWithOverviewMode(true);

        settings.setSupportZoom(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                loadurl(view, url);// 载入网页
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.e("onPageStarted","");
                loadingView.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.e("onPageFinished","");
                loadingView.setVisibility(View.INVISIBLE);
                // This runs only when no title was passed in. A page title longer than 8
                // characters is cut to its first 7 plus an ellipsis, so a 12-character title shows
                // 7 characters and "...". An 8-character title is shown whole.
                if(TextUtils.isEmpty(title)) {
                    if (view.getTitle().length() > 8) {
                        initCommonBar(view.getTitle().substring(0, 7) + "...");
                    } else {
                        initCommonBar(view.getTitle());
                    }
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The overlay is not hidden here; it goes away when onPageFinished runs.
                ToastUtil.showToast(context,"加载失败，请检查网络");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        loadurl(mWebView, url);// 载入网页

    }

    /**
     * Both the first page and every followed link are loaded through this method.
     */
    public void loadurl(final WebView view, String url) {
        view.loadUrl(url);
    }
}
