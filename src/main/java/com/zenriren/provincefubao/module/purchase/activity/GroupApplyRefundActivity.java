/*
 * Shows a refund form for a group-purchase order passed in through the intent. The form lists four
 * fixed reasons and those of the order's tickets whose order state is 1, and a tap on a row ticks
 * or unticks it. Tick state lives in two SparseBooleanArray maps keyed by adapter position; the
 * row click listeners write them and the apply button reads them. Each ticket tap recounts the
 * ticked tickets and updates the shown refund price. On apply, onClick builds the bracketed
 * order-code list and the comma-joined reasons, and submitRefund posts both and, on the matching
 * response code, broadcasts a refresh event and closes the screen.
 */
package com.zenriren.provincefubao.module.purchase.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.BaseBean;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.purchase.bean.GroupPayOrderDetailBean;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 申请退款界面
 */

public class GroupApplyRefundActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Fixed reason texts; index i here lines up with key i in checkedReasons.
     */
    private ArrayList<String> refundReasons;
    /**
     * Reason tick state keyed by row position 0 to 3; written by the row click listener and read
     * when apply is tapped.
     */
    private SparseBooleanArray checkedReasons;
    /**
     * Ticket tick state keyed by position in availableTickets, not in allTickets, so index i maps
     * back through availableTickets.get(i).
     */
    private SparseBooleanArray checkedTickets;
    /**
     * Set while scanning reasons on apply and reset right after the check, so every apply tap
     * starts from false.
     */
    private boolean hasReason;
    private CommonAdapter<String> reasonAdapter;
    private CommonAdapter<GroupPayOrderDetailBean.DataEntity.ListEntity> ticketAdapter;
    /**
     * Built in onClick just before submitRefund reads it for the request.
     */
    private String refundReason;
    private String orderCodes;
    /**
     * Set while scanning tickets on apply and reset right after the check, like hasReason.
     */
    private boolean hasTicket;
    /**
     * Subset of allTickets with order state 1; only these are shown, priced and sent.
     */
    private List<GroupPayOrderDetailBean.DataEntity.ListEntity> availableTickets;
    private TextView priceText;
    private List<GroupPayOrderDetailBean.DataEntity.ListEntity> allTickets;
    /**
     * Kept as a field because the ticket click listener reads its per-ticket amount long after
     * initView returns.
     */
    private GroupPayOrderDetailBean.DataEntity.DataMapEntity dataMap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_life_applay_refund;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // The caller must put a serializable "orderBean" extra; without it order is null and
        // getDataMap below throws.
        GroupPayOrderDetailBean.DataEntity order = (GroupPayOrderDetailBean.DataEntity)intent.getSerializableExtra("orderBean");
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_sale_scancode).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.tv_title)).setText("申请退款");
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView serviceName = (TextView) findViewById(R.id.tv_name);
        priceText = (TextView) findViewById(R.id.tv_price);
        RecyclerView rvRefund = (RecyclerView) findViewById(R.id.rv_my_refund);
        RecyclerView rvTicket = (RecyclerView) findViewById(R.id.rv_refund_ticket);
        LinearLayout llReason = (LinearLayout) findViewById(R.id.ll_reason);
        View tvApply = findViewById(R.id.tv_apply);
        llReason.setOnClickListener(this);
        tvApply.setOnClickListener(this);
        dataMap = order.getDataMap();
        serviceName.setText(dataMap.getNormsName());
        // Two fixed decimals, so 25 formats as "25.00" and 0 as "0.00".
        final DecimalFormat decimalFormat = new DecimalFormat("0.00");
        refundReasons = new ArrayList<>();
        refundReasons.add("买多了/买错了");
        refundReasons.add("商家说可以现金/刷卡付款来享受服务");
        refundReasons.add("计划有变，没时间消费");
        refundReasons.add("预约不到");

        allTickets = order.getList();
        availableTickets = new ArrayList<>();
        // Filtering keeps list order, so row i in the ticket list is availableTickets index i.
        for (GroupPayOrderDetailBean.DataEntity.ListEntity listEntity : allTickets) {
            if (listEntity.getOrderState() == 1) {
                availableTickets.add(listEntity);
            }
        }
        // Returning false from canScrollVertically stops this RecyclerView from scrolling
        // vertically on its own.
        MyLinearLayoutManager reasonManager = new MyLinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        MyLinearLayoutManager ticketManager = new MyLinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvRefund.setLayoutManager(reasonManager);
        rvTicket.setLayoutManager(ticketManager);
        // Seeds a false entry for each of the four reasons so size() in onClick equals the reason
        // count; the apply loop reads keys 0 to size() - 1, so this count must track
        // refundReasons.
        checkedReasons = new SparseBooleanArray(4);
        for (int i = 0; i < 4; i++) {
            checkedReasons.put(i, false);
        }
        reasonAdapter = new CommonAdapter<String>(GroupApplyRefundActivity.this,R.layout.item_refund_reason,refundReasons) {
            @Override
            protected void convert(ViewHolder holder, String reason, int position) {
                bindReason(holder, reason, position);
            }

            protected void bindReason(final ViewHolder holder, String reason, final int position) {
                holder.setText(R.id.tv_refund_reason, reason);
                // Rebinding sets the checkbox from the map, because a recycled holder may still
                // show another row's tick.
                if (checkedReasons.get(position)) {
                    CheckBox view = holder.getView(R.id.iv_reason_select);
                    view.setChecked(true);
                } else {
                    CheckBox view = holder.getView(R.id.iv_reason_select);
                    view.setChecked(false);
                }
                holder.setOnClickListener(R.id.ll_refund_reason, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flips the map entry and the checkbox together without notifying the
                        // adapter; the map is what later binds and the apply scan read.
                        if (checkedReasons.get(position)) {
                            checkedReasons.put(position, false);
                            CheckBox reasonView = holder.getView(R.id.iv_reason_select);
                            reasonView.setChecked(false);
                        } else {
                            CheckBox view1 = holder.getView(R.id.iv_reason_select);
                            view1.setChecked(true);
                            checkedReasons.put(position, true);
                        }
                    }
                });
            }
        };
        // Same seeding as for reasons, one false entry per available ticket so size() matches the
        // ticket count.
        checkedTickets = new SparseBooleanArray(availableTickets.size());
        for (int i = 0; i < availableTickets.size(); i++) {
            checkedTickets.put(i,false);
        }
        ticketAdapter = new CommonAdapter<GroupPayOrderDetailBean.DataEntity.ListEntity>(GroupApplyRefundActivity.this, R.layout.item_refund_ticket, availableTickets) {
            @Override
            protected void convert(ViewHolder holder, GroupPayOrderDetailBean.DataEntity.ListEntity o, int position) {
                bindTicket(holder, (GroupPayOrderDetailBean.DataEntity.ListEntity) o, position);
            }

            protected void bindTicket(final ViewHolder holder, GroupPayOrderDetailBean.DataEntity.ListEntity o, final int position) {
                holder.setText(R.id.tv_ticket_num, o.getCouponCode());
                if (checkedTickets.get(position)) {
                    CheckBox view = holder.getView(R.id.cb_ticket);
                    view.setChecked(true);
                } else {
                    CheckBox view = holder.getView(R.id.cb_ticket);
                    view.setChecked(false);
                }
                holder.setOnClickListener(R.id.ll_ticket, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The count is rebuilt from the whole map on every tap rather than
                        // adjusted by one.
                        int count = 0;
                        if (checkedTickets.get(position)) {
                            checkedTickets.put(position, false);
                            CheckBox reasonView = holder.getView(R.id.cb_ticket);
                            reasonView.setChecked(false);
                        } else {
                            CheckBox view1 = holder.getView(R.id.cb_ticket);
                            view1.setChecked(true);
                            checkedTickets.put(position, true);
                        }
                        for (int i = 0; i < checkedTickets.size(); i++) {
                            if (checkedTickets.get(i)){
                                count++;
                            }
                        }
                        // Price is count times the per-ticket amount, e.g. three ticked tickets at
                        // 12.5 give 37.5, shown as "¥ 37.50"; a zero amount shows "¥ 0.00"
                        // whatever the count.
                        if (dataMap.getOneMoney() == 0) {
                            priceText.setText("¥ " + decimalFormat.format(0));
                        }else {
                            double totalPrice = count * dataMap.getOneMoney();
                            priceText.setText("¥ " + decimalFormat.format(totalPrice));
                        }
                    }
                });
            }
        };
        rvRefund.setAdapter(reasonAdapter);
        rvTicket.setAdapter(ticketAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_apply:
                ArrayList<String> orderList = new ArrayList<>();
                StringBuilder builder = new StringBuilder();
                // Each ticked code is followed by a comma and the last comma is then swapped for
                // "]", so codes A1 and B2 give "[A1,B2]"; with none ticked "[" turns into "]", but
                // the check below stops before it is sent.
                builder.append("[");
                for (int i = 0; i < checkedTickets.size(); i++) {
                    if (checkedTickets.get(i)) {
                        hasTicket = true;
                        orderList.add(availableTickets.get(i).getOrderCode());
                        builder.append(availableTickets.get(i).getOrderCode()).append(",");
                    }
                }
                orderCodes = builder.toString();
                orderCodes = orderCodes.substring(0, orderCodes.length() - 1) + "]";
                // Clearing the flag here lets a later tap evaluate the selection afresh.
                if (hasTicket) {
                    hasTicket = false;
                } else {
                    ToastUtil.showShortToast(this, "至少选择一个验证码");
                    // break leaves the switch, so reasons are not checked and no request is made.
                    break;
                }
                StringBuilder builder1 = new StringBuilder();
                // Reasons are joined in list order and the trailing comma is trimmed afterwards,
                // e.g. the first and third reasons give "买多了/买错了,计划有变，没时间消费".
                for (int i = 0; i < checkedReasons.size(); i++) {
                    if (checkedReasons.get(i)) {
                        hasReason = true;
                        builder1.append(refundReasons.get(i)).append(",");
                    }
                }
                if (hasReason) {
                    hasReason = false;
                } else {
                    ToastUtil.showShortToast(this, "至少选择一项原因");
                    // With tickets chosen but no reason, nothing is sent; hasTicket was already
                    // reset above.
                    break;
                }
                refundReason = builder1.toString();
                refundReason = refundReason.substring(0,refundReason.length() - 1);
                submitRefund();
                break;
        }
    }

    /**
     * Posts the orderCode and refundReason fields, so it must only run after onClick has built
     * both.
     */
    private void submitRefund() {
        GsonRequest<BaseBean> request = new GsonRequest<>("https://api.example/service-app/app/v1/md/lifeservice/fefundOrder",RequestMethod.POST,BaseBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("orderCode", orderCodes);
        params.put("refundReason", refundReason);
        request(0, request, params, new HttpCallback<BaseBean>() {
            @Override
            public void onSucceed(int what, Response<BaseBean> response) {
                BaseBean baseBean = response.get();
                // On the matching code it toasts, posts the "refreshGoodsPrepayList" string on the
                // default EventBus so subscribers can reload, then finishes.
                if ("000000".equals(baseBean.code)) {
                    ToastUtil.showLongToast(GroupApplyRefundActivity.this, "提交申请退款成功");
                    EventBus.getDefault().post("refreshGoodsPrepayList");
                    finish();
                } else {
                    // Falls back to a string resource when the response carries no error message.
                    String errorMessage = !TextUtils.isEmpty(baseBean.errorMessage) ? baseBean.errorMessage : GroupApplyRefundActivity.this.getString(R.string.my_leaving_message_submit_fail);
                    ToastUtil.showLongToast(GroupApplyRefundActivity.this, errorMessage);
                }
            }

            @Override
            public void onFailed(int what, Response<BaseBean> response) {

            }
        }, true, true);
    }
}
