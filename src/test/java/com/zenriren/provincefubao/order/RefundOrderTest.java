package com.zenriren.provincefubao.order;

import static com.zenriren.provincefubao.order.OrderScreens.dialog;
import static com.zenriren.provincefubao.order.OrderScreens.follow;
import static com.zenriren.provincefubao.order.OrderScreens.press;
import static com.zenriren.provincefubao.order.OrderScreens.row;
import static com.zenriren.provincefubao.order.OrderScreens.started;
import static com.zenriren.provincefubao.order.OrderScreens.tap;
import static com.zenriren.provincefubao.order.OrderScreens.text;
import static com.zenriren.provincefubao.order.OrderScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.H5Activity;
import com.zenriren.provincefubao.order.refund.GoodsRefundOrderDetailActivity;
import com.zenriren.provincefubao.order.refund.OrderApplyRefundActivity;
import com.zenriren.provincefubao.order.refund.RefundOrAfterSaleOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import shopserver.ShopServer;

/** Applying for a refund; following refunds and after-sales and sending goods back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class RefundOrderTest {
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

    @Test
    public void aRefundIsAppliedForFromTheAwaitingShipmentDetail() throws Exception {
        PrepareSendOrderActivity list = OrderScreens.fromMyTab(R.id.tv_my_send);
        tap(text(list, "秦岭土蜂蜜"));
        PrepareSendOrderDetailActivity detail = follow(list);
        tap(text(detail, "申请退款"));
        OrderApplyRefundActivity apply = follow(detail);
        tap(text(apply, "秦岭土蜂蜜"));
        // The shared goods row shows no review button here.
        assertFalse(AppRun.visibleTexts(apply.getWindow().getDecorView()).contains("去评价"));
        apply.findViewById(R.id.rb_order_apply_refund_only_money).performClick();
        ((EditText) apply.findViewById(R.id.et_order_apply_refund_problem)).setText("不想要了");
        text(apply, "4/500");
        apply.findViewById(R.id.btn_order_apply_refund).performClick();
        assertTrue(AppRun.waitUntil(() -> "提交申请退款成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Map<String, String> sent = server.lastRequest("v1/md/get/memCenter/addAfterSales").params;
        assertEquals("GO1003", sent.get("orderNo"));
        assertEquals("503", sent.get("detailsId"));
        assertEquals("G103", sent.get("goodsId"));
        // one of the two jars bought, as the count on screen shows
        assertEquals("1", sent.get("num"));
        assertEquals("1", sent.get("serviceType"));
        assertEquals("不想要了", sent.get("serviceContent"));
        assertTrue(apply.isFinishing());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aRefundNeedsAnItemAndAReasonKeepsTheBoughtQuantityAndShowsTheServersRefusal() throws Exception {
        PrepareReceiveOrderActivity list = OrderScreens.fromMyTab(R.id.tv_my_order_receive);
        tap(text(list, "黑枸杞"));
        PrepareReceiveOrderDetailsActivity detail = follow(list);
        text(detail, "王小福  13800000000");
        tap(text(detail, "申请退款"));
        OrderApplyRefundActivity apply = follow(detail);
        text(apply, "黑枸杞");
        apply.findViewById(R.id.btn_order_apply_refund).performClick();
        assertEquals("请选择要退款的商品", ShadowToast.getTextOfLatestToast());
        tap(text(apply, "黑枸杞"));
        apply.findViewById(R.id.tv_order_apply_order_num_add).performClick();
        assertEquals("申请数量不能超过订单商品的购买数量", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) apply.findViewById(R.id.tv_order_apply_order_num)).getText().toString());
        apply.findViewById(R.id.btn_order_apply_refund).performClick();
        assertEquals("请填写问题描述", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("v1/md/get/memCenter/addAfterSales"));
        ((EditText) apply.findViewById(R.id.et_order_apply_refund_problem)).setText("质量问题");
        apply.findViewById(R.id.btn_order_apply_refund).performClick();
        assertTrue(AppRun.waitUntil(() -> "该订单已过退款期限".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("GO1004", server.lastRequest("v1/md/get/memCenter/addAfterSales").params.get("orderNo"));
        assertFalse(apply.isFinishing());
    }

    @Test
    public void refundsShowTheirProgressAndGoodsAreSentBack() throws Exception {
        RefundOrAfterSaleOrderActivity refunds = OrderScreens.fromMyTab(R.id.tv_my_order_refund);
        tap(text(refunds, "退款"));
        View refund = row(refunds, "SV2001", R.id.btn_order_refund);
        assertEquals("10086", server.lastRequest("v1/md/personal/after/sale/refund").params.get("memberId"));
        assertTrue(AppRun.visibleTexts(refund).containsAll(Arrays.asList("商家同意", "秦岭土蜂蜜", "¥25.00", "x1")));
        text(refunds, "退款完成");
        tap(refund.findViewById(R.id.btn_order_refund));
        GoodsRefundOrderDetailActivity detail = follow(refunds);
        text(detail, "商家已同意，请寄回商品");
        assertEquals("SV2001", server.lastRequest("v1/md/get/memCenter/afterSalesByno").params.get("serveId"));
        assertTrue(AppRun.visibleTexts(detail.getWindow().getDecorView()).containsAll(
                Arrays.asList("商家同意", "用户申请", "¥25.00", "原路退回", "包装破损")));
        tap(text(detail, "退货"));
        assertTrue(AppRun.waitUntil(() -> server.lastRequest("v1/md/user/shipments") != null, 5000));
        assertEquals("SV2001", server.lastRequest("v1/md/user/shipments").params.get("serveId"));
        tap(text(detail, "退款说明"));
        Intent intro = started(detail, H5Activity.class);
        assertTrue(intro.getStringExtra("url").endsWith("backMoney.html"));
    }

    @Test
    public void anAfterSaleOrderCallsTheMerchant() throws Exception {
        RefundOrAfterSaleOrderActivity refunds = OrderScreens.fromMyTab(R.id.tv_my_order_refund);
        View goods = row(refunds, "电热水壶", R.id.btn_order_after_sale);
        assertTrue(AppRun.visibleTexts(goods).containsAll(Arrays.asList("1.5L", "¥ 89.00", "x1")));
        text(refunds, "床上四件套");
        tap(goods.findViewById(R.id.btn_order_after_sale));
        AlertDialog call = dialog();
        assertTrue(texts(call).contains("您申请的售后服务已被受理，详情请联系客服！"));
        press(call, DialogInterface.BUTTON_POSITIVE);
        Intent dial = AppRun.nextStarted(refunds);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:02988886666", dial.getDataString());
    }
}
