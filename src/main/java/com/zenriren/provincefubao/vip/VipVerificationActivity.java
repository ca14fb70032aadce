/*
 * Verifies a phone number and binds it to an inviter, either as a friend invitation (type "0") or
 * a VIP invitation (type "1"). On success it stores the returned member data and opens
 * VipRecommendActivity. initView wires the views and loads an image captcha keyed to the device
 * id. It also prefills the inviter when an invitation_code extra is present, and watches the phone
 * field so that eleven characters trigger the registration and invitation checks. Those server
 * callbacks set the shared flags isRegistered and canBindInvitation, which decide whether the
 * password fields show and whether sending or confirming is refused. The send button runs
 * validateInput before sendSmsCode, and the confirm button runs its own checks before bindVip,
 * which sends the values onClick last stored.
 */
package com.zenriren.provincefubao.vip;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.AppInfo;
import com.zenriren.provincefubao.util.CryptoUtil;
import com.zenriren.provincefubao.util.PincodeCountDownTimer;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.Validator;
import com.zenriren.provincefubao.system.MyApplication;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：会员验证类
 */
public class VipVerificationActivity extends BaseActivity implements View.OnClickListener{
    private TextView sendCodeButton;
    private TextView confirmButton;
    private EditText phoneInput;
    private EditText captchaInput;
    private EditText smsCodeInput;
    private EditText invitationCodeInput;
    private ImageView captchaImage;
    /**
     * phone, captcha and smsCode are snapshots taken by validateInput and onClick. sendSmsCode and
     * bindVip send these stored values rather than reading the views again.
     */
    private String phone;
    private String captcha;
    private String smsCode;
    /**
     * Starts empty, so the first confirm click reads the input field unless loadInvitationCode has
     * already filled this value.
     */
    private String invitationCode = "";
    /**
     * Member id taken from the Intent. When it is non-empty it is sent as memberId to look up the
     * inviter's code.
     */
    private String invitationCodeExtra;

    /**
     * loadInvitationCode toggles invitationCodeView and invitationCodeInput so that only one of
     * them is visible; invitationCodeText shows the looked-up code.
     */
    private TextView invitationCodeText;
    private TextView invitationCodeView;

    private LinearLayout codeLayout;//验证码布局
    private LinearLayout passwordLayout;//密码布局
    /**
     * Set only by server callbacks. A failed or unparsable lookup resets it to false, and bindVip
     * then leaves the password out.
     */
    private boolean isRegistered = false;//该手机号是否注册过
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private String password = "";
    private String confirmPassword = "";

    private String type ;//1:VIP邀请，0:邀请好友
    /**
     * Reset to true whenever the phone reaches 11 characters. Only checkInvitationByPhone sets it
     * false, and that check runs only for type "0".
     */
    public boolean canBindInvitation = true;//能否绑定推荐关系，如果不能绑定则变成灰色

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_verification;
    }

    @Override
    protected void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_isvip = (TextView) findViewById(R.id.tv_isvip);
        Intent intent = getIntent();
        type = intent.getStringExtra("type") ;
        // Any type other than "0" or "1", or a missing extra, leaves the layout's default title
        // and hint.
        if(null!=type && !TextUtils.isEmpty(type)){
            if(type.equals("0")){
                tv_title.setText("邀请好友");
                tv_isvip.setText("会员邀请，为保障账户安全，请先进行身份验证");
            }else if(type.equals("1")){
                tv_title.setText("VIP邀请");
                tv_isvip.setText("VIP邀请，为保障账户安全，请先进行身份验证");
            }
        }
        invitationCodeExtra = intent.getStringExtra("invitation_code");
        findViewById(R.id.iv_back).setOnClickListener(this);

        //输入手机号
        phoneInput = (EditText) findViewById(R.id.et_phone);
        //验证码
        captchaInput = (EditText) findViewById(R.id.et_pincode);
        //图形验证码图片
        captchaImage = (ImageView) findViewById(R.id.iv_pincode);
        // Tapping the captcha image reloads it through the same request that onClick builds.
        captchaImage.setOnClickListener(this);
        //短信验证码
        smsCodeInput = (EditText) findViewById(R.id.et_smcode);
        //发送短信按钮
        sendCodeButton = (TextView) findViewById(R.id.tv_smcode);
        //展示推荐人
        invitationCodeText =  (TextView) findViewById(R.id.tv_invitationcode);
        sendCodeButton.setOnClickListener(this);
        //输入推荐人
        invitationCodeInput = (EditText) findViewById(R.id.et_invitationcode);
        //展示推荐人
        invitationCodeView = (TextView) findViewById(R.id.tv_code);
        //确定绑定
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        //密码
        passwordInput = (EditText) findViewById(R.id.et_password);
        //确认密码
        confirmPasswordInput = (EditText) findViewById(R.id.et_confirmpassword);
        //显示图形验证码
        Glide.with(this).load("https://api.example/app-server/app/get/vipCoderedis?memberImei="+ AppInfo.getDeviceId())
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(captchaImage);
        //验证码布局
        codeLayout = (LinearLayout) findViewById(R.id.ll_code);
        //密码布局
        passwordLayout = (LinearLayout) findViewById(R.id.ll_pas);

        // The lookup's callbacks also call checkUserExists, so passwordLayout is decided even
        // before any phone is typed.
        if(!TextUtils.isEmpty(invitationCodeExtra)){
            //自动加载推荐人信息
            loadInvitationCode(invitationCodeExtra);
        }
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //输入满11位时检测手机号是否已存在邀请关系
                if(s.toString().trim().length() == 11){
                    // Only a trimmed length of exactly 11 triggers the checks, and every later
                    // edit that again leaves 11 characters fires them again. The flag is reset
                    // first so that a refusal for an earlier number does not block the new one
                    // while its reply is pending.
                    canBindInvitation = true;
                    // The invitation-relation check applies only to friend invitations; VIP
                    // invitations skip it.
                    if(null!=type && !TextUtils.isEmpty(type) && type.equals("0")){
                        checkInvitationByPhone();
                    }
                    //检测用户是否存在并控制密码框的显示
                    checkUserExists();
                }
            }
        });
    }
    /**
     * Looks up the inviter for the member id from the Intent. On a matching code it hides the
     * input, shows the returned data and stores it in invitationCode. On any other code, a JSON
     * error or a failed request, it shows the input field instead. Every path also calls
     * checkUserExists with whatever the phone field holds at that moment, which may be empty.
     */
    private void loadInvitationCode(String invitationCodeExtra) {
        // Cleared before the lookup; the checkUserExists reply sets it again.
        isRegistered = false;
        //调接口加载推荐人手机号
        StringRequest stringRequest = new StringRequest("https://api.example/app-server/app/v1/md/getMemInvitationCode",
                RequestMethod.POST);
        HashMap<String,String> params = new HashMap<>();
        params.put("memberId", invitationCodeExtra);
        request(0, stringRequest, params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                //检测用户是否存在并控制密码框的显示
                checkUserExists();
                String string = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // getString throws when the code or data key is missing, so such replies take
                    // the catch branch below.
                    if(jsonObject.getString("code").equals("000000")){
                        invitationCodeInput.setVisibility(View.GONE);
                        invitationCodeView.setVisibility(View.VISIBLE);
                        // Once set here, this value wins over anything typed in
                        // invitationCodeInput, because onClick only reads the field while
                        // invitationCode is empty or the input field is visible.
                        invitationCode = jsonObject.getString("data");
                        invitationCodeText.setText(jsonObject.getString("data"));
                    } else {
                        invitationCodeInput.setVisibility(View.VISIBLE);
                        invitationCodeView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or one missing a key, is treated like a rejected
                    // id: the user types the code instead.
                    invitationCodeInput.setVisibility(View.VISIBLE);
                    invitationCodeView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                //检测用户是否存在并控制密码框的显示
                checkUserExists();
                invitationCodeInput.setVisibility(View.VISIBLE);
                invitationCodeView.setVisibility(View.GONE);
            }
        },true,false);
    }

    /**
     * 检测手机号是否已注册，并控制密码框的显示
     */
    private void checkUserExists() {
        // Sends the trimmed phone text. A matching code marks the number as registered and shows
        // passwordLayout. Any other code, bad JSON or a failed request hides the layout and clears
        // the flag. Each reply overwrites the flag, so the last reply to arrive decides it.
        StringRequest stringRequest = new StringRequest("https://api.example/app-server/app/v1/md/userReg/findUser",
                RequestMethod.POST);
        HashMap<String,String> params = new HashMap<>();
        params.put("phone", phoneInput.getText().toString().trim());
        request(0, stringRequest, params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String string = response.get();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(string);
                    if(jsonObject.getString("code").equals("000000")){
                        isRegistered = true;
                        passwordLayout.setVisibility(View.VISIBLE);
                    } else {
                        isRegistered = false;
                        passwordLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    passwordLayout.setVisibility(View.GONE);
                    isRegistered = false;
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                isRegistered = false;
                passwordLayout.setVisibility(View.GONE);
            }
        },true,true);
    }
    /**
     * Asks whether the typed phone already has an invitation relation. A matching code means it
     * does: canBindInvitation becomes false and the confirm button turns grey, and onClick then
     * refuses both sending and confirming. Any other outcome keeps binding allowed and restores
     * the _fc7b58d colour.
     */
    private void checkInvitationByPhone() {
        StringRequest stringRequest = new StringRequest("https://api.example/app-server/app/v1/md/getMemInvitationByPhone",
                RequestMethod.POST);
        HashMap<String,String> params = new HashMap<>();
        params.put("phone", phoneInput.getText().toString().trim());
        request(0, stringRequest, params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String string = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    if(jsonObject.getString("code").equals("000000")){
                        canBindInvitation = false;
                        confirmButton.setBackgroundColor(getResources().getColor(R.color._eeeeee));
                    } else {
                        canBindInvitation = true;
                        confirmButton.setBackgroundColor(getResources().getColor(R.color._fc7b58d));
                    }
                } catch (JSONException e) {
                    canBindInvitation = true;
                    confirmButton.setBackgroundColor(getResources().getColor(R.color._fc7b58d));
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                canBindInvitation = true;
                confirmButton.setBackgroundColor(getResources().getColor(R.color._fc7b58d));
            }
        },true,true);
    }

    @Override
    protected void initData() {

    }

    /**
     * 检测输入信息是否合法
     */
    private boolean validateInput() {
        // Stores phone and captcha as a side effect, and sendSmsCode sends them. Checks stop at
        // the first failure with one toast, in this order: empty phone, phone rejected by
        // Validator.isMobileNumber, empty captcha, then a captcha whose length is not exactly 5.
        // So "ab12" fails on length while "ab12c" passes.
        phone = phoneInput.getText().toString().trim();
        captcha = captchaInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showLongToast(this, getString(R.string.user_forgot_mobile_hint));
            return false;
        } else if (!Validator.isMobileNumber(phone)) {
            ToastUtil.showLongToast(this, getString(R.string.user_forgot_mobile_error));
            return false;
        } else if (TextUtils.isEmpty(captcha)) {
            ToastUtil.showLongToast(this, getString(R.string.user_register_img_pincode));
            return false;
        } else if (captcha.length() != 5) {
            ToastUtil.showLongToast(this, getString(R.string.user_register_img_pincode_error));
            return false;
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.iv_pincode://图形验证码
                // The signature is built from the current time, so every tap gives Glide a new
                // cache key and it fetches a fresh image instead of reusing the cached one.
                Glide.with(this).load("https://api.example/app-server/app/get/vipCoderedis?memberImei="+ AppInfo.getDeviceId())
                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).into(captchaImage);
                break;
            case R.id.tv_smcode://发送短信验证码
                // The refusal applies only to type "0". Because canBindInvitation stays true until
                // the check's reply arrives, a click made before then is not blocked.
                if(null!=type && !TextUtils.isEmpty(type) && type.equals("0") && canBindInvitation==false){
                    ToastUtil.showLongToast(this,"前会员已存在邀请关系");
                }else{
                    if (validateInput()) {//验证手机号码
                        //发送短信验证码
                        sendSmsCode();
                    }
                }
                break;
            case R.id.tv_confirm://确认，检测短信验证码、手机号、密码
                // All four fields are read before any check; bindVip sends these stored values.
                smsCode = smsCodeInput.getText().toString().trim();
                phone = phoneInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                confirmPassword = confirmPasswordInput.getText().toString().trim();
                if(null!=type && !TextUtils.isEmpty(type) && type.equals("0") && canBindInvitation==false){
                    ToastUtil.showLongToast(this,"前会员已存在邀请关系");
                    return;
                }
                // A code typed here is kept in invitationCode. While the input field is visible,
                // it is read again on every click.
                if(TextUtils.isEmpty(invitationCode) || invitationCodeInput.getVisibility() == View.VISIBLE){
                    invitationCode = invitationCodeInput.getText().toString().trim();
                }
                // The order is: phone present, phone format, invitation code, then SMS code. The
                // image captcha is not checked here. Passwords are checked only for registered
                // numbers, and each is trimmed first, so "abc" and "abc " count as equal.
                if(TextUtils.isEmpty(phone)){
                    ToastUtil.showLongToast(this, getString(R.string.user_forgot_mobile_hint));
                }else if (!Validator.isMobileNumber(phone)) {
                    ToastUtil.showLongToast(this, getString(R.string.user_forgot_mobile_error));
                }else if(TextUtils.isEmpty(invitationCode)) {
                    ToastUtil.showLongToast(this, "请输入邀请码/手机号");
                } else if(TextUtils.isEmpty(smsCode)) {
                    ToastUtil.showLongToast(this, "短信验证码不能为空");
                } else {//校验通过
                    if(isRegistered){//是注册过的手机号
                        if(TextUtils.isEmpty(password)){
                            ToastUtil.showLongToast(this, "请输入密码");
                        } else if (TextUtils.isEmpty(confirmPassword)){
                            ToastUtil.showLongToast(this, "请再次输入密码");
                        } else if (!password.equals(confirmPassword)){
                            ToastUtil.showLongToast(this, "两次密码输入不一致");
                        } else {
                            bindVip();
                        }
                    } else {//未注册过的手机号
                        bindVip();
                    }
                }
                break;
        }
    }

    /**
     * 绑定VIP会员
     */
    private void bindVip() {
        // Sends the SMS code, phone and invitation code that onClick stored. The type parameter is
        // added only when type is "0" or "1" and is omitted otherwise.
        StringRequest stringRequest = new StringRequest("https://api.example/app-server/app/v2/Amd/bindingVip/user",
                RequestMethod.POST);
        HashMap<String,String> params = new HashMap<>();
        params.put("phoneCode", smsCode);
        params.put("phone", phone);
        params.put("invitationCode", invitationCode);
        if(null!=type && !TextUtils.isEmpty(type)){
            if(type.equals("0")){
                params.put("type", "0");
            }else if(type.equals("1")){
                params.put("type", "1");
            }
        }
        if(isRegistered){//如果注册过，把密码也传过去
            // onClick has already checked that confirmPassword equals password, so the encrypted
            // value is the same as for password.
            params.put("password", CryptoUtil.aesEncrypt(confirmPassword));
        }
        request(0, stringRequest, params, new HttpCallback<String>() {

            @Override
            public void onSucceed(int what, Response<String> response) {
                String string = response.get();
                final JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(string);
                    // On success it shows the server message, saves the member data only when no
                    // user is logged in, and then opens VipRecommendActivity and closes this
                    // screen.
                    if(jsonObject.getString("code").equals("000000")){
                        ToastUtil.showLongToast(VipVerificationActivity.this, jsonObject.getString("message"));
                        //保存用户信息
                        if(!MyApplication.prefs.isLogin()) {
                            // If any of these six keys is missing, getString throws before any
                            // putString runs. In that case nothing is saved and the navigation
                            // below is skipped.
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            String memberId = dataObject.getString("memberId");
                            String memberName = dataObject.getString("memberName");
                            String memberToken = dataObject.getString("memberToken");
                            String memberMobile = dataObject.getString("memberMobile");
                            String paymentCode = dataObject.getString("paymentCode");
                            String memberRealName = dataObject.getString("memberRealName");
                            // money, integral and headImg are optional, and each is stored only
                            // when present.
                            if(dataObject.has("money")){
                                String memberMoney = dataObject.getString("money");
                                MyApplication.prefs.putString("member_money", memberMoney);
                            }
                            if(dataObject.has("integral")){
                                String memberIntegral = dataObject.getString("integral");
                                MyApplication.prefs.putString("member_integral", memberIntegral);
                            }
                            if(dataObject.has("headImg")){
                                String userIcon = dataObject.getString("headImg");
                                MyApplication.prefs.putString("user_icon", userIcon);
                            }
                            MyApplication.prefs.putString("member_id", memberId);
                            MyApplication.prefs.putString("member_name", memberName);
                            MyApplication.prefs.putString("member_token", memberToken);
                            MyApplication.prefs.putString("member_mobile", memberMobile);
                            MyApplication.prefs.putString("app_version", "" + android.R.attr.version);
                            //是否已设置支付密码
                            if(TextUtils.isEmpty(paymentCode)){
                                MyApplication.prefs.putBoolean("pay_pwd", false);
                            }else{
                                MyApplication.prefs.putBoolean("pay_pwd", true);
                            }
                            MyApplication.prefs.putString("member_real_name", memberRealName);
                        }
                        //成功之后跳转至推广页面
                        Intent intent1 = new Intent(VipVerificationActivity.this,VipRecommendActivity.class);
                        startActivity(intent1);
                        finish();
                    }else{
                        // Falls back to the generic failure text when the reply has no
                        // errorMessage.
                        ToastUtil.showLongToast(VipVerificationActivity.this,
                                jsonObject.has("errorMessage")?jsonObject.getString("errorMessage"):
                                        getString(R.string.operation_fail));


                    }
                } catch (JSONException e) {
                    // A JSON error only prints the stack trace, so the user sees no toast and
                    // stays on this screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },true,true);
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {
        // Sends the captcha and phone stored by validateInput, together with the same device id
        // that the captcha image request used.
        StringRequest stringRequest = new StringRequest("https://api.example/app-server/app/v1/md/userReg/sendMessage",
                RequestMethod.POST);
        HashMap<String,String> params = new HashMap<>();
        params.put("imgCode", captcha);
        params.put("userphone", phone);
        params.put("memberImei", AppInfo.getDeviceId());
        params.put("isNotRegister", "2");
        params.put("type", "vip");
        request(0, stringRequest, params, new HttpCallback<String>() {


            @Override
            public void onSucceed(int what, Response<String> response) {
                String string = response.get();
                final JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(string);
                    if(jsonObject.getString("code").equals("000000")){
                        // The countdown runs for 60000 ms in 1000 ms ticks on sendCodeButton. It
                        // starts only on a matching code, so after a rejected request the button
                        // can be pressed again straight away.
                        PincodeCountDownTimer timer= new PincodeCountDownTimer(sendCodeButton, 60000L, 1000L);
                        timer.start();
                        ToastUtil.showLongToast(VipVerificationActivity.this, getString(R.string.send_pincode_success));
                    }else{
                        ToastUtil.showLongToast(VipVerificationActivity.this,
                                jsonObject.has("errorMessage")?jsonObject.getString("errorMessage"):
                                        getString(R.string.operation_fail));


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        },true,true);
    }
}
