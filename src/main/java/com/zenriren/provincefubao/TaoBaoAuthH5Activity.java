package com.zenriren.provincefubao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenriren.provincefubao.base.activity.BaseActivity;

public class TaoBaoAuthH5Activity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private boolean initialized;
    private volatile boolean authPageLoaded;
    private String url;
    private String from;

    @Override
    protected int getLayoutId() {
        return R.layout.webview_details;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_sale_scancode).setVisibility(View.GONE);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        String name = getIntent().getStringExtra("name");
        LinearLayout rl_h5 = (LinearLayout) findViewById(R.id.rl_h5);
        if (TextUtils.isEmpty(name)) {
            rl_h5.setVisibility(View.GONE);
        }
        from = getIntent().getStringExtra("from");
        url = getIntent().getStringExtra("url");
        ((TextView) findViewById(R.id.tv_title)).setText(name);
        webView = (WebView) findViewById(R.id.wv_meal_detail);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        initialized = true;
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaoBaoAuthH5Activity.this.finish();
            }
        });
        initWebView();


    }

    @Override
    protected void initData() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new AuthInfoBridge(), "java_obj");

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus();
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                authPageLoaded = false;
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                // The redirect_uri the callers pass (host/logins.php) is the page that holds the token.
                if (url != null && url.contains("/logins.php?")) {
                    authPageLoaded = true;
                    webView.setVisibility(View.INVISIBLE);
                    view.loadUrl("javascript:window.java_obj.getAuthInfo('<head>'" +
                            "+document.documentElement.innerHTML+" +
                            "'</head>');");

                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (66 == resultCode) {
            int result = data.getIntExtra("auth_result", 0);
            Intent intent = getIntent();
            if (result == 66) {
                intent.putExtra("data", "success");
                setResult(66, intent);
                finish();
            } else {
                intent.putExtra("data", "fail");
                setResult(66, intent);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final class AuthInfoBridge {
        @JavascriptInterface
        public void getAuthInfo(String html) {
            if (!authPageLoaded || html == null) {
                return;
            }
            if (html.contains("refresh_token_valid_time")) {
                String data = html;
                if(!TextUtils.isEmpty(html)){
                    data = html.substring(html.indexOf("{") , html.indexOf("}") + 1);
                }
                Intent intent = new Intent(TaoBaoAuthH5Activity.this, TaoBaoAuthResultActivity.class);
                intent.putExtra("data", data);
                intent.putExtra("from", "" + from);
                startActivityForResult(intent, 0);
            }
        }
    }
}
