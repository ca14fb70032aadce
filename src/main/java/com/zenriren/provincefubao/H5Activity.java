/*
 * Shows a web page whose address and optional title arrive as the intent extras url and name, with
 * a progress bar that follows loading. An empty or missing title hides the whole title bar.
 * JavaScript is on, and on Lollipop and later mixed content runs in compatibility mode. Every link
 * tapped inside the page is loaded into the same WebView. On destroy, the WebView is detached from
 * its clients, blanked, removed from its parent and destroyed.
 */
package com.zenriren.provincefubao;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenriren.provincefubao.base.activity.BaseActivity;

public class H5Activity extends BaseActivity {
    private ProgressBar progressBar;
    private WebView webView;
    private String url;
    private boolean pageReady;


    @Override
    protected int getLayoutId() {
        return R.layout.webview_details;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_sale_scancode).setVisibility(View.GONE);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        // The title text is still set even when its bar is hidden because the title is empty.
        final String title = getIntent().getStringExtra("name");
        LinearLayout titleRl = (LinearLayout) findViewById(R.id.rl_h5);
        if (TextUtils.isEmpty(title)) {
            titleRl.setVisibility(View.GONE);
        }
        url = getIntent().getStringExtra("url");
        TextView titleText = (TextView) findViewById(R.id.tv_title);

        titleText.setText(title);

        webView = (WebView) findViewById(R.id.wv_meal_detail);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);

        pageReady = true;

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView.loadUrl(url);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100. The bar is hidden only at exactly 100, and any
                // lower value makes it visible again, for example when a tapped link starts a new
                // load.
                H5Activity.this.progressBar.setProgress(newProgress);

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
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clients are cleared first so no callback reaches this activity during teardown. The
        // empty HTML load stops the current page. The view is removed from its parent before
        // destroy is called, and the field is nulled so later calls see no WebView.
        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);

            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
