package com.zenriren.provincefubao.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.my.BusinessActivities;
import com.zenriren.provincefubao.module.my.allowance.MarketAllowanceActivity;
import com.zenriren.provincefubao.module.my.qiandao.QianDaoActivity;
import com.zenriren.provincefubao.module.my.yugushouyi.ShouYiActivity;
import com.zenriren.provincefubao.module.my.yugushouyi.YuGuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import shopserver.ShopServer;

/** Daily sign-in, rebate earnings, market allowance, activity records. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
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

    private static PopupWindow shownPopup() {
        PopupWindow[] shown = new PopupWindow[1];
        assertTrue(AppRun.waitUntil(() -> (shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && shown[0].isShowing(), 10000));
        return shown[0];
    }

    @Test
    public void dailySignInGivesPointsAndTheCalendarTurnsByMonth() throws Exception {
        AppRun.signIn();
        QianDaoActivity sign = MyRun.tapOpen(MyRun.mainOnTab(R.id.tab_mine), R.id.tv_my_qiandao);
        MyRun.shows(sign, "今日签到可获得10积分");
        MyRun.shows(sign, "300");
        MyRun.shows(sign, "+5");
        sign.findViewById(R.id.tv_qd).performClick();
        PopupWindow done = shownPopup();
        assertEquals("10积分", ((TextView) done.getContentView().findViewById(R.id.tv_num)).getText().toString());
        done.getContentView().findViewById(R.id.tv_ok).performClick();
        assertTrue(!done.isShowing());
        assertEquals("10086", server.lastRequest("v1/md/memberSign").params.get("memberId"));

        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        String shown = String.format("%d年%02d月", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
        sign.findViewById(R.id.iv_qd_reduce).performClick();
        MyRun.shows(sign, shown);
        String asked = String.format("%d-%02d", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
        assertTrue(AppRun.waitUntil(() -> server.received().stream().anyMatch(r -> r.path.equals("v1/md/memberSignList")
                && asked.equals(r.params.get("dateTime"))), 10000));
    }

    @Test
    public void signingInTwiceADayShowsTheServersRefusal() throws Exception {
        MyRun.signInAs("13800000008");
        QianDaoActivity sign = MyRun.tapOpen(MyRun.mainOnTab(R.id.tab_mine), R.id.tv_my_qiandao);
        MyRun.shows(sign, "已签到");
        sign.findViewById(R.id.tv_qd).performClick();
        MyRun.toast("今日已签到");
    }

    @Test
    public void rebateEarningsByPlatformStatusAndSearch() throws Exception {
        AppRun.signIn();
        YuGuActivity yugu = MyRun.tapOpen(MyRun.mainOnTab(R.id.tab_mine), R.id.ll_yugu);
        MyRun.shows(yugu, "¥120.50");
        MyRun.shows(yugu, "¥36.80");
        MyRun.shows(yugu, "订单编号: JD1001");
        MyRun.shows(yugu, "结算中");
        ((XTabLayout) yugu.findViewById(R.id.xtab_sy)).getTabAt(1).select();
        MyRun.shows(yugu, "京东电饭煲");
        assertEquals("1", server.lastRequest("v1/md/getTbOrderList").params.get("order_status"));

        ShouYiActivity earnings = MyRun.tapOpen(yugu, R.id.tv_see_shoyi);
        MyRun.shows(earnings, "商品名称: 京东电饭煲");
        EditText search = earnings.findViewById(R.id.et_search);
        String[][] cases = {{"", "请输入商品名称或订单号"}, {"耳机#1", "商品名称或订单号存在非法字符请重新输入"}};
        for (String[] c : cases) {
            search.setText(c[0]);
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            MyRun.toast(c[1]);
        }
        search.setText("蓝牙耳机");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MyRun.shows(earnings, "商品名称: 京东蓝牙耳机Pro");
        assertEquals("3", server.lastRequest("v1/md/getListPreFeeRecord").params.get("type"));
        ((XTabLayout) earnings.findViewById(R.id.xtab_sy)).getTabAt(4).select();
        MyRun.shows(earnings, "活动名称: 京东拉新");
        assertEquals("FB10086", server.lastRequest("v1/md/getJdPullNewRecordsList").params.get("inviterCode"));

        // The platform switch: 淘宝 lists the Taobao orders (classify 4).
        yugu.findViewById(R.id.tv_apptype).performClick();
        RecyclerView platforms = shownPopup().getContentView().findViewById(R.id.rv_yugu);
        AppRun.settle(100);
        platforms.getChildAt(1).performClick();
        MyRun.shows(yugu, "淘宝连衣裙");
        assertEquals("4", server.lastRequest("v1/md/getTbOrderList").params.get("classify"));
    }

    @Test
    public void marketAllowanceShowsTotalsAndExpandableRows() throws Exception {
        AppRun.signIn();
        MarketAllowanceActivity allowance = MyRun.tapOpen(MyRun.mainOnTab(R.id.tab_mine), R.id.btn_my_allowance);
        MyRun.shows(allowance, "¥ 3000.00");
        MyRun.shows(allowance, "¥ 1800.00");
        MyRun.shows(allowance, "ZY0002");
        RecyclerView rows = allowance.findViewById(R.id.recyler_market_allowance);
        View first = rows.getChildAt(0);
        assertEquals(View.GONE, first.findViewById(R.id.item_market_allowance_bottom_layout).getVisibility());
        first.performClick();
        MyRun.shows(allowance, "6 (次)");
        MyRun.shows(allowance, "¥ 1200.00");
    }

    @Test
    public void activityParticipationAndWinRecords() throws Exception {
        AppRun.signIn();
        MainActivity main = MyRun.mainOnTab(R.id.tab_mine);
        BusinessActivities records = MyRun.tapOpen(main, R.id.tv_business_activities);
        MyRun.shows(records, "活动名称: 端午抽奖");
        MyRun.shows(records, "参与时间: 2018-06-16 12:00");
        ((TabLayout) records.findViewById(R.id.tablayout)).getTabAt(1).select();
        MyRun.shows(records, "兑奖码: PZ8866");
        MyRun.shows(records, "奖品名称: 代金券20元");
        assertEquals("1", server.lastRequest("v1/md/usercenter/selectPartakeRecord").params.get("type"));
    }
}
