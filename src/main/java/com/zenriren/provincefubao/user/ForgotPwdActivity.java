package com.zenriren.provincefubao.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.AppInfo;
import com.zenriren.provincefubao.util.CryptoUtil;
import com.zenriren.provincefubao.util.PincodeCountDownTimer;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.Validator;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码：用手机短信验证码重设登录密码。表单和检查同注册页；重设成功后回到登录页。
 */
public class ForgotPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText mobileEdit;
    private EditText imgPincodeEdit;
    private ImageView imgPincodeView;
    private EditText pincodeEdit;
    private TextView getPincodeView;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;

    private String mobile;
    private String imgPincode;
    private String pincode;
    private String password;
    private String confirmPassword;

    private final int sendPincodeRequestCode = 1020;
    private final int resetRequestCode = 1021;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_forgot_pwd;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_user_forgot_back).setOnClickListener(this);
        mobileEdit = (EditText) findViewById(R.id.et_user_forgot_mobile);
        imgPincodeEdit = (EditText) findViewById(R.id.et_user_forgot_img_pincode);
        imgPincodeView = (ImageView) findViewById(R.id.iv_user_forgot_img_pincode);
        pincodeEdit = (EditText) findViewById(R.id.et_user_forgot_pincode);
        getPincodeView = (TextView) findViewById(R.id.tv_user_forgot_get_pincode);
        passwordEdit = (EditText) findViewById(R.id.et_user_forgot_new_pwd);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_user_forgot_new_pwd_again);

        imgPincodeView.setOnClickListener(this);
        getPincodeView.setOnClickListener(this);
        findViewById(R.id.btn_user_forgot_confirm).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        UserApi.requestImageCode(this, imgPincodeView);
    }

    private void readInputs() {
        mobile = mobileEdit.getText().toString().trim();
        imgPincode = imgPincodeEdit.getText().toString().trim();
        pincode = pincodeEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString().trim();
    }

    /**
     * 发送短信验证码前的检查：手机号和 5 位图形验证码
     */
    private boolean checkImgPincodeInput() {
        readInputs();
        return UserApi.checkMobileAndImageCode(this, mobile, imgPincode, R.string.user_forgot_mobile_hint, R.string.user_forgot_mobile_error);
    }

    private boolean checkResetInput() {
        if (!checkImgPincodeInput()) {
            return false;
        }
        if (TextUtils.isEmpty(pincode)) {
            ToastUtil.showLongToast(this, getString(R.string.user_login_pincode_is_empty));
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showLongToast(this, getString(R.string.user_login_pwd_is_empty));
            return false;
        }
        if (!Validator.isValidPassword(password)) {
            ToastUtil.showLongToast(this, getString(R.string.user_login_pwd_error));
            return false;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtil.showLongToast(this, getString(R.string.user_forgot_new_pwd_again));
            return false;
        }
        if (!password.equals(confirmPassword)) {
            ToastUtil.showLongToast(this, getString(R.string.user_forgot_pwd_not_equal));
            return false;
        }
        return true;
    }

    private void submitReset() {
        StringRequest request = new StringRequest("https://api.example/member-app/app/v1/Amd/userReg/forgotPwd", RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        // Mobile and password are encrypted as on the register screen; the SMS code goes as typed.
        params.put("loginName", CryptoUtil.aesEncrypt(mobile));
        params.put("password", CryptoUtil.aesEncrypt(password));
        params.put("code", pincode);
        params.put("memberImei", AppInfo.getDeviceId());
        request(resetRequestCode, request, params, responseListener, true, true);
    }

    private HttpCallback<String> responseListener = new HttpCallback<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            try {
                JSONObject jsonObject = new JSONObject(response.get());
                boolean success = "000000".equals(jsonObject.getString("code"));
                if (!success) {
                    ToastUtil.showLongToast(ForgotPwdActivity.this,
                            jsonObject.has("errorMessage") ? jsonObject.getString("errorMessage") : getString(R.string.operation_fail));
                } else if (sendPincodeRequestCode == what) {
                    new PincodeCountDownTimer(getPincodeView, 60000, 1000).start();
                    ToastUtil.showLongToast(ForgotPwdActivity.this, getString(R.string.send_pincode_success));
                } else if (resetRequestCode == what) {
                    ToastUtil.showLongToast(ForgotPwdActivity.this, "密码已重设，请重新登录");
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
            case R.id.iv_user_forgot_back:
                finish();
                break;
            case R.id.iv_user_forgot_img_pincode:
                UserApi.requestImageCode(this, imgPincodeView);
                break;
            case R.id.tv_user_forgot_get_pincode:
                if (checkImgPincodeInput()) {
                    // "0": the number must already belong to a member.
                    UserApi.sendSmsCode(this, imgPincode, mobile, sendPincodeRequestCode, responseListener, "0");
                }
                break;
            case R.id.btn_user_forgot_confirm:
                if (checkResetInput()) {
                    submitReset();
                }
                break;
        }
    }
}
