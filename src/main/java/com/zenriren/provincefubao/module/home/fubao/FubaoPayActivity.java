/*
 * This activity takes an order number and amount from its launch intent, shows the amount, and
 * runs one of three payment flows when the confirm button is pressed, chosen by the radio group.
 * Type "1" checks the stored mobile, asks the server about the payment password, then shows a
 * keypad popup whose completed input goes through CryptoUtil.aesEncrypt and is posted to an order
 * or shopping-cart endpoint, picked by the intent action. Types "2" and "3" first fetch a base URL
 * into payUrl. Type "2" then hands a server-supplied order string to PayTask on a worker thread,
 * and payHandler carries the result back. Type "3" opens H5PayActivity with a URL taken from a
 * server reply. EventBus is registered in initView and unregistered in onDestroy; the activity
 * posts refresh events on it and finishes on a close event.
 */
package com.zenriren.provincefubao.module.home.fubao;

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
import com.zenriren.provincefubao.fubaoorder.FuBaoSendOrderActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.my.persioninfo.pay.ForgotPayPwd;
import com.zenriren.provincefubao.module.my.persioninfo.pay.SettingPayPwdActivity;
import com.zenriren.provincefubao.offlinepay.bean.PayResult;
import com.zenriren.provincefubao.order.H5PayActivity;
import com.zenriren.provincefubao.offlinepay.bean.WAliPay;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.BindingPhoneActivity;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.user.UserApi;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.CryptoUtil;
import com.zenriren.provincefubao.util.DialogUtils;
import com.zenriren.provincefubao.util.ToastUtil;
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

public class FubaoPayActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup payRadioGroup;
    private RadioButton alipayRadio;
    private RadioButton wxPayRadio;
    private Button payButton;
    private Intent intent;
    /**
     * Passed as the third argument of UserApi.checkPaymentPassword along with the member id.
     */
    private final int requestCode = 11;
    private DecimalFormat amountFormat;
    private String orderNo = "";
    /**
     * Replaced in initView by the intent extra, which defaults to 0 and then shows as "0.00".
     */
    private double amount = 0;
    /**
     * Compared in onClick to route the confirm button into the password-popup flow rather than the
     * two URL-based flows.
     */
    private final String zenriRenType = "1";
    private final String placeholder = "";
    private final String defaultPayType = "3";
    /**
     * Starts at "3" and changes only through onCheckedChanged, so a confirm press before the user
     * touches the radio group takes the third branch, whatever radio the layout shows as checked.
     */
    private String selectedPayType = defaultPayType;
    private PasswordInputBox passwordBox;
    private MagicKeyBoard keyBoard;
    /**
     * Null until requestPayUrl gets a "000000" reply; once set it is reused by both URL-based
     * flows for the rest of this activity's life.
     */
    private String payUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fubao_pay;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        // Two fixed decimals, e.g. 12.5 becomes "12.50"; the same format feeds the popup label and
        // the H5PayActivity extra.
        amountFormat = new DecimalFormat("0.00");
        findViewById(R.id.iv_order_pay_back).setOnClickListener(this);
        payButton = (Button) findViewById(R.id.btn_order_pay_confirm);
        payButton.setOnClickListener(this);
        payRadioGroup = (RadioGroup) findViewById(R.id.rg_order_pay);
        payRadioGroup.setOnCheckedChangeListener(this);
        alipayRadio = (RadioButton) findViewById(R.id.rb_order_pay_allipay);
        wxPayRadio = (RadioButton) findViewById(R.id.rb_order_pay_wxpay);

        TextView payAmountTextView = (TextView) findViewById(R.id.tv_order_pay_amount);
        intent = getIntent();
        // getStringExtra returns null when the extra is missing, and that null then replaces the
        // field's initial value.
        orderNo = intent.getStringExtra("intent_entry_with_order_no");
        amount = intent.getDoubleExtra("intent_entry_with_order_amount", 0);
        payAmountTextView.setText("" + amountFormat.format(amount));
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (R.id.rb_order_pay_zenriren == checkedId) {
            selectedPayType = zenriRenType;
        } else if (R.id.rb_order_pay_allipay == checkedId) {
            selectedPayType = "2";
        } else if (R.id.rb_order_pay_wxpay == checkedId) {
            selectedPayType = "3";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_order_pay_back:
                finish();
                break;
            case R.id.btn_order_pay_confirm:
                // Login is checked before the payment type, so a logged-out user is always sent to
                // LoginActivity and no request is made.
                if (MyApplication.prefs.isLogin()) {
                    if (zenriRenType.equals(selectedPayType)) {
                        // A stored mobile number is required before the password flow; without one
                        // the binding screen opens and nothing else happens on this press.
                        if (TextUtils.isEmpty(MyApplication.prefs.getString("member_mobile", ""))) {
                            ActivityUtils.startActivity(this, BindingPhoneActivity.class, false);
                        } else {
                            UserApi.checkPaymentPassword(FubaoPayActivity.this, MyApplication.prefs.getString("member_id", ""), requestCode, new HttpCallback<String>() {
                                @Override
                                public void onSucceed(int what, Response<String> response) {
                                    try {
                                        String payPwdResponse = response.get();
                                        JSONObject payPwdJsonObj = new JSONObject(payPwdResponse);
                                        String payPwdCode = payPwdJsonObj.getString("code");
                                        // A "000000" code opens a dialog whose button starts
                                        // SettingPayPwdActivity. The next branch opens the keypad
                                        // popup, and any other code only shows a toast.
                                        if ("000000".equals(payPwdCode)) {
                                            DialogUtils.createDialog(FubaoPayActivity.this, "", "\u8bf7\u60a8\u5728\u8d26\u53f7\u5b89\u5168\u4e2d\u8bbe\u7f6e\u652f\u4ed8\u5bc6\u7801", "", "", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(FubaoPayActivity.this, SettingPayPwdActivity.class);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                        } else if ("".equals(payPwdCode)) {
                                            showPasswordPopup();
                                        } else {
                                            ToastUtil.showLongToast(FubaoPayActivity.this, "");
                                        }
                                    } catch (JSONException e) {
                                        // A reply that is not valid JSON, or lacks "code", is only
                                        // logged, so the press has no visible effect.
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailed(int what, Response<String> response) {

                                }
                            });
                        }
                    } else if ("2".equals(selectedPayType)) {
                        // The first press has no payUrl yet, so it fetches one and passes 1 so
                        // requestPayUrl continues straight into startAliPay. Later presses skip
                        // the fetch.
                        if (!TextUtils.isEmpty(payUrl)) {
                            startAliPay();
                        } else {
                            requestPayUrl(1);
                        }
                    } else if ("3".equals(selectedPayType)) {
                        // Same caching as above; argument 2 makes requestPayUrl continue with
                        // startWeChatPay once the URL arrives.
                        if (!TextUtils.isEmpty(payUrl)) {
                            startWeChatPay();
                        } else {
                            requestPayUrl(2);
                        }
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    private void startWeChatPay() {
        // The reply is handled by stringListener, which turns it into an H5PayActivity launch.
        StringRequest elemeWechatPayRequest = new StringRequest("");
        request(5, elemeWechatPayRequest, stringListener, false, false);
    }

    /**
     * POSTs for the base payment URL. On code "000000" it stores the "data" field in payUrl, then
     * resumes the flow that asked for it: 1 leads to startAliPay, 2 to startWeChatPay. Any other
     * code leaves payUrl unset, so the next confirm press fetches again.
     */
    private void requestPayUrl(final int type) {
        request(0, new StringRequest("https://api.example/service/app/v1/recharge/getUrl", RequestMethod.POST), new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String body = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (jsonObject.getString("code").equals("000000")) {
                        payUrl = jsonObject.getString("data");

                        if (type == 1)
                            startAliPay();
                        else if (type == 2)
                            startWeChatPay();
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
     * Builds the request URL as payUrl plus a suffix picked by the launch intent's action, and
     * POSTs memberId and orderNo. The server's order string must be non-empty before PayTask is
     * started.
     */
    private void startAliPay() {
        String url = "";
        // An intent with no action and one with action "intent_isshopcart" each pick their own
        // suffix. Any other action keeps the initial value.
        if (TextUtils.isEmpty(intent.getAction())) {
            url = "";
        } else if (intent.getAction().equals("intent_isshopcart")) {
            url = "";
        }
        GsonRequest<WAliPay> elemeAliPayRequest = new GsonRequest<>(payUrl + url, RequestMethod.POST, WAliPay.class);
        Logger.e(payUrl + url);
        final HashMap<String, String> alipayMap = new HashMap<>();
        alipayMap.put("memberId", MyApplication.prefs.getString("member_id", ""));
        alipayMap.put("orderNo", orderNo);
        request(0, elemeAliPayRequest, alipayMap, new HttpCallback<WAliPay>() {
            @Override
            public void onSucceed(int what, Response<WAliPay> response) {
                WAliPay aliPay = response.get();
                // A body that could not be parsed into WAliPay arrives as null and is ignored.
                if (aliPay != null) {
                    if (aliPay.code.equals("000000")) {
                        final WAliPay.AliPay aliPay1 = aliPay.data;
                        Logger.e(aliPay1.alipay);
                        if (!TextUtils.isEmpty(aliPay1.alipay)) {
                            // PayTask.payV2 blocks until the payment UI returns, so it runs on a
                            // new thread rather than the main thread. Its result map goes back as
                            // message what=1 for payHandler.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(FubaoPayActivity.this);
                                    Map<String, String> result = alipay.payV2(aliPay1.alipay, true);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    payHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    } else if (aliPay.code.equals("")) {
                        // The server's errorMessage is shown for this code; other non-success
                        // codes show nothing.
                        ToastUtil.showLongToast(FubaoPayActivity.this, "" + aliPay.errorMessage);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<WAliPay> response) {
            }
        }, false, true);
    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult alipayResult = new PayResult((Map<String, String>) msg.obj);
                    alipayResult.getResult();
                    if (TextUtils.equals(alipayResult.getResultStatus(), "9000")) {
                        Logger.e("" + alipayResult.getResult());
                        showResultDialog(true, "", false);
                    }
                    break;
                default:
            }
        }
    };

    /**
     * Inflates a new popup on every call, including retries from showResultDialog. The passwordBox
     * and keyBoard fields are overwritten each time, so onDestroy releases only the latest box.
     */
    private void showPasswordPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_my_debaobi_input_pay_pwd, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Being focusable with a background drawable set lets the popup take keypad input and
        // close on an outside touch.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        passwordBox = (PasswordInputBox) view.findViewById(R.id.input_pwd_box);
        keyBoard = (MagicKeyBoard) view.findViewById(R.id.pay_key_board);

        TextView payAmountTextView = (TextView) view.findViewById(R.id.tv_debaobi_pay_amount);
        payAmountTextView.setText("" + amountFormat.format(amount));

        view.findViewById(R.id.iv_close_inpur_pay_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        passwordBox.bindKeyBoard(keyBoard);
        passwordBox.setOnPwdInputListener(new PasswordInputBox.OnPwdInputListener() {
            @Override
            public void onInputChanged(String s, PasswordInputBox.PasswordInputType passwordInputType) {
            }

            @Override
            public void onInputComplete(String password) {
                // The launch intent's action picks the endpoint. No action pays a single order,
                // "intent_isshopcart" pays the shopping cart, and any other action sends nothing,
                // though the popup still closes below.
                String excuteType = intent.getAction();
                if (TextUtils.isEmpty(excuteType)) {
                    payWithPassword(password);
                } else if (excuteType.equals("intent_isshopcart")) {
                    payShopCartWithPassword(password);
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // payButton only lends its window token; the popup is centered in the screen.
        popupWindow.showAtLocation(payButton, Gravity.CENTER, 0, 0);
    }

    private HttpCallback<String> stringListener = new HttpCallback<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // The JSON payload follows the first '=' of the response body
            String result = response.get();
            // If the body has no '=', indexOf returns -1 and substring(0) keeps the whole body.
            // For "x={...}" only "{...}" is parsed.
            String data = result.substring(result.indexOf("=") + 1);
            try {
                JSONObject responses = new JSONObject(data);
                String mweb_url = responses.getString("");
                Logger.e("" + mweb_url);
                // This local intent shadows the field, so the launch intent is reached below
                // through FubaoPayActivity.this.intent.
                Intent intent = new Intent(FubaoPayActivity.this, H5PayActivity.class);
                intent.putExtra("", mweb_url);
                intent.putExtra("url", payUrl);
                intent.putExtra("OrderNo", orderNo);
                intent.putExtra("payMoney", amountFormat.format(amount));
                // Forwards the shopping-cart action so H5PayActivity can tell the two order kinds
                // apart.
                if (!TextUtils.isEmpty(FubaoPayActivity.this.intent.getAction()) && FubaoPayActivity.this.intent.getAction().equals("intent_isshopcart")) {
                    intent.setAction("intent_isshopcart");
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
     * Sends the encrypted password with the order number under the key "orderNo". On "000000" it
     * posts the goods-details refresh event and shows success. Code "1004" shows a failure dialog
     * in password-mistake mode, and any other code only toasts the server's errorMessage.
     */
    private void payShopCartWithPassword(String password) {
        StringRequest request = new StringRequest("https://api.example/service/app/v1/Amd/fubao/shoppCarSavepay", RequestMethod.POST);
        HashMap<String, String> map = new HashMap<>();
        map.put("", CryptoUtil.aesEncrypt(password));
        map.put("orderNo", orderNo);
        request(0, request, map, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    String success = response.get();
                    JSONObject jsonObject = new JSONObject(success);
                    String code = jsonObject.getString("code");
                    if ("000000".equals(code)) {
                        EventBus.getDefault().post("refresh_updata_fubao_goodsdetails");
                        showResultDialog(true, "", false);
                    } else if ("1004".equals(code)) {
                        showResultDialog(false, jsonObject.getString("errorMessage"), true);
                    } else {
                        ToastUtil.showLongToast(FubaoPayActivity.this, jsonObject.getString("errorMessage"));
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
     * Same flow as payShopCartWithPassword, but it sends the order under "shopOrder", posts
     * "refresh_saving_pay_success" on success, and passes false for the last request flag.
     */
    private void payWithPassword(String password) {
        StringRequest request = new StringRequest("https://api.example/service/app/v1/Amd/fubao/savepay", RequestMethod.POST);
        HashMap<String, String> map = new HashMap<>();
        map.put("", CryptoUtil.aesEncrypt(password));
        map.put("shopOrder", orderNo);
        request(0, request, map, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    String success = response.get();
                    JSONObject jsonObject = new JSONObject(success);
                    String code = jsonObject.getString("code");
                    if ("000000".equals(code)) {
                        EventBus.getDefault().post("refresh_saving_pay_success");
                        showResultDialog(true, "", false);
                    } else if ("1004".equals(code)) {
                        showResultDialog(false, jsonObject.getString("errorMessage"), true);
                    } else {
                        ToastUtil.showLongToast(FubaoPayActivity.this, jsonObject.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        }, false, false);
    }

    /**
     * Builds one of three dialogs. On success, the negative button finishes this screen and the
     * positive one opens FuBaoSendOrderActivity and then finishes. On a password mistake, the
     * negative button opens ForgotPayPwd and the positive one reopens the keypad. On any other
     * failure, both buttons reopen the keypad.
     */
    private void showResultDialog(final boolean isSucceed, String failedTips, final boolean isPasswordMistake) {
        String title = isSucceed ? "" : "";
        String message = isSucceed ? getString(R.string.pay_success_msg) : failedTips;
        String negativeText = isSucceed ? "" : (isPasswordMistake ? "" : "");
        String positiveText = isSucceed ? "" : (isPasswordMistake ? "" : "");
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isSucceed) {
                    finish();
                } else {
                    // The dialog is dismissed before a new popup or screen opens, so the two never
                    // stay stacked.
                    dialog.dismiss();
                    if (isPasswordMistake) {
                        ActivityUtils.startActivity(FubaoPayActivity.this, ForgotPayPwd.class, false);
                    } else {
                        showPasswordPopup();
                    }
                }
            }
        };
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isSucceed) {
                    startActivity(new Intent(FubaoPayActivity.this, FuBaoSendOrderActivity.class));
                    finish();
                } else {
                    dialog.dismiss();
                    showPasswordPopup();
                }
            }
        };
        DialogUtils.createDialog(this, title, message, positiveText, negativeText, positiveListener, negativeListener).show();
    }

    @Subscribe
    public void eventBusNotice(String s) {
        if ("refresh_close_fubao_payment".equals(s)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        // passwordBox stays null if the keypad popup was never shown.
        if (passwordBox != null) {
            passwordBox.release();
        }
    }
}
