/*
 * Account-security screen that shows the stored mobile number and a masked copy of it, plus the
 * pay-password and authorization labels, and sends each row tap to its screen, or to LoginActivity
 * when nobody is logged in. onResume asks the server about the pay password on every return and
 * stores the answer in hasPayPwd, which onClick later reads to pick between two pay-password
 * screens. The authorization label doubles as state: checkTaobaoAuth and onActivityResult write
 * its text, and onClick compares that text to decide whether to open TaoBaoAuthH5Activity. Result
 * code 101 from a child, which ModifyPwdActivity sets after a password change, closes this screen.
 */
package com.zenriren.provincefubao.module.my.persioninfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.TaoBaoAuthH5Activity;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.my.persioninfo.pay.ForgotPayPwd;
import com.zenriren.provincefubao.module.my.persioninfo.pay.SettingPayPwdActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.BindingPhoneActivity;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.user.PhoneBindingSanFangActivity;
import com.zenriren.provincefubao.user.UserApi;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：账户安全
 */
public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed as the request id to the pay-password check in onResume.
     */
    private final int payPwdRequestCode = 201;

    private TextView mobileText;
    private TextView payPwdText;
    private TextView bindingPhoneText;
    private TextView taobaoAuthText;
    /**
     * Starts true, so a tap on the pay-password row before the check answers opens
     * SettingPayPwdActivity; a failed check keeps whatever value was last set.
     */
    private boolean hasPayPwd = true;

    @Override
    protected void initView() {
        findViewById(R.id.iv_my_account_safe_back).setOnClickListener(this);
        findViewById(R.id.layout_account_safe_mobile).setOnClickListener(this);
        findViewById(R.id.layout_account_safe_pwd).setOnClickListener(this);
        findViewById(R.id.layout_account_safe_pay_pwd).setOnClickListener(this);

        mobileText = (TextView) findViewById(R.id.tv_account_safe_mobile);
        payPwdText = (TextView) findViewById(R.id.tv_pay_pwd_label);

        findViewById(R.id.ll_bindingphone).setOnClickListener(this);
        bindingPhoneText = (TextView) findViewById(R.id.tv_bindingphone);

        findViewById(R.id.ll_bindingphone_sanfang).setOnClickListener(this); //绑定三方

        findViewById(R.id.ll_authtaobao).setOnClickListener(this);
        taobaoAuthText = (TextView) findViewById(R.id.tv_authtaobao);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_persion_info_account_safe;
    }

    @Override
    protected void initData() {
        // The authorization check runs only here, once per creation; later changes reach the label
        // only through result code 66 in onActivityResult.
        checkTaobaoAuth();
        mobileText.setText(MyApplication.prefs.getString("member_mobile", ""));
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断用户是否设置了支付密码
        UserApi.checkPaymentPassword(AccountSafeActivity.this, MyApplication.prefs.getString("member_id", ""), payPwdRequestCode, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    String jsonStr = response.get();
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String code = jsonObject.getString("code");
                    // Only code 1000002 marks the pay password as missing and switches the row to
                    // the forgot label; "000000" and every other code leave hasPayPwd true, and a
                    // body that is not JSON is logged and changes nothing.
                    if ("000000".equals(code)) {
                        hasPayPwd = true;
                        payPwdText.setText(getString(R.string.my_account_safe_set_pay_pwd));
                    } else if ("1000002".equals(code)) {
                        hasPayPwd = false;
                        payPwdText.setText(getString(R.string.my_debaobi_pay_pwd_forgot));
                    } else {
                        hasPayPwd = true;
                        payPwdText.setText(getString(R.string.my_account_safe_set_pay_pwd));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves both hasPayPwd and the label as they were.
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        });
        
        
        
        // The binding row is refreshed on each resume, so a number just bound in
        // BindingPhoneActivity shows when the user comes back.
        if (MyApplication.prefs.isLogin()) {

            if (TextUtils.isEmpty(MyApplication.prefs.getString("member_mobile", ""))) {
                bindingPhoneText.setText("请绑定手机号");
            } else {
                // Masking keeps the first three characters and everything from index 7 on, e.g.
                // 12345678901 becomes 123****8901.
                String phone = MyApplication.prefs.getString("member_mobile", "");
                // 隐藏手机号中间四位
                String phoneResult = phone.substring(0, 3) + "****" + phone.substring(7);
                bindingPhoneText.setText(phoneResult);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_my_account_safe_back:
                finish();
                break;
            // Opened without a login check; the new number comes back under request code 200 in
            // onActivityResult.
            case R.id.layout_account_safe_mobile:
                Intent intent = new Intent(this, ReplaceMobileActivity.class);
                startActivityForResult(intent, 200);
                break;
            // Only a logged-in user with no stored mobile is sent to binding; when a number is
            // already stored the tap does nothing.
            case R.id.ll_bindingphone:
                if (MyApplication.prefs.isLogin()) {
                    if (TextUtils.isEmpty(MyApplication.prefs.getString("member_mobile", ""))) {
                        ActivityUtils.startActivity(this, BindingPhoneActivity.class, false);
                    }

                } else {
                    startActivity(new Intent(AccountSafeActivity.this, LoginActivity.class));
                }
                break;
            case R.id.ll_bindingphone_sanfang://绑定三方
                if (MyApplication.prefs.isLogin()) {
                    ActivityUtils.startActivity(AccountSafeActivity.this, PhoneBindingSanFangActivity.class, false);

                } else {
                    startActivity(new Intent(AccountSafeActivity.this, LoginActivity.class));
                }
                break;
            case R.id.ll_authtaobao:
                // The label text is the authorization state: once it shows the authorized text set
                // by checkTaobaoAuth or onActivityResult, the tap is ignored.
                if (!taobaoAuthText.getText().toString().equals("已授权")) {
                    //判断用户是否登录了，如果登录了，跳到H5页面
                    if (MyApplication.prefs.isLogin()) {
                        Intent taobaoAuthintent = new Intent(AccountSafeActivity.this, TaoBaoAuthH5Activity.class);
                        taobaoAuthintent.putExtra("name", "淘宝授权");
                        taobaoAuthintent.putExtra("url", "https://oauth.taobao.com/authorize?response_type=code&client_id=YOUR_TAOBAO_APP_KEY&redirect_uri=api.shop.example/logins" +
                                ".php&state=shop&view=wap");
                        taobaoAuthintent.putExtra("from", "anquanzhongxin");
                        // Started with request code 100, but onActivityResult handles the page's
                        // answer by result code 66 and its data extra, not by this request code.
                        startActivityForResult(taobaoAuthintent, 100);
                    } else {
                        startActivity(new Intent(AccountSafeActivity.this, LoginActivity.class));
                    }

                }
                break;
            // Without a stored mobile the user is sent to binding first; the password screen gets
            // request code 0, and its 101 result closes this screen.
            case R.id.layout_account_safe_pwd:
                //判断用户是否登录了，如果登录了，跳到修改登录密码
                if (MyApplication.prefs.isLogin()) {
                    if (TextUtils.isEmpty(MyApplication.prefs.getString("member_mobile", ""))) {
                        ActivityUtils.startActivity(this, BindingPhoneActivity.class, false);
                    } else {
                        Intent intent2 = new Intent(this, ModifyPwdActivity.class);
                        startActivityForResult(intent2, 0);
                    }

                } else {
                    startActivity(new Intent(AccountSafeActivity.this, LoginActivity.class));
                }
                break;
            case R.id.layout_account_safe_pay_pwd:
                //判断用户是否登录了，如果登录了，跳到设置支付密码
                if (MyApplication.prefs.isLogin()) {
                    if (TextUtils.isEmpty(MyApplication.prefs.getString("member_mobile", ""))) {
                        ActivityUtils.startActivity(this, BindingPhoneActivity.class, false);
                    } else {
                        // hasPayPwd holds the latest onResume answer: true opens
                        // SettingPayPwdActivity, false opens ForgotPayPwd.
                        if (hasPayPwd) {
                            ActivityUtils.startActivity(this, SettingPayPwdActivity.class, false);
                        } else {
                            ActivityUtils.startActivity(this, ForgotPayPwd.class, false);
                        }
                    }

                } else {
                    startActivity(new Intent(AccountSafeActivity.this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断当前用户是否已经授权淘宝账号
     */
    private void checkTaobaoAuth() {
        String url = "https://b.shop.example/shop-app/app/v1/md/tbauthjud";
        StringRequest stringRequest = new StringRequest(url, RequestMethod.POST);
        // Sends the member id and mobile from prefs; every response first resets the label to the
        // not-authorized text and switches it to authorized only on code "000000", so a malformed
        // body also ends as not authorized.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", MyApplication.prefs.getString("member_id", ""));
        params.put("user_mobile", MyApplication.prefs.getString("member_mobile", ""));
        request(0, stringRequest, params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                //默认就是显示“授权”按钮
                taobaoAuthText.setText("立即授权");
                String r = response.get();
                try {
                    JSONObject json = new JSONObject(r);
                    if (json.getString("code").equals("000000")) {
                        taobaoAuthText.setText("已授权");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request also sets the not-authorized text, so either outcome of the check
            // leaves the label set.
            @Override
            public void onFailed(int what, Response<String> response) {
                taobaoAuthText.setText("立即授权");
            }
        }, false, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from ReplaceMobileActivity, request 200, updates the mobile
        // text, taken from its intent_out_mobile extra.
        if (200 == requestCode && RESULT_OK == resultCode) {
            String phone = data.getStringExtra("intent_out_mobile");
            mobileText.setText(phone);
        }

        // Result code 101 is checked whatever the request code; ModifyPwdActivity sets it after a
        // password change that also cleared the stored login.
        if (101 == resultCode) {
            finish();
        }

        // Result 66 carries a data extra: success sets the authorized text, fail the
        // not-authorized text, and an empty or other value leaves the label unchanged.
        if (66 == resultCode) {
            String data1 = data.getStringExtra("data");
            if (!TextUtils.isEmpty(data1)) {
                if (data1.equals("success")) {
                    taobaoAuthText.setText("已授权");
                } else if (data1.equals("fail")) {
                    taobaoAuthText.setText("立即授权");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
