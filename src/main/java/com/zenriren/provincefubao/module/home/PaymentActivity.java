/*
 * Shows a payment page in a WebView, taking an order parameter and a page address either from
 * intent extras (when the "qrCode" flag is set) or from the query of the launching URI. initView
 * reads those values, sets up the WebView and loads the page only when the address names a bundled
 * bill page, with member details from the app's preferences appended. The page closes the screen
 * through the "android" bridge, and onDestroy clears cookies and tears the WebView down.
 */
package com.zenriren.provincefubao.module.home;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.system.MyApplication;

/**
 * 支付界面
 */

public class PaymentActivity extends BaseActivity {
    private WebView webView;

    private String orderParams;
    private String url;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if(intent.getBooleanExtra("qrCode",false)) {
            orderParams = getIntent().getStringExtra("OrderNo");
            url = getIntent().getStringExtra("url");
        } else {
            Uri uri = intent.getData();
            if (uri != null) {
                String s = uri.getQuery();
                if (!TextUtils.isEmpty(s)) {
                    String[] strs = s.split("&");
                    if (strs.length > 1) {
                        orderParams = "t="+strs[0];
                        url = strs[1];
                    }
                }
            }
        }
        findViewById(R.id.include_head).setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.addJavascriptInterface(new PaymentActivity.JsBridge(), "android");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            //覆写shouldOverrideUrlLoading实现内部显示网页
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page follows loads in this same WebView instead of leaving the
                // app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops any page whose certificate check fails from loading.
                handler.cancel();
            }

        });
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(0);
        }
        // Only the app's own bill pages get the member's token, id and phone.
        if (url != null && url.matches("file:///android_asset/dljf/cost/\\w+\\.html\\?")) {
            url = url + orderParams + "&memberToken=" + MyApplication.prefs.getString("member_token", "")
                    + "&memberId=" + MyApplication.prefs.getString("member_id", "")
                    + "&phone=" + MyApplication.prefs.getString("member_mobile", "");
            webView.loadUrl(url);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_red_packet;
    }

    @Override
    protected void initData() {

    }

    /**
     * Page script reaches this as window.android, and calling get() finishes the activity.
     */
    class JsBridge {
        @JavascriptInterface
        public void get() {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            CookieSyncManager.createInstance(MyApplication.appContext);
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
            // The page is blanked and its history dropped before the WebView is detached and
            // destroyed. The view must leave its parent before destroy(), and the field is nulled
            // so a second call skips this block.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
