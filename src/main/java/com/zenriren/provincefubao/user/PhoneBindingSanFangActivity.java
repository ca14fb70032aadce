/*
 * Shows whether the current member's WeChat, QQ and Weibo accounts are bound, and lets the user
 * start WeChat binding. initView wires the clicks and wraps the binding layout in a LoadSir
 * service whose reload reruns loadBindStatus; initData registers with EventBus and makes the first
 * status query. Tapping WeChat while weixinStatus is empty starts WeChat authorisation. The
 * outcome comes back only as the EventBus string "refresh_wx_code", which loginWei turns into
 * bindWeixinAccount. That method posts the stored wx_code with the memberId and, on success, marks
 * WeChat as bound and overwrites the stored member fields. weixinStatus is the state shared by the
 * status query, the bind call and onClick.
 */
package com.zenriren.provincefubao.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import de.greenrobot.event.Subscribe;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBindingSanFangActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout bindingLayout;
    private TextView weixinView,qqView,weiboView;
    /**
     * Empty means "not known to be bound". It is set to the bound label when the server reports
     * WeChat bound or a bind succeeds, and onClick starts authorisation only while it is empty.
     */
    private String weixinStatus = "";
    /**
     * Assigned in initView, and both loadBindStatus callbacks use it, so they rely on initView
     * having run first.
     */
    private LoadService loadService;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phonebindingsanfang;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_finsh).setOnClickListener(this);
        bindingLayout = (LinearLayout) findViewById(R.id.ll_phonebindingsanfang);
        weixinView = (TextView) findViewById(R.id.tv_weixin);
        weixinView.setOnClickListener(this);
        qqView = (TextView) findViewById(R.id.tv_qq);
        qqView.setOnClickListener(this);
        weiboView = (TextView) findViewById(R.id.tv_weibo);
        weiboView.setOnClickListener(this);
        // Loading is the default callback, so the bound layout shows the loading view until a
        // status response arrives. The reload listener switches back to loading and queries again.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(bindingLayout, new com.kingja.loadsir.callback.Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadService.showCallback(LoadingCallback.class);
                loadBindStatus();
            }
        });
    }

    @Override
    protected void initData() {
        // Registers for String events so loginWei receives the WeChat result; onDestroy undoes
        // this registration.
        de.greenrobot.event.EventBus.getDefault().register(this);
        loadBindStatus();
    }

    private void loadBindStatus() {
        // Cleared before each query, so until the response arrives a WeChat tap starts
        // authorisation rather than doing nothing.
        weixinStatus = "";
        StringRequest sfaoRequest = new StringRequest("https://api.example/member-app/app/v1/md/bind/memThirdApp/select", RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        // Uses the member id kept in prefs, or an empty string if none is stored.
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, sfaoRequest, params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String returnString = response.get();
                try {
                    // The content is shown before parsing. A non-success code or bad JSON then
                    // replaces it with the error view, whose reload retries.
                    loadService.showSuccess();
                    JSONObject jsonObject = new JSONObject(returnString);
                    if (jsonObject.getString("code").equals("000000")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        // All three flags are read before any label changes. A missing key throws
                        // here, leaves every label as it was, and ends on the error view.
                        boolean isWeixin = jsonObject1.getBoolean("WeChat");
                        boolean isQQ = jsonObject1.getBoolean("QQ");
                        boolean isWeibo = jsonObject1.getBoolean("WeiBo");
                        if (isWeixin) {
                            weixinView.setText("已绑定");
                            weixinStatus = "已绑定";
                        } else {
                            weixinView.setText("未绑定");
                            weixinStatus = "";
                        }
                        if (isQQ) {
                            qqView.setText("已绑定");
                        } else {
                            qqView.setText("未绑定");
                        }
                        if (isWeibo) {
                            weiboView.setText("已绑定");
                        } else {
                            weiboView.setText("未绑定");
                        }
                    } else {
                        loadService.showCallback(ErrorCallback.class);
                    }
                } catch (JSONException e) {
                    loadService.showCallback(ErrorCallback.class);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                loadService.showCallback(ErrorCallback.class);
            }
        }, true, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finsh:
                finish();
                break;
            case R.id.tv_weixin:
                // A bound status leaves the tap with no effect; only the empty status launches
                // authorisation.
                if (TextUtils.isEmpty(weixinStatus)) {
                    authWeixin();//调用微信接口
                } else if (weixinStatus.equals("已绑定")) {
                }
                break;
            case R.id.tv_qq:
                // QQ and Weibo taps only show a short toast.
                ToastUtil.showShortToast(PhoneBindingSanFangActivity.this, "开发中,敬请期待...");
                //QQ登录绑定
                break;
            case R.id.tv_weibo:
                ToastUtil.showShortToast(PhoneBindingSanFangActivity.this, "开发中,敬请期待...");
                //微博登录绑定
                break;
        }
    }

    /**
     * 微信认证方法
     */
    private void authWeixin() {
        // Sends a SendAuth request with snsapi_userinfo scope, or shows a toast when WeChat is not
        // installed. The reply is not handled here; this activity learns of it only through
        // loginWei.
        IWXAPI api = WXAPIFactory.createWXAPI(PhoneBindingSanFangActivity.this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (api != null && api.isWXAppInstalled()) {
            com.tencent.mm.opensdk.modelmsg.SendAuth.Req req = new com.tencent.mm.opensdk.modelmsg.SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test_neng";
            api.sendReq(req);
        } else {
            Toast.makeText(PhoneBindingSanFangActivity.this, "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 微信登录所接收的事件
     */
    @Subscribe
    public void loginWei(String loginStr) {
        // Any other string on the bus is ignored, and putting the constant first means a null
        // event cannot throw.
        if ("refresh_wx_code".equals(loginStr)) {
            bindWeixinAccount();//微信认证账号，获取用户数据，并且绑定本机现有账户
        }
    }

    /**
     * 微信认证账号，获取用户数据，并且绑定本机现有账户
     */
    public void bindWeixinAccount() {

        StringRequest shenOneRequest = new StringRequest("https://api.example/member-app/app/v1/md/bind/memThirdApp", RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        // The code is read from the wx_code pref; an empty string is sent if none is stored.
        String wxCode = MyApplication.prefs.getString("wx_code", "");
        params.put("wxcode", wxCode);
        params.put("appid", "YOUR_WECHAT_APP_ID");
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, shenOneRequest, params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String returnString = "";
                // This request is always issued with what 0, so the check passes for every
                // response to it.
                if (what == 0) {
                    returnString = response.get();
                    try {
                        JSONObject jsonObject = new JSONObject(returnString);
                        String code = jsonObject.getString("code");
                        // Both "000000" and "900001" count as success. The toast shows the server
                        // message, or a default success text when there is none. Any of the four
                        // data fields missing throws after the toast and before the label or prefs
                        // change.
                        if (code.equals("000000") || code.equals("900001")) {
                            String message = "";
                            if (jsonObject.has("message")) {
                                message = jsonObject.getString("message");
                            } else {
                                message = "登录成功";
                            }
                            ToastUtil.showLongToast(PhoneBindingSanFangActivity.this, message);
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            String memberId = dataObject.getString("memberId");
                            String memberToken = dataObject.getString("memberToken");
                            String memberMobile = dataObject.getString("memberMobile");
                            String memberName = dataObject.getString("memberName");
                            Logger.e(memberId);
                            weixinView.setText("已绑定");
                            weixinStatus = "已绑定";
                            // Replaces the stored member identity with the server's values, so
                            // later requests use the returned member. wx_code is cleared so the
                            // same code is not sent again.
                            MyApplication.prefs.putString("member_id", memberId);
                            MyApplication.prefs.putString("member_name", memberName);
                            MyApplication.prefs.putString("member_token", memberToken);
                            MyApplication.prefs.putString("member_mobile", memberMobile);
                            MyApplication.prefs.putString("wx_code", "");
                        } else if (code.equals("1000001")) {
                            String errorMessage = jsonObject.getString("errorMessage");
                            ToastUtil.showShortToast(PhoneBindingSanFangActivity.this, "" + errorMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        }, true, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }
}
