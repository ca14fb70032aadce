/*
 * Shows one order's detail for the order number passed in the "orderNo" extra: number, time,
 * buyer, address, amounts, pay way and goods lines. It also offers a refund-request button.
 * initView reads the extra, binds the views and wraps the scroll view in LoadSir; initData fires
 * loadDetail, and detailCallback fills the views and keeps the response's data block in orderData.
 * The button hands orderData to the refund screen, and orderData stays null until a response with
 * a non-null order block arrives. A matching EventBus string closes the screen.
 */
package com.zenriren.provincefubao.fubaoorder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.fubaoorder.bean.FuBaoPayOrderDetailBean;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.HashMap;

public class FuBaoSendOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView goodsList;
    private TextView tvOrderNo, tvCreateTime, tvOrderState, tvUserInfo, tvAddress, tvPayType,tvTotalPrice, tvFreight, tvTotalMoney;
    private CommonAdapter<FuBaoPayOrderDetailBean.DataEntity.ListEntity> goodsAdapter;
    private LinearLayout orderInfoLayout, totalIntegralLayout, receiptLayout;
    private View divideView, dividesView;
    private DecimalFormat priceFormat;
    private int stateFlag = -1;
    private String orderNo;
    private TextView paymentButton;
    private com.kingja.loadsir.core.LoadService loadService;
    /**
     * Set only when the response carries an order block; the refund button sends it as an extra.
     */
    private FuBaoPayOrderDetailBean.DataEntity orderData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_details;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        // The list screen puts the tapped order's shop order number here, and loadDetail sends it
        // as shopOrder.
        orderNo = getIntent().getStringExtra("orderNo");
        ImageView ivScanCode = (ImageView) findViewById(R.id.iv_sale_scancode);
        orderInfoLayout = (LinearLayout) findViewById(R.id.ll_order_info);
        totalIntegralLayout = (LinearLayout) findViewById(R.id.ll_total_integral);
        receiptLayout = (LinearLayout) findViewById(R.id.ll_receipt);
        divideView = findViewById(R.id.view_divide);
        goodsList = (RecyclerView) findViewById(R.id.rv_order_details);
        tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        tvCreateTime = (TextView) findViewById(R.id.tv_creat_time);
        tvOrderState = (TextView) findViewById(R.id.tv_order_state);
        tvUserInfo = (TextView) findViewById(R.id.tv_user_infor);
        tvAddress = (TextView) findViewById(R.id.tv_receive_address);
        tvPayType = (TextView) findViewById(R.id.tv_pay_type);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        tvFreight = (TextView) findViewById(R.id.tv_freight_money);
        tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        paymentButton = (TextView) findViewById(R.id.tv_order_details_payment);
        dividesView = findViewById(R.id.view_divides);

        // The state label is fixed text in red and is never taken from the response.
        tvOrderState.setText("待发货");

        tvOrderState.setTextColor(getResources().getColor(R.color._ef4747));
        ((TextView) findViewById(R.id.tv_title)).setText("订单详情");

        // Shows the bottom bar that holds the refund button.
        findViewById(R.id.rl_submit).setVisibility(View.VISIBLE);

        ivScanCode.setVisibility(View.GONE);
        ivScanCode.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        paymentButton.setOnClickListener(this);
        paymentButton.setVisibility(View.VISIBLE);
        // The button reads as a refund request and opens the refund screen through onClick.
        paymentButton.setText("申请退款");
        ScrollView sv_goods = (ScrollView) findViewById(R.id.sv_goods);
        priceFormat = new DecimalFormat("0.00");
        // The scroll view is wrapped so the loading, empty or error view replaces it, and a retry
        // re-runs loadDetail.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(sv_goods, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        loadDetail();
                    }
                });
    }

    @Override
    protected void initData() {
        loadDetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_order_details_payment:
                Intent intent = new Intent();
                intent.setClass(this, FuBaoOrderApplyRefundActivity.class);
                // This putExtra call only compiles if DataEntity is Serializable or Parcelable; it
                // sends null if no detail has loaded yet.
                intent.putExtra("entry_with_order_bean", orderData);
                startActivity(intent);
                break;
        }
    }

    private void loadDetail() {
        GsonRequest<FuBaoPayOrderDetailBean> detailRequest = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/fubao/getOrderDetails", RequestMethod.POST, FuBaoPayOrderDetailBean.class);
        HashMap<String,String> map=new HashMap<>();
        map.put("shopOrder",orderNo);
        // The 0 comes back as "what" in detailCallback.
        request(0,detailRequest,map,detailCallback,true,false);
    }

    private HttpCallback<FuBaoPayOrderDetailBean> detailCallback = new HttpCallback<FuBaoPayOrderDetailBean>() {
        @Override
        public void onSucceed(int what, Response<FuBaoPayOrderDetailBean> response) {
            // A null body changes nothing, so the loading view stays up. A null data block shows
            // the error view. Otherwise the success view is shown, but the fields are filled only
            // when the order block is present.
            FuBaoPayOrderDetailBean bean = response.get();
            if (bean != null) {
                // 加载详情成功
                if (bean.getData() != null) {
                    loadService.showSuccess();
                    if (bean.getData().getFubaoOrder() != null) {
                        //给全局赋值
                        orderData = bean.getData();
                        // The first goods line, when present, supplies the pay way shown for the
                        // whole order.
                        FuBaoPayOrderDetailBean.DataEntity.ListEntity goodsBean=(bean.getData().getList() != null && !bean.getData().getList().isEmpty()) ? bean.getData().getList().get(0) : null;
                        // Buyer, address and amounts come from the order block; the time comes
                        // from the data block itself.
                        FuBaoPayOrderDetailBean.DataEntity.FubaoOrderEntity orderBean=bean.getData().getFubaoOrder();
                        // 数据赋值
                        tvOrderNo.setText(orderBean.getShopOrder());
                        tvCreateTime.setText(bean.getData().getOrderTime());
                        tvUserInfo.setText(orderBean.getMemName() + "  "
                                + orderBean.getMemMobile());
                        tvAddress.setText(orderBean.getMemAddres());
                        totalIntegralLayout.setVisibility(View.GONE);
                        orderInfoLayout.setVisibility(View.VISIBLE);
                        divideView.setVisibility(View.GONE);
                        // The goods subtotal is the total minus postage. Example: allFubao 105 and
                        // allPost 5 show "¥ 100.00" here, "¥ 5.00" as freight and "¥ 105.00" as
                        // the total.
                        tvTotalPrice.setText("\u00a5 " +
                                priceFormat.format(orderBean.getAllFubao()-orderBean.getAllPost()));
                        // Exactly zero postage shows the free-shipping text instead of an amount.
                        if (orderBean.getAllPost()== 0.0) {
                            tvFreight.setText("免运费");
                        } else {
                            tvFreight.setText("\u00a5 "
                                    + priceFormat.format(orderBean.getAllPost()));
                        }
                        tvTotalMoney.setText("\u00a5 " +
                                priceFormat.format(orderBean.getAllFubao()));

                        // The pay way is shown as its raw value turned to text; with no goods
                        // lines the label keeps its layout text.
                        if (goodsBean != null) {
                            tvPayType.setText(
                                    ""+goodsBean.getPayWay());
                        }

                        // 订单商品
                        if (bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                            // Vertical scrolling is turned off so the enclosing ScrollView scrolls
                            // the whole page instead of the inner list.
                            MyLinearLayoutManager orderLayoutManager = new MyLinearLayoutManager(FuBaoSendOrderDetailActivity.this) {
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            };
                            goodsAdapter = new CommonAdapter<FuBaoPayOrderDetailBean.DataEntity.ListEntity>(FuBaoSendOrderDetailActivity.this, R.layout.item_order_receive_info, bean.getData().getList()) {
                                @Override
                                protected void convert(ViewHolder viewHolder, FuBaoPayOrderDetailBean.DataEntity.ListEntity orderGoodsBean, int position) {
                                    // Refund marking works as on the list screen, and it is reset
                                    // in the else branch because row views are recycled. These
                                    // rows get no click listener.
                                    if (orderGoodsBean.getRefundState() != -1) {
                                        viewHolder.getView(R.id.iv_state).setVisibility(View.VISIBLE);
                                        viewHolder.getConvertView().setEnabled(false);
                                        viewHolder.getConvertView().setBackgroundColor(getResources().getColor(R.color._f8f8f8));
                                        if (orderGoodsBean.getServiceType() == 0) {
                                            ((ImageView) viewHolder.getView(R.id.iv_state)).setImageResource(R.mipmap.state_refund_good);
                                        } else {
                                            ((ImageView) viewHolder.getView(R.id.iv_state)).setImageResource(R.mipmap.state_refund);
                                        }
                                    } else {
                                        viewHolder.getView(R.id.iv_state).setVisibility(View.GONE);
                                        viewHolder.getConvertView().setEnabled(true);
                                        viewHolder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));
                                    }
                                    Glide.with(FuBaoSendOrderDetailActivity.this).load(orderGoodsBean.getMainPicture()).centerCrop().placeholder(R.mipmap.life_no_pic).into((ImageView) viewHolder.getView(R.id.iv_item_order_icon));
                                    ((TextView) viewHolder.getView(R.id.tv_item_order_name)).setText(orderGoodsBean.getGoodsName());
                                    ((TextView) viewHolder.getView(R.id.tv_item_order_des)).setText(orderGoodsBean.getGoodsTitle());
                                    ((TextView) viewHolder.getView(R.id.tv_order_price)).setText("\u00a5 "
                                            + priceFormat.format(orderGoodsBean.getOneFubao()));
                                    ((TextView) viewHolder.getView(R.id.tv_amount)).setText("\u00d7"+orderGoodsBean.getGoodsCount());
                                }
                            };
                            goodsList.setLayoutManager(orderLayoutManager);
                            goodsList.setAdapter(goodsAdapter);
                        }
                    }
                } else {
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<FuBaoPayOrderDetailBean> response) {
            // A failure shows the error view, whose retry calls loadDetail again.
            loadService.showCallback(ErrorCallback.class);

        }
    };

    @Subscribe
    public void refreshList(String text) {
        // The key that makes the list reload from page 1 closes this screen.
        if ("refreshGoodsPrepayList".equals(text)) {
            {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register call at the top of initView.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
