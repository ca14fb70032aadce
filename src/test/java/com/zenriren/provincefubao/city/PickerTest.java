package com.zenriren.provincefubao.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.city.model.City;
import com.zenriren.provincefubao.module.home.HomeFragment;
import com.zenriren.provincefubao.module.my.MyFragment;
import com.zenriren.provincefubao.module.my.persioninfo.PersionInfoActivity;
import com.zenriren.provincefubao.module.my.persioninfo.SelectLocationActivity;
import com.zenriren.provincefubao.system.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import shopserver.ShopServer;

/** Picking a city or county for the home tab; picking province, city and district for the profile. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    private ShopServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = ShopServer.start();
        AppRun.grantPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View fragmentView(MainActivity main, Class<?> type) {
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get().getView();
    }

    /** Taps the list row showing that text. */
    private static void pick(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof City && text.equals(((City) item).getName())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    /** Hands the picker's answer back to the screen that started it. */
    private static void answer(Activity caller, Intent request, Activity picker) {
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRun.settle(300);
    }

    @Test
    public void homePicksAHotCity() throws Exception {
        MainActivity main = AppRun.open(new Intent(app, MainActivity.class));
        View home = fragmentView(main, HomeFragment.class);
        home.findViewById(R.id.tv_home_city).performClick();
        Intent request = AppRun.nextStarted(main);
        assertEquals("610100", ((City) request.getParcelableExtra("request_select_city")).getCode());
        CityPickerActivity picker = AppRun.open(request);
        View screen = picker.getWindow().getDecorView();
        assertTrue(AppRun.waitUntil(() -> AppRun.visibleTexts(screen).containsAll(
                Arrays.asList("北京市", "上海市", "深圳市")), 5000));
        // The location row: the device's fix, kept as the city and county.
        assertEquals("610100,西安市", MyApplication.prefs.getString("location_city", ""));
        assertEquals("610113,雁塔区", MyApplication.prefs.getString("select_county", ""));

        AdapterView<?> hot = screen.findViewById(R.id.gridview_hot_city);
        pick(hot, "深圳市");
        answer(main, request, picker);
        assertEquals("深圳市", ((City) shadowOf(picker).getResultIntent().getParcelableExtra("picked_city")).getName());
        assertEquals("深圳市", ((TextView) home.findViewById(R.id.tv_home_city)).getText().toString());
        assertEquals("440303", MyApplication.prefs.getString("adcode", ""));
        assertTrue(AppRun.waitUntil(() -> "440300".equals(
                server.lastRequest("v1/md/get/shop/findAllShopByOAndArea").params.get("municipalId")), 5000));
    }

    @Test
    public void pickerSearchesCitiesAndPicksACountyOfTheCurrentCity() throws Exception {
        MainActivity main = AppRun.open(new Intent(app, MainActivity.class));
        View home = fragmentView(main, HomeFragment.class);
        home.findViewById(R.id.tv_home_city).performClick();
        Intent request = AppRun.nextStarted(main);
        CityPickerActivity picker = AppRun.open(request);

        EditText search = picker.findViewById(R.id.city_et_search);
        ListView results = picker.findViewById(R.id.listview_search_result);
        search.setText("州");
        assertEquals(2, results.getCount());
        search.setText("xx");
        assertEquals(View.VISIBLE, picker.findViewById(R.id.empty_view).getVisibility());
        search.setText("sh");
        assertEquals(View.GONE, picker.findViewById(R.id.empty_view).getVisibility());
        assertEquals(1, results.getCount());
        assertEquals("上海市", ((City) results.getItemAtPosition(0)).getName());
        picker.findViewById(R.id.city_search_clear).performClick();
        assertEquals(View.GONE, results.getVisibility());

        picker.findViewById(R.id.city_layout_select_county).performClick();
        AdapterView<?> counties = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gridview_select_county);
        assertEquals(2, counties.getCount());
        pick(counties, "碑林区");
        answer(main, request, picker);
        City picked = shadowOf(picker).getResultIntent().getParcelableExtra("picked_city");
        assertEquals("610100", picked.getCode());
        assertEquals("610103", picked.getCountryCode());
        assertEquals("碑林区", ((TextView) home.findViewById(R.id.tv_home_city)).getText().toString());
        assertEquals("610103", MyApplication.prefs.getString("adcode", ""));
    }

    private static ListView shownList(Activity screen) {
        for (int id : new int[]{R.id.lv_my_persion_info_select_location, R.id.lv_my_persion_info_select_location_city,
                R.id.lv_my_persion_info_select_location_district}) {
            if (screen.findViewById(id).getVisibility() == View.VISIBLE) {
                return screen.findViewById(id);
            }
        }
        throw new AssertionError("no list shown");
    }

    private SelectLocationActivity openFromProfile(MainActivity main, PersionInfoActivity[] profile, Intent[] request) throws Exception {
        main.findViewById(R.id.tab_mine).performClick();
        AppRun.settle(300);
        fragmentView(main, MyFragment.class).findViewById(R.id.tv_persion_info).performClick();
        profile[0] = AppRun.open(AppRun.nextStarted(main));
        TextView area = profile[0].findViewById(R.id.tv_my_persion_info_location);
        assertTrue(AppRun.waitUntil(() -> "陕西省 西安市 雁塔区".equals(area.getText().toString()), 5000));
        profile[0].findViewById(R.id.layout_my_persion_info_location).performClick();
        request[0] = AppRun.nextStarted(profile[0]);
        return AppRun.open(request[0]);
    }

    @Test
    public void profilePicksProvinceCityAndDistrict() throws Exception {
        AppRun.signIn();
        MainActivity main = AppRun.open(new Intent(app, MainActivity.class));
        PersionInfoActivity[] profile = new PersionInfoActivity[1];
        Intent[] request = new Intent[1];
        SelectLocationActivity select = openFromProfile(main, profile, request);

        assertEquals(5, shownList(select).getCount());
        pick(shownList(select), "浙江省");
        assertEquals(2, shownList(select).getCount());
        pick(shownList(select), "宁波市");
        assertEquals(2, shownList(select).getCount());
        pick(shownList(select), "鄞州区");

        answer(profile[0], request[0], select);
        assertEquals("浙江省 宁波市 鄞州区", ((TextView) profile[0].findViewById(R.id.tv_my_persion_info_location)).getText().toString());
    }

    @Test
    public void backStepsUpOneLevelAtATime() throws Exception {
        Intent request = new Intent(app, SelectLocationActivity.class);
        SelectLocationActivity select = AppRun.open(request);
        pick(shownList(select), "广东省");
        pick(shownList(select), "深圳市");
        assertEquals(R.id.lv_my_persion_info_select_location_district, shownList(select).getId());
        assertEquals(4, shownList(select).getCount());

        select.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(R.id.lv_my_persion_info_select_location_city, shownList(select).getId());
        select.findViewById(R.id.iv_my_persion_info_select_location_back).performClick();
        assertEquals(R.id.lv_my_persion_info_select_location, shownList(select).getId());
        assertFalse(select.isFinishing());
        select.findViewById(R.id.iv_my_persion_info_select_location_back).performClick();
        assertTrue(select.isFinishing());
    }
}
