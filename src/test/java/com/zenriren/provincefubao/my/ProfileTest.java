package com.zenriren.provincefubao.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.my.persioninfo.AccountSafeActivity;
import com.zenriren.provincefubao.module.my.persioninfo.ModifyPwdActivity;
import com.zenriren.provincefubao.module.my.persioninfo.PersionInfoActivity;
import com.zenriren.provincefubao.module.my.persioninfo.ReplaceMobileActivity;
import com.zenriren.provincefubao.module.my.persioninfo.pay.SettingPayPwdActivity;
import com.zenriren.provincefubao.photopicker.PhotoPickerActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import shopserver.ShopServer;

/** Personal info, the bound mobile, the login password and the pay password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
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

    private PersionInfoActivity openPersonalInfo() throws Exception {
        AppRun.signIn();
        PersionInfoActivity info = MyRun.tapOpen(MyRun.mainOnTab(R.id.tab_mine), R.id.tv_persion_info);
        assertTrue(AppRun.waitUntil(() -> "王小福".equals(text(info, R.id.et_my_persion_info_name)), 10000));
        return info;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void personalInfoIsEditedWithAPickedAreaAndSaved() throws Exception {
        PersionInfoActivity info = openPersonalInfo();
        assertEquals("陕西省 西安市 雁塔区", text(info, R.id.tv_my_persion_info_location));
        assertFalse(info.findViewById(R.id.et_my_persion_info_mobile).isEnabled());

        // The avatar: storage permission, then the photo picker's pick is shown and sent with the form.
        info.findViewById(R.id.iv_my_persion_info).performClick();
        AppRun.nextStarted(info);
        MyRun.answerPermission(info, PackageManager.PERMISSION_GRANTED);
        Intent picker = AppRun.nextStarted(info);
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("max_num", 0));
        File avatar = new File(System.getProperty("java.io.tmpdir"), "me.png");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("picker_result", new ArrayList<>(Arrays.asList(avatar.getPath()))));

        MyRun.type(info, R.id.et_my_persion_info_name, "王大福");
        MyRun.type(info, R.id.et_my_persion_info_email, "wang@example.com");
        info.findViewById(R.id.layout_my_persion_info_location).performClick();
        MyRun.pickLocation(info, "广东省", "深圳市", "南山区");
        assertEquals("广东省 深圳市 南山区", text(info, R.id.tv_my_persion_info_location));
        info.findViewById(R.id.tv_my_persion_info_submit).performClick();
        MyRun.toast("保存成功");
        assertTrue(info.isFinishing());
        assertEquals("王大福", MyApplication.prefs.getString("member_real_name", ""));
        ShopServer.Recorded sent = server.lastRequest("v1/md/update/memCenter/MemMessage");
        assertEquals("广东省 深圳市 南山区", sent.params.get("area"));
        assertEquals("wang@example.com", sent.params.get("memberEmail"));
        assertNull(sent.params.get("zipCode"));
        assertEquals("me.png", sent.params.get("file"));
        assertEquals(32, sent.params.get("sign").length());
    }

    @Test
    public void personalInfoChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        PersionInfoActivity info = openPersonalInfo();
        String[][] cases = {
                {"", "", "请输入收货人姓名"},
                {"王*福", "", "姓名存在非法字符请重新输入"},
                {"Tom", "", "姓名格式错误"},
                {"王小福", "12345", "身份证号格式不正确"},
                {"王小福", "610113199001011234", "该身份证号已被其他会员绑定"}};
        for (String[] c : cases) {
            MyRun.type(info, R.id.et_my_persion_info_name, c[0]);
            MyRun.type(info, R.id.et_my_persion_info_card, c[1]);
            info.findViewById(R.id.tv_my_persion_info_submit).performClick();
            MyRun.toast(c[2]);
        }
        MyRun.type(info, R.id.et_my_persion_info_card, "");
        MyRun.type(info, R.id.et_my_persion_info_email, "wang@");
        info.findViewById(R.id.tv_my_persion_info_submit).performClick();
        MyRun.toast("邮箱格式不正确");
        assertFalse(info.isFinishing());

        // A refused storage permission only toasts.
        info.findViewById(R.id.layout_my_persion_info_img).performClick();
        MyRun.answerPermission(info, PackageManager.PERMISSION_DENIED);
        MyRun.toast("您尚未开启访问存储卡权限，请您开启访问存储卡权限");
    }

    private AccountSafeActivity openAccountSafe() throws Exception {
        MainActivity main = MyRun.mainOnTab(R.id.tab_mine);
        return MyRun.tapOpen(main, R.id.tv_account_safe);
    }

    @Test
    public void boundMobileIsReplacedWithAnSmsCode() throws Exception {
        AppRun.signIn();
        AccountSafeActivity safe = openAccountSafe();
        MyRun.shows(safe, "138****0000");
        safe.findViewById(R.id.layout_account_safe_mobile).performClick();
        Intent replaceIntent = AppRun.nextStarted(safe);
        ReplaceMobileActivity replace = AppRun.open(replaceIntent);
        assertEquals("13800000000", text(replace, R.id.et_replace_mobile_old));

        MyRun.type(replace, R.id.et_replace_mobile_img_pincode, "ab12");
        replace.findViewById(R.id.btn_replace_get_pincode).performClick();
        MyRun.toast("验证码格式不正确");
        MyRun.type(replace, R.id.et_replace_mobile_img_pincode, "zz99z");
        replace.findViewById(R.id.btn_replace_get_pincode).performClick();
        MyRun.toast("图形验证码错误");
        MyRun.type(replace, R.id.et_replace_mobile_img_pincode, "ab12c");
        replace.findViewById(R.id.btn_replace_get_pincode).performClick();
        MyRun.toast("验证码已发送");
        assertEquals("0", server.lastRequest("v1/md/userReg/sendMessage").params.get("isNotRegister"));
        assertEquals("13800000000", server.lastRequest("v1/md/userReg/sendMessage").params.get("userphone"));
        assertFalse(replace.findViewById(R.id.btn_replace_get_pincode).isEnabled());

        MyRun.type(replace, R.id.et_replace_mobile_pincode, "123456");
        MyRun.type(replace, R.id.et_replace_mobile_new, "13800000000");
        replace.findViewById(R.id.btn_replace_mobile_confirm).performClick();
        MyRun.toast("您输入的新手机号码已存在，请重新输入");
        MyRun.type(replace, R.id.et_replace_mobile_new, "13911112222");
        MyRun.type(replace, R.id.et_replace_mobile_pincode, "000000");
        replace.findViewById(R.id.btn_replace_mobile_confirm).performClick();
        MyRun.toast("短信验证码错误");
        MyRun.type(replace, R.id.et_replace_mobile_pincode, "123456");
        replace.findViewById(R.id.btn_replace_mobile_confirm).performClick();
        MyRun.toast("更换手机号成功");
        assertEquals("13911112222", MyApplication.prefs.getString("member_mobile", ""));
        assertTrue(replace.isFinishing());
        shadowOf(safe).receiveResult(replaceIntent, shadowOf(replace).getResultCode(), shadowOf(replace).getResultIntent());
        assertEquals("13911112222", text(safe, R.id.tv_account_safe_mobile));
    }

    @Test
    public void loginPasswordChangeSignsTheMemberOut() throws Exception {
        AppRun.signIn();
        AccountSafeActivity safe = openAccountSafe();
        safe.findViewById(R.id.layout_account_safe_pwd).performClick();
        Intent modifyIntent = AppRun.nextStarted(safe);
        ModifyPwdActivity modify = AppRun.open(modifyIntent);
        String[][] cases = {
                {"abc12345", "new12", "new12", "密码格式不正确"},
                {"abc12345", "new123456", "new654321", "两次输入的密码不一致"},
                {"wrong1234", "new123456", "new123456", "原密码错误"}};
        for (String[] c : cases) {
            MyRun.type(modify, R.id.et_modify_pwd_old, c[0]);
            MyRun.type(modify, R.id.et_modify_pwd_new, c[1]);
            MyRun.type(modify, R.id.et_modify_pwd_new_confirm, c[2]);
            modify.findViewById(R.id.btn_modify_pwd_confirm).performClick();
            MyRun.toast(c[3]);
        }
        MyRun.type(modify, R.id.et_modify_pwd_old, "abc12345");
        modify.findViewById(R.id.btn_modify_pwd_confirm).performClick();
        MyRun.toast("密码修改成功");
        assertFalse(MyApplication.prefs.isLogin());
        assertEquals(LoginActivity.class.getName(), AppRun.nextStarted(modify).getComponent().getClassName());
        assertEquals(101, shadowOf(modify).getResultCode());
        shadowOf(safe).receiveResult(modifyIntent, 101, null);
        assertTrue(safe.isFinishing());
    }

    @Test
    public void payPasswordIsSetWithAnSmsCode() throws Exception {
        // 13800000008 has no pay password yet (selectPaymentpwd 000000).
        MyRun.signInAs("13800000008");
        AccountSafeActivity safe = openAccountSafe();
        assertTrue(AppRun.waitUntil(() -> server.lastRequest("v1/md/find/selectPaymentpwd") != null, 10000));
        SettingPayPwdActivity setting = MyRun.tapOpen(safe, R.id.layout_account_safe_pay_pwd);
        assertEquals("验证码将发送到手机 138****0008", text(setting, R.id.tv_my_setting_pay_pwd_label));
        MyRun.type(setting, R.id.et_my_setting_pay_pwd_img_pincode, "ab12c");
        setting.findViewById(R.id.tv_my_setting_pay_pwd_get_pincode).performClick();
        MyRun.toast("验证码已发送");
        assertEquals("13800000008", server.lastRequest("v1/md/userReg/sendMessage").params.get("userphone"));

        String[][] cases = {
                {"654321", "12345", "12345", "支付密码为6位数字"},
                {"654321", "123456", "654321", "两次输入的支付密码不一致"},
                {"111111", "123456", "123456", "短信验证码错误"},
                {"654321", "123456", "123456", "支付密码设置成功"}};
        for (String[] c : cases) {
            MyRun.type(setting, R.id.et_my_setting_pay_pwd_pincode, c[0]);
            MyRun.type(setting, R.id.et_my_setting_pay_pwd, c[1]);
            MyRun.type(setting, R.id.et_my_setting_pay_pwd_confirm, c[2]);
            setting.findViewById(R.id.btn_my_setting_pay_pwd_save).performClick();
            MyRun.toast(c[3]);
        }
        assertTrue(setting.isFinishing());
        // The password goes out under the key the source leaves blank.
        assertTrue(server.lastRequest("v1/Amd/find/addpaypwd").params.containsKey(""));
    }
}
