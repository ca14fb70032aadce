package com.zenriren.provincefubao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.H5Activity;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.home.NoticeActivity;
import com.zenriren.provincefubao.module.home.classification.ClassiFicationActivity;
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.module.life.BusinessListActivity;
import com.zenriren.provincefubao.module.nearby.NearbyBusinessCircleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The home tab, its notices and the business circle map. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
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

    private static String nearbyParam(ShopServer server, String name) {
        return server.lastRequest("v1/md/get/shop/findAllShopByOAndArea").params.get(name);
    }

    @Test
    public void homeShowsItsSectionsSortsNearbyShopsAndOpensWhatTheyLeadTo() throws Exception {
        MainActivity main = HomeRun.startMain();
        View root = main.getWindow().getDecorView();
        HomeRun.shows(main, "老孙家羊肉泡馍");
        HomeRun.shows(main, "福宝便利店");
        HomeRun.shows(main, "8.5 折");
        HomeRun.shows(main, "美食");
        HomeRun.shows(main, "陕北红枣 500g");
        HomeRun.shows(main, "保温杯");
        HomeRun.shows(main, "双人羊肉泡馍套餐");
        assertEquals("1", server.lastRequest("v1/get/menu/indexMenus").params.get("forum"));
        assertEquals("3", nearbyParam(server, "type"));

        // A nearby row opens that merchant's page with its data.
        AppRun.clickText(root, "福宝便利店");
        Intent shop = HomeRun.started(main, BusinessDetailCopyActivity.class);
        assertEquals(1003, shop.getIntExtra("supplierId", 0));
        BusinessDetailCopyActivity page = AppRun.open(shop);
        HomeRun.shows(page, "西安市雁塔区小寨路6号");
        HomeRun.shows(page, "02985556666");
        HomeRun.shows(page, "评论: 东西齐全，晚上也开门");
        assertEquals("1003", server.lastRequest("v1/md/lifeservice/supplier/detail").params.get("supplierId"));

        // 综合排序 asks for type 1 and shows that order; a pull up asks for the next page.
        HomeRun.tab(main.getWindow().getDecorView(), R.id.tab_home_nearby, 1).performClick();
        HomeRun.shows(main, "同盛祥泡馍");
        assertEquals("1", nearbyParam(server, "type"));
        assertFalse(AppRun.visibleTexts(root).contains("福宝便利店"));
        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoLoadmore();
        AppRun.waitUntil(() -> "2".equals(nearbyParam(server, "PageNo")), 5000);
        assertEquals("1", nearbyParam(server, "type"));

        AppRun.clickText(root, "京东");
        assertEquals("正在建设中.敬请期待！.", ShadowToast.getTextOfLatestToast());
        AppRun.clickText(root, "美食");
        assertEquals(1, HomeRun.started(main, ClassiFicationActivity.class).getIntExtra("home_classa_id", 0));
        AppRun.clickText(root, "同盛祥泡馍");
        assertEquals(1004, HomeRun.started(main, BusinessDetailCopyActivity.class).getIntExtra("supplierId", 0));
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientbanner)).getChildAt(0);
        pages.getChildAt(0).performClick();
        HomeRun.started(main, BusinessListActivity.class);
    }

    @Test
    public void noticeBarListsNoticesPageByPageAndOpensOne() throws Exception {
        MainActivity main = HomeRun.startMain();
        HomeRun.shows(main, "公告");
        main.findViewById(R.id.tv_gonggao).performClick();
        NoticeActivity notices = AppRun.open(HomeRun.started(main, NoticeActivity.class));
        HomeRun.shows(notices, "平台春节期间配送安排");
        HomeRun.shows(notices, "2019-01-15");
        assertEquals("1", server.lastRequest("v1/md/get/notice/info").params.get("PageNo"));
        ((SmartRefreshLayout) notices.findViewById(R.id.refreshLayout)).autoLoadmore();
        AppRun.waitUntil(() -> "2".equals(server.lastRequest("v1/md/get/notice/info").params.get("PageNo")), 5000);
        assertEquals("10", server.lastRequest("v1/md/get/notice/info").params.get("PageSize"));

        AppRun.clickText(notices.getWindow().getDecorView(), "新会员注册即送100积分");
        H5Activity page = AppRun.open(HomeRun.started(notices, H5Activity.class));
        HomeRun.shows(page, "公告");
        WebView web = page.findViewById(R.id.wv_meal_detail);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("notice.html?id=12"));
    }

    /** The map the home tab's nearby icon opens after a location fix. */
    private NearbyBusinessCircleActivity businessCircle() throws Exception {
        MainActivity main = HomeRun.startMain();
        HomeRun.shows(main, "老孙家羊肉泡馍");
        main.findViewById(R.id.iv_nearby).performClick();
        Intent open = HomeRun.started(main, NearbyBusinessCircleActivity.class);
        assertEquals("-1", server.lastRequest("v1/md/nearby/supplier").params.get("classaId"));
        assertEquals(3, open.getIntExtra("entry_with_business_map_show_level", 0));
        return AppRun.open(open);
    }

    @Test
    public void nearbyIconOpensTheMapWhereCategoriesAndSearchFindAMerchant() throws Exception {
        NearbyBusinessCircleActivity map = businessCircle();
        AppRun.waitUntil(() -> server.lastRequest("v1/md/map/nearby/businessArea/supplier") != null, 5000);
        assertEquals("610100", server.lastRequest("v1/md/map/nearby/businessArea/supplier").params.get("municipalId"));
        assertEquals("-1", server.lastRequest("v1/md/map/nearby/businessArea/supplier").params.get("classaId"));

        map.findViewById(R.id.nearby_map_tv_type).performClick();
        View types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppRun.waitUntil(() -> AppRun.withText(types, "美食") != null, 3000);
        AppRun.clickText(types, "美食");
        AppRun.waitUntil(() -> "1".equals(server.lastRequest("v1/md/map/nearby/businessArea/supplier").params.get("classaId")), 5000);
        assertEquals("1", server.lastRequest("v1/md/map/nearby/businessArea/supplier").params.get("classaId"));
        assertEquals("美食", ((TextView) map.findViewById(R.id.nearby_map_tv_type)).getText().toString());

        ((EditText) map.findViewById(R.id.nearby_map_et_search)).setText("泡馍");
        map.findViewById(R.id.nearby_map_iv_search).performClick();
        HomeRun.shows(map, "同盛祥泡馍");
        HomeRun.shows(map, "电话: 029-87654321");
        assertEquals("5", server.lastRequest("v1/md/search/supplier").params.get("pageSize"));
        AppRun.clickText(map.findViewById(R.id.nearby_map_search_result_rv), "同盛祥泡馍");
        HomeRun.shows(map, "西安市莲湖区西大街5号");
        swipeUp(map.findViewById(R.id.nearby_map_scroll_btn));
        assertEquals(1004, HomeRun.started(map, BusinessDetailCopyActivity.class).getIntExtra("supplierId", 0));
    }

    @Test
    public void nearbyIconSendsTheCityCodeOfTheLocatedDistrict() throws Exception {
        System.setProperty("baidu.location", "34.2726,109.0640,西安市,灞桥区,610111");
        try {
            businessCircle();
            assertEquals("610100", server.lastRequest("v1/md/nearby/supplier").params.get("municipalId"));
            assertEquals("610111", server.lastRequest("v1/md/nearby/supplier").params.get("countyId"));
        } finally {
            System.clearProperty("baidu.location");
        }
    }

    @Test
    public void mapSearchNeedsANameAndShowsTheServersAnswerWhenNothingIsFound() throws Exception {
        NearbyBusinessCircleActivity map = businessCircle();
        map.findViewById(R.id.nearby_map_iv_search).performClick();
        assertEquals("请输入要搜索的商家名称", ShadowToast.getTextOfLatestToast());
        ((EditText) map.findViewById(R.id.nearby_map_et_search)).setText("烤鸭");
        map.findViewById(R.id.nearby_map_iv_search).performClick();
        AppRun.waitUntil(() -> "没有找到相关商家".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("没有找到相关商家", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, map.findViewById(R.id.layout_nearby_map_bottom).getVisibility());
    }

    private static void swipeUp(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 260, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 260, 0));
    }
}
