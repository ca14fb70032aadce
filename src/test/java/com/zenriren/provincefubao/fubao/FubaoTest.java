package com.zenriren.provincefubao.fubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.support.v7.app.AlertDialog;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.home.fubao.FBGoodsDetailsActivity;
import com.zenriren.provincefubao.module.home.fubao.FubaoActivity;
import com.zenriren.provincefubao.module.home.fubao.FubaoOrderConfirmActivity;
import com.zenriren.provincefubao.module.home.fubao.FubaoPayActivity;
import com.zenriren.provincefubao.module.home.fubao.FubaoShopCartActivity;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.shop.ShopRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** Fubao goods, a fubao item, its cart button, its order and paying it (member 10086). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FubaoTest {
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

    /** The fubao item FB5001 opened from the fubao goods screen, as the signed-in member sees it. */
    private FBGoodsDetailsActivity item() throws Exception {
        FubaoActivity fubao = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), FubaoActivity.class));
        ShopRun.shows(fubao, "秦岭土蜂蜜");
        AppRun.clickText(fubao.getWindow().getDecorView(), "秦岭土蜂蜜");
        FBGoodsDetailsActivity details = AppRun.open(AppRun.nextStarted(fubao));
        ShopRun.shows(details, "秦岭土蜂蜜 500g");
        return details;
    }

    /** The item's quantity popup, opened with the bottom bar's button. */
    private View popupFrom(FBGoodsDetailsActivity details, int button) {
        details.findViewById(button).performClick();
        AppRun.settle(200);
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(shown != null && shown.isShowing());
        return shown.getContentView();
    }

    /** The payment screen the order screen opens after a single-item order. */
    private FubaoPayActivity pay() throws Exception {
        FBGoodsDetailsActivity details = item();
        popupFrom(details, R.id.tv_sale_purchase).findViewById(R.id.tv_sale_purchase).performClick();
        FubaoOrderConfirmActivity confirm = AppRun.open(AppRun.nextStarted(details));
        ShopRun.shows(confirm, "王小福 13800000000");
        confirm.findViewById(R.id.tv_place_order).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitUntil(() -> (next[0] = AppRun.nextStarted(confirm)) != null, 5000));
        return AppRun.open(next[0]);
    }

    @Test
    public void homeFubaoOpensTypeTabsWithTheirGoods() throws Exception {
        MainActivity main = ShopRun.home();
        FubaoActivity fubao = ShopRun.tapOpen(main, main.findViewById(R.id.ll_home_fubao));
        ShopRun.shows(fubao, "秦岭土蜂蜜");
        ShopRun.shows(fubao, "¥35.00");
        assertEquals("1", server.lastRequest("v1/fubaoGoods/list").params.get("aid"));
        ((View) AppRun.withText(fubao.getWindow().getDecorView(), "茶饮").getParent()).performClick();
        ShopRun.shows(fubao, "紫阳富硒茶");
        assertEquals("2", server.lastRequest("v1/fubaoGoods/list").params.get("aid"));
        // the cart needs a member: a signed-out user is asked to log in
        fubao.findViewById(R.id.iv_shopcart).performClick();
        assertEquals(LoginActivity.class.getName(), AppRun.nextStarted(fubao).getComponent().getClassName());
    }

    @Test
    public void fubaoItemShowsItsPriceStartSaleCommentsAndCartCount() throws Exception {
        AppRun.signIn();
        FBGoodsDetailsActivity details = item();
        assertEquals("FB5001", server.lastRequest("v1/fubaoGoods/details").params.get("goodId"));
        ShopRun.shows(details, "¥19.90");
        ShopRun.shows(details, "运费:¥10.00");
        ShopRun.shows(details, "起售数量:2件");
        ShopRun.shows(details, "商品评价 (2)");
        ShopRun.shows(details, "蜂蜜很纯");
        details.findViewById(R.id.tv_seeall).performClick();
        ShopRun.shows(details, "包装不错");
        assertEquals("FB5001", server.lastRequest("v1/goodsComments").params.get("goodsNo"));
        assertTrue(AppRun.waitUntil(() -> "4".equals(ShopRun.text(details, R.id.tv_shopcartnumber)), 5000));
        FubaoShopCartActivity cart = ShopRun.tapOpen(details, details.findViewById(R.id.tv_sale_shopcart));
        ShopRun.shows(cart, "商洛核桃仁");
        // Out of edit mode the cart offers no 收藏 or 删除.
        assertFalse(AppRun.visibleTexts(cart.getWindow().getDecorView()).contains("删除"));
    }

    @Test
    public void fubaoItemWithoutDetailPicturesStillShowsItsTitleAndPrice() throws Exception {
        FBGoodsDetailsActivity details = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), FBGoodsDetailsActivity.class)
                .putExtra("fbgoods_id", "FB5006"));
        ShopRun.shows(details, "秦岭板栗 500g");
        ShopRun.shows(details, "¥25.00");
    }

    @Test
    public void joinPutsTheStartSaleQuantityInTheCartAndRaisesTheBadge() throws Exception {
        AppRun.signIn();
        FBGoodsDetailsActivity details = item();
        AppRun.waitUntil(() -> "4".equals(ShopRun.text(details, R.id.tv_shopcartnumber)), 5000);
        popupFrom(details, R.id.tv_sale_join).findViewById(R.id.tv_sale_join).performClick();
        assertTrue(AppRun.waitUntil(() -> "6".equals(ShopRun.text(details, R.id.tv_shopcartnumber)), 5000));
        assertEquals("FB5001", server.lastRequest("v1/md/addFuBaoGoodsCar").params.get("goodsNo"));
        assertEquals("2", server.lastRequest("v1/md/addFuBaoGoodsCar").params.get("count"));
    }

    @Test
    public void popupKeepsTheStartSaleQuantityCapsAt100AndShowsTheServersRefusal() throws Exception {
        AppRun.signIn();
        FBGoodsDetailsActivity details = item();
        View popup = popupFrom(details, R.id.tv_sale_join);
        popup.findViewById(R.id.btnDecrease).performClick();
        ShopRun.toast("购买数量不能小于起售数量");
        for (int i = 2; i < 100; i++) {
            popup.findViewById(R.id.btnIncrease).performClick();
        }
        ShopRun.toast("最多只能买100件");
        popup.findViewById(R.id.tv_sale_join).performClick();
        ShopRun.toast("库存不足，请减少购买数量");
        assertEquals("100", server.lastRequest("v1/md/addFuBaoGoodsCar").params.get("count"));
    }

    @Test
    public void buyingConfirmsTheFubaoOrderAtTheDefaultAddressAndOpensPayment() throws Exception {
        AppRun.signIn();
        FBGoodsDetailsActivity details = item();
        popupFrom(details, R.id.tv_sale_purchase).findViewById(R.id.tv_sale_purchase).performClick();
        Intent order = AppRun.nextStarted(details);
        assertEquals("FB5001", order.getStringExtra("mFBgoodsid"));
        FubaoOrderConfirmActivity confirm = AppRun.open(order);
        ShopRun.shows(confirm, "王小福 13800000000");
        // start-sale quantity 2 × 19.90 plus postage 10 × 2
        assertEquals("合计需支付:¥59.80(含运费)", ShopRun.text(confirm, R.id.tv_order_confirm_total));
        confirm.findViewById(R.id.tv_place_order).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitUntil(() -> (next[0] = AppRun.nextStarted(confirm)) != null, 5000));
        assertEquals(FubaoPayActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("FB20190301001", next[0].getStringExtra("intent_entry_with_order_no"));
        assertEquals(59.8, next[0].getDoubleExtra("intent_entry_with_order_amount", 0), 0.001);
        ShopServer.Recorded sent = server.lastRequest("v1/md/fuBaoDetailToOrder");
        assertEquals("2", sent.params.get("count"));
        assertEquals("88", sent.params.get("addressId"));
    }

    @Test
    public void buyingWithAnInvoiceSendsTheInvoiceWithTheOrder() throws Exception {
        AppRun.signIn();
        FBGoodsDetailsActivity details = item();
        popupFrom(details, R.id.tv_sale_purchase).findViewById(R.id.tv_sale_purchase).performClick();
        FubaoOrderConfirmActivity confirm = AppRun.open(AppRun.nextStarted(details));
        ShopRun.shows(confirm, "王小福 13800000000");
        ShopRun.chooseInvoice(confirm);
        assertEquals("明细 ( 电子发票 ) - 个人", ShopRun.text(confirm, R.id.tv_order_confirm_invoice));
        confirm.findViewById(R.id.tv_place_order).performClick();
        assertTrue(AppRun.waitUntil(() -> AppRun.nextStarted(confirm) != null, 5000));
        ShopServer.Recorded sent = server.lastRequest("v1/md/fuBaoDetailToOrder");
        assertEquals("1", sent.params.get("isneedInvoice"));
        assertEquals("fubao@example.com", sent.params.get("checkTakeremail"));
    }

    @Test
    public void cartKeepsTheCountWhenTheServerAnswersWithNoBody() throws Exception {
        AppRun.signIn();
        FBGoodsDetailsActivity details = item();
        FubaoShopCartActivity cart = ShopRun.tapOpen(details, details.findViewById(R.id.tv_sale_shopcart));
        ShopRun.shows(cart, "秦岭土蜂蜜");
        View root = cart.getWindow().getDecorView();
        // the stand-in answers the count 6 of car 601 with a body that parses to nothing
        ShopRun.inRow(root, "秦岭土蜂蜜", R.id.btnIncrease).performClick();
        assertTrue(AppRun.waitUntil(() -> server.lastRequest("v1/md/addSumFuBaoGoodsCar") != null, 5000));
        AppRun.settle(300);
        assertEquals("5", String.valueOf(((TextView) ShopRun.inRow(root, "秦岭土蜂蜜", R.id.etAmount)).getText()));
    }

    @Test
    public void payingByAlipayFailsAndTheBalanceAsksTheServerAboutThePayPassword() throws Exception {
        AppRun.signIn();
        FubaoPayActivity pay = pay();
        assertEquals("59.80", ShopRun.text(pay, R.id.tv_order_pay_amount));
        pay.findViewById(R.id.rb_order_pay_allipay).performClick();
        pay.findViewById(R.id.btn_order_pay_confirm).performClick();
        // the Alipay request goes to the base URL plus the screen's blanked path, which nothing answers:
        // the request fails with the network toast, billing is never started, the screen stays
        assertTrue(AppRun.waitUntil(() -> server.lastRequest("") != null, 5000));
        assertEquals("FB20190301001", server.lastRequest("").params.get("orderNo"));
        ShopRun.toast("网络异常，请检查网络");
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(!pay.isFinishing());

        pay.findViewById(R.id.rb_order_pay_zenriren).performClick();
        pay.findViewById(R.id.btn_order_pay_confirm).performClick();
        assertTrue(AppRun.waitUntil(() -> server.lastRequest("v1/md/find/selectPaymentpwd") != null, 5000));
        assertEquals("10086", server.lastRequest("v1/md/find/selectPaymentpwd").params.get("memberId"));
        // its answer (a pay password is set) meets the screen's blanked code and blanked toast text
        ShopRun.toast("");
    }
}
