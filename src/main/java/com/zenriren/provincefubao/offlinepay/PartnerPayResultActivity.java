/*
 * Shows the outcome of a payment, chosen by the intent action. "intent_success" shows the amount
 * and order number passed in, then looks up paid and remaining fees using the "orderNum_t" extra.
 * "intent_payfail" shows only the failure layout. Every button closes the screen; the home button
 * also posts an event that closes PartnerPayActivity.
 */
package com.zenriren.provincefubao.offlinepay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.yanzhenjie.statusview.StatusUtils;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 支付结果界面
 */
public class PartnerPayResultActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout successLayout, failLayout;
    private TextView moneyView, orderNumberView, feeView, remainFeeView;
    private String orderNo;
    /**
     * Formats the fee values returned by the server to two decimals.
     */
    private DecimalFormat moneyFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusUtils.setStatusBarColor(this, getResources().getColor(R.color._ef4747));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_partner_result;
    }

    @Override
    protected void initView() {
        moneyFormat = new DecimalFormat("0.00");
        findViewById(R.id.iv_black).setOnClickListener(this);
        successLayout = (LinearLayout) findViewById(R.id.ll_success);
        failLayout = (LinearLayout) findViewById(R.id.ll_fail);
        moneyView = (TextView) findViewById(R.id.tv_money);
        orderNumberView = (TextView) findViewById(R.id.tv_order_number);
        feeView = (TextView) findViewById(R.id.tv_yjmoney);
        remainFeeView = (TextView) findViewById(R.id.tv_symoney);
        findViewById(R.id.bt_return).setOnClickListener(this);
        findViewById(R.id.bt_repayment).setOnClickListener(this);
        findViewById(R.id.bt_return_home).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String action = intent.getAction();
        // A missing or unknown action changes neither layout's visibility.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("intent_success")) {
               orderNo= intent.getStringExtra("orderNum");
                String orderNosT = intent.getStringExtra("orderNum_t");
                successLayout.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
                orderNumberView.setText("支付订单号: " + orderNo);
                // "Money" arrives already formatted by the sender, so it is shown as given.
                moneyView.setText("¥" + intent.getStringExtra("Money"));
                queryOperatorDetail(orderNosT);
            } else if (action.equals("intent_payfail")) {
                successLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts batchNo, which is the orderNum_t value, and on code "000000" reads data.xianJinMoney
     * as the paid amount and data.syXianJinMoney as the remaining amount; other codes or missing
     * keys leave both texts unchanged.
     */
    private void queryOperatorDetail(String batchNo) {
        StringRequest request = new StringRequest("https://b.paysite.example/merchant-app/app/v1/md/operator/operatorDetail", RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        params.put("batchNo", batchNo);
        request(0, request, params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String urlString = response.get();
                try {
                    JSONObject url = new JSONObject(urlString);
                    if (url.getString("code").equals("000000")) {
                        JSONObject data = url.getJSONObject("data");
                        double syCash = data.getDouble("syXianJinMoney");
                        double xjCash = data.getDouble("xianJinMoney");
                        // For example, 30 is shown as "¥30.00".
                        feeView.setText("已缴费金额: ¥" + moneyFormat.format(xjCash));
                        remainFeeView.setText("剩余代缴费金额: ¥" + moneyFormat.format(syCash));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow, return and repayment buttons only close this screen, revealing the
            // payment screen if it is still open, as after a failure.
            case R.id.iv_black:
                finish();
                break;
            case R.id.bt_return:
                finish();
                break;
            case R.id.bt_repayment:
                finish();
                break;
            case R.id.bt_return_home://回到首页
                // The event is posted before finish, so PartnerPayActivity's subscriber closes it
                // and both screens go away.
                EventBus.getDefault().post("REFRESH_CLOSE_PAYMENT");
                finish();
                break;

            default:
                break;
        }
    }
}
