package com.zenriren.provincefubao.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.my.persioninfo.AddressManagerActivity;
import com.zenriren.provincefubao.module.my.persioninfo.OperationAddressActivity;
import com.zenriren.provincefubao.module.my.persioninfo.bean.AddressBean;
import com.zenriren.provincefubao.system.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/** Delivery addresses listed, added and edited. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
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

    private void save(OperationAddressActivity form, String name, String tel, String detail) {
        MyRun.type(form, R.id.et_operation_address_name, name);
        MyRun.type(form, R.id.et_operation_address_tel, tel);
        MyRun.type(form, R.id.et_operation_address_addr, detail);
        form.findViewById(R.id.btn_operation_address_save).performClick();
    }

    @Test
    public void addressesAreListedAddedAndEdited() throws Exception {
        AddressManagerActivity manager = MyRun.tapOpen(MyRun.mainOnTab(R.id.tab_mine), R.id.tv_address_manager);
        MyRun.shows(manager, "[默认地址]陕西省 西安市 雁塔区-小寨东路1号");
        MyRun.shows(manager, "李四");

        manager.findViewById(R.id.layout_address_manager_add).performClick();
        Intent addIntent = AppRun.nextStarted(manager);
        OperationAddressActivity add = AppRun.open(addIntent);
        add.findViewById(R.id.layout_operation_address_location).performClick();
        MyRun.pickLocation(add, "广东省", "深圳市", "南山区");
        save(add, "张三", "13711112222", "科技园1号");
        MyRun.toast("新增收货地址成功");
        assertEquals("440305", server.lastRequest("v1/md/insert/member/appinsertMemberaddreess").params.get("areaCode"));
        shadowOf(manager).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        MyRun.shows(manager, "广东省 深圳市 南山区-科技园1号");

        manager.findViewById(R.id.tv_item_address_manager_edit).performClick();
        Intent editIntent = AppRun.nextStarted(manager);
        OperationAddressActivity edit = AppRun.open(editIntent);
        MyRun.shows(edit, "编辑收货地址");
        MyRun.shows(edit, "陕西省 西安市 雁塔区");
        save(edit, "王小福", "13800000000", "小寨东路8号");
        MyRun.toast("编辑收货地址成功");
        assertEquals("1", server.lastRequest("v1/update/addres").params.get("id"));
        shadowOf(manager).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        MyRun.shows(manager, "[默认地址]陕西省 西安市 雁塔区-小寨东路8号");
        assertEquals("陕西省 西安市 雁塔区-小寨东路8号",
                MyApplication.prefs.getObject("default_address", AddressBean.class).address);
    }

    @Test
    public void addressWithoutDetailOpensForEditing() throws Exception {
        // An address as the manager hands it over, with no "-detail" part.
        AddressBean bean = new AddressBean();
        bean.id = "1";
        bean.realName = "张三";
        bean.mobile = "13711112222";
        bean.address = "陕西省 西安市 雁塔区";
        OperationAddressActivity edit = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), OperationAddressActivity.class)
                .putExtra("entry_operation_address", bean));
        MyRun.shows(edit, "陕西省 西安市 雁塔区");
    }

    @Test
    public void addressFormChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        AddressManagerActivity manager = MyRun.tapOpen(MyRun.mainOnTab(R.id.tab_mine), R.id.tv_address_manager);
        OperationAddressActivity add = MyRun.tapOpen(manager, R.id.layout_address_manager_add);
        String[][] cases = {
                {"", "13711112222", "科技园1号", "请输入收货人姓名"},
                {"张#三", "13711112222", "科技园1号", "姓名存在非法字符请重新输入"},
                {"张三张三张三张三张三张", "13711112222", "科技园1号", "姓名最多10个字符"},
                {"张三", "", "科技园1号", "请输入手机号"},
                {"张三", "1371111", "科技园1号", "手机号格式不正确"},
                {"张三", "13711112222", "科技园1号", "请选择所在地区"}};
        for (String[] c : cases) {
            save(add, c[0], c[1], c[2]);
            MyRun.toast(c[3]);
        }
        add.findViewById(R.id.layout_operation_address_location).performClick();
        MyRun.pickLocation(add, "北京市", "北京市", "东城区");
        save(add, "张三", "13711112222", "");
        MyRun.toast("请输入详细地址");
        save(add, "张三", "13711112222", "东直门1号");
        MyRun.toast("该地区暂不支持配送");
        assertTrue(!add.isFinishing());
    }
}
