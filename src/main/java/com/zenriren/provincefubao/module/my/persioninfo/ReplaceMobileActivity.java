/*
 * Lets the user replace the bound phone number in two steps. First, the old number and a
 * five-character image code are checked and an SMS code is requested for the old number. Then a
 * six-character SMS code and a new number are checked and posted as JSON. readInputs copies the
 * field values into shared string fields before each check, so the request that follows uses
 * exactly what was validated. One callback object handles both requests, told apart by request
 * code 774 or 775, and on success the new number is saved to preferences and handed back to the
 * caller in the launching intent.
 */
package com.zenriren.provincefubao.module.my.persioninfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.user.UserApi;
import com.zenriren.provincefubao.util.PincodeCountDownTimer;
import com.zenriren.provincefubao.util.Validator;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.system.MyApplication;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换手机页面
 */
public class ReplaceMobileActivity extends BaseActivity implements View.OnClickListener {

    private EditText etOldMobile;
    private EditText etNewMobile;
    private EditText etImgPincode;
    private ImageView imgPincode;
    private EditText etPincode;
    private Button btnGetPincode;
    private Button btnConfirm;

    /**
     * Kept from initData so returnResult can put the new number into the same intent the activity
     * was started with and pass it back through setResult.
     */
    private Intent intent;

    //旧手机号
    private String oldMobile = "";
    //新手机手机号
    private String newMobile = "";
    //图形验证码
    private String imgPincodeInput;
    //手机验证码
    private String pincodeInput;

    /**
     * Request codes passed with each request and compared with the what argument in
     * requestListener to route the response, so the two values must differ.
     */
    private final int requestCodeGetPincode = 774;
    private final int requestCodeChangeMobile = 775;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    protected void initView() {
        findViewById(R.id.iv_replace_info_back).setOnClickListener(this);
        etOldMobile = (EditText) findViewById(R.id.et_replace_mobile_old);
        etNewMobile = (EditText) findViewById(R.id.et_replace_mobile_new);
        etImgPincode = (EditText) findViewById(R.id.et_replace_mobile_img_pincode);
        imgPincode = (ImageView) findViewById(R.id.img_replace_mobile_pincode);
        imgPincode.setOnClickListener(this);
        etPincode = (EditText) findViewById(R.id.et_replace_mobile_pincode);
        btnGetPincode = (Button) findViewById(R.id.btn_replace_get_pincode);
        btnConfirm = (Button) findViewById(R.id.btn_replace_mobile_confirm);

        btnGetPincode.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_persion_info_replace_mobile;
    }

    /**
     * Uses etOldMobile and imgPincode, so initView must have run first. Prefills the old number
     * from preferences and moves the cursor to its end; with no stored number the field stays
     * empty. Then loads the first image code into imgPincode.
     */
    @Override
    protected void initData() {
        intent = getIntent();
        oldMobile = MyApplication.prefs.getString("member_mobile", "");
        if (!TextUtils.isEmpty(oldMobile)) {
            etOldMobile.setText(oldMobile);
            etOldMobile.setSelection(oldMobile.length());
        }
        UserApi.requestImageCode(this, imgPincode);
    }


    /**
     * Both check methods call this, so oldMobile, newMobile and the two codes always hold the
     * latest trimmed text when the following request reads them.
     */
    private void readInputs() {
        oldMobile = etOldMobile.getText().toString().trim();
        newMobile = etNewMobile.getText().toString().trim();
        imgPincodeInput = etImgPincode.getText().toString().trim();
        pincodeInput = etPincode.getText().toString().trim();
    }

    //验证老手机号的合法性
    private boolean checkOldMobileInput() {
        // Checks run in order and stop at the first failure with a single toast: old number empty,
        // old number rejected by Validator.isMobileNumber, image code empty, or image code not
        // exactly 5 characters (for example "abcd" fails).
        readInputs();

        if (TextUtils.isEmpty(oldMobile)) {
            ToastUtil.showLongToast(this, this.getString(R.string.my_persion_info_replace_mobile_old_hint));
            return false;
        } else if (!Validator.isMobileNumber(oldMobile)) {
            ToastUtil.showLongToast(this, this.getString(R.string.my_persion_info_replace_mobile_error));
            return false;
        } else if (TextUtils.isEmpty(imgPincodeInput)) {
            ToastUtil.showLongToast(this, this.getString(R.string.my_persion_info_replace_mobile_img_pincode_hint));
            return false;
        } else if (imgPincodeInput.length() != 5) {
            ToastUtil.showLongToast(this, this.getString(R.string.user_register_img_pincode_error));
            return false;
        }

        return true;
    }

    //验证新手机号的合法性
    private boolean checkNewMobileInput() {
        // Only the SMS code and the new number are checked here. The SMS code must be exactly 6
        // characters, and an empty code and a wrong length show the same hint.
        readInputs();

        if (TextUtils.isEmpty(pincodeInput)) {
            ToastUtil.showLongToast(this, this.getString(R.string.my_persion_info_replace_mobile_pincode_hint));
            return false;
        } else if (pincodeInput.length() != 6) {
            ToastUtil.showLongToast(this, this.getString(R.string.my_persion_info_replace_mobile_pincode_hint));
            return false;
        } else if (TextUtils.isEmpty(newMobile)) {
            ToastUtil.showLongToast(this, this.getString(R.string.my_persion_info_replace_mobile_new_hint));
            return false;
        } else if (!Validator.isMobileNumber(newMobile)) {
            ToastUtil.showLongToast(this, this.getString(R.string.my_persion_info_replace_mobile_error));
            return false;
        }
        return true;
    }


    //请求更换手机号
    private void submitMobileChange() {
        // The body carries the stored member id, both numbers and the SMS code. If building the
        // JSON throws, the exception is only printed and no request is sent.
        StringRequest newRequest = new StringRequest("https://api.shop.example/mall-app/app/v1/updata/mmembermobile", RequestMethod.POST);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("memberId", MyApplication.prefs.getString("member_id", ""));
            jsonObject.put("oldMemberMobile", oldMobile);
            jsonObject.put("newMemberMobile", newMobile);
            jsonObject.put("code", pincodeInput);
            //设置json数据
            newRequest.setDefineRequestBodyForJson(jsonObject.toString());
            request(requestCodeChangeMobile, newRequest, requestListener, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_replace_info_back:
                finish();
                break;
            case R.id.img_replace_mobile_pincode:
                UserApi.requestImageCode(this, imgPincode);
                break;
            case R.id.btn_replace_get_pincode:
                // The SMS code goes to the old number, together with the image code the user
                // typed, and the reply is routed by requestCodeGetPincode.
                if (checkOldMobileInput()) {
                    UserApi.sendSmsCode(this, imgPincodeInput, oldMobile, requestCodeGetPincode, requestListener, "0");
                }
                break;
            case R.id.btn_replace_mobile_confirm:
                if (checkNewMobileInput()) {
                    // A new number equal to the old one, compared after trimming, gets a toast
                    // instead of a request.
                    if (!oldMobile.equals(newMobile)) {
                        submitMobileChange();
                    } else {
                        ToastUtil.showLongToast(this, "您输入的新手机号码已存在，请重新输入");
                    }
                }
                break;
        }
    }


    private HttpCallback<String> requestListener = new HttpCallback<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // A body that is not JSON or has no "code" throws JSONException, which is printed, and
            // the user sees nothing.
            if (requestCodeGetPincode == what) {
                String result = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("000000")) {
                        // On code "000000", a PincodeCountDownTimer is built on the get-code
                        // button with 60000 and 1000 and started, and a success toast follows.
                        new PincodeCountDownTimer(btnGetPincode, 60000, 1000).start();
                        ToastUtil.showLongToast(ReplaceMobileActivity.this, getString(R.string.send_pincode_success));
                    } else {
                        // Any other code shows the server's errorMessage if present, otherwise a
                        // generic failure string.
                        ToastUtil.showLongToast(ReplaceMobileActivity.this,
                                jsonObject.has("errorMessage") ? jsonObject.getString("errorMessage") : getString(R.string.operation_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestCodeChangeMobile == what) {
                String result = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("000000")) {

                        ToastUtil.showLongToast(ReplaceMobileActivity.this, getString(R.string.my_persion_info_replace_mobile_success));
                        // Saving the new number means the next time this screen opens, initData
                        // prefills it as the old number.
                        MyApplication.prefs.putString("member_mobile", newMobile);
                        returnResult();
                    } else {
                        ToastUtil.showLongToast(ReplaceMobileActivity.this,
                                jsonObject.has("errorMessage") ? jsonObject.getString("errorMessage") : getString(R.string.my_persion_info_replace_mobile_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Failed requests produce no message or state change here.
        @Override
        public void onFailed(int what, Response<String> response) {
        }
    };


    /**
     * Returns the new number under "intent_out_mobile" with RESULT_OK and closes the screen.
     */
    private void returnResult() {
        intent.putExtra("intent_out_mobile", newMobile);
        setResult(RESULT_OK, intent);
        finish();
    }
}
