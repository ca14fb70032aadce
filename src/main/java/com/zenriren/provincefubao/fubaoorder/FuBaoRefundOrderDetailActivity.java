/*
 * Displays one refund (after-sales) record of a 福包 order and lets the buyer confirm return
 * shipment. initData reads the service number from the launching intent and calls loadDetail,
 * which posts it and, on a "000000" code, hands the bean to showDetail to fill the views. LoadSir
 * wraps the scroll view, so loading and error views replace the content, and a reload repeats
 * loadDetail. showDetail stores detailsId, which sendGoods needs, so shipment can only be
 * confirmed after a successful load. Leaving through the back icon or back key returns RESULT_OK
 * with the goodsSent flag.
 */
package com.zenriren.provincefubao.fubaoorder;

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
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.fubaoorder.bean.FuBaoRefundDetailBean;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 福包订单 退款详情
 */
public class FuBaoRefundOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private ScrollView scrollView;
    /**
     * Created in initView; loadDetail's callbacks switch it between content, loading and error
     * views.
     */
    private LoadService loadService;

    private LinearLayout sendGoodsLayout;
    private Button sendGoodsButton;
    private TextView nameView, addressView, phoneView;
    private LinearLayout addressLayout, nameLayout, phoneLayout;
    private RecyclerView stateList;
    /**
     * Pattern "0.00" always prints two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat moneyFormat;

    /**
     * Null until showDetail runs on a successful response; sendGoods posts it as detailId.
     */
    private String detailsId;
    /**
     * Request codes passed as the what argument of request(); the two differ so the detail and
     * send calls can be told apart.
     */
    private final int REQUEST_DETAIL = 85;
    private final int REQUEST_SEND = 86;

    /**
     * Sent as serveNo on every detail request, including reloads after shipping.
     */
    private String entryOrderId;
    /**
     * Set to true only after buyerSend answers with code "000000"; finishWithResult returns it to
     * the caller.
     */
    private boolean goodsSent = false;

    @Override
    protected void initView() {
        scrollView = (ScrollView) findViewById(R.id.sv_refund);
        // Shared title-bar icons that this screen does not use are hidden.
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_sale_scancode).setVisibility(View.GONE);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("退款详情");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_refund_intro).setOnClickListener(this);

        sendGoodsLayout = (LinearLayout) findViewById(R.id.layout_order_refund_send_goods);
        addressLayout = (LinearLayout) findViewById(R.id.ll_address);
        nameLayout = (LinearLayout) findViewById(R.id.ll_name);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        sendGoodsButton = (Button) findViewById(R.id.btn_order_refund_send_goods);
        nameView = (TextView) findViewById(R.id.tv_name);
        addressView = (TextView) findViewById(R.id.tv_address);
        phoneView = (TextView) findViewById(R.id.tv_phone);

        sendGoodsButton.setOnClickListener(this);
        stateList = (RecyclerView) findViewById(R.id.rv_order_refund_detail_state);
        moneyFormat = new DecimalFormat("0.00");

        // LoadingCallback is the default, so the scroll view shows loading from registration until
        // loadDetail's first callback.
        LoadSir mLoadSir = new LoadSir
                .Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build();
        // The reload listener fires from a callback view such as the error view; it shows loading
        // again before re-requesting so the user sees progress.
        loadService = mLoadSir.register(scrollView, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadService.showCallback(LoadingCallback.class);
                loadDetail();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fubao_refund_detail;
    }

    @Override
    protected void initData() {
        // initData runs after initView, so loadService already exists when loadDetail's callbacks
        // use it.
        entryOrderId = getIntent().getStringExtra("entry_with_refund_order_id");
        loadDetail();
    }

    private void loadDetail() {
        // The POST response is parsed directly into FuBaoRefundDetailBean by GsonRequest.
        GsonRequest<FuBaoRefundDetailBean> request = new GsonRequest<>("https://api.shop.example/app/v1/md/fubao/afterSalesByno", RequestMethod.POST, FuBaoRefundDetailBean.class);
        HashMap<String, String> entry = new HashMap<>();
        entry.put("serveNo", entryOrderId);

        request(REQUEST_DETAIL, request, entry, new HttpCallback<FuBaoRefundDetailBean>() {
            @Override
            public void onSucceed(int what, Response<FuBaoRefundDetailBean> response) {
                FuBaoRefundDetailBean data = response.get();
                if (data != null) {
                    // showSuccess runs before the code check, so a non-success code briefly
                    // restores the content view before the error view replaces it.
                    loadService.showSuccess();
                    // "000000" is the success code checked for both endpoints on this screen.
                    if ("000000".equals(data.code)) {
                        showDetail(data);
                    } else {
                        loadService.showCallback(ErrorCallback.class);
                    }
                } else {
                    // A null parsed body is treated like a failed request.
                    loadService.showCallback(ErrorCallback.class);
                }
            }

            @Override
            public void onFailed(int what, Response<FuBaoRefundDetailBean> response) {
                loadService.showCallback(ErrorCallback.class);
            }
        }, true, false);
    }

    private void showDetail(FuBaoRefundDetailBean refundDetailBean) {
        TextView tv = (TextView) findViewById(R.id.tv_goods_refund_order_money_begin);
        // Refund money is shown with the currency sign and two decimals, e.g. 9.9 gives "¥ 9.90";
        // the same value fills the lower money field.
        tv.setText("¥ " + moneyFormat.format(refundDetailBean.getData().getRefundMoney()));
        TextView tv1 = (TextView) findViewById(R.id.tv_goods_refund_order_back_account);
        // The refund destination is fixed text and is not read from the response.
        tv1.setText("原路退回");

        Glide.with(this)
                .load(refundDetailBean.getData().getMainPicture())
                .centerCrop()
                .placeholder(R.mipmap.life_no_pic)
                .into((ImageView) findViewById(R.id.iv_order_refund_detail_icon));
        ((TextView) findViewById(R.id.tv_order_refund_detail_name)).setText(refundDetailBean.getData().getGoodsName());
        ((TextView) findViewById(R.id.tv_order_refund_detail_meal)).setText(refundDetailBean.getData().getGoodsTitle());
        ((TextView) findViewById(R.id.tv_order_refund_detail_reason)).setText(refundDetailBean.getData().getServiceContent());
        ((TextView) findViewById(R.id.tv_order_refund_detail_money)).setText("¥ " + moneyFormat.format(refundDetailBean.getData().getRefundMoney()));
        ((TextView) findViewById(R.id.tv_order_refund_detail_apply_time)).setText(refundDetailBean.getData().getCreateTime());
        ((TextView) findViewById(R.id.tv_order_refund_detail_id)).setText(refundDetailBean.getData().getServeNo());

        ((TextView) findViewById(R.id.tv_order_refund_detail_amount)).setText("¥ " + moneyFormat.format(refundDetailBean.getData().getOneFubao()));
        ((TextView) findViewById(R.id.tv_order_refund_detail_num)).setText("x" + refundDetailBean.getData().getRefundCount());
        // Return address, name and phone are always filled, even when the block below hides them.
        addressView.setText(refundDetailBean.getData().getSaveAddress());
        nameView.setText(refundDetailBean.getData().getSaveName());
        phoneView.setText(refundDetailBean.getData().getSavePhone());
        // Kept for sendGoods, which posts it as detailId.
        detailsId = refundDetailBean.getData().getDetailsId();

        // Only service type 0 with refund state 1 (labelled 商家同意 in bindState) shows the
        // send-goods button and return address; every other combination hides all four views, so
        // after a successful shipment and reload the block disappears if the state has moved on.
        if (refundDetailBean.getData().getServiceType() == 0 && refundDetailBean.getData().getRefundState() == 1) {
            sendGoodsLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            sendGoodsLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
            nameLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
        }

        // The timeline gets exactly one row, the current refundState. timelist holds updateTime at
        // index 0 and serviceContent at index 1, but bindState only reads index 0.
        List<Integer> state = new ArrayList<>();
        List<String> timelist = new ArrayList<>();
        timelist.add(refundDetailBean.getData().getUpdateTime());
        timelist.add(refundDetailBean.getData().getServiceContent());
        state.add(refundDetailBean.getData().getRefundState());

        setupStateList(state, timelist);
    }

    private void setupStateList(List<Integer> state, final List<String> timelist) {
        // A new adapter and layout manager are installed on each showDetail, so a reload replaces
        // the previous list.
        CommonAdapter<Integer> adapter = new CommonAdapter<Integer>(this, R.layout.item_order_refund_state, state) {
            @Override
            protected void convert(ViewHolder viewHolder, Integer item, int position) {
                bindState(viewHolder, item, position);
            }

            // Row 0, the newest state, gets dark text and a red dot, while later rows get gray
            // text and a gray dot.
            protected void bindState(ViewHolder holder, Integer s, int pos) {
                String state = "";
                if (pos == 0) {
                    ((TextView) holder.getView(R.id.item_order_refund_state_tv)).setTextColor(getResources().getColor(R.color._484848));
                    ((TextView) holder.getView(R.id.tv_item_order_refund_state_submit_time)).setTextColor(getResources().getColor(R.color._484848));
                    ((ImageView) holder.getView(R.id.item_order_refund_layout_dot_iv)).setImageResource(R.drawable.shape_circle_refund_red);
                } else {
                    ((TextView) holder.getView(R.id.item_order_refund_state_tv)).setTextColor(getResources().getColor(R.color._909090));
                    ((TextView) holder.getView(R.id.tv_item_order_refund_state_submit_time)).setTextColor(getResources().getColor(R.color._909090));
                    ((ImageView) holder.getView(R.id.item_order_refund_layout_dot_iv)).setImageResource(R.drawable.shape_circle_refund_gray);
                }
                // Maps refund state codes 0 to 5 to labels; any other value leaves the label
                // empty.
                switch (s) {
                    case 0:
                        state = "用户申请";
                        break;
                    case 1:
                        state = "商家同意";
                        break;
                    case 2:
                        state = "商家拒绝";
                        break;
                    case 3:
                        state = "买家发货";
                        break;
                    case 4:
                        state = "卖家收货";
                        break;
                    case 5:
                        state = "退款完成";
                        break;
                }
                ((TextView) holder.getView(R.id.item_order_refund_state_tv)).setText(state);
                // Every row shows the same update time from index 0, whatever its position.
                String value = timelist.get(0);
                TextView tv = (TextView) holder.getView(R.id.tv_item_order_refund_state_submit_time);
                tv.setText(value);
                // The per-state detail text is always hidden.
                holder.getView(R.id.item_order_refund_state_detail_tv).setVisibility(View.GONE);
                // The last row hides its connecting line and divider so the timeline ends there;
                // with a single row, row 0 is both highlighted and last.
                if (pos == mDatas.size() - 1) {
                    holder.getView(R.id.item_order_refund_layout_time_line).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.item_order_refund_state_divide_line).setVisibility(View.INVISIBLE);
                }
            }
        };
        // Vertical scrolling is disabled so the list itself does not scroll inside the outer
        // ScrollView.
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        stateList.setLayoutManager(layoutManager);
        stateList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The Intent is built for every click but only used by the refund-intro case.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                finishWithResult();
                break;
            case R.id.btn_order_refund_send_goods:
                sendGoods();
                break;
            case R.id.tv_refund_intro:
                intent.setClass(this, H5Activity.class);
                // H5Activity receives the explanation page URL and its title as extras.
                intent.putExtra("url", "https://api.shop.example/app/v1/backMoney.html");
                intent.putExtra("name", "退款说明");
                startActivity(intent);
                break;
        }
    }

    private void sendGoods() {
        // A plain StringRequest is used because only the code and errorMessage fields are read,
        // via JSONObject.
        StringRequest request = new StringRequest("https://api.shop.example/app/v1/md/fubao/buyerSend", RequestMethod.POST);
        HashMap<String, String> entry = new HashMap<>();
        entry.put("detailId", detailsId);

        request(REQUEST_SEND, request, entry, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String data = response.get();
                // A body that is not JSON or lacks code or errorMessage throws JSONException,
                // which is only printed, so no toast appears.
                try {
                    JSONObject json = new JSONObject(data);
                    if ("000000".equals(json.getString("code"))) {
                        // The flag is set before reloading so it is already true even if the
                        // reload then fails.
                        goodsSent = true;
                        loadDetail();
                    } else {
                        // On a non-success code the server's errorMessage is shown and the page is
                        // not reloaded.
                        ToastUtil.showLongToast(FuBaoRefundOrderDetailActivity.this, json.getString("errorMessage"));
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

    private void finishWithResult() {
        // The launching intent is reused as the result, so its extras, including the refund order
        // id, go back together with intent_back_with_data.
        Intent intent = getIntent();
        intent.putExtra("intent_back_with_data", goodsSent);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here; returning true consumes it so the default
        // back handling does not finish without a result, and key repeats go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
