package com.zenriren.provincefubao.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.StartUpActivity;
import com.zenriren.provincefubao.module.life.AllLifeServiceActivity;
import com.zenriren.provincefubao.module.life.BaiduMapActivity;
import com.zenriren.provincefubao.module.life.BusinessCommentActivity;
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.module.life.BusinessRecommendActivity;
import com.zenriren.provincefubao.module.life.ConfirmOrderActivity;
import com.zenriren.provincefubao.module.life.CopyBusinessRecommendActivity;
import com.zenriren.provincefubao.module.life.IndustryQualificationActivity;
import com.zenriren.provincefubao.module.life.LifeFragment;
import com.zenriren.provincefubao.module.life.LifeGoodsDetailsActivity;
import com.zenriren.provincefubao.module.life.LifeListActivity;
import com.zenriren.provincefubao.module.life.RecommendListActivity;
import com.zenriren.provincefubao.module.life.bean.MealDetailBean;
import com.zenriren.provincefubao.module.purchase.activity.GroupPurchaseDetailsActivity;
import com.zenriren.provincefubao.order.OrderPayActivity;
import com.zenriren.provincefubao.serviceorder.ReservationServiceActivity;
import com.zenriren.provincefubao.user.LoginActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import shopserver.ShopServer;

/** Life tab and merchant pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class LifeTest {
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

    private static boolean shows(View root, String text) {
        return AppRun.waitUntil(() -> AppRun.visibleTexts(root).contains(text), 8000);
    }

    private static Intent started(Activity from, Class<?> expected) {
        Intent[] next = new Intent[1];
        assertTrue(AppRun.waitUntil(() -> (next[0] = AppRun.nextStarted(from)) != null, 5000));
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** StartUpActivity -> MainActivity -> the life tab. */
    private LifeFragment lifeTab() throws Exception {
        StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        MainActivity main = AppRun.open(started(start, MainActivity.class));
        main.findViewById(R.id.tab_lifeservice).performClick();
        AppRun.settle(300);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LifeFragment) {
                return (LifeFragment) f;
            }
        }
        throw new AssertionError("no life tab");
    }

    /** The merchant page as a life-tab row opens it. */
    private BusinessDetailCopyActivity merchant(int supplierId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessDetailCopyActivity.class)
                .putExtra("supplierId", supplierId).putExtra("shareimgurl", server.origin() + "/img/shop" + supplierId + ".png");
        return AppRun.open(intent);
    }

    @Test
    public void lifeTabListsShopsFiltersByTypeAndOpensAMerchant() throws Exception {
        LifeFragment life = lifeTab();
        View root = life.getView();
        assertTrue(shows(root, "老孙家羊肉泡馍"));
        assertTrue(shows(root, "双人羊肉泡馍套餐"));
        assertTrue(shows(root, "美食"));
        assertEquals("-1", server.lastRequest("v1/md/get/shop/findAllShop").params.get("classbId"));

        root.findViewById(R.id.ll_type_one).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppRun.waitUntil(() -> AppRun.withText(popup, "小吃快餐") != null, 3000));
        AppRun.clickText(popup, "小吃快餐");
        assertTrue(shows(root, "肉夹馍小站"));
        assertEquals("1", server.lastRequest("v1/md/get/shop/findAllShop").params.get("classaId"));
        assertEquals("12", server.lastRequest("v1/md/get/shop/findAllShop").params.get("classbId"));

        AppRun.clickText(root, "秦味面馆");
        assertEquals(1002, started(life.getActivity(), BusinessDetailCopyActivity.class).getIntExtra("supplierId", 0));
    }

    @Test
    public void oneServiceTypeIsListedAndNarrowedByDistanceSortAndScreen() throws Exception {
        LifeFragment life = lifeTab();
        View root = life.getView();
        assertTrue(shows(root, "更多"));
        AppRun.withText(root, "更多").performClick();
        AllLifeServiceActivity all = AppRun.open(started(life.getActivity(), AllLifeServiceActivity.class));
        View allRoot = all.getWindow().getDecorView();
        assertTrue(shows(allRoot, "火锅"));
        assertTrue(AppRun.visibleTexts(allRoot).contains("休闲娱乐"));
        AppRun.withText(allRoot, "火锅").performClick();

        LifeListActivity list = AppRun.open(started(all, LifeListActivity.class));
        View listRoot = list.getWindow().getDecorView();
        assertTrue(shows(listRoot, "大龙燚火锅"));
        assertTrue(AppRun.visibleTexts(listRoot).contains("美食"));
        ShopServer.Recorded request = server.lastRequest("v1/md/get/shop/orderShopByOneType");
        assertEquals("11", request.params.get("classbId"));
        assertEquals("-1", request.params.get("distance"));
        // The filter popups open once the sort and screen menu has come.
        assertTrue(AppRun.waitUntil(() -> server.lastRequest("v1/get/shop/findmenu") != null, 5000));
        AppRun.settle(300);

        list.findViewById(R.id.ll_type_two).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppRun.settle(300);
        AppRun.clickText(popup, "1000m");
        AppRun.settle(300);
        list.findViewById(R.id.ll_type_three).performClick();
        AppRun.settle(300);
        AppRun.clickText(popup, "销量最高");
        assertTrue(AppRun.waitUntil(() -> "3".equals(server.lastRequest("v1/md/get/shop/orderShopByOneType").params.get("sortId")), 5000));
        request = server.lastRequest("v1/md/get/shop/orderShopByOneType");
        assertEquals("1000", request.params.get("distance"));
        assertEquals("6", request.params.get("sortIdAdd"));
        assertTrue(AppRun.visibleTexts(listRoot).contains("销量最高"));

        list.findViewById(R.id.ll_type_four).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppRun.settle(300);
        AppRun.clickText(filter, "50元以下");
        filter.findViewById(R.id.btn_confirm).performClick();
        assertTrue(shows(listRoot, "一人一锅"));
        request = server.lastRequest("v1/md/get/shop/orderShopByOneType");
        assertEquals("1", request.params.get("screenId"));
        assertEquals("101", request.params.get("screenTypeId"));
        assertEquals("1", request.params.get("PageNo"));
    }

    @Test
    public void merchantPageShowsItsSectionsAndPushesDishChangesToTheCart() throws Exception {
        AppRun.signIn();
        BusinessDetailCopyActivity page = merchant(1001);
        View root = page.getWindow().getDecorView();
        assertTrue(shows(root, "羊肉泡馍"));
        for (String text : new String[]{"老孙家羊肉泡馍", "点餐", "团购", "商家", "评论", "双人羊肉泡馍套餐", "西安市碑林区东大街1号", "顾客评论 (2)", "评论: 汤很鲜，馍很筋道"}) {
            assertTrue(text, AppRun.visibleTexts(root).contains(text));
        }
        assertEquals("10086", server.lastRequest("v1/md/lifeservice/supplier/detail").params.get("memberId"));
        assertEquals("1001", server.lastRequest("v1/dc/greens/goods").params.get("supplierId"));

        // The dish list and the group deals open their own screens.
        AppRun.withText(root, "套餐列表").performClick();
        assertEquals(1001, started(page, CopyBusinessRecommendActivity.class).getIntExtra("supplierId", 0));
        page.findViewById(R.id.tv_group).performClick();
        RecommendListActivity deals = AppRun.open(started(page, RecommendListActivity.class));
        assertTrue(shows(deals.getWindow().getDecorView(), "四人聚餐套餐"));
        AppRun.clickText(deals.getWindow().getDecorView(), "四人聚餐套餐");
        assertEquals("4002", started(deals, GroupPurchaseDetailsActivity.class).getStringExtra("id"));

        // Stock 2: two adds, the third is refused; the badge counts the cart (1) plus the adds.
        View add = ((View) AppRun.withText(root, "羊肉泡馍").getParent()).findViewById(R.id.tvAdd);
        add.performClick();
        add.performClick();
        add.performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("3", ((TextView) page.findViewById(R.id.tvCount)).getText().toString());
        page.findViewById(R.id.iv_business_back).performClick();
        assertTrue(AppRun.waitUntil(page::isFinishing, 5000));
        ShopServer.Recorded cart = server.lastRequest("v1/md/cp/addShoppCar");
        assertEquals("[{\"goodsNo\":\"G1001\",\"goodsCount\":\"2\"}]", cart.params.get("list"));
        assertEquals("1001", cart.params.get("supplierId"));
    }

    @Test
    public void merchantAddressOpensTheMapWhoseNumberIsDialled() throws Exception {
        BusinessDetailCopyActivity page = merchant(1001);
        View root = page.getWindow().getDecorView();
        assertTrue(shows(root, "02987654321"));
        AppRun.withText(root, "02987654321").performClick();
        Intent call = AppRun.nextStarted(page);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02987654321", call.getDataString());

        AppRun.withText(root, "西安市碑林区东大街1号").performClick();
        BaiduMapActivity mapScreen = AppRun.open(started(page, BaiduMapActivity.class));
        List<String> texts = AppRun.visibleTexts(mapScreen.getWindow().getDecorView());
        assertTrue(texts.contains("老孙家羊肉泡馍"));
        assertTrue(texts.contains("电话: 02987654321"));
        List<Marker> markers = ReflectionHelpers.getField(((MapView) mapScreen.findViewById(R.id.bmapView)).getMap(), "markers");
        assertEquals(1, markers.size());
        assertEquals(34.2606, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(108.9537, markers.get(0).getPosition().longitude, 1e-9);

        mapScreen.findViewById(R.id.tv_map_business_tel).performClick();
        call = AppRun.nextStarted(mapScreen);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02987654321", call.getDataString());
    }

    @Test
    public void qualificationIsDownloadedAndShown() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BusinessDetailCopyActivity page = merchant(1001);
        View root = page.getWindow().getDecorView();
        assertTrue(shows(root, "行业资质"));
        AppRun.clickText(root, "行业资质");
        Intent shown = started(page, IndustryQualificationActivity.class);
        assertEquals("1001", server.lastRequest("v1/supplier/Industry/qualification").params.get("supplierId"));
        File file = new File(Environment.getExternalStorageDirectory(), "asfbsh/industryqualification.jpg");
        assertNotNull(BitmapFactory.decodeFile(file.getPath()));
        // The screen loads that file into its image (Glide reads it through a file descriptor).
        AppRun.open(shown);
    }

    @Test
    public void allReviewsArePagedIn() throws Exception {
        BusinessDetailCopyActivity page = merchant(1001);
        View root = page.getWindow().getDecorView();
        assertTrue(shows(root, "顾客评论 (2)"));
        AppRun.withText(root, "顾客评论 (2)").performClick();
        BusinessCommentActivity reviews = AppRun.open(started(page, BusinessCommentActivity.class));
        View list = reviews.getWindow().getDecorView();
        assertTrue(shows(list, "评论: 汤很鲜，馍很筋道"));
        assertTrue(AppRun.visibleTexts(list).contains("顾客评论12"));
        assertTrue(AppRun.visibleTexts(list).contains("张三"));
        assertEquals(2, ((RecyclerView) AppRun.withText(list, "张三").getRootView().findViewById(R.id.rv_evaluate_pic)).getAdapter().getItemCount());

        ((SmartRefreshLayout) reviews.findViewById(R.id.refreshLayout)).autoLoadmore();
        assertTrue(shows(list, "评论: 分量足"));
        assertTrue(AppRun.visibleTexts(list).contains("张三"));
        assertEquals("2", server.lastRequest("v2/get/shop/comment").params.get("PageNo"));
        assertEquals("1001", server.lastRequest("v2/get/shop/comment").params.get("supplierId"));
    }

    @Test
    public void rebookedPackageIsPickedOrderedAndPaid() throws Exception {
        AppRun.signIn();
        // The service orders screen as the pay-success dialog opens it; SO1004 is complete (state 11).
        ReservationServiceActivity orders = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), ReservationServiceActivity.class).putExtra("from", 1));
        ((XTabLayout) orders.findViewById(R.id.tab_reservation_service)).getTabAt(0).select();
        View ordersRoot = orders.getWindow().getDecorView();
        assertTrue(shows(ordersRoot, "SO1004"));
        View row = AppRun.withText(ordersRoot, "SO1004");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_item_order_payment).performClick();
        LifeGoodsDetailsActivity detail = AppRun.open(started(orders, LifeGoodsDetailsActivity.class));
        View root = detail.getWindow().getDecorView();
        assertTrue(shows(root, "悦榕足道"));
        assertTrue(AppRun.visibleTexts(root).contains("足疗90分钟"));
        assertEquals("LN204", server.lastRequest("v1/md/lifeservice/goods/detail").params.get("id"));

        detail.findViewById(R.id.ll_sale_commodity_pop).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_goods_purchase).performClick();
        assertEquals("请选择套餐", ShadowToast.getTextOfLatestToast());
        AppRun.settle(300);

        // The 120-minute package is sold out on the server.
        AppRun.clickText(popup, "足疗120分钟");
        popup.findViewById(R.id.tv_goods_purchase).performClick();
        ConfirmOrderActivity confirm = AppRun.open(started(detail, ConfirmOrderActivity.class));
        confirm.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppRun.waitUntil(() -> "该套餐库存不足".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("LN206", server.lastRequest("v1/md/order/getlifepreorder").params.get("id"));

        detail.findViewById(R.id.ll_sale_commodity_pop).performClick();
        AppRun.clickText(popup, "足疗90分钟");
        popup.findViewById(R.id.tv_goods_purchase).performClick();
        confirm = AppRun.open(started(detail, ConfirmOrderActivity.class));
        assertTrue(AppRun.visibleTexts(confirm.getWindow().getDecorView()).contains("88.00"));
        confirm.findViewById(R.id.tv_confirm).performClick();
        Intent pay = started(confirm, OrderPayActivity.class);
        assertEquals("LS20190301001", pay.getStringExtra("intent_entry_with_order_no"));
        assertEquals("2", pay.getStringExtra("intent_entry_with_type"));
        assertEquals(88.0, pay.getDoubleExtra("intent_entry_with_order_amount", 0), 1e-9);
        ShopServer.Recorded order = server.lastRequest("v1/md/order/getlifepreorder");
        assertEquals("10086", order.params.get("memberId"));
        assertEquals("1", order.params.get("normsCount"));

        // Two bought through the popup stay two when the page's own buy button is tapped next.
        detail.findViewById(R.id.ll_sale_commodity_pop).performClick();
        AppRun.clickText(popup, "足疗90分钟");
        popup.findViewById(R.id.btnIncrease).performClick();
        popup.findViewById(R.id.tv_goods_purchase).performClick();
        started(detail, ConfirmOrderActivity.class);
        detail.findViewById(R.id.tv_goods_purchase).performClick();
        assertEquals(2, ((MealDetailBean.DetailBean) started(detail, ConfirmOrderActivity.class).getSerializableExtra("DetailBean")).normsCount);
    }

    @Test
    public void merchantPageRules() throws Exception {
        // Adding a dish needs a member.
        BusinessDetailCopyActivity page = merchant(1001);
        View root = page.getWindow().getDecorView();
        assertTrue(shows(root, "羊肉泡馍"));
        ((View) AppRun.withText(root, "羊肉泡馍").getParent()).findViewById(R.id.tvAdd).performClick();
        started(page, LoginActivity.class);
        // Without an SD card nothing is downloaded.
        AppRun.clickText(root, "行业资质");
        assertEquals("不能读取到SD卡", ShadowToast.getTextOfLatestToast());

        // A merchant without a qualification says so.
        BusinessDetailCopyActivity other = merchant(1002);
        View otherRoot = other.getWindow().getDecorView();
        assertTrue(shows(otherRoot, "行业资质"));
        AppRun.clickText(otherRoot, "行业资质");
        assertEquals("该商户未提供行业资质", ShadowToast.getTextOfLatestToast());

        // An unknown merchant: the server's failure leaves the page on its error view.
        assertTrue(shows(merchant(9999).getWindow().getDecorView(), "加载失败，点击重试"));
    }

    @Test
    public void recommendedMealsShowTheirTitleSalesAndPrices() throws Exception {
        BusinessRecommendActivity recommend = AppRun.open(new Intent(RuntimeEnvironment.getApplication(),
                BusinessRecommendActivity.class).putExtra("supplierId", 1001));
        View meals = recommend.findViewById(R.id.meal_list);
        assertTrue(shows(meals, "羊肉泡馍"));
        for (String text : new String[]{"已售860", "¥28.00", "¥32.00"}) {
            assertTrue(text, AppRun.visibleTexts(meals).contains(text));
        }
    }
}
