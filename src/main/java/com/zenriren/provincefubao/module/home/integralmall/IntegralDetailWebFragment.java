/*
 * Shows a goods detail web page in a WebView, and waits to load it until the fragment is first
 * shown to the user. onCreateView finds the views and arms needsLoad. setUserVisibleHint then
 * calls initView once, which starts the page load, drives the progress bar and keeps followed
 * links inside the same WebView. onDestroyView disarms the flag and tears the WebView down.
 */
package com.zenriren.provincefubao.module.home.integralmall;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.fragment.BaseFragment;

/**
 * @Description 商品详情Fragment
 */

public class IntegralDetailWebFragment extends BaseFragment {
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Set true in onCreateView and cleared after the first visible load or when the view is
     * destroyed, so a later visibility hint does not load the page again.
     */
    private boolean needsLoad; // 是否需要加载
    private String goodsId; // 商品ID

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        goodsId = bundle.getString("goods_id");
        View view = inflater.inflate(R.layout.fragment_integral_details,container,false);
        webView = (WebView) view.findViewById(R.id.wv_integral_detail);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
        needsLoad = true;
        return view;
    }

    /**
     * 只有用户可见时才开始加载
     * @param isVisibleToUser 当前Fragment是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both checks are needed: needsLoad is false until onCreateView has found the WebView, and
        // it is cleared after one load so returning to this tab does not reload.
        if (isVisibleToUser && needsLoad) {
            initView();
            needsLoad = false;
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        if (needsLoad) {
            // The goods id is appended to the query string as is; a null id from the arguments
            // becomes the text "null".
            webView.loadUrl("https://mall.example/shop-app/app/v1/shopXQ.html?id=" + goodsId);
            webView.getSettings().setJavaScriptEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets an HTTPS page load some HTTP subresources; the setting
                // exists only from Lollipop on.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // 隐藏进度条
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // At 100 the bar is hidden, and nothing in this class shows it again for later
                    // loads in the same view.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setProgress(newProgress);
                    }
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the URL here and returning true keeps followed links inside this
                    // WebView.
                    view.loadUrl(url);
                    return true;
                }

                // SSL错误
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling means a page whose certificate check fails is not shown at all.
                    handler.cancel(); // 证书校验失败时取消加载
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        needsLoad = false;
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            // The current page is replaced with an empty document and its history cleared before
            // the view is detached and destroyed.
            webView.loadDataWithBaseURL(null,"","text/html","utf-8",null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            // Nulling the field makes a second onDestroyView skip this teardown.
            webView = null;
        }
    }
}
