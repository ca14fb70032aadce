package com.zenriren.provincefubao.order;

import static com.zenriren.provincefubao.order.OrderScreens.row;
import static com.zenriren.provincefubao.order.OrderScreens.started;
import static com.zenriren.provincefubao.order.OrderScreens.tap;
import static com.zenriren.provincefubao.order.OrderScreens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.sale.commoditydetails.SaleCommodityDetailsActivity;
import com.zenriren.provincefubao.order.refund.GoodsRefundOrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import shopserver.ShopServer;

/** The member's goods orders, each state with its own buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class AllOrderTest {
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

    private static String label(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void allOrdersShowEachStateAndOpenWhatItsButtonsName() throws Exception {
        AllOrderActivity all = OrderScreens.fromMyTab(R.id.tv_all_order_list);
        View unpaid = row(all, "GO1001", R.id.tv_item_order_payment);
        Map<String, String> sent = server.lastRequest("v1/md/get/memCenter/findAllGoodsOrder").params;
        assertEquals("1", sent.get("PageNo"));
        assertEquals("10086", sent.get("memberId"));
        assertEquals("待支付", label(unpaid, R.id.tv_order_receive_state));
        assertEquals("取消订单", label(unpaid, R.id.tv_item_order_logistics));
        assertEquals("¥ 49.50", label(unpaid, R.id.tv_order_price));
        assertEquals("待收货", label(row(all, "GO1004", R.id.tv_item_order_payment), R.id.tv_order_receive_state));
        assertEquals("确认收货", label(row(all, "GO1004", R.id.tv_item_order_payment), R.id.tv_item_order_payment));
        assertEquals("去评价", label(row(all, "GO1005", R.id.tv_item_order_payment), R.id.tv_item_order_detail));
        // awaiting review: the goods' own 去评价 only, the order's bottom bar stays hidden
        assertEquals(1, java.util.Collections.frequency(AppRun.visibleTexts(row(all, "GO1005", R.id.tv_item_order_payment)), "去评价"));

        tap(row(all, "GO1002", R.id.tv_item_order_payment).findViewById(R.id.tv_item_order_payment));
        assertEquals("此订单包含下架商品", ShadowToast.getTextOfLatestToast());

        tap(unpaid.findViewById(R.id.tv_item_order_payment));
        Intent pay = started(all, OrderPayActivity.class);
        assertEquals("GO1001", pay.getStringExtra("intent_entry_with_order_no"));
        assertEquals(99.0, pay.getDoubleExtra("intent_entry_with_order_amount", 0), 0.001);

        View done = row(all, "GO1006", R.id.tv_item_order_payment);
        assertEquals("订单完成", label(done, R.id.tv_order_receive_state));
        tap(done.findViewById(R.id.tv_item_order_payment));
        assertEquals("G106", started(all, SaleCommodityDetailsActivity.class).getStringExtra("sale_goods_id"));

        View refunding = row(all, "GO1007", R.id.tv_item_order_payment);
        assertEquals("退款中", label(refunding, R.id.tv_order_receive_state));
        tap(refunding.findViewById(R.id.tv_item_order_payment));
        assertEquals("GO1007", started(all, GoodsRefundOrderDetailActivity.class).getStringExtra("entry_with_refund_order_id"));

        tap(text(all, "秦岭土蜂蜜"));
        assertEquals("GO1003", started(all, PrepareSendOrderDetailActivity.class).getStringExtra("orderNo"));
    }
}
