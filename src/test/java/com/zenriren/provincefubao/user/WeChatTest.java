package com.zenriren.provincefubao.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.my.MyFragment;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import java.lang.reflect.Field;

import shopserver.ShopServer;

/**
 * Sign-in with WeChat, binding a mobile after it, linking WeChat to a member. The test
 * plays WeChat: it is installed with its certificate, takes the SDK's auth request and answers
 * the app's callback activity through the SDK's own message channel.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private ShopServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        AppRun.grantPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void installWeChat() throws Exception {
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** Takes the auth request the app sent to WeChat and answers it with the user's consent. */
    private void weChatAuthorises(String code) throws Exception {
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", new SendAuth.Req(request.getExtras()).scope);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "wechat_sdk_demo_test_neng";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        AppRun.open(answer);
    }

    @Test
    public void signsInWithWeChat() throws Exception {
        installWeChat();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.my_weixin_icon).performClick();
        weChatAuthorises("wx-code-1");

        assertTrue(AppRun.waitUntil(login::isFinishing, 5000));
        assertEquals("wx-code-1", server.lastRequest("v1/userLogin/login").params.get("wxcode"));
        assertEquals("10087", MyApplication.prefs.getString("member_id", ""));
        assertEquals("WeChat", MyApplication.prefs.getString("login_mode", ""));
        assertEquals("", MyApplication.prefs.getString("wx_code", "x"));
    }

    @Test
    public void withoutWeChatInstalledTheLoginPageSaysSo() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.my_weixin_icon).performClick();
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void weChatMemberWithoutMobileBindsOne() throws Exception {
        installWeChat();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.my_weixin_icon).performClick();
        weChatAuthorises("wx-code-nomobile");
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitUntil(() -> (next[0] = AppRun.nextStarted(login)) != null, 5000));
        BindingPhoneActivity binding = AppRun.open(next[0]);

        ((EditText) binding.findViewById(R.id.et_user_binding_phone_mobile)).setText("13912345678");
        ((EditText) binding.findViewById(R.id.et_user_binding_phone_img_pincode)).setText("ab12c");
        TextView getCode = binding.findViewById(R.id.tv_user_binding_phone_get_pincode);
        getCode.performClick();
        assertTrue(AppRun.waitUntil(() -> !getCode.isEnabled(), 5000));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertEquals("13912345678", server.lastRequest("v1/md/userReg/sendMessage").params.get("userphone"));

        EditText smsCode = binding.findViewById(R.id.et_user_binding_phone_pincode);
        smsCode.setText("000000");
        binding.findViewById(R.id.btn_user_binding_phone_confirm).performClick();
        assertTrue(AppRun.waitUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));

        smsCode.setText("123456");
        binding.findViewById(R.id.btn_user_binding_phone_confirm).performClick();
        assertTrue(AppRun.waitUntil(binding::isFinishing, 5000));
        assertEquals("手机号绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("10091", server.lastRequest("v1/md/bind/memberMobile").params.get("memberId"));
        assertEquals("13912345678", MyApplication.prefs.getString("member_mobile", ""));
    }

    @Test
    public void memberLinksWeChatFromTheMyTabPrompt() throws Exception {
        installWeChat();
        ActivityController<LoginActivity> loginController = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginController.get();
        ((EditText) login.findViewById(R.id.et_user_login_mobile)).setText("13800000009");
        ((EditText) login.findViewById(R.id.et_user_login_pwd)).setText(AppRun.PASSWORD);
        login.findViewById(R.id.btn_user_login).performClick();
        assertTrue(AppRun.waitUntil(login::isFinishing, 5000));
        // The finished login page goes away, as the system destroys it (else it takes WeChat's code too).
        loginController.pause().stop().destroy();

        MainActivity main = AppRun.open(new Intent(app, MainActivity.class));
        main.findViewById(R.id.tab_mine).performClick();
        AppRun.settle(300);
        View my = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyFragment).findFirst().get().getView();
        TextView prompt = my.findViewById(R.id.tv_bangdingphone);
        assertTrue(AppRun.waitUntil(() -> prompt.isShown(), 5000));
        assertEquals("为保证账户安全，请绑定微信即赠送100积分，请立即绑定", prompt.getText().toString());
        my.findViewById(R.id.ll_binding).performClick();
        PhoneBindingSanFangActivity binding = AppRun.open(AppRun.nextStarted(main));
        TextView weixin = binding.findViewById(R.id.tv_weixin);
        assertTrue(AppRun.waitUntil(() -> "未绑定".equals(weixin.getText().toString()), 5000));

        binding.findViewById(R.id.tv_qq).performClick();
        assertEquals("开发中,敬请期待...", ShadowToast.getTextOfLatestToast());

        // A WeChat account already linked to another member: the server's message, still unlinked.
        weixin.performClick();
        weChatAuthorises("wx-code-other");
        assertTrue(AppRun.waitUntil(() -> "该微信已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("未绑定", weixin.getText().toString());

        weixin.performClick();
        weChatAuthorises("wx-code-10089");
        assertTrue(AppRun.waitUntil(() -> "已绑定".equals(weixin.getText().toString()), 5000));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("10089", server.lastRequest("v1/md/bind/memThirdApp").params.get("memberId"));
        assertEquals("wx-code-10089", server.lastRequest("v1/md/bind/memThirdApp").params.get("wxcode"));
    }
}
