/*
 * Shows a web page for the item whose id comes in the fragment arguments, loading it only the
 * first time the fragment becomes visible after its view is built. onCreateView stores the id and
 * sets loaded; setUserVisibleHint calls initView while loaded is set and then clears it, so later
 * visibility changes do not reload. A progress bar tracks loading, and onDestroyView detaches and
 * destroys the WebView.
 */
package com.zenriren.provincefubao.module.life;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.fragment.BaseFragment;

public class LifeDetailWebFragment extends BaseFragment {
    private WebView webView;
    private ProgressBar progressBar;
    private String lifeId;
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be present; a missing Bundle throws here, and a missing "id" key leaves
        // lifeId null, which is appended to the URL as the text null.
        Bundle bundle = getArguments();
        lifeId = bundle.getString("id");
        View view = inflater.inflate(R.layout.fragment_life_detail_details, container, false);
        webView = (WebView) view.findViewById(R.id.wv_meal_detail);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
        loaded = true;
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visible hint that arrives before onCreateView finds loaded false and loads nothing.
        if (isVisibleToUser) {
            if (loaded) {
                initView();
                loaded = false;
            }
        }
    }

    @Override
    protected void initView() {
        // Guarded by the same flag, so a call made after the first load, or after onDestroyView
        // cleared it, does nothing.
        if (loaded) {
            webView.loadUrl("https://app.host.example/shop-app/app/v1/shopXQ.html?lifeId=" + lifeId);
            webView.getSettings().setJavaScriptEnabled(true);
            // setMixedContentMode exists from API 21 on, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WebSettings webSettings = webView.getSettings();
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progressBar.setProgress(newProgress);
                    // The bar is hidden at 100 and shown again for any lower value, so following a
                    // link brings it back.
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
                    // Every link is loaded in this same WebView; returning true tells the WebView
                    // the load was handled here.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels the load rather than proceeding.
                    handler.cancel();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            // Detached from its parent before being destroyed; nulling the field and clearing
            // loaded make a repeated call skip the teardown.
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
            webView = null;
            loaded = false;
        }
    }
}
