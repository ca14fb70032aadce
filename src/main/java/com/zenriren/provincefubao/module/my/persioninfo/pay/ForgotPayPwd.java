package com.zenriren.provincefubao.module.my.persioninfo.pay;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.UserApi;
import com.zenriren.provincefubao.util.CryptoUtil;
import com.zenriren.provincefubao.util.PincodeCountDownTimer;
import com.zenriren.provincefubao.util.ToastUtil;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记支付密码：验证码发到会员绑定的手机，凭短信验证码重设 6 位支付密码。
 */
public class ForgotPayPwd extends BaseActivity implements View.OnClickListener {

    private TextView labelText;
    private EditText imgPincodeEdit;
    private ImageView imgPincodeView;
    private EditText pincodeEdit;
    private TextView getPincodeView;
    private EditText payPwdEdit;
    private EditText confirmPwdEdit;

    private String mobile;
    private String imgPincode;
    private String pincode;
    private String payPwd;
    private String confirmPwd;

    private final int requestCodeSendPincode = 772;
    private final int requestCodeResetPwd = 773;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_forgot_pay_pwd;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_my_forgot_pay_pwd_back).setOnClickListener(this);
        labelText = (TextView) findViewById(R.id.tv_my_forgot_pay_pwd_label);
        imgPincodeEdit = (EditText) findViewById(R.id.et_my_forgot_pay_pwd_img_pincode);
        imgPincodeView = (ImageView) findViewById(R.id.iv_my_forgot_pay_pwd_img_pincode);
        pincodeEdit = (EditText) findViewById(R.id.et_my_forgot_pay_pwd_pincode);
        getPincodeView = (TextView) findViewById(R.id.tv_my_forgot_pay_pwd_get_pincode);
        payPwdEdit = (EditText) findViewById(R.id.et_my_forgot_pay_pwd);
        confirmPwdEdit = (EditText) findViewById(R.id.et_my_forgot_pay_pwd_confirm);

        imgPincodeView.setOnClickListener(this);
        getPincodeView.setOnClickListener(this);
        findViewById(R.id.btn_my_forgot_pay_pwd_confirm).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mobile = MyApplication.prefs.getString("member_mobile", "");
        if (!TextUtils.isEmpty(mobile)) {
            // 138****0000
            String masked = mobile.replace(mobile.substring(3, 7), "****");
            labelText.setText(String.format(getString(R.string.my_debaobi_setting_pay_pwd_lable), masked));
            UserApi.requestImageCode(this, imgPincodeView);
        }
    }

    private void readInputs() {
        imgPincode = imgPincodeEdit.getText().toString().trim();
        pincode = pincodeEdit.getText().toString().trim();
        payPwd = payPwdEdit.getText().toString().trim();
        confirmPwd = confirmPwdEdit.getText().toString().trim();
    }

    private boolean checkMobileAndImgPincode() {
        readInputs();
        return UserApi.checkMobileAndImageCode(this, mobile, imgPincode, R.string.forgot_pay_pwd_phone_hint, R.string.my_persion_info_replace_mobile_error);
    }

    private boolean checkResetInput() {
        if (!checkMobileAndImgPincode()) {
            return false;
        }
        if (TextUtils.isEmpty(pincode)) {
            ToastUtil.showLongToast(this, getString(R.string.my_debaobi_setting_pay_pwd_pincode_hint));
            return false;
        }
        if (TextUtils.isEmpty(payPwd)) {
            ToastUtil.showLongToast(this, getString(R.string.my_debaobi_setting_pay_pwd_hint));
            return false;
        }
        if (payPwd.length() != 6) {
            ToastUtil.showLongToast(this, getString(R.string.my_debaobi_setting_pay_pwd_error));
            return false;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtil.showLongToast(this, getString(R.string.my_debaobi_setting_pay_pwd_comfirm_hint));
            return false;
        }
        if (!payPwd.equals(confirmPwd)) {
            ToastUtil.showLongToast(this, getString(R.string.my_debaobi_setting_pay_pwd_not_equal));
            return false;
        }
        return true;
    }

    private void submitReset() {
        StringRequest request = new StringRequest("https://api.payapp.example/shop-app/app/v1/Amd/find/resetpaypwd",
                RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        params.put("newPayPwd", CryptoUtil.aesEncrypt(payPwd));
        params.put("code", pincode);
        request(requestCodeResetPwd, request, params, responseListener, true, true);
    }

    private HttpCallback<String> responseListener = new HttpCallback<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            try {
                JSONObject object = new JSONObject(response.get());
                boolean success = "000000".equals(object.getString("code"));
                if (!success) {
                    ToastUtil.showLongToast(ForgotPayPwd.this,
                            object.has("errorMessage") ? object.getString("errorMessage") : getString(R.string.operation_fail));
                } else if (requestCodeSendPincode == what) {
                    new PincodeCountDownTimer(getPincodeView, 60000L, 1000L).start();
                    ToastUtil.showLongToast(ForgotPayPwd.this, getString(R.string.send_pincode_success));
                } else if (requestCodeResetPwd == what) {
                    ToastUtil.showLongToast(ForgotPayPwd.this, getString(R.string.my_debaobi_setting_pay_pwd_success));
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_forgot_pay_pwd_back:
                finish();
                break;
            case R.id.iv_my_forgot_pay_pwd_img_pincode:
                UserApi.requestImageCode(this, imgPincodeView);
                break;
            case R.id.tv_my_forgot_pay_pwd_get_pincode:
                if (checkMobileAndImgPincode()) {
                    // "0": the number belongs to a member, as when the old number gets the code.
                    UserApi.sendSmsCode(this, imgPincode, mobile, requestCodeSendPincode, responseListener, "0");
                }
                break;
            case R.id.btn_my_forgot_pay_pwd_confirm:
                if (checkResetInput()) {
                    submitReset();
                }
                break;
        }
    }
}
