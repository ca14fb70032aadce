package com.zenriren.provincefubao.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.home.HomeRun;
import com.zenriren.provincefubao.module.home.fubao.FBGoodsDetailsActivity;
import com.zenriren.provincefubao.module.home.fubao.FubaoActivity;
import com.zenriren.provincefubao.module.home.integralmall.IntegralCommodityActivity;
import com.zenriren.provincefubao.module.home.integralmall.IntegralMallActivity;
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.module.nearby.FubaoSearchResultActivity;
import com.zenriren.provincefubao.module.nearby.SearchActivity;
import com.zenriren.provincefubao.module.nearby.SearchResultActivity;
import com.zenriren.provincefubao.module.sale.SaleActivity;
import com.zenriren.provincefubao.module.sale.commoditydetails.SaleCommodityDetailsActivity;
import com.zenriren.provincefubao.system.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Searching goods, points goods, merchants or fubao goods. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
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

    /** The search screen the home tab's search box opens. */
    private SearchActivity searchFromHome() throws Exception {
        MainActivity main = HomeRun.startMain();
        main.findViewById(R.id.et_home_search).performClick();
        return AppRun.open(HomeRun.started(main, SearchActivity.class));
    }

    /** Types the keyword, taps 搜索 and returns what the search screen starts. */
    private static Intent search(Activity screen, String keyword, Class<? extends Activity> results) {
        ((EditText) screen.findViewById(R.id.search_et)).setText(keyword);
        screen.findViewById(R.id.nearby_tv_search).performClick();
        return HomeRun.started(screen, results);
    }

    /** Taps the screen's search icon, searches for the keyword there and opens that result. */
    private Intent searchOn(Activity screen, int icon, String keyword, Class<? extends Activity> results,
            String result, Class<? extends Activity> detail) throws Exception {
        screen.findViewById(icon).performClick();
        Activity search = AppRun.open(HomeRun.started(screen, SearchActivity.class));
        Activity found = AppRun.open(search(search, keyword, results));
        HomeRun.shows(found, result);
        AppRun.clickText(found.getWindow().getDecorView(), result);
        return HomeRun.started(found, detail);
    }

    @Test
    public void homeSearchBoxFindsMerchantsAndOpensOne() throws Exception {
        SearchActivity search = searchFromHome();
        HomeRun.shows(search, "火锅");
        assertEquals("2", server.lastRequest("v1/md/hotsearch/list").params.get("type"));
        assertEquals("搜索商家、商品", ((EditText) search.findViewById(R.id.search_et)).getHint().toString());

        SearchResultActivity results = AppRun.open(search(search, "泡馍", SearchResultActivity.class));
        HomeRun.shows(results, "老孙家羊肉泡馍");
        HomeRun.shows(results, "距您1.2km");
        assertEquals("泡馍", server.lastRequest("v1/md/search/supplier").params.get("searchKeyWord"));
        assertEquals("34.2232", server.lastRequest("v1/md/search/supplier").params.get("latitude"));
        assertEquals("泡馍", MyApplication.prefs.getString("search_business_history", ""));
        AppRun.clickText(results.getWindow().getDecorView(), "老孙家羊肉泡馍");
        assertEquals(1001, HomeRun.started(results, BusinessDetailCopyActivity.class).getIntExtra("supplierId", 0));
    }

    @Test
    public void searchNeedsAKeywordKeepsTenKeywordsAndShowsWhenNothingIsFound() throws Exception {
        SearchActivity search = searchFromHome();
        search.findViewById(R.id.nearby_tv_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        for (int i = 1; i <= 11; i++) {
            search(search, "关键字" + i, SearchResultActivity.class);
        }
        SearchActivity again = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        ListView history = again.findViewById(R.id.search_lv);
        assertEquals(10, history.getCount());
        assertEquals("关键字11", history.getItemAtPosition(0));
        assertFalse(MyApplication.prefs.getString("search_business_history", "").contains("关键字1,"));

        // A tapped hot keyword searches at once, with its code.
        HomeRun.shows(again, "火锅");
        AppRun.clickText(again.getWindow().getDecorView(), "火锅");
        Intent hot = HomeRun.started(again, SearchResultActivity.class);
        assertEquals("h4", hot.getStringExtra("request_search_code"));
        HomeRun.shows(AppRun.open(hot), "德庄火锅");

        SearchResultActivity none = AppRun.open(search(again, "烤鸭", SearchResultActivity.class));
        HomeRun.shows(none, "暂无数据");
        assertEquals("烤鸭", server.lastRequest("v1/md/search/supplier").params.get("searchKeyWord"));
    }

    @Test
    public void saleIntegralAndFubaoScreensSearchTheirOwnGoods() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        SaleActivity sale = AppRun.open(new Intent(app, SaleActivity.class));
        Intent goods = searchOn(sale, R.id.iv_sale_search, "红枣", SearchResultActivity.class, "陕北红枣 500g",
                SaleCommodityDetailsActivity.class);
        assertEquals("2001", goods.getStringExtra("sale_goods_id"));
        assertEquals("1", server.lastRequest("v1/md/hotsearch/list").params.get("type"));

        IntegralMallActivity mall = AppRun.open(new Intent(app, IntegralMallActivity.class));
        Intent points = searchOn(mall, R.id.iv_sale_search, "杯", SearchResultActivity.class, "保温杯",
                IntegralCommodityActivity.class);
        assertEquals("3001", points.getStringExtra("goods_id"));
        assertEquals("杯", server.lastRequest("v1/md/search/integralgoods").params.get("searchKeyWord"));

        FubaoActivity fubao = AppRun.open(new Intent(app, FubaoActivity.class));
        HomeRun.shows(fubao, "商洛核桃仁"); // its own list first, so the search's request comes last
        Intent fubaoGoods = searchOn(fubao, R.id.et_search, "蜂蜜", FubaoSearchResultActivity.class, "洋槐蜂蜜",
                FBGoodsDetailsActivity.class);
        assertEquals("FB5005", fubaoGoods.getStringExtra("fbgoods_id"));
        assertEquals("蜂蜜", server.lastRequest("v1/fubaoGoods/list").params.get("goodsName"));
        assertTrue(MyApplication.prefs.getString("search_fubaogood_history", "").startsWith("蜂蜜"));
    }
}
