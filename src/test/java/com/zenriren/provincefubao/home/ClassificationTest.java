package com.zenriren.provincefubao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.city.model.City;
import com.zenriren.provincefubao.module.home.classification.ClassiFicationActivity;
import com.zenriren.provincefubao.module.home.classification.ClassificationListFragment;
import com.zenriren.provincefubao.module.home.classification.MoreClassificationFragment;
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.module.nearby.NearbyBusinessCircleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/** The classification tab and the businesses of one category. */
@RunWith(RobolectricTestRunner.class)
public class ClassificationTest {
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

    /** Whether the stand-in received a request to that path with that parameter value. */
    private boolean received(String path, String name, String value) {
        return AppRun.waitUntil(() -> server.received().stream()
                .anyMatch(r -> r.path.equals(path) && value.equals(r.params.get(name))), 5000);
    }

    private static List<ClassificationListFragment> pages(ClassiFicationActivity activity) {
        List<ClassificationListFragment> pages = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClassificationListFragment) {
                pages.add((ClassificationListFragment) f);
            }
        }
        return pages;
    }

    @Test
    public void classificationTabListsCategoriesAndASubtypeOpensItsBusinesses() throws Exception {
        MainActivity main = HomeRun.startMain();
        HomeRun.shows(main, "老孙家羊肉泡馍");
        main.findViewById(R.id.tab_cla).performClick();
        MoreClassificationFragment tab = HomeRun.fragment(main, MoreClassificationFragment.class);
        HomeRun.shows(main, "休闲娱乐");
        HomeRun.shows(main, "足疗按摩");
        assertEquals("610100", server.lastRequest("v2/get/menu-classA").params.get("municipalId"));

        AppRun.clickText(tab.getView().findViewById(R.id.itemListView), "足疗按摩");
        Intent open = HomeRun.started(main, ClassiFicationActivity.class);
        assertEquals("entry_is_moreclass", open.getAction());
        assertEquals(1, open.getIntExtra("position", -1));
        ClassiFicationActivity classes = AppRun.open(open);
        HomeRun.shows(classes, "休闲娱乐");
        HomeRun.shows(classes, "KTV");
        HomeRun.shows(classes, "悦榕足道");
        assertTrue(received("v2/get/classb-Shop", "classBId", "22"));
        assertEquals("2", server.lastRequest("v2/get/classb-Shop").params.get("classAId"));
        assertEquals("", server.lastRequest("v2/get/classb-Shop").params.get("menusId"));
    }

    @Test
    public void aHomeCategoryShowsTabsOfBusinessesSortedAndOpensOne() throws Exception {
        MainActivity main = HomeRun.startMain();
        HomeRun.shows(main, "美食");
        AppRun.clickText(main.getWindow().getDecorView(), "美食");
        ClassiFicationActivity classes = AppRun.open(HomeRun.started(main, ClassiFicationActivity.class));
        HomeRun.shows(classes, "小吃快餐");
        HomeRun.shows(classes, "德庄火锅");
        assertEquals("1", server.lastRequest("v2/get/findMenuIdByClassB").params.get("menusId"));
        assertTrue(received("v2/get/classb-Shop", "classBId", "11"));

        // 销量最高 on the first page asks for type 2, which the stand-in answers in another order.
        View hotpot = pages(classes).get(0).getView();
        HomeRun.tab(hotpot, R.id.tab_classification, 1).performClick();
        HomeRun.shows(classes, "大龙燚火锅");
        assertFalse(AppRun.visibleTexts(hotpot).contains("德庄火锅"));
        assertEquals("1", server.lastRequest("v2/get/classb-Shop").params.get("menusId"));

        // The map icon opens the business circle map on this tab's category.
        classes.findViewById(R.id.iv_classi_shopcart).performClick();
        Intent map = HomeRun.started(classes, NearbyBusinessCircleActivity.class);
        assertEquals("11", map.getStringExtra("entry_with_classaId"));

        HomeRun.tab(classes.getWindow().getDecorView(), R.id.tab_calssai, 1).performClick();
        View snacks = pages(classes).get(1).getView();
        HomeRun.shows(classes, "老孙家羊肉泡馍");
        AppRun.clickText(snacks, "老孙家羊肉泡馍");
        assertEquals(1001, HomeRun.started(classes, BusinessDetailCopyActivity.class).getIntExtra("supplierId", 0));
    }

    @Test
    public void homeAndCategoriesFollowThePickedCityAndACityWithoutCategoriesShowsEmpty() throws Exception {
        MainActivity main = HomeRun.startMain();
        HomeRun.shows(main, "老孙家羊肉泡馍");
        main.findViewById(R.id.tv_home_city).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        City hangzhou = new City();
        hangzhou.setName("杭州");
        hangzhou.setCode("330100");
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("picked_city", hangzhou));
        HomeRun.shows(main, "知味观");
        assertEquals("330100", server.lastRequest("v1/md/get/shop/findAllShopByOAndArea").params.get("municipalId"));
        assertTrue(received("v2/get/advance", "cityCode", "330102"));

        main.findViewById(R.id.tab_cla).performClick();
        HomeRun.shows(main, "暂无数据");
        assertEquals("330100", server.lastRequest("v2/get/menu-classA").params.get("municipalId"));
    }
}
