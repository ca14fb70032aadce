/*
 * Screen for paying a merchant offline with the in-app wallet, WeChat or Alipay, or for paying an
 * existing order whose number arrives as the intent URI query. initData picks the mode. A URI
 * query goes to loadOrderInfo, which fixes the amount; otherwise intent extras name the supplier
 * and loadSupplierDetail fills the order number, discount and per-channel rates. Pay limits and
 * the Alipay base URL load in both modes. A confirm tap runs checkAmount and then branches on
 * payType: the wallet path checks the payment password and opens the password popup, Alipay asks
 * the server for an order string and runs the SDK on a worker thread, and WeChat fetches the
 * client IP before opening H5PayActivity. Fields such as currentOrderNo, inputAmount, discount and
 * fee are shared state that the network callbacks and the popup write and the later steps read.
 */
package com.zenriren.provincefubao.offlinepay;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.BaseBean;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.CryptoUtil;
import com.zenriren.provincefubao.util.DialogUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.my.persioninfo.pay.SettingPayPwdActivity;
import com.zenriren.provincefubao.offlinepay.bean.OrderInfoBean;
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

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线下支付
 *
 */
public class OfflinePayActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Request tags passed to request() and handed back to the callbacks. payCallback branches on
     * whatZenriRen and whatSupplierDetail, and payOfflineZenriRen's callback acts only when it
     * gets whatOfflinePay back.
     */
    private final int whatZenriRen = 1;
    private final int whatSupplierDetail = 2;
    private final int whatSpare = 3;
    private final int whatOrderInfo = 4;
    private final int whatOfflinePay = 5;
    private TextView businessNameText;
    private TextView discountText;
    private EditText amountEdit;
    private RadioGroup payTypeGroup;
    private Button confirmButton;

    private RadioButton zenriRenButton;
    private RadioButton weChatPayButton;
    private PasswordInputBox passwordInputBox;
    private MagicKeyBoard keyBoard;

    private DecimalFormat twoDecimalFormat;
    private DecimalFormat threeDecimalFormat;
    /**
     * Set from the URI query, the intent extra, the supplier detail response or the Alipay
     * response. checkAmount refuses to go on while it is empty, and a successful Alipay payment
     * clears it.
     */
    private String currentOrderNo;//订单号
    private String supplierId;//商家 id
    private String supplierName;//商家名
    /**
     * Holds the display label of the chosen channel, not a code. onClick and showPayPasswordPopup
     * compare it with the same literals that onCheckedChanged assigns, so a label must be changed
     * in all three places together.
     */
    private String payType = "微信支付";//支付方式  默认为微信支付
    /**
     * Multiplier applied to the entered amount; 1 means no discount. With 0.85, an entry of 100
     * becomes 85 before the fee is added.
     */
    private double discount = 1;//商家折扣
    /**
     * Fractions taken from the supplier detail PayRate array: 0.006 means 0.6 percent. Only
     * showPayPasswordPopup uses them, to derive fee.
     */
    private double zenriRenRate = 0.0;//账户支付费率
    private double weChatRate = 0.0;//微信费率
    private String defaultPayType = "3";
    private double inputAmount;//输入的支付金额
    private String reservedPhone;
    private String payUrl;
    /**
     * Written only in showPayPasswordPopup, as rate times amount times discount, so it stays 0.0
     * until that popup has been opened. It is added to every actual-amount figure; a negative
     * value is shown as a saving.
     */
    private double fee = 0.0;//手续费
    /**
     * True when the order number came from the URI. It routes the password to payOfflineZenriRen
     * instead of submitOfflinePay, and after an Alipay success it stops the supplier detail from
     * being reloaded.
     */
    private boolean isOrderFromLink = false;
    private String payChannelId;//支付渠道id
    /**
     * "2" switches both the amount field and the popup to show payIntegral in place of money.
     */
    private String orderPayType = "";//支付类型  2积分
    private String payIntegral;//需要支付的积分
    /**
     * All four strings are filled by loadPayLimit. The popup shows the limit rows only when every
     * one of them is non-empty.
     */
    private String monthLimitAmount = "";//当月限额
    private String monthConsumedAmount = "";//当月消费总额
    private String dayLimitAmount = "";//当日限额
    private String dayConsumedAmount = "";//当日消费总额

    private TextView actualAmountText;
    private String aliPayBaseUrl = "";//获取支付宝商家客户端url
    private String supplierLogo;
    private float supplierScore;
    private RadioButton aliPayButton;//支付宝支付
    /**
     * Cleared when requestAliPay sends and set back in both of its callbacks, so a confirm tap
     * while the request is in flight does nothing.
     */
    public boolean canRequestAliPay = true;//用于阻止支付宝的重复请求

    /**
     * Filled from a successful wallet payment response in payCallback and forwarded as extras to
     * the result screen; missing fields become zero.
     */
    private double returnMoneyValue = 0.0;
    private double discountMoneyValue = 0.0;
    private int integralValue = 0;
    private int giveIntegralValue = 0;

    /**
     * The layout must contain every view id that initView and the popup look up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_offline_pay;
    }

    /**
     * Binds the views, installs the amount input filter and the watcher that shows the actual
     * amount. No network work starts here.
     */
    @Override
    protected void initView() {
        findViewById(R.id.iv_offline_pay_close).setOnClickListener(this);//关闭当前页面

        businessNameText = (TextView) findViewById(R.id.tv_offline_pay_business_name);//商家名称
        discountText = (TextView) findViewById(R.id.tv_offline_pay_business_discount);//商家折扣
        amountEdit = (EditText) findViewById(R.id.et_offline_pay_business_amount);
        payTypeGroup = (RadioGroup) findViewById(R.id.rg_offline_pay_type);
        payTypeGroup.setOnCheckedChangeListener(this);
        zenriRenButton = (RadioButton) findViewById(R.id.rb_offline_pay_zenriren);
        weChatPayButton = (RadioButton) findViewById(R.id.rb_order_pay_wxpay);//微信支付
        confirmButton = (Button) findViewById(R.id.btn_offline_pay_confirm);
        confirmButton.setOnClickListener(this);
        aliPayButton = (RadioButton) findViewById(R.id.rb_offline_pay_allipay);

        // Filter that keeps the amount to at most six integer digits and two decimals. Returning
        // "" rejects the typed text, and returning null keeps it as typed.
        amountEdit.setFilters(new InputFilter[]{new InputFilter() {
            // The decimal check below rejects input once the cursor sits this many places or more
            // after the dot.
            int decimalDigits = 2;//小数点后的数字

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String sourceText = source.toString();
                String destText = dest.toString();
                //限制输入长度
                if (destText.contains(".")) {
                    if (destText.length() > 8) {
                        return "";
                    }
                } else if (sourceText.equals(".")) {
                    if (destText.length() > 8) {
                        return "";
                    }
                } else {
                    if (destText.length() > 5) {
                        return "";
                    }
                }
                // An empty source means a deletion. Returning "" still lets the deletion happen.
                // Deleting from "0." clears the whole field, so the automatic "0." below can't be
                // left half-removed.
                if (TextUtils.isEmpty(sourceText)) {
                    if (!TextUtils.isEmpty(destText)) {
                        if (destText.equals("0.")) {
                            amountEdit.setText("");
                        }
                    }
                    return "";
                }
                // A leading "." or "0" in an empty field becomes "0.", so the text always parses
                // and never starts with a bare zero digit.
                if (sourceText.equals(".") && destText.length() == 0) {
                    return "0.";
                }
                if (sourceText.equals("0") && destText.length() == 0) {
                    return "0.";
                }
                //验证小数
                if (destText.contains(".")) {
                    // The dot's position is compared with the edit end. For "12.34" with the
                    // cursor at 5, the dot is at 2, giving 3, which is at least 3, so a third
                    // decimal is rejected. For "12.3", 4 minus 2 is 2, so the digit is allowed.
                    // Digits typed before the dot pass this check.
                    int index = destText.indexOf(".");
                    int length1 = dend - index;
                    if (length1 >= decimalDigits + 1) {
                        return "";
                    }
                }

                return null;
            }
        }});

        actualAmountText = (TextView) findViewById(R.id.tv_pay_amount);
        //显示实际支付金额
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the label on every change, including setText from loadOrderInfo and
                // the clear after an Alipay success. "0." parses as 0.0.
                String amount = s.toString().trim();
                if (!TextUtils.isEmpty(amount)) {

                    double money = Double.valueOf(amount);
                    double af;
                    // Above 0.1 the discounted amount plus fee is cut to three decimals and then
                    // rounded up to cents. For example, 12.34 × 0.85 = 10.489, which rounds up to
                    // 10.49. The result never falls below 0.01.
                    if (money > 0.1) {
                        double fenzu = (money * discount) + fee;
                        double c = Double.parseDouble(new DecimalFormat("0.000").format(fenzu));
                        BigDecimal b = new BigDecimal("" + c);
                        af = b.setScale(2, BigDecimal.ROUND_UP).doubleValue();
                        if (af < 0.01) {
                            af = 0.01;
                        }
                    } else {
                        // At 0.1 or less, the discount is skipped and only the fee is added, so
                        // 0.05 with a zero fee shows 0.05.
                        af = money + fee;
                    }
                    actualAmountText.setText("(实际支付: ¥" + twoDecimalFormat.format(af) + ")");
                } else {
                    actualAmountText.setText("");
                }

            }
        });
    }

    @Override
    protected void initData() {
        // Registration is needed for finishPage to receive close events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        threeDecimalFormat = new DecimalFormat("0.000");//三位小数
        twoDecimalFormat = new DecimalFormat("0.00");//两位小数
        Intent intent = getIntent();
        // An order opened from a link carries its order number as the URI query. That order is
        // paid through payOfflineZenriRen, and WeChat is hidden for it.
        Uri data = intent.getData();
        String orderNo = "";
        if (data != null) {
            String text = data.getHost();
            // getQuery returns the raw text after the question mark, so a URI whose query is
            // ABC123 yields ABC123 as the order number. No key=value parsing is done.
            orderNo = data.getQuery();
        }
        if (!TextUtils.isEmpty(orderNo)) {
            //通过链接带入订单号  需要从服务器拉取订单信息
            isOrderFromLink = true;
            currentOrderNo = orderNo;
            // WeChat is hidden for URI orders. A user who never touches the group keeps the
            // default payType "微信支付", and the confirm tap then still takes the WeChat branch.
            weChatPayButton.setVisibility(View.GONE);
            loadOrderInfo();
        } else {
            // In the extras path the order number may be absent here. loadSupplierDetail then
            // supplies one, and until it does, checkAmount keeps the confirm button disabled.
            currentOrderNo = intent.getStringExtra("intent_entry_with_offline_pay_order_no");
            supplierId = intent.getStringExtra("intent_entry_with_business_id");//商家 id
            supplierName = intent.getStringExtra("intent_entry_with_business_name");//商家名称
            supplierScore = intent.getFloatExtra("supplierScore", 0);
            supplierLogo = intent.getStringExtra("supplierLogo");
            businessNameText.setText(supplierName);//商家名称
            weChatPayButton.setVisibility(View.VISIBLE);
            amountEdit.setEnabled(true);
            loadSupplierDetail();
        }
        // These two run in both modes: the limits feed the popup and the button labels, and the
        // base URL is needed before any Alipay request.
        loadPayLimit();
        loadRechargeUrl();
    }

    /**
     * Fetches the per-transaction caps for WeChat and Alipay and the day and month totals for the
     * current member id taken from prefs.
     */
    private void loadPayLimit() {
        GsonRequest<WPaylimit> gsonRequest = new GsonRequest<>("https://pay.mall.example/shop-app/app/v1/md/member/PayLimit", RequestMethod.POST, WPaylimit.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, gsonRequest, params, new HttpCallback<WPaylimit>() {
            @Override
            public void onSucceed(int what, Response<WPaylimit> response) {
                WPaylimit limit = response.get();
                // Only "000000" is handled. On any other result the button labels keep their
                // layout text and the limit strings stay empty, which hides the limit rows in the
                // popup.
                if (limit != null && "000000".equals(limit.code)) {
                    WPaylimit.Paylimit data = limit.getData();
                    float wxMaxMoney = data.getWxMaxMoney();
                    float getaLiMaxMoney = data.getaLiMaxMoney();
                    WPaylimit.Paylimit.Month month = data.getMonth();
                    monthLimitAmount = month.getMonthTotal();
                    // getMonthTotal and getDayTotal are stored as the limits, and getMoneyLimit as
                    // the consumed amounts, matching the popup's labels.
                    monthConsumedAmount = month.getMoneyLimit();
                    WPaylimit.Paylimit.Day day = data.getDay();
                    dayLimitAmount = day.getDayTotal();
                    dayConsumedAmount = day.getMoneyLimit();
                    // Caps are printed with two decimals, so a cap of 5000 reads "¥5000.00".
                    weChatPayButton.setText("微信支付 (单笔消费限额: ¥" + twoDecimalFormat.format(wxMaxMoney) + " )");
                    aliPayButton.setText("支付宝支付 (单笔消费限额: ¥" + twoDecimalFormat.format(getaLiMaxMoney) + " )");
                }
            }

            @Override
            public void onFailed(int what, Response<WPaylimit> response) {

            }
        }, true, false);
    }

    /**
     * 通过链接带入订单号时  获取订单信息
     */
    private void loadOrderInfo() {
        // Link orders have a fixed amount, so the field is disabled. payChannelId is set here and
        // is required by payOfflineZenriRen.
        GsonRequest<OrderInfoBean> gsonRequest = new GsonRequest<>("https://pay.mall.example/shop-app/app/v1/md/member/selectOrderInfo", RequestMethod.POST, OrderInfoBean.class);
        // The server looks the order up by the number taken from the URI query alone.
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNo", currentOrderNo);
        request(whatOrderInfo, gsonRequest, params, new HttpCallback<OrderInfoBean>() {
            @Override
            public void onSucceed(int what, Response<OrderInfoBean> response) {
                OrderInfoBean orderInfoBean = response.get();
                if (orderInfoBean != null) {
                    String code = orderInfoBean.code;
                    if ("000000".equals(code)) {
                        businessNameText.setText(orderInfoBean.data.name);//商家
                        payChannelId = orderInfoBean.data.payid;
                        // The amount can't be edited for a URI order; the server's figure is what
                        // gets shown and charged.
                        amountEdit.setEnabled(false);
                        TextView label = (TextView) findViewById(R.id.tv_offline_pay_left_label);
                        orderPayType = orderInfoBean.data.payType;
                        payIntegral = orderInfoBean.data.integral;
                        // For integral orders the field shows the raw integral string and the
                        // label changes to points. For any other type it shows money formatted to
                        // two decimals, and setText also fires the actual-amount watcher.
                        if (orderInfoBean.data.payType.equals("2")) {
                            label.setText("支付积分:");
                            amountEdit.setText(orderInfoBean.data.integral);
                        } else {
                            label.setText("支付金额:");
                            amountEdit.setText(twoDecimalFormat.format(orderInfoBean.data.money));
                        }
                    } else {
                        // Falls back to a generic message when the server sends none. On this path
                        // payChannelId stays unset.
                        String message = orderInfoBean.errorMessage;
                        message = TextUtils.isEmpty(message) ? "获取订单信息失败" : message;
                        ToastUtil.showLongToast(OfflinePayActivity.this, message);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<OrderInfoBean> response) {

            }
        }, false, true);
    }

    /**
     * 使用账户支付密码支付已有订单
     */
    private void payOfflineZenriRen(String password) {
        // Pays an order that already exists, by number, with the wallet password. The password is
        // sent only after CryptoUtil.aesEncrypt, and payid must already hold the channel id from
        // loadOrderInfo.
        GsonRequest<BaseBean> gsonRequest = new GsonRequest<>("https://pay.mall.example/shop-app/app/v1/Amd/member/savingPayoffline", RequestMethod.POST, BaseBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNo", currentOrderNo);//订单编号
        params.put("pwd", CryptoUtil.aesEncrypt(password));//支付密码
        // savingid carries the member id from prefs.
        params.put("savingid", MyApplication.prefs.getString("member_id", ""));
        params.put("payid", payChannelId);
        request(whatOfflinePay, gsonRequest, params, new HttpCallback<BaseBean>() {
            @Override
            public void onSucceed(int what, Response<BaseBean> response) {
                if (whatOfflinePay == what) {
                    BaseBean baseBean = response.get();
                    if (baseBean != null) {
                        String code = baseBean.code;
                        // On success the dialog decides where the user goes next; the activity
                        // stays open until a dialog button is used.
                        if ("000000".equals(code)) {//支付成功
                            showPaySuccessDialog();
                        } else if ("1004".equals(code) || "1005".equals(code) || "1009".equals(code)) {//支付失败
                            // Prefers message and falls back to errorMessage as the failure reason
                            // shown on the result screen.
                            String reason = baseBean.message;
                            reason = TextUtils.isEmpty(reason) ? baseBean.errorMessage : reason;
                            Intent intent = new Intent(OfflinePayActivity.this, OfflinePayResultActivity.class);
                            intent.putExtra("intent_entry_with_offline_pay_result", false);
                            intent.putExtra("intent_entry_with_offline_pay_fail_reason", reason);
                            intent.putExtra("orderNo", currentOrderNo);
                            intent.putExtra("supplierName", supplierName);
                            intent.putExtra("supplierId", supplierId);
                            intent.putExtra("supplierLogo", supplierLogo);
                            intent.putExtra("score", supplierScore);

                            startActivity(intent);
                        } else {
                            String message = baseBean.message;
                            message = TextUtils.isEmpty(message) ? baseBean.errorMessage : message;
                            ToastUtil.showLongToast(OfflinePayActivity.this, message);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<BaseBean> response) {

            }
        }, false, true);
    }

    /**
     * 支付成功
     */
    private void showPaySuccessDialog() {
        // One of the two listeners closes this screen. The other dismisses the dialog and opens
        // MainActivity through ActivityUtils with the true flag.
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                OfflinePayActivity.this.finish();
            }
        };
        DialogUtils.createDialog(this, "支付成功", "订单支付成功!", "留在星云钱包", "返回第三方", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityUtils.startActivity(OfflinePayActivity.this, MainActivity.class, true);
            }
        }, cancelListener).show();
    }

    /**
     * Validates the amount field and, as a side effect, stores the parsed value in inputAmount.
     * showPayPasswordPopup, submitOfflinePay and ipCallback all rely on that stored value.
     */
    private boolean checkAmount() {
        boolean check = false;
        String toString = amountEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(toString)) {
            inputAmount = Double.valueOf(toString).doubleValue();
            // "0." and "0.00" parse to zero and get the same prompt as an empty field.
            if (inputAmount <= 0) {
                ToastUtil.showLongToast(this, "请输入支付金额");
            } else if (TextUtils.isEmpty(currentOrderNo)) {
                // With no order number yet, the button is disabled and the method returns false
                // without a toast. Only a later supplier detail success enables it again.
                confirmButton.setEnabled(false);
            } else {
                confirmButton.setEnabled(true);
                check = true;
            }
        } else {
            ToastUtil.showLongToast(this, "请输入支付金额");
        }
        return check;
    }

    @Override
    public void onClick(View v) {
        // Only the close icon and the confirm button are wired to this listener.
        switch (v.getId()) {
            case R.id.iv_offline_pay_close:
                finish();
                break;
            case R.id.btn_offline_pay_confirm:
                // Logged-out users are sent to LoginActivity, and the payment does not resume when
                // they come back.
                if (MyApplication.prefs.isLogin()) {
                    if (checkAmount()) {
                        if ("星云钱包支付".equals(payType)) {//账户支付
                            String phone = MyApplication.prefs.getString("member_mobile", "");
                            // Wallet payment needs a bound phone. Without one, the user goes to
                            // BindingPhoneActivity instead of paying.
                            if (TextUtils.isEmpty(phone)) {
                                ActivityUtils.startActivity(this, BindingPhoneActivity.class, false);
                            } else {
                                // Asks the server about the member's payment password; the code in
                                // the JSON response decides the next step.
                                UserApi.checkPaymentPassword(this, MyApplication.prefs.getString("member_id", ""), 3, new HttpCallback<String>() {

                                    @Override
                                    public void onSucceed(int what, Response<String> response) {
                                        try {
                                            String result = response.get();
                                            JSONObject object = new JSONObject(result);
                                            String string = object.getString("code");
                                            // This code leads to a prompt to set a payment
                                            // password in account security, with a button that
                                            // opens SettingPayPwdActivity.
                                            if ("000000".equals(string)) {
                                                DialogUtils.createDialog(OfflinePayActivity.this, "提示", "请您在账号安全中设置支付密码", "前往设置", "取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent it = new Intent(OfflinePayActivity.this, SettingPayPwdActivity.class);
                                                        startActivity(it);
                                                        dialog.dismiss();
                                                    }
                                                }, null).show();
                                            } else if ("1000002".equals(string)) {//已设置支付密码
                                                showPayPasswordPopup();
                                            } else {
                                                // Any other code stops the payment with an
                                                // account-problem toast.
                                                ToastUtil.showLongToast(OfflinePayActivity.this, "账号异常，请联系客服");
                                            }
                                        } catch (JSONException e) {
                                            // A response that isn't JSON or lacks "code" is only
                                            // logged, so the tap has no visible effect.
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailed(int what, Response<String> response) {

                                    }
                                });
                            }
                        } else if ("支付宝支付".equals(payType)) {//使用支付宝支付
                            // When the base URL failed to load earlier, this tap only retries the
                            // load, and the user must tap again to pay.
                            if (TextUtils.isEmpty(aliPayBaseUrl)) {//还未获取支付宝商家客户端url
                                loadRechargeUrl();
                            } else {
                                if (canRequestAliPay) {
                                    requestAliPay();
                                }
                            }
                        } else if ("微信支付".equals(payType)) {
                            // WeChat payment first needs the client IP; ipCallback continues the
                            // flow and opens the H5 page.
                            requestClientIp();
                        }
                    }
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * The what value on messages from the Alipay worker thread to payHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj carries the result map that PayTask.payV2 returned.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 交易的详细信息
                     */
                    String result = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Logger.e("支付成功: " + result);
                        // On success, the result screen gets the order and supplier details, and
                        // the amount as the raw field text before discount or fee.
                        Intent intent = new Intent(OfflinePayActivity.this, OfflineWeChatPayResultActivity.class);
                        intent.putExtra("intent_entry_with_offline_pay_result", true);
                        intent.putExtra("orderNo", currentOrderNo);
                        intent.putExtra("supplierName", supplierName);
                        intent.putExtra("supplierLogo", supplierLogo);
                        intent.putExtra("score", supplierScore);
                        intent.putExtra("supplierId", supplierId);
                        double amount = 0.0;
                        try {
                            JSONObject object = new JSONObject(payResult.getResult());
                            JSONObject response = object.getJSONObject("alipay_trade_app_pay_response");
                            amount = response.getDouble("total_amount");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The amount extra is the field text as entered, not the discounted
                        // figure.
                        intent.putExtra("intent_entry_with_offline_pay_amount", amountEdit.getText().toString().trim());
                        intent.putExtra("intent_entry_with_offline_pay_type", "支付宝支付");
                        startActivity(intent);
                        // Cleared after success so a repeat tap starts from an empty amount and,
                        // for a store, the supplier detail's next order number.
                        currentOrderNo = "";
                        amountEdit.setText("");//支付成功后清空金额
                        if (!isOrderFromLink) {
                            // A store payment reloads the supplier detail to get a fresh order
                            // number for the next payment. A URI order has no replacement and
                            // stays without one.
                            loadSupplierDetail();
                        }
                    } else {
                        // Any status other than 9000 opens the result screen with a fixed retry
                        // message. currentOrderNo is kept, so a new tap sends a fresh request that
                        // replaces it.
                        Intent intent = new Intent(OfflinePayActivity.this, OfflineWeChatPayResultActivity.class);
                        intent.putExtra("intent_entry_with_offline_pay_result", false);
                        intent.putExtra("intent_entry_with_offline_pay_fail_reason", "支付失败,请重新支付");
                        startActivity(intent);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    private void requestAliPay() {
        // Blocks further Alipay taps until one of the callbacks below resets the flag.
        canRequestAliPay = false;
        // The path is appended straight to the base URL from loadRechargeUrl, so that base must
        // end with a path separator.
        GsonRequest<WAliPay> gsonRequest = new GsonRequest<>(aliPayBaseUrl + "pay/alipay/getpayurl", RequestMethod.POST, WAliPay.class);
        HashMap params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        params.put("supplierId", supplierId);
        // Sends the undiscounted amount as typed; any discount is left to the server.
        params.put("payMoney", "" + amountEdit.getText().toString().trim());
        params.put("phone", MyApplication.prefs.getString("member_mobile", ""));
        // The order number is sent empty; the server creates one and returns it, and it is stored
        // in currentOrderNo below.
        params.put("orderNo", "");
        params.put("body", "1");
        params.put("subject", "" + supplierName);
        request(0, gsonRequest, params, new HttpCallback<WAliPay>() {
            @Override
            public void onSucceed(int what, Response<WAliPay> response) {
                canRequestAliPay = true;
                WAliPay wAliPay = response.get();
                if (wAliPay != null) {
                    // Only "000000" starts the SDK and only "1000001" shows a message. Any other
                    // code just re-enables the button without feedback.
                    if (wAliPay.code.equals("000000")) {
                        final WAliPay.AliPay aliPay = wAliPay.data;
                        Logger.e(aliPay.alipay);
                        currentOrderNo = aliPay.orderNo;
                        // An empty order string starts nothing, although currentOrderNo has
                        // already been replaced.
                        if (!TextUtils.isEmpty(aliPay.alipay)) {
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // payV2 blocks until the Alipay flow ends, which is why it
                                    // runs on a new Thread rather than the main thread.
                                    PayTask alipay = new PayTask(OfflinePayActivity.this);
                                    Map<String, String> result = alipay.payV2(aliPay.alipay, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    // Posting to payHandler moves the result back to the main
                                    // thread for the view and activity work in handleMessage.
                                    payHandler.sendMessage(msg);
                                }
                            };
                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    } else if (wAliPay.code.equals("1000001")) {
                        ToastUtil.showLongToast(OfflinePayActivity.this, "" + wAliPay.errorMessage);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<WAliPay> response) {
                // On failure only the flag is reset, with no message, so the user can tap again.
                canRequestAliPay = true;
            }
        }, false, true);
    }

    //获取支付宝商家客户端url
    private void loadRechargeUrl() {
        // Loads the base URL that requestAliPay builds its request on. It runs from initData and
        // again from onClick while the URL is still empty.
        StringRequest stringRequest = new StringRequest("https://pay.mall.example/shop-app/app/v1/recharge/getUrl", RequestMethod.POST);
        request(0, stringRequest, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                try {
                    JSONObject object = new JSONObject(result);
                    String string = object.getString("code");
                    if (string.equals("000000")) {
                        // Only a "000000" response sets the URL. Otherwise it stays empty, and
                        // onClick's Alipay branch retries the load on the next tap.
                        aliPayBaseUrl = object.getString("data");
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


    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // payType starts as "微信支付" and changes only when the group reports a check. The check
        // state in the layout at start should therefore match that default.
        switch (checkedId) {
            case R.id.rb_offline_pay_zenriren:
                payType = "星云钱包支付";
                break;
            case R.id.rb_order_pay_wxpay:   //微信支付
                payType = "微信支付";
                break;
            case R.id.rb_offline_pay_allipay:   //支付宝支付
                payType = "支付宝支付";
                break;
        }
    }

    /**
     * 支付密码输入弹框
     */
    private void showPayPasswordPopup() {
        // Builds a new popup on each call. It shows the amount to pay, the fee, and the limits
        // when available, and reads the six-digit password through the custom keyboard.
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_my_debaobi_input_pay_pwd, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable plus outside touch lets taps outside the window dismiss it on
        // older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        passwordInputBox = (PasswordInputBox) popupView.findViewById(R.id.input_pwd_box);//密码输入框
        keyBoard = (MagicKeyBoard) popupView.findViewById(R.id.pay_key_board);//键盘
        TextView pay_amount = (TextView) popupView.findViewById(R.id.tv_debaobi_pay_amount);//支付金额
        TextView pay_rate = (TextView) popupView.findViewById(R.id.tv_debaobi_pay_amount_rate);//支付费率
        if ("星云钱包支付".equals(payType)) {
            // For example, a rate of 0.006, an amount of 100 and a discount of 0.9 give a fee of
            // 0.54. Alipay is not matched here, so fee keeps its previous value on that path.
            fee = (zenriRenRate * inputAmount) * discount;
        } else if ("微信支付".equals(payType)) {
            fee = (weChatRate * inputAmount) * discount;
        }
        // A zero fee leaves the rate line as the layout has it; a negative fee is shown as a
        // saving using its absolute value.
        if (fee > 0.0) {
            pay_rate.setText("含手续费： ¥ " + twoDecimalFormat.format(fee));
        } else if (fee < 0.0) {
            pay_rate.setText("已优惠金额： ¥ " + twoDecimalFormat.format(Math.abs(fee)));
        }
        if (orderPayType.equals("2")) {
            // Integral orders show the raw point count with no currency sign or fee.
            pay_amount.setText(payIntegral);
        } else {
            double af;
            // Uses the same rounding as the amount watcher. With the 0.54 fee above, 100 × 0.9 +
            // 0.54 = 90.54, shown as "¥ 90.54".
            if (inputAmount > 0.1) {
                double fenzu = (inputAmount * discount) + fee;
                double c = Double.parseDouble(new DecimalFormat("0.000").format(fenzu));
                BigDecimal b = new BigDecimal("" + c);
                af = b.setScale(2, BigDecimal.ROUND_UP).doubleValue();
                if (af < 0.01) {
                    af = 0.01;
                }
            } else {
                af = inputAmount + fee;
            }
            pay_amount.setText("¥ " + twoDecimalFormat.format(af));
        }
        popupView.findViewById(R.id.iv_close_inpur_pay_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The box takes its digits from this keyboard, so the keyboard must be bound before input
        // starts.
        passwordInputBox.bindKeyBoard(keyBoard);
        //设置密码输入完成监听
        passwordInputBox.setOnPwdInputListener(new PasswordInputBox.OnPwdInputListener() {
            @Override
            public void onInputChanged(String input, PasswordInputBox.PasswordInputType type) {
            }

            @Override
            public void onInputComplete(String pwd) {
                // Link orders pay through payOfflineZenriRen with the stored payChannelId. All
                // others go through submitOfflinePay with the supplier and amount.
                if (isOrderFromLink) {
                    payOfflineZenriRen(pwd);
                } else {
                    submitOfflinePay(pwd);
                }
                // The popup closes as soon as the request is sent; the callbacks report the
                // outcome on other screens.
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupWindow != null && popupWindow.isShowing()) {
                    if (passwordInputBox != null) {
                        passwordInputBox.clear();
                    }
                }
            }
        });
        // The four limit rows appear only when the day limit parses as an integer below 10000000;
        // all four strings must be integer or decimal text for the parse calls. A day limit of
        // "50000" shows as "当日限额: ¥ 50000.00".
        if (!TextUtils.isEmpty(dayLimitAmount) && Integer.parseInt(dayLimitAmount) < 10000000) {
            TextView monthTotal = (TextView) popupView.findViewById(R.id.tv_monthtotal);
            TextView monthLimit = (TextView) popupView.findViewById(R.id.tv_monthlimit);
            TextView dayTotal = (TextView) popupView.findViewById(R.id.tv_daytotal);
            TextView dayLimit = (TextView) popupView.findViewById(R.id.tv_dayLimit);
            if (!TextUtils.isEmpty(monthLimitAmount) && !TextUtils.isEmpty(monthConsumedAmount) && !TextUtils.isEmpty(dayLimitAmount) && !TextUtils.isEmpty(dayConsumedAmount)) {
                monthTotal.setVisibility(View.VISIBLE);
                monthLimit.setVisibility(View.VISIBLE);
                dayTotal.setVisibility(View.VISIBLE);
                dayLimit.setVisibility(View.VISIBLE);
                // Limits are parsed as integers and the consumed amounts as floats, then all four
                // are formatted to two decimals.
                monthTotal.setText("当月限额: ¥ " + twoDecimalFormat.format(Integer.parseInt(monthLimitAmount)));
                dayTotal.setText("当日限额: ¥ " + twoDecimalFormat.format(Integer.parseInt(dayLimitAmount)));
                monthLimit.setText("已累计消费 ¥ " + twoDecimalFormat.format(Float.parseFloat(monthConsumedAmount)));
                dayLimit.setText("已累计消费 ¥ " + twoDecimalFormat.format(Float.parseFloat(dayConsumedAmount)));
            }
        }
        // Centred in the window that holds confirmButton, which serves only as the anchor.
        popupWindow.showAtLocation(confirmButton, Gravity.CENTER, 0, 0);
    }

    private void requestClientIp() {

        // The response is a script assignment that carries JSON after an equals sign; ipCallback
        // parses that part. ipCallback does not look at the what value 5.
        StringRequest stringRequest = new StringRequest("http://pv.sohu.com/cityjson?ie=utf-8");
        request(5, stringRequest, ipCallback, false, false);
    }


    /**
     * 提交订单
     */
    private void submitOfflinePay(String password) {
        // Pays the supplier's current order with the wallet password. Money is the undiscounted
        // input at two decimals, and neither fee nor discount is sent.
        StringRequest request = new StringRequest("https://pay.mall.example/shop-app/app/v2/Amd/offline/appZenriRen", RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", supplierId);
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));//会员 id
        params.put("orderNo", currentOrderNo);//订单号
        params.put("pwd", CryptoUtil.aesEncrypt(password));
        params.put("Money", "" + twoDecimalFormat.format(inputAmount));
        // whatZenriRen sends the response into the payment branch of payCallback.
        request(whatZenriRen, request, params, payCallback, false, true);
    }

    /**
     * Shared by submitOfflinePay (whatZenriRen) and loadSupplierDetail (whatSupplierDetail); the
     * what value selects the branch.
     */
    private HttpCallback<String> payCallback = new HttpCallback<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Each branch parses the response as JSON itself; a JSONException ends that branch
            // after logging.
            if (whatZenriRen == what) {
                try {
                    String string = response.get();
                    JSONObject object = new JSONObject(string);
                    String code = object.getString("code");
                    boolean result = false;
                    String reason = "";
                    // Here "1000" counts as success, unlike the "000000" used by the other
                    // endpoints in this class.
                    if ("1000".equals(code)) {
                        result = true;
                        String money = object.getString("money");
                        String returnMoney;
                        String mreturn;
                        String Integral;
                        String GiveIntegral;
                        // Null or missing optional fields become empty strings and are converted
                        // to zero below. For example, a response without zkMoney gives a
                        // discountMoneyValue of 0.0.
                        if (!object.isNull("returnMoney")) {
                            returnMoney = object.getString("returnMoney");
                        } else {
                            returnMoney = "";
                        }
                        if (!object.isNull("zkMoney")) {
                            mreturn = object.getString("zkMoney");
                        } else {
                            mreturn = "";
                        }
                        if (!object.isNull("integral")) {
                            Integral = object.getString("integral");
                        } else {
                            Integral = "";
                        }

                        if (!object.isNull("giveIntegral")) {
                            GiveIntegral = object.getString("giveIntegral");
                        } else {
                            GiveIntegral = "";
                        }

                        returnMoneyValue = TextUtils.isEmpty(returnMoney) ? 0.0 : Double.valueOf(returnMoney).doubleValue();
                        discountMoneyValue = TextUtils.isEmpty(mreturn) ? 0.0 : Double.valueOf(mreturn).doubleValue();
                        integralValue = TextUtils.isEmpty(Integral) ? 0 : Integer.valueOf(Integral).intValue();
                        giveIntegralValue = TextUtils.isEmpty(GiveIntegral) ? 0 : Integer.valueOf(GiveIntegral).intValue();
                        // Stores the new wallet balance and integral in prefs for other screens.
                        // integral is stored as "" when the response lacks it.
                        MyApplication.prefs.putString("member_money", money);
                        MyApplication.prefs.putString("member_integral", Integral);
                    } else if ("1004".equals(code) || "1005".equals(code) || "1000023".equals(code)) {//支付失败
                        reason = object.getString("errorMessage");
                    }
                    Intent intent = new Intent(OfflinePayActivity.this, OfflinePayResultActivity.class);
                    intent.putExtra("intent_entry_with_offline_pay_result", result);
                    if (result) {//支付成功
                        double amount;
                        // Recomputes the charged amount with the same rounding as the popup and
                        // watcher, so the result screen shows the same figure the popup did.
                        if (inputAmount > 0.1) {
                            double fenzu = (inputAmount * discount) + fee;
                            double c = Double.parseDouble(new DecimalFormat("0.000").format(fenzu));
                            BigDecimal b = new BigDecimal("" + c);
                            amount = b.setScale(2, BigDecimal.ROUND_UP).doubleValue();
                            if (amount < 0.01) {
                                amount = 0.01;
                            }
                        } else {
                            amount = inputAmount + fee;
                        }
                        intent.putExtra("intent_entry_with_offline_pay_amount", amount);
                        intent.putExtra("intent_entry_with_offline_pay_type", payType);
                        intent.putExtra("orderNo", currentOrderNo);
                        intent.putExtra("supplierName", supplierName);
                        intent.putExtra("supplierId", supplierId);
                        intent.putExtra("supplierLogo", supplierLogo);
                        intent.putExtra("score", supplierScore);
                        intent.putExtra("intent_entry_with_offline_pay_return_money", returnMoneyValue);
                        intent.putExtra("mzkMoney", discountMoneyValue);
                        intent.putExtra("Integral", integralValue);
                        intent.putExtra("GiveIntegral", giveIntegralValue);
                    } else {//支付失败
                        if (!TextUtils.isEmpty(reason)) {
                            intent.putExtra("intent_entry_with_offline_pay_fail_reason", reason);
                        }
                    }
                    startActivity(intent);
                    // The screen closes only on success, so after a failure the user returns here
                    // with the amount still filled in.
                    if (result) {
                        OfflinePayActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (whatSupplierDetail == what) {
                // Supplier detail branch: fills the data that both payment paths need and enables
                // confirm.
                String result = response.get();
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    if ("000000".equals(code)) {
                        JSONObject data = object.getJSONObject("data");
                        payUrl = data.getString("url");
                        reservedPhone = data.getString("phone");
                        supplierName = data.getString("supplierName");
                        supplierId = data.getString("supplierId");
                        // This order number is what checkAmount waits for; the button is enabled
                        // on the next line.
                        currentOrderNo = data.getString("orderNo");
                        confirmButton.setEnabled(true);
                        // A missing discount means none: the amount is paid in full and the
                        // discount label is left unchanged.
                        if (data.isNull("consumptionDiscount")) {
                            // Resetting to 1 matters on reloads after an Alipay success, where a
                            // supplier without a discount must not keep an earlier one.
                            discount = 1;
                        } else {
                            // A discount of 0.85 shows as "8.5折" through the one-decimal format.
                            discount = data.getDouble("consumptionDiscount");
                            DecimalFormat decimalFormat = new DecimalFormat("0.0");
                            discountText.setText(decimalFormat.format(discount * 10) + "折");
                        }
                        businessNameText.setText(supplierName);
                        // payId "001" sets the wallet rate and "002" the WeChat rate; other ids
                        // are ignored. A non-zero rate is added to the button text, for example
                        // 0.006 shows as "(费率0.60%)"; a zero rate leaves the label as it was.
                        if (!data.isNull("PayRate")) {
                            JSONArray PayRate = data.getJSONArray("PayRate");
                            if (PayRate != null && PayRate.length() > 0) {
                                for (int i = 0; i < PayRate.length(); i++) {
                                    JSONObject jsonObject = PayRate.getJSONObject(i);
                                    String payId = jsonObject.getString("payId");
                                    if ("001".equals(payId)) {
                                        zenriRenRate = jsonObject.getDouble("rate");
                                        if (zenriRenRate != 0.0) {
                                            zenriRenButton.setText(getString(R.string.order_pay_zenriren_text) + "(费率" + twoDecimalFormat.format(zenriRenRate * 100) + "%)");
                                        }
                                    } else if ("002".equals(payId)) {//微信
                                        weChatRate = jsonObject.getDouble("rate");
                                        if (weChatRate != 0.0) {
                                            weChatPayButton.setText(getString(R.string.order_pay_wxpay_text) + "(费率" + twoDecimalFormat.format(weChatRate * 100) + "%)");

                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        //请求失败  按钮变灰  无法支付
                        if (object.has("errorMessage")) {
                            String msg = object.getString("errorMessage");
                            ToastUtil.showLongToast(OfflinePayActivity.this, msg);
                        }
                        confirmButton.setEnabled(false);
                    }
                } catch (JSONException e) {
                    // A parse error is only logged, and whatever state earlier responses set stays
                    // in place.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
        }
    };

    /**
     * Sends the supplierId from the intent; the response goes to the whatSupplierDetail branch of
     * payCallback.
     */
    private void loadSupplierDetail() {
        Logger.e("https://pay.mall.example/shop-app/app/v1/md/offline/supplier/detail");
        StringRequest request = new StringRequest("https://pay.mall.example/shop-app/app/v1/md/offline/supplier/detail", RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", supplierId);
        request(whatSupplierDetail, request, params, payCallback, false, true);
    }


    /**
     * Continues the WeChat path once the client IP is known, by opening H5PayActivity with the
     * amounts, supplier data and the payUrl from the supplier detail.
     */
    private HttpCallback<String> ipCallback = new HttpCallback<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String string = response.get();
            // Keeps the text after the first equals sign. Without one, indexOf returns -1, the
            // whole string is parsed, and the JSON step decides the outcome.
            String sp = string.substring(string.indexOf("=") + 1);
            try {
                JSONObject object = new JSONObject(sp);
                String ip = object.getString("cip");
                Logger.e("ip====" + ip);
                Intent intent = new Intent(OfflinePayActivity.this, H5PayActivity.class);
                intent.putExtra("supplierId", supplierId);
                // payMoney is the undiscounted input at two decimals.
                intent.putExtra("payMoney", twoDecimalFormat.format(inputAmount));
                double afoldingMoney;
                // Above 0.1 this amount is discounted and rounded up without the fee, for example
                // 12.34 × 0.85 giving 10.49. At 0.1 or less it is the input plus fee.
                if (inputAmount > 0.1) {
                    double fenzu = inputAmount * discount;
                    double c = Double.parseDouble(new DecimalFormat("0.000").format(fenzu));
                    BigDecimal b = new BigDecimal("" + c);
                    afoldingMoney = b.setScale(2, BigDecimal.ROUND_UP).doubleValue();
                    if (afoldingMoney < 0.01) {
                        afoldingMoney = 0.01;
                    }
                } else {
                    afoldingMoney = inputAmount + fee;
                }
                intent.putExtra("AfterfoldingMoney", twoDecimalFormat.format(afoldingMoney));
                intent.putExtra("phone", reservedPhone);
                intent.putExtra("ip", ip);
                intent.putExtra("url", payUrl);
                intent.putExtra("supplierId", supplierId);
                intent.putExtra("supplierName", supplierName);
                intent.putExtra("orderNo", currentOrderNo);
                intent.putExtra("supplierLogo", supplierLogo);
                intent.putExtra("score", supplierScore);
                startActivity(intent);
            } catch (JSONException e) {

            }


        }

        @Override
        public void onFailed(int what, Response<String> response) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData. Without it, a closed screen would stay subscribed
        // to events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到关闭事件后关闭当前页面
     */
    @Subscribe
    public void finishPage(String event) {
        // Both events close the screen; any other string posted on the bus is ignored.
        if ("carrier".equals(event)) {
            finish();
        } else if ("refresh_close_businessdetail".equals(event)) {
            //关闭当前页面
            finish();
        }
    }
}
