/*
 * Lets the member set a six-digit payment password after proving control of the phone number
 * stored in preferences. initData shows that number masked and loads a picture captcha, and
 * onClick routes every tap. Asking for an SMS code checks only the phone and the captcha. Saving
 * runs the full form check and then posts the encrypted password with the SMS code. Both requests
 * share one callback, which tells them apart by their request tag: a send reply starts the resend
 * countdown, and a save reply closes the screen.
 */
package com.zenriren.provincefubao.module.my.persioninfo.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.UserApi;
import com.zenriren.provincefubao.util.ActivityUtils;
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

public class SettingPayPwdActivity extends BaseActivity implements View.OnClickListener {
    private TextView labelText;
    private EditText imgPincodeInput;
    private ImageView imgPincodeView;
    private EditText pincodeInput;
    private TextView getPincodeView;
    private EditText payPwdInput;
    private EditText confirmPwdInput;
    private Button saveButton;

    /**
     * Read once from preferences in initData and never from an input; the four fields below are
     * trimmed snapshots that readInputs refreshes before each check.
     */
    private String mobile;
    private String imgPincode;
    private String pincode;
    private String payPwd;
    private String confirmPwd;

    /**
     * Passed with each request and handed back as `what` in responseListener, so the two values
     * must stay distinct for the replies to be routed.
     */
    private final int requestCodeSendPincode = 770;
    private final int requestCodeSavePwd = 771;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The back icon, captcha image, get-code text, save button and forgot link all use this
        // activity as their click listener, so each must have a case in onClick.
        findViewById(R.id.iv_my_setting_pay_pwd_back).setOnClickListener(this);

        labelText = (TextView) findViewById(R.id.tv_my_setting_pay_pwd_label);
        imgPincodeInput = (EditText) findViewById(R.id.et_my_setting_pay_pwd_img_pincode);
        imgPincodeView = (ImageView) findViewById(R.id.iv_my_setting_pay_pwd_img_pincode);
        imgPincodeView.setOnClickListener(this);
        pincodeInput = (EditText) findViewById(R.id.et_my_setting_pay_pwd_pincode);
        getPincodeView = (TextView) findViewById(R.id.tv_my_setting_pay_pwd_get_pincode);
        getPincodeView.setOnClickListener(this);
        payPwdInput = (EditText) findViewById(R.id.et_my_setting_pay_pwd);
        confirmPwdInput = (EditText) findViewById(R.id.et_my_setting_pay_pwd_confirm);
        saveButton = (Button) findViewById(R.id.btn_my_setting_pay_pwd_save);
        saveButton.setOnClickListener(this);
        findViewById(R.id.tv_forgot_pay_pwd).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_debaobi_setting_pay_pwd;
    }

    @Override
    protected void initData() {
        // An empty default means no number is stored; the label and captcha are then left unset,
        // and any later check stops at the empty-phone toast.
        mobile = MyApplication.prefs.getString("member_mobile", "");
        if (!TextUtils.isEmpty(mobile)) {
            // Mask the middle digits of the phone number
            String masked = mobile.replace(mobile.substring(3, 7), "****");
            // For "13812345678" the characters at indexes 3 to 6 are "1234", so the label shows
            // "138****5678".
            labelText.setText(String.format(getString(R.string.my_debaobi_setting_pay_pwd_lable), masked));
            UserApi.requestImageCode(this, imgPincodeView);
        }
    }

    /**
     * Trimming means an input of only spaces counts as empty in the checks.
     */
    private void readInputs() {
        imgPincode = imgPincodeInput.getText().toString().trim();
        pincode = pincodeInput.getText().toString().trim();
        payPwd = payPwdInput.getText().toString().trim();
        confirmPwd = confirmPwdInput.getText().toString().trim();
    }

    /**
     * Used alone before sending an SMS code, since that needs only the phone and captcha; it calls
     * readInputs first, so every field is current for the caller too.
     */
    private boolean checkMobileAndImgPincode() {
        readInputs();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showLongToast(this, getString(R.string.forgot_pay_pwd_phone_hint));
            return false;
        }

        if (!Validator.isMobileNumber(mobile)) {
            ToastUtil.showLongToast(this, getString(R.string.my_persion_info_replace_mobile_error));
            return false;
        }

        if (TextUtils.isEmpty(imgPincode)) {
            ToastUtil.showLongToast(this, getString(R.string.user_register_img_pincode));
            return false;
        }

        // The captcha must be exactly five characters; any other length is rejected before a
        // request is made.
        if (imgPincode.length() != 5) {
            ToastUtil.showLongToast(this, getString(R.string.user_register_img_pincode_error));
            return false;
        }

        return true;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees one toast at a
     * time; the first call also refreshes the input fields the later checks read.
     */
    private boolean validateForm() {
        if (!checkMobileAndImgPincode()) {
            return false;
        }

        if (TextUtils.isEmpty(pincode)) {
            ToastUtil.showLongToast(this, getString(R.string.my_debaobi_setting_pay_pwd_pincode_hint));
            return false;
        }

        // The SMS code, the password and its confirmation must each be exactly six characters.
        // Lengths are checked before equality, so the mismatch toast only appears for two
        // six-character values.
        if (pincode.length() != 6) {
            ToastUtil.showLongToast(this, getString(R.string.user_register_img_pincode_error));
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

        if (confirmPwd.length() != 6) {
            ToastUtil.showLongToast(this, getString(R.string.my_debaobi_setting_pay_pwd_error));
            return false;
        }

        if (!payPwd.equals(confirmPwd)) {
            ToastUtil.showLongToast(this, getString(R.string.my_debaobi_setting_pay_pwd_not_equal));
            return false;
        }

        return true;
    }

    private void submitPayPwd() {
        // Sent as POST; the password is encrypted with CryptoUtil.aesEncrypt, the SMS code goes as
        // typed, and the member id comes from preferences with an empty default.
        StringRequest request = new StringRequest("https://api.payapp.example/shop-app/app/v1/Amd/find/addpaypwd",
                RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        params.put("", CryptoUtil.aesEncrypt(payPwd));
        params.put("code", pincode);
        // Tagged with requestCodeSavePwd so the shared callback handles the reply as a save.
        request(requestCodeSavePwd, request, params, responseListener, true, true);
    }

    /**
     * The body is parsed as JSON, and only a "code" of "000000" counts as success. Otherwise the
     * server's errorMessage is shown if present, or else a local fallback string. A JSONException
     * is only printed, so a malformed body shows no toast.
     */
    private HttpCallback<String> responseListener = new HttpCallback<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            String result;
            JSONObject object;
            if (requestCodeSendPincode == what) {
                result = response.get();
                try {
                    object = new JSONObject(result);
                    if (object.getString("code").equals("000000")) {
                        // The countdown on the get-code view runs 60000 ms in 1000 ms steps and
                        // starts only after the server accepts the send.
                        new PincodeCountDownTimer(getPincodeView, 60000L, 1000L).start();
                        ToastUtil.showLongToast(SettingPayPwdActivity.this, SettingPayPwdActivity.this.getString(R.string.send_pincode_success));
                    } else {
                        ToastUtil.showLongToast(SettingPayPwdActivity.this, object.has("errorMessage") ? object.getString("errorMessage") : SettingPayPwdActivity.this.getString(R.string.operation_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestCodeSavePwd == what) {
                result = response.get();
                try {
                    object = new JSONObject(result);
                    if (object.getString("code").equals("000000")) {
                        // The screen closes only after a successful save; on failure it stays open
                        // with the inputs kept.
                        MyApplication.prefs.putBoolean("", true);
                        ToastUtil.showLongToast(SettingPayPwdActivity.this, SettingPayPwdActivity.this.getString(R.string.my_debaobi_setting_pay_pwd_success));
                        SettingPayPwdActivity.this.finish();
                    } else {
                        ToastUtil.showLongToast(SettingPayPwdActivity.this, object.has("errorMessage") ? object.getString("errorMessage") : SettingPayPwdActivity.this.getString(R.string.my_debaobi_setting_pay_pwd_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
        }
    };

    @Override
    public void onClick(View v) {
        // Taps are told apart by view id; an id with no case falls to default and does nothing.
        switch (v.getId()) {
            case R.id.iv_my_setting_pay_pwd_back:
                finish();
                break;
            case R.id.iv_my_setting_pay_pwd_img_pincode:
                UserApi.requestImageCode(this, imgPincodeView);
                break;
            case R.id.tv_my_setting_pay_pwd_get_pincode:
                // The SMS code is requested only after the phone and captcha pass. The reply
                // returns to responseListener under requestCodeSendPincode.
                if (checkMobileAndImgPincode()) {
                    UserApi.sendSmsCode(this, imgPincode, mobile, requestCodeSendPincode, responseListener, "");
                }
                break;
            case R.id.tv_forgot_pay_pwd: {
                ActivityUtils.startActivity(this, ForgotPayPwd.class, true);
                break;
            }
            case R.id.btn_my_setting_pay_pwd_save:
                // Nothing is sent until every form check passes.
                if (validateForm()) {
                    submitPayPwd();
                }
                break;
            default:
                break;
        }
    }
}
