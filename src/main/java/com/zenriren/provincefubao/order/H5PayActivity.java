/*
 * Runs a payment page in a WebView and, when the user comes back from an outside weixin pay app,
 * asks the server for that payment's state and acts on the answer. initView reads the intent
 * extras and picks a page address from the intent action: empty for offline payment, two ordering
 * actions, or "carier". It then loads that page, and PayWebViewClient manages the LoadSir overlay
 * and hands weixin pay links to another app. The page reports its serial through JsBridge, which
 * sets paySerial and payStateCheckPending. On the next onResume, checkPayState runs, and
 * payStateCallback opens a result screen, closes the activity stack or finishes, depending on
 * action.
 */
package com.zenriren.provincefubao.order;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.BaseBean;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.util.ActivityStack;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.offlinepay.OfflineWeChatPayResultActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class H5PayActivity extends BaseActivity {

    /**
     * webview。
     */
    private WebView webView;

    /**
     * Wraps the refresh layout so it can swap between loading, empty, error and page content;
     * loading shows by default until the page has had a second to render.
     */
    private LoadService loadService;

    /**
     * 支付请求地址。
     */
    private String payUrl;

    /**
     * 是否正在等待支付结果。
     */
    private boolean payStateCheckPending;

    /**
     * 加载完成结束
     */
    private boolean pageShown;

    /**
     * 支付接口 分支判断.
     */
    private String action;

    /**
     * 对应业务支付流水号。
     */
    public String paySerial;

    /**
     * 查询支付结果回调。
     */
    private HttpCallback<BaseBean> payStateCallback = new HttpCallback<BaseBean>() {
        @Override
        public void onSucceed(int what, Response<BaseBean> response) {

            BaseBean result = response.get();

            // Empty action means offline payment: open the result screen with the amount, serial
            // and supplier details read in initView, flag the result true only when the code
            // equals "000000", then close this screen.
            if (TextUtils.isEmpty(action)) {
//                线下支付 ---- 跳转支付结果页
                Intent intent = new Intent(H5PayActivity.this, OfflineWeChatPayResultActivity.class);
                Logger.e(result.code);
                if("000000".equals(result.code)){
                    intent.putExtra("intent_entry_with_offline_pay_result", true);
                }else {
                    intent.putExtra("intent_entry_with_offline_pay_result", false);
                }
                intent.putExtra("intent_entry_with_offline_pay_amount", payMoney);
                intent.putExtra("orderNo", paySerial);
                intent.putExtra("supplierName", supplierName);
                intent.putExtra("supplierLogo", supplierLogo);
                intent.putExtra("score", score);
                intent.putExtra("supplierId", supplierId);
                intent.putExtra("intent_entry_with_offline_pay_type", "微信支付");
                startActivity(intent);
                finish();
            } else if ("carier".equals(action)) {
                if ("000000".equals(result.code)) {
                    ActivityStack.finishAll();
                }
            } else {
                // The ordering actions just close this screen, whatever the code.
                finish();
            }
        }

        // A failed query does nothing, so the user stays on the page.
        @Override
        public void onFailed(int what, Response<BaseBean> response) {

        }
    };


    private String payMoney;

    private String supplierId;
    private String orderNo;
    private String supplierName;
    private String supplierLogo;
    private float score;

    private String orderNumber;

    private String baseUrl;

    private String afterfoldingMoney;


    private String remarks = "";

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

        loadService = new LoadSir.Builder().addCallback(new LoadingCallback()).addCallback(new EmptyCallback()).
                addCallback(new ErrorCallback()).setDefaultCallback(LoadingCallback.class).build().register(
                refreshLayout, new Callback.OnReloadListener() {
                    // Fired from the error view: show loading again, reload the same address, and
                    // reset pageShown so the next delayed reveal in onPageStarted can run.
                    @Override
                    public void onReload(View v) {
                        // 重新加载.
                        loadService.showCallback(LoadingCallback.class);
                        webView.loadUrl(payUrl);
                        pageShown = false;
                    }
                });

        // The refresh layout only hosts LoadSir; both pull-to-refresh and load-more are off.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);

        Intent intent = getIntent();
        // Extras are read up front because both the page address and the result screen use them; a
        // missing string extra stays null and shows up as "null" when concatenated into the
        // address.
        action = intent.getAction();
        supplierId = intent.getStringExtra("supplierId");
        orderNo = intent.getStringExtra("orderNo");
        supplierLogo = intent.getStringExtra("supplierLogo");
        score = intent.getFloatExtra("score", 0);
        supplierName = intent.getStringExtra("supplierName");

        payMoney = intent.getStringExtra("payMoney");

        String ip = intent.getStringExtra("ip");
        baseUrl = intent.getStringExtra("url");

        // Note the capital "OrderNo" key, separate from "orderNo" above; only this one goes into
        // the ordering and carier page addresses.
        orderNumber = intent.getStringExtra("OrderNo");

        webView = (WebView) this.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new PayWebViewClient());
        // The page reaches JsBridge as window.android, which depends on JavaScript being enabled
        // above.
        webView.addJavascriptInterface(new JsBridge(), "android");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, plain-http resources inside an https page are blocked.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        if (TextUtils.isEmpty(action)) {
            // Offline payment sends no order number, only the amount, the member phone and id from
            // preferences, the client ip and the server base address.
            afterfoldingMoney = intent.getStringExtra("AfterfoldingMoney");
//            线下支付
            payUrl = "https://b.shop.example/mall-app/app/toPay.html?supplierId=" + supplierId + "&payMoney=" + payMoney
                    + "&phone=" + MyApplication.prefs.getString("member_mobile", "") + "&memberId=" + MyApplication.prefs.getString("member_id", "")
                    + "&ip=" + ip + "&url=" + baseUrl;
        } else {

            remarks = getIntent().getStringExtra("remarks");
            //点餐支付
            if (action.equals("DC_PURCHASE_IMMEDIATELY")){
                // Immediate ordering: the supplier name is percent-encoded and type is left empty.
                payUrl = "https://b.shop.example/mall-app/app/dcToPay.html?supplierId=" + supplierId
                        + "&orderNo=" + orderNumber + "&supplierName=" + encodeParam(supplierName)
                        + "&type=&payMoney="+ payMoney
                        + "&phone=" + MyApplication.prefs.getString("member_mobile", "")
                        + "&ip=" + ip + "&url=" + baseUrl + "&memberId=" + MyApplication.prefs.getString("member_id", "");
            }else if(action.equals("DC_ADD_MORE")){

                // Add-more ordering sends the extra item list as URL-encoded JSON in maps,
                // together with type 11 and the encoded remark; if encoding throws, maps stays "".
                ArrayList<Map<String,Object>> list = (ArrayList<Map<String, Object>>) intent.getSerializableExtra("DC_ADD_MORE");

                String maps = "";

                try {
                    String json = new Gson().toJson(list);
                    maps = URLEncoder.encode(json, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                payUrl = "https://b.shop.example/mall-app/app/dcToPay.html?supplierId=" + supplierId
                        + "&orderNo=" + orderNumber + "&supplierName=" + encodeParam(supplierName)
                        + "&type=11&payMoney="+ payMoney
                        + "&phone=" + MyApplication.prefs.getString("member_mobile", "")
                        + "&ip=" + ip + "&url=" + baseUrl + "&memberId=" + MyApplication.prefs.getString("member_id", "")
                        + "&remark=" + encodeParam(remarks) + "&maps=" + maps;
            }else if("carier".equals(action)){
                // Carier uses the same page as offline payment, with the order number added.
                payUrl = "https://b.shop.example/mall-app/app/toPay.html?supplierId=" + supplierId + "&orderNo=" + orderNumber
                        + "&payMoney=" + payMoney + "&phone=" + MyApplication.prefs.getString("member_mobile", "") + "&memberId=" + MyApplication.prefs.getString("member_id", "")
                        + "&ip=" + ip + "&url=" + baseUrl;
            }
        }

        Logger.e(payUrl);
        webView.loadUrl(payUrl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5_pay;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs only after the page has reported a serial: it hides the loading overlay shown when
        // the pay app was opened, then queries the state.
        if (payStateCheckPending) {
            loadService.showSuccess();
            checkPayState();
        }
    }

    /**
     * 检查支付状态。
     */
    private void checkPayState() {
        // Posts the serial as reqsn to baseUrl plus the state path; the answer arrives in
        // payStateCallback.
        GsonRequest<BaseBean> request = new GsonRequest<>(baseUrl+ "pay/wxpay/getpaystate", RequestMethod.POST,
                BaseBean.class);
        request.add("reqsn", paySerial);
        request(0, request, payStateCallback, false, false);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Cookies are cleared, the page blanked and its history dropped, then the WebView is
            // taken out of its parent before destroy so the view tree holds no destroyed view.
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

    private class PayWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // 延迟一秒显示页面内容。
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!pageShown) {
                        loadService.showSuccess();
                        pageShown = true;
                    }
                }
            }, 1000);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A weixin pay link goes to whatever app opens it, with loading shown until the user
            // returns. If nothing can open it, the catch shows a not-installed toast and closes
            // this screen.
            if (url.startsWith("weixin://wap/pay?")) {
                try {
                    loadService.showCallback(LoadingCallback.class);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showLongToast(H5PayActivity.this, "您尚未安装微信客户端");
                    finish();
                }
            } else {
                // Other links load in this WebView with the shop address as referrer. On Android
                // 4.4.3 and 4.4.4 this goes through a tiny page under that base address whose
                // script redirects to the escaped link; elsewhere it goes through a Referer
                // header.
                if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                    view.loadDataWithBaseURL("https://www.shop.example/",
                            "<script>window.location.href=\"" + escapeJsString(url) + "\";</script>",
                            "text/html", "utf-8", null);
                } else {
                    //设置referer
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Referer", "https://www.shop.example/");
                    view.loadUrl(url, map);
                }
            }
            // Returning true tells the WebView that this method handled the navigation in every
            // case.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so the page fails instead of going on.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The old overload acts only below M. From M on, the request-based overload handles
            // errors, and its super call can route main-frame errors here too.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                loadService.showCallback(ErrorCallback.class);
                pageShown = true;
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures show the error view; a failed image or script leaves the
            // page up, and pageShown stops the pending reveal from hiding the error.
            if (request.isForMainFrame()) {
                loadService.showCallback(ErrorCallback.class);
                pageShown = true;
            }
        }
    }

    /**
     * 将字符串转义为可放入脚本双引号字符串中的内容。
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || ":/.?=_-%,;~+#@!*()$".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * 将查询参数按 UTF-8 编码，null 视为空串。
     */
    private static String encodeParam(String value) {
        // For example, "a b" becomes "a%20b".
        return value == null ? "" : Uri.encode(value);
    }

    class JsBridge {
        @JavascriptInterface
        public void get(String serial) {
            // Called from page script on a WebView thread rather than the main thread; onResume
            // reads these two fields later.
            paySerial = serial;
            payStateCheckPending = true;
        }
    }

}
