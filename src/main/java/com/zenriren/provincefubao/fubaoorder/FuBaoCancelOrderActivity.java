/*
 * Shows eight fixed cancellation reasons as tappable rows plus a free-text field, and posts the
 * chosen ones to cancel the order whose number came in the launching intent. initView wires the
 * views and listeners. initData builds the reason list and a SparseBooleanArray keyed by row
 * position; the adapter's row click toggles it, and onClick and cancelOrder read it later.
 * Submitting is refused with a toast when no row is ticked and the text field is empty; otherwise
 * cancelOrder sends the request. On a success response a dialog's positive button posts an
 * EventBus string event and closes the screen.
 */
package com.zenriren.provincefubao.fubaoorder;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.BaseBean;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.DialogUtils;
import com.zenriren.provincefubao.util.KeyboardUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 说明:取消订单
 */

public class FuBaoCancelOrderActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView reasonList;
    private EditText otherReasonInput;
    private TextView submitView;
    private ArrayList<String> reasonTexts;
    /**
     * Tick state per reason, keyed by row position in reasonTexts. initData puts every key from 0
     * to 7 as false, so size() equals the reason count and index i always lines up with
     * reasonTexts.get(i) in the loops that read it.
     */
    private SparseBooleanArray selectedReasons;
    private String orderNo;


    @Override
    protected void initView() {
        orderNo = getIntent().getStringExtra("orderNo");

        //自定义title工具条
        findViewById(R.id.iv_sale_scancode).setVisibility(View.GONE);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        reasonList = (RecyclerView) findViewById(R.id.rv_cancel_order);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("取消订单");
        submitView = (TextView) findViewById(R.id.tv_submit);
        otherReasonInput = (EditText) findViewById(R.id.et_other);
        otherReasonInput.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_order;
    }

    @Override
    protected void initData() {
        reasonTexts = new ArrayList<>();
        reasonTexts.add("订单不能按预计时间送达");
        reasonTexts.add("配送信息有误");
        reasonTexts.add("发票信息有误");
        reasonTexts.add("忘记使用优惠券");
        reasonTexts.add("商品买错了(颜色、尺寸、数量等弄错了)");
        reasonTexts.add("商家说可以现金/刷卡付款来享受服务");
        reasonTexts.add("重复下单/误下单");
        reasonTexts.add("支付方式有误/无法支付");

        // Vertical scrolling is switched off, so the reason list never scrolls on its own.
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        selectedReasons = new SparseBooleanArray();

        // Pre-filling every position with false makes size() cover all rows, which the submit
        // check and cancelOrder rely on when they loop from 0 to size().
        for (int i = 0; i < reasonTexts.size(); i++) {
            selectedReasons.put(i, false);
        }

        CommonAdapter<String> adapter = new CommonAdapter<String>(this, R.layout.item_cancel_reason, reasonTexts) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                bindReason(holder, s, position);
            }

            protected void bindReason(final ViewHolder holder, String reason, final int position) {
                holder.setText(R.id.tv_refund_reason, reason);
                // The checkbox is set on every bind, in both directions, because RecyclerView
                // reuses row views; leaving it alone could show a recycled row with another
                // reason's tick.
                if (selectedReasons.get(position)) {
                    ((CheckBox) holder.getView(R.id.iv_reason_select)).setChecked(true);
                } else {
                    ((CheckBox) holder.getView(R.id.iv_reason_select)).setChecked(false);
                }

                // The whole row is the click target, and it flips both the stored flag and the
                // checkbox so the two stay in step. The position is the one captured when the row
                // was bound.
                holder.setOnClickListener(R.id.ll_refund_reason, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedReasons.get(position)) {
                            selectedReasons.put(position, false);
                            ((CheckBox) holder.getView(R.id.iv_reason_select)).setChecked(false);
                        } else {
                            ((CheckBox) holder.getView(R.id.iv_reason_select)).setChecked(true);
                            selectedReasons.put(position, true);
                        }
                    }
                });
            }
        };
        reasonList.setLayoutManager(layoutManager);
        reasonList.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.et_other:
                KeyboardUtils.showKeyboard(FuBaoCancelOrderActivity.this, otherReasonInput);
                break;
            case R.id.tv_submit:
                // Scans every stored position for a tick. For example, with nothing ticked and an
                // empty field the toast shows and no request goes out; with one row ticked, or any
                // typed text, cancelOrder runs.
                boolean isSelectedReason = false;
                for (int i = 0; i < selectedReasons.size(); i++) {
                    if (selectedReasons.get(i)) {
                        isSelectedReason = true;
                    }
                }
                if (!isSelectedReason && TextUtils.isEmpty(otherReasonInput.getText().toString())) {
                    ToastUtil.showShortToast(this, "取消原因不能为空");
                } else {
                    cancelOrder();
                }
                break;
        }
    }

    private HttpCallback<BaseBean> cancelCallback = new HttpCallback<BaseBean>() {

        @Override
        public void onSucceed(int what, Response<BaseBean> response) {
            BaseBean baseBean = response.get();
            if (baseBean != null) {
                // Success needs both the literal code and a non-empty message. Any other body,
                // including a matching code with an empty message, shows errorMessage as a toast.
                // A null body changes nothing.
                if ("000000".equals(baseBean.code) && !TextUtils.isEmpty(baseBean.message)) {
                    DialogUtils.createDialog(FuBaoCancelOrderActivity.this,
                            "取消订单成功！", "",
                            "知道啦！", "", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // -1 is DialogInterface.BUTTON_POSITIVE. EventBus subscribers
                                    // for that string receive it before the screen closes.
                                    if (which == -1) {
                                        EventBus.getDefault().post("refreshGoodsPrepayList");
                                        FuBaoCancelOrderActivity.this.finish();
                                    }
                                }
                            }).show();
                } else {
                    ToastUtil.showShortToast(FuBaoCancelOrderActivity.this, baseBean.errorMessage);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<BaseBean> response) {

        }
    };

    private void cancelOrder() {
        GsonRequest<BaseBean> mRequest =
                new GsonRequest<>("https://b.shop.example/shop-app/app/v1/md/fubao/deleteOrder",
                        RequestMethod.POST, BaseBean.class);
        HashMap<String, String> params = new HashMap<>();
        // The order number goes under key shopOrder; a missing orderNo extra leaves it null. The
        // ticked reasons and the typed one go under cancelReason, joined by commas.
        params.put("shopOrder", orderNo);
        ArrayList<String> reasons = new ArrayList<>();
        for (int i = 0; i < selectedReasons.size(); i++) {
            if (selectedReasons.get(i)) {
                reasons.add(reasonTexts.get(i));
            }
        }
        if (!TextUtils.isEmpty(otherReasonInput.getText().toString())) {
            reasons.add(otherReasonInput.getText().toString());
        }
        // Example: ticks at positions 1 and 6 plus typed text "x" give cancelReason
        // "配送信息有误,重复下单/误下单,x". With nothing ticked, only the typed text is sent.
        params.put("cancelReason", TextUtils.join(",", reasons));
        request(0, mRequest, params, cancelCallback, false, true);
    }

}
