/*
 * Shows a goods detail web page in a WebView, for the id passed in the fragment arguments under
 * "id". onCreateView only inflates the layout, finds the views and marks them ready. The page is
 * loaded later, from setUserVisibleHint, the first time the fragment becomes visible while that
 * flag is set. The flag is then cleared so the page is not reloaded on each visibility change, and
 * onDestroyView tears the WebView down.
 */
package com.zenriren.provincefubao.module.purchase.fragment;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.fragment.BaseFragment;

public class GroupDetailFragment extends BaseFragment {
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * True from view creation until the first load, and false again after teardown; initView
     * checks it, so the page loads at most once per created view.
     */
    private boolean viewReady;
    private String goodsId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // getArguments() is used unchecked, so the fragment must be created with an arguments
        // bundle.
        this.goodsId = args.getString("id");
        View v = inflater.inflate(R.layout.fragment_group_detail_details, container, false);
        webView = (WebView) v.findViewById(R.id.wv_meal_detail);
        progressBar = (ProgressBar) v.findViewById(R.id.pb_progress);
        viewReady = true;
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewReady) {
            initView();
            // Cleared only after initView, because initView checks the same flag and would do
            // nothing if it were cleared first.
            viewReady = false;
        }
    }

    @Override
    protected void initView() {
        if (viewReady) {
            webView.loadUrl("https://api.shop.example/shop-app/app/v1/tuanGouDetails.html?lifeId=" + goodsId);
            webView.getSettings().setJavaScriptEnabled(true);
            if (Build.VERSION.SDK_INT >= 21) {
                webView.getSettings().setMixedContentMode(0);
            }
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progressBar.setProgress(newProgress);
                    // At 100 the load is complete and the bar is hidden; any lower value shows it
                    // again, so a new navigation brings the bar back.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // A certificate error cancels the load instead of proceeding.
                    handler.cancel();
                }

            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
        if (webView != null) {
            // The WebView is detached from its parent before destroy(), and the blank page and
            // cleared history drop the loaded content first.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.removeAllViews();
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            // Nulled so a repeated onDestroyView skips the teardown.
            webView = null;
        }
    }
}
