package com.zenriren.provincefubao.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.support.v7.widget.RecyclerView;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.my.persioninfo.AddressManagerActivity;
import com.zenriren.provincefubao.module.sale.SaleActivity;
import com.zenriren.provincefubao.module.sale.commoditydetails.SaleCommodityDetailsActivity;
import com.zenriren.provincefubao.order.OrderPayActivity;
import com.zenriren.provincefubao.shop.ShopCartActivity;
import com.zenriren.provincefubao.shop.ShopRun;
import com.zenriren.provincefubao.shop.order.InvoiceActivity;
import com.zenriren.provincefubao.shop.order.OrderConfirmActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;

/** Sale goods, a sale item, its cart button and buying it (VIP member 10086 unless said). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SaleTest {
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

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The sale item 2001 opened from the sale goods screen, as the signed-in member sees it. */
    private SaleCommodityDetailsActivity item() throws Exception {
        SaleActivity sale = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), SaleActivity.class));
        ShopRun.shows(sale, "陕北红枣 500g");
        AppRun.clickText(sale.getWindow().getDecorView(), "陕北红枣 500g");
        SaleCommodityDetailsActivity details = AppRun.open(AppRun.nextStarted(sale));
        ShopRun.shows(details, "陕北红枣 500g 特级");
        return details;
    }

    /** Buy now on the item's spec popup: the order screen the app opens. */
    private OrderConfirmActivity buy(SaleCommodityDetailsActivity details) throws Exception {
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (shown == null || !shown.isShowing()) {
            details.findViewById(R.id.tv_sale_purchase).performClick();
        }
        popup().findViewById(R.id.tv_sale_purchase).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitUntil(() -> (next[0] = AppRun.nextStarted(details)) != null, 5000));
        return AppRun.open(next[0]);
    }

    private Intent submit(Activity confirm) {
        confirm.findViewById(R.id.tv_place_order).performClick();
        Intent[] next = new Intent[1];
        AppRun.waitUntil(() -> (next[0] = AppRun.nextStarted(confirm)) != null, 5000);
        return next[0];
    }

    @Test
    public void homeMoreOpensSaleGoodsThatSortBySalesAndFilterByPrice() throws Exception {
        MainActivity main = ShopRun.home();
        SaleActivity sale = ShopRun.tapOpen(main, main.findViewById(R.id.tv_home_more));
        ShopRun.shows(sale, "陕北红枣 500g");
        ShopRun.shows(sale, "VIP 减 ¥3.00");
        assertEquals("sort", server.lastRequest("v2/md/special/salelist").params.get("sortName"));
        // one sort bar at a time: the inline one, or the pinned one once scrolled past
        assertEquals(1, java.util.Collections.frequency(AppRun.visibleTexts(sale.getWindow().getDecorView()), "销量"));

        sale.findViewById(R.id.tv_salesvolume_two).performClick();
        AppRun.waitUntil(() -> "normsSaledCountAsc".equals(server.lastRequest("v2/md/special/salelist").params.get("sortName")), 5000);
        RecyclerView goods = sale.findViewById(R.id.rv_sale);
        assertTrue(AppRun.waitUntil(() -> goods.getChildCount() > 0
                && AppRun.visibleTexts(goods.getChildAt(0)).contains("洛川苹果 5kg"), 5000));

        sale.findViewById(R.id.tv_price_two).performClick();
        AppRun.settle(200);
        AppRun.clickText(popup(), "50元以上");
        ShopRun.shows(sale, "眉县猕猴桃 3kg");
        assertEquals("2", server.lastRequest("v2/md/special/salelist").params.get("screenTypeId"));
        assertEquals("7", server.lastRequest("v2/md/special/salelist").params.get("screenId"));
    }

    @Test
    public void saleItemShowsItsSpecPricesCartCountAndCollects() throws Exception {
        AppRun.signIn();
        SaleCommodityDetailsActivity details = item();
        assertEquals("2001", server.lastRequest("v1/md/special/specialdetial").params.get("id"));
        ShopRun.shows(details, "¥29.90");
        ShopRun.shows(details, "VIP会员立减 ¥3.00");
        ShopRun.shows(details, "运费: ¥5.00");
        ShopRun.shows(details, "500g 袋装");
        ShopRun.shows(details, "临潼石榴 3kg");
        assertTrue(AppRun.waitUntil(() -> "3".equals(ShopRun.text(details, R.id.tv_shopcartnumber)), 5000));

        details.findViewById(R.id.iv_iscollection).performClick();
        ShopRun.toast("收藏成功");
        ShopCartActivity cart = ShopRun.tapOpen(details, details.findViewById(R.id.tv_sale_shopcart));
        ShopRun.shows(cart, "洛川苹果 5kg");
        // Out of edit mode the cart offers no 店铺收藏 or 删除.
        assertFalse(AppRun.visibleTexts(cart.getWindow().getDecorView()).contains("删除"));
    }

    @Test
    public void joinPutsTheChosenSpecAndCountInTheCartAndRaisesTheBadge() throws Exception {
        AppRun.signIn();
        SaleCommodityDetailsActivity details = item();
        AppRun.waitUntil(() -> "3".equals(ShopRun.text(details, R.id.tv_shopcartnumber)), 5000);
        details.findViewById(R.id.tv_sale_join).performClick();
        AppRun.settle(200);
        AppRun.clickText(popup(), "1kg 礼盒");
        popup().findViewById(R.id.btnIncrease).performClick();
        popup().findViewById(R.id.tv_sale_join).performClick();
        assertTrue(AppRun.waitUntil(() -> "5".equals(ShopRun.text(details, R.id.tv_shopcartnumber)), 5000));
        ShopRun.shows(details, "1kg 礼盒");
        ShopRun.shows(details, "2 件");
        assertEquals("3003", server.lastRequest("v1/md/b2cshopping/addshopping").params.get("normsId"));
        assertEquals("2", server.lastRequest("v1/md/b2cshopping/addshopping").params.get("count"));
    }

    @Test
    public void buyNowConfirmsTheOrderAtTheMemberPriceWithAnInvoiceAndOpensPayment() throws Exception {
        AppRun.signIn();
        OrderConfirmActivity confirm = buy(item());
        ShopRun.shows(confirm, "王小福 13800000000");
        // member (coupon) price 26.90 plus postage 5
        assertEquals("¥26.90", ShopRun.text(confirm, R.id.tv_subtotal));
        assertEquals("合计需支付:¥31.90(含运费)", ShopRun.text(confirm, R.id.tv_order_confirm_total));

        InvoiceActivity invoice = ShopRun.tapOpen(confirm, confirm.findViewById(R.id.tv_order_confirm_invoice));
        ((EditText) invoice.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) invoice.findViewById(R.id.et_mailbox)).setText("fubao@example.com");
        invoice.findViewById(R.id.bt_ok).performClick();
        shadowOf(confirm).receiveResult(new Intent(confirm, InvoiceActivity.class), Activity.RESULT_OK, shadowOf(invoice).getResultIntent());
        assertEquals("明细 ( 电子发票 ) - 个人", ShopRun.text(confirm, R.id.tv_order_confirm_invoice));

        Intent pay = submit(confirm);
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("SO20190301001", pay.getStringExtra("intent_entry_with_order_no"));
        assertEquals(31.9, pay.getDoubleExtra("intent_entry_with_order_amount", 0), 0.001);
        assertEquals("1", pay.getStringExtra("intent_entry_with_type"));
        ShopServer.Recorded order = server.lastRequest("v1/md/order/getgoodpreorder");
        assertEquals("3001", order.params.get("normsId"));
        assertEquals("88", order.params.get("memberAddresssId"));
        assertEquals("1", order.params.get("isneedInvoice"));
        assertEquals("fubao@example.com", order.params.get("checkTakeremail"));
    }

    @Test
    public void buyingCapsAt100InvoiceChecksItsFieldsAndTheServersRefusalIsShown() throws Exception {
        AppRun.signIn();
        SaleCommodityDetailsActivity details = item();
        details.findViewById(R.id.tv_sale_purchase).performClick();
        for (int i = 1; i < 100; i++) {
            popup().findViewById(R.id.btnIncrease).performClick();
        }
        ShopRun.toast("最多只能买100件");
        OrderConfirmActivity confirm = buy(details);
        ShopRun.shows(confirm, "王小福 13800000000");

        InvoiceActivity invoice = ShopRun.tapOpen(confirm, confirm.findViewById(R.id.tv_order_confirm_invoice));
        View ok = invoice.findViewById(R.id.bt_ok);
        ok.performClick();
        ShopRun.toast("收票人手机号不能为空");
        ((EditText) invoice.findViewById(R.id.et_phone)).setText("1380000");
        ok.performClick();
        ShopRun.toast("请输入正确的手机号码");
        ((EditText) invoice.findViewById(R.id.et_phone)).setText("13800000000");
        ok.performClick();
        ShopRun.toast("收票人邮箱不能为空");
        ((EditText) invoice.findViewById(R.id.et_mailbox)).setText("fubao.example.com");
        ok.performClick();
        ShopRun.toast("请输入正确的邮箱");
        ((EditText) invoice.findViewById(R.id.et_mailbox)).setText("fubao@example.com");
        invoice.findViewById(R.id.rb_company).performClick();
        AppRun.clickText(invoice.getWindow().getDecorView(), "办公用品");
        ok.performClick();
        ShopRun.toast("公司名称不能为空");
        ((EditText) invoice.findViewById(R.id.et_company)).setText("福宝科技有限公司");
        ok.performClick();
        shadowOf(confirm).receiveResult(new Intent(confirm, InvoiceActivity.class), Activity.RESULT_OK, shadowOf(invoice).getResultIntent());
        assertEquals("办公用品 ( 电子发票 ) - 单位", ShopRun.text(confirm, R.id.tv_order_confirm_invoice));

        assertNull(submit(confirm));
        ShopRun.toast("库存不足，请减少购买数量");
        assertEquals("100", server.lastRequest("v1/md/order/getgoodpreorder").params.get("count"));
        assertEquals("福宝科技有限公司", server.lastRequest("v1/md/order/getgoodpreorder").params.get("unitName"));
    }

    @Test
    public void aNonMemberBuysAtTheRegularPriceAndMustAddAnAddress() throws Exception {
        ShopRun.signInAs("13800000008");
        OrderConfirmActivity confirm = buy(item());
        assertEquals("¥29.90", ShopRun.text(confirm, R.id.tv_subtotal));
        assertEquals("10088", server.lastRequest("v1/md/isVip").params.get("memberId"));
        AppRun.waitUntil(() -> server.lastRequest("v1/md/get/order/affirm") != null, 5000);
        AppRun.settle(300);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.tv_addto_address).getVisibility());
        confirm.findViewById(R.id.tv_place_order).performClick();
        ShopRun.toast("请添加收货地址");
        confirm.findViewById(R.id.tv_addto_address).performClick();
        Intent add = AppRun.nextStarted(confirm);
        assertEquals(AddressManagerActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("select_address_result_action", add.getAction());
    }
}
