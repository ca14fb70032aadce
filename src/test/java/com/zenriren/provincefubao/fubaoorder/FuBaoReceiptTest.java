package com.zenriren.provincefubao.fubaoorder;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.fubaoorder.bean.FuBaoPayBean;
import com.zenriren.provincefubao.module.home.fubao.FBGoodsDetailsActivity;
import com.zenriren.provincefubao.order.OrderScreens;
import com.zenriren.provincefubao.order.ViewLogisticsOrderActivity2;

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

/** Confirming receipt, reviewing, a completed fubao order (with its shipment). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class FuBaoReceiptTest {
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

    /** Taps the star-th star and types the text in the review row of that goods. */
    private static void review(FuBaoOrderEvaluateActivity screen, String goods, int star, String words) {
        View item = row(screen, goods, R.id.star);
        ((ViewGroup) item.findViewById(R.id.star)).getChildAt(star - 1).performClick();
        ((EditText) item.findViewById(R.id.et_evaluate_content)).setText(words);
    }

    @Test
    public void confirmingReceiptOfAFubaoOrderLeadsToTheReview() throws Exception {
        FuBaoReceiveOrderActivity list = OrderScreens.fromMyTab(R.id.tv_fubao_order_receive);
        text(list, "FB3014");
        assertEquals("3", server.lastRequest("v1/md/fubao/orderList").params.get("orderState"));
        tap(row(list, "FB3004", R.id.tv_item_order_payment).findViewById(R.id.tv_item_order_payment));
        AlertDialog done = dialog();
        assertEquals("FB3004", server.lastRequest("v1/md/fubao/confirmed").params.get("shopOrder"));
        assertTrue(texts(done).containsAll(Arrays.asList("确认收货成功！", "去评价", "查看详情")));
        press(done, DialogInterface.BUTTON_POSITIVE);
        Intent review = started(list, FuBaoOrderEvaluateActivity.class);
        assertEquals("FB3004", ((FuBaoPayBean.DataEntity.ListEntity) review.getSerializableExtra("evaluateData")).getShopOrder());
        AppRun.settle(200);
        assertFalse(shows(list, "FB3004"));

        tap(row(list, "FB3014", R.id.tv_item_order_payment).findViewById(R.id.tv_item_order_payment));
        assertTrue(AppRun.waitUntil(() -> "订单状态已变更，请刷新后重试".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void aFubaoOrderIsReviewedItemByItem() throws Exception {
        FuBaoEvaluateOrderActivity list = OrderScreens.fromMyTab(R.id.tv_fubao_order_evaluate);
        tap(text(list, "福宝保温杯"));
        FuBaoEvaluateOrderDetailsActivity detail = follow(list);
        text(detail, "王小福  13800000000");
        assertEquals("FB3005", server.lastRequest("v1/md/fubao/getOrderDetails").params.get("shopOrder"));
        tap(detail.findViewById(R.id.tv_order_details_payment));
        FuBaoOrderEvaluateActivity screen = follow(detail);
        text(screen, "福宝水杯");
        review(screen, "福宝保温杯", 5, "保温效果很好");
        review(screen, "福宝水杯", 4, "");
        screen.findViewById(R.id.tv_order_evaluate_submit).performClick();
        assertTrue(AppRun.waitUntil(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Map<String, String> sent = server.lastRequest("v1/md/fubao/addComment").params;
        assertEquals("FB3005", sent.get("shopOrder"));
        assertEquals("10086", sent.get("memberId"));
        assertEquals("[{\"goodsNo\":\"FG305\",\"score\":\"5.0\",\"content\":\"保温效果很好\"},"
                + "{\"goodsNo\":\"FG315\",\"score\":\"4.0\",\"content\":\"\"}]", sent.get("list"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFubaoReviewNeedsTextAndShowsTheServersRefusal() throws Exception {
        FuBaoEvaluateOrderActivity list = OrderScreens.fromMyTab(R.id.tv_fubao_order_evaluate);
        tap(row(list, "FB3015", R.id.tv_item_order_payment).findViewById(R.id.tv_item_order_payment));
        FuBaoOrderEvaluateActivity screen = follow(list);
        text(screen, "福宝茶叶罐");
        screen.findViewById(R.id.tv_order_evaluate_submit).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("v1/md/fubao/addComment"));
        review(screen, "福宝茶叶罐", 3, "一般");
        screen.findViewById(R.id.tv_order_evaluate_submit).performClick();
        assertTrue(AppRun.waitUntil(() -> "该订单已评价".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aCompletedFubaoOrderShowsItsShipmentAndIsBoughtAgain() throws Exception {
        FuBaoAllOrderActivity all = OrderScreens.fromMyTab(R.id.tv_fubao_all_order_list);
        tap(text(all, "福宝羊毛围巾"));
        FuBaoCompleteOrderDetailActivity done = follow(all);
        text(done, "快递单号：SF1004");
        assertEquals("FB3006", server.lastRequest("v1/md/fubao/getOrderDetails").params.get("shopOrder"));
        assertTrue(AppRun.visibleTexts(done.getWindow().getDecorView()).containsAll(
                Arrays.asList("订单完成", "王小福  13800000000", "¥ 199.00", "顺丰速运", "【西安市】快件已签收")));
        tap(done.findViewById(R.id.rl_transport));
        ViewLogisticsOrderActivity2 track = follow(done);
        text(track, "快递公司：顺丰速运");
        assertEquals("SF1004", server.lastRequest("v1/md/trackquerycontroller/getordertracesbyjson").params.get("expNo"));
        assertTrue(AppRun.visibleTexts(track.getWindow().getDecorView()).contains("【宝鸡市】顺丰已收件"));
        tap(text(done, "再次购买"));
        Intent again = started(done, FBGoodsDetailsActivity.class);
        assertEquals("FG306", again.getStringExtra("fbgoods_id"));
        text(AppRun.open(again), "福宝羊毛围巾 灰色");
    }

    @Test
    public void aCompletedFubaoOrderWithDelistedGoodsCannotBeBoughtAgain() throws Exception {
        FuBaoAllOrderActivity all = OrderScreens.fromMyTab(R.id.tv_fubao_all_order_list);
        tap(text(all, "福宝蚕丝被"));
        FuBaoCompleteOrderDetailActivity done = follow(all);
        text(done, "王小福  13800000000");
        tap(text(done, "再次购买"));
        assertEquals("此商品已下架", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.nextStarted(done));
    }
}
