/*
 * Shows the goods' HTML detail page in a WebView and loads it only the first time the fragment
 * becomes visible to the user. onCreateView finds the views and sets needsInit; setUserVisibleHint
 * calls initView once and clears the flag; onDestroyView takes the WebView down and clears the
 * flag so it is not loaded again.
 */
package com.zenriren.provincefubao.module.home.fubao;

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
import com.yanzhenjie.nohttp.Logger;

/**
 * @Description: 福包商品详情网页
 */

public class SaleDetailsFragment extends BaseFragment {
    private WebView webView;
    private ProgressBar progressBar;
    private String goodsId;
    /**
     * True only between view creation and the first load, which keeps the load to a single time.
     */
    private boolean needsInit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        goodsId = bundle.getString("fbgoods_id");
        View view = inflater.inflate(R.layout.fragment_sale_details, container, false);
        webView = (WebView) view.findViewById(R.id.wv_sale_detail);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
        needsInit = true;
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both conditions are needed: visibility hints can arrive before onCreateView, when the
        // flag is still false, and again after loading.
        if (isVisibleToUser&&needsInit){
            initView();
            needsInit=false;
        }
    }

    @Override
    protected void initView() {
        // Guards direct calls to initView as well, since it loads only while the flag is set.
        if (needsInit) {
            Logger.e("https://b.shop.example/mall-app/app/v1/fubaoDetails.html?goodsId=" + goodsId);
            webView.loadUrl("https://b.shop.example/mall-app/app/v1/fubaoDetails.html?goodsId=" + goodsId);
            webView.getSettings().setJavaScriptEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 此处为android 5.0+适配，5.0一上默认不允许Http与Https混合使用，需要设置 WebView允许其混合使用
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // At 100 the bar is hidden for good; smaller values only move the progress.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setProgress(newProgress);
                    }
                }
            });
            //当跳转页面不想用系统浏览器打开时，需要覆写shouldOverrideUrlLoading()这个方法
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true after loading the URL keeps clicked links inside this
                    // WebView.
                    view.loadUrl(url);
                    return true;
                }
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels that load.
                    handler.cancel();
                }
            });
        }
    }


    //Fragment销毁
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            // Clients are detached and a blank page is loaded so no callbacks run during teardown;
            // the WebView is removed from its parent before destroy and the field is set to null.
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        // Clearing the flag stops a later visibility hint from calling initView on a destroyed
        // WebView.
        needsInit = false;
    }
}
