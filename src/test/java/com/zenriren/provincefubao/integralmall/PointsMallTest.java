package com.zenriren.provincefubao.integralmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.home.HomeRun;
import com.zenriren.provincefubao.module.home.integralmall.IccExchangeDetailsActivity;
import com.zenriren.provincefubao.module.home.integralmall.IccOrderConfirmationActivity;
import com.zenriren.provincefubao.module.home.integralmall.IntegralCommodityActivity;
import com.zenriren.provincefubao.module.home.integralmall.IntegralMallActivity;
import com.zenriren.provincefubao.module.home.integralmall.IntegralRecordActivity;
import com.zenriren.provincefubao.module.home.integralmall.IntegrationDetailsActivity;
import com.zenriren.provincefubao.order.OrderPayActivity;
import com.zenriren.provincefubao.user.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import shopserver.ShopServer;

/** The points mall, a points item, redeeming it, redemption records, points income and expense. */
@RunWith(RobolectricTestRunner.class)
public class PointsMallTest {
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

    private Map<String, String> last(String path) {
        return server.lastRequest(path).params;
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Home -> 所有积分 (the points mall). */
    private IntegralMallActivity openMall() throws Exception {
        MainActivity main = HomeRun.startMain();
        main.findViewById(R.id.tv_home_intergral_all).performClick();
        IntegralMallActivity mall = AppRun.open(HomeRun.started(main, IntegralMallActivity.class));
        HomeRun.shows(mall, "美的电水壶 1.7L");
        return mall;
    }

    private IntegralCommodityActivity openItem(IntegralMallActivity mall) throws Exception {
        AppRun.clickText(mall.findViewById(R.id.rlv_integral), "美的电水壶 1.7L");
        IntegralCommodityActivity item = AppRun.open(HomeRun.started(mall, IntegralCommodityActivity.class));
        HomeRun.shows(item, "美的电水壶 1.7L 304不锈钢");
        return item;
    }

    @Test
    public void pointsMallListsGoodsSortsFiltersAndPages() throws Exception {
        IntegralMallActivity mall = openMall();
        HomeRun.shows(mall, "1200 积分");
        HomeRun.shows(mall, "已兑换:35");
        HomeRun.shows(mall, "乐扣保鲜盒 3件套");
        HomeRun.shows(mall, "600积分");
        assertEquals("2", last("v1/integralAndSpecial/firstimg").get("imgType"));
        assertEquals("1", last("v1/get/integralGoods/recommend").get("type"));
        assertEquals("sort", last("v2/md/get/integral/goods").get("sortName"));
        assertEquals("-1", last("v2/md/get/integral/goods").get("screenTypeId"));
        assertEquals(View.GONE, mall.findViewById(R.id.tv_integral).getVisibility());

        ((SmartRefreshLayout) mall.findViewById(R.id.refreshLayout)).autoLoadmore();
        HomeRun.shows(mall, "九阳电饭煲 3L");
        assertEquals("2", last("v2/md/get/integral/goods").get("PageNo"));

        mall.findViewById(R.id.tv_salesvolume_two).performClick();
        AppRun.waitUntil(() -> "normsSaledCountAsc".equals(last("v2/md/get/integral/goods").get("sortName")), 5000);
        assertTrue(AppRun.waitUntil(() -> !AppRun.visibleTexts(root(mall)).contains("九阳电饭煲 3L"), 5000));
        assertEquals("1", last("v2/md/get/integral/goods").get("PageNo"));

        mall.findViewById(R.id.tv_price_two).performClick();
        AppRun.settle(300);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppRun.clickText(popup, "0-50元");
        HomeRun.shows(mall, "得力中性笔 12支");
        assertEquals("7", last("v2/md/get/integral/goods").get("screenId"));
        assertEquals("1", last("v2/md/get/integral/goods").get("screenTypeId"));

        mall.findViewById(R.id.ll_integralrecord).performClick();
        HomeRun.started(mall, LoginActivity.class);
        AppRun.clickText(mall.findViewById(R.id.rlv_integral), "得力中性笔 12支");
        assertEquals("3005", HomeRun.started(mall, IntegralCommodityActivity.class).getStringExtra("goods_id"));
    }

    @Test
    public void pointsItemShowsItsDetailAndCommentsAndAsksGuestsToLogIn() throws Exception {
        IntegralCommodityActivity item = openItem(openMall());
        HomeRun.shows(item, "1200 积分");
        HomeRun.shows(item, "商品数 120");
        HomeRun.shows(item, "立即兑换");
        assertEquals("3001", last("v1/md/get/goods/detail").get("id"));

        ((ViewPager) item.findViewById(R.id.vp_integraldetails)).setCurrentItem(2);
        HomeRun.shows(item, "全部评价 2");
        HomeRun.shows(item, "王**");
        HomeRun.shows(item, "烧水很快");
        assertEquals("3001", last("v1/md/get/goods/comments").get("goodsId"));

        item.findViewById(R.id.iv_iscollection).performClick();
        HomeRun.started(item, LoginActivity.class);
        item.findViewById(R.id.tv_sale_purchase).performClick();
        HomeRun.started(item, LoginActivity.class);

        IntegralCommodityActivity gone = AppRun.open(new Intent(item, IntegralCommodityActivity.class).putExtra("goods_id", "9"));
        HomeRun.shows(gone, "加载失败，点击重试");
        assertEquals(View.GONE, gone.findViewById(R.id.iv_share).getVisibility());
    }

    @Test
    public void pointsItemIsSharedAndRedeemedToTheAddressThenPaid() throws Exception {
        AppRun.signIn();
        IntegralCommodityActivity item = openItem(openMall());
        item.findViewById(R.id.iv_iscollection).performClick();
        assertTrue(AppRun.waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        item.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_wechat).performClick();
        List<ShadowLog.LogItem> shares = ShadowLog.getLogsForTag("OnekeyShare");
        assertEquals("share to Wechat: 美的电水壶 1.7L https://m.mall.example/wechat/detail.html?goodId=3001&type=0",
                shares.get(shares.size() - 1).msg);

        item.findViewById(R.id.tv_sale_purchase).performClick();
        IccOrderConfirmationActivity confirm = AppRun.open(HomeRun.started(item, IccOrderConfirmationActivity.class));
        HomeRun.shows(confirm, "王小福 13800000000");
        assertTrue(AppRun.visibleTexts(root(confirm)).contains("1.7L 白色"));
        assertTrue(AppRun.visibleTexts(root(confirm)).contains("1200 积分"));

        confirm.findViewById(R.id.tv_order_exchange).performClick();
        Intent pay = HomeRun.started(confirm, OrderPayActivity.class);
        assertEquals("30011", last("v1/md/order/getgoodpreorder").get("normsId"));
        assertEquals("88", last("v1/md/order/getgoodpreorder").get("memberAddresssId"));
        assertEquals("SO20190301001", pay.getStringExtra("intent_entry_with_order_no"));
        assertEquals("1", pay.getStringExtra("intent_entry_with_goods_type"));
        assertEquals("1200", pay.getStringExtra("intent_entry_with_goods_integral"));
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void redeemingWithoutAnAddressAsksForOne() throws Exception {
        // 13800000008 has no delivery address (order/affirm fails).
        AppRun.signIn("13800000008");
        IntegralCommodityActivity item = openItem(openMall());
        item.findViewById(R.id.tv_sale_purchase).performClick();
        IccOrderConfirmationActivity confirm = AppRun.open(HomeRun.started(item, IccOrderConfirmationActivity.class));
        AppRun.waitUntil(() -> server.lastRequest("v1/md/get/order/affirm") != null, 5000);
        AppRun.settle(300);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.tv_addto_address).getVisibility());
        confirm.findViewById(R.id.tv_order_exchange).performClick();
        assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void redemptionRecordsPageAndOpenTheirDetail() throws Exception {
        AppRun.signIn();
        IntegralMallActivity mall = openMall();
        mall.findViewById(R.id.ll_integralrecord).performClick();
        IntegralRecordActivity records = AppRun.open(HomeRun.started(mall, IntegralRecordActivity.class));
        HomeRun.shows(records, "积分 1200");
        HomeRun.shows(records, "积分400 +¥3.00");
        assertEquals("10086", last("v1/md/get/conversion/record").get("Uid"));
        ((SmartRefreshLayout) records.findViewById(R.id.refreshLayout)).autoLoadmore();
        AppRun.waitUntil(() -> "2".equals(last("v1/md/get/conversion/record").get("PageNo")), 5000);
        AppRun.settle(300);
        assertTrue(AppRun.visibleTexts(root(records)).contains("积分 1200"));

        AppRun.clickText(root(records), "清风抽纸 6包");
        IccExchangeDetailsActivity detail = AppRun.open(HomeRun.started(records, IccExchangeDetailsActivity.class));
        HomeRun.shows(detail, "积分400 + ¥3.00");
        HomeRun.shows(detail, "王小福    13800000000");
        HomeRun.shows(detail, "×2");
        assertEquals("502", last("v1/md/get/record/conversion/detail").get("orderDetailId"));
    }

    @Test
    public void pointsBalanceListsIncomeAndExpense() throws Exception {
        AppRun.signIn();
        IntegralMallActivity mall = openMall();
        HomeRun.shows(mall, "300");
        mall.findViewById(R.id.ll_integral).performClick();
        IntegrationDetailsActivity points = AppRun.open(HomeRun.started(mall, IntegrationDetailsActivity.class));
        HomeRun.shows(points, "冻结积分:20");
        assertEquals("300", ((TextView) points.findViewById(R.id.tv_ic_destails)).getText().toString());
        HomeRun.shows(points, "每日签到");
        HomeRun.shows(points, "( 已到账 )");
        HomeRun.shows(points, "( 结算中 )");
        HomeRun.shows(points, "+  100");

        ((TabLayout) points.findViewById(R.id.tab_interfral)).getTabAt(1).select();
        HomeRun.shows(points, "兑换 美的电水壶 1.7L");
        HomeRun.shows(points, "-  1200");
        assertFalse(AppRun.visibleTexts(root(points)).contains("每日签到"));
        assertEquals("10086", last("v1/md/get/integral/expend").get("Uid"));

        points.findViewById(R.id.tv_integral_details).performClick();
        HomeRun.started(points, IntegralMallActivity.class);
        assertTrue(points.isFinishing());
    }
}
