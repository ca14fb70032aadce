/*
 * Shows one after-sales refund record. initData reads the refund id from the launching Intent, and
 * loadRefundDetail posts that id; on code "000000", bindDetail fills the views and
 * bindRefundStates builds the progress list. LoadSir wraps the ScrollView and switches it between
 * the loading, error and content states, and its reload runs the request again. The send-goods
 * button posts a shipment request, and on success it sets dataChanged, reloads the detail and
 * hides its panel. Leaving through the back icon or the back key returns RESULT_OK with
 * dataChanged to the caller.
 */
package com.zenriren.provincefubao.order.refund;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.H5Activity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.order.refund.bean.OrderRefundDetail;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsRefundOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built in initView and used by every response callback of loadRefundDetail, so it must exist
     * before a detail response arrives.
     */
    private LoadService loadService;
    private ScrollView scrollView;

    /**
     * Taken from the "entry_with_refund_order_id" extra and sent as serveId by both the detail and
     * shipment requests; it is null if the extra is absent.
     */
    private String refundOrderId;
    private RecyclerView recyclerView;

    /**
     * Distinct ids handed to request() as the what value, one for the detail request and one for
     * the shipment request.
     */
    private final int detailRequestCode = 85;
    private final int sendGoodsRequestCode = 86;

    @Override
    protected void initView() {
        scrollView = (ScrollView) findViewById(R.id.sv_refund);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_sale_scancode).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("退款详情");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_refund_intro).setOnClickListener(this);

        // Only bindDetail shows this panel and only requestSendGoods hides it, so its starting
        // visibility comes from the layout.
        sendGoodsLayout = (LinearLayout) findViewById(R.id.layout_order_refund_send_goods);
        sendGoodsButton = (Button) findViewById(R.id.btn_order_refund_send_goods);
        sendGoodsButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_order_refund_detail_state);
        // Because LoadingCallback is the default, the ScrollView shows the loading state as soon
        // as it is registered. After that, each reload switches back to loading and posts the
        // detail request again.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(scrollView, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadService.showCallback(LoadingCallback.class);
                loadRefundDetail();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_refund_detail;
    }

    @Override
    protected void initData() {
        // Read before the request is built, because loadRefundDetail sends this value as serveId.
        refundOrderId = getIntent().getStringExtra("entry_with_refund_order_id");
        loadRefundDetail();
    }

    private void loadRefundDetail() {
        // The POST body holds only serveId, and the reply is parsed into OrderRefundDetail.
        GsonRequest<OrderRefundDetail> refundOrderRequest = new GsonRequest<>("https://api.shop.example/app/v1/md/get/memCenter/afterSalesByno", RequestMethod.POST, OrderRefundDetail.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("serveId", refundOrderId);
        request(detailRequestCode, refundOrderRequest, params, new HttpCallback<OrderRefundDetail>() {
            @Override
            public void onSucceed(int what, Response<OrderRefundDetail> response) {
                OrderRefundDetail refundDetail = response.get();
                // Only a non-null body with code "000000" reaches bindDetail. A null body, or any
                // other code such as "100001", ends on the error screen, and from there the user
                // can tap to reload.
                if (refundDetail != null) {
                    loadService.showSuccess();
                    if ("000000".equals(refundDetail.code)) {
                        bindDetail(refundDetail);
                    } else {
                        loadService.showCallback(ErrorCallback.class);
                    }
                } else {
                    loadService.showCallback(ErrorCallback.class);
                }
            }

            @Override
            public void onFailed(int what, Response<OrderRefundDetail> response) {
                // A network failure also ends on the error screen with reload available.
                loadService.showCallback(ErrorCallback.class);
            }
        }, true, false);
    }

    private void bindDetail(OrderRefundDetail refundDetail) {

        // Pads to two decimals, so a newPrice of 12.5 shows as "¥12.50" and 3 shows as "¥3.00".
        // refundMoney is concatenated without this format and appears as its string form.
        DecimalFormat fnum = new DecimalFormat("0.00");//数字格式

        ((TextView) findViewById(R.id.tv_goods_refund_order_money_begin)).setText("¥" + refundDetail.data.afterSalesDetail.refundMoney);
        ((TextView) findViewById(R.id.tv_goods_refund_order_back_account)).setText(refundDetail.data.afterSalesDetail.refundAccount);


        // The placeholder is shown while the picture loads.
        Glide.with(this)
                .load(refundDetail.data.afterSalesDetail.mainPicture)
                .centerCrop()
                .placeholder(R.mipmap.life_no_pic)
                .into(((ImageView) findViewById(R.id.iv_order_refund_detail_icon)));
        ((TextView) findViewById(R.id.tv_order_refund_detail_name)).setText(refundDetail.data.afterSalesDetail.goodsName);
        ((TextView) findViewById(R.id.tv_order_refund_detail_meal)).setText(refundDetail.data.afterSalesDetail.normsContent);
        ((TextView) findViewById(R.id.tv_order_refund_detail_reason)).setText(refundDetail.data.afterSalesDetail.serviceContent);
        ((TextView) findViewById(R.id.tv_order_refund_detail_money)).setText("¥" + refundDetail.data.afterSalesDetail.refundMoney);
        ((TextView) findViewById(R.id.tv_order_refund_detail_apply_time)).setText(refundDetail.data.afterSalesDetail.serviceTime);
        ((TextView) findViewById(R.id.tv_order_refund_detail_id)).setText(refundDetail.data.afterSalesDetail.serveId);

        ((TextView) findViewById(R.id.tv_order_refund_detail_amount)).setText("¥" + fnum.format(refundDetail.data.afterSalesDetail.newPrice));
        ((TextView) findViewById(R.id.tv_order_refund_detail_num)).setText("x" + refundDetail.data.afterSalesDetail.salesNum);

        // The panel appears only when serviceType is "0" and the first flow entry, the one
        // bindStateItem marks as current, has code "1". That code is labelled "商家同意" in the list.
        // This line needs serviceType to be non-null and afterSalesFlow to be non-empty, or it
        // throws.
        if (refundDetail.data.afterSalesDetail.serviceType.equals("0") && refundDetail.data.afterSalesFlow.get(0).serviceStateCode.equals("1")) {
            sendGoodsLayout.setVisibility(View.VISIBLE);
        }

        //进度
        bindRefundStates(refundDetail.data.afterSalesFlow);
    }

    /**
     * 退款进度
     *
     * @param list
     */
    private void bindRefundStates(List<OrderRefundDetail.OrderRefundDetailStateBean> list) {
        // Binds each flow entry into one row of item_order_refund_state, in the order the server
        // sends them.
        CommonAdapter<OrderRefundDetail.OrderRefundDetailStateBean> adapter = new CommonAdapter<OrderRefundDetail.OrderRefundDetailStateBean>(this, R.layout.item_order_refund_state, list) {
            @Override
            protected void convert(ViewHolder holder, OrderRefundDetail.OrderRefundDetailStateBean item, int position) {
                bindStateItem(holder, item, position);
            }

            // Position 0 is drawn as the current state, with dark text and a red dot; every other
            // row gets gray text and a gray dot.
            private void bindStateItem(ViewHolder holder, OrderRefundDetail.OrderRefundDetailStateBean item, int position) {
                //当前状态
                if (position == 0) {
                    ((android.widget.TextView) holder.getView(R.id.item_order_refund_state_tv)).setTextColor(getResources().getColor(R.color._484848));
                    ((android.widget.TextView) holder.getView(R.id.tv_item_order_refund_state_submit_time)).setTextColor(getResources().getColor(R.color._484848));
                    ((ImageView) holder.getView(R.id.item_order_refund_layout_dot_iv)).setImageResource(R.drawable.shape_circle_refund_red);

                } else {
                    ((android.widget.TextView) holder.getView(R.id.item_order_refund_state_tv)).setTextColor(getResources().getColor(R.color._909090));
                    ((android.widget.TextView) holder.getView(R.id.tv_item_order_refund_state_submit_time)).setTextColor(getResources().getColor(R.color._909090));
                    ((ImageView) holder.getView(R.id.item_order_refund_layout_dot_iv)).setImageResource(R.drawable.shape_circle_refund_gray);
                }
                // Turns the state code into a label; any code outside "0" to "5" leaves the label
                // empty.
                String OrderMessage = "";
                switch (item.serviceStateCode) {
                    case "0":
                        OrderMessage = "用户申请";
                        break;
                    case "1":
                        OrderMessage = "商家同意";
                        break;
                    case "2":
                        OrderMessage = "商家拒绝";
                        break;
                    case "3":
                        OrderMessage = "买家发货";
                        break;
                    case "4":
                        OrderMessage = "卖家收货";
                        break;
                    case "5":
                        OrderMessage = "退款完成";
                        break;

                }
                ((android.widget.TextView) holder.getView(R.id.item_order_refund_state_tv)).setText(OrderMessage);
                ((android.widget.TextView) holder.getView(R.id.tv_item_order_refund_state_submit_time)).setText(item.serviceStateTime);//时间
                ((android.widget.TextView) holder.getView(R.id.item_order_refund_state_detail_tv)).setText(item.serviceStateName);
                // The last row hides its time line and divider so the timeline stops at its dot.
                // For example, with three entries, row 0 is red, rows 1 and 2 are gray, and only
                // row 2 loses its lines.
                if (position == mDatas.size() - 1) {
                    holder.getView(R.id.item_order_refund_layout_time_line).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.item_order_refund_state_divide_line).setVisibility(View.INVISIBLE);
                }

            }

        };

        // With vertical scrolling disabled, the list does not scroll on its own inside the outer
        // ScrollView, which handles the scrolling instead.
        MyLinearLayoutManager manager = new MyLinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the intro case uses this Intent.
        Intent it = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                finishWithResult();
                break;
            case R.id.btn_order_refund_send_goods:
                //退货
                requestSendGoods();
                break;
            case R.id.tv_refund_intro:
                it.setClass(this,H5Activity.class);
                // Opens H5Activity with the "url" and "name" extras.
                it.putExtra("url", "https://api.shop.example/app/v1/backMoney.html");
                it.putExtra("name", "退款说明");
                startActivity(it);
                break;
        }
    }

    /**
     * Assigned in initView, even though they are declared down here.
     */
    private LinearLayout sendGoodsLayout;
    private Button sendGoodsButton;

    private void requestSendGoods() {
        // Read as a raw string and then parsed by hand with JSONObject, not through GsonRequest.
        StringRequest request = new StringRequest("https://api.shop.example/app/v1/md/user/shipments", RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        params.put("serveId", refundOrderId);

        request(sendGoodsRequestCode, request, params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                try {
                    JSONObject resultObject = new JSONObject(result);
                    // Only code "000000" counts as success. Any other code shows errorMessage in a
                    // long toast. A missing key throws a JSONException, which is only printed, so
                    // the user sees nothing.
                    boolean success = "000000".equals(resultObject.getString("code"));
                    if (success) {
                        // Set before the reload, so the result sent back on exit reports the
                        // change even if the reload fails.
                        dataChanged = true;
                        loadRefundDetail();
                        sendGoodsLayout.setVisibility(View.GONE);
                    } else {
                        ToastUtil.showLongToast(GoodsRefundOrderDetailActivity.this, resultObject.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, true);


    }

    /**
     * Starts false and is set true only after a successful shipment request.
     */
    private boolean dataChanged;

    private void finishWithResult() {
        // The result reuses the launching Intent, so it also carries entry_with_refund_order_id
        // back alongside the flag.
        Intent it = getIntent();
        it.putExtra("intent_back_with_data", dataChanged);
        setResult(RESULT_OK, it);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, with repeat count 0, is handled here. Returning true consumes
        // it, so the default back handling does not also finish the activity without a result. All
        // other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithResult();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
