package com.zenriren.provincefubao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.ScanImageActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupPurchaseDetailsActivity;
import com.zenriren.provincefubao.module.sale.commoditydetails.SaleCommodityDetailsActivity;
import com.zenriren.provincefubao.photopicker.PhotoPickerActivity;
import com.zenriren.provincefubao.user.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import shopserver.ShopServer;

/** Scanning a QR code from the home tab: the camera sees the picture named by qr.image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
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

    /** A PNG file showing the text as a QR code, or a blank picture for null. */
    private static File picture(String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    if (matrix.get(x, y)) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        }
        File file = File.createTempFile("scan", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the home tab's scan icon and opens the scan screen it starts for a result. */
    private ShadowActivity.IntentForResult tapScan(MainActivity main) {
        main.findViewById(R.id.iv_home_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanImageActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(main).clearNextStartedActivities();
        return scan;
    }

    /** Points the camera at a code, scans it from the home tab and hands the result back. */
    private void scan(MainActivity main, String text) throws Exception {
        System.setProperty("qr.image", picture(text).getPath());
        ShadowActivity.IntentForResult request = tapScan(main);
        ScanImageActivity scan = AppRun.open(request.intent);
        assertTrue(AppRun.waitUntil(scan::isFinishing, 5000));
        shadowOf(main).receiveResult(request.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    @Test
    public void scanningASharedGoodsCodeOpensTheGoodsWithTheSharer() throws Exception {
        MainActivity main = HomeRun.startMain();
        String code = "https://m.shop.example/wechat/goods.html?goodsNo=TM2001&invitationCode=FB10086";
        scan(main, code);
        Intent goods = HomeRun.started(main, SaleCommodityDetailsActivity.class);
        assertEquals("2001", goods.getStringExtra("sale_goods_id"));
        assertEquals("10086", goods.getStringExtra("shareuserid"));
        assertEquals(code, server.lastRequest("v1/md/dc/toHtml").params.get("url"));
        assertEquals("TM2001", server.lastRequest("v1/special/selectGoodsIdByGoodsNo").params.get("goodsNo"));
        assertEquals("FB10086", server.lastRequest("v1/mem/selectMemIdByMemInvitationCode").params.get("invitationCode"));
    }

    @Test
    public void scanningAGroupBuyCodeOpensThatDealWithItsData() throws Exception {
        MainActivity main = HomeRun.startMain();
        scan(main, "https://m.shop.example/wechat/grop?goodId=4001");
        Intent deal = HomeRun.started(main, GroupPurchaseDetailsActivity.class);
        assertEquals("4001", server.lastRequest("v1/mem/selectSupplerIdByGoodId").params.get("goodId"));
        assertEquals("4001", deal.getStringExtra("id"));
        assertEquals(1001, deal.getIntExtra("supplierId", 0));
        GroupPurchaseDetailsActivity screen = AppRun.open(deal);
        HomeRun.shows(screen, "双人羊肉泡馍套餐");
        HomeRun.shows(screen, "¥ 58.00");
        HomeRun.shows(screen, "老孙家羊肉泡馍");
        HomeRun.shows(screen, "用户评价（2）");
        assertEquals("1001", server.lastRequest("v1/md/lifeservice/goods/detail").params.get("supplierId"));
    }

    @Test
    public void unknownCodesPaymentCodesAndPicturesWithoutACode() throws Exception {
        MainActivity main = HomeRun.startMain();
        scan(main, "https://example.org/nothing");
        AppRun.waitUntil(() -> "此二维码无效".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("此二维码无效", ShadowToast.getTextOfLatestToast());

        // A payment code needs a signed-in member.
        scan(main, "https://m.shop.example/pay?orderNo=PO2001");
        HomeRun.started(main, LoginActivity.class);

        // A local picture without a code.
        System.clearProperty("qr.image");
        ScanImageActivity scan = AppRun.open(tapScan(main).intent);
        scan.findViewById(R.id.tv_local).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(scan).receiveResult(pick.intent, -1, new Intent().putStringArrayListExtra("picker_result",
                new ArrayList<>(Arrays.asList(picture(null).getPath()))));
        AppRun.waitUntil(() -> "抱歉，解析失败，换个图片试试".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("抱歉，解析失败，换个图片试试", ShadowToast.getTextOfLatestToast());
    }
}
