/*
 * Confirms the purchase of a group-buy package: it shows the package passed in the intent, lets
 * the user pick a count and creates the order. initView reads the serialized DetailBean, seeds
 * buyCount from its normsCount and keeps totalMoney equal to newPrice × buyCount as the amount
 * picker changes. The confirm tap posts normsId, the member id and the count. On a success code
 * with a trade number, the callback opens the pay screen with that number and the locally computed
 * total, then finishes.
 */
package com.zenriren.provincefubao.module.purchase.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.life.bean.MealDetailBean;
import com.zenriren.provincefubao.module.purchase.bean.GroupConfirmOrderBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.AmountView;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 确认订单界面
 */

public class GroupConfirmOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null when the intent carries no DetailBean, in which case initView leaves the picker and
     * price views unfilled.
     */
    private MealDetailBean.DetailBean mealDetail;
    private int buyCount;
    private double totalMoney;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_confirm_order;
    }

    @Override
    protected void initView() {
        mealDetail = (MealDetailBean.DetailBean) getIntent().getSerializableExtra("DetailBean");
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_sale_scancode).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("订单确认");
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        AmountView amountView = (AmountView) findViewById(R.id.av_confirm_amount);
        if (mealDetail != null) {
            // Passes 100 to setGoods_storage and starts the picker at the package's normsCount.
            amountView.setGoods_storage(100);
            amountView.setAmount(mealDetail.normsCount + "");
            final DecimalFormat df = new DecimalFormat("0.00");
            buyCount = mealDetail.normsCount;
            amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                @Override
                public void onAmountChanged(View view, int amount) {
                    buyCount = amount;
                    // Recomputed on every picker change: a newPrice of 19.9 and an amount of 3
                    // give 59.7, shown as "59.70".
                    totalMoney = mealDetail.newPrice * buyCount;
                    ((TextView) findViewById(R.id.tv_total_price)).setText(df.format(totalMoney));
                }
            });
            ((TextView) findViewById(R.id.tv_new_price)).setText(df.format(mealDetail.newPrice));
            // Initial total before any picker change, using buyCount as seeded from normsCount.
            totalMoney = mealDetail.newPrice * buyCount;
            ((TextView) findViewById(R.id.tv_total_price)).setText(df.format(totalMoney));
            ((TextView) findViewById(R.id.tv_meal_name)).setText(mealDetail.supplierName);
            ((TextView) findViewById(R.id.tv_meal_state)).setText(mealDetail.normsIntroduce);
            ((TextView) findViewById(R.id.tv_meal_introduce)).setText(mealDetail.normsName);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                createOrder();
                break;
        }
    }

    private void createOrder() {
        GsonRequest<GroupConfirmOrderBean> grabRequest = new GsonRequest<GroupConfirmOrderBean>("https://api.service.example/app/v1/md/lifeservice/creatGroupOrder",
                RequestMethod.POST, GroupConfirmOrderBean.class);
        HashMap map = new HashMap<>();
        map.put("normsId", mealDetail.id);
        // The member id comes from shared preferences; an empty string is sent if none is stored.
        map.put("memberId", MyApplication.prefs.getString("member_id", ""));
        map.put("count", buyCount + "");
        request(0, grabRequest, map, orderCallback, false, true);
    }

    private HttpCallback<GroupConfirmOrderBean> orderCallback = new HttpCallback<GroupConfirmOrderBean>() {
        @Override
        public void onSucceed(int what, Response<GroupConfirmOrderBean> response) {
            GroupConfirmOrderBean orderBean = response.get();
            if (orderBean != null) {
                if (orderBean.code.equals("000000")) {
                    // data carries the trade number; when it is empty nothing happens and the user
                    // stays on this screen.
                    String outTradeNo = orderBean.data;
                    if (!TextUtils.isEmpty(outTradeNo)) {
                        Intent intent = new Intent(GroupConfirmOrderActivity.this, GroupOrderPayActivity.class);
                        intent.putExtra("intent_entry_with_order_no", outTradeNo);
                        // The amount handed to the pay screen is the client-side totalMoney, not a
                        // value from the response.
                        intent.putExtra("intent_entry_with_order_amount", totalMoney);
                        startActivity(intent);
                        // Finishing here means going back from the pay screen does not return to
                        // this confirmation.
                        finish();
                    }
                } else
                    ToastUtil.showShortToast(GroupConfirmOrderActivity.this, orderBean.errorMessage);
            }
        }

        @Override
        public void onFailed(int what, Response<GroupConfirmOrderBean> response) {

        }
    };
}
