package com.zenriren.provincefubao.serviceorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.androidkun.xtablayout.XTabLayout;
import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.H5Activity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.life.ApplyRefundActivity;
import com.zenriren.provincefubao.module.life.LifeGoodsDetailsActivity;
import com.zenriren.provincefubao.module.life.RefundProgressActivity;
import com.zenriren.provincefubao.order.CancelOrderActivity;
import com.zenriren.provincefubao.order.OrderEvaluateActivity;
import com.zenriren.provincefubao.order.OrderPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import shopserver.ShopServer;

/** Service (life-package) orders: the orders screen the pay-success dialog opens, its tabs and details. */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrderTest {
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

    /** The orders screen as the pay-success dialog opens it (from=1), switched to a tab. */
    private ReservationServiceActivity orders(int tab) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationServiceActivity.class).putExtra("from", 1);
        ReservationServiceActivity screen = AppRun.open(intent);
        ((XTabLayout) screen.findViewById(R.id.tab_reservation_service)).getTabAt(tab).select();
        RecyclerView list = list(screen, tab);
        assertTrue(AppRun.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 5000));
        return screen;
    }

    private static final Class<?>[] TABS = {ReservationReceiveFragment.class, PendingPaymentFragment.class,
            LifeOrderReceiveFragment.class, PendingEvaluateFragment.class, LifeRefundFragment.class};

    /** The order list of that tab. */
    private static RecyclerView list(ReservationServiceActivity screen, int tab) {
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == TABS[tab]) {
                return f.getView().findViewById(R.id.rv_order_receive);
            }
        }
        return null;
    }

    /** The row at that position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        assertTrue(AppRun.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 3000));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return String.valueOf(((android.widget.TextView) row.findViewById(id)).getText());
    }

    private static Intent started(Activity screen, Class<?> expected) {
        Intent next = AppRun.nextStarted(screen);
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Activity openDetail(View clicked, Activity from, Class<?> expected) throws Exception {
        clicked.performClick();
        Activity detail = AppRun.open(started(from, expected));
        assertTrue(AppRun.waitUntil(() -> AppRun.visibleTexts(detail.getWindow().getDecorView()).contains("订单详情")
                || AppRun.visibleTexts(detail.getWindow().getDecorView()).contains("订单完成"), 3000));
        AppRun.settle(300);
        return detail;
    }

    private static void pickReason(Activity refund, String reason) {
        ((View) AppRun.withText(refund.getWindow().getDecorView(), reason).getParent()).findViewById(R.id.ll_refund_reason).performClick();
    }

    @Test
    public void paidServiceOrderOpensTheOrdersWhoseRowsLeadOnByState() throws Exception {
        // Paying a service order (type "2"), as the pending list builds it; balance with the pay password.
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class)
                .putExtra("intent_entry_with_order_no", "SO1001").putExtra("intent_entry_with_order_amount", 96.0)
                .putExtra("intent_entry_with_type", "2");
        OrderPayActivity payScreen = AppRun.open(pay);
        payScreen.findViewById(R.id.btn_order_pay_confirm).performClick();
        assertTrue(AppRun.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 5000));
        AppRun.typePayPassword("123456");
        assertTrue(AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000));
        assertEquals("2", server.lastRequest("v2/Amd/order/appZenriRen").params.get("type"));
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppRun.visibleTexts(result.getWindow().getDecorView()).contains("支付成功"));
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(100);
        Intent next = started(payScreen, ReservationServiceActivity.class);
        assertEquals(1, next.getIntExtra("from", -1));
        ReservationServiceActivity screen = AppRun.open(next);
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.vp_reservation_service)).getCurrentItem());

        ((XTabLayout) screen.findViewById(R.id.tab_reservation_service)).getTabAt(0).select();
        RecyclerView list = list(screen, 0);
        assertTrue(AppRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6, 5000));
        assertEquals("10086", server.lastRequest("v1/md/get/memCenter/findAllLifeOrder").params.get("memberId"));
        String[][] rows = {{"SO1001", "待支付", "去支付"}, {"SO1002", "待使用", "立即使用"}, {"SO1003", "待评价", "去评价"},
                {"SO1004", "订单完成", "再次预定"}, {"SO1005", "退款成功", "查看详情"}};
        Class<?>[] opens = {OrderPayActivity.class, PrepareUseOrderDetailServiceActivity.class, OrderEvaluateActivity.class,
                LifeGoodsDetailsActivity.class, RefundProgressActivity.class};
        for (int i = 0; i < rows.length; i++) {
            View row = row(list, i);
            assertEquals(rows[i][0], text(row, R.id.tv_order_receive_title));
            assertEquals(rows[i][1], text(row, R.id.tv_order_receive_state));
            assertEquals(rows[i][2], text(row, R.id.tv_item_order_payment));
            row.findViewById(R.id.tv_item_order_payment).performClick();
            Intent opened = started(screen, opens[i]);
            if (i == 3) {
                assertEquals(3001, opened.getIntExtra("supplierId", 0));
                assertEquals("LN204", opened.getStringExtra("id"));
            }
            if (i == 4) {
                assertEquals("SO1005", opened.getStringExtra("serveId"));
            }
        }
        View first = row(list, 0);
        assertEquals("¥ 96.00", text(first, R.id.tv_order_price));
        first.findViewById(R.id.tv_item_order_logistics).performClick();
        assertEquals(2, started(screen, CancelOrderActivity.class).getIntExtra("from", 0));
    }

    @Test
    public void pendingServiceOrderDetailLeadsToPayOrCancel() throws Exception {
        ReservationServiceActivity screen = orders(1);
        RecyclerView list = list(screen, 1);
        View row = row(list, 0);
        assertEquals("待支付", text(row, R.id.tv_order_receive_state));
        RecyclerView packages = row.findViewById(R.id.rv_item_order_receive);
        Activity detail = openDetail(packages.getChildAt(0), screen, PreparePayOrderDetailServiceActivity.class);
        List<String> texts = AppRun.visibleTexts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("悦榕足道") && texts.contains("¥ 96.00") && texts.contains("需提前一天预约"));
        assertEquals("SO1001", server.lastRequest("v1/md/get/memCenter/findlifeNonPaymentOrder").params.get("orderNo"));
        detail.findViewById(R.id.tv_pay).performClick();
        Intent payIntent = started(detail, OrderPayActivity.class);
        assertEquals(96.0, payIntent.getDoubleExtra("intent_entry_with_order_amount", 0), 0.001);
        assertEquals("2", payIntent.getStringExtra("intent_entry_with_type"));

        detail = openDetail(packages.getChildAt(0), screen, PreparePayOrderDetailServiceActivity.class);
        detail.findViewById(R.id.tv_cancle).performClick();
        Intent cancel = started(detail, CancelOrderActivity.class);
        assertEquals("SO1001", cancel.getStringExtra("orderNo"));
        assertEquals(2, cancel.getIntExtra("from", 0));
    }

    @Test
    public void unusedServiceIsRefundedWithTheReasonsPicked() throws Exception {
        ReservationServiceActivity screen = orders(2);
        View row = row(list(screen, 2), 0);
        assertEquals("立即使用", text(row, R.id.tv_item_order_payment));
        Activity detail = openDetail(row.findViewById(R.id.tv_item_order_payment), screen, PrepareUseOrderDetailServiceActivity.class);
        assertTrue(AppRun.visibleTexts(detail.getWindow().getDecorView()).contains("¥ 128.00"));
        detail.findViewById(R.id.tv_pay).performClick();
        ApplyRefundActivity refund = AppRun.open(started(detail, ApplyRefundActivity.class));
        refund.findViewById(R.id.tv_apply).performClick();
        assertEquals("至少选择一项原因", ShadowToast.getTextOfLatestToast());

        pickReason(refund, "计划有变，没时间消费");
        pickReason(refund, "预约不到");
        refund.findViewById(R.id.tv_apply).performClick();
        assertTrue(AppRun.waitUntil(() -> "提交申请退款成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Map<String, String> sent = server.lastRequest("v1/md/get/memCenter/addAfterSales").params;
        assertEquals("SO1002", sent.get("orderNo"));
        assertEquals("计划有变，没时间消费,预约不到", sent.get("srvicesCause"));
        assertEquals("5202", sent.get("detailsId"));
        assertNotNull(sent.get("sign"));
        assertTrue(refund.isFinishing());
    }

    @Test
    public void refundTheServerRefusesShowsItsMessage() throws Exception {
        ReservationServiceActivity screen = orders(2);
        View row = row(list(screen, 2), 1);
        Activity detail = openDetail(row.findViewById(R.id.tv_item_order_payment), screen, PrepareUseOrderDetailServiceActivity.class);
        detail.findViewById(R.id.tv_pay).performClick();
        ApplyRefundActivity refund = AppRun.open(started(detail, ApplyRefundActivity.class));
        pickReason(refund, "买多了/买错了");
        refund.findViewById(R.id.tv_apply).performClick();
        assertTrue(AppRun.waitUntil(() -> "该订单已过退款期限".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("SO1008", server.lastRequest("v1/md/get/memCenter/addAfterSales").params.get("orderNo"));
    }

    @Test
    public void usedServiceDetailLeadsToItsReview() throws Exception {
        ReservationServiceActivity screen = orders(3);
        RecyclerView list = list(screen, 3);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("待评价", text(row, R.id.tv_order_receive_state));
        Activity detail = openDetail(row.findViewById(R.id.rl_order_item), screen, PrepareEvaluateDetailServiceActivity.class);
        assertTrue(AppRun.visibleTexts(detail.getWindow().getDecorView()).contains("清风洗车"));
        detail.findViewById(R.id.tv_pay).performClick();
        Intent review = started(detail, OrderEvaluateActivity.class);
        assertEquals("SO1003", ((com.zenriren.provincefubao.module.life.bean.LifeRefundEvaluateDetailBean.LifeOrderBean)
                review.getSerializableExtra("entry_with_order_bean")).orderNo);
    }

    @Test
    public void refundRowsShowTheirStateAndProgress() throws Exception {
        ReservationServiceActivity screen = orders(4);
        RecyclerView list = list(screen, 4);
        assertEquals("退款完成", text(row(list, 0), R.id.tv_order_receive_state));
        assertEquals("用户申请", text(row(list, 1), R.id.tv_order_receive_state));
        row(list, 0).performClick();
        RefundProgressActivity progress = AppRun.open(started(screen, RefundProgressActivity.class));
        assertTrue(AppRun.waitUntil(() -> AppRun.visibleTexts(progress.getWindow().getDecorView()).contains("退款已原路退回"), 5000));
        List<String> texts = AppRun.visibleTexts(progress.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("计划有变，没时间消费") && texts.contains("商家同意") && texts.contains("用户申请"));
        assertEquals("SV5005", server.lastRequest("v1/md/get/memCenter/afterSalesLife").params.get("serveId"));
        progress.findViewById(R.id.tv_refund_intro).performClick();
        assertTrue(started(progress, H5Activity.class).getStringExtra("url").endsWith("backMoney.html"));
    }

    @Test
    public void completedServiceOrderIsBookedAgain() throws Exception {
        ReservationServiceActivity screen = orders(0);
        RecyclerView packages = row(list(screen, 0), 3).findViewById(R.id.rv_item_order_receive);
        Activity detail = openDetail(packages.getChildAt(0), screen, CompleteOrderDetailServiceActivity.class);
        assertTrue(AppRun.visibleTexts(detail.getWindow().getDecorView()).contains("¥ 176.00"));
        assertEquals("SO1004", server.lastRequest("v1/md/get/memCenter/findAllLifeOrder").params.get("orderNo"));
        detail.findViewById(R.id.tv_pay).performClick();
        Intent rebook = started(detail, LifeGoodsDetailsActivity.class);
        assertEquals(3001, rebook.getIntExtra("supplierId", 0));
        assertEquals("LN204", rebook.getStringExtra("id"));
    }

    @Test
    public void offShelfPackagesBlockPayAndBookingAgain() throws Exception {
        ReservationServiceActivity screen = orders(0);
        View row = row(list(screen, 0), 5);
        row.findViewById(R.id.tv_item_order_payment).performClick();
        assertEquals("此订单包含下架套餐", ShadowToast.getTextOfLatestToast());
        Activity detail = openDetail(((RecyclerView) row.findViewById(R.id.rv_item_order_receive)).getChildAt(0), screen,
                CompleteOrderDetailServiceActivity.class);
        detail.findViewById(R.id.tv_pay).performClick();
        assertEquals("此套餐已下架", ShadowToast.getTextOfLatestToast());

        ReservationServiceActivity pending = orders(1);
        row(list(pending, 1), 1).findViewById(R.id.tv_item_order_payment).performClick();
        assertEquals("此订单包含下架套餐", ShadowToast.getTextOfLatestToast());
    }
}
