package com.zenriren.provincefubao.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.home.HomeRun;
import com.zenriren.provincefubao.module.sale.commoditydetails.SaleCommodityDetailsActivity;
import com.zenriren.provincefubao.shop.ShopRun;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.CryptoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;

/** The VIP page, binding VIP with an invitation code, VIP goods and VIP recommended goods. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class VipTest {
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

    private static Intent vipPage() {
        return new Intent(RuntimeEnvironment.getApplication(), VipFlashActivity.class);
    }

    private static void type(VipVerificationActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        AppRun.settle(200);
    }

    @Test
    public void homeVipShowsAMemberItsGoodsAndStatusAndOpenVipLeadsToRecommendedGoods() throws Exception {
        AppRun.signIn();
        MainActivity main = ShopRun.home();
        VipFlashActivity vip = ShopRun.tapOpen(main, main.findViewById(R.id.ll_home_vip));
        ShopRun.shows(vip, "您已开通VIP会员");
        ShopRun.shows(vip, "洛川苹果 5kg");
        ShopRun.shows(vip, "¥26.90");
        assertTrue(MyApplication.prefs.getBoolean("is_vip", false));
        assertEquals("6", server.lastRequest("v1/md/vipGoodsList").params.get("PageSize"));
        vip.findViewById(R.id.tv_isvip).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitUntil(() -> (next[0] = AppRun.nextStarted(vip)) != null, 5000));
        assertEquals(VipRecommendActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void openVipSendsANonMemberWithoutAVipInviterToVerification() throws Exception {
        ShopRun.signInAs("13800000008");
        VipFlashActivity vip = AppRun.open(vipPage());
        ShopRun.shows(vip, "现在开通，立享终身VIP会员");
        vip.findViewById(R.id.tv_isvip).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitUntil(() -> (next[0] = AppRun.nextStarted(vip)) != null, 5000));
        assertEquals("10088", server.lastRequest("v1/md/selectP1InvitationCodeByMemId").params.get("memberId"));
        assertEquals("1", next[0].getStringExtra("type"));
        VipVerificationActivity verify = AppRun.open(next[0]);
        ShopRun.shows(verify, "VIP邀请");
        assertFalse(MyApplication.prefs.getBoolean("is_vip", true));
    }

    @Test
    public void aWeChatMemberWithAShortNicknameStartingWith1SeesTheVipPage() throws Exception {
        AppRun.signIn();
        // what a WeChat sign-in stores (LoginActivity): its mode and the WeChat nickname
        MyApplication.prefs.putString("login_mode", "WeChat");
        MyApplication.prefs.putString("member_name", "1号");
        VipFlashActivity vip = AppRun.open(vipPage());
        ShopRun.shows(vip, "1号");
    }

    @Test
    public void aSignedOutUserBindsVipWithAnInvitationCodeAndIsSignedInAsTheNewMember() throws Exception {
        VipFlashActivity vip = AppRun.open(vipPage());
        ShopRun.shows(vip, "现在开通，立享终身VIP会员");
        VipVerificationActivity verify = ShopRun.tapOpen(vip, vip.findViewById(R.id.tv_isvip));
        type(verify, R.id.et_phone, "13900000000");
        assertEquals("13900000000", server.lastRequest("v1/md/userReg/findUser").params.get("phone"));
        type(verify, R.id.et_pincode, "ab12c");
        verify.findViewById(R.id.tv_smcode).performClick();
        ShopRun.toast("验证码已发送");
        assertEquals("vip", server.lastRequest("v1/md/userReg/sendMessage").params.get("type"));
        type(verify, R.id.et_smcode, "123456");
        verify.findViewById(R.id.tv_confirm).performClick();
        ShopRun.toast("请输入邀请码/手机号");
        type(verify, R.id.et_invitationcode, "FB10086");
        verify.findViewById(R.id.tv_confirm).performClick();
        ShopRun.toast("VIP开通成功");
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitUntil(() -> (next[0] = AppRun.nextStarted(verify)) != null, 5000));
        assertEquals(VipRecommendActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("10090", MyApplication.prefs.getString("member_id", ""));
        assertTrue(MyApplication.prefs.isLogin());
        ShopServer.Recorded bind = server.lastRequest("v2/Amd/bindingVip/user");
        assertEquals("FB10086", bind.params.get("invitationCode"));
        assertNull(bind.params.get("password"));
    }

    @Test
    public void theSmsIsSentOnlyWithAPictureCodeAndCarriesIt() throws Exception {
        VipFlashActivity vip = AppRun.open(vipPage());
        ShopRun.shows(vip, "现在开通，立享终身VIP会员");
        VipVerificationActivity verify = ShopRun.tapOpen(vip, vip.findViewById(R.id.tv_isvip));
        type(verify, R.id.et_phone, "13900000000");
        verify.findViewById(R.id.tv_smcode).performClick();
        ShopRun.toast("请输入图形验证码");
        type(verify, R.id.et_pincode, "ab1");
        verify.findViewById(R.id.tv_smcode).performClick();
        ShopRun.toast("验证码格式不正确");
        assertNull(server.lastRequest("v1/md/userReg/sendMessage"));
        type(verify, R.id.et_pincode, "ab12c");
        verify.findViewById(R.id.tv_smcode).performClick();
        ShopRun.toast("验证码已发送");
        assertEquals("ab12c", server.lastRequest("v1/md/userReg/sendMessage").params.get("imgCode"));
    }

    @Test
    public void verificationChecksThePhoneRelationCodesAndPasswordsAndShowsTheServersRefusal() throws Exception {
        // the Intent a scanned invitation QR code opens (HomeFragment): member id and type 0
        VipVerificationActivity verify = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), VipVerificationActivity.class)
                .putExtra("invitation_code", "10086").putExtra("type", "0"));
        ShopRun.shows(verify, "邀请好友");
        ShopRun.shows(verify, "FB10086");
        View confirm = verify.findViewById(R.id.tv_confirm);
        confirm.performClick();
        ShopRun.toast("请输入手机号");
        type(verify, R.id.et_phone, "1380000");
        confirm.performClick();
        ShopRun.toast("手机号格式不正确");

        type(verify, R.id.et_phone, "13700000000");
        verify.findViewById(R.id.tv_smcode).performClick();
        ShopRun.toast("前会员已存在邀请关系");
        confirm.performClick();
        ShopRun.toast("前会员已存在邀请关系");

        type(verify, R.id.et_phone, "13800000000");
        assertEquals(View.VISIBLE, verify.findViewById(R.id.ll_pas).getVisibility());
        confirm.performClick();
        ShopRun.toast("短信验证码不能为空");
        type(verify, R.id.et_smcode, "654321");
        confirm.performClick();
        ShopRun.toast("请输入密码");
        type(verify, R.id.et_password, "abc12345");
        type(verify, R.id.et_confirmpassword, "abc1234");
        confirm.performClick();
        ShopRun.toast("两次密码输入不一致");
        type(verify, R.id.et_confirmpassword, "abc12345");
        confirm.performClick();
        ShopRun.toast("短信验证码错误");
        ShopServer.Recorded bind = server.lastRequest("v2/Amd/bindingVip/user");
        assertEquals("0", bind.params.get("type"));
        assertEquals(CryptoUtil.aesEncrypt("abc12345"), bind.params.get("password"));
        assertFalse(MyApplication.prefs.isLogin());
    }

    @Test
    public void homeVipCategoryListsVipGoodsThatSortBySales() throws Exception {
        MainActivity main = ShopRun.home();
        HomeRun.tapHomeIcon(main, "VIP专享");
        VipFlashHomeActivity goods = AppRun.open(AppRun.nextStarted(main));
        ShopRun.shows(goods, "陕北红枣 500g");
        ShopRun.shows(goods, "¥55.00");
        goods.findViewById(R.id.tv_salesvolume).performClick();
        RecyclerView list = goods.findViewById(R.id.rv_vip_flash);
        assertTrue(AppRun.waitUntil(() -> list.getChildCount() > 0
                && AppRun.visibleTexts(list.getChildAt(0)).contains("洛川苹果 5kg"), 5000));
        assertEquals("0", server.lastRequest("v1/md/vipGoodsList").params.get("sort"));
        list.getChildAt(0).performClick();
        Intent item = AppRun.nextStarted(goods);
        assertEquals(SaleCommodityDetailsActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("2002", item.getStringExtra("sale_goods_id"));
    }

    @Test
    public void recommendedGoodsShowInTheirGroupsAndOpenTheSaleItem() throws Exception {
        VipRecommendActivity recommend = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), VipRecommendActivity.class));
        ShopRun.shows(recommend, "特产干货");
        ShopRun.shows(recommend, "新鲜水果");
        ShopRun.shows(recommend, "VIP立减 ¥4.00");
        assertEquals("1", server.lastRequest("v1/md/vipTuiJianGoodsList").params.get("PageNo"));
        AppRun.clickText(recommend.getWindow().getDecorView(), "临潼石榴 3kg");
        Intent item = AppRun.nextStarted(recommend);
        assertEquals(SaleCommodityDetailsActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("2004", item.getStringExtra("sale_goods_id"));
    }
}
