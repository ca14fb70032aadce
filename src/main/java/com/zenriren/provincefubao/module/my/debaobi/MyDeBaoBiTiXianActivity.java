/*
 * Runs a withdrawal form for the member's balance. On start it sends three requests, for the
 * withdrawable balance, the fee rate and the bank list, and the balance reply moves the LoadSir
 * view from loading to content or error. The user picks a bank from a dialog built on bankList and
 * fills in branch, payee name and account. Tapping the withdraw button runs validateInput, then a
 * server check of the payment password state, then a password popup whose completed entry calls
 * submitWithdraw. The submit and rate replies both return through the shared httpCallback, which
 * tells them apart by request code; a successful submit stores the returned balance, sets result
 * 222 and finishes.
 */
package com.zenriren.provincefubao.module.my.debaobi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.my.debaobi.bean.BankBeanAllData;
import com.zenriren.provincefubao.module.my.persioninfo.pay.ForgotPayPwd;
import com.zenriren.provincefubao.module.my.persioninfo.pay.SettingPayPwdActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.UserApi;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.CryptoUtil;
import com.zenriren.provincefubao.util.DialogUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.Validator;
import com.zenriren.provincefubao.view.MagicKeyBoard;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.zenriren.provincefubao.view.PasswordInputBox;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDeBaoBiTiXianActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvCanWithdraw;
    private EditText etWithdrawAmount;
    private TextView tvBankType;
    private EditText etBranchName;
    private EditText etAccountName;
    private EditText etWithdrawAccount;
    private TextView tvWithdrawTip;
    private TextView tvWithdrawNow;
    private LinearLayout llWithdraw;
    private PasswordInputBox pwdInputBox;
    private MagicKeyBoard keyBoard;
    private PopupWindow pwdPopup;
    private Dialog bankTypeDialog;
    private DecimalFormat decimalFormat;
    private LoadService loadService;

    /**
     * Withdrawable amount as text in "0.00" form, set only by a successful loadBalance reply;
     * validateInput parses it with Double.valueOf, so the balance must have loaded before the
     * withdraw button is used.
     */
    private String availableBalance;
    /**
     * Fee as a fraction of the amount, set from the rate reply; it stays 0 until that reply
     * arrives, and the popup's fee line then shows 0.00.
     */
    private double withdrawalRate;
    private String memberId;
    /**
     * Form values copied by validateInput; submitWithdraw and showPayPwdPopup read these copies,
     * not the views.
     */
    private String cashAmount;
    private String bankName;
    private String branchName;
    private String accountName;
    private String account;

    /**
     * Request codes passed to request(); httpCallback switches on them and handles only
     * REQUEST_SUBMIT and REQUEST_RATE, while the balance, bank and password-check requests carry
     * their own callbacks.
     */
    private final int REQUEST_INTEGRAL = 0;
    private final int REQUEST_BANK = 1;
    private final int REQUEST_SUBMIT = 2;
    private final int REQUEST_RATE = 3;
    private final int REQUEST_CHECK_PAY_PWD = 4;

    /**
     * Filled by loadBankList and handed by reference to the bank dialog's adapter; each bean's
     * isCheck flag marks the current choice.
     */
    private List<BankBeanAllData.BankBean> bankList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_deibaobi_tixian;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_my_debaibi_tixian_finsh);
        ivBack.setOnClickListener(this);
        tvCanWithdraw = (TextView) findViewById(R.id.tv_can_withdraw_label);
        etWithdrawAmount = (EditText) findViewById(R.id.et_withdraw_amount);
        findViewById(R.id.layout_bank_type).setOnClickListener(this);
        tvBankType = (TextView) findViewById(R.id.tv_bank_type);
        etBranchName = (EditText) findViewById(R.id.et_bank_name);
        etAccountName = (EditText) findViewById(R.id.et_withdraw_account_name);
        etWithdrawAccount = (EditText) findViewById(R.id.et_withdraw_account);
        tvWithdrawTip = (TextView) findViewById(R.id.tv_withdraw_tip);
        llWithdraw = (LinearLayout) findViewById(R.id.ll_withdraw);
        tvWithdrawNow = (TextView) findViewById(R.id.tv_my_debaobi_lijitixian);
        tvWithdrawNow.setOnClickListener(this);
        // The loading, empty and error views cover llWithdraw only; loading shows first, and
        // loadBalance is the only code that leaves it, through showSuccess or the error callback.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(llWithdraw, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // Retrying from the error view repeats all three start-up requests.
                        loadService.showCallback(LoadingCallback.class);
                        loadBalance();
                        loadWithdrawRate();
                        loadBankList();
                    }
                });
    }


    @Override
    protected void initData() {

        // Falls back to an empty string when no member id is stored; that value is sent as-is with
        // the withdrawal.
        memberId = MyApplication.prefs.getString("member_id","");

        // Rejects an edit by returning an empty replacement when Validator.isAllChinese is false
        // for the inserted text, and keeps it by returning null. A deletion has start equal to
        // end, so the loop is skipped and it is always allowed.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence cs, int start, int end, Spanned spanned, int dstart, int dend) {

                for (int i = start; i < end; i++) {
                    if (!Validator.isAllChinese(cs)) { // 非中文
                        return "";
                    }
                }
                return null;
            }
        };

       // The Chinese-only filter runs before the 20-character cap, and both name fields share the
       // same filter instance.
       etBranchName.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(20)});
       etAccountName.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(20)});

       // The three requests are independent and their replies can arrive in any order.
       loadBalance();
       loadWithdrawRate();
       loadBankList();
    }

    /**
     * 获取手续费率
     */
    private void loadWithdrawRate() {
        StringRequest withdrawRequest = new StringRequest("https://api.example/service-app/app/v1/personal/message/tixian/feilv", RequestMethod.POST);
        // The reply reaches httpCallback with what set to REQUEST_RATE.
        request(REQUEST_RATE, withdrawRequest, httpCallback,false,false);
    }

    /**
     * 加载银行列表类型
     */
    private void loadBankList() {
        GsonRequest<BankBeanAllData> bankRequest = new GsonRequest<>("https://api.example/service-app/app/v1/personal/national/bank", RequestMethod.POST, BankBeanAllData.class);
        request(REQUEST_BANK, bankRequest, new HttpCallback<BankBeanAllData>() {
            @Override
            public void onSucceed(int what, Response<BankBeanAllData> response) {
                BankBeanAllData body = response.get();
                // Banks are added only for code "000000" with a non-empty list; otherwise bankList
                // is left as it was and the dialog shows no rows. Network failures are ignored.
                if ("000000".equals(body.code)) {
                    if (body.data != null && body.data.size() > 0) {
                        bankList.addAll(body.data);
                    }

                } else if (!TextUtils.isEmpty(body.errorMessage)) {
                    ToastUtil.showShortToast(MyDeBaoBiTiXianActivity.this, body.errorMessage);
                }
            }

            @Override
            public void onFailed(int what, Response<BankBeanAllData> response) {

            }
        },false,false);

    }

    /**
     * 前置校验
     */
    private boolean validateInput() {
        // All trimmed values are stored before any check, so submitWithdraw later sends exactly
        // the values that passed.
        cashAmount = etWithdrawAmount.getText().toString().trim();
        bankName = tvBankType.getText().toString().trim();
        branchName = etBranchName.getText().toString().trim();
        accountName = etAccountName.getText().toString().trim();
        account = etWithdrawAccount.getText().toString().trim();

        if (TextUtils.isEmpty(cashAmount)) {
            ToastUtil.showLongToast(this, "请输入提现金额");
            return false;
        }

        double inputAmount = Double.valueOf(cashAmount);
        double availableAmount = Double.valueOf(availableBalance);

        // Checks run in order: with 500 available, 50 fails here, 600 fails the balance check, 250
        // fails the remainder check, and 300 passes all three. Amounts under 100 get the same
        // multiple-of-100 message.
        if (inputAmount < 100) {
            ToastUtil.showLongToast(this, "提现金额必须是100的整数倍，请重新输入提现金额");
            return false;
        }

        if (inputAmount > availableAmount) {
            ToastUtil.showLongToast(this, "输入的金额不能超过可提现金额");
            return false;
        }

        if (inputAmount % 100 != 0) {
            ToastUtil.showLongToast(this, "提现金额必须是100的整数倍，请重新输入提现金额");
            return false;
        }

        // bankName is the text of tvBankType, which the bank dialog fills when a row is tapped.
        if (TextUtils.isEmpty(bankName)) {
            ToastUtil.showLongToast(this, "请选择银行类型");
            return false;
        }

        if (TextUtils.isEmpty(branchName)) {
            ToastUtil.showLongToast(this, "请输入开户银行");
            return false;
        }

        if (TextUtils.isEmpty(accountName)) {
            ToastUtil.showLongToast(this, "请输入收款人姓名");
            return false;
        }

        if (TextUtils.isEmpty(account)) {
            ToastUtil.showLongToast(this, "请输入收款人账号");
            return false;
        }

        // Besides being non-empty, the account must pass Validator.isValidBankCard.
        if (!Validator.isValidBankCard(account)) {
            ToastUtil.showLongToast(this, "请输入正确的收款人账号");
            return false;
        }

        return true;
    }

    /**
     * 底商积分提现申请
     *
     * @param payPwd 支付密码
     */
    private void submitWithdraw(String payPwd) {

        // cashFee carries the requested amount, toEmail the account number, and toType is fixed to
        // "0"; the password is encrypted with CryptoUtil.aesEncrypt before sending. The reply goes
        // to httpCallback under REQUEST_SUBMIT.
        StringRequest withdrawRequest = new StringRequest("https://api.example/service-app/app/v2/Amd/get/memCenter/cashApply", RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("toType", "0");
        params.put("cashFee", cashAmount);
        params.put("belongBank", bankName);
        params.put("branchName", branchName);
        params.put("realName", accountName);
        params.put("toEmail", account);
        params.put("pwd", CryptoUtil.aesEncrypt(payPwd));
        request(REQUEST_SUBMIT, withdrawRequest, params, httpCallback, false, true);
    }

    /**
     * 支付密码错误提示
     */
    private void showPwdErrorDialog() {

        // The second button opens ForgotPayPwd without closing this activity.
        DialogInterface.OnClickListener forgotListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                ActivityUtils.startActivity(MyDeBaoBiTiXianActivity.this, ForgotPayPwd.class, false);
            }
        };

        // The first button closes the dialog and builds a fresh password popup, reusing the stored
        // cashAmount and withdrawalRate.
        DialogUtils.createDialog(this, "提示", "支付密码错误", "重新输入", "忘记支付密码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                showPayPwdPopup();
            }
        }, forgotListener).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_debaibi_tixian_finsh:
                finish();
                break;
            case R.id.layout_bank_type:
                // A new Dialog and adapter are built on each tap, so the list shows bankList as it
                // is at that moment, including isCheck from an earlier pick.
                bankTypeDialog = new Dialog(this, R.style.DialogTheme);
                bankTypeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                bankTypeDialog.setContentView(createBankTypeView());

                DisplayMetrics dm = getResources().getDisplayMetrics();
                WindowManager.LayoutParams params = bankTypeDialog.getWindow().getAttributes();
                // Sizes the dialog as the screen minus fixed dp margins: on a 1080 by 1920 px
                // screen with density 3, width is 1080 - 216 = 864 px and height 1920 - 468 = 1452
                // px.
                params.width = (int) (dm.widthPixels - 72 * dm.density);
                params.height = (int) (dm.heightPixels - 156 * dm.density);
                bankTypeDialog.show();
                break;

            case R.id.tv_my_debaobi_lijitixian:
                // A failed check has already shown its own toast, so nothing more is done here.
                if (!validateInput()) return;
                checkPayPwd();
                break;
        }
    }

    /**
     * 检查是否设置支付密码
     */
    private void checkPayPwd() {
        String memberId = MyApplication.prefs.getString("member_id","");
        UserApi.checkPaymentPassword(this, memberId, REQUEST_CHECK_PAY_PWD, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    String body = response.get();
                    JSONObject data = new JSONObject(body);
                    String code = data.getString("code");
                    // Code "000000" prompts the user to open SettingPayPwdActivity, code "1000002"
                    // goes straight to the password popup, and any other code shows a
                    // contact-support toast; network failures do nothing.
                    if ("000000".equals(code)) {
                        DialogUtils.createDialog(MyDeBaoBiTiXianActivity.this, "提示", "请您在账号安全中设置支付密码", "前往设置", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(MyDeBaoBiTiXianActivity.this, SettingPayPwdActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }, null).show();

                    } else if ("1000002".equals(code)) {
                        showPayPwdPopup(); // 显示支付密码输入弹框
                    } else {
                        ToastUtil.showLongToast(MyDeBaoBiTiXianActivity.this, "账号异常，请联系客服");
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

    /**
     * 显示支付密码输入弹框
     */
    private void showPayPwdPopup() {

        // A new popup and views are built on each call, so pwdPopup and pwdInputBox point to the
        // newest ones, which httpCallback later closes or clears.
        View pwdView = LayoutInflater.from(this).inflate(R.layout.pop_my_debaobi_input_pay_pwd, null);
        pwdPopup = new PopupWindow(pwdView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pwdPopup.setFocusable(true);
        pwdPopup.setOutsideTouchable(true);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup.
        pwdPopup.setBackgroundDrawable(new BitmapDrawable());


        TextView tvPwdLabel = (TextView) pwdView.findViewById(R.id.tv_input_pay_pwd_title);
        tvPwdLabel.setText("输入福美支付密码");
        pwdInputBox = (PasswordInputBox) pwdView.findViewById(R.id.input_pwd_box);
        keyBoard = (MagicKeyBoard) pwdView.findViewById(R.id.pay_key_board);
        TextView tvAmount = (TextView) pwdView.findViewById(R.id.tv_debaobi_pay_amount);
        // decimalFormat is created only by a successful balance reply, so this needs loadBalance
        // to have succeeded; a cashAmount of 300 shows "¥ 300.00".
        tvAmount.setText("¥ " + decimalFormat.format(Double.valueOf(cashAmount)));
        TextView tvDebaobiLabel = (TextView) pwdView.findViewById(R.id.tv_debaobi_pay_label);
        tvDebaobiLabel.setVisibility(View.GONE);
        TextView tvRate = (TextView) pwdView.findViewById(R.id.tv_debaobi_pay_amount_rate);

        // The fee is amount times rate: 300 at a rate of 0.05 gives 15, shown as "15.00".
        String rateTip = String.format("额外扣除¥ %s手续费", decimalFormat.format(Double.valueOf(cashAmount) * withdrawalRate));
        tvRate.setText(rateTip);
        pwdView.findViewById(R.id.iv_close_inpur_pay_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdPopup.dismiss();
            }
        });
        pwdInputBox.bindKeyBoard(keyBoard);
        pwdInputBox.setOnPwdInputListener(new PasswordInputBox.OnPwdInputListener() {
            @Override
            public void onInputChanged(String pwd, PasswordInputBox.PasswordInputType type) {

            }

            @Override
            public void onInputComplete(String pwd) {
                // Each completed entry submits at once; the outcome returns through httpCallback.
                submitWithdraw(pwd);
            }
        });

        pwdPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (pwdPopup != null && pwdPopup.isShowing() && pwdInputBox != null){
                    pwdInputBox.clear();
                }
            }
        });
        pwdPopup.showAtLocation(tvWithdrawNow, Gravity.CENTER, 0, 0);
    }


    /**
     * 创建银行类型弹框内容
     */
    private View createBankTypeView() {

        View bankTypeView = View.inflate(this, R.layout.dialog_bank_type_layout, null);
        TextView tvTitle = (TextView) bankTypeView.findViewById(R.id.tv_title_bank);
        tvTitle.setText("银行类型");

        RecyclerView recyclerView = (RecyclerView) bankTypeView.findViewById(R.id.recyler_bank);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // The adapter holds bankList itself, so rows reflect later changes to that list.
        CommonAdapter bankAdapter = new CommonAdapter<BankBeanAllData.BankBean>(this, R.layout.dialog_bank_type_item, bankList) {
            @Override
            protected void convert(ViewHolder holder, BankBeanAllData.BankBean bean, int position) {
                bindBankItem(holder, bean, position);
            }

            protected void bindBankItem(ViewHolder holder, final BankBeanAllData.BankBean bean, final int position) {

                final CheckBox cbBankType = holder.getView(R.id.cb_bank_type_item);
                View bankLine = holder.getView(R.id.item_bank_line);
                cbBankType.setText(bean.bankName);
                cbBankType.setChecked(bean.isCheck);
                cbBankType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the dialog, then makes this bean the only checked one by clearing
                        // isCheck at every other position, and shows its name in tvBankType, which
                        // validateInput later reads as bankName.
                        if (bankTypeDialog != null && bankTypeDialog.isShowing()){
                            bankTypeDialog.dismiss();
                        }
                        bean.isCheck = true;
                        for (int i = 0; i < bankList.size(); i++){
                            if (position != i){
                                bankList.get(i).isCheck = false;
                            }
                        }
                        tvBankType.setText(bean.bankName);
                    }
                });

                // Hides the divider under the last row only.
                if (position == bankList.size() - 1) {
                    bankLine.setVisibility(View.GONE);
                } else {
                    bankLine.setVisibility(View.VISIBLE);
                }
            }
        };


        recyclerView.setAdapter(bankAdapter);
        return bankTypeView;
    }

    /**
     * 加载可提现的底商积分
     */
    private void loadBalance() {
        StringRequest balanceRequest = new StringRequest("https://api.example/service-app/app/v1/md/get/integral/user", RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id",""));
        request(REQUEST_INTEGRAL, balanceRequest, params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // showSuccess runs for any reply that arrives, before the code is checked; a code
                // other than "000000" then switches to the error view.
                loadService.showSuccess();
                String body = response.get();
                try {
                    JSONObject data = new JSONObject(body);
                    String code = data.getString("code");
                    if (code.equals("000000")) {
                        JSONObject jsonObject = data.getJSONObject("data");
                        double memberMoney = jsonObject.getDouble("money");
                        double cannotApply = jsonObject.getDouble("cannotApply");
                        double freezeM = jsonObject.getDouble("freezeM");
                        // Withdrawable is total minus non-withdrawable minus frozen: money 1000,
                        // cannotApply 200 and freezeM 50 give 750, shown as "¥750.00".
                        double canApply = memberMoney - cannotApply - freezeM;
                        // Locale.US fixes the decimal separator to '.', so Double.valueOf in
                        // validateInput and showPayPwdPopup can parse the formatted text back.
                        decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                        availableBalance = decimalFormat.format(canApply);
                        tvCanWithdraw.setText("¥" + availableBalance);
                    } else {
                        loadService.showCallback(ErrorCallback.class);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                loadService.showCallback(ErrorCallback.class);
            }
        },false,false);

    }

    /**
     * Shared by the rate and submit requests; the request code in what selects the branch, and
     * failures of either are ignored.
     */
    private HttpCallback<String> httpCallback = new HttpCallback<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String body = response.get();
            switch (what) {
                case REQUEST_SUBMIT:
                    try {
                        JSONObject data = new JSONObject(body);
                        String code = data.getString("code");
                        if ("000000".equals(code)) {
                            // 验证成功关闭密码输入弹框
                            if (pwdPopup != null && pwdPopup.isShowing()){
                                pwdPopup.dismiss();
                            }
                            // On success the reply's data field is stored as member_money, the
                            // message is toasted if present, and result 222 is returned to the
                            // caller.
                            String memberMoney = data.getString("data");
                            MyApplication.prefs.putString("member_money", memberMoney);
                            if (data.has("message")){
                                ToastUtil.showLongToast(MyDeBaoBiTiXianActivity.this, data.getString("message"));
                            }

                            Intent returnIntent = new Intent();
                            setResult(222, returnIntent);
                            finish();
                        } else {
                            // Any other code clears and closes the popup; code "1004" then offers
                            // retry or reset through showPwdErrorDialog, and otherwise the
                            // server's errorMessage is toasted when present.
                            pwdInputBox.clear();
                            pwdPopup.dismiss();
                            if ("1004".equals(code)) {
                                showPwdErrorDialog();
                            } else if (data.has("errorMessage")) {
                                ToastUtil.showLongToast(MyDeBaoBiTiXianActivity.this, data.getString("errorMessage"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_RATE:
                    try {
                        JSONObject data = new JSONObject(body);
                        String code = data.getString("code");
                        if ("000000".equals(code)) {
                            JSONObject subData = data.getJSONObject("data");
                            withdrawalRate = subData.getDouble("withdrawalRate");
                            // The "#" pattern rounds to a whole number: a rate of 0.05 becomes
                            // "5%", which is inserted into the withdraw_tip_tv string.
                            DecimalFormat format = new DecimalFormat("#");
                            String rateStr = format.format(withdrawalRate * 100) + "%";
                            tvWithdrawTip.setText(String.format(getString(R.string.withdraw_tip_tv), rateStr));
                        } else if (data.has("errorMessage")) {
                            ToastUtil.showLongToast(MyDeBaoBiTiXianActivity.this, data.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }
    };
}
