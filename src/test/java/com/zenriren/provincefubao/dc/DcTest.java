package com.zenriren.provincefubao.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.ScanImageActivity;
import com.zenriren.provincefubao.StartUpActivity;
import com.zenriren.provincefubao.module.home.HomeFragment;
import com.zenriren.provincefubao.module.life.CopyBusinessRecommendActivity;
import com.zenriren.provincefubao.module.life.RecommendGoodsDetailActivity;
import com.zenriren.provincefubao.module.my.MyFragment;
import com.zenriren.provincefubao.module.my.recommend.DCAddMoreActivity;
import com.zenriren.provincefubao.module.my.recommend.DCOrderConfirmActivity;
import com.zenriren.provincefubao.module.my.recommend.DCOrderPayActivity;
import com.zenriren.provincefubao.module.my.recommend.DCShopCartActivity;
import com.zenriren.provincefubao.module.my.recommend.RecommendActivity;
import com.zenriren.provincefubao.module.my.persioninfo.pay.SettingPayPwdActivity;
import com.zenriren.provincefubao.module.my.recommend.RecommendOrderDetailsActivity;
import com.zenriren.provincefubao.order.CancelOrderActivity;
import com.zenriren.provincefubao.order.H5PayActivity;
import com.zenriren.provincefubao.user.LoginActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.ShopServer;

/** Dine-in ordering. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class DcTest {
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        AppRun.grantPermissions();
    }

    @After
    public void tearDown() {
        System.clearProperty("qr.image");
        server.stop();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static boolean shows(View root, String text) {
        return AppRun.waitUntil(() -> AppRun.visibleTexts(root).contains(text), 8000);
    }

    private static Intent started(Activity from, Class<?> expected) {
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitUntil(() -> (next[0] = AppRun.nextStarted(from)) != null, 5000));
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The row (a direct child of its list) showing that text. */
    private static View row(View root, String text) {
        View view = AppRun.withText(root, text);
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView || view.getParent() instanceof android.widget.ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static AlertDialog latestDialog() {
        assertTrue(AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private MainActivity startApp() throws Exception {
        StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        return AppRun.open(started(start, MainActivity.class));
    }

    private static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A PNG of the QR code, as the camera would see it. */
    private static File qrImage(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "table-code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The dish menu as the merchant page opens it. */
    private CopyBusinessRecommendActivity menu(int supplierId) throws Exception {
        return AppRun.open(new Intent(RuntimeEnvironment.getApplication(), CopyBusinessRecommendActivity.class).putExtra("supplierId", supplierId));
    }

    /** The pay screen as the order confirmation opens it. */
    private DCOrderPayActivity payScreen(Intent intent) throws Exception {
        DCOrderPayActivity pay = AppRun.open(intent);
        assertTrue(shows(root(pay), "支付宝支付 (单笔消费限额: ¥5000.00 )"));
        return pay;
    }

    private static void payByBalance(DCOrderPayActivity pay, String password) {
        pay.findViewById(R.id.rb_order_pay_zenriren).performClick();
        pay.findViewById(R.id.btn_order_pay_confirm).performClick();
        assertTrue(AppRun.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 5000));
        AppRun.typePayPassword(password);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannedTableCodeOpensTheMenuWhereDishesArePickedAndSubmitted() throws Exception {
        AppRun.signIn();
        MainActivity main = startApp();
        System.setProperty("qr.image", qrImage("https://m.shop.example/dc?supplierid=1001").getPath());
        tab(main, HomeFragment.class).getView().findViewById(R.id.iv_home_scan).performClick();
        Intent scanIntent = started(main, ScanImageActivity.class);
        ScanImageActivity scan = AppRun.open(scanIntent);
        assertTrue(AppRun.waitUntil(scan::isFinishing, 5000));
        shadowOf(main).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        Intent menuIntent = started(main, CopyBusinessRecommendActivity.class);
        assertEquals("https://m.shop.example/dc?supplierid=1001", server.lastRequest("v1/md/dc/toHtml").params.get("url"));
        assertEquals(1001, menuIntent.getIntExtra("supplierId", 0));

        CopyBusinessRecommendActivity menu = AppRun.open(menuIntent);
        View root = root(menu);
        assertTrue(shows(root, "羊肉泡馍"));
        assertEquals("10086", server.lastRequest("v1/dc/recommended/product").params.get("memberId"));
        assertTrue(AppRun.visibleTexts(root).contains("凉菜饮品"));
        assertFalse(row(root, "冰峰汽水").findViewById(R.id.tvAdd).isEnabled());
        row(root, "羊肉泡馍").findViewById(R.id.tvAdd).performClick();
        row(root, "凉皮").findViewById(R.id.tvAdd).performClick();
        assertEquals("3", ((TextView) menu.findViewById(R.id.bottom).findViewById(R.id.tvCount)).getText().toString());
        assertEquals("2", ((TextView) row(root, "凉皮").findViewById(R.id.count)).getText().toString());

        row(root, "腊牛肉夹馍").findViewById(R.id.meal_logo).performClick();
        RecommendGoodsDetailActivity dish = AppRun.open(started(menu, RecommendGoodsDetailActivity.class));
        assertTrue(shows(root(dish), "已售640"));
        assertEquals("G1002", server.lastRequest("v1/dc/greens/goods/detailsMsg").params.get("goodsNo"));

        menu.findViewById(R.id.tv_submit_order).performClick();
        Intent confirm = started(menu, DCOrderConfirmActivity.class);
        assertNull(confirm.getAction());
        assertEquals(1001, confirm.getIntExtra("supplierId", 0));
        String list = server.lastRequest("v1/md/cp/addShoppCar").params.get("list");
        assertTrue(list, list.contains("{\"goodsNo\":\"G1001\",\"goodsCount\":\"1\"}") && list.contains("{\"goodsNo\":\"G1003\",\"goodsCount\":\"2\"}"));
    }

    @Test
    public void dishMenuRules() throws Exception {
        // Signed out: adding a dish asks for a sign-in.
        CopyBusinessRecommendActivity menu = menu(1001);
        assertTrue(shows(root(menu), "羊肉泡馍"));
        row(root(menu), "羊肉泡馍").findViewById(R.id.tvAdd).performClick();
        assertEquals(LoginActivity.class.getName(), AppRun.nextStarted(menu).getComponent().getClassName());

        AppRun.signIn();
        menu = menu(1001);
        View root = root(menu);
        assertTrue(shows(root, "羊肉泡馍"));
        View add = row(root, "羊肉泡馍").findViewById(R.id.tvAdd);
        add.performClick();
        add.performClick();
        add.performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        // Nothing picked: the one dish the cart held is taken out again.
        row(root, "羊肉泡馍").findViewById(R.id.tvMinus).performClick();
        row(root, "羊肉泡馍").findViewById(R.id.tvMinus).performClick();
        row(root, "凉皮").findViewById(R.id.tvMinus).performClick();
        menu.findViewById(R.id.tv_submit_order).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());

        // A merchant without dine-in: the server's answer leaves the menu empty.
        assertTrue(shows(root(menu(1003)), "暂无数据"));
    }

    @Test
    public void cartIsEditedCleanedOfOffShelfDishesAndSettled() throws Exception {
        AppRun.signIn();
        CopyBusinessRecommendActivity menu = menu(1002);
        assertTrue(shows(root(menu), "油泼面"));
        menu.findViewById(R.id.rl_shop_cart).performClick();
        Intent cartIntent = started(menu, DCShopCartActivity.class);
        assertEquals(1002, cartIntent.getIntExtra("supplieid", 0));
        DCShopCartActivity cart = AppRun.open(cartIntent);
        View root = root(cart);
        assertTrue(shows(root, "冰峰汽水"));
        assertTrue(AppRun.visibleTexts(root).contains("秦味面馆"));

        cart.findViewById(R.id.tv_shop_settlement).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        cart.findViewById(R.id.cb_sho_checkall).performClick();
        assertTrue(shows(root, "合计:¥53.00"));
        assertTrue(AppRun.visibleTexts(root).contains("去结算 ( 4 )"));
        cart.findViewById(R.id.tv_shop_settlement).performClick();
        assertEquals("请删除下架或库存不足商品在结算", ShadowToast.getTextOfLatestToast());

        row(root, "油泼面").findViewById(R.id.am_shop).findViewById(R.id.btnIncrease).performClick();
        assertTrue(shows(root, "合计:¥69.00"));
        // Entering edit mode sends the queued count.
        cart.findViewById(R.id.tv_shop_edit).performClick();
        assertTrue(AppRun.waitUntil(() -> server.lastRequest("v1/md/cp/addShoppCar") != null, 5000));
        assertEquals("[{\"goodsNo\":\"G2001\",\"goodsCount\":\"3\"}]", server.lastRequest("v1/md/cp/addShoppCar").params.get("list"));
        cart.findViewById(R.id.tv_shop_delete).performClick();
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        AppRun.settle(200);
        row(root, "冰峰汽水").findViewById(R.id.cb_info_shop).performClick();
        cart.findViewById(R.id.tv_shop_delete).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitUntil(() -> !AppRun.visibleTexts(root).contains("冰峰汽水"), 5000));
        assertEquals("[603]", server.lastRequest("v1/md/cp/delShoppCar").params.get("carId"));

        cart.findViewById(R.id.cb_sho_checkall).performClick();
        assertTrue(shows(root, "合计:¥66.00"));
        cart.findViewById(R.id.tv_shop_settlement).performClick();
        Intent confirmIntent = started(cart, DCOrderConfirmActivity.class);
        assertEquals("add_shopcart", confirmIntent.getAction());

        // The cart's order: placed with the settled dishes.
        DCOrderConfirmActivity confirm = AppRun.open(confirmIntent);
        assertTrue(shows(root(confirm), "提交订单(4)"));
        confirm.findViewById(R.id.tv_place_order).performClick();
        Intent pay = started(confirm, DCOrderPayActivity.class);
        assertEquals("DC20190301002", pay.getStringExtra("orderNo"));
        assertEquals("[{\"id\":\"601\",\"goodsNo\":\"G2001\",\"goodsCount\":\"3\"},{\"id\":\"602\",\"goodsNo\":\"G2002\",\"goodsCount\":\"1\"}]",
                server.lastRequest("v1/md/dc/order/placeAnOrder").params.get("list"));
    }

    @Test
    public void pickedDishesAreOrderedWithARemark() throws Exception {
        AppRun.signIn();
        DCOrderConfirmActivity confirm = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), DCOrderConfirmActivity.class).putExtra("supplierId", 1001));
        View root = root(confirm);
        assertTrue(shows(root, "提交订单(3)"));
        for (String text : new String[]{"羊肉泡馍", "凉皮", "x2", "老孙家羊肉泡馍", "合计需支付:¥ 44.00"}) {
            assertTrue(text, AppRun.visibleTexts(root).contains(text));
        }
        EditText remark = confirm.findViewById(R.id.et_remarks);
        remark.setText("加辣!");
        confirm.findViewById(R.id.tv_place_order).performClick();
        assertEquals("备注中存在非法字符", ShadowToast.getTextOfLatestToast());
        remark.setText("少放辣");
        confirm.findViewById(R.id.tv_place_order).performClick();
        Intent pay = started(confirm, DCOrderPayActivity.class);
        assertEquals("DC20190301001", pay.getStringExtra("orderNo"));
        assertEquals(44f, pay.getFloatExtra("AmountOfPayment", 0), 1e-6);
        assertEquals("1001", pay.getStringExtra("SupplierId"));
        ShopServer.Recorded order = server.lastRequest("v1/md/dc/order/immediately");
        assertEquals("13800000000", order.params.get("mobile"));
        assertEquals("少放辣", server.lastRequest("v1/md/dc/toPay/submitDcOrder").params.get("remark"));
        assertEquals("DC20190301001", server.lastRequest("v1/md/dc/toPay/submitDcOrder").params.get("orderNo"));

        // The server refuses the order of a merchant that takes none.
        DCOrderConfirmActivity other = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), DCOrderConfirmActivity.class).putExtra("supplierId", 1003));
        AppRun.settle(300);
        other.findViewById(R.id.tv_place_order).performClick();
        assertTrue(AppRun.waitUntil(() -> "商家暂停接单".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void aSecondTapWhileOrderingPlacesNoSecondOrder() throws Exception {
        AppRun.signIn();
        DCOrderConfirmActivity confirm = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), DCOrderConfirmActivity.class).putExtra("supplierId", 1001));
        assertTrue(shows(root(confirm), "提交订单(3)"));
        ((EditText) confirm.findViewById(R.id.et_remarks)).setText("少放辣");
        confirm.findViewById(R.id.tv_place_order).performClick();
        confirm.findViewById(R.id.tv_place_order).performClick();
        started(confirm, DCOrderPayActivity.class);
        assertEquals(1, server.received().stream().filter(r -> r.path.equals("v1/md/dc/order/immediately")).count());
    }

    @Test
    public void orderIsPaidByWeChatAlipayOrBalance() throws Exception {
        AppRun.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DCOrderPayActivity.class).putExtra("orderNo", "DC20190301001")
                .putExtra("AmountOfPayment", 44f).putExtra("SupplierId", "1001").putExtra("Suppliername", "老孙家羊肉泡馍");
        DCOrderPayActivity pay = payScreen(intent);
        assertTrue(AppRun.visibleTexts(root(pay)).contains("¥ 44.00"));

        // WeChat (the default) hands on to the H5 pay page.
        pay.findViewById(R.id.btn_order_pay_confirm).performClick();
        Intent h5 = started(pay, H5PayActivity.class);
        assertEquals("DC_PURCHASE_IMMEDIATELY", h5.getAction());
        assertEquals("DC20190301001", h5.getStringExtra("OrderNo"));
        assertEquals("44.00", h5.getStringExtra("payMoney"));

        // Alipay ends unpaid: no result dialog.
        pay.findViewById(R.id.rb_order_pay_allipay).performClick();
        pay.findViewById(R.id.btn_order_pay_confirm).performClick();
        assertTrue(AppRun.waitUntil(() -> server.lastRequest("pay/aliPay/offlineAliPayDcApp") != null, 5000));
        AppRun.settle(500);
        assertEquals("DC20190301001", server.lastRequest("pay/aliPay/offlineAliPayDcApp").params.get("orderNo"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // Balance: a wrong pay password fails, the right one pays.
        payByBalance(pay, "111111");
        AlertDialog failed = latestDialog();
        assertTrue(AppRun.visibleTexts(failed.getWindow().getDecorView()).contains("支付密码错误，您还可以输入2次"));
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(200);
        AppRun.typePayPassword("123456");
        assertTrue(AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != failed, 5000));
        AlertDialog paid = latestDialog();
        assertTrue(AppRun.visibleTexts(paid.getWindow().getDecorView()).contains("支付成功"));
        ShopServer.Recorded payment = server.lastRequest("v1/Amd/dc/toPay/payment");
        assertEquals("DC20190301001", payment.params.get("orderNo"));
        assertEquals("10086", payment.params.get("memberId"));
        paid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(pay, RecommendActivity.class);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void balancePayNeedsAPayPassword() throws Exception {
        AppRun.signIn("13800000008");
        DCOrderPayActivity pay = payScreen(new Intent(RuntimeEnvironment.getApplication(), DCOrderPayActivity.class)
                .putExtra("orderNo", "DC20190301001").putExtra("AmountOfPayment", 44f).putExtra("SupplierId", "1001"));
        pay.findViewById(R.id.rb_order_pay_zenriren).performClick();
        pay.findViewById(R.id.btn_order_pay_confirm).performClick();
        AlertDialog ask = latestDialog();
        assertTrue(AppRun.visibleTexts(ask.getWindow().getDecorView()).contains("请您在账号安全中设置支付密码"));
        assertEquals("10088", server.lastRequest("v1/md/find/selectPaymentpwd").params.get("memberId"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(pay, SettingPayPwdActivity.class);
    }

    @Test
    public void moreDishesAreAddedToAPaidOrderAndPaid() throws Exception {
        AppRun.signIn();
        RecommendOrderDetailsActivity detail = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), RecommendOrderDetailsActivity.class)
                .putExtra("dc_orderNo", "DC20190228001"));
        assertTrue(shows(root(detail), "添加更多"));
        detail.findViewById(R.id.tv_buy_again).performClick();
        DCAddMoreActivity addMore = AppRun.open(started(detail, DCAddMoreActivity.class));
        View root = root(addMore);
        assertTrue(shows(root, "腊牛肉夹馍"));
        addMore.findViewById(R.id.tv_submit_order).performClick();
        assertEquals("请添加商品", ShadowToast.getTextOfLatestToast());
        View add = row(root, "腊牛肉夹馍").findViewById(R.id.tvAdd);
        add.performClick();
        add.performClick();
        addMore.findViewById(R.id.tv_submit_order).performClick();
        Intent confirmIntent = started(addMore, DCOrderConfirmActivity.class);
        assertEquals("add_more_order", confirmIntent.getAction());

        DCOrderConfirmActivity confirm = AppRun.open(confirmIntent);
        assertTrue(shows(root(confirm), "提交订单(2)"));
        assertTrue(AppRun.visibleTexts(root(confirm)).contains("合计需支付:¥ 30.00"));
        ((EditText) confirm.findViewById(R.id.et_remarks)).setText("打包带走");
        confirm.findViewById(R.id.tv_place_order).performClick();
        Intent payIntent = started(confirm, DCOrderPayActivity.class);
        assertEquals("intent_add_more", payIntent.getAction());

        DCOrderPayActivity pay = payScreen(payIntent);
        assertTrue(AppRun.visibleTexts(root(pay)).contains("¥ 30.00"));
        payByBalance(pay, "123456");
        assertTrue(AppRun.visibleTexts(latestDialog().getWindow().getDecorView()).contains("支付成功"));
        ShopServer.Recorded payment = server.lastRequest("v1/Amd/dc/toPay/addMorePayment");
        assertEquals("DC20190228001", payment.params.get("orderNo"));
        assertEquals("打包带走", payment.params.get("remark"));
        assertEquals("[{\"goodsNo\":\"G1002\",\"goodsCount\":\"2\"}]", payment.params.get("list"));
    }

    @Test
    public void ordersAreListedRefundedCancelledAndPaid() throws Exception {
        AppRun.signIn();
        MainActivity main = startApp();
        main.findViewById(R.id.tab_mine).performClick();
        AppRun.settle(500);
        tab(main, MyFragment.class).getView().findViewById(R.id.tv_my_recommend).performClick();
        RecommendActivity orders = AppRun.open(started(main, RecommendActivity.class));
        View root = root(orders);
        assertTrue(shows(root, "订单号 :DC20190228001"));
        assertTrue(AppRun.visibleTexts(root).contains("订单号 :DC20190227005"));
        assertEquals("1", server.lastRequest("v1/md/dc/toPay/getOrderByPayState").params.get("paySatate"));

        row(root, "订单号 :DC20190228001").findViewById(R.id.rl_recommend).performClick();
        RecommendOrderDetailsActivity detail = AppRun.open(started(orders, RecommendOrderDetailsActivity.class));
        View detailRoot = root(detail);
        assertTrue(shows(detailRoot, "订单号:DC20190228001"));
        for (String text : new String[]{"钱包支付", "¥ 64.00", "少放辣", "羊肉泡馍", "x2"}) {
            assertTrue(text, AppRun.visibleTexts(detailRoot).contains(text));
        }
        row(detailRoot, "羊肉泡馍").findViewById(R.id.tv_refund).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.iv_plus).performClick();
        popup.findViewById(R.id.iv_plus).performClick();
        assertEquals("该商品最多可退2件", ShadowToast.getTextOfLatestToast());
        popup.findViewById(R.id.tv_binding_ok).performClick();
        assertTrue(AppRun.waitUntil(() -> "申请退款成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        ShopServer.Recorded refund = server.lastRequest("v1/md/dc/toPay/order/refund");
        assertEquals("701", refund.params.get("detailId"));
        assertEquals("2", refund.params.get("count"));
        assertEquals("0", refund.params.get("toAllRefund"));

        ((TabLayout) orders.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertTrue(shows(root, "订单号 :DC20190301001"));
        row(root, "订单号 :DC20190301001").findViewById(R.id.tv_see_details).performClick();
        Intent pay = started(orders, DCOrderPayActivity.class);
        assertEquals("DC20190301001", pay.getStringExtra("orderNo"));
        assertEquals(44f, pay.getFloatExtra("AmountOfPayment", 0), 1e-6);
        assertEquals("1001", pay.getStringExtra("SupplierId"));
        // Each row pays its own merchant.
        row(root, "订单号 :DC20190301002").findViewById(R.id.tv_see_details).performClick();
        Intent second = started(orders, DCOrderPayActivity.class);
        assertEquals("1002", second.getStringExtra("SupplierId"));
        assertEquals("秦味面馆", second.getStringExtra("Suppliername"));

        row(root, "订单号 :DC20190301001").findViewById(R.id.tv_buy_again).performClick();
        CancelOrderActivity cancel = AppRun.open(started(orders, CancelOrderActivity.class));
        assertTrue(shows(root(cancel), "重复下单/误下单"));
        cancel.findViewById(R.id.tv_submit).performClick();
        assertEquals("取消原因不能为空", ShadowToast.getTextOfLatestToast());
        AppRun.clickText(root(cancel), "重复下单/误下单");
        cancel.findViewById(R.id.tv_submit).performClick();
        AlertDialog done = latestDialog();
        assertTrue(AppRun.visibleTexts(done.getWindow().getDecorView()).contains("取消订单成功！"));
        assertEquals("1", server.lastRequest("v1/md/dc/toPay/order/refund").params.get("toAllRefund"));
        assertEquals("重复下单/误下单", server.lastRequest("v1/md/dc/toPay/order/refund").params.get("refundReason"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitUntil(cancel::isFinishing, 3000));
        assertTrue(AppRun.waitUntil(() -> !AppRun.visibleTexts(root).contains("订单号 :DC20190301001"), 3000));
        assertTrue(AppRun.visibleTexts(root).contains("订单号 :DC20190301002"));
    }

    @Test
    public void refundsAreRefusedForDishesAlreadyRefundingOrServed() throws Exception {
        AppRun.signIn();
        RecommendOrderDetailsActivity detail = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), RecommendOrderDetailsActivity.class)
                .putExtra("dc_orderNo", "DC20190227005"));
        View root = root(detail);
        assertTrue(shows(root, "退款中"));
        // A dish being refunded leaves only "buy again".
        assertTrue(AppRun.visibleTexts(root).contains("再次购买"));
        assertFalse(AppRun.visibleTexts(root).contains("添加更多"));
        row(root, "油泼面").findViewById(R.id.tv_refund).performClick();
        assertEquals("该商品已经申请退款不能再次申请", ShadowToast.getTextOfLatestToast());
        row(root, "冰峰汽水").findViewById(R.id.tv_refund).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_binding_ok).performClick();
        assertTrue(AppRun.waitUntil(() -> "该商品已出餐，不能退款".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("802", server.lastRequest("v1/md/dc/toPay/order/refund").params.get("detailId"));
    }
}
