package com.zenriren.provincefubao.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.my.share.InviteUserUpgradeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/** The signed-in member's my tab and the customer-service call. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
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

    @Test
    public void myTabShowsTheAccountSummary() throws Exception {
        MainActivity main = MyRun.mainOnTab(R.id.tab_mine);
        MyRun.shows(main, "138****0000");
        MyRun.shows(main, "超级推手");
        MyRun.shows(main, "4008008800");
        MyRun.shows(main, "3");
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_goods_pay_count).getVisibility());
        assertEquals("2", ((android.widget.TextView) main.findViewById(R.id.tv_goods_pay_count)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_goods_receive_count).getVisibility());
        assertEquals("2", ((android.widget.TextView) main.findViewById(R.id.tv_fubao_receive_count)).getText().toString());
        // each count stands beside its own row
        assertSame(main.findViewById(R.id.tv_my_pay).getParent(), main.findViewById(R.id.tv_goods_pay_count).getParent());
        assertNotSame(main.findViewById(R.id.tv_goods_pay_count).getParent(), main.findViewById(R.id.tv_goods_send_count).getParent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_isviptwo).getVisibility());
        assertEquals("10086", server.lastRequest("v1/md/get/memCenter/OrderSum").params.get("memberId"));
        // The invite entry opens the upgrade page with the VIP status the tab learnt (isVip 1).
        main.findViewById(R.id.tv_invite_user).performClick();
        Intent invite = AppRun.nextStarted(main);
        assertEquals(InviteUserUpgradeActivity.class.getName(), invite.getComponent().getClassName());
        assertTrue(invite.getBooleanExtra("vip", false));
    }

    @Test
    public void contactUsCallsTheServicePhoneOnceCallingIsAllowed() throws Exception {
        MainActivity main = MyRun.mainOnTab(R.id.tab_mine);
        MyRun.shows(main, "4008008800");
        main.findViewById(R.id.layout_contact_us).performClick();
        Intent call = AppRun.nextStarted(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008008800", call.getDataString());

        // Without the permission the tap asks for it: a denial toasts, a grant dials.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            main.findViewById(R.id.layout_contact_us).performClick();
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, AppRun.nextStarted(main).getAction());
            assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
            MyRun.answerPermission(main, answer);
        }
        MyRun.toast("您禁止了拨打电话的权限");
        assertEquals("tel:4008008800", AppRun.nextStarted(main).getDataString());
    }
}
