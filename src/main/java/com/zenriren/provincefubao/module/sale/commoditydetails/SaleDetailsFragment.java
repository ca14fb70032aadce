/*
 * Loads the goods' HTML description into a WebView the first time the fragment becomes visible,
 * with a progress bar that hides at 100%. needsLoad is set in onCreateView and cleared after the
 * first load, so each created view loads at most once. onDestroyView tears the WebView down.
 */
package com.zenriren.provincefubao.module.sale.commoditydetails;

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

public class SaleDetailsFragment extends BaseFragment {

    private WebView webView;
    private ProgressBar progressBar;
    private boolean needsLoad;
    private String goodsId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        goodsId = args.getString("sale_goods_id");
        View rootView = inflater.inflate(R.layout.fragment_sale_details, container, false);
        webView = (WebView) rootView.findViewById(R.id.wv_sale_detail);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_progress);
        needsLoad = true;
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // needsLoad is false until onCreateView runs, so a visibility hint that arrives before the
        // view exists does not touch a null webView.
        if (isVisibleToUser && needsLoad) {
            initView();
            needsLoad = false;
        }
    }

    @Override
    protected void initView() {
        if (needsLoad) {
            // The page URL is built from the goods id passed in the arguments.
            webView.loadUrl("https://api.mall.example/mall-app/app/v1/shopXQ.html?id=" + goodsId);
            webView.getSettings().setJavaScriptEnabled(true);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and later, compatibility mode allows some mixed HTTP content on the
                // page.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Once progress reaches 100 the bar is hidden and is not shown again for later
                    // page loads.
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
                    // Returning true after loading the URL keeps link navigation inside this
                    // WebView.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any SSL error cancels the load.
                    handler.cancel();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a later visibility hint from loading into the destroyed WebView.
        needsLoad = false;
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            // Blanks the page and detaches the WebView from its parent before destroy releases it.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
