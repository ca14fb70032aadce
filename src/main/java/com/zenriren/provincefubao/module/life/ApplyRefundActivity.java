/*
 * Lets the user ask for a refund on one order passed in through the "orderBean" intent extra. The
 * screen shows the order's name and its price to two decimals, plus two non-scrolling lists: four
 * fixed refund reasons and a list of tickets. Each list keeps its checked rows by position in a
 * SparseBooleanArray, which its adapter reads on bind and writes on row clicks. The apply button
 * joins the checked reasons with commas and calls submitRefund. That posts the order fields with a
 * timestamp and an MD5 signature; on success it broadcasts "refreshGoodsPrepayList" over EventBus
 * and closes the screen.
 */
package com.zenriren.provincefubao.module.life;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.CryptoUtil;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.life.bean.LifePrepareUseBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyRefundActivity extends BaseActivity implements View.OnClickListener {

    private ArrayList<String> reasons;
    private ArrayList<String> tickets;
    private boolean hasReasonSelected;
    private SparseBooleanArray reasonSelected;
    private SparseBooleanArray ticketSelected;
    private CommonAdapter<String> reasonAdapter;
    private CommonAdapter<String> ticketAdapter;
    private LifePrepareUseBean.LifeUserOrderBean orderBean;
    private String selectedReasons;

    @Override
    protected void initView() {
        // The extra must be set, because initView and submitRefund read orderBean's fields with no
        // null check.
        orderBean = (LifePrepareUseBean.LifeUserOrderBean) getIntent().getSerializableExtra("orderBean");
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_sale_scancode).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("申请退款");
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvPrice = (TextView) findViewById(R.id.tv_price);
        RecyclerView rv_my_refund = (RecyclerView) findViewById(R.id.rv_my_refund);
        RecyclerView rv_refund_ticket = (RecyclerView) findViewById(R.id.rv_refund_ticket);
        ((LinearLayout) findViewById(R.id.ll_reason)).setOnClickListener(this);
        findViewById(R.id.tv_apply).setOnClickListener(this);
        tvName.setText(orderBean.normsName);
        // The "0.00" pattern always gives two decimals: 12.5 becomes "12.50" and the zero branch
        // gives "¥ 0.00".
        DecimalFormat df = new DecimalFormat("0.00");
        if (orderBean.lifeTotalMoney == 0) {
            tvPrice.setText("¥ " + df.format(0));
        } else {
            tvPrice.setText("¥ " + df.format(orderBean.lifeTotalMoney));
        }
        // List order matters: each index is the key in reasonSelected, and checked reasons are
        // joined in this order on submit.
        reasons = new ArrayList<>();
        reasons.add("买多了/买错了");
        reasons.add("商家说可以现金/刷卡付款来享受服务");
        reasons.add("计划有变，没时间消费");
        reasons.add("预约不到");
        tickets = new ArrayList<>();
        tickets.add("254 125 458 459 589");
        tickets.add("254 125 458 459 589");
        tickets.add("254 125 458 459 589");
        tickets.add("254 125 458 459 589");
        tickets.add("254 125 458 459 589");
        tickets.add("254 125 458 459 589");
        rv_my_refund.setLayoutManager(new MyLinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rv_refund_ticket.setLayoutManager(new MyLinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Filling keys 0 to 3 with false makes size() return 4, so the submit loop visits every
        // reason index.
        reasonSelected = new SparseBooleanArray(4);
        for (int i = 0; i < 4; i++) {
            reasonSelected.put(i, false);
        }
        reasonAdapter = new CommonAdapter<String>(this, R.layout.item_refund_reason, reasons) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                bindReason(holder, s, position);
            }

            protected void bindReason(final ViewHolder holder, String s, final int position) {
                holder.setText(R.id.tv_refund_reason, s);
                // The check state is reset from the array on every bind, because a recycled holder
                // still shows the previous row's checkbox.
                if (reasonSelected.get(position)) {
                    ((CheckBox) holder.getView(R.id.iv_reason_select)).setChecked(true);
                } else {
                    ((CheckBox) holder.getView(R.id.iv_reason_select)).setChecked(false);
                }
                // A tap anywhere on the row flips both the array entry and the checkbox directly,
                // keeping them in step without notifying the adapter.
                holder.setOnClickListener(R.id.ll_refund_reason, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (reasonSelected.get(position)) {
                            reasonSelected.put(position, false);
                            ((CheckBox) holder.getView(R.id.iv_reason_select)).setChecked(false);
                        } else {
                            ((CheckBox) holder.getView(R.id.iv_reason_select)).setChecked(true);
                            reasonSelected.put(position, true);
                        }
                    }
                });
            }
        };
        // No prefill is needed here: get returns false for missing keys, so every ticket starts
        // unchecked.
        ticketSelected = new SparseBooleanArray();
        ticketAdapter = new CommonAdapter<String>(this, R.layout.item_refund_ticket, tickets) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                bindTicket(holder, s, position);
            }

            protected void bindTicket(final ViewHolder holder, String ticketNum, final int position) {
                holder.setText(R.id.tv_ticket_num, ticketNum);
                if (ticketSelected.get(position)) {
                    ((CheckBox) holder.getView(R.id.cb_ticket)).setChecked(true);
                } else {
                    ((CheckBox) holder.getView(R.id.cb_ticket)).setChecked(false);
                }
                holder.setOnClickListener(R.id.ll_ticket, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ticketSelected.get(position)) {
                            ticketSelected.put(position, false);
                            ((CheckBox) holder.getView(R.id.cb_ticket)).setChecked(false);
                        } else {
                            ((CheckBox) holder.getView(R.id.cb_ticket)).setChecked(true);
                            ticketSelected.put(position, true);
                        }
                    }
                });

            }
        };
        rv_my_refund.setAdapter(reasonAdapter);
        rv_refund_ticket.setAdapter(ticketAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_life_applay_refund;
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
            case R.id.tv_apply:
                StringBuilder stringBuilder = new StringBuilder();
                // For example, with reasons 0 and 2 checked the builder holds "reason0,reason2,"
                // before the trailing comma is cut.
                for (int i = 0; i < reasonSelected.size(); i++) {
                    if (reasonSelected.get(i)) {
                        hasReasonSelected = true;
                        stringBuilder.append(reasons.get(i)).append(",");
                    }
                }
                if (hasReasonSelected) {
                    // The flag is reset here so the next tap starts from false; otherwise, after a
                    // failed submit, unchecking every reason would still pass the check.
                    hasReasonSelected = false;
                    selectedReasons= stringBuilder.toString();
                    // This branch runs only after at least one reason was appended, so the string
                    // ends with a comma and has at least one character to remove.
                    selectedReasons= selectedReasons.substring(0,selectedReasons.length()-1);
                    submitRefund();
                } else {
                    ToastUtil.showShortToast(this, "至少选择一项原因");
                }
                break;
        }
    }

    private void submitRefund() {
        String url = "https://api.example/service-app/app/v1/md/get/memCenter/addAfterSales";
        StringRequest request = new StringRequest(url, RequestMethod.POST);
        // The same values go both into the request and into the string map below, so the signature
        // covers exactly the parameters that are sent.
        request.add("orderNo", orderBean.orderNo);
        request.add("memberId", MyApplication.prefs.getString("member_id",""));
        request.add("price", orderBean.lifeTotalMoney);
        request.add("num", orderBean.lifePackageNum);
        request.add("lifeNormsId", orderBean.lifeNormsId);
        request.add("detailsId", orderBean.detailsId);
        request.add("srvicesCause", selectedReasons);
        HashMap<String,String> map=new HashMap<>();
        map.put("orderNo", orderBean.orderNo);
        map.put("memberId", MyApplication.prefs.getString("member_id",""));
        map.put("price", orderBean.lifeTotalMoney+"");
        map.put("num", orderBean.lifePackageNum+"");
        map.put("lifeNormsId", orderBean.lifeNormsId);
        map.put("detailsId", orderBean.detailsId+"");
        map.put("srvicesCause", selectedReasons);
        // The map always holds seven entries at this point, so this branch always runs.
        if (map.size()>0){
            // The timestamp is put into the map before signing and then sent as "t", so it is
            // covered by the signature.
            String t=System.currentTimeMillis()+"";
            map.put("t",t);
            String sign=CryptoUtil.md5Sign(CryptoUtil.buildSignString(map));
            request.add("t",t);
            request.add("sign",sign);
        }
        request(0, request, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                try {
                    JSONObject resultObject = new JSONObject(result);
                    // Only the code "000000" counts as success; any other code stays on this
                    // screen and shows a message.
                    if ("000000".equals(resultObject.getString("code"))) {
                        ToastUtil.showLongToast(ApplyRefundActivity.this, "提交申请退款成功");
                        // Subscribers to this string event refresh their order lists before this
                        // screen closes.
                        EventBus.getDefault().post("refreshGoodsPrepayList");
                        ApplyRefundActivity.this.finish();
                    } else {
                        // If the reply has no errorMessage, the my_leaving_message_submit_fail
                        // string resource is shown instead.
                        String error = resultObject.has("errorMessage") ? resultObject.getString("errorMessage") : getString(R.string.my_leaving_message_submit_fail);
                        ToastUtil.showLongToast(ApplyRefundActivity.this, error);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged, so the user sees no message
                    // and stays on the screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, true, true);
    }
}
