package com.zenriren.provincefubao.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.H5Activity;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.module.my.persioninfo.pay.ForgotPayPwd;
import com.zenriren.provincefubao.module.purchase.activity.GroupApplyRefundActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupCancelOrderActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupCompleteDetailActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupConfirmOrderActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupEvaluateActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupEvaluateDetailActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupMealActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupOrderEvaluateActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupOrderPayActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupPayOrderDetailActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupPuchaseOrderActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupPurchaseDetailsActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupPurchaseListActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupRefundProgressActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupSearchActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupUseOrderDetailActivity;
import com.zenriren.provincefubao.module.purchase.fragment.GroupOrderListFragment;
import com.zenriren.provincefubao.module.purchase.fragment.GroupPendingOrderFragment;
import com.zenriren.provincefubao.module.purchase.fragment.GroupReceiveOrderFragment;
import com.zenriren.provincefubao.module.purchase.fragment.GroupRefundListFragment;
import com.zenriren.provincefubao.module.purchase.fragment.ReceiveOrderFragment;
import com.zenriren.provincefubao.order.H5PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import shopserver.ShopServer;

/** Group buy: deals from home, search, a deal's page, buying and paying, the group orders and their follow-ups. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        AppRun.grantPermissions();
        AppRun.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<String> texts(View root) {
        return AppRun.visibleTexts(root);
    }

    private static List<String> texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    private static Intent started(Activity screen, Class<?> expected) {
        Intent[] next = new Intent[1];
        assertTrue(expected.getSimpleName(), AppRun.waitUntil(() -> (next[0] = AppRun.nextStarted(screen)) != null, 5000));
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Opens the screen and waits until it shows that text. */
    private static <T extends Activity> T openShowing(Intent intent, String text) throws Exception {
        T screen = AppRun.open(intent);
        assertTrue(text, AppRun.waitUntil(() -> texts(screen).contains(text), 5000));
        return screen;
    }

    /** The row at that position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        assertTrue(AppRun.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 3000));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }

    private static View firstOfClass(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = firstOfClass(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The deal list the group-buy screen shows for its selected class. */
    private static RecyclerView dealList(GroupPurchaseListActivity screen) {
        RecyclerView[] shown = new RecyclerView[1];
        assertTrue(AppRun.waitUntil(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                View list = f.getView() == null ? null : f.getView().findViewById(R.id.rv_group_list);
                if (f.getUserVisibleHint() && list instanceof RecyclerView && ((RecyclerView) list).getChildCount() > 0) {
                    shown[0] = (RecyclerView) list;
                    return true;
                }
            }
            return false;
        }, 5000));
        return shown[0];
    }

    private static final Class<?>[] ORDER_TABS = {GroupOrderListFragment.class, GroupPendingOrderFragment.class,
            ReceiveOrderFragment.class, GroupReceiveOrderFragment.class, GroupRefundListFragment.class};

    /** The group orders screen as the my tab opens it, on that tab, with its list loaded. */
    private GroupPuchaseOrderActivity orders(int tab) throws Exception {
        GroupPuchaseOrderActivity screen = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), GroupPuchaseOrderActivity.class));
        ((XTabLayout) screen.findViewById(R.id.tab_reservation_service)).getTabAt(tab).select();
        RecyclerView list = orderList(screen, tab);
        assertTrue(AppRun.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 5000));
        return screen;
    }

    private static RecyclerView orderList(GroupPuchaseOrderActivity screen, int tab) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == ORDER_TABS[tab]) {
                return f.getView().findViewById(R.id.rv_order_receive);
            }
        }
        return null;
    }

    private static void pickReason(Activity screen, String reason) {
        ((View) AppRun.withText(screen.getWindow().getDecorView(), reason).getParent()).findViewById(R.id.ll_refund_reason).performClick();
    }

    private static AlertDialog dialog() {
        assertTrue(AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static GroupPurchaseListActivity groupBuyFromHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // Group buy opens once home's menus have answered that it is on here.
        assertTrue(AppRun.waitUntil(() -> {
            main.findViewById(R.id.tv_home_tuangou).performClick();
            AppRun.settle(100);
            return (next[0] = AppRun.nextStarted(main)) != null;
        }, 5000));
        assertEquals(GroupPurchaseListActivity.class.getName(), next[0].getComponent().getClassName());
        return AppRun.open(next[0]);
    }

    @Test
    public void homeGroupBuyListsDealsByClassAndSort() throws Exception {
        GroupPurchaseListActivity screen = groupBuyFromHome();
        RecyclerView deals = dealList(screen);
        assertEquals("蜀香火锅", text(row(deals, 0), R.id.tv_group_name));
        assertEquals("¥88.00起", text(row(deals, 0), R.id.tv_group_price));
        assertEquals("老孙家泡馍", text(row(deals, 1), R.id.tv_group_name));
        Map<String, String> sent = server.lastRequest("v1/md/lifeservice/listTuanGouLifeNorms").params;
        assertEquals("1", sent.get("classaId"));
        assertEquals("610100", sent.get("municipalId"));

        screen.findViewById(R.id.tv_price).performClick();
        assertTrue(AppRun.waitUntil(() -> "老孙家泡馍".equals(text(row(deals, 0), R.id.tv_group_name)), 5000));
        assertEquals("newPriceAsc", server.lastRequest("v1/md/lifeservice/listTuanGouLifeNorms").params.get("sortType"));
        row(deals, 0).performClick();
        assertEquals(1002, started(screen, BusinessDetailCopyActivity.class).getIntExtra("supplierId", 0));

        ViewGroup banner = (ViewGroup) firstOfClass(screen.findViewById(R.id.banner), ViewPager.class);
        assertTrue(AppRun.waitUntil(() -> banner.getChildCount() > 0, 5000));
        banner.getChildAt(0).performClick();
        Intent deal = started(screen, GroupPurchaseDetailsActivity.class);
        assertEquals("TG5001", deal.getStringExtra("id"));
        assertEquals(1001, deal.getIntExtra("supplierId", 0));

        ((XTabLayout) screen.findViewById(R.id.tb_group_purchase)).getTabAt(1).select();
        assertTrue(AppRun.waitUntil(() -> "指尖美甲".equals(text(row(dealList(screen), 0), R.id.tv_group_name)), 5000));
        assertEquals("2", server.lastRequest("v1/md/lifeservice/listTuanGouLifeNorms").params.get("classaId"));
    }

    @Test
    public void dealSearchLeadsToAMerchantsPackages() throws Exception {
        GroupPurchaseListActivity list = groupBuyFromHome();
        dealList(list);
        EditText search = list.findViewById(R.id.et_classmore_search);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        search.setText("火锅");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent found = started(list, GroupSearchActivity.class);
        assertEquals("火锅", found.getStringExtra("key_words"));

        GroupSearchActivity results = openShowing(found, "蜀香火锅");
        assertEquals("火锅", server.lastRequest("v1/md/lifeservice/listTuanGouLifeNorms").params.get("normsName"));
        RecyclerView rows = results.findViewById(R.id.rv_group_list);
        assertEquals("老码头火锅", text(row(rows, 1), R.id.tv_group_name));
        row(rows, 0).performClick();
        GroupMealActivity meals = openShowing(started(results, GroupMealActivity.class), "双人火锅套餐");
        assertTrue(texts(meals).contains("¥ 88.00"));
        assertEquals("1001", server.lastRequest("v1/get/shop/findAllNormsBysupplierId").params.get("supplierId"));
        ((ViewPager) firstOfClass(meals.findViewById(R.id.banner_group_meal), ViewPager.class)).setCurrentItem(1);
        assertTrue(texts(meals).contains("四人火锅套餐") && texts(meals).contains("¥ 158.00"));
        meals.findViewById(R.id.btn_purchase).performClick();
        assertEquals("TG5002", started(meals, GroupPurchaseDetailsActivity.class).getStringExtra("id"));
        row(rows, 1).performClick();
        openShowing(started(results, GroupMealActivity.class), "¥ 168.00");
        assertEquals("1010", server.lastRequest("v1/get/shop/findAllNormsBysupplierId").params.get("supplierId"));
    }

    private GroupPurchaseDetailsActivity deal() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupPurchaseDetailsActivity.class)
                .putExtra("id", "TG5001").putExtra("supplierId", 1001);
        GroupPurchaseDetailsActivity screen = openShowing(intent, "用户评价（2）");
        // the package and its reviews answer separately; buying needs the package
        assertTrue(AppRun.waitUntil(() -> texts(screen).contains("双人火锅套餐"), 5000));
        return screen;
    }

    @Test
    public void groupDealShowsItsPackageDetailAndReviews() throws Exception {
        GroupPurchaseDetailsActivity screen = deal();
        List<String> shown = texts(screen);
        for (String text : new String[]{"双人火锅套餐", "¥ 88.00", "¥ 110.00", "8.0折", "蜀香火锅", "锅底很香，服务好", "138****1234"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        assertEquals("1001", server.lastRequest("v1/md/lifeservice/goods/detail").params.get("supplierId"));
        XTabLayout tabs = screen.findViewById(R.id.tab_details);
        tabs.getTabAt(1).select();
        AppRun.settle(200);
        assertTrue(shadowOf((WebView) screen.findViewById(R.id.wv_meal_detail)).getLastLoadedUrl().endsWith("tuanGouDetails.html?lifeId=TG5001"));
        tabs.getTabAt(2).select();
        RecyclerView reviews = screen.findViewById(R.id.rv_sale_eveluate);
        assertTrue(AppRun.waitUntil(() -> reviews.getAdapter() != null && reviews.getAdapter().getItemCount() == 2, 5000));
        screen.findViewById(R.id.tv_image).performClick();
        assertTrue(AppRun.waitUntil(() -> reviews.getAdapter().getItemCount() == 1, 5000));
        assertEquals("0", server.lastRequest("v1/md/lifeservice/goods/comments").params.get("type"));

        tabs.getTabAt(0).select();
        screen.findViewById(R.id.tv_more_evaluate).performClick();
        assertEquals("TG5001", started(screen, GroupEvaluateActivity.class).getStringExtra("id"));
        screen.findViewById(R.id.ll_detail).performClick();
        assertEquals(1001, started(screen, BusinessDetailCopyActivity.class).getIntExtra("supplierId", 0));
    }

    @Test
    public void aDealWithNoPackagesListedStillShows() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupPurchaseDetailsActivity.class)
                .putExtra("id", "TG5010").putExtra("supplierId", 1001);
        GroupPurchaseDetailsActivity screen = openShowing(intent, "三人火锅套餐");
        AppRun.settle(300);
        assertTrue(texts(screen).contains("¥ 128.00"));
    }

    @Test
    public void groupDealIsBoughtInTheChosenQuantity() throws Exception {
        GroupPurchaseDetailsActivity screen = deal();
        screen.findViewById(R.id.tv_goods_purchase).performClick();
        GroupConfirmOrderActivity confirm = AppRun.open(started(screen, GroupConfirmOrderActivity.class));
        assertTrue(texts(confirm).contains("88.00"));
        confirm.findViewById(R.id.btnIncrease).performClick();
        assertEquals("176.00", text(confirm.getWindow().getDecorView(), R.id.tv_total_price));
        confirm.findViewById(R.id.tv_confirm).performClick();
        Intent pay = started(confirm, GroupOrderPayActivity.class);
        assertEquals("GO9001", pay.getStringExtra("intent_entry_with_order_no"));
        assertEquals(176.0, pay.getDoubleExtra("intent_entry_with_order_amount", 0), 0.001);
        Map<String, String> sent = server.lastRequest("v1/md/lifeservice/creatGroupOrder").params;
        assertEquals("TG5001", sent.get("normsId"));
        assertEquals("2", sent.get("count"));
    }

    @Test
    public void orderTheServerRefusesShowsItsMessage() throws Exception {
        GroupPurchaseDetailsActivity screen = deal();
        screen.findViewById(R.id.tv_goods_purchase).performClick();
        GroupConfirmOrderActivity confirm = AppRun.open(started(screen, GroupConfirmOrderActivity.class));
        for (int i = 0; i < 4; i++) {
            confirm.findViewById(R.id.btnIncrease).performClick();
        }
        confirm.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppRun.waitUntil(() -> "库存不足，请减少购买数量".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    private GroupOrderPayActivity payScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupOrderPayActivity.class)
                .putExtra("intent_entry_with_order_no", "GO9001").putExtra("intent_entry_with_order_amount", 176.0);
        return openShowing(intent, "¥176.00");
    }

    @Test
    public void groupOrderIsPaidFromTheWalletAndOpensTheOrders() throws Exception {
        GroupOrderPayActivity pay = payScreen();
        pay.findViewById(R.id.btn_order_pay_confirm).performClick();
        assertTrue(AppRun.waitUntil(() -> popup() != null && popup().isShowing(), 5000));
        AppRun.typePayPassword("123456");
        AlertDialog done = dialog();
        assertTrue(texts(done.getWindow().getDecorView()).contains("支付成功"));
        assertEquals("GO9001", server.lastRequest("v1/Amd/order/groupOrderZenriRen").params.get("orderNo"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(100);
        Intent orders = started(pay, GroupPuchaseOrderActivity.class);
        assertEquals(1, orders.getIntExtra("from", 0));
        GroupPuchaseOrderActivity list = AppRun.open(orders);
        assertEquals(2, ((ViewPager) list.findViewById(R.id.vp_reservation_service)).getCurrentItem());
    }

    @Test
    public void wrongPayPasswordOffersItsResetAndOtherPayTypesLeaveTheOrderUnpaid() throws Exception {
        GroupOrderPayActivity pay = payScreen();
        pay.findViewById(R.id.btn_order_pay_confirm).performClick();
        assertTrue(AppRun.waitUntil(() -> popup() != null && popup().isShowing(), 5000));
        AppRun.typePayPassword("111111");
        AlertDialog failed = dialog();
        assertTrue(texts(failed.getWindow().getDecorView()).contains("支付密码错误"));
        failed.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.settle(100);
        started(pay, ForgotPayPwd.class);

        pay.findViewById(R.id.rb_order_pay_allipay).performClick();
        pay.findViewById(R.id.btn_order_pay_confirm).performClick();
        assertTrue(AppRun.waitUntil(() -> server.lastRequest("pay/alipay/groupOrderPayApp") != null, 5000));
        AppRun.settle(500);
        android.app.Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(!latest.isShowing() || !texts(latest.getWindow().getDecorView()).contains("支付成功"));
        pay.findViewById(R.id.rb_order_pay_wxpay).performClick();
        pay.findViewById(R.id.btn_order_pay_confirm).performClick();
        assertEquals("176.00", started(pay, H5PayActivity.class).getStringExtra("payMoney"));
    }

    @Test
    public void groupOrdersFromMyTabShowTheirStatesAndDetails() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        AppRun.settle(300);
        main.findViewById(R.id.ll_reservation).performClick();
        GroupPuchaseOrderActivity screen = AppRun.open(started(main, GroupPuchaseOrderActivity.class));
        RecyclerView list = orderList(screen, 0);
        assertTrue(AppRun.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6, 5000));
        assertEquals("10086", server.lastRequest("v1/md/findGroupOrderList").params.get("memberId"));
        String[][] rows = {{"GO9001", "待支付", "去支付"}, {"GO9002", "待使用", "立即使用"}, {"GO9003", "待评价", "去评价"},
                {"GO9004", "订单完成", "再次预定"}, {"GO9005", "退款中", "查看详情"}};
        Class<?>[] opens = {GroupOrderPayActivity.class, GroupUseOrderDetailActivity.class, GroupEvaluateDetailActivity.class,
                GroupPurchaseDetailsActivity.class, GroupUseOrderDetailActivity.class};
        for (int i = 0; i < rows.length; i++) {
            View row = row(list, i);
            assertEquals(rows[i][0], text(row, R.id.tv_order_receive_title));
            assertEquals(rows[i][1], text(row, R.id.tv_order_receive_state));
            assertEquals(rows[i][2], text(row, R.id.tv_item_order_payment));
            row.findViewById(R.id.tv_item_order_payment).performClick();
            started(screen, opens[i]);
        }
        row(list, 0).performClick();
        GroupPayOrderDetailActivity detail = openShowing(started(screen, GroupPayOrderDetailActivity.class), "蜀香火锅");
        assertTrue(texts(detail).contains("¥ 88.00"));
        detail.findViewById(R.id.tv_pay).performClick();
        assertEquals(88.0, started(detail, GroupOrderPayActivity.class).getDoubleExtra("intent_entry_with_order_amount", 0), 0.001);

        for (int tab = 1; tab <= 3; tab++) {
            ((XTabLayout) screen.findViewById(R.id.tab_reservation_service)).getTabAt(tab).select();
            String state = String.valueOf(tab - 1);
            assertTrue(AppRun.waitUntil(() -> state.equals(server.lastRequest("v1/md/findGroupOrderList").params.get("state")), 5000));
        }
    }

    @Test
    public void offShelfPackagesBlockPayAndBookingAgain() throws Exception {
        GroupPuchaseOrderActivity screen = orders(0);
        RecyclerView list = orderList(screen, 0);
        row(list, 5).findViewById(R.id.tv_item_order_payment).performClick();
        assertEquals("此订单包含下架套餐", ShadowToast.getTextOfLatestToast());
        row(list, 5).performClick();
        GroupCompleteDetailActivity complete = openShowing(started(screen, GroupCompleteDetailActivity.class), "蜀香火锅");
        complete.findViewById(R.id.tv_pay).performClick();
        assertEquals("此套餐已下架", ShadowToast.getTextOfLatestToast());

        row(list, 3).performClick();
        complete = openShowing(started(screen, GroupCompleteDetailActivity.class), "蜀香火锅");
        complete.findViewById(R.id.tv_pay).performClick();
        assertEquals("TG5001", started(complete, GroupPurchaseDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void pendingGroupOrderIsCancelledWithAReason() throws Exception {
        GroupPuchaseOrderActivity screen = orders(1);
        RecyclerView list = orderList(screen, 1);
        row(list, 0).findViewById(R.id.tv_item_order_logistics).performClick();
        GroupCancelOrderActivity cancel = AppRun.open(started(screen, GroupCancelOrderActivity.class));
        cancel.findViewById(R.id.tv_submit).performClick();
        assertEquals("取消原因不能为空", ShadowToast.getTextOfLatestToast());
        pickReason(cancel, "订单不能按预计时间送达");
        cancel.findViewById(R.id.tv_submit).performClick();
        AlertDialog done = dialog();
        assertTrue(texts(done.getWindow().getDecorView()).contains("取消订单成功！"));
        assertEquals("GO9001", server.lastRequest("v1/md/lifeservice/cancelOrder").params.get("orderNo"));
        assertEquals("订单不能按预计时间送达", server.lastRequest("v1/md/lifeservice/cancelOrder").params.get("cancelReason"));
        int before = server.received().size();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(300);
        assertTrue(cancel.isFinishing());
        assertTrue(server.received().size() > before); // the lists reload

        row(list, 1).findViewById(R.id.tv_item_order_logistics).performClick();
        GroupCancelOrderActivity other = AppRun.open(started(screen, GroupCancelOrderActivity.class));
        ((EditText) other.findViewById(R.id.et_other)).setText("不想要了");
        other.findViewById(R.id.tv_submit).performClick();
        assertTrue(AppRun.waitUntil(() -> "该订单已支付，不能取消".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("不想要了", server.lastRequest("v1/md/lifeservice/cancelOrder").params.get("cancelReason"));
    }

    @Test
    public void unusedVouchersAreRefundedWithCodesAndReasons() throws Exception {
        GroupPuchaseOrderActivity screen = orders(2);
        row(orderList(screen, 2), 0).findViewById(R.id.tv_item_order_payment).performClick();
        GroupUseOrderDetailActivity detail = openShowing(started(screen, GroupUseOrderDetailActivity.class), "蜀香火锅");
        RecyclerView codes = detail.findViewById(R.id.rv_check_code);
        assertEquals(1, codes.getAdapter().getItemCount());
        detail.findViewById(R.id.rl_more).performClick();
        assertEquals(3, codes.getAdapter().getItemCount());
        detail.findViewById(R.id.tv_pay).performClick();
        GroupApplyRefundActivity refund = AppRun.open(started(detail, GroupApplyRefundActivity.class));
        refund.findViewById(R.id.tv_apply).performClick();
        assertEquals("至少选择一个验证码", ShadowToast.getTextOfLatestToast());
        ((View) AppRun.withText(refund.getWindow().getDecorView(), "2024 0506 0001").getParent()).findViewById(R.id.ll_ticket).performClick();
        assertEquals("¥ 88.00", text(refund.getWindow().getDecorView(), R.id.tv_price));
        refund.findViewById(R.id.tv_apply).performClick();
        assertEquals("至少选择一项原因", ShadowToast.getTextOfLatestToast());
        pickReason(refund, "预约不到");
        refund.findViewById(R.id.tv_apply).performClick();
        assertTrue(AppRun.waitUntil(() -> "提交申请退款成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Map<String, String> sent = server.lastRequest("v1/md/lifeservice/fefundOrder").params;
        assertEquals("[C2001]", sent.get("orderCode"));
        assertEquals("预约不到", sent.get("refundReason"));
        assertTrue(refund.isFinishing());
    }

    /** The review form of the first used order, opened through its detail screen. */
    private GroupOrderEvaluateActivity reviewOfUsedOrder() throws Exception {
        GroupPuchaseOrderActivity screen = orders(3);
        row(orderList(screen, 3), 0).findViewById(R.id.tv_item_order_payment).performClick();
        GroupEvaluateDetailActivity detail = openShowing(started(screen, GroupEvaluateDetailActivity.class), "蜀香火锅");
        detail.findViewById(R.id.tv_pay).performClick();
        GroupOrderEvaluateActivity review = openShowing(started(detail, GroupOrderEvaluateActivity.class), "双人火锅套餐");
        return review;
    }

    @Test
    public void usedGroupOrderIsReviewedWithScoreAndText() throws Exception {
        GroupOrderEvaluateActivity review = reviewOfUsedOrder();
        review.findViewById(R.id.tv_order_evaluate_submit).performClick();
        assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());
        RatingBar stars = review.findViewById(R.id.rat_order_evaluate);
        long now = android.os.SystemClock.uptimeMillis();
        stars.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, stars.getWidth() * 0.8f, 5, 0));
        stars.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, stars.getWidth() * 0.8f, 5, 0));
        review.findViewById(R.id.tv_order_evaluate_submit).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        ((EditText) review.findViewById(R.id.et_evaluate_content)).setText("锅底香，上菜快");
        review.findViewById(R.id.tv_order_evaluate_submit).performClick();
        assertTrue(AppRun.waitUntil(() -> popup() != null && popup().isShowing(), 5000));
        assertTrue(texts(popup().getContentView()).contains("2.00"));
        Map<String, String> sent = server.lastRequest("v2/md/get/memCenter/addComments").params;
        assertEquals("GO9003", sent.get("orderNo"));
        assertEquals("C3003", sent.get("id"));
        assertEquals("TG5001", sent.get("lifeNormsId"));
        assertEquals(String.valueOf(stars.getRating()), sent.get("score"));
        assertNotNull(sent.get("sign"));
        popup().dismiss();
        assertTrue(review.isFinishing());
    }

    @Test
    public void reviewWithoutCashBackClosesTheReview() throws Exception {
        GroupOrderEvaluateActivity review = reviewOfUsedOrder();
        ((RatingBar) review.findViewById(R.id.rat_order_evaluate)).setRating(4);
        ((EditText) review.findViewById(R.id.et_evaluate_content)).setText("还行");
        review.findViewById(R.id.tv_order_evaluate_submit).performClick();
        assertTrue(AppRun.waitUntil(review::isFinishing, 5000));
        assertEquals("还行", server.lastRequest("v2/md/get/memCenter/addComments").params.get("content"));
    }

    @Test
    public void groupRefundsShowTheirProgress() throws Exception {
        GroupPuchaseOrderActivity screen = orders(4);
        RecyclerView list = orderList(screen, 4);
        assertEquals("申请退款", text(row(list, 0), R.id.tv_order_receive_state));
        assertEquals("卖家拒绝", text(row(list, 1), R.id.tv_order_receive_state));
        row(list, 1).performClick();
        Intent intent = started(screen, GroupRefundProgressActivity.class);
        assertEquals("C5002", intent.getStringExtra("orderCode"));
        GroupRefundProgressActivity progress = openShowing(intent, "卖家拒绝");
        assertTrue(texts(progress).contains("该券已到店使用") && texts(progress).contains("拒绝原因"));
        assertEquals("GO9005", server.lastRequest("v1/md/lifeservice/findGroupOrderDetails").params.get("orderNo"));
        progress.findViewById(R.id.tv_refund_intro).performClick();
        assertTrue(started(progress, H5Activity.class).getStringExtra("url").endsWith("backMoney.html"));
    }
}
