/*
 * Lets the user cancel an order, named by the orderNo intent extra, by ticking any of eight fixed
 * reasons, typing one, or both. Tick state lives in a SparseBooleanArray keyed by row position;
 * the row click listeners write it and onClick and submitCancel read it. initData attaches the
 * list to reasonList, which initView looks up, so initView has to run first. Submitting needs at
 * least one tick or some typed text, and the response callback then shows a confirmation dialog
 * whose positive button posts a refresh event and closes the screen.
 */
package com.zenriren.provincefubao.module.purchase.activity;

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
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description: 取消订单
 */

public class GroupCancelOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Looked up in initView and given its manager and adapter in initData.
     */
    private RecyclerView reasonList;
    /**
     * Keyed by position in cancelReasons; every key from 0 to size - 1 is seeded false, so loops
     * bounded by size() cover each reason.
     */
    private SparseBooleanArray checkedReasons;
    private ArrayList<String> cancelReasons;
    /**
     * Free-text reason; submitting is allowed when this has text even with nothing ticked.
     */
    private EditText otherReasonInput;
    private TextView submitButton;
    /**
     * Null when the extra is missing, since getStringExtra returns null then; it is sent as is.
     */
    private String orderNo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_order;
    }

    @Override
    protected void initData() {
        cancelReasons = new ArrayList<>();
        cancelReasons.add("订单不能按预计时间送达");
        cancelReasons.add("配送信息有误");
        cancelReasons.add("发票信息有误");
        cancelReasons.add("忘记使用优惠券");
        cancelReasons.add("商品买错了(颜色、尺寸、数量等弄错了)");
        cancelReasons.add("商家说可以现金/刷卡付款来享受服务");
        cancelReasons.add("重复下单/误下单");
        cancelReasons.add("支付方式有误/无法支付");

        // Returning false stops the reason list from scrolling vertically on its own.
        MyLinearLayoutManager manager = new MyLinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        checkedReasons = new SparseBooleanArray();
        for (int i = 0; i < cancelReasons.size(); i++) {
            checkedReasons.put(i,false);
        }

        CommonAdapter<String> adapter = new CommonAdapter<String>(GroupCancelOrderActivity.this, R.layout.item_cancel_reason, cancelReasons) {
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
                        // adapter, so the map stays the source read on submit.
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
        reasonList.setLayoutManager(manager);
        reasonList.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        orderNo = getIntent().getStringExtra("orderNo");

        findViewById(R.id.iv_sale_scancode).setVisibility(View.GONE);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        reasonList = (RecyclerView) findViewById(R.id.rv_cancel_order);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText("取消订单");
        submitButton = (TextView) findViewById(R.id.tv_submit);
        otherReasonInput = (EditText) findViewById(R.id.et_other);
        // Tapping the input also asks KeyboardUtils to show the keyboard for it.
        otherReasonInput.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.et_other:
                KeyboardUtils.showKeyboard(this, otherReasonInput);
                break;
            case R.id.tv_submit:
                // One tick is enough; the loop runs on but the flag only ever turns true.
                boolean hasChecked = false;
                for (int i = 0; i < checkedReasons.size(); i++) {
                    if (checkedReasons.get(i)) {
                        hasChecked = true;
                    }
                }
                // Rejects only when nothing is ticked and the field has zero length;
                // TextUtils.isEmpty does not trim, so spaces alone count as a reason.
                if (!hasChecked && TextUtils.isEmpty(otherReasonInput.getText().toString())) {
                    ToastUtil.showShortToast(this, "取消原因不能为空");
                } else {
                    submitCancel();
                }
                break;
        }
    }

    /**
     * Posts the cancel request for the order number taken from the intent, with the ticked reasons
     * and the typed one joined by commas under cancelReason.
     */
    private void submitCancel() {
        GsonRequest<BaseBean> request = new GsonRequest<>("https://api.example/service-app/app/v1/md/lifeservice/cancelOrder",RequestMethod.POST, BaseBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        ArrayList<String> reasons = new ArrayList<>();
        for (int i = 0; i < checkedReasons.size(); i++) {
            if (checkedReasons.get(i)) {
                reasons.add(cancelReasons.get(i));
            }
        }
        // Typed text goes last, after the ticked reasons in list order, e.g. the second reason
        // plus typed "x" gives "配送信息有误,x".
        if (!TextUtils.isEmpty(otherReasonInput.getText().toString())) {
            reasons.add(otherReasonInput.getText().toString());
        }
        params.put("cancelReason", TextUtils.join(",", reasons));
        request(0, request, params, orderCallback, false, true);
    }

    /**
     * Built as a field initialiser; it refers to the activity for the dialog, the toast and
     * finish.
     */
    private HttpCallback<BaseBean> orderCallback = new HttpCallback<BaseBean>() {
        @Override
        public void onSucceed(int what, Response<BaseBean> response) {
            BaseBean baseBean = response.get();
            if (baseBean != null) {
                // The dialog appears only when the code matches and a message is present; any
                // other non-null body toasts its errorMessage, and a null body does nothing.
                if ("000000".equals(baseBean.code) && !TextUtils.isEmpty(baseBean.message)) {
                    DialogUtils.createDialog(GroupCancelOrderActivity.this,"取消订单成功！","","知道啦！","", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Only the positive button posts the refresh string and closes;
                            // dismissing any other way leaves the screen open.
                            if (i == DialogInterface.BUTTON_POSITIVE) {
                                EventBus.getDefault().post("refreshGoodsPrepayList");
                                finish();
                            }
                        }
                    }).show();
                } else {
                    ToastUtil.showShortToast(GroupCancelOrderActivity.this, baseBean.errorMessage);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<BaseBean> response) {

        }
    };
}
