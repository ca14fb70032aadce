/*
 * Shows a payment page bundled in the app's assets inside a WebView and turns the page's calls
 * back into native payments and a result screen. The page URL is built from the member's saved
 * credentials, the order query taken from the launch intent and the client IP fetched first. The
 * page calls the "android" bridge. getwx stores the order and amount and sets waitingForPay, so
 * the next onResume checks the payment state, fetching payBaseUrl first if needed. get(orderNum,
 * payInfo) runs the Alipay PayTask on a worker thread and passes its result to payHandler. Both
 * paths end by opening PartnerPayResultActivity with a success or failure action.
 */
package com.zenriren.provincefubao.offlinepay;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.alipay.sdk.app.PayTask;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.BaseBean;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.offlinepay.bean.PayResult;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.ToastUtil;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.yanzhenjie.statusview.StatusUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 支付界面
 */
public class PartnerPayActivity extends BaseActivity{
	private WebView webView;
	private String clientIp;
	private DecimalFormat moneyFormat;
	private String payBaseUrl;
	/**
	 * Set by the getwx bridge call and cleared by queryPayState, so each handoff to the external
	 * app leads to one state query on resume.
	 */
	private boolean waitingForPay;
	/**
	 * orderNo is supplied by the page through the bridge; orderNoT comes from the launch intent
	 * and is forwarded as "orderNum_t".
	 */
	public String orderNo,orderNoT;
	/**
	 * Set only by getwx; used for the "Money" extra of a successful state query.
	 */
	private double amount = 0;
	/**
	 * Query fragment appended as-is to the asset page URL, for example "t=ABC123".
	 */
	private String extraParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusUtils.setStatusBarColor(this,getResources().getColor(R.color._ef4747));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_parther_pay;
	}

	@Override
	protected void initView() {
		//是否是二维码付款
		Intent intent = getIntent();
		// There are two launch forms: a QR flag with an "OrderNo" extra already written as
		// key=value, or a data Uri whose query holds the order.
		boolean isQrCodePay = intent.getBooleanExtra("qrCode",false);
		if(isQrCodePay){
			extraParams = intent.getStringExtra("OrderNo");
			// For "t=ABC123" this yields "ABC123"; the extra must contain an '=' or the index 1
			// lookup throws.
			orderNoT= extraParams.split("=")[1];
		}else {
			Uri uri = intent.getData();
			if (uri != null) {
				//host
				String host = uri.getHost();
				String query = uri.getQuery();
				if (!TextUtils.isEmpty(query)) {
					// Only the first &-separated piece is used: for the query "ABC123&x=1",
					// orderNoT is "ABC123" and extraParams is "t=" plus its encoded form.
					String [] split = query.split("&");
					extraParams = "t=" + Uri.encode(split[0]);
					orderNoT=split[0];
				}
			}
		}
		//获取用户IP后加载支付页面
		loadPayPage();
		// The pattern "0.00" always gives two decimals, so 12.5 becomes "12.50".
		moneyFormat = new DecimalFormat("0.00");
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Page scripts reach PayJsBridge as window.android.
		webView.addJavascriptInterface(new PayJsBridge(), "android");
		
		//自适应屏幕
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		

		if (Build.VERSION.SDK_INT >= 21) {  
			// From API 21 on, a secure page may not load plain-http subresources.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);  
		}  

		// Every navigation is intercepted and true is returned, so the WebView never follows a
		// link on its own; this client loads the URL itself.
		webView.setWebViewClient(new WebViewClient() {
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            	//微信支付
            	if (url.startsWith("weixin://wap/pay?")) {  
            		// Links in the weixin pay scheme go to the system; if no app can take them, a
            		// toast is shown and the screen closes.
            		try {  
            			Intent intent = new Intent();  
            			intent.setAction(Intent.ACTION_VIEW);  
            			intent.setData(Uri.parse(url));  
            			startActivity(intent);  
            		} catch (Exception e) {
            			//未安装微信客户端
            			e.printStackTrace();
            			ToastUtil.showLongToast(PartnerPayActivity.this, "您尚未安装微信客户端");
            			finish();
            		}  
            	}else{
            		if ("4.4.3".equals(android.os.Build.VERSION.RELEASE) || "4.4.4".equals(android.os.Build.VERSION.RELEASE)) {
            			// On releases 4.4.3 and 4.4.4, the target is reached through a small
            			// script page with a base URL, with JSONObject.quote turning the URL into
            			// an escaped JS string.
            			String html = "<script>window.location.href=" + JSONObject.quote(url) + ";</script>";
            			view.loadDataWithBaseURL("https://www.paysite.example/" , html, "text/html", "utf-8", null);
                    } else {
                    	Map<String, String> extraHeaders = new HashMap<String, String>();  
                    	// All other releases load the URL directly with this Referer header.
                    	extraHeaders.put("Referer", "https://www.paysite.example/");
                    	if(!url.equals("weixin://wap/pay?")){
                    		view.loadUrl(url, extraHeaders);
                    	}
                    }
            	}
            	return true;  
            }

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书校验失败时取消加载
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                if (request.isForMainFrame()) {
                }
            }

        });
	}

	@Override
	protected void initData() {
		//注册一个事件
		EventBus.getDefault().register(this);
		// Mode 1 only caches payBaseUrl; mode 2 also queries the pay state once the URL arrives.
		requestPayUrl(1);
	}

	/**
	 * Everything after the first '=' in the response is parsed as a JSON object and its "cip"
	 * field is read; if that text isn't a JSON object, the exception is swallowed and no page
	 * loads.
	 */
	private void loadPayPage(){
		request(5, new StringRequest("http://pv.sohu.com/cityjson?ie=utf-8"), new HttpCallback<String>() {

			@Override
			public void onSucceed(int what, Response<String> response) {
				String result = response.get();
				String clientAddressHtml = result.substring(result.indexOf("=") + 1);
				try {
					JSONObject clientAddressHtmlJson = new JSONObject(clientAddressHtml);
					clientIp=clientAddressHtmlJson.getString("cip");
					// The URL starts with "?&", so its first parameter is empty; missing prefs
					// give empty values, extraParams goes in as-is, and only the IP is encoded
					// here.
					String url = "file:///android_asset/dljf/cost/payCash.html?"+
							"&memberId=" + MyApplication.prefs.getString("member_id","")+
							"&memberToken=" + MyApplication.prefs.getString("member_token","")+
							"&phone=" + MyApplication.prefs.getString("member_mobile","")+
							"&"+extraParams+
							"&ip="+Uri.encode(clientIp);
					webView.loadUrl(url);
				} catch (JSONException e) {
				}
			}
						
			@Override
			public void onFailed(int what, Response<String> response) {
				
			}
		}, false, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//微信支付返回后查询支付状态
		if(waitingForPay){
			if(TextUtils.isEmpty(payBaseUrl)){
				// If the URL fetch from initData has not finished, mode 2 fetches it and then
				// queries.
				requestPayUrl(2);
			} else {
				queryPayState();
			}
		}
	}

	/**
	 * payBaseUrl is stored only when "code" equals "000000"; any other code leaves it empty, and
	 * mode 2 then runs no query.
	 */
	private void requestPayUrl(final int fromWhere){
		request(0, new StringRequest("https://b.paysite.example/merchant-app/app/v1/recharge/getUrl", RequestMethod.POST), new HttpCallback<String>() {
			@Override
			public void onSucceed(int what, Response<String> response) {
				String urlString = response.get();
				try {
					JSONObject url = new JSONObject(urlString);
					if(url.getString("code").equals("000000")){
						payBaseUrl = url.getString("data");
						if(fromWhere == 2){
							queryPayState();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(int what, Response<String> response) {
			}
		},true,false);

	}

	private void queryPayState(){
		// Cleared before the request, so later resumes don't query again.
		waitingForPay = false;
		// payBaseUrl is joined directly to a path without a leading slash, so it must end with a
		// separator.
		GsonRequest<BaseBean> request = new GsonRequest<>(payBaseUrl + "pay/wxpay/getpaystate", RequestMethod.POST, BaseBean.class);
		request.add("reqsn",orderNo);
		request(0, request, new HttpCallback<BaseBean>() {
			@Override
			public void onSucceed(int what, Response<BaseBean> response) {
				BaseBean bean = response.get();
				// On success the result screen gets the formatted amount and both order numbers,
				// and this screen closes; on any other code the failure screen opens, but this one
				// stays underneath.
				if("000000".equals(bean.code)){
					Intent intent = new Intent(PartnerPayActivity.this, PartnerPayResultActivity.class);
					intent.setAction("intent_success");
					intent.putExtra("Money", moneyFormat.format(amount));
					intent.putExtra("orderNum", orderNo);
					intent.putExtra("orderNum_t",orderNoT);
					startActivity(intent);
					finish();
				}else{
					Intent intent = new Intent(PartnerPayActivity.this, PartnerPayResultActivity.class);
					intent.setAction("intent_payfail");
					startActivity(intent);
				}
			}

			@Override
			public void onFailed(int what, Response<BaseBean> response) {

			}
		},false,false);
	}

	@Override
	protected void onDestroy() {
		// Matches the register call in initData.
		EventBus.getDefault().unregister(this);
		if (webView != null) {
			// Cookies are cleared and a blank page is loaded, then the view is detached from its
			// parent before it is destroyed.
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

	@Subscribe
	public void eventMsg(String eventMsg){
		// Posted by the result screen's home button so that this screen closes too.
		if("REFRESH_CLOSE_PAYMENT".equals(eventMsg)){
			finish();
		}
	}

	/**
	 * Page JavaScript calls these methods on a WebView background thread, not the main thread.
	 */
	class PayJsBridge {

		@JavascriptInterface
		public void get() {
			PartnerPayActivity.this.finish();
		}
		@JavascriptInterface
		public void getwx(String orderNum, String money){
			PartnerPayActivity.this.orderNo = orderNum;
			// money must parse as a decimal such as "12.5"; otherwise Double.valueOf throws.
			PartnerPayActivity.this.amount = Double.valueOf(money);
			Logger.e(orderNo + money);
			waitingForPay = true;
		}

		/**
		 * 支付宝支付。
		 * @param orderNum 订单号
		 * @param payInfo 支付的信息
		 */
		@JavascriptInterface
		public void get(String orderNum, String payInfo){
			PartnerPayActivity.this.orderNo = orderNum;
			// With empty payInfo, only orderNo is recorded.
			if(TextUtils.isEmpty(payInfo)){
				return;
			}
			final String payInfo2 = payInfo;
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					PayTask alipay = new PayTask(PartnerPayActivity.this);
					// payV2 blocks until the payment finishes, hence the separate thread; the
					// result map is posted as what 1.
					Map<String, String> result = alipay.payV2(payInfo2, true);

					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					payHandler.sendMessage(msg);
				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
				{
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Logger.e("支付成功: " + resultInfo);
						//发送到结果界面
						try {
							JSONObject object = new JSONObject(resultInfo);
							// The amount shown is taken from the payment response JSON, not from
							// the amount field; malformed JSON is only logged, and no screen
							// opens.
							double total_amount = object.getJSONObject("alipay_trade_app_pay_response").getDouble("total_amount");
							Intent intent = new Intent(PartnerPayActivity.this, PartnerPayResultActivity.class);
							intent.setAction("intent_success");
							intent.putExtra("Money", moneyFormat.format(total_amount));
							intent.putExtra("orderNum", orderNo);
							intent.putExtra("orderNum_t", orderNoT);
							startActivity(intent);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						//发送到失败页面
						Intent intent = new Intent(PartnerPayActivity.this, PartnerPayResultActivity.class);
						// The failure screen opens without finishing this one, so the page remains
						// for a retry.
						intent.setAction("intent_payfail");
						startActivity(intent);
						Logger.e("支付失败: " + payResult.getResult());
					}
				}
				break;
			}
		};
	};
}
