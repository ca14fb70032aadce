/*
 * Shows a prize-draw page from the app assets in a WebView, passing the order number and member id
 * in the URL. The supplier extras and score from the launch intent are not used by the page; they
 * are kept so they can be handed on when the page calls window.android.get(), which opens
 * OfflineOrderEvaluateActivity and closes this screen. onDestroy tears the WebView down the same
 * way the payment screen does.
 */
package com.zenriren.provincefubao.offlinepay;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.order.OfflineOrderEvaluateActivity;
import com.zenriren.provincefubao.system.MyApplication;

/*
 *活动的幸运大抽奖界面
 */
public class RedPacketActivity extends BaseActivity {
    private WebView webView;
    private String orderNo, supplierName, supplierId, supplierLogo;
    private float score;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_red_packet;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        orderNo = intent.getStringExtra("orderNo");
        supplierName = intent.getStringExtra("supplierName");
        supplierId = intent.getStringExtra("supplierId");
        // Defaults to 0 when the launching intent carries no score.
        score = intent.getFloatExtra("score", 0);
        supplierLogo = intent.getStringExtra("supplierLogo");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("幸运大抽奖");
        ImageView ivScan = (ImageView) findViewById(R.id.iv_sale_scancode);
        ivScan.setVisibility(View.GONE);
        ivScan.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.addJavascriptInterface(new RedPacketJsBridge(), "android");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Defers to the default handling, so page alerts behave as in a plain WebView.
                return super.onJsAlert(view, url, message, result);
            }
        });

        if (Build.VERSION.SDK_INT >= 21) {
            // Unlike the payment screen, this page may load plain-http content from API 21 on.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // orderNo is concatenated without encoding; a missing extra becomes the literal text
        // "null" in the URL.
        String url = "file:///android_asset/prize.html?orderNo=" + orderNo +
                "&memberId=" + MyApplication.prefs.getString("member_id", "");
        webView.loadUrl(url);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        // Cookies are cleared and a blank page is loaded before detaching and destroying the view,
        // then the field is nulled so teardown runs once.
        if (webView != null) {
            CookieSyncManager.createInstance(MyApplication.appContext);
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
    /**
     * Called from page JavaScript on a WebView background thread.
     */
    class RedPacketJsBridge {
        @JavascriptInterface
        public void get() {
            //去评价
            Intent intent2 = new Intent(RedPacketActivity.this, OfflineOrderEvaluateActivity.class);
            intent2.putExtra("supplierLogo", supplierLogo);
            intent2.putExtra("score", score);
            intent2.putExtra("supplierId", supplierId);
            intent2.putExtra("supplierName", supplierName);
            intent2.putExtra("orderNo", orderNo);
            startActivity(intent2);
            // Closing after starting the evaluation screen means back from there skips the draw
            // page.
            finish();
        }
    }
}
