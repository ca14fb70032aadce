package com.zenriren.provincefubao.fubaoorder;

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

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.fubaoorder.bean.FuBaoPayOrderDetailBean;
import com.zenriren.provincefubao.module.home.fubao.FBGoodsDetailsActivity;
import com.zenriren.provincefubao.module.home.fubao.FubaoPayActivity;
import com.zenriren.provincefubao.order.OrderScreens;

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

/** All fubao orders, awaiting payment, cancelling, awaiting shipment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class FuBaoOrderTest {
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

    private static void tapButton(View row, int id) {
        tap(row.findViewById(id));
    }

    @Test
    public void allFubaoOrdersShowEachStateAndOpenWhatItsButtonsName() throws Exception {
        FuBaoAllOrderActivity all = OrderScreens.fromMyTab(R.id.tv_fubao_all_order_list);
        View unpaid = row(all, "FB3001", R.id.tv_item_order_payment);
        Map<String, String> sent = server.lastRequest("v1/md/fubao/orderList").params;
        assertEquals("10086", sent.get("memberId"));
        assertNull(sent.get("orderState"));
        assertTrue(AppRun.visibleTexts(unpaid).containsAll(Arrays.asList("待支付", "取消订单", "去支付", "¥ 120.00")));
        assertTrue(AppRun.visibleTexts(row(all, "FB3004", R.id.tv_item_order_payment)).containsAll(Arrays.asList("待收货", "确认收货")));
        assertTrue(AppRun.visibleTexts(row(all, "FB3005", R.id.tv_item_order_payment)).containsAll(Arrays.asList("待评价", "去评价")));
        assertTrue(AppRun.visibleTexts(row(all, "FB3007", R.id.tv_item_order_payment)).contains("申请退款"));

        tapButton(row(all, "FB3002", R.id.tv_item_order_payment), R.id.tv_item_order_payment);
        assertEquals("此订单包含下架商品", ShadowToast.getTextOfLatestToast());
        tapButton(unpaid, R.id.tv_item_order_payment);
        Intent pay = started(all, FubaoPayActivity.class);
        assertEquals("FB3001", pay.getStringExtra("intent_entry_with_order_no"));
        assertEquals(120.0, pay.getDoubleExtra("intent_entry_with_order_amount", 0), 0.001);

        View done = row(all, "FB3006", R.id.tv_item_order_payment);
        assertTrue(AppRun.visibleTexts(done).containsAll(Arrays.asList("订单完成", "再次购买")));
        tapButton(done, R.id.tv_item_order_payment);
        assertEquals("FG306", started(all, FBGoodsDetailsActivity.class).getStringExtra("fbgoods_id"));
        tapButton(row(all, "FB3016", R.id.tv_item_order_payment), R.id.tv_item_order_payment);
        assertEquals("此订单包含下架商品", ShadowToast.getTextOfLatestToast());

        tap(text(all, "福宝养生壶"));
        assertEquals("FB3003", started(all, FuBaoSendOrderDetailActivity.class).getStringExtra("orderNo"));
        tap(text(all, "福宝电饭煲"));
        assertEquals("FB3004", started(all, FuBaoReceiveOrderDetailsActivity.class).getStringExtra("orderNo"));
    }

    @Test
    public void unpaidFubaoOrdersListAndDetailLeadToPaying() throws Exception {
        FubaoPayOrderActivity list = OrderScreens.fromMyTab(R.id.tv_fubao_pay);
        text(list, "FB3001");
        assertEquals("0", server.lastRequest("v1/md/fubao/orderList").params.get("orderState"));
        tapButton(row(list, "FB3002", R.id.tv_item_order_payment), R.id.tv_item_order_payment);
        assertEquals("此订单包含下架商品", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.nextStarted(list));

        tap(text(list, "福宝茶具套装"));
        FuBaoPayOrderDetailActivity detail = follow(list);
        text(detail, "王小福  13800000000");
        assertEquals("FB3001", server.lastRequest("v1/md/fubao/getOrderDetails").params.get("shopOrder"));
        assertTrue(AppRun.visibleTexts(detail.getWindow().getDecorView()).containsAll(
                Arrays.asList("陕西省西安市雁塔区科技路10号", "¥ 120.00", "免运费", "青瓷一壶四杯")));
        tap(detail.findViewById(R.id.tv_order_details_payment));
        Intent pay = started(detail, FubaoPayActivity.class);
        assertEquals("FB3001", pay.getStringExtra("intent_entry_with_order_no"));
        assertEquals(120.0, pay.getDoubleExtra("intent_entry_with_order_amount", 0), 0.001);
    }

    @Test
    public void cancellingAnUnpaidFubaoOrderReloadsTheList() throws Exception {
        FubaoPayOrderActivity list = OrderScreens.fromMyTab(R.id.tv_fubao_pay);
        tapButton(row(list, "FB3001", R.id.tv_item_order_logistics), R.id.tv_item_order_logistics);
        FuBaoCancelOrderActivity cancel = follow(list);
        tap(text(cancel, "重复下单/误下单"));
        int sent = server.received().size();
        cancel.findViewById(R.id.tv_submit).performClick();
        AlertDialog done = dialog();
        assertTrue(texts(done).contains("取消订单成功！"));
        assertEquals("FB3001", server.lastRequest("v1/md/fubao/deleteOrder").params.get("shopOrder"));
        assertEquals("重复下单/误下单", server.lastRequest("v1/md/fubao/deleteOrder").params.get("cancelReason"));
        press(done, DialogInterface.BUTTON_POSITIVE);
        assertTrue(cancel.isFinishing());
        assertTrue(AppRun.waitUntil(() -> server.received().size() > sent + 1, 5000));
        assertEquals("v1/md/fubao/orderList", server.received().get(server.received().size() - 1).path);
    }

    @Test
    public void cancellingAFubaoOrderNeedsAReasonAndShowsTheServersRefusal() throws Exception {
        FubaoPayOrderActivity list = OrderScreens.fromMyTab(R.id.tv_fubao_pay);
        tapButton(row(list, "FB3002", R.id.tv_item_order_logistics), R.id.tv_item_order_logistics);
        FuBaoCancelOrderActivity cancel = follow(list);
        cancel.findViewById(R.id.tv_submit).performClick();
        assertEquals("取消原因不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("v1/md/fubao/deleteOrder"));
        ((EditText) cancel.findViewById(R.id.et_other)).setText("地址填错了");
        cancel.findViewById(R.id.tv_submit).performClick();
        assertTrue(AppRun.waitUntil(() -> "订单已支付，不能取消".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("地址填错了", server.lastRequest("v1/md/fubao/deleteOrder").params.get("cancelReason"));
        assertFalse(cancel.isFinishing());
    }

    @Test
    public void awaitingShipmentFubaoOrdersOfferARefund() throws Exception {
        FuBaoSendOrderActivity list = OrderScreens.fromMyTab(R.id.tv_fubao_send);
        text(list, "FB3013");
        assertEquals("2", server.lastRequest("v1/md/fubao/orderList").params.get("orderState"));
        assertEquals(View.VISIBLE, row(list, "福宝保鲜盒", R.id.iv_state).findViewById(R.id.iv_state).getVisibility());
        tap(text(list, "福宝养生壶"));
        FuBaoSendOrderDetailActivity detail = follow(list);
        text(detail, "王小福  13800000000");
        assertEquals("FB3003", server.lastRequest("v1/md/fubao/getOrderDetails").params.get("shopOrder"));
        assertTrue(AppRun.visibleTexts(detail.getWindow().getDecorView()).containsAll(
                Arrays.asList("待发货", "¥ 244.00", "免运费", "×2")));
        tap(text(detail, "申请退款"));
        Intent refund = started(detail, FuBaoOrderApplyRefundActivity.class);
        assertEquals("FB3003", ((FuBaoPayOrderDetailBean.DataEntity) refund.getSerializableExtra("entry_with_order_bean"))
                .getFubaoOrder().getShopOrder());
    }
}
