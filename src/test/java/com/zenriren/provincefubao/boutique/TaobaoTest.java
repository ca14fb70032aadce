package com.zenriren.provincefubao.boutique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.TaoBaoAuthH5Activity;
import com.zenriren.provincefubao.TaoBaoAuthResultActivity;
import com.zenriren.provincefubao.home.HomeRun;
import com.zenriren.provincefubao.module.boutique.GlobalSearchActivity;
import com.zenriren.provincefubao.module.my.persioninfo.AccountSafeActivity;
import com.zenriren.provincefubao.module.boutique.JingDongDeatilActivity;
import com.zenriren.provincefubao.module.boutique.TaoBaoActivity;
import com.zenriren.provincefubao.module.boutique.TaoBaoDeatilActivity;
import com.zenriren.provincefubao.module.taobao.activity.TaoBaoGoSearchActivity;
import com.zenriren.provincefubao.module.taobao.activity.TaoBaoGoodsListActivity;
import com.zenriren.provincefubao.user.LoginActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import shopserver.ShopServer;

/** Taobao goods, searching them, a Taobao item, the search over both shops, Taobao authorisation. */
@RunWith(RobolectricTestRunner.class)
public class TaobaoTest {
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

    private Map<String, String> last(String path) {
        return server.lastRequest(path).params;
    }

    private static void search(EditText box, String text) {
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String lastShare() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OnekeyShare");
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    private static void installTaobao() {
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(taobao);
    }

    /** Home -> the 淘宝 quick category. */
    private TaoBaoActivity openTaobao() throws Exception {
        MainActivity main = HomeRun.startMain();
        HomeRun.tapHomeIcon(main, "淘宝");
        TaoBaoActivity taobao = AppRun.open(HomeRun.started(main, TaoBaoActivity.class));
        HomeRun.shows(taobao, "真丝印花连衣裙");
        return taobao;
    }

    private TaoBaoDeatilActivity openItem(Activity from, String title) throws Exception {
        AppRun.clickText(from.getWindow().getDecorView(), title);
        TaoBaoDeatilActivity item = AppRun.open(HomeRun.started(from, TaoBaoDeatilActivity.class));
        HomeRun.shows(item, title);
        return item;
    }

    @Test
    public void taobaoVenueListsRankingAndGoodsAndItsSectionsByClass() throws Exception {
        TaoBaoActivity signedOut = openTaobao();
        HomeRun.shows(signedOut, "三只松鼠坚果礼盒");
        HomeRun.shows(signedOut, "券后价 ¥269.00");
        assertEquals("1000", server.received().stream().filter(r -> r.path.equals("v1/md/getTMGoodsList")
                && r.params.containsKey("section_id")).findFirst().get().params.get("section_id"));
        AppRun.clickText(signedOut.getWindow().getDecorView(), "真丝印花连衣裙");
        HomeRun.started(signedOut, LoginActivity.class);

        AppRun.signIn();
        TaoBaoActivity taobao = openTaobao();
        openItem(taobao, "真丝印花连衣裙");
        assertEquals("560001", last("v1/md/getTMdetail").get("itemid"));

        taobao.findViewById(R.id.ll_tabao_cjj).performClick();
        TaoBaoGoodsListActivity section = AppRun.open(HomeRun.started(taobao, TaoBaoGoodsListActivity.class));
        HomeRun.shows(section, "超级券 保温饭盒");
        assertEquals("2", last("v1/md/findTmClassByPlate").get("sectionId"));
        assertEquals("0", last("v1/md/getTMGoodsList").get("class_id"));
        TabLayout tabs = section.findViewById(R.id.tablayout);
        assertEquals(3, tabs.getTabCount());
        tabs.getTabAt(1).select();
        HomeRun.shows(section, "真丝印花连衣裙");
        assertEquals("16", last("v1/md/getTMGoodsList").get("class_id"));
        assertEquals("2", last("v1/md/getTMGoodsList").get("section_id"));
        tabs.getTabAt(2).select();
        HomeRun.shows(section, "纯棉休闲衬衫 男");
        assertEquals("30", last("v1/md/getTMGoodsList").get("class_id"));
    }

    @Test
    public void searchingTaobaoGoodsListsAndSortsThem() throws Exception {
        AppRun.signIn();
        TaoBaoActivity taobao = openTaobao();
        search(taobao.findViewById(R.id.search_input), "");
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.nextStarted(taobao));

        search(taobao.findViewById(R.id.search_input), "连衣裙");
        TaoBaoGoSearchActivity results = AppRun.open(HomeRun.started(taobao, TaoBaoGoSearchActivity.class));
        HomeRun.shows(results, "真丝印花连衣裙");
        HomeRun.shows(results, "券后价：¥269.00");
        assertEquals("连衣裙", last("v1/md/getTMGoodsList").get("keyword"));

        AppRun.clickText(results.getWindow().getDecorView(), "价格");
        HomeRun.shows(results, "券后价：¥69.00");
        assertEquals("zk_final_price", last("v1/md/getTMGoodsList").get("find_type"));
        assertEquals("ASC", last("v1/md/getTMGoodsList").get("sort_order"));
        openItem(results, "碎花雪纺连衣裙");

        search(results.findViewById(R.id.search_input), "火星特产");
        HomeRun.shows(results, "暂无数据");
    }

    @Test
    public void taobaoItemSharesItsLinkAndBuysInTheTaobaoApp() throws Exception {
        AppRun.signIn();
        TaoBaoDeatilActivity item = openItem(openTaobao(), "真丝印花连衣裙");
        HomeRun.shows(item, "现价：¥299.00");
        HomeRun.shows(item, "30.00元优惠券");
        HomeRun.shows(item, "优衣小铺");
        assertEquals("13800000000", last("v1/md/tbauthjud").get("user_mobile"));

        item.findViewById(R.id.tv_share_friend).performClick();
        assertTrue(AppRun.waitUntil(() -> lastShare().contains("tbShare.html?skuid=560001&yqCode=FB10086"), 5000));
        assertTrue(lastShare().startsWith("share to Wechat:"));

        item.findViewById(R.id.tv_buy).performClick();
        assertTrue(AppRun.waitUntil(() -> "请先安装淘宝APP".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("0", last("v1/md/goodTmSkipLink").get("url_type"));
        assertEquals("560001", last("v1/md/goodTmSkipLink").get("item_id"));
        installTaobao();
        item.findViewById(R.id.tv_buy).performClick();
        Intent browser = AppRun.nextStarted(item);
        assertEquals("com.taobao.browser.BrowserActivity", browser.getComponent().getClassName());
        assertEquals("https://uland.taobao.example/coupon/edetail?itemId=560001", browser.getDataString());

        TaoBaoDeatilActivity gone = AppRun.open(new Intent(item, TaoBaoDeatilActivity.class).putExtra("detail", "999"));
        HomeRun.shows(gone, "加载失败，点击重试");
    }

    @Test
    public void copiedTextSearchesJdAndTaobaoTogether() throws Exception {
        AppRun.signIn();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", " 蓝牙耳机 "));
        MainActivity main = HomeRun.startMain();
        AppRun.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 5000);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_search_pop_ok).performClick();
        GlobalSearchActivity search = AppRun.open(HomeRun.started(main, GlobalSearchActivity.class));
        HomeRun.shows(search, "索尼降噪蓝牙耳机 WH-1000");
        assertEquals("蓝牙耳机", last("v2/md/getJDGoodsList").get("keyWord"));
        AppRun.clickText(search.getWindow().getDecorView(), "索尼降噪蓝牙耳机 WH-1000");
        assertEquals("100005", HomeRun.started(search, JingDongDeatilActivity.class).getStringExtra("sku_id"));

        ((XTabLayout) search.findViewById(R.id.xtablayout)).getTabAt(1).select();
        HomeRun.shows(search, "小米蓝牙耳机 AirDots");
        assertEquals("%E8%93%9D%E7%89%99%E8%80%B3%E6%9C%BA", last("v1/md/findTbSearch").get("q"));
        openItem(search, "小米蓝牙耳机 AirDots");
        assertEquals("560008", last("v1/md/getTMdetail").get("itemid"));

        EditText box = search.findViewById(R.id.search_input);
        search(box, "");
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        search(box, "耳机%");
        assertEquals("商品名称存在非法字符请重新输入", ShadowToast.getTextOfLatestToast());
        search(box, "火星特产");
        HomeRun.shows(search, "暂无数据");
    }

    /** The next screen the activity started for a result (plain starts are skipped). */
    private static ShadowActivity.IntentForResult startedForResult(Activity from) {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        AppRun.waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null
                && next[0].requestCode >= 0, 5000);
        return next[0];
    }

    /** Drops the screens started so far, so that the next one is what follows. */
    private static void forgetStarted(Activity any) {
        while (shadowOf(any).getNextStartedActivity() != null || shadowOf(any).getNextStartedActivityForResult() != null) {
            // already checked
        }
    }

    /** The Taobao page's token answer, as the stand-in page at redirect_uri shows it. */
    private static String tokenPage(String userId) {
        return "<head></head><body>{\"access_token\":\"at-" + userId + "\",\"taobao_user_nick\":\"tb_xiaofu\","
                + "\"taobao_user_id\":\"" + userId + "\",\"refresh_token_valid_time\":1580000000}</body>";
    }

    /** Opens the authorisation page, lets it redirect to redirect_uri and its script hand the token page on. */
    private TaoBaoAuthResultActivity authorise(TaoBaoAuthH5Activity page, String redirect, String userId) throws Exception {
        WebView web = page.findViewById(R.id.wv_meal_detail);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://oauth.taobao.com/authorize?"));
        Object bridge = shadowOf(web).getJavascriptInterface("java_obj");
        java.lang.reflect.Method getAuthInfo = bridge.getClass().getMethod("getAuthInfo", String.class);
        forgetStarted(page);
        getAuthInfo.invoke(bridge, tokenPage(userId));
        assertNull(shadowOf(page).getNextStartedActivityForResult());

        WebViewClient client = shadowOf(web).getWebViewClient();
        assertEquals(false, client.shouldOverrideUrlLoading(web, redirect));
        client.onPageStarted(web, redirect, null);
        client.onPageFinished(web, redirect);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.java_obj.getAuthInfo("));
        getAuthInfo.invoke(bridge, tokenPage(userId));
        ShadowActivity.IntentForResult result = startedForResult(page);
        TaoBaoAuthResultActivity done = AppRun.open(result.intent);
        assertTrue(AppRun.waitUntil(() -> server.lastRequest("v1/md/gotoauth") != null, 5000));
        assertEquals("at-" + userId, last("v1/md/gotoauth").get("access_token"));
        assertEquals(userId, last("v1/md/gotoauth").get("taobao_user_id"));
        return done;
    }

    @Test
    public void buyingAsAnUnauthorisedMemberAuthorisesOnTaobaosPageFirst() throws Exception {
        // 13800000008 (member 10088) has not authorised a Taobao account (tbauthjud fails).
        AppRun.signIn("13800000008");
        installTaobao();
        TaoBaoDeatilActivity item = openItem(openTaobao(), "碎花雪纺连衣裙");
        item.findViewById(R.id.tv_buy).performClick();
        ShadowActivity.IntentForResult auth = startedForResult(item);
        assertEquals(TaoBaoAuthH5Activity.class.getName(), auth.intent.getComponent().getClassName());
        assertEquals("10088", last("v1/md/tbauthjud").get("user_id"));

        TaoBaoAuthH5Activity page = AppRun.open(auth.intent);
        TaoBaoAuthResultActivity done = authorise(page, "http://api.partner.example/logins.php?code=oc1&state=partner", "2200001");
        HomeRun.shows(done, "授权成功");
        assertEquals("10088", last("v1/md/gotoauth").get("user_id"));
        assertTrue(AppRun.waitUntil(done::isFinishing, 3000));
        shadowOf(page).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        assertEquals(66, shadowOf(page).getResultCode());
        assertEquals("success", shadowOf(page).getResultIntent().getStringExtra("data"));

        forgetStarted(item);
        shadowOf(item).receiveResult(auth.intent, 66, shadowOf(page).getResultIntent());
        Intent[] browser = new Intent[1];
        assertTrue(AppRun.waitUntil(() -> (browser[0] = AppRun.nextStarted(item)) != null, 5000));
        assertEquals("com.taobao.browser.BrowserActivity", browser[0].getComponent().getClassName());
        assertEquals("https://uland.taobao.example/coupon/edetail?itemId=560002", browser[0].getDataString());
    }

    @Test
    public void accountSafetyAuthorisationShowsTheServersRefusal() throws Exception {
        AppRun.signIn("13800000008");
        MainActivity main = HomeRun.startMain();
        main.findViewById(R.id.tab_mine).performClick();
        AppRun.settle(300);
        main.findViewById(R.id.tv_account_safe).performClick();
        AccountSafeActivity safe = AppRun.open(HomeRun.started(main, AccountSafeActivity.class));
        HomeRun.shows(safe, "立即授权");
        safe.findViewById(R.id.ll_authtaobao).performClick();
        ShadowActivity.IntentForResult auth = startedForResult(safe);
        TaoBaoAuthH5Activity page = AppRun.open(auth.intent);

        // The Taobao account 2200009 belongs to another member: the result screen shows the refusal.
        TaoBaoAuthResultActivity done = authorise(page, "http://api.shop.example/logins.php?code=oc2&state=shop", "2200009");
        HomeRun.shows(done, "该淘宝账号已绑定其他会员");
        done.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(67, shadowOf(done).getResultIntent().getIntExtra("auth_result", 0));
        shadowOf(page).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        assertEquals("fail", shadowOf(page).getResultIntent().getStringExtra("data"));
        shadowOf(safe).receiveResult(auth.intent, 66, shadowOf(page).getResultIntent());
        assertEquals("立即授权", ((TextView) safe.findViewById(R.id.tv_authtaobao)).getText().toString());
    }
}
