/*
 * Shows a bundled HTML page from assets in a WebView, with the stored member_id as a query
 * parameter. A JsInterface registered as "android" lets that page close the activity or start a
 * WeChat or Moments share of a link it supplies. onPageStarted records each URL being loaded in
 * currentPageUrl. Every bridge method first checks it with isLocalPage, so calls only act while
 * the current page is under the asset prefix. onDestroy removes cookies and blanks and detaches
 * the WebView before destroying it.
 */
package com.zenriren.provincefubao.module.boutique;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.system.MyApplication;

public class JDNewPeopleActivity extends BaseActivity {
    private WebView webView;
    private String shareUrl = "";
    private static final String LOCAL_PAGE_PREFIX = "file:///android_asset/";
    /**
     * WebView runs bridge methods on a background thread, while onPageStarted writes this field on
     * the UI thread. volatile lets those calls see the latest URL.
     */
    private volatile String currentPageUrl = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jd_newpeople;
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.addJavascriptInterface(new JsInterface(), "android");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        String url = "file:///android_asset/dljf/friendMoney.html?memberId=" + MyApplication.prefs.getString( "member_id", "");
        webView.loadUrl(url);
        // Every link is loaded in this same WebView, so each navigation passes through
        // onPageStarted and updates currentPageUrl.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    /**
     * Passes only URLs that start with the asset prefix and contain no "..". The page loaded in
     * initView passes; any http or https page fails.
     */
    private boolean isLocalPage() {
        String url = currentPageUrl;
        return url != null && url.startsWith(LOCAL_PAGE_PREFIX) && !url.contains("..");
    }

    @Override
    protected void initData() {
    }

    /**
     * Stores IS_LOGIN_SHARD in prefs before the share UI opens. A null platName leaves the
     * platform unset, though the bridge always passes a name.
     */
    private void share(String platName) {
        MyApplication.prefs.putString( "IS_LOGIN_SHARD", "分享" );
        OnekeyShare oks = new OnekeyShare();
        //指定分享的平台
        if (platName != null) {
            oks.setPlatform(platName);
        }
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle("京东拉新");
        // titleUrl链接
        oks.setTitleUrl(shareUrl);
        // text是分享文本
        oks.setText("京东拉新活动开始了，凡是没有注册京东的小伙伴们，即可享受领券1元购买商品，活动详情请看");
        //分享网络图片
        oks.setImageUrl("https://files.shop.example/ftp2/logimg/ic_launcher.png");
        // url链接
        oks.setUrl(shareUrl);
        // 启动分享GUI
        oks.show(this);
    }

    @Override
    protected void onDestroy() {
        if(null != webView)
        {
            // Cookies are removed and synced before the view is torn down.
            CookieSyncManager.createInstance(MyApplication.appContext);
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
            // The view is blanked, its history cleared and it is detached from its parent before
            // destroy. Nulling webView makes a second call skip this block.
            webView.loadDataWithBaseURL (null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    class JsInterface {
        @JavascriptInterface
        public void get() {
            if (!isLocalPage()) {
                return;
            }
            finish();
        }
        @JavascriptInterface
        public void wechat(String url) {
            if (!isLocalPage()) {
                return;
            }
            // shareUrl is stored before the empty check, so an empty url overwrites it without
            // sharing.
            shareUrl = url;
            if (!TextUtils.isEmpty(shareUrl)) {
                share(Wechat.NAME);
            }
        }
        @JavascriptInterface
        public void quan(String url) {
            if (!isLocalPage()) {
                return;
            }
            shareUrl = url;
            if (!TextUtils.isEmpty(shareUrl)) {
                share(WechatMoments.NAME);
            }
        }
    }
}
