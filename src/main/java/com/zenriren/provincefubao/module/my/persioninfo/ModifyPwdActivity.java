/*
 * Changes the login password. On a confirm tap the screen reads the three fields and validates
 * them in order, and only then posts the old and new passwords, each run through
 * CryptoUtil.aesEncrypt, together with the member id and token from prefs. On success the stored
 * login is wiped, push work is stopped, result code 101 is set so AccountSafeActivity closes, and
 * LoginActivity is opened. Any other response code shows the server's errorMessage or a default
 * failure text, and the user stays on this screen.
 */
package com.zenriren.provincefubao.module.my.persioninfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.android.pushservice.PushManager;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.AppInfo;
import com.zenriren.provincefubao.util.CryptoUtil;
import com.zenriren.provincefubao.util.MetaDataUtil;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.Validator;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：修改登录密码
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;

    private Button confirmButton;

    /**
     * Filled by readInputs on each confirm tap and read later by submitModify, so they hold the
     * values that passed validation.
     */
    private String oldPwd;
    private String newPwd;
    private String confirmPwd;

    /**
     * Request id; onSucceed ignores responses whose what differs.
     */
    private final int modifyRequestCode = 130;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_modify_pwd_back).setOnClickListener(this);
        oldPwdInput = (EditText) findViewById(R.id.et_modify_pwd_old);
        newPwdInput = (EditText) findViewById(R.id.et_modify_pwd_new);
        confirmPwdInput = (EditText) findViewById(R.id.et_modify_pwd_new_confirm);
        confirmButton = (Button) findViewById(R.id.btn_modify_pwd_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_modify_pwd;
    }

    @Override
    protected void initData() {

    }

    private void readInputs() {
        // Trimming drops spaces around each password before validation and encryption, e.g. "
        // abc123 " is checked and sent as "abc123".
        oldPwd = oldPwdInput.getText().toString().trim();
        newPwd = newPwdInput.getText().toString().trim();
        confirmPwd = confirmPwdInput.getText().toString().trim();
    }

    private boolean validateInputs() {
        // Checks run in a fixed order and stop at the first failure with a single toast: old, new,
        // then confirm, each tested for emptiness and then with Validator.isValidPassword, and
        // last whether new equals confirm. For example, an empty old field reports only the
        // old-password hint, whatever the other fields hold.
        boolean validate = false;
        readInputs();

        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.showLongToast(this, getString(R.string.my_persion_info_modify_pwd_old_hint));
        } else if (!Validator.isValidPassword(oldPwd)) {
            ToastUtil.showLongToast(this, getString(R.string.user_login_pwd_error));
        } else if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.showLongToast(this, getString(R.string.my_persion_info_modify_pwd_new_hint));
        } else if (!Validator.isValidPassword(newPwd)) {
            ToastUtil.showLongToast(this, getString(R.string.user_login_pwd_error));
        } else if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtil.showLongToast(this, getString(R.string.my_persion_info_modify_pwd_new_confirm_hint));
        } else if (!Validator.isValidPassword(confirmPwd)) {
            ToastUtil.showLongToast(this, getString(R.string.user_login_pwd_error));
        } else if (!newPwd.equals(confirmPwd)) {
            ToastUtil.showLongToast(this, getString(R.string.user_forgot_pwd_not_equal));
        } else {
            validate = true;
        }

        return validate;
    }

    private void submitModify() {
        String url = "https://b.shop.example/shop-app/app/v1/Amd/update/member";
        StringRequest stringRequest = new StringRequest(url, RequestMethod.POST);

        HashMap<String, String> params = new HashMap<String, String>();
        String memberId = MyApplication.prefs.getString("member_id", "");
        String token = MyApplication.prefs.getString("member_token", "");

        params.put("memberId", memberId);
        // Both passwords are encrypted before they go into the request; the token comes from the
        // member_token pref.
        params.put("oldPassword", CryptoUtil.aesEncrypt(oldPwd));
        params.put("newPassword", CryptoUtil.aesEncrypt(newPwd));
        params.put("memberToken", token);
        request(modifyRequestCode, stringRequest, params, new HttpCallback<String>() {

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (modifyRequestCode == what) {
                    String result = response.get();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");

                        if ("000000".equals(code)) {
                            // The push tag is removed before prefs.clear because the tag is built
                            // from member_id, which clear wipes.
                            ToastUtil.showLongToast(ModifyPwdActivity.this, getString(R.string.my_persion_info_modify_pwd_success));
                            //登出百度push
                            PushManager.delTags(MyApplication.appContext, MetaDataUtil.splitComma(MyApplication.prefs.getString("member_id", "") + "-" + AppInfo.getDeviceId()));
                            // 清除用户信息
                            MyApplication.prefs.clear();
                            PushManager.stopWork(MyApplication.appContext);

                            // AccountSafeActivity finishes on result code 101 whatever its request
                            // code.
                            setResult(101);
                            ActivityUtils.startActivity(ModifyPwdActivity.this, LoginActivity
                                    .class, true);
                        } else {
                            String msg;
                            // Shows the server's errorMessage when present, otherwise the local
                            // failure text.
                            if (jsonObject.has("errorMessage")) {
                                msg = jsonObject.getString("errorMessage");
                            } else {
                                msg = getString(R.string.my_persion_info_modify_pwd_fail);
                            }
                            ToastUtil.showLongToast(ModifyPwdActivity.this, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network failures show nothing here and leave the inputs as typed.
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, true, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_modify_pwd_back:
                finish();
                break;

            case R.id.btn_modify_pwd_confirm:
                // submitModify runs only after validateInputs has filled and checked the fields.
                if (validateInputs()) {
                    submitModify();
                }
                break;
            default:
                break;
        }
    }
}
