package com.zenriren.provincefubao.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.home.fubao.FubaoOrderConfirmActivity;
import com.zenriren.provincefubao.module.home.fubao.FubaoPayActivity;
import com.zenriren.provincefubao.order.OrderPayActivity;
import com.zenriren.provincefubao.shop.order.OrderConfirmActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;

/** The shop-cart tab's sale cart and fubao cart, for the signed-in VIP member 10086. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ShopCartTest {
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

    private MainActivity cartTab() {
        AppRun.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_specialsale).performClick();
        ShopRun.shows(main, "陕北红枣 500g");
        return main;
    }

    private MainActivity fubaoCart() {
        MainActivity main = cartTab();
        // a tab view selects its tab in performClick
        ((View) AppRun.withText(main.getWindow().getDecorView(), "集采购物车").getParent()).performClick();
        ShopRun.shows(main, "秦岭土蜂蜜");
        return main;
    }

    private static String shown(Activity screen, int... ids) {
        boolean[] out = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            out[i] = screen.findViewById(ids[i]).isShown();
        }
        return java.util.Arrays.toString(out);
    }

    private void pick(MainActivity main, String goods) {
        ShopRun.inRow(main.getWindow().getDecorView(), goods, R.id.cb_info_shop).performClick();
        AppRun.settle(100);
    }

    @Test
    public void saleCartTotalsPickedGoodsAtMemberPricesAndSettlesThemIntoAnOrder() throws Exception {
        MainActivity main = cartTab();
        assertEquals("10086", server.lastRequest("v1/md/b2cshopping/selectShoppingCarShopByMemberId").params.get("memberId"));
        pick(main, "陕北红枣 500g");
        // the member's coupon price 26.90 × 2 plus postage 5 × 2
        assertEquals("合计:¥63.80", ShopRun.text(main, R.id.tv_shop_total));
        assertEquals("含运费(¥10.00)", ShopRun.text(main, R.id.tv_postid));
        assertEquals("去结算 ( 1 )", ShopRun.text(main, R.id.tv_shop_settlement));

        main.findViewById(R.id.tv_shop_settlement).performClick();
        Intent settle = AppRun.nextStarted(main);
        assertEquals("entry_from_shop_cart", settle.getAction());
        OrderConfirmActivity confirm = AppRun.open(settle);
        ShopRun.shows(confirm, "王小福 13800000000");
        assertEquals("合计需支付:¥63.80(含运费)", ShopRun.text(confirm, R.id.tv_order_confirm_total));
        Intent pay = submit(confirm);
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("SO20190301002", pay.getStringExtra("intent_entry_with_order_no"));
        assertEquals(63.8, pay.getDoubleExtra("intent_entry_with_order_amount", 0), 0.001);
        assertNotNull(server.lastRequest("v1/md/order/insertpreorder"));
    }

    private Intent submit(Activity confirm) {
        confirm.findViewById(R.id.tv_place_order).performClick();
        Intent[] next = new Intent[1];
        AppRun.waitUntil(() -> (next[0] = AppRun.nextStarted(confirm)) != null, 5000);
        assertNotNull("nothing started", next[0]);
        return next[0];
    }

    @Test
    public void saleCartAsksForAPickRefusesDelistedGoodsCapsAt100AndCollectsOrDeletesPicks() {
        MainActivity main = cartTab();
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.tv_shop_settlement).performClick();
        ShopRun.toast("您还没有选择宝贝!");
        AppRun.clickText(root, "黄桂柿子饼");
        ShopRun.toast("宝贝已下架,请从购物车移除!");
        pick(main, "黄桂柿子饼");
        main.findViewById(R.id.tv_shop_settlement).performClick();
        ShopRun.toast("您选择的宝贝有已下架的,请删除后再结算!");

        ShopRun.inRow(root, "洛川苹果 5kg", R.id.btnIncrease).performClick();
        ShopRun.toast("最多只能买100件");
        ShopRun.inRow(root, "洛川苹果 5kg", R.id.btnIncrease).performClick();
        assertEquals("100", String.valueOf(((TextView) ShopRun.inRow(root, "洛川苹果 5kg", R.id.etAmount)).getText()));

        // 店铺收藏 and 删除 belong to the edit bar: hidden until editing, when they take the settle bar's place
        assertEquals("[false, false, true]", shown(main, R.id.tv_shop_collection, R.id.tv_shop_delete, R.id.tv_shop_settlement));
        // editing sends the changed count and clears the picks
        main.findViewById(R.id.tv_shop_edit).performClick();
        AppRun.waitUntil(() -> server.lastRequest("v1/md/updata/shoppingcar") != null, 5000);
        assertNotNull(server.lastRequest("v1/md/updata/shoppingcar"));
        assertEquals("[true, true, false]", shown(main, R.id.tv_shop_collection, R.id.tv_shop_delete, R.id.tv_shop_settlement));
        main.findViewById(R.id.tv_shop_collection).performClick();
        ShopRun.toast("您还没有选择宝贝哦!");
        main.findViewById(R.id.tv_shop_delete).performClick();
        ShopRun.toast("您还没有选择宝贝哦!");

        pick(main, "陕北红枣 500g");
        main.findViewById(R.id.tv_shop_collection).performClick();
        ShopRun.toast("宝贝收藏成功,可以在我的 - 我的收藏中查看!");
        assertEquals("[2001]", server.lastRequest("v1/md/add/all/addCollect").params.get("goodsIds"));
        main.findViewById(R.id.tv_shop_delete).performClick();
        ((AlertDialog) ShopRun.dialog("确定要删除该商品吗?")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil(() -> server.lastRequest("v1/md/b2cshopping/delallshopping") != null, 5000);
        assertEquals("[501]", server.lastRequest("v1/md/b2cshopping/delallshopping").params.get("carId"));
    }

    @Test
    public void fubaoCartTotalsPickedGoodsAndSettlesThemIntoAFubaoOrder() throws Exception {
        MainActivity main = fubaoCart();
        // the fubao tab shows none of the sale cart's goods or bars
        assertEquals(false, AppRun.visibleTexts(main.getWindow().getDecorView()).contains("陕北红枣 500g"));
        assertEquals("[false, false, true]", shown(main, R.id.tv_shop_settlement, R.id.tv_shop_edit, R.id.tv_shop_settlement_fubao));
        pick(main, "秦岭土蜂蜜");
        pick(main, "商洛核桃仁");
        // 19.90 × 5 + 35.00 × 2, postage 10 × 5
        assertEquals("合计:¥219.50", ShopRun.text(main, R.id.tv_shop_total_fubao));
        assertEquals("含运费(¥50.00)", ShopRun.text(main, R.id.tv_postid_fubao));

        main.findViewById(R.id.tv_shop_settlement_fubao).performClick();
        Intent settle = AppRun.nextStarted(main);
        assertEquals(FubaoOrderConfirmActivity.class.getName(), settle.getComponent().getClassName());
        FubaoOrderConfirmActivity confirm = AppRun.open(settle);
        ShopRun.shows(confirm, "提交订单(2)");
        Intent pay = submit(confirm);
        assertEquals(FubaoPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("FB20190301002", pay.getStringExtra("intent_entry_with_order_no"));
        assertEquals("88", server.lastRequest("v1/md/fuBaoShoppCarToOrder").params.get("addressId"));
    }

    @Test
    public void fubaoCartSettlesOneGoodsOfASupplierWithAnInvoiceAndKeepsItsOtherGoods() throws Exception {
        MainActivity main = fubaoCart();
        View root = main.getWindow().getDecorView();
        pick(main, "秦岭土蜂蜜");
        main.findViewById(R.id.tv_shop_settlement_fubao).performClick();
        FubaoOrderConfirmActivity confirm = AppRun.open(AppRun.nextStarted(main));
        ShopRun.shows(confirm, "提交订单(1)");
        ShopRun.chooseInvoice(confirm);
        submit(confirm);
        assertEquals("1", server.lastRequest("v1/md/fuBaoShoppCarToOrder").params.get("isneedInvoice"));
        assertEquals("fubao@example.com", server.lastRequest("v1/md/fuBaoShoppCarToOrder").params.get("checkTakeremail"));
        // the ordered honey leaves the cart; the walnuts of the same supplier stay
        assertTrue(AppRun.waitUntil(() -> !AppRun.visibleTexts(root).contains("秦岭土蜂蜜"), 5000));
        assertTrue(AppRun.visibleTexts(root).contains("商洛核桃仁"));
    }

    @Test
    public void fubaoCartKeepsTheCountWhenTheServerAnswersWithNoBody() {
        MainActivity main = fubaoCart();
        View root = main.getWindow().getDecorView();
        // the stand-in answers the count 6 of car 601 with a body that parses to nothing
        ShopRun.inRow(root, "秦岭土蜂蜜", R.id.btnIncrease).performClick();
        assertTrue(AppRun.waitUntil(() -> server.lastRequest("v1/md/addSumFuBaoGoodsCar") != null, 5000));
        AppRun.settle(300);
        assertEquals("5", String.valueOf(((TextView) ShopRun.inRow(root, "秦岭土蜂蜜", R.id.etAmount)).getText()));
    }

    @Test
    public void fubaoCartKeepsTheStartSaleQuantityRefusesDelistedGoodsAndShowsTheServersRefusal() {
        MainActivity main = fubaoCart();
        View root = main.getWindow().getDecorView();
        ShopRun.inRow(root, "秦岭土蜂蜜", R.id.btnDecrease).performClick();
        ShopRun.toast("购买数量不能小于起售数量");
        AppRun.waitUntil(() -> server.lastRequest("v1/md/addSumFuBaoGoodsCar") != null, 5000);
        assertEquals("5", server.lastRequest("v1/md/addSumFuBaoGoodsCar").params.get("goodsCount"));

        ShopRun.inRow(root, "商洛核桃仁", R.id.btnIncrease).performClick();
        ShopRun.toast("库存不足，仅剩2件");
        assertEquals("2", String.valueOf(((TextView) ShopRun.inRow(root, "商洛核桃仁", R.id.etAmount)).getText()));

        main.findViewById(R.id.tv_shop_settlement_fubao).performClick();
        ShopRun.toast("您还没有选择宝贝!");
        AppRun.clickText(root, "汉中仙毫");
        ShopRun.toast("宝贝已下架,请从购物车移除!");
        // a delisted row shows 下架 in place of its count controls
        assertEquals("[true, false]", String.valueOf(java.util.Arrays.asList(
                ShopRun.inRow(root, "汉中仙毫", R.id.tv_xiajia).isShown(), ShopRun.inRow(root, "汉中仙毫", R.id.btnIncrease).isShown())));
    }
}
