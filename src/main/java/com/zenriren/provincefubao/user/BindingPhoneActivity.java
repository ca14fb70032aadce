package com.zenriren.provincefubao.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.PincodeCountDownTimer;
import com.zenriren.provincefubao.util.ToastUtil;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号：给已登录但没有手机号的会员（如微信登录）绑定一个手机号。
 * 短信验证码和注册一样先要图形验证码；绑定成功后保存 member_mobile 并关闭。
 */
public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText mobileEdit;
    private EditText imgPincodeEdit;
    private ImageView imgPincodeView;
    private EditText pincodeEdit;
    private TextView getPincodeView;

    private String mobile;
    private String imgPincode;
    private String pincode;

    private final int sendPincodeRequestCode = 1010;
    private final int bindRequestCode = 1011;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_binding_phone;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_user_binding_phone_back).setOnClickListener(this);
        mobileEdit = (EditText) findViewById(R.id.et_user_binding_phone_mobile);
        imgPincodeEdit = (EditText) findViewById(R.id.et_user_binding_phone_img_pincode);
        imgPincodeView = (ImageView) findViewById(R.id.iv_user_binding_phone_img_pincode);
        pincodeEdit = (EditText) findViewById(R.id.et_user_binding_phone_pincode);
        getPincodeView = (TextView) findViewById(R.id.tv_user_binding_phone_get_pincode);

        imgPincodeView.setOnClickListener(this);
        getPincodeView.setOnClickListener(this);
        findViewById(R.id.btn_user_binding_phone_confirm).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        UserApi.requestImageCode(this, imgPincodeView);
    }

    private void readInputs() {
        mobile = mobileEdit.getText().toString().trim();
        imgPincode = imgPincodeEdit.getText().toString().trim();
        pincode = pincodeEdit.getText().toString().trim();
    }

    /**
     * 发送短信验证码前的检查：手机号和 5 位图形验证码
     */
    private boolean checkImgPincodeInput() {
        readInputs();
        return UserApi.checkMobileAndImageCode(this, mobile, imgPincode, R.string.user_forgot_mobile_hint, R.string.user_forgot_mobile_error);
    }

    private boolean checkBindInput() {
        if (!checkImgPincodeInput()) {
            return false;
        }
        if (TextUtils.isEmpty(pincode)) {
            ToastUtil.showLongToast(this, getString(R.string.user_login_pincode_is_empty));
            return false;
        }
        return true;
    }

    private void submitBinding() {
        StringRequest request = new StringRequest("https://api.example/member-app/app/v1/md/bind/memberMobile", RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        params.put("memberMobile", mobile);
        params.put("code", pincode);
        request(bindRequestCode, request, params, responseListener, true, true);
    }

    private HttpCallback<String> responseListener = new HttpCallback<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            try {
                JSONObject jsonObject = new JSONObject(response.get());
                boolean success = "000000".equals(jsonObject.getString("code"));
                if (!success) {
                    ToastUtil.showLongToast(BindingPhoneActivity.this,
                            jsonObject.has("errorMessage") ? jsonObject.getString("errorMessage") : getString(R.string.operation_fail));
                } else if (sendPincodeRequestCode == what) {
                    new PincodeCountDownTimer(getPincodeView, 60000, 1000).start();
                    ToastUtil.showLongToast(BindingPhoneActivity.this, getString(R.string.send_pincode_success));
                } else if (bindRequestCode == what) {
                    ToastUtil.showLongToast(BindingPhoneActivity.this, "手机号绑定成功");
                    MyApplication.prefs.putString("member_mobile", mobile);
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
            case R.id.iv_user_binding_phone_back:
                finish();
                break;
            case R.id.iv_user_binding_phone_img_pincode:
                UserApi.requestImageCode(this, imgPincodeView);
                break;
            case R.id.tv_user_binding_phone_get_pincode:
                if (checkImgPincodeInput()) {
                    UserApi.sendSmsCode(this, imgPincode, mobile, sendPincodeRequestCode, responseListener, "1");
                }
                break;
            case R.id.btn_user_binding_phone_confirm:
                if (checkBindInput()) {
                    submitBinding();
                }
                break;
        }
    }
}
