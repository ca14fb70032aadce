/*
 * Registration screen that collects a mobile number, image captcha, SMS code, a password typed
 * twice and an agreement checkbox. The captcha image is loaded in initData and reloaded on tap
 * through UserApi. "Get code" validates the mobile number and captcha, then sends through UserApi
 * with responseListener and code 1000; success starts a 60-second countdown on the link.
 * "Register" runs the full validation and posts with code 1001 to the same listener. On success it
 * stores the member fields, records the mobile in the account list, starts push with tags, returns
 * result 3 and finishes. An EventBus "refresh_close_register" event also closes the screen.
 */
package com.zenriren.provincefubao.user;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.zenriren.provincefubao.H5Activity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.AppInfo;
import com.zenriren.provincefubao.util.CryptoUtil;
import com.zenriren.provincefubao.util.MetaDataUtil;
import com.zenriren.provincefubao.util.PincodeCountDownTimer;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.Validator;
import com.zenriren.provincefubao.system.MyApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView loginLink;
    private EditText mobileEdit;
    private EditText pincodeEdit;
    private TextView getPincodeView;
    private EditText imgPincodeEdit;
    private ImageView imgPincodeView;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private CheckBox agreementCheck;
    private Button registerButton;
    /**
     * mobile through confirmPassword are snapshots written by readInputs. submitRegister and the
     * register response read them, so they hold the values from the latest validation.
     */
    private String mobile;
    private String imgPincode;
    private String pincode;
    private String password;
    private String confirmPassword;
    /**
     * Mirrors the checkbox through onCheckedChanged and starts false, so registration is blocked
     * until the box is ticked.
     */
    private boolean agreed;

    /**
     * The what codes that responseListener uses to tell the SMS reply (1000) from the register
     * reply (1001).
     */
    private final int sendPincodeRequestCode = 1000;
    private final int registerRequestCode = 1001;

    @Override
    protected void initView() {
        findViewById(R.id.iv_user_register_back).setOnClickListener(this);
        loginLink = (TextView) findViewById(R.id.tv_user_register_login);
        // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing has
        // to be switched back on afterwards.
        loginLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        loginLink.getPaint().setAntiAlias(true);    //抗锯齿

        mobileEdit = (EditText) findViewById(R.id.et_user_register_mobile);
        pincodeEdit = (EditText) findViewById(R.id.et_user_register_pincode);
        getPincodeView = (TextView) findViewById(R.id.tv_register_get_pincode);
        getPincodeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        getPincodeView.getPaint().setAntiAlias(true);    //抗锯齿

        imgPincodeEdit = (EditText) findViewById(R.id.et_register_img_pincode);
        imgPincodeView = (ImageView) findViewById(R.id.iv_register_get_img_pincode);

        passwordEdit = (EditText) findViewById(R.id.et_register_pwd);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_register_confirm_pwd);

        agreementCheck = (CheckBox) findViewById(R.id.cb_user_register_tip);

        registerButton = (Button) findViewById(R.id.btn_user_register);

        loginLink.setOnClickListener(this);
        getPincodeView.setOnClickListener(this);
        imgPincodeView.setOnClickListener(this);

        agreementCheck.setOnCheckedChangeListener(this);

        registerButton.setOnClickListener(this);

        findViewById(R.id.tv_user_register_html).setOnClickListener(this);
        findViewById(R.id.my_weixin_icon).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_register;
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        // Fetches the first captcha image into imgPincodeView as soon as the screen starts.
        UserApi.requestImageCode(this, imgPincodeView);
    }

    @Subscribe
    public void eventNews(String newsStr) {
        // Lets another screen close this one; any other string is ignored.
        if ("refresh_close_register".equals(newsStr)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Trimming means whitespace-only input becomes empty and fails the isEmpty checks below.
     */
    private void readInputs() {
        mobile = mobileEdit.getText().toString().trim();
        imgPincode = imgPincodeEdit.getText().toString().trim();
        pincode = pincodeEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString().trim();
    }

    /**
     * 检测短信验证码时候的输入
     */
    private boolean checkImgPincodeInput() {

        // Checks run in order and stop at the first failure with one toast: empty mobile, invalid
        // mobile, empty captcha, then captcha length. The length must be exactly 5, so a
        // 4-character entry fails.
        boolean intputValid = false;
        readInputs();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showLongToast(this, getString(R.string.user_forgot_mobile_hint));
            return intputValid;
        }
        if (!Validator.isMobileNumber(mobile)) {
            ToastUtil.showLongToast(this, getString(R.string.user_forgot_mobile_error));
            return intputValid;
        }
        if (TextUtils.isEmpty(imgPincode)) {
            ToastUtil.showLongToast(this, getString(R.string.user_register_img_pincode));
            return intputValid;
        }
        if (imgPincode.length() != 5) {
            ToastUtil.showLongToast(this, getString(R.string.user_register_img_pincode_error));
            return intputValid;
        }

        intputValid = true;

        return intputValid;
    }

    /**
     * 检测点击注册的输入
     */
    private boolean checkRegisterInput() {

        boolean intputValid = false;

        // This also calls readInputs, so a register tap re-reads every field and still needs a
        // valid mobile and captcha.
        if (!checkImgPincodeInput()) {
            return intputValid;
        }
        if (TextUtils.isEmpty(pincode)) {
            ToastUtil.showLongToast(this, getString(R.string.user_login_pincode_is_empty));
            return intputValid;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.showLongToast(this, getString(R.string.user_login_pwd_is_empty));
            return intputValid;
        }

        if (!Validator.isValidPassword(password)) {
            ToastUtil.showLongToast(this, getString(R.string.user_login_pwd_error));
            return intputValid;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtil.showLongToast(this, getString(R.string.user_forgot_new_pwd_again));
            return intputValid;
        }

        if (!Validator.isValidPassword(password)) {
            ToastUtil.showLongToast(this, getString(R.string.user_login_pwd_error));
            return intputValid;
        }

        if (!password.equals(confirmPassword)) {
            ToastUtil.showLongToast(this, getString(R.string.user_forgot_pwd_not_equal));
            return intputValid;
        }


        // An unticked agreement fails without any toast.
        if (!agreed) {
            return intputValid;
        }

        intputValid = true;

        return intputValid;
    }

    /**
     * 响应函数
     */
    private HttpCallback<String> responseListener = new HttpCallback<String>() {

        @Override
        public void onSucceed(int what, Response<String> response) {
            if (sendPincodeRequestCode == what) {
                String returnString = response.get();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(returnString);
                    String code = jsonObject.getString("code");
                    if (code.equals("000000")) {
                        // Counts 60,000 ms in 1,000 ms ticks on the "get code" link.
                        new PincodeCountDownTimer(getPincodeView, 60 * 1000, 1000).start();
                        ToastUtil.showLongToast(RegistActivity.this, getString(R.string.send_pincode_success));
                    } else {
                        // Shows errorMessage when present, otherwise the generic failure text;
                        // JSON errors are only printed.
                        String message = "";
                        if (jsonObject.has("errorMessage")) {
                            message = jsonObject.getString("errorMessage");
                        } else {
                            message = getString(R.string.operation_fail);
                        }
                        ToastUtil.showLongToast(RegistActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (registerRequestCode == what) {
                String returnString = response.get();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(returnString);
                    String code = jsonObject.getString("code");
                    if (code.equals("000000")) {
                        ToastUtil.showLongToast(RegistActivity.this, "注册成功");
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // Each data field defaults to an empty string when absent, so a sparse
                        // reply still stores values. A missing data object throws into the catch,
                        // and nothing is stored.
                        String memberId = "";
                        if (dataObject.has("memberId")) {
                            memberId = dataObject.getString("memberId");
                        }

                        String memberName = "";
                        if (dataObject.has("memberName")) {
                            memberName = dataObject.getString("memberName");
                        }

                        String memberToken = "";
                        if (dataObject.has("memberToken")) {
                            memberToken = dataObject.getString("memberToken");

                        }

                        String appVersion = "";
                        if (dataObject.has("version")) {
                            appVersion = dataObject.getString("version");
                        }

                        String memberMobile = "";
                        if (dataObject.has("memberMobile")) {
                            memberMobile = dataObject.getString("memberMobile");
                        }

                        String memberMoney = "";
                        if (dataObject.has("money")) {
                            memberMoney = dataObject.getString("money");
                        }

                        String memberIntegral = "";
                        if (dataObject.has("integral")) {
                            memberIntegral = dataObject.getString("integral");
                        }
                        // login.name takes the trimmed mobile the user typed, not the server's
                        // memberMobile.
                        MyApplication.prefs.putString("login.name", mobile);
                        MyApplication.prefs.putString("member_id", memberId);
                        MyApplication.prefs.putString("member_name", memberName);
                        MyApplication.prefs.putString("member_token", memberToken);
                        MyApplication.prefs.putString("member_mobile", memberMobile);
                        MyApplication.prefs.putString("app_version", appVersion);
                        MyApplication.prefs.putString("member_money", memberMoney);
                        MyApplication.prefs.putString("member_integral", memberIntegral);

                        // A comma-separated account list with the newest first. For example, list
                        // "A" plus mobile "B" gives "B,A"; registering "B" again leaves it
                        // unchanged because the list already contains that text.
                        String allLoginAccount = MyApplication.prefs.getString("all_login_account", "");
                        if (!TextUtils.isEmpty(allLoginAccount)) {
                            if (!allLoginAccount.contains(mobile)) {
                                allLoginAccount = mobile + "," + allLoginAccount;
                            }
                        } else {
                            allLoginAccount = mobile;
                        }
                        MyApplication.prefs.putString("all_login_account", allLoginAccount);

                        // Starts push with the api_key from app metadata, then sets tags built
                        // from memberId by MetaDataUtil.splitComma.
                        PushManager.startWork(getApplicationContext(), 0, MetaDataUtil.readMetaData(RegistActivity.this, "api_key"));
                        List<String> splitComma = MetaDataUtil.splitComma(memberId);

                        PushManager.setTags(RegistActivity.this, splitComma);

                        Intent intent = new Intent();
                        // Result code 3 goes back to the launching activity before this screen
                        // closes.
                        setResult(3, intent);
                        finish();

                    } else {
                        String message = "";
                        if (jsonObject.has("errorMessage")) {
                            message = jsonObject.getString("errorMessage");
                        } else {
                            message = getString(R.string.operation_fail);
                        }
                        ToastUtil.showLongToast(RegistActivity.this, message);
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

    /**
     * The mobile and password go through CryptoUtil.aesEncrypt; the SMS code is sent as typed,
     * together with the device id.
     */
    private void submitRegister() {

        StringRequest loginRequest = new StringRequest("https://api.example/member-app/app/v1/Amd/userReg/reg", RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        params.put("regName", CryptoUtil.aesEncrypt(mobile));
        params.put("password", CryptoUtil.aesEncrypt(password));
        params.put("code", pincode);
        params.put("memberImei", AppInfo.getDeviceId());
        request(registerRequestCode, loginRequest, params, responseListener, true, true);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.my_weixin_icon:
                authWeixin();
                break;
            case R.id.iv_user_register_back:
                finish();
                break;
            case R.id.tv_user_register_login:
                // Opens the login screen and closes this one, rather than stacking both.
                startActivity(new Intent(RegistActivity.this, LoginActivity.class));
                finish();
                break;
            case R.id.iv_register_get_img_pincode:
                UserApi.requestImageCode(this, imgPincodeView);
                break;
            case R.id.tv_register_get_pincode:
                // The SMS request is sent only after the mobile and captcha pass validation;
                // imgPincode and mobile are then the fresh trimmed values.
                if (!checkImgPincodeInput()) { //检测注册时手机号输入
                    break;
                }
                UserApi.sendSmsCode(this, imgPincode, mobile, sendPincodeRequestCode, responseListener, "1");

                break;
            case R.id.tv_user_register_html:
                Intent htmlIntent = new Intent(this, H5Activity.class);
                htmlIntent.putExtra("url", "https://api.example/member-app/app/v1/registNotice.html");
                htmlIntent.putExtra("name", "会员注册协议");
                startActivity(htmlIntent);
                break;
            case R.id.btn_user_register:
                // Sends nothing unless every field and the agreement pass.
                if (!checkRegisterInput()) {//检测注册输入
                    break;
                }
                submitRegister();
                break;
        }
    }

    /**
     * 微信授权
     */
    private void authWeixin() {
        // Same WeChat SendAuth request as the binding screen, with no reply handling here; a toast
        // appears if WeChat is not installed.
        IWXAPI api = WXAPIFactory.createWXAPI(RegistActivity.this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (api != null && api.isWXAppInstalled()) {
            com.tencent.mm.opensdk.modelmsg.SendAuth.Req req = new com.tencent.mm.opensdk.modelmsg.SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test_neng";
            api.sendReq(req);
        } else {
            Toast.makeText(RegistActivity.this, "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The only writer of agreed, which checkRegisterInput reads.
        agreed = isChecked;
    }
}
