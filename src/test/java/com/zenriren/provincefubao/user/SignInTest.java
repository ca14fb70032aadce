package com.zenriren.provincefubao.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.StartUpActivity;
import com.zenriren.provincefubao.module.my.MyFragment;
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

/** Launch and auto-login; sign-in with account and password. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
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

    /** The Intent StartUpActivity starts once its checks are done. */
    private Intent launch() {
        StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitUntil(() -> (next[0] = AppRun.nextStarted(start)) != null, 5000));
        return next[0];
    }

    @Test
    public void signedInMemberIsVerifiedAtLaunchAndAnExpiredTokenSendsToLogin() throws Exception {
        AppRun.signIn();
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10086", server.lastRequest("v1/md/verify/user").params.get("memberId"));
        assertEquals("tok-10086", server.lastRequest("v1/md/verify/user").params.get("memberToken"));
        assertTrue(MyApplication.prefs.isLogin());

        // A token the server no longer accepts: the session is dropped and the login page opens.
        MyApplication.prefs.putString("member_token", "tok-old");
        next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tok-old", server.lastRequest("v1/md/verify/user").params.get("memberToken"));
        assertFalse(MyApplication.prefs.isLogin());
        assertTrue(MyApplication.prefs.getBoolean("is_from_start_up_activity", false));
    }

    @Test
    public void gatedTabSignsInWithPasswordAndOpens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        Intent loginIntent = AppRun.nextStarted(main);
        LoginActivity login = AppRun.open(loginIntent);
        ((EditText) login.findViewById(R.id.et_user_login_mobile)).setText(AppRun.ACCOUNT);
        ((EditText) login.findViewById(R.id.et_user_login_pwd)).setText(AppRun.PASSWORD);
        login.findViewById(R.id.btn_user_login).performClick();

        assertTrue(AppRun.waitUntil(login::isFinishing, 5000));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(CryptoUtil.aesEncrypt(AppRun.ACCOUNT), server.lastRequest("v2/Amd/userLogin/login").params.get("loginName"));
        assertEquals("10086", MyApplication.prefs.getString("member_id", ""));
        assertEquals("王小福", MyApplication.prefs.getString("member_real_name", ""));
        assertEquals(AppRun.ACCOUNT, MyApplication.prefs.getString("all_login_account", ""));

        shadowOf(main).receiveResult(loginIntent, Activity.RESULT_CANCELED, null);
        AppRun.settle(300);
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MyFragment && f.isVisible()));
    }

    @Test
    public void loginSendsThePictureCodeTyped() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_login_mobile)).setText(AppRun.ACCOUNT);
        ((EditText) login.findViewById(R.id.et_user_login_pwd)).setText(AppRun.PASSWORD);
        ((EditText) login.findViewById(R.id.et_user_login_pincode)).setText("ab12c");
        login.findViewById(R.id.btn_user_login).performClick();

        assertTrue(AppRun.waitUntil(login::isFinishing, 5000));
        assertEquals("ab12c", server.lastRequest("v2/Amd/userLogin/login").params.get("imgCode"));
    }

    @Test
    public void loginChecksItsInputAndShowsTheServersRefusal() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = login.findViewById(R.id.et_user_login_mobile);
        EditText password = login.findViewById(R.id.et_user_login_pwd);
        String[][] cases = {
                {"", "abc12345", "请输入账号"},
                {"13800", "abc12345", "账号格式不正确"},
                {AppRun.ACCOUNT, "", "请输入密码"},
                {AppRun.ACCOUNT, "abc", "请输入正确的密码"},
        };
        for (String[] c : cases) {
            account.setText(c[0]);
            password.setText(c[1]);
            login.findViewById(R.id.btn_user_login).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(null, server.lastRequest("v2/Amd/userLogin/login"));

        password.setText("wrong123");
        login.findViewById(R.id.btn_user_login).performClick();
        assertTrue(AppRun.waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(login.isFinishing());
        assertFalse(MyApplication.prefs.isLogin());
        assertNotNull(server.lastRequest("v2/Amd/userLogin/login"));
    }
}
