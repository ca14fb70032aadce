package com.zenriren.provincefubao.order;

import static com.zenriren.provincefubao.order.OrderScreens.dialog;
import static com.zenriren.provincefubao.order.OrderScreens.follow;
import static com.zenriren.provincefubao.order.OrderScreens.press;
import static com.zenriren.provincefubao.order.OrderScreens.row;
import static com.zenriren.provincefubao.order.OrderScreens.shows;
import static com.zenriren.provincefubao.order.OrderScreens.started;
import static com.zenriren.provincefubao.order.OrderScreens.tap;
import static com.zenriren.provincefubao.order.OrderScreens.text;
import static com.zenriren.provincefubao.order.OrderScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.order.bean.GoodsPrepareSendBean;
import com.zenriren.provincefubao.order.refund.OrderApplyRefundActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import shopserver.ShopServer;

/** Awaiting shipment, confirming receipt, tracking the shipment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class ShippingOrderTest {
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
    public void awaitingShipmentListAndDetailOfferARefund() throws Exception {
        PrepareSendOrderActivity list = OrderScreens.fromMyTab(R.id.tv_my_send);
        text(list, "GO1003");
        assertEquals("1", server.lastRequest("v1/md/get/memCenter/PaymentOrderByType").params.get("PageNo"));
        assertTrue(AppRun.visibleTexts(row(list, "GO1009", R.id.tv_order_price)).contains("积分 ：500"));
        assertEquals(View.VISIBLE, row(list, "核桃仁", R.id.iv_state).findViewById(R.id.iv_state).getVisibility());

        tap(text(list, "秦岭土蜂蜜"));
        PrepareSendOrderDetailActivity detail = follow(list);
        text(detail, "王小福  13800000000");
        assertEquals("GO1003", server.lastRequest("v1/md/get/memCenter/PaymentOrderByType").params.get("orderNo"));
        assertTrue(AppRun.visibleTexts(detail.getWindow().getDecorView()).containsAll(
                Arrays.asList("待发货", "余额支付", "电子发票", "¥ 80.00", "免运费")));
        tap(text(detail, "申请退款"));
        Intent refund = started(detail, OrderApplyRefundActivity.class);
        assertEquals("GO1003", ((GoodsPrepareSendBean.LifeOrder) refund.getSerializableExtra("entry_with_order_bean")).orderNo);
    }

    @Test
    public void confirmingReceiptLeadsToTheReview() throws Exception {
        PrepareReceiveOrderActivity list = OrderScreens.fromMyTab(R.id.tv_my_order_receive);
        tap(row(list, "GO1004", R.id.tv_item_order_payment).findViewById(R.id.tv_item_order_payment));
        AlertDialog done = dialog();
        assertEquals("GO1004", server.lastRequest("v1/md/order/confirmed").params.get("orderNo"));
        assertTrue(texts(done).containsAll(Arrays.asList("确认收货成功！", "去评价", "查看详情")));
        press(done, DialogInterface.BUTTON_POSITIVE);
        Intent review = started(list, OrderEvaluateActivity.class);
        GoodsPrepareSendBean.GoodsOrderBean item = (GoodsPrepareSendBean.GoodsOrderBean) review.getSerializableExtra("entry_with_order_bean");
        assertEquals("GO1004", item.orderNo);
        assertEquals(504, item.detailsId);
        AppRun.settle(200);
        assertFalse(shows(list, "GO1004"));

        tap(row(list, "GO1010", R.id.tv_item_order_payment).findViewById(R.id.tv_item_order_payment));
        assertTrue(AppRun.waitUntil(() -> "订单状态已变更，请刷新后重试".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(shows(list, "GO1010"));
    }

    @Test
    public void theShipmentIsTrackedFromTheReceiptDetail() throws Exception {
        PrepareReceiveOrderActivity list = OrderScreens.fromMyTab(R.id.tv_my_order_receive);
        tap(text(list, "黑枸杞"));
        PrepareReceiveOrderDetailsActivity detail = follow(list);
        text(detail, "快递单号：YT9001");
        assertTrue(AppRun.visibleTexts(detail.getWindow().getDecorView()).containsAll(
                Arrays.asList("圆通速递", "【西安市】快件已到达雁塔区科技路营业点，派送中")));
        assertFalse(AppRun.visibleTexts(detail.getWindow().getDecorView()).contains("纸质发票"));
        tap(detail.findViewById(R.id.rl_transport));
        ViewLogisticsOrderActivity2 track = follow(detail);
        text(track, "快递公司：圆通速递");
        assertEquals("YT9001", server.lastRequest("v1/md/trackquerycontroller/getordertracesbyjson").params.get("expNo"));
        assertEquals("YTO", server.lastRequest("v1/md/trackquerycontroller/getordertracesbyjson").params.get("expCode"));
        assertTrue(AppRun.visibleTexts(track.getWindow().getDecorView()).containsAll(Arrays.asList(
                "快递单号：YT9001", "1件商品", "【西安市】快件已到达西安转运中心", "【咸阳市】商家已发货", "2024-05-02 10:05:00")));
    }
}
