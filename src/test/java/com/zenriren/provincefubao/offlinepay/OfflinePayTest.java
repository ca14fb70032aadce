package com.zenriren.provincefubao.offlinepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.alipay.sdk.app.PayTask;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.ScanImageActivity;
import com.zenriren.provincefubao.module.home.PaymentActivity;
import com.zenriren.provincefubao.module.home.integralmall.IntegralMallActivity;
import com.zenriren.provincefubao.module.home.integralmall.IntegrationDetailsActivity;
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.order.H5PayActivity;
import com.zenriren.provincefubao.order.OfflineOrderEvaluateActivity;
import com.zenriren.provincefubao.photopicker.PhotoPickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;

/** Offline pay and scan-to-pay: the home scan, deep links, the pay screens, their results and the store review. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfflinePayTest {
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        AppRun.grantPermissions();
        AppRun.signIn();
    }

    @After
    public void tearDown() {
        System.clearProperty("qr.image");
        PayTask.setResultForTest(null);
        server.stop();
    }

    /** Shows the camera a QR code of that text from home's scan button; returns the screen home opens for it. */
    private Intent scan(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        File png = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("qr.image", png.getPath());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_home_scan).performClick();
        Intent camera = AppRun.nextStarted(main);
        assertEquals(ScanImageActivity.class.getName(), camera.getComponent().getClassName());
        ScanImageActivity scanner = Robolectric.buildActivity(ScanImageActivity.class, camera).setup().get();
        assertTrue(AppRun.waitUntil(scanner::isFinishing, 5000));
        shadowOf(main).receiveResult(camera, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitUntil(() -> (next[0] = AppRun.nextStarted(main)) != null, 5000));
        assertEquals(text, server.lastRequest("v1/md/dc/toHtml").params.get("url"));
        return next[0];
    }

    /** The screen a provincefubao:// link opens, as the manifest's intent filters resolve it. */
    private static Intent deepLink(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull(uri, info);
        return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    private static List<String> texts(Activity screen) {
        return AppRun.visibleTexts(screen.getWindow().getDecorView());
    }

    private static Intent started(Activity screen, Class<?> expected) {
        Intent[] next = new Intent[1];
        assertTrue(expected.getSimpleName(), AppRun.waitUntil(() -> (next[0] = AppRun.nextStarted(screen)) != null, 5000));
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks a pay type, confirms and, for the wallet, types the pay password. */
    private static void pay(Activity screen, int payType, String password) {
        screen.findViewById(payType).performClick();
        screen.findViewById(R.id.btn_offline_pay_confirm).performClick();
        if (password != null) {
            assertTrue(AppRun.waitUntil(() -> popup() != null && popup().isShowing(), 5000));
            AppRun.typePayPassword(password);
        }
    }

    private static AlertDialog dialog() {
        assertTrue(AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Calls the page's JS bridge method as the page's script would. */
    private static void callPage(WebView webView, String method, String... args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("android");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
    }

    /** Types key by key, so the field's input filter sees each one. */
    private static void type(EditText field, String keys) {
        for (char key : keys.toCharArray()) {
            field.append(String.valueOf(key));
        }
    }

    private OfflinePayActivity storePay(Intent intent) throws Exception {
        return storePay(intent, "9.0折");
    }

    private OfflinePayActivity storePay(Intent intent, String discount) throws Exception {
        OfflinePayActivity screen = AppRun.open(intent);
        assertTrue(texts(screen).toString(), AppRun.waitUntil(() -> texts(screen).contains(discount), 5000));
        type(screen.findViewById(R.id.et_offline_pay_business_amount), "100");
        return screen;
    }

    @Test
    public void scannedStoreCodeIsPaidFromTheWalletWithTheStoreDiscount() throws Exception {
        Intent intent = scan("https://m.shop.example/qr/zf?uid=2001");
        assertEquals(OfflinePayActivity.class.getName(), intent.getComponent().getClassName());
        OfflinePayActivity screen = storePay(intent);
        assertTrue(texts(screen).contains("悦来茶馆"));
        assertTrue(texts(screen).toString(), texts(screen).contains("(实际支付: ¥90.00)"));
        pay(screen, R.id.rb_offline_pay_zenriren, "123456");
        Intent result = started(screen, OfflinePayResultActivity.class);
        Map<String, String> sent = server.lastRequest("v2/Amd/offline/appZenriRen").params;
        assertEquals("2001", sent.get("supplierId"));
        assertEquals("OF7001", sent.get("orderNo"));
        assertEquals("100.00", sent.get("Money"));
        assertTrue(result.getBooleanExtra("intent_entry_with_offline_pay_result", false));
        assertEquals(90.0, result.getDoubleExtra("intent_entry_with_offline_pay_amount", 0), 0.001);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void storePayResultShowsSavingsPointsAndRedPacket() throws Exception {
        // Merchant 1001's page: its 买单 row opens the pay screen with the merchant's name, logo and score.
        BusinessDetailCopyActivity merchant = AppRun.open(new Intent(RuntimeEnvironment.getApplication(),
                BusinessDetailCopyActivity.class).putExtra("supplierId", 1001));
        assertTrue(AppRun.waitUntil(() -> texts(merchant).contains("老孙家羊肉泡馍"), 8000));
        merchant.findViewById(R.id.rl_qrcode).performClick();
        OfflinePayActivity pay = storePay(started(merchant, OfflinePayActivity.class), "8.5折");
        assertTrue(texts(pay).contains("老孙家羊肉泡馍"));
        assertTrue(texts(pay).toString(), texts(pay).contains("(实际支付: ¥85.00)"));
        pay(pay, R.id.rb_offline_pay_zenriren, "123456");
        OfflinePayResultActivity result = AppRun.open(started(pay, OfflinePayResultActivity.class));
        assertEquals("1001", server.lastRequest("v2/Amd/offline/appZenriRen").params.get("supplierId"));
        List<String> shown = texts(result);
        for (String text : new String[]{"¥ 85.00", "为您节省 ¥ 15.00", "积分:475", "+85", "星云钱包支付", "老孙家羊肉泡馍", "OF7002"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        assertTrue(shown.toString(), shown.contains("去评价") && !shown.contains("返回"));
        assertTrue(AppRun.waitUntil(() -> popup() != null && popup().isShowing(), 3000));
        List<String> packet = AppRun.visibleTexts(popup().getContentView());
        assertTrue(packet.toString(), packet.contains("¥ 4.00") && packet.contains("积分: 85"));
        popup().getContentView().findViewById(R.id.tv_evaluate).performClick();
        Intent review = started(result, OfflineOrderEvaluateActivity.class);
        assertEquals("OF7002", review.getStringExtra("orderNo"));
        assertEquals("1001", review.getStringExtra("supplierId"));
        assertEquals(4.5f, review.getFloatExtra("score", 0), 0.001);

        result.findViewById(R.id.rl_integraldetails).performClick();
        started(result, IntegrationDetailsActivity.class);
        result.findViewById(R.id.btn_offline_integral).performClick();
        started(result, IntegralMallActivity.class);
    }

    @Test
    public void storePayChecksTheAmountAndShowsAWrongPasswordAsFailed() throws Exception {
        OfflinePayActivity screen = AppRun.open(scan("https://m.shop.example/qr/zf?uid=2001"));
        assertTrue(AppRun.waitUntil(() -> texts(screen).contains("9.0折"), 5000));
        pay(screen, R.id.rb_offline_pay_zenriren, null);
        assertEquals("请输入支付金额", ShadowToast.getTextOfLatestToast());
        EditText amount = screen.findViewById(R.id.et_offline_pay_business_amount);
        type(amount, "1234567");
        assertEquals("123456", amount.getText().toString());
        amount.setText("");
        type(amount, "12.345");
        assertEquals("12.34", amount.getText().toString());

        pay(screen, R.id.rb_offline_pay_zenriren, "654321");
        OfflinePayResultActivity failed = AppRun.open(started(screen, OfflinePayResultActivity.class));
        assertTrue(texts(failed).contains("支付密码错误") && texts(failed).contains("返回"));
        assertFalse(failed.findViewById(R.id.btn_offline_pay_sucess).isShown());
        assertFalse(failed.findViewById(R.id.tv_integral).isShown());
    }

    @Test
    public void storePayByAlipayOrWeChatEndsUnpaid() throws Exception {
        OfflinePayActivity screen = storePay(scan("https://m.shop.example/qr/zf?uid=2001"));
        // a tap before the Alipay base URL has arrived only loads it: let the screen's own load finish
        assertTrue(AppRun.waitUntil(() -> server.lastRequest("v1/recharge/getUrl") != null, 5000));
        AppRun.settle(300);
        pay(screen, R.id.rb_offline_pay_allipay, null);
        OfflineWeChatPayResultActivity alipay = AppRun.open(started(screen, OfflineWeChatPayResultActivity.class));
        assertTrue(texts(alipay).contains("支付失败,请重新支付"));
        assertEquals("100", server.lastRequest("pay/alipay/getpayurl").params.get("payMoney"));

        pay(screen, R.id.rb_order_pay_wxpay, null);
        Intent h5 = started(screen, H5PayActivity.class);
        assertEquals("90.00", h5.getStringExtra("AfterfoldingMoney"));
        org.robolectric.android.controller.ActivityController<H5PayActivity> h5Screen = Robolectric.buildActivity(H5PayActivity.class, h5).setup();
        H5PayActivity page = h5Screen.get();
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("toPay.html?supplierId=2001&payMoney=100.00") && url.contains("&ip=127.0.0.1"));
        callPage(page.findViewById(R.id.webview), "get", "WX7001");
        h5Screen.pause().resume(); // the page hands over to WeChat and the user comes back
        OfflineWeChatPayResultActivity weChat = AppRun.open(started(page, OfflineWeChatPayResultActivity.class));
        assertEquals("WX7001", server.lastRequest("pay/wxpay/getpaystate").params.get("reqsn"));
        assertFalse(weChat.findViewById(R.id.btn_offline_pay_sucess).isShown());
    }

    @Test
    public void storeCanBePaidAgainAfterAnAlipaySuccess() throws Exception {
        OfflinePayActivity screen = storePay(scan("https://m.shop.example/qr/zf?uid=2001"));
        assertTrue(AppRun.waitUntil(() -> server.lastRequest("v1/recharge/getUrl") != null, 5000));
        AppRun.settle(300);
        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        paid.put("result", "{\"alipay_trade_app_pay_response\": {\"total_amount\": \"90.00\"}}");
        PayTask.setResultForTest(paid);
        pay(screen, R.id.rb_offline_pay_allipay, null);
        assertTrue(started(screen, OfflineWeChatPayResultActivity.class).getBooleanExtra("intent_entry_with_offline_pay_result", false));

        // back on the pay screen at once: a tap before the store's next order number arrives waits for it
        type(screen.findViewById(R.id.et_offline_pay_business_amount), "50");
        screen.findViewById(R.id.rb_offline_pay_zenriren).performClick();
        screen.findViewById(R.id.btn_offline_pay_confirm).performClick();
        assertTrue(AppRun.waitUntil(() -> screen.findViewById(R.id.btn_offline_pay_confirm).isEnabled(), 5000));
        pay(screen, R.id.rb_offline_pay_zenriren, "123456");
        started(screen, OfflinePayResultActivity.class);
        Map<String, String> sent = server.lastRequest("v2/Amd/offline/appZenriRen").params;
        assertEquals("OF7001", sent.get("orderNo"));
        assertEquals("50.00", sent.get("Money"));
    }

    @Test
    public void storeWithoutADiscountIsPaidInFull() throws Exception {
        OfflinePayActivity screen = storePay(scan("https://m.shop.example/qr/zf?uid=2002"), "东关书店");
        assertTrue(texts(screen).toString(), texts(screen).contains("(实际支付: ¥100.00)"));
        pay(screen, R.id.rb_order_pay_wxpay, null);
        assertEquals("100.00", started(screen, H5PayActivity.class).getStringExtra("AfterfoldingMoney"));
    }

    @Test
    public void linkOrderFromADeepLinkIsPaidAtItsFixedAmount() throws Exception {
        OfflinePayActivity screen = AppRun.open(deepLink("provincefubao://offlinepay?LK7001"));
        EditText amount = screen.findViewById(R.id.et_offline_pay_business_amount);
        assertTrue(AppRun.waitUntil(() -> "88.00".equals(amount.getText().toString()), 5000));
        assertFalse(amount.isEnabled());
        assertTrue(texts(screen).contains("城南便利店"));
        assertFalse(screen.findViewById(R.id.rb_order_pay_wxpay).isShown());
        pay(screen, R.id.rb_offline_pay_zenriren, "123456");
        AlertDialog done = dialog();
        assertTrue(AppRun.visibleTexts(done.getWindow().getDecorView()).contains("订单支付成功!"));
        Map<String, String> sent = server.lastRequest("v1/Amd/member/savingPayoffline").params;
        assertEquals("P01", sent.get("payid"));
        assertEquals("10086", sent.get("savingid"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(100);
        started(screen, MainActivity.class);
    }

    @Test
    public void storeIsReviewedWithScoreTextAndPhoto() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineOrderEvaluateActivity.class)
                .putExtra("orderNo", "OF7001").putExtra("supplierId", "2001").putExtra("supplierName", "悦来茶馆")
                .putExtra("score", 4.5f);
        OfflineOrderEvaluateActivity review = AppRun.open(intent);
        assertTrue(texts(review).contains("悦来茶馆"));
        review.findViewById(R.id.btn_sub).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        ((EditText) review.findViewById(R.id.et_evaluate_content)).setText("茶好，环境安静");
        review.findViewById(R.id.btn_sub).performClick();
        assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());
        RatingBar stars = review.findViewById(R.id.evaluateRatingBar);
        long now = SystemClock.uptimeMillis();
        float x = stars.getWidth() * 0.7f;
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
        assertTrue(String.valueOf(stars.getRating()), stars.getRating() > 0);

        GridView photos = review.findViewById(R.id.gv_order_evaluate);
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        Intent picker = started(review, PhotoPickerActivity.class);
        File photo = File.createTempFile("tea", ".png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(review).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", picked));
        review.findViewById(R.id.btn_sub).performClick();
        assertTrue(AppRun.waitUntil(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Map<String, String> sent = server.lastRequest("v1/get/add/shopcomment").params;
        assertEquals("茶好，环境安静", sent.get("content"));
        assertEquals(String.valueOf(stars.getRating()), sent.get("score"));
        assertEquals(photo.getName(), sent.get("file"));
        assertNotNull(sent.get("sign"));
        assertTrue(review.isFinishing());
    }

    @Test
    public void partnerCashOrderIsPaidInsideItsPageAndEndsUnpaid() throws Exception {
        Intent intent = scan("https://m.shop.example/qr/payCash?t=PC8001");
        org.robolectric.android.controller.ActivityController<PartnerPayActivity> partner = Robolectric.buildActivity(PartnerPayActivity.class, intent).setup();
        PartnerPayActivity screen = partner.get();
        WebView page = screen.findViewById(R.id.webview);
        assertTrue(AppRun.waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 5000));
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/dljf/cost/payCash.html?") && url.contains("&memberId=10086&memberToken=tok-10086")
                && url.contains("&t=PC8001&ip=127.0.0.1"));
        callPage(page, "get", "PC8001", "orderNo=PC8001&amount=30.00");
        PartnerPayResultActivity alipay = AppRun.open(started(screen, PartnerPayResultActivity.class));
        assertTrue(alipay.findViewById(R.id.ll_fail).isShown());
        assertFalse(alipay.findViewById(R.id.tv_order_number).isShown());

        callPage(page, "getwx", "PC8001", "30.00");
        partner.pause().resume();
        Intent weChat = started(screen, PartnerPayResultActivity.class);
        assertEquals("intent_payfail", weChat.getAction());
        assertEquals("PC8001", server.lastRequest("pay/wxpay/getpaystate").params.get("reqsn"));
        alipay.findViewById(R.id.bt_return_home).performClick();
        assertTrue(screen.isFinishing());

        PartnerPayActivity linked = AppRun.open(deepLink("provincefubao://partnerpay?PC8002&from=shop"));
        WebView linkedPage = linked.findViewById(R.id.webview);
        assertTrue(AppRun.waitUntil(() -> shadowOf(linkedPage).getLastLoadedUrl() != null, 5000));
        assertTrue(shadowOf(linkedPage).getLastLoadedUrl().contains("&t=PC8002&ip="));
    }

    @Test
    public void utilityBillPageOpensFromTheScanAndFromALink() throws Exception {
        PaymentActivity screen = AppRun.open(scan("https://m.shop.example/qr/yysJf?t=YY9001"));
        WebView page = screen.findViewById(R.id.webview);
        assertEquals("file:///android_asset/dljf/cost/payMoneyOrder.html?t=YY9001&memberToken=tok-10086&memberId=10086&phone=13800000000",
                shadowOf(page).getLastLoadedUrl());
        callPage(page, "get");
        assertTrue(screen.isFinishing());

        PaymentActivity linked = AppRun.open(deepLink("provincefubao://payment?DL9002&file:///android_asset/dljf/cost/DlPayMoneyOrder.html?"));
        assertTrue(shadowOf((WebView) linked.findViewById(R.id.webview)).getLastLoadedUrl()
                .startsWith("file:///android_asset/dljf/cost/DlPayMoneyOrder.html?t=DL9002&memberToken=tok-10086"));
    }

    @Test
    public void merchantContractIsPaidFromTheWalletByDeepLink() throws Exception {
        MerchantSignActivity screen = AppRun.open(deepLink("provincefubao://merchantsign?MS6001&58.00"));
        assertTrue(texts(screen).contains("MS6001") && texts(screen).contains("58.00"));
        assertTrue(AppRun.waitUntil(() -> server.lastRequest("v1/md/offline/supplier/detail") != null, 5000));
        assertEquals("208", server.lastRequest("v1/md/offline/supplier/detail").params.get("supplierId"));
        pay(screen, R.id.rb_offline_pay_zenriren, "000000");
        assertTrue(AppRun.waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));

        pay(screen, R.id.rb_offline_pay_zenriren, "123456");
        AlertDialog done = dialog();
        assertTrue(AppRun.visibleTexts(done.getWindow().getDecorView()).contains("订单支付成功!"));
        assertEquals("58.0", server.lastRequest("v2/Amd/offline/appZenriRen").params.get("Money"));
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.settle(100);
        assertTrue(screen.isFinishing());
    }
}
