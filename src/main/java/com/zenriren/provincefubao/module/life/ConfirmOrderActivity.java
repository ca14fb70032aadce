/*
 * Shows the chosen package passed in the intent, lets the user change the quantity, and keeps the
 * displayed total equal to unit price times quantity. Confirming posts the package id, member id,
 * unit price and quantity. When the response code matches "000000" and carries order data, the
 * payment screen opens with the order number and the locally computed total, and this screen
 * closes. Nothing is shown or submitted when the intent carries no detail.
 */
package com.zenriren.provincefubao.module.life;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.life.bean.CreateOrderBean;
import com.zenriren.provincefubao.module.life.bean.MealDetailBean;
import com.zenriren.provincefubao.order.OrderPayActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.view.AmountView;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.DecimalFormat;
import java.util.HashMap;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null when the "DetailBean" extra is missing; initView then skips all setup and submitOrder
     * returns early.
     */
    private MealDetailBean.DetailBean mealDetail;
    /**
     * Recomputed on every quantity change and passed on to the payment screen as the order amount.
     */
    private double totalPrice;
    private int amount;

    @Override
    protected void initView() {
        mealDetail = (MealDetailBean.DetailBean) getIntent().getSerializableExtra("DetailBean");
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_sale_scancode).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("订单确认");
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        final AmountView mAmountView = (AmountView) findViewById(R.id.av_confirm_amount);
        if (mealDetail != null) {
            mAmountView.setGoods_storage(100);
            mAmountView.setAmount(mealDetail.normsCount + "");

            final DecimalFormat df = new DecimalFormat("0.00");
            // Seeded with the package's own count, so the first total and a submit without any
            // change both use it.
            amount = mealDetail.normsCount;
            mAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                @Override
                public void onAmountChanged(View view, int newAmount) {
                    amount = newAmount;
                    // Example: a unit price of 12.5 with quantity 3 gives 37.5, shown as 37.50.
                    totalPrice = mealDetail.newPrice * amount;
                    ((TextView)findViewById(R.id.tv_total_price)).setText(df.format(totalPrice));
                }
            });
            ((TextView) findViewById(R.id.tv_new_price)).setText(df.format(mealDetail.newPrice));
            // Needs amount from the line above; if computed before it, the first total would show
            // 0.00.
            totalPrice = mealDetail.newPrice * amount;
            ((TextView)findViewById(R.id.tv_total_price)).setText(df.format(totalPrice));
            ((TextView) findViewById(R.id.tv_meal_name)).setText(mealDetail.normsName);
            ((TextView) findViewById(R.id.tv_meal_state)).setText(mealDetail.normsIntroduce);
            ((TextView) findViewById(R.id.tv_meal_introduce)).setText(mealDetail.normsTitle);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_order;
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
                Logger.e(totalPrice+"------------------------"+amount);
                submitOrder();
                break;
        }
    }


    /**
     * 提交订单
     */
    private void submitOrder() {
        if (mealDetail == null) {
            return;
        }
        GsonRequest<CreateOrderBean> request = new GsonRequest<>("https://api.mall.example/app-server/app/v1/md/order/getlifepreorder",
                RequestMethod.POST, CreateOrderBean.class);

        HashMap<String, String> params = new HashMap<>();
        params.put("id", mealDetail.id);  //套餐id
        // Sends an empty string when no member id is stored.
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        // Sent in the double's default string form, not the two-decimal display format.
        params.put("newPrice", mealDetail.newPrice + "");
        params.put("normsCount", amount + "");

        request(0, request, params, orderCallback, false, true);

    }


    //订单回调接口
    private HttpCallback<CreateOrderBean> orderCallback = new HttpCallback<CreateOrderBean>() {
        @Override
        public void onSucceed(int what, Response<CreateOrderBean> response) {

            CreateOrderBean bean = response.get();

            // A null body is ignored silently; a different code shows the server's error message
            // in a toast instead.
            if (bean != null) {
                if (bean.code.equals("000000")) {
                    CreateOrderBean.OrderBean order = bean.data;
                    if (order != null) {
                        String orderNo = order.orderNo;
                        Intent it = new Intent(ConfirmOrderActivity.this, OrderPayActivity.class);
                        it.putExtra("intent_entry_with_order_no", orderNo);
                        // The amount passed on is the client-side total, not a value from the
                        // response.
                        it.putExtra("intent_entry_with_order_amount", totalPrice);
                        it.putExtra("intent_entry_with_type", "2");
                        startActivity(it);
                        // Finishing removes the confirmation screen so it is not left in the back
                        // stack behind the payment screen.
                        finish();
                    }
                } else {
                    ToastUtil.showShortToast(ConfirmOrderActivity.this, bean.errorMessage);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<CreateOrderBean> response) {

        }
    };

}
