package com.zenriren.provincefubao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Collecting and sharing a merchant opened from the home tab's nearby list. */
@RunWith(RobolectricTestRunner.class)
public class CollectShareTest {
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

    /** The merchant page a tap on that nearby row opens, once its detail has loaded. */
    private BusinessDetailCopyActivity merchant(String name) throws Exception {
        MainActivity main = HomeRun.startMain();
        HomeRun.shows(main, name);
        AppRun.clickText(main.getWindow().getDecorView(), name);
        BusinessDetailCopyActivity merchant = AppRun.open(HomeRun.started(main, BusinessDetailCopyActivity.class));
        AppRun.waitUntil(() -> server.lastRequest("v1/md/lifeservice/supplier/detail") != null, 5000);
        AppRun.settle(300);
        return merchant;
    }

    private static void toast(String text) {
        assertTrue("no toast " + text, AppRun.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void aMemberCollectsAMerchantAndUncollectsIt() throws Exception {
        AppRun.signIn();
        BusinessDetailCopyActivity merchant = merchant("老孙家羊肉泡馍");
        merchant.findViewById(R.id.ll_business_collect).performClick();
        assertFalse(merchant.findViewById(R.id.ll_business_collect).isEnabled());
        toast("收藏成功");
        assertTrue(merchant.findViewById(R.id.ll_business_collect).isEnabled());
        assertEquals("1001", server.lastRequest("v1/md/add/memCenter/addCollect").params.get("supplierId"));
        assertEquals("10086", server.lastRequest("v1/md/add/memCenter/addCollect").params.get("memberId"));

        merchant.findViewById(R.id.ll_business_collect).performClick();
        toast("取消收藏成功");
        assertEquals("1001", server.lastRequest("v1/md/delete/memCenter/deleteCollect").params.get("supplierId"));
    }

    @Test
    public void collectingNeedsAMemberAndShowsTheServersRefusal() throws Exception {
        BusinessDetailCopyActivity signedOut = merchant("秦味面馆");
        signedOut.findViewById(R.id.ll_business_collect).performClick();
        HomeRun.started(signedOut, LoginActivity.class);

        AppRun.signIn();
        BusinessDetailCopyActivity merchant = merchant("秦味面馆");
        merchant.findViewById(R.id.ll_business_collect).performClick();
        toast("该商家暂不支持收藏");
        assertTrue(merchant.findViewById(R.id.ll_business_collect).isEnabled());
    }

    @Test
    public void aMerchantIsSharedToWechatWithItsPageLink() throws Exception {
        BusinessDetailCopyActivity merchant = merchant("老孙家羊肉泡馍");
        merchant.findViewById(R.id.tv_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("分享", MyApplication.prefs.getString("IS_LOGIN_SHARD", ""));
        sheet.findViewById(R.id.btn_wechat).performClick();
        assertFalse(sheet.isShowing());
        assertEquals("share to Wechat: 老孙家羊肉泡馍 https://m.shopserver.example/wechat/supplerlist.html?supplierId=1001",
                ShadowLog.getLogsForTag("OnekeyShare").get(0).msg);
    }
}
