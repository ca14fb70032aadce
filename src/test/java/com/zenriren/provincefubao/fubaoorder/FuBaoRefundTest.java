package com.zenriren.provincefubao.fubaoorder;

import static com.zenriren.provincefubao.order.OrderScreens.dialog;
import static com.zenriren.provincefubao.order.OrderScreens.follow;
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

import android.Manifest;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.H5Activity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.order.OrderScreens;
import com.zenriren.provincefubao.util.CryptoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import shopserver.ShopServer;

/** Applying for a fubao refund; following fubao refunds and after-sales and sending goods back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class FuBaoRefundTest {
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
    public void aFubaoRefundIsAppliedForFromTheAwaitingShipmentDetail() throws Exception {
        FuBaoSendOrderActivity list = OrderScreens.fromMyTab(R.id.tv_fubao_send);
        tap(text(list, "福宝养生壶"));
        FuBaoSendOrderDetailActivity detail = follow(list);
        tap(text(detail, "申请退款"));
        FuBaoOrderApplyRefundActivity apply = follow(detail);
        tap(text(apply, "福宝养生壶"));
        apply.findViewById(R.id.tv_order_apply_order_num_add).performClick();
        assertEquals("2", ((TextView) apply.findViewById(R.id.tv_order_apply_order_num)).getText().toString());
        apply.findViewById(R.id.rb_order_apply_refund_only_money).performClick();
        ((EditText) apply.findViewById(R.id.et_order_apply_refund_problem)).setText("壶盖有裂纹");
        apply.findViewById(R.id.btn_order_apply_refund).performClick();
        assertTrue(AppRun.waitUntil(() -> "提交申请退款成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Map<String, String> sent = server.lastRequest("v1/md/fubao/fuBaorefund").params;
        assertEquals("D3003", sent.get("detailsId"));
        // the count on screen is sent, and the sign covers it
        assertEquals("2", sent.get("num"));
        Map<String, String> signed = new HashMap<>(sent);
        signed.remove("sign");
        assertEquals(CryptoUtil.md5Sign(CryptoUtil.buildSignString(signed)), sent.get("sign"));
        assertEquals("1", sent.get("serviceType"));
        assertEquals("壶盖有裂纹", sent.get("serviceContent"));
        assertTrue(apply.isFinishing());
    }

    @Test
    public void aFubaoRefundNeedsAnItemAndAReasonKeepsTheBoughtQuantityAndShowsTheServersRefusal() throws Exception {
        FuBaoReceiveOrderActivity list = OrderScreens.fromMyTab(R.id.tv_fubao_order_receive);
        tap(text(list, "福宝电饭煲"));
        FuBaoReceiveOrderDetailsActivity detail = follow(list);
        text(detail, "王小福  13800000000");
        tap(text(detail, "申请退款"));
        FuBaoOrderApplyRefundActivity apply = follow(detail);
        text(apply, "福宝电饭煲");
        apply.findViewById(R.id.btn_order_apply_refund).performClick();
        assertEquals("请选择要退款的商品", ShadowToast.getTextOfLatestToast());
        tap(text(apply, "福宝电饭煲"));
        apply.findViewById(R.id.tv_order_apply_order_num_add).performClick();
        assertEquals("申请数量不能超过订单商品的购买数量", ShadowToast.getTextOfLatestToast());
        apply.findViewById(R.id.btn_order_apply_refund).performClick();
        assertEquals("请填写问题描述", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("v1/md/fubao/fuBaorefund"));
        ((EditText) apply.findViewById(R.id.et_order_apply_refund_problem)).setText("不想要了");
        apply.findViewById(R.id.btn_order_apply_refund).performClick();
        assertTrue(AppRun.waitUntil(() -> "该商品已过退款期限".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("D3004", server.lastRequest("v1/md/fubao/fuBaorefund").params.get("detailsId"));
        assertFalse(apply.isFinishing());
    }

    @Test
    public void fubaoRefundsShowTheirStateAndGoodsAreSentBack() throws Exception {
        FuBaoRefundOrAfterSaleOrderActivity refunds = OrderScreens.fromMyTab(R.id.tv_fubao_order_refund);
        tap(text(refunds, "退款"));
        View refund = row(refunds, "FS4001", R.id.btn_order_refund);
        Map<String, String> sent = server.lastRequest("v1/md/fubao/after/refund").params;
        assertEquals("0", sent.get("type"));
        assertEquals("10086", sent.get("memberId"));
        assertTrue(AppRun.visibleTexts(refund).containsAll(Arrays.asList("商家同意", "福宝保鲜盒", "¥ 45.00", "x1")));
        text(refunds, "退款完成");
        tap(refund.findViewById(R.id.btn_order_refund));
        FuBaoRefundOrderDetailActivity detail = follow(refunds);
        text(detail, "西安市高新区锦业路1号");
        assertEquals("FS4001", server.lastRequest("v1/md/fubao/afterSalesByno").params.get("serveNo"));
        assertTrue(AppRun.visibleTexts(detail.getWindow().getDecorView()).containsAll(
                Arrays.asList("商家同意", "¥ 45.00", "原路退回", "尺寸不合适", "福宝商城售后部")));
        tap(text(detail, "退货"));
        assertTrue(AppRun.waitUntil(() -> server.lastRequest("v1/md/fubao/buyerSend") != null, 5000));
        assertEquals("D3013", server.lastRequest("v1/md/fubao/buyerSend").params.get("detailId"));
        tap(text(detail, "退款说明"));
        assertTrue(started(detail, H5Activity.class).getStringExtra("url").endsWith("backMoney.html"));
    }

    @Test
    public void aFubaoAfterSaleOrderCallsTheMerchant() throws Exception {
        FuBaoRefundOrAfterSaleOrderActivity refunds = OrderScreens.fromMyTab(R.id.tv_fubao_order_refund);
        View goods = row(refunds, "福宝空气炸锅", R.id.btn_order_after_sale);
        assertEquals("1", server.lastRequest("v1/md/fubao/after/refund").params.get("type"));
        assertTrue(AppRun.visibleTexts(goods).containsAll(Arrays.asList("5L", "¥ 329.00", "x1")));
        text(refunds, "福宝电热毯");
        tap(goods.findViewById(R.id.btn_order_after_sale));
        AlertDialog call = dialog();
        assertTrue(texts(call).contains("您申请的售后服务已被受理，详情请联系客服！"));
        press(call, DialogInterface.BUTTON_POSITIVE);
        Intent dial = AppRun.nextStarted(refunds);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:02966668888", dial.getDataString());
    }

    @Test
    public void aFubaoAfterSaleCallIsPlacedOnceThePhonePermissionIsGranted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        FuBaoRefundOrAfterSaleOrderActivity refunds = OrderScreens.fromMyTab(R.id.tv_fubao_order_refund);
        tap(row(refunds, "福宝空气炸锅", R.id.btn_order_after_sale).findViewById(R.id.btn_order_after_sale));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest asked = shadowOf(refunds).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        refunds.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = AppRun.nextStarted(refunds);
        assertEquals("tel:02966668888", dial == null ? null : dial.getDataString());
    }
}
