package com.zenriren.provincefubao.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.my.share.InvitationRecordActivity;
import com.zenriren.provincefubao.module.my.share.InviteUserActivityCopy;
import com.zenriren.provincefubao.module.my.share.RewardRecordActivity;
import com.zenriren.provincefubao.system.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import shopserver.ShopServer;

/** The invite tab, the poster page, invite records and reward money. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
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

    private InviteUserActivityCopy openVipInvitePage() throws Exception {
        AppRun.signIn();
        MainActivity main = MyRun.mainOnTab(R.id.tab_yaoqing);
        assertTrue(AppRun.waitUntil(() -> main.findViewById(R.id.btn_normal).getVisibility() == View.GONE, 10000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_vip_invite).getVisibility());
        InviteUserActivityCopy invite = MyRun.tapOpen(main, R.id.btn_vip_invite);
        assertTrue(AppRun.waitUntil(() -> server.lastRequest("v2/md/getMember/InvitationCode") != null, 10000));
        assertEquals("1", server.lastRequest("v2/md/getMember/InvitationCode").params.get("type"));
        return invite;
    }

    @Test
    public void vipMemberCopiesTheInviteCodeAndSharesAPoster() throws Exception {
        InviteUserActivityCopy invite = openVipInvitePage();
        ViewPager posters = MyRun.first(invite.findViewById(R.id.banner_invite), ViewPager.class);
        assertTrue(AppRun.waitUntil(() -> posters.getAdapter() != null && posters.getAdapter().getCount() == 3, 10000));
        posters.setCurrentItem(1);

        invite.findViewById(R.id.btn_copy_invite).performClick();
        MyRun.toast("已复制到粘贴板");
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("FB10086", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        invite.findViewById(R.id.btn_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.btn_friend).performClick();
        assertTrue(!sheet.isShowing());
        assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.startsWith("share to WechatMoments"));
        assertEquals("分享", MyApplication.prefs.getString("IS_LOGIN_SHARD", ""));
    }

    @Test
    public void inviteRecordsAndRewardMoneyShowTheirListsAndTotals() throws Exception {
        InviteUserActivityCopy invite = openVipInvitePage();
        InvitationRecordActivity records = MyRun.tapOpen(invite, R.id.tv_invite_history);
        MyRun.shows(records, "139****1111");
        MyRun.shows(records, "注册时间：2018-03-05 12:30:00");
        ViewPager pages = records.findViewById(R.id.vp_invite);
        pages.setCurrentItem(1);
        MyRun.shows(records, "136****3333");
        assertTrue(server.received().stream().anyMatch(r -> "p1".equals(r.params.get("status"))));
        // Pulling up asks for the next page (15 a page).
        MyRun.first(pages.getChildAt(1), SmartRefreshLayout.class).autoLoadmore();
        assertTrue(AppRun.waitUntil(() -> "2".equals(server.lastRequest("v1/md/getInvitedMemVip").params.get("PageNo")), 10000));
        assertEquals("15", server.lastRequest("v1/md/getInvitedMemVip").params.get("PageSize"));

        RewardRecordActivity rewards = MyRun.tapOpen(records, R.id.tv_bounty_record);
        MyRun.shows(rewards, "¥1234.50");
        MyRun.shows(rewards, "JL201803010001");
        MyRun.shows(rewards, "¥ 150.50");
        ((ViewPager) rewards.findViewById(R.id.vp_invite)).setCurrentItem(1);
        MyRun.shows(rewards, "¥88.00");
        MyRun.shows(rewards, "FW201805010001");
        assertEquals("1", server.lastRequest("v1/md/getInvitedJlMoneySum").params.get("type"));
    }

    @Test
    public void ordinaryMemberGetsTheOrdinaryInviteAndAServerRefusalShowsTheErrorPage() throws Exception {
        MyRun.signInAs("13800000008");
        MainActivity main = MyRun.mainOnTab(R.id.tab_yaoqing);
        assertTrue(AppRun.waitUntil(() -> main.findViewById(R.id.ll_invite).getVisibility() == View.GONE, 10000));
        InviteUserActivityCopy invite = MyRun.tapOpen(main, R.id.btn_normal);
        MyRun.shows(invite, "加载失败，点击重试");
        assertEquals("0", server.lastRequest("v2/md/getMember/InvitationCode").params.get("type"));
        InvitationRecordActivity records = MyRun.tapOpen(invite, R.id.tv_invite_history);
        assertEquals(View.GONE, records.findViewById(R.id.tv_bounty_record).getVisibility());
    }
}
