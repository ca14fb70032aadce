package com.zenriren.provincefubao.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenriren.provincefubao.AppRun;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.my.debaobi.MyDeBaoBiActivity;
import com.zenriren.provincefubao.module.my.debaobi.MyDeBaoBiTiXianActivity;
import com.zenriren.provincefubao.module.my.debaobi.MyWithdrawalsActivity;
import com.zenriren.provincefubao.system.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** The balance and its records, withdrawing to a bank card, the withdrawal records. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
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
    public void balanceAndItsRecordsByTab() throws Exception {
        MyDeBaoBiActivity wallet = MyRun.tapOpen(MyRun.mainOnTab(R.id.tab_mine), R.id.ll_my_debaobi);
        MyRun.shows(wallet, "¥ 1000.00");
        MyRun.shows(wallet, "(¥30.00未到账)");
        MyRun.shows(wallet, "¥50.00");
        MyRun.shows(wallet, "-¥ 99.50");
        MyRun.shows(wallet, "+¥ 200.00");
        wallet.findViewById(R.id.tv_my_debaobi_amount).performClick();
        MyRun.shows(wallet, "120");
        MyRun.shows(wallet, "¥ 20.00");
        wallet.findViewById(R.id.tv_frozen_money).performClick();
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.tv_frozen_money_gone).getVisibility());

        TabLayout tabs = wallet.findViewById(R.id.tab_mydebaobi);
        String[][] shown = {{"1", "SP201806030002"}, {"2", "+300"}, {"3", "MD201806060001"}, {"4", "支出"}};
        for (String[] tab : shown) {
            tabs.getTabAt(Integer.parseInt(tab[0])).select();
            MyRun.shows(wallet, tab[1]);
        }
        assertEquals("10086", server.lastRequest("v1/md/personal/mydebaobi/giving").params.get("memberId"));
        assertEquals(MyDeBaoBiTiXianActivity.class.getName(),
                tapIntent(wallet, R.id.tv_my_debaobi_tixian).getComponent().getClassName());
    }

    private static Intent tapIntent(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        return AppRun.nextStarted(activity);
    }

    @Test
    public void withdrawalRecordsPageByPage() throws Exception {
        MyWithdrawalsActivity records = MyRun.tapOpen(MyRun.mainOnTab(R.id.tab_mine), R.id.tv_my_withdrawals);
        MyRun.shows(records, "¥ 800.00");
        MyRun.shows(records, "¥ 200.00");
        MyRun.shows(records, "TX201806010001");
        MyRun.shows(records, "审核中");
        MyRun.shows(records, "2018-05-02 09:00:00");
        ((SmartRefreshLayout) records.findViewById(R.id.my_withdrawals_refreshLayout)).autoLoadmore();
        assertTrue(AppRun.waitUntil(() -> "2".equals(server.lastRequest("v1/md/personal/message/tixian/info").params.get("PageNo")), 10000));
        MyRun.shows(records, "TX201805010002");
    }

    private MyDeBaoBiTiXianActivity openWithdraw(MyWithdrawalsActivity records, Intent[] started) throws Exception {
        started[0] = tapIntent(records, R.id.tv_my_withdrawals_tixian);
        MyDeBaoBiTiXianActivity withdraw = AppRun.open(started[0]);
        MyRun.shows(withdraw, "¥800.00");
        return withdraw;
    }

    private static void fill(MyDeBaoBiTiXianActivity withdraw, String amount, String branch, String name, String account) {
        MyRun.type(withdraw, R.id.et_withdraw_amount, amount);
        MyRun.type(withdraw, R.id.et_bank_name, branch);
        MyRun.type(withdraw, R.id.et_withdraw_account_name, name);
        MyRun.type(withdraw, R.id.et_withdraw_account, account);
        withdraw.findViewById(R.id.tv_my_debaobi_lijitixian).performClick();
    }

    /** Picks the bank in the bank-type dialog (opened again until the bank list has arrived). */
    private static void pickBank(MyDeBaoBiTiXianActivity withdraw, String bank) {
        TextView picked = withdraw.findViewById(R.id.tv_bank_type);
        assertTrue(AppRun.waitUntil(() -> {
            withdraw.findViewById(R.id.layout_bank_type).performClick();
            android.app.Dialog banks = ShadowDialog.getLatestDialog();
            AppRun.settle(50);
            for (View row : banks.getWindow().getDecorView().getTouchables()) {
                if (row instanceof TextView && bank.equals(((TextView) row).getText().toString())) {
                    row.performClick();
                }
            }
            banks.dismiss();
            return bank.equals(picked.getText().toString());
        }, 10000));
    }

    /** Types the pay password on the popup's own keyboard. */
    private static PopupWindow typePayPassword(String password) {
        PopupWindow[] shown = new PopupWindow[1];
        assertTrue(AppRun.waitUntil(() -> (shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && shown[0].isShowing(), 10000));
        PopupWindow popup = shown[0];
        View keyboard = popup.getContentView().findViewById(R.id.pay_key_board);
        for (char digit : password.toCharArray()) {
            for (View key : keyboard.getTouchables()) {
                if (String.valueOf(digit).equals(((TextView) key).getText().toString())) {
                    key.performClick();
                }
            }
        }
        return popup;
    }

    @Test
    public void withdrawalWithThePayPasswordReturnsToTheRefreshedRecords() throws Exception {
        MyWithdrawalsActivity records = MyRun.tapOpen(MyRun.mainOnTab(R.id.tab_mine), R.id.tv_my_withdrawals);
        Intent[] started = new Intent[1];
        MyDeBaoBiTiXianActivity withdraw = openWithdraw(records, started);
        MyRun.shows(withdraw, "提现将收取5%手续费");
        pickBank(withdraw, "中国建设银行");
        fill(withdraw, "300", "雁塔支行", "王小福", "6222020200112233445");
        PopupWindow popup = typePayPassword("123456");
        MyRun.toast("提现申请已提交，请等待审核");
        ShopServer.Recorded sent = server.lastRequest("v2/Amd/get/memCenter/cashApply");
        assertEquals("300", sent.params.get("cashFee"));
        assertEquals("中国建设银行", sent.params.get("belongBank"));
        assertEquals("6222020200112233445", sent.params.get("toEmail"));
        assertTrue(!popup.isShowing());
        assertEquals("500.00", MyApplication.prefs.getString("member_money", ""));
        assertEquals(222, shadowOf(withdraw).getResultCode());
        int asked = server.received().size();
        shadowOf(records).receiveResult(started[0], 222, shadowOf(withdraw).getResultIntent());
        assertTrue(AppRun.waitUntil(() -> server.received().stream().skip(asked).anyMatch(r ->
                r.path.equals("v1/md/personal/message/tixian/info") && "1".equals(r.params.get("PageNo"))), 10000));
    }

    @Test
    public void withdrawalAmountMustBeAMultipleOf100WithinTheBalance() throws Exception {
        MyWithdrawalsActivity records = MyRun.tapOpen(MyRun.mainOnTab(R.id.tab_mine), R.id.tv_my_withdrawals);
        MyDeBaoBiTiXianActivity withdraw = openWithdraw(records, new Intent[1]);
        String[][] cases = {
                {"", "雁塔支行", "王小福", "6222020200112233445", "请输入提现金额"},
                {"50", "雁塔支行", "王小福", "6222020200112233445", "提现金额必须是100的整数倍，请重新输入提现金额"},
                {"250", "雁塔支行", "王小福", "6222020200112233445", "提现金额必须是100的整数倍，请重新输入提现金额"},
                {"900", "雁塔支行", "王小福", "6222020200112233445", "输入的金额不能超过可提现金额"},
                {"800", "雁塔支行", "王小福", "6222020200112233445", "请选择银行类型"}};
        for (String[] c : cases) {
            fill(withdraw, c[0], c[1], c[2], c[3]);
            MyRun.toast(c[4]);
        }
        pickBank(withdraw, "招商银行");
        // The payee name takes Chinese only: typed Latin letters are dropped.
        fill(withdraw, "800", "雁塔支行", "Tom", "6222020200112233445");
        MyRun.toast("请输入收款人姓名");
        fill(withdraw, "800", "雁塔支行", "王小福", "62220202");
        MyRun.toast("请输入正确的收款人账号");

        // A wrong pay password: the server answers 1004 and the app offers to retry.
        fill(withdraw, "800", "雁塔支行", "王小福", "6222020200112233445");
        typePayPassword("111111");
        assertTrue(AppRun.waitUntil(() -> AppRun.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("支付密码错误"), 10000));
        assertTrue(!withdraw.isFinishing());
    }
}
