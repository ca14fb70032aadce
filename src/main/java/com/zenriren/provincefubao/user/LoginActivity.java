/*
 * Runs the account-and-password login screen and a WeChat login path, then stores the returned
 * member profile in MyApplication.prefs for the rest of the app. A button tap calls checkInput,
 * which fills loginName, password and pincode; login then sends them, and loginCallback parses the
 * reply, saves the profile, updates the remembered-account list, registers push tags and posts
 * EventBus refresh strings. The WeChat path starts with loginWithWeixin, waits for a
 * "refresh_wx_code" event, and only then calls wxLogin, which reads a stored wx_code. Remembered
 * accounts live in one comma-separated pref, "all_login_account", newest first; the field prefill,
 * the popup list and its delete buttons all read or rewrite it.
 */
package com.zenriren.provincefubao.user;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.baidu.android.pushservice.PushManager;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.AppInfo;
import com.zenriren.provincefubao.util.CryptoUtil;
import com.zenriren.provincefubao.util.MetaDataUtil;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.Validator;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity
        implements View.OnClickListener{

    /**
     * Views are bound in initView, so no field here may be used before that call.
     */
    private EditText mobileEdit;
    private EditText passwordEdit;
    private EditText pincodeEdit;
    private ImageView pincodeImage;
    private Button loginButton;
    private TextView forgotPwdText, registerText;
    private ImageView accountIcon;
    private LinearLayout accountBottom;

    /**
     * Set by checkInput just before login, and read again by both success handlers when they save
     * "login.name"; wxLogin saves whatever value is here at that moment.
     */
    private String loginName;
    private String password;
    private String pincode;
    /**
     * One row of the remembered-account popup, wrapping a single account string from
     * "all_login_account".
     */
    class AccountItem{
        public String account ;
    }
    /**
     * Built once, on the first showAccountPopup call, and reused on every later call.
     */
    private PopupWindow accountPopup;
    private RecyclerView accountRecycler;
    private CommonAdapter<AccountItem> accountAdapter;
    /**
     * The split result of "all_login_account" taken at popup time; may hold empty strings, which
     * refreshAccountList skips.
     */
    private String[] accountNames;

    /**
     * Read from prefs in initData; decides in closePage whether to open MainActivity or just
     * finish.
     */
    private boolean fromStartUp;

    /**
     * Passed as the request 'what' and checked again in both success handlers, so a reply is only
     * handled when it carries this value.
     */
    private final int loginRequestCode = 900;

    /**
     * Binds the views, routes all clicks to onClick and prefills the account field with the most
     * recent remembered account.
     */
    @Override
    protected void initView() {
        findViewById(R.id.iv_user_login_close).setOnClickListener(this);
        mobileEdit = (EditText) findViewById(R.id.et_user_login_mobile);
        passwordEdit = (EditText) findViewById(R.id.et_user_login_pwd);
        pincodeEdit = (EditText) findViewById(R.id.et_user_login_pincode);
        pincodeImage = (ImageView) findViewById(R.id.iv_user_login_pincode);
        loginButton = (Button) findViewById(R.id.btn_user_login);
        forgotPwdText = (TextView) findViewById(R.id.tv_forgot_pwd);
        registerText = (TextView) findViewById(R.id.tv_register);
        // Underlines the register link by setting the paint flag directly instead of styling the
        // text.
        registerText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerText.getPaint().setAntiAlias(true);
        accountIcon = (ImageView) findViewById(R.id.iv_login_account);
        accountBottom = (LinearLayout) findViewById(R.id.layout_login_account_bottom);

        loginButton.setOnClickListener(this);
        forgotPwdText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        pincodeImage.setOnClickListener(this);
        accountIcon.setOnClickListener(this);

        // An empty pref would split into a single empty string, so the empty case is handled first
        // and loginName stays "".
        if (TextUtils.isEmpty(MyApplication.prefs.getString("all_login_account", ""))){
            loginName = "";
        }else{
            // Index 0 is the newest account, because loginCallback puts each successful name at
            // the front; for "b,a,c" the field gets "b".
            loginName = MyApplication.prefs.getString("all_login_account", "").split(",")[0];
        }
        if (!TextUtils.isEmpty(loginName)){
            mobileEdit.setText(loginName);
            // Places the cursor after the prefilled text; for "b" the selection index is 1.
            mobileEdit.setSelection(loginName.length());
        }

       findViewById(R.id.my_weixin_icon).setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_login;
    }

    /**
     * Registers for EventBus here; the matching unregister is in onDestroy, and until then
     * loginWei can receive events.
     */
    @Override
    protected void initData() {
        EventBus.getDefault().register(this);

        // The flag is cleared again in closePage once MainActivity has been started.
        fromStartUp = MyApplication.prefs.getBoolean("is_from_start_up_activity", false);

        // Loads the image code into pincodeImage; the same call runs on resume, on an image tap
        // and after an image-code error.
        UserApi.requestImageCode(this, pincodeImage);
        MyApplication.prefs.putString("IS_LOGIN_SHARD","");
    }

    /**
     * Copies the trimmed inputs into the fields that login sends, so it must run before login;
     * shows one toast for the first failed check and returns false. The image code is read here
     * but has no check.
     */
    private boolean checkInput(){
        loginName = mobileEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        pincode = pincodeEdit.getText().toString().trim();

        // Checks run in order and stop at the first failure: empty account, Validator rejecting
        // the account, empty password, then Validator.isValidPassword.
        if (TextUtils.isEmpty(loginName)) {
            ToastUtil.showLongToast(this, getString(R.string.user_login_account_is_empty));
        } else if (!Validator.isNotEmpty(loginName)) {
            ToastUtil.showLongToast(this,
                    getString(R.string.user_login_et_mobile_or_email_error));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showLongToast(this, getString(R.string.user_login_pwd_is_empty));
        } else if (!Validator.isValidPassword(password)) {
            ToastUtil.showLongToast(this, getString(R.string.user_login_pwd_error2));
        } else {
            return true;
        }
        return false;
    }
    /**
     * Asks for a fresh image code whenever the screen comes back, for example after returning from
     * the register or forgot-password screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UserApi.requestImageCode(this, pincodeImage);
    }
    /**
     * Handles replies to login. getString throws JSONException when a required key is missing; the
     * catch only prints it, so nothing after that point is saved and the page stays open.
     */
    private HttpCallback loginCallback = new HttpCallback() {
        @Override
        public void onSucceed(int what, Response response) {
            if (loginRequestCode == what) {
                String res = (String)response.get();
                try {
                    JSONObject json = new JSONObject(res);
                    String code = json.getString("code");
                    // Either of these two code values counts as success; any other code goes to
                    // the error branch below.
                    if (code.equals("000000") || code.equals("900001")) {
                        String message = "登录成功";
                        if (json.has("message")){
                            message = json.getString("message");
                        }
                        ToastUtil.showLongToast(LoginActivity.this, message);
                        // memberId, memberName, memberToken, memberMobile, paymentCode,
                        // memberRealName, money and integral are required here; version, headImg,
                        // vipGrade and invitationCode are read only when present.
                        JSONObject data = json.getJSONObject("data");
                        String memberId = data.getString("memberId");
                        String memberName = data.getString("memberName");
                        String memberToken = data.getString("memberToken");
                        String appVersion = "";
                        if (data.has("version")){
                            appVersion = data.getString("version");
                        }
                        String memberMobile = data.getString("memberMobile");
                        String paymentCode = data.getString("paymentCode");
                        String memberRealName = data.getString("memberRealName");
                        String money = data.getString("money");
                        String integral = data.getString("integral");
                        String invitationCode;
                        if (data.has("invitationCode")) {
                            invitationCode = data.getString("invitationCode");
                            Logger.e(invitationCode + "");
                        }
                        int vipGrade;
                        int vipSource;
                        if (data.has("headImg")) {
                            String headImg = data.getString("headImg");
                            MyApplication.prefs.putString("user_icon", headImg);
                        }
                        if (data.has("vipGrade")) {
                            vipGrade = data.getInt("vipGrade");
                            if (vipGrade != 0) {
                                if (vipGrade == 1) {
                                    if (data.has("vipSource")) {
                                        vipSource = data.getInt("vipSource");
                                    }
                                }
                            }
                        }
                        if (data.has("invitationCode")) {
                            invitationCode = data.getString("invitationCode");
                            MyApplication.prefs.putString("invitationCode", invitationCode);
                        }
                        // An empty login_mode marks a password login; wxLogin writes "WeChat" to
                        // the same key.
                        MyApplication.prefs.putString("login_mode", "");


                        // Stores loginName as typed, not a name taken from the reply.
                        MyApplication.prefs.putString("login.name", loginName);
                        MyApplication.prefs.putString("member_id", memberId);
                        MyApplication.prefs.putString("member_name", memberName);
                        MyApplication.prefs.putString("member_token", memberToken);
                        MyApplication.prefs.putString("member_mobile", memberMobile);
                        MyApplication.prefs.putString("app_version", appVersion);

                        // pay_pwd only records whether paymentCode is non-empty; the code itself
                        // is not saved.
                        if (TextUtils.isEmpty(paymentCode)) {
                            MyApplication.prefs.putBoolean("pay_pwd", false);
                        } else {
                            MyApplication.prefs.putBoolean("pay_pwd", true);
                        }
                        MyApplication.prefs.putString("member_real_name", memberRealName);
                        MyApplication.prefs.putString("member_money", money);
                        MyApplication.prefs.putString("member_integral", integral);

                        // 设置账号列表
                        String allAccount = MyApplication.prefs.getString("all_login_account", "");
                        // Moves loginName to the front of the list. For "a,b,c" and "b": ",b" is
                        // removed to give "a,c", then "b,a,c". For "a": "a" is removed to give
                        // ",b,c", then "a,,b,c", whose empty entry refreshAccountList skips.
                        if (!TextUtils.isEmpty(allAccount)){
                            if (allAccount.contains(loginName)){
                                if (allAccount.contains("," + loginName)){
                                    allAccount = allAccount.replace("," + loginName, "");
                                }else{
                                    allAccount = allAccount.replace(loginName, "");
                                }
                            }
                            // A missing list just becomes the single name, for example "b".
                            allAccount = loginName + "," + allAccount;
                        }else{
                            allAccount = loginName;
                        }

                        MyApplication.prefs.putString("all_login_account", allAccount);


                        // Starts the Baidu push service with the "api_key" value read from the app
                        // metadata.
                        PushManager.startWork(getApplicationContext(),
                                0,
                                MetaDataUtil.readMetaData(LoginActivity.this, "api_key"));
                        // 设置 tags
                        //memberId+机器码
                        List<String> tags = MetaDataUtil.
                                splitComma(memberId + "-" + AppInfo.getDeviceId());
                        // Tags are built from memberId, a dash and the device id, run through
                        // MetaDataUtil.splitComma before being set.
                        PushManager.setTags(LoginActivity.this, tags);

                        // These strings are plain EventBus events; other subscribers decide what
                        // each one refreshes.
                        EventBus.getDefault().post("refresh_login_success");

                        EventBus.getDefault().post("refresh_recommend_list");
                        EventBus.getDefault().post("refresh_business_detail_recommend");
                        EventBus.getDefault().post("refresh_recommend_detail");
                        // Closes last, after prefs are written, so screens reacting to the posted
                        // events can read the new profile.
                        closePage();
                    } else {
                        // Falls back to a fixed text when the reply has no errorMessage key.
                        String errorMessage = "登录失败";
                        if (json.has("errorMessage")) {
                            errorMessage = json.getString("errorMessage");
                        }
                        ToastUtil.showLongToast(LoginActivity.this, errorMessage);
                        // When the error text names the image code, a new image is fetched and the
                        // old entry cleared so the next try uses a fresh code.
                        if (errorMessage.contains("图形验证码错误")) {
                            UserApi.requestImageCode(LoginActivity.this, pincodeImage);
                            pincodeEdit.setText("");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(int what, Response response) {

        }
    };
    /**
     * Relies on the fields set by checkInput; onClick only calls it after checkInput returns true.
     */
    public void login(){
        StringRequest request = new StringRequest("https://api.payment.example/mall-app/app/v2/Amd/userLogin/login",
                RequestMethod.POST);
        HashMap<String, String> paramsMap = new HashMap<>();
        // Account name and password are encrypted with CryptoUtil.aesEncrypt before sending. The
        // device id and the image code go as plain text.
        paramsMap.put("loginName", CryptoUtil.aesEncrypt(loginName));
        paramsMap.put("passWord", CryptoUtil.aesEncrypt(password));
        paramsMap.put("memberImei", AppInfo.getDeviceId());
        paramsMap.put("imgCode", pincode);

        // The map is handed to the BaseActivity request helper, which delivers the reply to
        // loginCallback with loginRequestCode as 'what'.
        request(loginRequestCode, request, paramsMap, loginCallback, true, true);
    }

    /**
     * After a start-up flow, opens MainActivity and clears the start-up flag so a later login just
     * finishes; otherwise only finishes this screen.
     */
    private void closePage(){
        if(fromStartUp){
            ActivityUtils.startActivity(this, MainActivity.class, true);

            MyApplication.prefs.putBoolean("is_from_start_up_activity", false);
        }else{
            finish();
        }
    }
    /**
     * Every clickable view bound in initView comes through here, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_register:
                startActivityForResult(new Intent(this, RegistActivity.class),0);
                break;
            case R.id.btn_user_login:
                // login runs only when all input checks pass; a failed check has already shown its
                // toast.
                if (checkInput()){
                    login();
                }
                break;
            case R.id.tv_forgot_pwd:
                startActivity(new Intent(this, ForgotPwdActivity.class));
                break;
            case R.id.iv_login_account:
                showAccountPopup();
                break;

            case R.id.iv_user_login_close:
                closePage();
                break;

            case R.id.iv_user_login_pincode:
                UserApi.requestImageCode(this, pincodeImage);
                break;
            case R.id.my_weixin_icon:
                loginWithWeixin();
                break;
            default:
                break;
        }
    }

    /**
     * Any result code of 3 from a screen opened here, such as the register screen, closes this
     * screen as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==3){
            finish();
        }
    }

    /**
     * Starts WeChat authorisation; the login itself continues only when a "refresh_wx_code" event
     * reaches loginWei.
     */
    private void loginWithWeixin() {
        IWXAPI api = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WECHAT_APP_ID",true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Without the WeChat app installed, a short toast is shown and no request is sent.
        if (api==null || !api.isWXAppInstalled()) {
            Toast.makeText(LoginActivity.this, "用户未安装微信",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Asks for user-info scope; the reply reaches the app outside this class.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test_neng";
        api.sendReq(req);
    }

    /**
     * Receives every String posted on the default EventBus, and acts only on "refresh_wx_code".
     */
    @Subscribe
    public void loginWei(String msg){
        if ("refresh_wx_code".equals(msg)){
            wxLogin();
        }
    }

    /**
     * Exchanges the stored wx_code for a member session and saves the profile much like
     * loginCallback, but as a WeChat login and without touching the remembered-account list or
     * push tags.
     */
    public void wxLogin(){
        StringRequest request = new StringRequest("https://api.payment.example/mall-app/app/v1/userLogin/login",
                RequestMethod.POST);
        HashMap<String, String> paramsMap = new HashMap<>();
        // Reads the code from prefs, so it must be stored before "refresh_wx_code" is posted; an
        // absent code is sent as "".
        paramsMap.put("wxcode", MyApplication.prefs.getString("wx_code", ""));
        paramsMap.put("appid", "YOUR_WECHAT_APP_ID");
        paramsMap.put("memberImei", AppInfo.getDeviceId());

        // Unlike login, the parameters go as a JSON body built with Gson.
        Gson jsonSerializer = new Gson();
        String jsonRequest = jsonSerializer.toJson(paramsMap);
        request.setDefineRequestBodyForJson(jsonRequest);

        // Reuses loginRequestCode as 'what', so the check below matches this request the same way.
        request(loginRequestCode, request, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response response) {
                if(loginRequestCode==what){
                    String res = (String) response.get();
                    try {
                        JSONObject json = new JSONObject(res);
                        String code = json.getString("code");
                        // Same two success codes as the password login; other codes end with no
                        // toast and no change.
                        if (code.equals("000000") || code.equals("900001")) {
                            String message = "登录成功";
                            if (json.has("message")){
                                message = json.getString("message");
                            }
                            JSONObject data = json.getJSONObject("data");
                            String memberId = data.getString("memberId");
                            String memberName = data.getString("memberName");
                            String memberToken = data.getString("memberToken");
                            String appVersion = "";
                            if (data.has("version")){
                                appVersion = data.getString("version");
                            }
                            String memberMobile = data.getString("memberMobile");
                            // paymentCode is read only when a mobile number exists; without one
                            // pay_pwd is set to false.
                            if (!TextUtils.isEmpty(memberMobile)){
                                String paymentCode = data.getString("paymentCode");
                                if (TextUtils.isEmpty(paymentCode)) {
                                    MyApplication.prefs.putBoolean("pay_pwd", false);
                                }else{
                                    MyApplication.prefs.putBoolean("pay_pwd", true);
                                }
                            }else{
                                MyApplication.prefs.putBoolean("pay_pwd", false);
                            }

                            String money = data.getString("money");
                            String integral = data.getString("integral");

                            // headImg is required on this path, so a reply without it throws
                            // JSONException and nothing below is saved.
                            String headImg = data.getString("headImg");
                            int vipGrade;
                            int vipSource;
                            if (data.has("vipGrade")) {
                                vipGrade = data.getInt("vipGrade");
                                if (vipGrade != 0) {
                                    if (vipGrade == 1) {
                                        if (data.has("vipSource")) {
                                            vipSource = data.getInt("vipSource");
                                        }
                                    }
                                }
                            }
                            String invitationCode;
                            if (data.has("invitationCode")) {
                                invitationCode = data.getString("invitationCode");
                                MyApplication.prefs.putString("invitationCode", invitationCode);
                            }

                            MyApplication.prefs.putString("login.name", loginName);
                            MyApplication.prefs.putString("member_id", memberId);
                            MyApplication.prefs.putString("member_name", memberName);
                            MyApplication.prefs.putString("member_token", memberToken);
                            MyApplication.prefs.putString("member_mobile", memberMobile);
                            MyApplication.prefs.putString("app_version", appVersion);

                            MyApplication.prefs.putString("user_icon", headImg);
                            // Marks the session as a WeChat login, which the password path resets
                            // to "".
                            MyApplication.prefs.putString("login_mode", "WeChat");

                            // Clears the used code so a later "refresh_wx_code" event cannot
                            // resend it.
                            MyApplication.prefs.putString("wx_code", "");
                            EventBus.getDefault().post("refresh_recommend_list");

                            EventBus.getDefault().post("refresh_business_detail_recommend");
                            EventBus.getDefault().post("refresh_recommend_detail");
                            EventBus.getDefault().post("refresh_close_register");
                            MyApplication.prefs.putString("member_money", money);
                            MyApplication.prefs.putString("member_integral", integral);
                            // With a mobile number the screen just finishes; without one the user
                            // is sent to BindingPhoneActivity.
                            if (!TextUtils.isEmpty(memberMobile)){
                                finish();
                            }else{
                                ActivityUtils.startActivity(LoginActivity.this, BindingPhoneActivity.class, true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailed(int what, Response response) {

            }
        }, true,true);
    }

    /**
     * Shows the remembered-account dropdown under the account row and swaps the arrow icon to its
     * open state until dismissal.
     */
    private void showAccountPopup(){
        accountIcon.setBackground(null);
        accountIcon.setBackgroundResource(R.mipmap.icon_login_account_up);

        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard first so it does not cover the dropdown.
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(mobileEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Re-read on every call; a name list of "a,b" gives two rows.
        accountNames = MyApplication.prefs.getString("all_login_account", "").split(",");
        View view = LayoutInflater.from(this).inflate(R.layout.pop_login_account, null);
        // Popup, recycler, adapter and dismiss listener are set up only on the first call; later
        // calls just show the same popup again.
        if(null==accountPopup){
            // More than five names gets a fixed pixel height instead of wrapping its content; six
            // names use 1015.
            if(accountNames.length>5){
                accountPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                        1015);
            }else{
                accountPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            accountPopup.setFocusable(true);
            accountPopup.setOutsideTouchable(true);
            // A background drawable is set so touches outside the popup can dismiss it.
            accountPopup.setBackgroundDrawable(new BitmapDrawable());

            accountRecycler = (RecyclerView) view.findViewById(R.id.rv_login_account);
            accountRecycler.setLayoutManager(new LinearLayoutManager(this));

            refreshAccountList();

            // Restores the closed-arrow icon however the popup is dismissed, including by a row
            // tap or the last delete.
            accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    accountIcon.setBackground(null);
                    accountIcon.setBackgroundResource(R.mipmap.icon_login_account_down);
                }
            });
        }

        // Shown below the account row, shifted 86 pixels right.
        accountPopup.showAsDropDown(findViewById(R.id.layout_login_account),
                86, 0);
    }

    /**
     * Turns accountNames into rows, skipping empty entries; for "a,,b,c" it makes three rows.
     */
    private void refreshAccountList(){
        List<AccountItem> list = new ArrayList<>();
        for(int i=0; i<accountNames.length; i++){
            if(!TextUtils.isEmpty(accountNames[i])){
                AccountItem item = new AccountItem();
                item.account = accountNames[i];

                list.add(item);
            }
        }

        // The adapter is made once and owns the row list; later calls only refresh the display.
        if(null==accountAdapter){
            accountAdapter = new CommonAdapter<AccountItem>(this, R.layout.pop_login_account_item, list) {
                @Override
                protected void convert(ViewHolder holder, AccountItem o, final int position) {
                    bindAccount(holder, o, position);
                }

                protected void bindAccount(ViewHolder holder, AccountItem o, final int position){
                    // Reads the row from mDatas by position rather than from o, the same list the
                    // delete handler edits.
                    holder.setText(R.id.item_tv_pop_login_account, mDatas.get(position).account);
                    holder.getView(R.id.layout_item_pop_login_account).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a row copies its account into the input, puts the cursor at
                            // its end and closes the popup.
                            mobileEdit.setText(mDatas.get(position).account);
                            mobileEdit.setSelection(mDatas.get(position).account.length());

                            accountPopup.dismiss();
                        }
                    });
                    holder.getView(R.id.item_iv_pop_login_account_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //要判断本条是否是 当前输入框中的
                            if(mDatas.get(position).account.equals(mobileEdit.getText().toString())){
                                mobileEdit.setText("");
                            }

                            // Removes the row from the adapter list first, then rewrites the pref
                            // from what is left.
                            mDatas.remove(position);

                            // Rebuilds the comma list in the current row order; deleting "b" from
                            // a, b, c stores "a,c". With no rows left the popup closes and "" is
                            // stored.
                            String account = "";
                            if(mDatas.size()>0){
                                StringBuffer sb = new StringBuffer();
                                for (int i=0; i<mDatas.size(); i++){
                                    if(i!=0){
                                        sb.append("," + mDatas.get(i).account);
                                    }else{
                                        sb.append(mDatas.get(i).account);
                                    }
                                }
                                account = sb.toString();
                            }else{
                                // 没有了，就不显示了
                                accountPopup.dismiss();
                            }

                            MyApplication.prefs.putString("all_login_account", account);
                            accountAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };
            accountRecycler.setAdapter(accountAdapter);
        }else{
            // Reached only when the adapter already exists; refreshes the rows without reading
            // accountNames again.
            accountAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through closePage first, so a start-up login still opens MainActivity before
        // the default back handling runs.
        if (KeyEvent.KEYCODE_BACK == keyCode){
            closePage();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unregisters from EventBus to end the registration made in initData.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
