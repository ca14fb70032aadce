package com.zenriren.provincefubao.order;

import static com.zenriren.provincefubao.order.OrderScreens.follow;
import static com.zenriren.provincefubao.order.OrderScreens.popup;
import static com.zenriren.provincefubao.order.OrderScreens.row;
import static com.zenriren.provincefubao.order.OrderScreens.started;
import static com.zenriren.provincefubao.order.OrderScreens.tap;
import static com.zenriren.provincefubao.order.OrderScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.sale.commoditydetails.SaleCommodityDetailsActivity;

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

/** Reviewing bought goods; a completed order and buying it again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class ReviewOrderTest {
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
    public void reviewingAnItemSendsScoreAndTextAndShowsTheRedPacket() throws Exception {
        PrepareEvaluateOrderActivity list = OrderScreens.fromMyTab(R.id.tv_my_order_evaluate);
        tap(text(list, "洛川苹果"));
        PrepareEvaluateOrderDetailsActivity detail = follow(list);
        text(detail, "王小福  13800000000");
        assertFalse("no invoice asked: no invoice rows", OrderScreens.shows(detail, "纸质发票"));
        assertEquals("505", server.lastRequest("v1/md/get/memCenter/findPaymentNoCommentGoods").params.get("detailsId"));
        assertTrue(AppRun.visibleTexts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("¥ 8.00", "¥ 53.00")));
        assertFalse(AppRun.visibleTexts(detail.getWindow().getDecorView()).contains("免运费"));
        tap(detail.findViewById(R.id.tv_order_details_payment));
        OrderEvaluateActivity review = follow(detail);
        assertTrue(AppRun.visibleTexts(review.getWindow().getDecorView()).containsAll(Arrays.asList("洛川苹果", "5斤", "¥ 45.00", "×1")));
        ((RatingBar) review.findViewById(R.id.rat_order_evaluate)).setRating(5f);
        ((EditText) review.findViewById(R.id.et_evaluate_content)).setText("很甜，个头大");
        review.findViewById(R.id.tv_order_evaluate_submit).performClick();
        PopupWindow redPacket = popup();
        assertTrue(AppRun.visibleTexts(redPacket.getContentView()).contains("2.00"));
        Map<String, String> sent = server.lastRequest("v1/md/get/memCenter/addComments").params;
        assertEquals("GO1005", sent.get("orderNo"));
        assertEquals("505", sent.get("id"));
        assertEquals("G105", sent.get("goodsId"));
        assertEquals("5.0", sent.get("score"));
        assertEquals("很甜，个头大", sent.get("content"));
        redPacket.dismiss();
        assertTrue(review.isFinishing());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aReviewNeedsScoreAndTextAndShowsTheServersRefusal() throws Exception {
        PrepareEvaluateOrderActivity list = OrderScreens.fromMyTab(R.id.tv_my_order_evaluate);
        tap(row(list, "猕猴桃", R.id.tv_item_order_detail).findViewById(R.id.tv_item_order_detail));
        OrderEvaluateActivity review = follow(list);
        text(review, "猕猴桃");
        review.findViewById(R.id.tv_order_evaluate_submit).performClick();
        assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) review.findViewById(R.id.rat_order_evaluate)).setRating(3f);
        review.findViewById(R.id.tv_order_evaluate_submit).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("v1/md/get/memCenter/addComments"));
        ((EditText) review.findViewById(R.id.et_evaluate_content)).setText("还行");
        review.findViewById(R.id.tv_order_evaluate_submit).performClick();
        assertTrue(AppRun.waitUntil(() -> "该商品已评价".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("GO1011", server.lastRequest("v1/md/get/memCenter/addComments").params.get("orderNo"));
        assertFalse(review.isFinishing());
    }

    @Test
    public void aCompletedOrderShowsItsShipmentAndIsBoughtAgain() throws Exception {
        AllOrderActivity all = OrderScreens.fromMyTab(R.id.tv_all_order_list);
        tap(text(all, "新疆红枣"));
        CompleteOrderDetailActivity done = follow(all);
        text(done, "快递单号：YT9001");
        assertEquals("GO1006", server.lastRequest("v1/md/get/memCenter/findAllGoodsOrder").params.get("orderNo"));
        assertTrue(AppRun.visibleTexts(done.getWindow().getDecorView()).containsAll(
                Arrays.asList("订单完成", "王小福  13800000000", "¥ 59.00", "圆通速递")));
        tap(text(done, "再次购买"));
        assertEquals("G106", started(done, SaleCommodityDetailsActivity.class).getStringExtra("sale_goods_id"));
    }

    @Test
    public void anOrderWithDelistedGoodsCannotBeBoughtAgain() throws Exception {
        AllOrderActivity all = OrderScreens.fromMyTab(R.id.tv_all_order_list);
        tap(row(all, "GO1012", R.id.tv_item_order_payment).findViewById(R.id.tv_item_order_payment));
        assertEquals("此订单包含下架商品", ShadowToast.getTextOfLatestToast());
        tap(text(all, "陕北小米礼盒"));
        CompleteOrderDetailActivity done = follow(all);
        text(done, "王小福  13800000000");
        // a freight with cents parses and is added to the goods money
        assertTrue(AppRun.visibleTexts(done.getWindow().getDecorView()).containsAll(Arrays.asList("¥ 6.50", "¥ 72.50")));
        // a tracking answer with no body hides the shipment rows
        assertTrue(AppRun.waitUntil(() -> server.lastRequest("v1/md/trackquerycontroller/getordertracesbyjson") != null, 5000));
        AppRun.settle(300);
        assertFalse(AppRun.visibleTexts(done.getWindow().getDecorView()).contains("快递单号：ZT1012"));
        tap(text(done, "再次购买"));
        assertEquals("此商品已下架", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.nextStarted(done));
    }
}
