/*
 * Runs the payment screen for a group-purchase order: it reads the order number, amount and goods
 * type from the launching intent, lets the user pick one of three pay types in a radio group, and
 * on confirm dispatches to a password-protected balance payment, an Alipay SDK payment, or a web
 * payment page. The selected type, the cached pay URL and the day and month limit strings are
 * fields filled by asynchronous callbacks and read later by the click and popup code. The balance
 * path runs in this order: login check, bound-mobile check, payment-password check, password
 * popup, pay request, result dialog. The other two paths first fetch the pay URL if it is not
 * cached yet. Outcomes reach other screens as EventBus string events, and one incoming event
 * closes this screen.
 */
package com.zenriren.provincefubao.module.purchase.activity;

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

import com.alipay.sdk.app.PayTask;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.CryptoUtil;
import com.zenriren.provincefubao.util.DialogUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.my.persioninfo.pay.ForgotPayPwd;
import com.zenriren.provincefubao.module.my.persioninfo.pay.SettingPayPwdActivity;
import com.zenriren.provincefubao.offlinepay.bean.PayResult;
import com.zenriren.provincefubao.offlinepay.bean.WAliPay;
import com.zenriren.provincefubao.offlinepay.bean.WPaylimit;
import com.zenriren.provincefubao.order.H5PayActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.BindingPhoneActivity;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.user.UserApi;
import com.zenriren.provincefubao.view.MagicKeyBoard;
import com.zenriren.provincefubao.view.PasswordInputBox;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the click listener for back and confirm and as the radio group listener,
 * so it owns all selection and dispatch state.
 */
public class GroupOrderPayActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Request code for the balance pay request, checked again in its callback so that only
     * responses tagged with it are parsed.
     */
    private final int zenriRenRequestCode = 10;
    /**
     * Request code handed to UserApi.checkPaymentPassword.
     */
    private final int bindRequestCode = 11;
    private TextView amountText;
    private RadioGroup payTypeGroup;
    private RadioButton alipayRadio;
    private View alipayLine;
    private RadioButton wxPayRadio;
    private Button confirmButton;
    private PasswordInputBox passwordInputBox;
    private MagicKeyBoard keyBoard;

    /**
     * Created in initData with pattern "0.00", so every amount shown or sent has two decimals,
     * e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat decimalFormat;

    /**
     * 订单号
     */
    private String orderNo = "";
    /**
     * 积分商品的积分数
     */
    private String goodsIntegral = "";
    /**
     * 订单金额
     */
    private Double orderAmount = 0.00;

    /**
     * Pay type codes compared with selectedPayType; onCheckedChanged maps each radio id to one of
     * them, and the first is the default.
     */
    private final String payTypeZenriRen = "1";
    private final String payTypeAlipay = "2";
    private final String payTypeWxPay = "3";
    /**
     * 支付方式
     */
    private String selectedPayType = payTypeZenriRen;

    /**
     * Read from the "intentintegrgoods" extra; only its emptiness is checked, and it decides
     * whether the limit lines appear in the password popup.
     */
    private String integralGoods;

    /**
     * Goods type from the intent; the value "1" marks integral goods, see isIntegralGoods.
     */
    private String goodsType;

    private RadioButton offlineAlipayRadio;

    /**
     * 在线支付接口地址
     */
    private String payUrl;

    /**
     * Starts at -1, but initData overwrites it with the intent extra, which defaults to 0; only a
     * positive value triggers the extra detail-refresh events after a balance payment.
     */
    private int salegoodsNumber = -1;
    private View zenriRenLine;

    /**
     * Limit figures kept as strings and filled by loadPayLimit's callback; showPayPasswordPopup
     * parses them, and they stay empty if that request has not succeeded yet.
     */
    private String monthTotal = "";
    private String monthLimit = "";
    private String dayTotal = "";
    private String dayLimit = "";

    /**
     * initData reads amountText, the radio buttons and the separator lines found here, so these
     * lookups must run before it.
     */
    @Override
    protected void initView() {
        findViewById(R.id.iv_order_pay_back).setOnClickListener(this);
        amountText = (TextView) findViewById(R.id.tv_order_pay_amount);
        payTypeGroup = (RadioGroup) findViewById(R.id.rg_order_pay);
        alipayRadio = (RadioButton) findViewById(R.id.rb_order_pay_allipay);
        // zenriRenLine and alipayLine are shown or hidden together with the alipay and wxPay
        // radios depending on the goods type.
        zenriRenLine = findViewById(R.id.line_pay_order_);
        alipayLine = findViewById(R.id.line_pay_order);
        wxPayRadio = (RadioButton) findViewById(R.id.rb_order_pay_wxpay);
        confirmButton = (Button) findViewById(R.id.btn_order_pay_confirm);
        confirmButton.setOnClickListener(this);
        payTypeGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_pay;
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy, so eventBusNotice receives strings only
        // while the activity is alive.
        EventBus.getDefault().register(this);
        decimalFormat = new DecimalFormat("0.00");
        Intent intent = getIntent();
        // A missing extra gives 0, which counts as no sale goods.
        salegoodsNumber = intent.getIntExtra("intent_salegoods_number", 0);
        Logger.e(salegoodsNumber);
        orderNo = intent.getStringExtra("intent_entry_with_order_no");
        orderAmount = intent.getDoubleExtra("intent_entry_with_order_amount", 0);
        goodsType = intent.getStringExtra("intent_entry_with_goods_type");
        goodsIntegral = intent.getStringExtra("intent_entry_with_goods_integral");
        integralGoods = intent.getStringExtra("intentintegrgoods");
        // Integral goods show the integral count instead of a price and hide every option except
        // the default balance radio, so only the balance path can be chosen; e.g. goodsIntegral
        // "300" shows "300 积分".
        if (isIntegralGoods()) {
            amountText.setText(goodsIntegral + " 积分");
            zenriRenLine.setVisibility(View.GONE);
            alipayRadio.setVisibility(View.GONE);
            alipayLine.setVisibility(View.GONE);
            wxPayRadio.setVisibility(View.GONE);
        } else {
            // Regular goods show the formatted price, e.g. an amount of 99.9 shows as "¥99.90".
            amountText.setText("¥" + decimalFormat.format(orderAmount));
            zenriRenLine.setVisibility(View.VISIBLE);
            alipayRadio.setVisibility(View.VISIBLE);
            alipayLine.setVisibility(View.VISIBLE);
            wxPayRadio.setVisibility(View.VISIBLE);
        }
        offlineAlipayRadio = (RadioButton) findViewById(R.id.rb_offline_pay_allipay);
        // Fetched once per screen; the password popup uses whatever values have arrived by the
        // time it opens.
        loadPayLimit();
    }

    /**
     * Asks the server for the member's payment limits, keyed by the stored member_id; only a
     * non-null response with code "000000" updates the four limit fields.
     */
    private void loadPayLimit() {
        GsonRequest stringRequest = new GsonRequest("https://api.shop-service.example/pay-app/app/v1/md/member/PayLimit", RequestMethod.POST, WPaylimit.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, stringRequest, params, new HttpCallback<WPaylimit>() {
            @Override
            public void onSucceed(int what, Response<WPaylimit> response) {
                WPaylimit wPaylimit = response.get();
                if (wPaylimit != null && "000000".equals(wPaylimit.code)) {
                    WPaylimit.Paylimit data = wPaylimit.getData();
                    float wxMaxMoney = data.getWxMaxMoney();

                    WPaylimit.Paylimit.Month month = data.getMonth();
                    // Month and day totals and money limits are copied as strings and converted
                    // only when the popup displays them.
                    monthTotal = month.getMonthTotal();
                    monthLimit = month.getMoneyLimit();

                    WPaylimit.Paylimit.Day day = data.getDay();
                    dayTotal = day.getDayTotal();
                    dayLimit = day.getMoneyLimit();
                }
            }

            @Override
            public void onFailed(int what, Response<WPaylimit> response) {
            }
        }, true, false);
    }


    /**
     * True only when goodsType equals "1"; null, empty or any other value counts as regular goods.
     */
    private boolean isIntegralGoods() {
        return !TextUtils.isEmpty(goodsType) && "1".equals(goodsType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_order_pay_back:
                finish();
                break;
            case R.id.btn_order_pay_confirm:
                // Every payment path requires a logged-in user; otherwise the login screen opens
                // and no payment starts.
                if (MyApplication.prefs.isLogin()) {
                    if (payTypeZenriRen.equals(selectedPayType)) {
                        String mobile = MyApplication.prefs.getString("member_mobile", "");
                        // The balance path needs a stored mobile number; without one the binding
                        // screen opens and this press ends here.
                        if (TextUtils.isEmpty(mobile)) {
                            ActivityUtils.startActivity(GroupOrderPayActivity.this, BindingPhoneActivity.class, false);
                            return;
                        } else {
                            String uId = MyApplication.prefs.getString("member_id", "");
                            // Asks the server about the payment password before requesting it:
                            // code "000000" shows a dialog leading to SettingPayPwdActivity,
                            // "1000002" opens the password popup, and any other code shows an
                            // account error toast.
                            UserApi.checkPaymentPassword(GroupOrderPayActivity.this, uId, bindRequestCode,
                                    new HttpCallback<String>() {
                                        @Override
                                        public void onSucceed(int what, Response<String> response) {
                                            try {
                                                String body = response.get();
                                                JSONObject jsonObject = new JSONObject(body);
                                                String code = jsonObject.getString("code");
                                                if ("000000".equals(code)) {
                                                    // Only the "前往设置" button has a listener; it opens
                                                    // SettingPayPwdActivity and then dismisses the
                                                    // dialog.
                                                    DialogUtils.createDialog(GroupOrderPayActivity.this, "提示", "请您在账号安全中设置支付密码", "前往设置", "取消", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent(GroupOrderPayActivity.this, SettingPayPwdActivity.class);
                                                            startActivity(intent);
                                                            dialog.dismiss();
                                                        }
                                                    }, null).show();
                                                } else if ("1000002".equals(code)) {
                                                    // 输入支付密码
                                                    showPayPasswordPopup();
                                                } else {
                                                    ToastUtil.showLongToast(GroupOrderPayActivity.this, "账号异常，请联系客服");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailed(int what, Response<String> response) {
                                        }
                                    });
                        }
                    } else if (payTypeAlipay.equals(selectedPayType)) {
                        //支付宝支付
                        if (!isIntegralGoods()) {
                            // payUrl is cached after the first successful fetch, so later presses
                            // skip requestPayUrl; type 1 tells that fetch to continue with the SDK
                            // payment.
                            if (!TextUtils.isEmpty(payUrl)) {
                                payWithAlipay();
                            } else {
                                requestPayUrl(1);
                            }
                        }
                    } else if (payTypeWxPay.equals(selectedPayType)) {
                        //微信支付
                        if (!isIntegralGoods()) {
                            // Same cache check; type 2 makes the fetch continue with the client IP
                            // lookup that comes before the web payment page.
                            if (!TextUtils.isEmpty(payUrl)) {
                                requestClientIp();
                            } else {
                                requestPayUrl(2);
                            }
                        }
                    }
                } else {
                    // Reached for any pay type when the user is not logged in.
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Fetches the base pay URL. On code "000000" it stores the URL in payUrl and resumes the flow
     * chosen by type (1 for the SDK payment, 2 for the IP lookup). Any other code or a parse error
     * ends the flow and leaves payUrl as it was, so the next press fetches again.
     */
    private void requestPayUrl(final int type) {
        StringRequest stringRequest = new StringRequest("https://api.shop-service.example/pay-app/app/v1/recharge/getUrl", RequestMethod.POST);
        request(0, stringRequest, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String body = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    String code = jsonObject.getString("code");
                    if (code.equals("000000")) {
                        // The data field holds the base URL reused by both online payment paths.
                        payUrl = jsonObject.getString("data");
                        if (type == 1) {
                            payWithAlipay();
                        } else if (type == 2) {
                            requestClientIp();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        }, true, false);
    }

    /**
     * Keeps selectedPayType in step with the checked radio; an id not listed here leaves the
     * previous type in place.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (R.id.rb_order_pay_zenriren == checkedId) {
            selectedPayType = payTypeZenriRen;
        } else if (R.id.rb_order_pay_allipay == checkedId) {
            selectedPayType = payTypeAlipay;
        } else if (R.id.rb_order_pay_wxpay == checkedId) {
            selectedPayType = payTypeWxPay;
        }
    }

    /**
     * Builds a new popup on each call, so the retry buttons of the result dialog each get a new
     * input box and keyboard; passwordInputBox and keyBoard always refer to the latest popup.
     */
    private void showPayPasswordPopup() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View payView = layoutInflater.inflate(R.layout.pop_my_debaobi_input_pay_pwd, null);

        final PopupWindow popupWindow = new PopupWindow(payView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key input, and setting a background together with
        // outside-touchable lets a touch outside dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        passwordInputBox = (PasswordInputBox) payView.findViewById(R.id.input_pwd_box);
        keyBoard = (MagicKeyBoard) payView.findViewById(R.id.pay_key_board);

        TextView amount = (TextView) payView.findViewById(R.id.tv_debaobi_pay_amount);
        // Uses the same integral or price text as the main screen.
        if (isIntegralGoods()) {
            amount.setText(goodsIntegral + " 积分");
        } else {
            amount.setText("¥" + decimalFormat.format(orderAmount));
        }

        payView.findViewById(R.id.iv_close_inpur_pay_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Keys from the custom keyboard feed the input box; when the box reports completion, the
        // password is sent and the popup closes.
        passwordInputBox.bindKeyBoard(keyBoard);
        passwordInputBox.setOnPwdInputListener(new PasswordInputBox.OnPwdInputListener() {
            @Override
            public void onInputChanged(String pwd, PasswordInputBox.PasswordInputType inputType) {
            }

            @Override
            public void onInputComplete(String pwd) {
                // The plain password is passed on and encrypted inside payWithZenriRen before
                // sending.
                payWithZenriRen(pwd);
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Limit lines appear only when dayTotal is present and parses below 10000000,
        // integralGoods is empty, and all four values are non-empty. Totals are parsed as int and
        // consumed amounts as float; e.g. monthTotal "5000" and monthLimit "120.5" give "当月限额: ¥
        // 5000.00" and "已累计消费 ¥ 120.50".
        if (!TextUtils.isEmpty(dayTotal) && Integer.parseInt(dayTotal) < 10000000) {
            if (TextUtils.isEmpty(integralGoods)) {
                TextView monthtotal = (TextView) payView.findViewById(R.id.tv_monthtotal);
                TextView monthlimit = (TextView) payView.findViewById(R.id.tv_monthlimit);
                TextView daytotal = (TextView) payView.findViewById(R.id.tv_daytotal);
                TextView dayLimit1 = (TextView) payView.findViewById(R.id.tv_dayLimit);
                if (!TextUtils.isEmpty(monthTotal) && !TextUtils.isEmpty(monthLimit) && !TextUtils.isEmpty(dayTotal) && !TextUtils.isEmpty(dayLimit)) {
                    monthtotal.setVisibility(View.VISIBLE);
                    monthlimit.setVisibility(View.VISIBLE);
                    daytotal.setVisibility(View.VISIBLE);
                    dayLimit1.setVisibility(View.VISIBLE);
                    monthtotal.setText("当月限额: ¥ " + decimalFormat.format(Integer.parseInt(monthTotal)));
                    daytotal.setText("当日限额: ¥ " + decimalFormat.format(Integer.parseInt(dayTotal)));
                    monthlimit.setText("已累计消费 ¥ " + decimalFormat.format(Float.parseFloat(monthLimit)));
                    dayLimit1.setText("已累计消费 ¥ " + decimalFormat.format(Float.parseFloat(dayLimit)));
                }
            }
        }
        // The confirm button serves only as the anchor that supplies a window; Gravity.CENTER
        // centers the popup on screen.
        popupWindow.showAtLocation(confirmButton, Gravity.CENTER, 0, 0);
    }

    /**
     * Sends the encrypted password, member id and order number for a balance payment, then turns
     * the response code into stored balances, refresh events, a toast or a result dialog.
     */
    private void payWithZenriRen(String pwd) {
        StringRequest stringRequest = new StringRequest("https://api.shop-service.example/pay-app/app/v1/Amd/order/groupOrderZenriRen", RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        // Encrypted through CryptoUtil.aesEncrypt before it joins the form; memberId comes from
        // preferences and orderNo from the intent.
        String encryptPwd = CryptoUtil.aesEncrypt(pwd);
        params.put("pwd", encryptPwd);
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        params.put("orderNo", orderNo);
        request(zenriRenRequestCode, stringRequest, params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    // Skips parsing for a callback that carries a different request code.
                    if (zenriRenRequestCode == what) {
                        String jsonData = response.get();
                        JSONObject jsonObject = new JSONObject(jsonData);
                        String code = jsonObject.getString("code");
                        // Codes "000000" and "1000" both count as success; the returned money and
                        // integral replace the stored member values so other screens read the new
                        // figures.
                        if ("000000".equals(code) || "1000".equals(code)) {
                            //支付成功
                            String money = jsonObject.getString("money");
                            String integral = jsonObject.getString("integral");
                            MyApplication.prefs.putString("member_money", money);
                            MyApplication.prefs.putString("member_integral", integral);
                            // Integral and regular purchases post different refresh events, and a
                            // positive salegoodsNumber adds a second event for the sale goods
                            // detail screen.
                            if (isIntegralGoods()) {
                                EventBus.getDefault().post("refresh_intefral_saving_pay_success");
                                if (salegoodsNumber > 0) {
                                    EventBus.getDefault().post("refresh_updata_salegoodsdetails");
                                }
                            } else {
                                EventBus.getDefault().post("refresh_saving_pay_success");
                                if (salegoodsNumber > 0) {
                                    EventBus.getDefault().post("refresh_updata_sale_goodsdetails");
                                }
                            }
                            showPayResultDialog(true, "", false);
                        } else if ("1888".equals(code) || "10101".equals(code)|| "1000001".equals(code)) {
                            // These three codes show the server's errorMessage as a toast and open
                            // no dialog.
                            String errorMessage = jsonObject.getString("errorMessage");
                            ToastUtil.showLongToast(GroupOrderPayActivity.this, errorMessage);
                        } else {
                            //代码为 1004，支付密码错误
                            boolean pwdError = "1004".equals(code);
                            // Any other code opens the failure dialog with the server's message
                            // field; only code "1004" offers the forgot-password button.
                            String message = jsonObject.getString("message");
                            showPayResultDialog(false, message, pwdError);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        }, false, true);
    }


    /**
     * 显示支付结果对话框
     *
     * @param success   true：支付成功，false：支付失败
     * @param message   错误信息
     * @param pwdErrror 支付密码错误时为 true，此时提供忘记支付密码的入口
     */
    private void showPayResultDialog(final boolean success, String message, final boolean pwdErrror) {
        // Labels come from the two flags: success gives 查看详情 and 知道了!, a wrong password gives 重新支付
        // and 忘记支付密码, and any other failure gives an empty positive label with 重新支付 as the
        // negative.
        String title = success ? "支付成功" : "支付失败";
        String content = success ? getString(R.string.pay_success_msg) : message;
        String cancel = success ? "知道了!" : pwdErrror ? "忘记支付密码" : "重新支付";

        String ok = success ? "查看详情" : pwdErrror ? "重新支付" : "";

        // On success the negative button posts refreshGoodsPrepayList and finishes; on failure it
        // dismisses the dialog and then opens ForgotPayPwd or reopens the password popup.
        DialogInterface.OnClickListener negativeButton = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (success) {
                    EventBus.getDefault().post("refreshGoodsPrepayList");
                    finish();
                } else {
                    dialog.dismiss();
                    if (pwdErrror) {
                        // 跳转找回密码界面
                        ActivityUtils.startActivity(GroupOrderPayActivity.this, ForgotPayPwd.class, false);
                    } else {
                        // 弹出输入密码
                        showPayPasswordPopup();
                    }
                }
            }
        };

        // On success the positive button opens GroupPuchaseOrderActivity with extra "from" set to
        // 1 and finishes; on failure it reopens the password popup.
        DialogInterface.OnClickListener postiveButton = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (success) {
                    Intent intent = new Intent(GroupOrderPayActivity.this, GroupPuchaseOrderActivity.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                    finish();
                } else {
                    dialog.dismiss();
                    // 弹出输入密码

                    showPayPasswordPopup();
                }
            }
        };
        // ok and postiveButton form the positive pair, cancel and negativeButton the negative
        // pair.
        DialogUtils.createDialog(this, title, content, ok, cancel, postiveButton, negativeButton).show();
    }

    /**
     * Request code for the IP lookup, separate from the codes 0 and 10 used by the other requests.
     */
    private static final int REQUEST_CLIENT_IP = 5;

    /**
     * Asks an external service for the device's public IP, which the web payment page needs along
     * with the pay URL; the reply is handled in ipCallback.
     */
    private void requestClientIp() {
        StringRequest stringRequest = new StringRequest("http://pv.sohu.com/cityjson?ie=utf-8");
        request(REQUEST_CLIENT_IP, stringRequest, ipCallback, false, false);
    }

    /**
     * Reads the client IP from the lookup reply and opens the web payment page; if the reply
     * cannot be parsed, no page opens.
     */
    private HttpCallback<String> ipCallback = new HttpCallback<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String value = response.get();
            // The response body is expected to hold a JSON object after an "=" sign. The text after
            // the first "=" is parsed, and the "cip" field of that object is used as the client IP.
            String content = value.substring(value.indexOf("=") + 1);
            try {
                JSONObject jsonObject = new JSONObject(content);
                String clientIp = jsonObject.getString("cip");
                Logger.e("ip====" + clientIp);
                // Passes everything the web pay page reads to H5PayActivity: the IP, the cached
                // payUrl, the "group" marker, the order number, and the amount formatted to two
                // decimals, e.g. 45 becomes "45.00".
                Intent intent = new Intent(GroupOrderPayActivity.this, H5PayActivity.class);
                intent.putExtra("ip", clientIp);
                intent.putExtra("url", payUrl);
                intent.putExtra("intent", "group");
                intent.putExtra("OrderNo", orderNo);
                intent.putExtra("payMoney", decimalFormat.format(orderAmount));
                startActivity(intent);
            } catch (JSONException e) {
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }
    };

    /**
     * Requests an order string for the SDK payment. The path is appended directly to payUrl with
     * no separator added, so any trailing slash must come from the stored value.
     */
    private void payWithAlipay() {
        GsonRequest gsonRequest = new GsonRequest(payUrl + "pay/alipay/groupOrderPayApp", RequestMethod.POST, WAliPay.class);
        HashMap<String, String> param = new HashMap<>();
        param.put("memberId", MyApplication.prefs.getString("member_id", ""));
        param.put("orderNo", orderNo);
        request(0, gsonRequest, param, new HttpCallback<WAliPay>() {
            @Override
            public void onSucceed(int what, Response<WAliPay> response) {
                WAliPay wAliPay = response.get();
                if (wAliPay != null) {
                    if (wAliPay.code.equals("000000")) {
                        final WAliPay.AliPay aliPay = wAliPay.data;
                        Logger.e(aliPay.alipay);
                        // An empty order string means no SDK payment is started.
                        if (!TextUtils.isEmpty(aliPay.alipay)) {
                            // PayTask.payV2 blocks until the SDK finishes, so it runs on a new
                            // thread and passes its result map to payHandler as a message with
                            // what = 1.
                            final Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(GroupOrderPayActivity.this);
                                    Map<String, String> result = alipay.payV2(aliPay.alipay, true);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    payHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    } else if (wAliPay.code.equals("1000001")) {
                        // Only code "1000001" gives the user feedback, shown as a toast with the
                        // server's errorMessage.
                        ToastUtil.showLongToast(GroupOrderPayActivity.this, "" + wAliPay.errorMessage);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<WAliPay> response) {

            }
        }, false, true);
    }

    /**
     * Created as a field on the main thread, so handleMessage runs there and can show the result
     * dialog.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // Only resultStatus "9000" leads to the success dialog; any other status shows
                    // nothing.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Logger.e("支付成功: " + payResult.getResult());
                        showPayResultDialog(true, "", false);
                    }
            }
        }
    };

    /**
     * Unregisters from the bus and releases the input box of the latest popup, if one was ever
     * shown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (passwordInputBox != null) {
            passwordInputBox.release();
        }
    }

    /**
     * Another screen can post "refresh_close_online_payment" to close this one; other strings are
     * ignored.
     */
    @Subscribe
    public void eventBusNotice(String flag) {
        if ("refresh_close_online_payment".equals(flag)) {
            finish();
        }
    }
}
