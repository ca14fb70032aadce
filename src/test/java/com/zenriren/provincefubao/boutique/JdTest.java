package com.zenriren.provincefubao.boutique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.home.HomeRun;
import com.zenriren.provincefubao.module.boutique.BoutiqueActivity;
import com.zenriren.provincefubao.module.boutique.BoutiqueJDActivity_;
import com.zenriren.provincefubao.module.boutique.JDLightningListActivity;
import com.zenriren.provincefubao.module.boutique.JDNewPeopleActivity;
import com.zenriren.provincefubao.module.boutique.JingDongDeatilActivity;
import com.zenriren.provincefubao.module.nearby.JingDongClassificationActivity;
import com.zenriren.provincefubao.user.LoginActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import shopserver.ShopServer;

/** The JD venue, JD search, a JD item and the JD new-user campaign. */
@RunWith(RobolectricTestRunner.class)
public class JdTest {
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

    private BoutiqueJDActivity_ openVenue() throws Exception {
        MainActivity main = HomeRun.startMain();
        main.findViewById(R.id.iv_jingdong).performClick();
        BoutiqueJDActivity_ venue = AppRun.open(HomeRun.started(main, BoutiqueJDActivity_.class));
        HomeRun.shows(venue, "漫步者蓝牙耳机 W200BT");
        return venue;
    }

    private static void search(EditText box, String text) {
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private Map<String, String> last(String path) {
        return server.lastRequest(path).params;
    }

    private static String lastShare() {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OnekeyShare");
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void jdVenueShowsGuidesGoodsPagesFlashSalesAndCategories() throws Exception {
        BoutiqueJDActivity_ venue = openVenue();
        View root = venue.getWindow().getDecorView();
        HomeRun.shows(venue, "¥129.00");
        HomeRun.shows(venue, "家用电器");
        assertEquals("0", last("v1/md/getGuideInfo").get("types"));
        assertEquals("1", last("v2/md/getJDGoodsList").get("PageNo"));

        ((SmartRefreshLayout) venue.findViewById(R.id.refreshLayout)).autoLoadmore();
        HomeRun.shows(venue, "小米充电宝 10000mAh");
        assertEquals("2", last("v2/md/getJDGoodsList").get("PageNo"));
        assertTrue(AppRun.visibleTexts(root).contains("膳魔师保温杯 500ml"));

        AppRun.clickText(root, "漫步者蓝牙耳机 W200BT");
        assertEquals("100001", HomeRun.started(venue, JingDongDeatilActivity.class).getStringExtra("sku_id"));
        venue.findViewById(R.id.ll_jingdong5).performClick();
        Intent digital = HomeRun.started(venue, BoutiqueActivity.class);
        assertEquals("652", digital.getStringExtra("cid1"));
        assertEquals("数码", digital.getStringExtra("cidname"));

        venue.findViewById(R.id.ll_jingdong1).performClick();
        JDLightningListActivity flash = AppRun.open(HomeRun.started(venue, JDLightningListActivity.class));
        HomeRun.shows(flash, "限时抢购");
        HomeRun.shows(flash, "九阳豆浆机 DJ13");
        assertTrue(AppRun.visibleTexts(flash.getWindow().getDecorView()).contains("¥199.00"));
        assertEquals("1", last("v1/md/getXsQgGoodsList").get("PageNo"));

        venue.findViewById(R.id.iv_more).performClick();
        JingDongClassificationActivity classes = AppRun.open(HomeRun.started(venue, JingDongClassificationActivity.class));
        HomeRun.shows(classes, "手机配件");
        AppRun.clickText(classes.getWindow().getDecorView(), "手机");
        Intent phones = HomeRun.started(classes, BoutiqueActivity.class);
        assertEquals("655", phones.getStringExtra("cid3"));
        assertEquals("jingdong", phones.getAction());
    }

    @Test
    public void venueSearchBoxChecksTheKeyword() throws Exception {
        BoutiqueJDActivity_ venue = openVenue();
        EditText box = venue.findViewById(R.id.search_input);
        search(box, "  ");
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        search(box, "耳机<script>");
        assertEquals("商品名称存在非法字符请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", box.getText().toString());
        assertEquals(null, AppRun.nextStarted(venue));
    }

    @Test
    public void searchingJdGoodsListsSortsAndFiltersThem() throws Exception {
        BoutiqueJDActivity_ venue = openVenue();
        search(venue.findViewById(R.id.search_input), "蓝牙耳机");
        BoutiqueActivity results = AppRun.open(HomeRun.started(venue, BoutiqueActivity.class));
        HomeRun.shows(results, "索尼降噪蓝牙耳机 WH-1000");
        assertEquals("蓝牙耳机", last("v2/md/getJDGoodsList").get("keyWord"));

        AppRun.clickText(results.getWindow().getDecorView(), "价格");
        HomeRun.shows(results, "券 ¥10.00");
        assertEquals("price", last("v2/md/getJDGoodsList").get("sortName"));
        assertEquals("asc", last("v2/md/getJDGoodsList").get("sort"));
        View first = ((android.view.ViewGroup) results.findViewById(R.id.rv_boutique)).getChildAt(0);
        assertEquals("漫步者蓝牙耳机 W200BT", ((TextView) first.findViewById(R.id.tv_goodsname)).getText().toString());

        search(results.findViewById(R.id.search_input), "火星特产");
        HomeRun.shows(results, "暂无数据");
        assertEquals("", ((EditText) results.findViewById(R.id.search_input)).getText().toString());

        venue.findViewById(R.id.ll_jingdong3).performClick();
        BoutiqueActivity cheap = AppRun.open(HomeRun.started(venue, BoutiqueActivity.class));
        HomeRun.shows(cheap, "得力中性笔 12支装");
        assertEquals("0", last("v2/md/getJDGoodsList").get("priceFrom"));
        assertEquals("9.9", last("v2/md/getJDGoodsList").get("priceTo"));
    }

    @Test
    public void jdItemSharesWithTheInvitationCodeAndBuysThroughTheJdApp() throws Exception {
        AppRun.signIn();
        BoutiqueJDActivity_ venue = openVenue();
        AppRun.clickText(venue.getWindow().getDecorView(), "漫步者蓝牙耳机 W200BT");
        JingDongDeatilActivity item = AppRun.open(HomeRun.started(venue, JingDongDeatilActivity.class));
        HomeRun.shows(item, "漫步者京东自营旗舰店");
        HomeRun.shows(item, "¥129.00");
        assertEquals("100001", last("v2/md/getJDdetail").get("skuid"));
        AppRun.waitUntil(() -> server.lastRequest("v2/md/getJdUrl") != null, 5000);
        assertEquals("https://coupon.jd.example/c10", last("v2/md/getJdUrl").get("couponUrl"));
        assertEquals("10086", last("v2/md/getJdUrl").get("user_id"));

        item.findViewById(R.id.tv_share_friend).performClick();
        assertTrue(AppRun.waitUntil(() -> lastShare().contains("jdShare.html?skuid=100001&shareId=FB10086"), 5000));
        assertTrue(lastShare().startsWith("share to Wechat"));

        // Before the short link has come back, the tap asks for it and finishes the purchase then.
        item.findViewById(R.id.tv_buy).performClick();
        assertTrue(AppRun.waitUntil(() -> "请先安装京东APP".equals(ShadowToast.getTextOfLatestToast()), 5000));
        PackageInfo jd = new PackageInfo();
        jd.packageName = "com.jingdong.app.mall";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(jd);
        item.findViewById(R.id.tv_buy).performClick();
        assertTrue(AppRun.waitUntil(() -> "您还未安装京东app".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void jdItemAsksSignedOutUsersToLogInAndShowsTheErrorForAGoneItem() throws Exception {
        BoutiqueJDActivity_ venue = openVenue();
        AppRun.clickText(venue.getWindow().getDecorView(), "膳魔师保温杯 500ml");
        JingDongDeatilActivity item = AppRun.open(HomeRun.started(venue, JingDongDeatilActivity.class));
        HomeRun.shows(item, "膳魔师专卖店");
        item.findViewById(R.id.tv_buy).performClick();
        HomeRun.started(item, LoginActivity.class);

        JingDongDeatilActivity gone = AppRun.open(new Intent(venue, JingDongDeatilActivity.class).putExtra("sku_id", "999"));
        HomeRun.shows(gone, "加载失败，点击重试");
        assertFalse(AppRun.visibleTexts(gone.getWindow().getDecorView()).contains("购买"));
    }

    @Test
    public void jdNewUserPageSharesTheLinkItsPageGives() throws Exception {
        MainActivity signedOut = HomeRun.startMain();
        signedOut.findViewById(R.id.iv_jdnewspeople).performClick();
        HomeRun.started(signedOut, LoginActivity.class);

        AppRun.signIn();
        MainActivity main = HomeRun.startMain();
        main.findViewById(R.id.iv_jdnewspeople).performClick();
        JDNewPeopleActivity page = AppRun.open(HomeRun.started(main, JDNewPeopleActivity.class));
        WebView web = page.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/dljf/friendMoney.html?memberId=10086", url);
        Object bridge = shadowOf(web).getJavascriptInterface("android");

        // Until the local page is shown the bridge does nothing.
        call(bridge, "wechat", "https://shop.example/jd/newpeople?memberId=10086");
        assertEquals("", lastShare());
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        call(bridge, "wechat", "https://shop.example/jd/newpeople?memberId=10086");
        assertEquals("share to Wechat: 京东拉新 https://shop.example/jd/newpeople?memberId=10086", lastShare());
        call(bridge, "quan", "https://shop.example/jd/newpeople?memberId=10086");
        assertTrue(lastShare().startsWith("share to WechatMoments"));
        assertFalse(page.isFinishing());
        call(bridge, "get", null);
        assertTrue(page.isFinishing());
    }

    /** Calls a JS-bridge method as the page's script does. */
    private static void call(Object bridge, String method, String arg) throws Exception {
        java.lang.reflect.Method m = arg == null ? bridge.getClass().getMethod(method)
                : bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        if (arg == null) {
            m.invoke(bridge);
        } else {
            m.invoke(bridge, arg);
        }
    }
}
