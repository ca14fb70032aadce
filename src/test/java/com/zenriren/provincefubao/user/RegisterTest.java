package com.zenriren.provincefubao.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.CryptoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Registration with phone and SMS code; resetting a forgotten login password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        AppRun.grantPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks and waits for the toast the answer brings. */
    private static void clickForToast(Activity screen, int id, String toast) {
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        assertTrue(toast, AppRun.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void registersFromTheLoginPage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Intent registIntent = AppRun.nextStarted(login);
        RegistActivity regist = AppRun.open(registIntent);

        type(regist, R.id.et_user_register_mobile, "13911112222");
        type(regist, R.id.et_register_img_pincode, "ab12c");
        clickForToast(regist, R.id.tv_register_get_pincode, "验证码已发送");
        assertFalse(regist.findViewById(R.id.tv_register_get_pincode).isEnabled());
        assertEquals("1", server.lastRequest("v1/md/userReg/sendMessage").params.get("isNotRegister"));

        type(regist, R.id.et_user_register_pincode, "123456");
        type(regist, R.id.et_register_pwd, "abc12345");
        type(regist, R.id.et_register_confirm_pwd, "abc12345");
        ((CheckBox) regist.findViewById(R.id.cb_user_register_tip)).setChecked(true);
        clickForToast(regist, R.id.btn_user_register, "注册成功");

        assertTrue(regist.isFinishing());
        assertEquals(3, shadowOf(regist).getResultCode());
        assertEquals(CryptoUtil.aesEncrypt("13911112222"), server.lastRequest("v1/Amd/userReg/reg").params.get("regName"));
        assertEquals("10090", MyApplication.prefs.getString("member_id", ""));
        assertTrue(MyApplication.prefs.isLogin());
        shadowOf(login).receiveResult(registIntent, 3, shadowOf(regist).getResultIntent());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registrationChecksEachFieldAndShowsTheServersRefusal() throws Exception {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        String[][] cases = {
                // mobile, image code, SMS code, password, confirmation, toast
                {"", "ab12c", "123456", "abc12345", "abc12345", "请输入手机号"},
                {"1391111", "ab12c", "123456", "abc12345", "abc12345", "手机号格式不正确"},
                {"13911112222", "", "123456", "abc12345", "abc12345", "请输入图形验证码"},
                {"13911112222", "ab12", "123456", "abc12345", "abc12345", "验证码格式不正确"},
                {"13911112222", "ab12c", "", "abc12345", "abc12345", "请输入验证码"},
                {"13911112222", "ab12c", "123456", "", "abc12345", "请输入密码"},
                {"13911112222", "ab12c", "123456", "abc", "abc", "密码格式不正确"},
                {"13911112222", "ab12c", "123456", "abc12345", "", "请再次输入密码"},
                {"13911112222", "ab12c", "123456", "abc12345", "abc12346", "两次输入的密码不一致"},
        };
        for (String[] c : cases) {
            type(regist, R.id.et_user_register_mobile, c[0]);
            type(regist, R.id.et_register_img_pincode, c[1]);
            type(regist, R.id.et_user_register_pincode, c[2]);
            type(regist, R.id.et_register_pwd, c[3]);
            type(regist, R.id.et_register_confirm_pwd, c[4]);
            regist.findViewById(R.id.btn_user_register).performClick();
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
        }
        // All filled in but the agreement unticked: nothing is sent and nothing is said.
        type(regist, R.id.et_register_confirm_pwd, "abc12345");
        ShadowToast.reset();
        regist.findViewById(R.id.btn_user_register).performClick();
        AppRun.settle(300);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("v1/Amd/userReg/reg"));

        ((CheckBox) regist.findViewById(R.id.cb_user_register_tip)).setChecked(true);
        type(regist, R.id.et_user_register_pincode, "000000");
        clickForToast(regist, R.id.btn_user_register, "短信验证码错误");
        assertFalse(regist.isFinishing());
        type(regist, R.id.et_register_img_pincode, "zz99z");
        clickForToast(regist, R.id.tv_register_get_pincode, "图形验证码错误");
        assertTrue(regist.findViewById(R.id.tv_register_get_pincode).isEnabled());
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forgot_pwd).performClick();
        ForgotPwdActivity forgot = AppRun.open(AppRun.nextStarted(login));

        type(forgot, R.id.et_user_forgot_mobile, AppRun.ACCOUNT);
        type(forgot, R.id.et_user_forgot_img_pincode, "ab12c");
        clickForToast(forgot, R.id.tv_user_forgot_get_pincode, "验证码已发送");
        assertEquals("0", server.lastRequest("v1/md/userReg/sendMessage").params.get("isNotRegister"));
        assertTrue(((TextView) forgot.findViewById(R.id.tv_user_forgot_get_pincode)).getText().toString().endsWith("秒后重新获取"));

        type(forgot, R.id.et_user_forgot_pincode, "000000");
        type(forgot, R.id.et_user_forgot_new_pwd, "new12345");
        type(forgot, R.id.et_user_forgot_new_pwd_again, "new12345");
        clickForToast(forgot, R.id.btn_user_forgot_confirm, "短信验证码错误");
        assertFalse(forgot.isFinishing());

        type(forgot, R.id.et_user_forgot_pincode, "123456");
        clickForToast(forgot, R.id.btn_user_forgot_confirm, "密码已重设，请重新登录");
        assertTrue(forgot.isFinishing());
        assertEquals(CryptoUtil.aesEncrypt("new12345"), server.lastRequest("v1/Amd/userReg/forgotPwd").params.get("password"));
    }
}
