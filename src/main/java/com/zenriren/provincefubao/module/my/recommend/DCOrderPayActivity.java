/*
 * Runs the payment screen for a DC order, paying by account balance with a payment password, by
 * Alipay through its SDK, or by WeChat through H5PayActivity. On start it reads the order number,
 * amount, supplier and an optional add-more goods list from the intent, then loads the user's
 * payment limits and the supplier's pay URL. The confirm button branches on the checked radio
 * button: balance checks the login, bound phone and password state before showing a password
 * popup; Alipay fetches a recharge base URL once and then starts the SDK on a worker thread;
 * WeChat waits for the supplier URL and a client IP. Every path ends in showResultDialog or a
 * toast, and success also posts an EventBus string so other screens can refresh.
 */
package com.zenriren.provincefubao.module.my.recommend;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alipay.sdk.app.PayTask;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.user.UserApi;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.CryptoUtil;
import com.zenriren.provincefubao.util.DialogUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.life.bean.ShopRecommendBean;
import com.zenriren.provincefubao.module.my.bean.UpdataGoods;
import com.zenriren.provincefubao.module.my.persioninfo.pay.ForgotPayPwd;
import com.zenriren.provincefubao.module.my.persioninfo.pay.SettingPayPwdActivity;
import com.zenriren.provincefubao.offlinepay.bean.PayResult;
import com.zenriren.provincefubao.offlinepay.bean.WAliPay;
import com.zenriren.provincefubao.offlinepay.bean.WPaylimit;
import com.zenriren.provincefubao.order.H5PayActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.BindingPhoneActivity;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.view.MagicKeyBoard;
import com.zenriren.provincefubao.view.PasswordInputBox;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click and radio listener. Network replies come back through
 * HttpCallback, and the Alipay result comes back through messageHandler, so most fields are filled
 * in asynchronously and may still be empty when confirm is tapped.
 */
public class DCOrderPayActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * 订单金额
     */
    private TextView amountView;
    /**
     * 支付方式
     */
    private RadioGroup payTypeGroup;
    /**
     * 省心付余额
     */
    private RadioButton zenriRenRadio;
    /**
     * 支付宝
     */
    private RadioButton aliPayRadio;
    /**
     * 微信
     */
    private RadioButton wxPayRadio;
    /**
     * 确认
     */
    private Button confirmButton;

    /**
     * orderNo, paymentAmount, supplierName and supplierId come from the intent in initData.
     * supplierName is later overwritten by the supplier detail reply.
     */
    private String orderNo;
    /**
     * Defaults to 0 when the "AmountOfPayment" extra is missing, which shows as "¥ 0.00".
     */
    private float paymentAmount;
    private PasswordInputBox passwordBox;
    private MagicKeyBoard payKeyBoard;
    /**
     * An empty action means a plain purchase and "intent_add_more" means paying for extra goods.
     * The request parameters, the target endpoint and the EventBus string all switch on this
     * value.
     */
    private String action;

    private String supplierName;
    private String supplierId;
    /**
     * Holds the same view id as aliPayRadio. It is the view whose label loadPayLimit rewrites with
     * the Alipay per-payment cap.
     */
    private RadioButton aliPayLimitRadio;

    /**
     * 1: 省心付余额
     */
    private final String zenriRenType = "1";
    /**
     * 2: 支付宝
     */
    private final String aliPayType = "2";
    /**
     * 3: 微信
     */
    private final String wxPayType = "3";
    /**
     * 当前的支付方式
     */
    private String payType = wxPayType;

    /**
     * Passed unchanged to UserApi.checkPaymentPassword when the balance option is confirmed.
     */
    private final int accountCheckType = 11;

    //限额
    private String monthTotal = "";
    /**
     * monthLimit and dayLimit hold amounts already spent and monthTotal and dayTotal hold the
     * caps, as the popup labels show. All four stay empty strings until loadPayLimit succeeds, and
     * the popup shows limit rows only when none is empty.
     */
    private String monthLimit = "";
    private String dayTotal = "";
    private String dayLimit = "";

    /**
     * Null until loadSupplierDetail succeeds. The WeChat path cannot start H5PayActivity without
     * it.
     */
    private String supplierUrl;
    /**
     * Set when WeChat is confirmed before the supplier URL has arrived. loadSupplierDetail clears
     * it and continues to fetchClientIp, so one tap still completes the flow.
     */
    private boolean pendingWxPay;
    private String phone;
    /**
     * Sent as "remark" to Alipay and add-more payments. It is replaced by the intent's "remarks"
     * extra in the add-more flow, which makes it null if that extra is absent.
     */
    private String remarks = "DAS";
    /**
     * Base URL for the Alipay request, fetched lazily by fetchRechargeUrl and then reused for
     * later confirms.
     */
    private String rechargeUrl;
    /**
     * Filled only in the add-more flow. It is serialized to JSON for the Alipay and balance
     * requests and passed as a Serializable extra to H5PayActivity.
     */
    private ArrayList<UpdataGoods> goodsList = new ArrayList<>();

    /**
     * Formats every amount on this screen to two decimals, for example 12.5 becomes "12.50" and 3
     * becomes "3.00".
     */
    private DecimalFormat moneyFormat;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orderpay_dc;
    }

    @Override
    protected void initView() {
        // Created here because initData and the payment-limit callback both format amounts with
        // it.
        moneyFormat = new DecimalFormat("0.00");

        findViewById(R.id.iv_order_pay_back).setOnClickListener(this);
        amountView = (TextView) findViewById(R.id.tv_order_pay_amount);
        payTypeGroup = (RadioGroup) findViewById(R.id.rg_order_pay);
        // 省心付余额
        zenriRenRadio = (RadioButton) findViewById(R.id.rb_order_pay_zenriren);
        // 支付宝
        aliPayRadio = (RadioButton) findViewById(R.id.rb_order_pay_allipay);
        // 微信
        wxPayRadio = (RadioButton) findViewById(R.id.rb_order_pay_wxpay);
        confirmButton = (Button) findViewById(R.id.btn_order_pay_confirm);

        confirmButton.setOnClickListener(this);
        // Every change of the checked radio button updates payType, which onClick reads.
        payTypeGroup.setOnCheckedChangeListener(this);
        wxPayRadio = (RadioButton) findViewById(R.id.rb_order_pay_wxpay);
        // Uses the Alipay radio id, so the limit label is written onto the Alipay option.
        aliPayLimitRadio = (RadioButton) findViewById(R.id.rb_order_pay_allipay);
    }

    @Override
    protected void initData() {
        Intent payIntent = getIntent();
        // The action string selects the add-more branch below and later decides which server flow
        // and EventBus event are used.
        action = payIntent.getAction();
        orderNo = payIntent.getStringExtra("orderNo");
        // For example, an extra of 12.5f is shown as "¥ 12.50".
        paymentAmount = payIntent.getFloatExtra("AmountOfPayment", 0);///需要支付的钱
        supplierName = payIntent.getStringExtra("Suppliername");
        supplierId = payIntent.getStringExtra("SupplierId");
        amountView.setText("¥ " + moneyFormat.format(paymentAmount));

        //限额
        loadPayLimit();
        // In the add-more flow, the serialized menu list is turned into UpdataGoods records
        // holding only the goods number and the cart count. A null or empty list leaves goodsList
        // empty and remarks at "DAS".
        if (!TextUtils.isEmpty(action) && action.equals("intent_add_more")) {
            ArrayList<ShopRecommendBean.DataEntity.CaiDanListEntity> list = (ArrayList<ShopRecommendBean.DataEntity.CaiDanListEntity>) getIntent().getSerializableExtra("addmore_list");
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    ShopRecommendBean.DataEntity.CaiDanListEntity entity = list.get(i);
                    UpdataGoods goods = new UpdataGoods();
                    goods.setGoodsNo(entity.getGoodsNo());
                    // The count is stored as text, so a cart count of 3 becomes "3".
                    goods.setGoodsCount(entity.getGoodsCarCount() + "");
                    goodsList.add(goods);
                    Logger.e(goodsList);

                    // Runs inside the loop but reads the same intent extra each time, so the last
                    // value is the one kept.
                    remarks = payIntent.getStringExtra("remarks");
                }
            }
        }
        // Preloads the supplier URL so a WeChat confirm can usually go straight to fetchClientIp
        // without waiting.
        loadSupplierDetail();
    }


    /**
     * Fetches the member's payment limits. It relabels the WeChat and Alipay options with their
     * per-payment caps and keeps the day and month figures for the password popup. On failure or a
     * non-success code the labels keep their layout text.
     */
    private void loadPayLimit() {
        final GsonRequest<WPaylimit> paylimitRequest = new GsonRequest<>("https://api.shop.example/shop-app/app/v1/md/member/PayLimit", RequestMethod.POST, WPaylimit.class);
        HashMap<String,String> map = new HashMap<>();
        map.put("memberId", MyApplication.prefs.getString("member_id",""));
        request(0,paylimitRequest,map, new HttpCallback<WPaylimit>() {
            @Override
            public void onSucceed(int what, Response<WPaylimit> response) {
                WPaylimit wPaylimit = response.get();
                if (wPaylimit != null) {
                    // Only the "000000" code is treated as success here and by the other JSON
                    // replies in this class.
                    if ("000000".equals(wPaylimit.code)) {
                        WPaylimit.Paylimit data = wPaylimit.getData();
                        float wxMaxMoney = data.getWxMaxMoney();
                        WPaylimit.Paylimit.Month month = data.getMonth();
                        // These strings are later parsed with Integer.parseInt and
                        // Float.parseFloat in showPayPasswordDialog.
                        monthTotal = month.getMonthTotal();
                        monthLimit = month.getMoneyLimit();
                        WPaylimit.Paylimit.Day day = data.getDay();
                        dayTotal = day.getDayTotal();
                        dayLimit = day.getMoneyLimit();
                        // For example, a cap of 500 gives "微信支付 (单笔消费限额: ¥500.00 )".
                        wxPayRadio.setText("微信支付 (单笔消费限额: ¥" + moneyFormat.format(wxMaxMoney) + " )");
                        float getaLiMaxMoney = data.getaLiMaxMoney();
                        aliPayLimitRadio.setText("支付宝支付 (单笔消费限额: ¥" + moneyFormat.format(getaLiMaxMoney) + " )");
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<WPaylimit> response) {

            }
        },true,false);
    }

    @Override
    public void onClick(View view) {
        // Confirm first requires a login, then branches on payType. The three branches differ in
        // which prerequisite data they must fetch before paying.
        switch (view.getId()) {
            case R.id.iv_order_pay_back:
                finish();
                break;
            case R.id.btn_order_pay_confirm:
                //判断是否登陆
                if (MyApplication.prefs.isLogin()) {
                    // The balance path needs a bound phone number; without one it opens
                    // BindingPhoneActivity and stops here.
                    if (zenriRenType.equals(payType)) {
                        //判断是否绑定手机
                        if(TextUtils.isEmpty(MyApplication.prefs.getString("member_mobile", ""))){
                            //未绑定手机先去绑定手机
                            ActivityUtils.startActivity(this,BindingPhoneActivity.class,false);
                            return;
                        }
                        // Asks the server about the member's payment password before anything is
                        // charged. The reply code decides the next step.
                        UserApi.checkPaymentPassword(this, MyApplication.prefs.getString("member_id", ""), accountCheckType, new HttpCallback<String>() {
                            @Override
                            public void onSucceed(int what, Response<String> response) {
                                try {
                                    String result = response.get();
                                    JSONObject jsonObject = new JSONObject(result);
                                    String code = jsonObject.getString("code");
                                    // In this reply "000000" leads to a prompt to set a payment
                                    // password. "1000002" opens the password popup, and any other
                                    // code shows an account-problem toast.
                                    if ("000000".equals(code)) {
                                        DialogUtils.createDialog(DCOrderPayActivity.this, "提示", "请您在账号安全中设置支付密码", "前往设置", "取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(DCOrderPayActivity.this, SettingPayPwdActivity.class);
                                                startActivity(intent);
                                                dialog.dismiss();
                                            }
                                        }, null).show();
                                    } else if ("1000002".equals(code)) {
                                        showPayPasswordDialog();
                                    } else {
                                        ToastUtil.showLongToast(DCOrderPayActivity.this, "账号异常，请联系客服");
                                    }
                                } catch (JSONException e) {
                                    // A malformed reply is only logged, so the user sees no change
                                    // on screen.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailed(int what, Response<String> response) {

                            }
                        });

                    } else if (aliPayType.equals(payType)) {
                        // Once rechargeUrl is cached, later Alipay confirms skip the extra
                        // request.
                        if (!TextUtils.isEmpty(rechargeUrl)) {
                            payWithAliPay();
                        } else {
                            // Passing 1 makes fetchRechargeUrl continue straight into
                            // payWithAliPay after storing the URL.
                            fetchRechargeUrl(1);
                        }


                    } else if (wxPayType.equals(payType)) {
                        // Without a supplier URL the payment is deferred: the flag makes the
                        // detail reply trigger fetchClientIp.
                        if (TextUtils.isEmpty(supplierUrl)) {
                            pendingWxPay = true;
                            loadSupplierDetail();
                        } else {
                            // With the URL already known, the WeChat flow continues directly by
                            // fetching the client IP.
                            fetchClientIp();
                        }
                    }

                } else {
                    // Not logged in: the login screen opens, and the user must tap confirm again
                    // afterwards.
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches and stores the recharge base URL. A type of 1 continues into payWithAliPay; any
     * other type only stores the URL.
     */
    private void fetchRechargeUrl(final int type) {
        StringRequest request = new StringRequest("https://api.shop.example/shop-app/app/v1/recharge/getUrl", RequestMethod.POST);
        request(0,request, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("000000")) {
                        // The "data" field is a base URL, and payWithAliPay appends its own path
                        // to it.
                        rechargeUrl = jsonObject.getString("data");
                        if (type == 1) {
                            payWithAliPay();
                        } else if (type == 2) {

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

    private void payWithAliPay() {
        // rechargeUrl is used as a prefix, so it must already be set; both callers ensure this
        // before calling.
        final GsonRequest<WAliPay> alipayRequest = new GsonRequest<>(rechargeUrl + "pay/aliPay/offlineAliPayDcApp", RequestMethod.POST, WAliPay.class);
        HashMap<String,String> map = new HashMap<>();
        map.put("memberId", MyApplication.prefs.getString("member_id",""));
        map.put("supplierId", supplierId);
        map.put("supplierName", supplierName);
        map.put("phone", MyApplication.prefs.getString("member_mobile",""));
        map.put("orderNo", orderNo);
        map.put("body", "1");
        map.put("subject", supplierName);
        // A plain purchase sends an empty "type". Add-more sends "addmore" plus the goods as JSON,
        // and any other action sends neither key.
        if (TextUtils.isEmpty(action)) {
            map.put("type", "");
        }else if (action.equals("intent_add_more")){
            map.put("type", "addmore");
            map.put("maps", new Gson().toJson(goodsList));
        }
        map.put("remark", remarks);
        request(0, alipayRequest, map, new HttpCallback<WAliPay>() {
            @Override
            public void onSucceed(int what, Response<WAliPay> response) {
                final WAliPay wAliPay = response.get();
                if (wAliPay!=null){
                    // Only a success code with a non-empty order string starts the SDK. "1000001"
                    // shows the server's errorMessage, and any other code is ignored.
                    if (wAliPay.code.equals("000000")) {
                        final WAliPay.AliPay aliPay = wAliPay.data;
                        Logger.e(aliPay.alipay);
                        if (!TextUtils.isEmpty(aliPay.alipay)) {
                            // payV2 runs off the main thread, and its result map is posted back
                            // through messageHandler so the dialog is shown on the UI thread.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(DCOrderPayActivity.this);
                                    // 调用支付接口，获取支付结果
                                    Map<String, String> result = alipay.payV2(aliPay.alipay, true);
                                    // what = 1 is the only case messageHandler acts on.
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    messageHandler.sendMessage(msg);

                                }
                            };
                            // 异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    } else if (wAliPay.code.equals("1000001")) {
                        ToastUtil.showLongToast(DCOrderPayActivity.this, "" + wAliPay.errorMessage);
                    }
                }

            }

            @Override
            public void onFailed(int what, Response<WAliPay> response) {

            }
        },false,true);
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // getResult is called but its value is unused here; only the status decides
                    // the outcome.
                    PayResult result = new PayResult((Map<String, String>) msg.obj);
                    result.getResult();
                    // Only the status "9000" counts as paid. Any other status produces no message,
                    // and the user stays on this screen.
                    if (TextUtils.equals(result.getResultStatus(), "9000")) {
                        if (!TextUtils.isEmpty(action)&&action.equals("intent_add_more")) {
                            // Add-more payments post the same event string as a successful balance
                            // add-more in payAddMore.
                            EventBus.getDefault().post("dc_addmore_success");
                        }
                        Logger.e("支付成功: "+result.getResult());
                        showResultDialog(true, "", false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the IP lookup reply for the WeChat path. It takes the text after the first "=",
     * parses it as JSON, reads "cip" and starts H5PayActivity. If the body has no "=", indexOf
     * gives -1, so the whole body is parsed. A JSON error stops the flow silently.
     */
    private HttpCallback<String> ipCallback = new HttpCallback<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();
            String substring = result.substring(result.indexOf("=") + 1);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(substring);
                String ip = jsonObject.getString("cip");
                Logger.e("ip====" + ip);
                // H5PayActivity receives the amount already formatted, for example "12.50",
                // together with the supplier URL and phone from loadSupplierDetail.
                final Intent intent = new Intent(DCOrderPayActivity.this, H5PayActivity.class);
                intent.putExtra("supplierId", supplierId + "");
                intent.putExtra("payMoney", moneyFormat.format(paymentAmount));
                intent.putExtra("phone", phone);
                intent.putExtra("ip", ip);
                intent.putExtra("url", supplierUrl);
                intent.putExtra("businessName", supplierName);
                intent.putExtra("OrderNo", orderNo);
                // The intent action mirrors this screen's action: an empty action gives
                // "DC_PURCHASE_IMMEDIATELY", and add-more gives "DC_ADD_MORE" plus the remarks and
                // goodsList.
                if (TextUtils.isEmpty(action)) {
                    intent.setAction("DC_PURCHASE_IMMEDIATELY");
                }else if (action.equals("intent_add_more")){
                    intent.putExtra("remarks",remarks);
                    intent.setAction("DC_ADD_MORE");
                    intent.putExtra("DC_ADD_MORE",goodsList);
                }
                startActivity(intent);
            } catch (JSONException e) {

            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }
    };

    /**
     * Request id 5 separates this call from the id 0 used by the other requests in this class.
     */
    private void fetchClientIp() {
        StringRequest request = new StringRequest("http://pv.sohu.com/cityjson?ie=utf-8");
        request(5, request, ipCallback,false,false);
    }

    /**
     * 查询商家URL
     */
    private void loadSupplierDetail() {
        // Loads the supplier's pay URL, phone and name. If pendingWxPay is set, the reply resumes
        // the deferred WeChat payment.
        StringRequest request = new StringRequest("https://api.shop.example/shop-app/app/v1/md/offline/supplier/detail", RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        // Appending "" turns a null supplierId into the text "null" instead of putting a null
        // value in the map.
        params.put("supplierId", supplierId + "");
        request(0,request, params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if ("000000".equals(code)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // All three fields are required. A missing one throws JSONException, so
                        // supplierUrl stays unset and the deferred payment does not run.
                        supplierUrl = data.getString("url");
                        phone = data.getString("phone");
                        supplierName = data.getString("supplierName");
                        if (!data.isNull("consumptionDiscount")) {
                            new DecimalFormat("0.0");
                        }
                        // The flag is cleared before continuing so a later detail reply cannot
                        // start a second IP lookup.
                        if (pendingWxPay) {
                            pendingWxPay = false;
                            fetchClientIp();
                        }
                    } else if (jsonObject.has("errorMessage")) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },false,true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Maps the checked radio id to the "1", "2" or "3" payType codes. Unknown ids leave
        // payType unchanged.
        if (R.id.rb_order_pay_zenriren == checkedId) {
            payType = zenriRenType;
        } else if (R.id.rb_order_pay_allipay == checkedId) {
            payType = aliPayType;
        } else if (R.id.rb_order_pay_wxpay == checkedId) {
            payType = wxPayType;
        }
    }

    /**
     * Builds a fresh popup on every call; it is also reused by the retry buttons in
     * showResultDialog. passwordBox and payKeyBoard are overwritten each time, so onDestroy
     * releases only the latest box.
     */
    private void showPayPasswordDialog() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_my_debaobi_input_pay_pwd, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background is set so that setOutsideTouchable can dismiss the popup when the user
        // touches outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        passwordBox = (PasswordInputBox) popupView.findViewById(R.id.input_pwd_box);
        payKeyBoard = (MagicKeyBoard) popupView.findViewById(R.id.pay_key_board);

        TextView debaobi = (TextView) popupView.findViewById(R.id.tv_debaobi_pay_amount);

        debaobi.setText("¥ " + moneyFormat.format(paymentAmount));

        View close = popupView.findViewById(R.id.iv_close_inpur_pay_pwd);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Entry comes from the bound on-screen keyboard. onInputComplete fires with the full
        // password and picks payOrder or payAddMore from the action.
        passwordBox.bindKeyBoard(payKeyBoard);
        passwordBox.setOnPwdInputListener(new PasswordInputBox.OnPwdInputListener() {
            @Override
            public void onInputChanged(String temp, PasswordInputBox.PasswordInputType inputType) {
            }

            @Override
            public void onInputComplete(String pwd) {
                //开始支付
                if (TextUtils.isEmpty(action)) {
                    payOrder(pwd);
                } else if (action.equals("intent_add_more")) {
                    payAddMore(pwd);
                }
                // The popup closes as soon as the request is sent. Its result arrives later
                // through showResultDialog or a toast.
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        //限额判断
        if (!TextUtils.isEmpty(dayTotal)) {
            // The limit rows are shown only when dayTotal parses below 10000000 and all four limit
            // strings are present. Otherwise the rows keep their layout visibility.
            if (Integer.parseInt(dayTotal) < 10000000) {
                TextView tv_monthtotal = (TextView) popupView.findViewById(R.id.tv_monthtotal);
                TextView tv_monthlimit = (TextView) popupView.findViewById(R.id.tv_monthlimit);
                TextView tv_daytotal = (TextView) popupView.findViewById(R.id.tv_daytotal);
                TextView tv_daylimit = (TextView) popupView.findViewById(R.id.tv_dayLimit);
                if (!TextUtils.isEmpty(monthTotal) && !TextUtils.isEmpty(monthLimit) && !TextUtils.isEmpty(dayTotal) && !TextUtils.isEmpty(dayLimit)) {
                    tv_monthtotal.setVisibility(View.VISIBLE);
                    tv_monthlimit.setVisibility(View.VISIBLE);
                    tv_daytotal.setVisibility(View.VISIBLE);
                    tv_daylimit.setVisibility(View.VISIBLE);

                    // For example, monthTotal "5000" shows "当月限额: ¥ 5000.00", and monthLimit
                    // "123.4" shows "已累计消费 ¥ 123.40".
                    tv_monthtotal.setText("当月限额: ¥ " + moneyFormat.format(Integer.parseInt(monthTotal)));
                    tv_daytotal.setText("当日限额: ¥ " + moneyFormat.format(Integer.parseInt(dayTotal)));
                    tv_monthlimit.setText("已累计消费 ¥ " + moneyFormat.format(Float.parseFloat(monthLimit)));
                    tv_daylimit.setText("已累计消费 ¥ " + moneyFormat.format(Float.parseFloat(dayLimit)));
                }

            }
        }
        //显示
        popupWindow.showAtLocation(confirmButton, Gravity.CENTER, 0, 0);
    }

    /**
     * Pays for added goods from the balance. It sends the order number, remark and goods JSON
     * along with the password and handles the same reply codes as payOrder except "1007".
     */
    private void payAddMore(String pwd) {
        String api = "https://api.shop.example/shop-app/app/v1/Amd/dc/toPay/addMorePayment";
        StringRequest request = new StringRequest(api, RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        // The typed password goes through CryptoUtil.md5Sign and is not sent as entered.
        params.put("payPassWord", CryptoUtil.md5Sign(pwd));
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        params.put("orderNo", orderNo);
        params.put("remark", remarks);
        params.put("list", new Gson().toJson(goodsList));
        request(0,request, params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    String result = response.get();
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // On success a "dc_addmore_success" event is posted and the success dialog
                    // shown. "1004" opens a failure dialog offering password recovery; "1005",
                    // "1006" and "1000001" only toast the server message.
                    if ("000000".equals(code)) {
                        EventBus.getDefault().post("dc_addmore_success");
                        showResultDialog(true, "", false);

                    } else if ("1004".equals(code)) {
                        String errorMessage = jsonObject.getString("errorMessage");
                        showResultDialog(false, errorMessage, true);
                    } else if ("1005".equals(code) || "1006".equals(code) || "1000001".equals(code)) {
                        String errorMessage = jsonObject.getString("errorMessage");
                        ToastUtil.showLongToast(DCOrderPayActivity.this, errorMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },false,true);
    }

    /**
     * Pays a plain purchase from the balance with just the password, member and order number.
     */
    private void payOrder(String pwd) {
        String supplier = "https://api.shop.example/shop-app/app/v1/Amd/dc/toPay/payment";
        StringRequest request = new StringRequest(supplier, RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        params.put("payPassWord", CryptoUtil.md5Sign(pwd));
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        params.put("orderNo", orderNo);
        request(0,request, params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    String result = response.get();
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if ("000000".equals(code)) {
                        // Posts a refresh event for the order list instead of the add-more event.
                        EventBus.getDefault().post("refresh_dc_order_refreshlist");
                        showResultDialog(true, "", false);

                    } else if ("1004".equals(code)) {
                        String errorMessage = jsonObject.getString("errorMessage");
                        showResultDialog(false, errorMessage, true);
                    } else if ("1005".equals(code) || "1006".equals(code) || "1000001".equals(code)) {
                        String errorMessage = jsonObject.getString("errorMessage");
                        ToastUtil.showLongToast(DCOrderPayActivity.this, errorMessage);
                    } else if ("1007".equals(code)) {
                        String errorMessage = jsonObject.getString("errorMessage");
                        ToastUtil.showLongToast(DCOrderPayActivity.this, errorMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },false,true);
    }

    /**
     * Shows the outcome dialog. Success offers closing or viewing details; failure offers retrying
     * the password popup and, when isShowForget is true, password recovery.
     */
    private void showResultDialog(final boolean success, String errorMsg, final boolean isShowForget) {
        String title = success ? "支付成功" : "支付失败";
        String content = success ? getString(R.string.pay_success_msg) : errorMsg;
        // For example, success gives "知道了!" and "查看详情". A failure with isShowForget gives "忘记支付密码"
        // and "重新支付"; a failure without it gives "重新支付" and an empty second label.
        String ok = success ? "知道了!" : ((isShowForget ? "忘记支付密码" : "重新支付"));
        String cancel = success ? "查看详情" : (isShowForget ? "重新支付" : "");

        // On success this only closes the screen. On failure it opens ForgotPayPwd when
        // isShowForget is true, or else reopens the password popup.
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (success) {
                    finish();
                } else {
                    dialog.dismiss();
                    if (isShowForget) {
                        ActivityUtils.startActivity(DCOrderPayActivity.this, ForgotPayPwd.class, false);
                    } else {
                        showPayPasswordDialog();
                    }
                }
            }
        };

        // On success this opens RecommendActivity and finishes; on failure it reopens the password
        // popup for another try.
        DialogUtils.createDialog(this, title, content, cancel, ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (success) {
                    Intent recommendIntent = new Intent(DCOrderPayActivity.this, RecommendActivity.class);
                    startActivity(recommendIntent);
                    finish();
                } else {
                    dialog.dismiss();
                    showPayPasswordDialog();
                }
            }
        }, cancelListener).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // passwordBox is set only once the password popup has been shown, so this check skips the
        // release when it never was.
        if (passwordBox != null) {
            passwordBox.release();
        }
    }

}
