package com.zenriren.provincefubao.order;

import static com.zenriren.provincefubao.order.OrderScreens.dialog;
import static com.zenriren.provincefubao.order.OrderScreens.follow;
import static com.zenriren.provincefubao.order.OrderScreens.popup;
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
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.my.persioninfo.pay.ForgotPayPwd;
import com.zenriren.provincefubao.offlinepay.OfflineWeChatPayResultActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.CryptoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import shopserver.ShopServer;

/** Awaiting payment, paying (balance, Alipay, WeChat H5), cancelling. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class PayOrderTest {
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

    /** The awaiting-payment list from the My tab, loaded. */
    private PreparePayOrderActivity unpaidOrders() throws Exception {
        PreparePayOrderActivity list = OrderScreens.fromMyTab(R.id.tv_my_pay);
        text(list, "GO1001");
        return list;
    }

    /** The pay screen of an order, opened by its "去支付"/"去兑换" button in the awaiting-payment list. */
    private OrderPayActivity payScreen(String orderNo) throws Exception {
        PreparePayOrderActivity list = unpaidOrders();
        tap(row(list, orderNo, R.id.tv_item_order_payment).findViewById(R.id.tv_item_order_payment));
        OrderPayActivity pay = follow(list);
        AppRun.waitUntil(() -> server.lastRequest("v1/md/member/PayLimit") != null, 5000);
        AppRun.settle(200);
        return pay;
    }

    @Test
    public void unpaidOrdersListAndDetailLeadToPaying() throws Exception {
        PreparePayOrderActivity list = unpaidOrders();
        assertEquals("10086", server.lastRequest("v1/md/get/memCenter/findNonPaymentOrder").params.get("memberId"));
        View unpaid = row(list, "GO1001", R.id.tv_item_order_payment);
        assertEquals("¥ 44.50", ((TextView) unpaid.findViewById(R.id.tv_order_price)).getText().toString());
        assertTrue(AppRun.visibleTexts(row(list, "GO1008", R.id.tv_item_order_payment)).contains("去兑换"));

        tap(row(list, "GO1002", R.id.tv_item_order_payment).findViewById(R.id.tv_item_order_payment));
        assertEquals("此订单包含下架商品", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.nextStarted(list));

        tap(text(list, "福宝坚果礼盒"));
        PreparePayOrderDetailActivity detail = follow(list);
        text(detail, "王小福  13800000000");
        assertEquals("GO1001", server.lastRequest("v1/md/get/memCenter/findNonPaymentOrder").params.get("orderNo"));
        assertTrue(AppRun.visibleTexts(detail.getWindow().getDecorView()).containsAll(
                Arrays.asList("¥ 89.00", "¥ 10.00", "¥ 99.00", "陕西省西安市雁塔区 科技路10号")));
        // GO1001 asked for no invoice: its invoice section stays hidden.
        assertFalse(AppRun.visibleTexts(detail.getWindow().getDecorView()).contains("纸质发票"));
        tap(detail.findViewById(R.id.tv_order_details_payment));
        Intent pay = started(detail, OrderPayActivity.class);
        assertEquals("GO1001", pay.getStringExtra("intent_entry_with_order_no"));
        assertEquals(99.0, pay.getDoubleExtra("intent_entry_with_order_amount", 0), 0.001);
    }

    @Test
    public void payingByBalanceTakesThePayPasswordOnTheAppsKeyboard() throws Exception {
        OrderPayActivity pay = payScreen("GO1001");
        text(pay, "¥99.00");
        pay.findViewById(R.id.rb_order_pay_zenriren).performClick();
        pay.findViewById(R.id.btn_order_pay_confirm).performClick();
        PopupWindow box = popup();
        assertEquals("10086", server.lastRequest("v1/md/find/selectPaymentpwd").params.get("memberId"));
        assertTrue(AppRun.visibleTexts(box.getContentView()).containsAll(Arrays.asList(
                "¥99.00", "当日限额: ¥ 5000.00", "已累计消费 ¥ 96.00")));
        AppRun.typePayPassword("123456");
        AlertDialog result = dialog();
        assertTrue(texts(result).contains("支付成功"));
        Map<String, String> sent = server.lastRequest("v2/Amd/order/appZenriRen").params;
        assertEquals(CryptoUtil.aesEncrypt("123456"), sent.get("pwd"));
        assertEquals("GO1001", sent.get("orderNo"));
        assertEquals("1", sent.get("type"));
        assertEquals("29.50", MyApplication.prefs.getString("member_money", ""));
        press(result, DialogInterface.BUTTON_POSITIVE);
        started(pay, PrepareSendOrderActivity.class);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aWrongPayPasswordOffersToResetItAndPointsOrdersPayByBalanceOnly() throws Exception {
        OrderPayActivity pay = payScreen("GO1001");
        pay.findViewById(R.id.btn_order_pay_confirm).performClick();
        popup();
        AppRun.typePayPassword("111111");
        AlertDialog failed = dialog();
        assertTrue(texts(failed).containsAll(Arrays.asList("支付失败", "支付密码错误", "忘记支付密码")));
        press(failed, DialogInterface.BUTTON_NEGATIVE);
        started(pay, ForgotPayPwd.class);

        OrderPayActivity points = payScreen("GO1008");
        text(points, "300 积分");
        assertEquals(View.GONE, points.findViewById(R.id.rb_order_pay_allipay).getVisibility());
        assertEquals(View.GONE, points.findViewById(R.id.rb_order_pay_wxpay).getVisibility());
    }

    @Test
    public void payingByAlipayEndsUnpaid() throws Exception {
        OrderPayActivity pay = payScreen("GO1001");
        assertEquals(1, Collections.frequency(AppRun.visibleTexts(pay.getWindow().getDecorView()), "支付宝"));
        pay.findViewById(R.id.rb_order_pay_allipay).performClick();
        pay.findViewById(R.id.btn_order_pay_confirm).performClick();
        assertTrue(AppRun.waitUntil(() -> server.lastRequest("pay/alipay/goodimgApp") != null, 5000));
        Map<String, String> sent = server.lastRequest("pay/alipay/goodimgApp").params;
        assertEquals("GO1001", sent.get("orderNo"));
        assertEquals("10086", sent.get("memberId"));
        AppRun.settle(500);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(pay.isFinishing());
        text(pay, "¥99.00");
    }

    @Test
    public void payingByWeChatLoadsTheH5PageAndAsksTheServerForTheResult() throws Exception {
        OrderPayActivity pay = payScreen("GO1001");
        pay.findViewById(R.id.rb_order_pay_wxpay).performClick();
        pay.findViewById(R.id.btn_order_pay_confirm).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitUntil(() -> (next[0] = AppRun.nextStarted(pay)) != null, 5000));
        assertEquals(H5PayActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("127.0.0.1", next[0].getStringExtra("ip"));
        assertEquals("99.00", next[0].getStringExtra("payMoney"));

        ActivityController<H5PayActivity> controller = Robolectric.buildActivity(H5PayActivity.class, next[0]).setup();
        H5PayActivity h5 = controller.get();
        WebView web = h5.findViewById(R.id.webview);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.contains("payMoney=99.00") && page.contains("memberId=10086") && page.contains("ip=127.0.0.1")
                && page.contains("url=" + server.origin() + "/pay-app/app/"));
        // What the page's script does: hands the pay serial to the bridge, then opens WeChat.
        ((H5PayActivity.JsBridge) shadowOf(web).getJavascriptInterface("android")).get("WX240506001");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid%3Dwx240506001");
        Intent weixin = AppRun.nextStarted(h5);
        assertEquals(Intent.ACTION_VIEW, weixin.getAction());
        // Back from WeChat: the screen asks the server; the stand-in answers unpaid.
        controller.pause().resume();
        Intent[] result = new Intent[1];
        assertTrue(AppRun.waitUntil(() -> (result[0] = AppRun.nextStarted(h5)) != null, 5000));
        assertEquals("WX240506001", server.lastRequest("pay/wxpay/getpaystate").params.get("reqsn"));
        assertEquals(OfflineWeChatPayResultActivity.class.getName(), result[0].getComponent().getClassName());
        assertFalse(result[0].getBooleanExtra("intent_entry_with_offline_pay_result", true));
    }

    @Test
    public void cancellingAnUnpaidOrderRemovesItFromTheList() throws Exception {
        PreparePayOrderActivity list = unpaidOrders();
        tap(row(list, "GO1001", R.id.tv_item_order_logistics).findViewById(R.id.tv_item_order_logistics));
        CancelOrderActivity cancel = follow(list);
        assertEquals("GO1001", cancel.getIntent().getStringExtra("orderNo"));
        tap(text(cancel, "重复下单/误下单"));
        int loads = server.received().size();
        cancel.findViewById(R.id.tv_submit).performClick();
        AlertDialog done = dialog();
        assertTrue(texts(done).contains("取消订单成功！"));
        assertEquals("GO1001", server.lastRequest("v1/md/order/cancel").params.get("orderNo"));
        assertEquals("重复下单/误下单", server.lastRequest("v1/md/order/cancel").params.get("cancelReason"));
        press(done, DialogInterface.BUTTON_POSITIVE);
        assertTrue(cancel.isFinishing());
        assertTrue(AppRun.waitUntil(() -> server.received().size() > loads + 1, 5000));
        assertEquals("v1/md/get/memCenter/findNonPaymentOrder", server.received().get(server.received().size() - 1).path);
    }

    @Test
    public void cancellingNeedsAReasonAndShowsTheServersRefusal() throws Exception {
        PreparePayOrderActivity list = unpaidOrders();
        tap(row(list, "GO1002", R.id.tv_item_order_logistics).findViewById(R.id.tv_item_order_logistics));
        CancelOrderActivity cancel = follow(list);
        cancel.findViewById(R.id.tv_submit).performClick();
        assertEquals("取消原因不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("v1/md/order/cancel"));
        ((EditText) cancel.findViewById(R.id.et_other)).setText("不想要了");
        cancel.findViewById(R.id.tv_submit).performClick();
        assertTrue(AppRun.waitUntil(() -> "订单已支付，不能取消".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("不想要了", server.lastRequest("v1/md/order/cancel").params.get("cancelReason"));
        assertFalse(cancel.isFinishing());
    }
}
