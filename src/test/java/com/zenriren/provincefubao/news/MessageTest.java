package com.zenriren.provincefubao.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.H5Activity;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.home.HomeRun;
import com.zenriren.provincefubao.module.my.MyFragment;
import com.zenriren.provincefubao.module.my.news.MessageCenterActivity;
import com.zenriren.provincefubao.module.my.news.MessageNotifyActivity;
import com.zenriren.provincefubao.module.my.news.MessageNotifyDetailActivity;
import com.zenriren.provincefubao.module.my.news.MessageOfficialActivity;
import com.zenriren.provincefubao.module.my.news.MessageSystemActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/** The message centre and its official notices, points messages and transfer notices. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        AppRun.grantPermissions();
        AppRun.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The message centre as the my tab's message icon opens it. */
    private MessageCenterActivity centre() throws Exception {
        MessageCenterActivity centre = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class));
        HomeRun.shows(centre, "签到获得10积分");
        return centre;
    }

    @Test
    public void myTabMessageIconOpensTheCentreWithOneSummaryPerKind() throws Exception {
        MainActivity main = HomeRun.startMain();
        main.findViewById(R.id.tab_mine).performClick();
        MyFragment my = HomeRun.fragment(main, MyFragment.class);
        my.getView().findViewById(R.id.iv_my_message).performClick();
        MessageCenterActivity centre = AppRun.open(HomeRun.started(main, MessageCenterActivity.class));
        HomeRun.shows(centre, "平台春节期间配送安排");
        HomeRun.shows(centre, "签到获得10积分");
        HomeRun.shows(centre, "您收到一笔省付宝转入");
        assertEquals("10086", server.lastRequest("v1/md/sfb/msg/info").params.get("memberId"));
    }

    @Test
    public void officialNoticesListPageByPageAndOpenAsAPage() throws Exception {
        MessageCenterActivity centre = centre();
        centre.findViewById(R.id.layout_officical_message).performClick();
        MessageOfficialActivity official = AppRun.open(HomeRun.started(centre, MessageOfficialActivity.class));
        HomeRun.shows(official, "积分规则调整通知");
        HomeRun.shows(official, "春节期间部分商家暂停配送");
        ((SmartRefreshLayout) official.findViewById(R.id.refresh_message_official)).autoLoadmore();
        AppRun.waitUntil(() -> "2".equals(server.lastRequest("v1/md/personal/message/official/notice").params.get("PageNo")), 5000);
        assertEquals("10", server.lastRequest("v1/md/personal/message/official/notice").params.get("PageSize"));
        HomeRun.shows(official, "积分规则调整通知");

        AppRun.clickText(official.getWindow().getDecorView(), "积分规则调整通知");
        H5Activity page = AppRun.open(HomeRun.started(official, H5Activity.class));
        HomeRun.shows(page, "官方通知");
        assertTrue(shadowOf((WebView) page.findViewById(R.id.wv_meal_detail)).getLastLoadedUrl().endsWith("notice.html?id=22"));
    }

    @Test
    public void systemMessagesListTheMembersPointsMessages() throws Exception {
        MessageCenterActivity centre = centre();
        centre.findViewById(R.id.layout_system_message).performClick();
        MessageSystemActivity system = AppRun.open(HomeRun.started(centre, MessageSystemActivity.class));
        HomeRun.shows(system, "消费获得25积分");
        HomeRun.shows(system, "2019-01-20 09:30");
        HomeRun.shows(system, "【省付宝】");
        assertEquals("10086", server.lastRequest("v1/md/personal/message/integral/newInfo").params.get("memberId"));
        assertEquals("1", server.lastRequest("v1/md/personal/message/integral/newInfo").params.get("PageNo"));
    }

    @Test
    public void transferNoticesListAndOpenTheirDetail() throws Exception {
        MessageCenterActivity centre = centre();
        centre.findViewById(R.id.layout_notify_message).performClick();
        MessageNotifyActivity notify = AppRun.open(HomeRun.started(centre, MessageNotifyActivity.class));
        HomeRun.shows(notify, "消息内容:李四向您转入12.50元");
        HomeRun.shows(notify, "转移时间:2019-01-20 10:00");
        assertEquals("10086", server.lastRequest("v1/md/sfb/getMsgList").params.get("memberId"));

        AppRun.clickText(notify.getWindow().getDecorView(), "消息内容:李四向您转入12.50元");
        MessageNotifyDetailActivity detail = AppRun.open(HomeRun.started(notify, MessageNotifyDetailActivity.class));
        HomeRun.shows(detail, "李四");
        HomeRun.shows(detail, "¥ 12.50");
        HomeRun.shows(detail, "+ ¥ 12.50");
        HomeRun.shows(detail, "SFB2019011900032");
        assertEquals("32", server.lastRequest("v1/md/sfb/push/details").params.get("id"));
    }

    @Test
    public void aPushNotificationMarksNewTransfersAndItsTapOpensTheCentre() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE")
                .putExtra("method", "onNotificationArrived").putExtra("title", "转移通知").putExtra("description", "您收到一笔转入"));
        AppRun.settle(100);
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK")
                .putExtra("method", "onNotificationClicked").putExtra("title", "转移通知"));
        AppRun.settle(100);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), opened.getComponent().getClassName());
        MessageCenterActivity centre = AppRun.open(opened);
        HomeRun.shows(centre, "您收到一笔省付宝转入");
        assertEquals(View.VISIBLE, centre.findViewById(R.id.iv_notify_message_new).getVisibility());

        // Opening the transfer notices clears the mark.
        centre.findViewById(R.id.layout_notify_message).performClick();
        HomeRun.started(centre, MessageNotifyActivity.class);
        assertEquals(View.GONE, centre().findViewById(R.id.iv_notify_message_new).getVisibility());
    }
}
