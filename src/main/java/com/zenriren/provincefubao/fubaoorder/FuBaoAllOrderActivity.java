/*
 * Shows the member's order list page by page, with pull-to-refresh and load-more moving `pageNo`,
 * and LoadSir switching between loading, empty and error screens. Each successful response is
 * merged into the shared `orders` list, which backs one outer adapter built on the first non-empty
 * page. Every order row builds its own nested adapter for its goods lines and wires its two
 * buttons from the numeric order state. Taps open payment, cancel, evaluate, goods or detail
 * screens, or post a confirm-receipt request whose success shows a dialog. String events posted
 * through EventBus remove the order at `selectedPosition`, close the screen, or reload from page
 * one; registration in `initView` is paired with unregistration in `onDestroy`.
 */
package com.zenriren.provincefubao.fubaoorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.BaseBean;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.fubaoorder.bean.FuBaoPayBean;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.home.fubao.FBGoodsDetailsActivity;
import com.zenriren.provincefubao.module.home.fubao.FubaoPayActivity;
import com.zenriren.provincefubao.module.nearby.SearchActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.DialogUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class FuBaoAllOrderActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Formats with exactly two decimal places, so 9.9 becomes "9.90"; it is created in `initView`,
     * before any row is bound.
     */
    private DecimalFormat priceFormat;
    /**
     * Holds the most recently parsed list response; each successful callback replaces it.
     */
    private FuBaoPayBean payBean;
    /**
     * Accumulates every loaded page and is the list the outer adapter wraps, so click handlers
     * index into it by row position; it is cleared only when page one returns rows or returns no
     * data object.
     */
    private ArrayList<FuBaoPayBean.DataEntity.ListEntity> orders = new ArrayList<>();
    private CommonAdapter<FuBaoPayBean.DataEntity.ListEntity> orderAdapter;
    /**
     * Reassigned on every outer row bind, so it always refers to the nested adapter of the row
     * bound last.
     */
    private CommonAdapter<FuBaoPayBean.DataEntity.ListEntity.DetailsListEntity> detailsAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Sent as PageSize with every list request.
     */
    private int pageSize = 10;
    /**
     * One-based page index; refresh and the pay-success event reset it to 1, and load-more
     * increments it.
     */
    private int pageNo = 1;
    private LoadService loadService;
    /**
     * Gate for advancing pages: load-more closes it when it moves to the next page. A response
     * carrying a data object reopens it, while a failure, or a null body on a later page, leaves
     * it closed.
     */
    private boolean canLoadMore = true;
    /**
     * Row index in `orders` of the order a user acted on; read by `refreshList` and the confirm
     * callback, and set to -1 after a removal.
     */
    private int selectedPosition;
    /**
     * Set to the order whose receipt is being confirmed.
     */
    private FuBaoPayBean.DataEntity.ListEntity selectedOrder;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_prepare_receive;
    }

    @Override
    protected void initView() {
        // Registered before the first request, so `refreshList` receives events for as long as the
        // screen lives.
        EventBus.getDefault().register(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        // The search icon gets an image and a click listener but is left GONE, so the search
        // branch of `onClick` runs only if this view is shown again.
        ImageView ivSaleScancode = (ImageView) findViewById(R.id.iv_sale_scancode);
        ivSaleScancode.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ivSaleScancode.setVisibility(View.GONE);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("全部订单");
        ivSaleScancode.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_order_receive);
        // Listeners are attached before LoadSir wraps `refreshLayout`, so refresh and load-more
        // gestures drive `loadOrderList` from the start.
        setRefreshListeners();
        priceFormat = new DecimalFormat("0.00");

        // LoadSir wraps `refreshLayout` and starts on the loading view. Tapping the empty or error
        // view calls `onReload`, which shows loading again and re-requests the current `pageNo`;
        // it does not reset the page to 1.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        loadOrderList();
                    }
                });
    }

    @Override
    protected void initData() {
        // First request, with `pageNo` 1 and `pageSize` 10; `orderListCallback` fills the list.
        loadOrderList();
    }

    /**
     * Posts the page size, the page number and the member id as form fields; the member id falls
     * back to an empty string when nothing is stored under member_id. Every list load, whether
     * initial, refresh, load-more, reload or event-driven, goes through here.
     */
    private void loadOrderList() {
        GsonRequest<FuBaoPayBean> gsonRequest = new GsonRequest<FuBaoPayBean>("https://api.example/shop-app/app/v1/md/fubao/orderList", RequestMethod.POST, FuBaoPayBean.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("PageSize", pageSize + "");
        map.put("PageNo", pageNo + "");
        map.put("memberId", MyApplication.prefs.getString("member_id", ""));
        // Uses request code 0, the same code as `confirmReceipt`; the two are told apart only by
        // the callback instance passed in.
        super.request(0, gsonRequest, map, orderListCallback, true, false);
    }

    /**
     * Handles every list response. A null body shows the empty view on page one and closes paging
     * on later pages. No data object clears the rows on page one. An empty list shows the empty
     * view on page one. Otherwise the rows are appended, and the adapter is created or refreshed.
     */
    private HttpCallback<FuBaoPayBean> orderListCallback = new HttpCallback<FuBaoPayBean>() {
        @Override
        public void onSucceed(int what, Response<FuBaoPayBean> response) {
            // Both indicators are finished whichever gesture started the request; nothing is
            // finished while the layout is not shown.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            payBean = response.get();
            if (payBean != null) {
                if (payBean.getData() != null) {
                    // Reopened whenever a data object arrives, even if its list is empty, so a
                    // later load-more can advance past that page.
                    canLoadMore = true;
                    loadService.showSuccess();
                    if (payBean.getData().getList() != null && payBean.getData().getList().size() > 0) {
                        // Old rows are dropped only when page one brings new rows. For example,
                        // after three pages of 10, a refresh that returns 10 rows leaves `orders`
                        // at 10, not 40. A refresh that returns nothing keeps the old rows behind
                        // the empty view.
                        if (pageNo == 1 && orders.size() > 0) {
                            orders.clear();
                        }
                        // Appends this page; page 2 with 10 rows takes `orders` from 10 to 20.
                        orders.addAll(payBean.getData().getList());
                        // The adapter is built once; later pages only call notify, because it
                        // wraps this same `orders` list.
                        if (orderAdapter == null) {
                            orderAdapter = new CommonAdapter<FuBaoPayBean.DataEntity.ListEntity>(FuBaoAllOrderActivity.this, R.layout.item_order_receive, orders) {
                                @Override
                                protected void convert(ViewHolder holder, final FuBaoPayBean.DataEntity.ListEntity order, final int position) {
                                    //订单编号
                                    ((TextView) holder.getView(R.id.tv_order_receive_title)).setText(order.getShopOrder());
                                    holder.getView(R.id.tv_order_receive_state).setVisibility(View.VISIBLE);
                                    String orderState = "";
                                    //支付状态2：申请退款
                                    if (order.getPayState()==2){
                                        switch (order.getPayState()) {
                                            case 2:
                                                orderState="申请退款";
                                                break;
                                        }
                                    }else {
                                        // Any orderState outside 0, 2, 3, 4, 5 and 9 leaves the
                                        // label empty.
                                        switch (order.getOrderState()) {
                                            case 0:
                                                orderState = "待支付";
                                                break;
                                            case 2:
                                                orderState = "待发货";
                                                break;
                                            case 3:
                                                orderState = "待收货";
                                                break;
                                            case 4:
                                                orderState = "待评价";
                                                break;
                                            case 5:
                                                orderState = "订单完成";
                                                break;
                                            case 9:
                                                orderState = "订单关闭";
                                                break;
                                        }
                                    }
                                    // Button layout by orderState. State 0 shows cancel and pay
                                    // with distinct styles. States 3, 4 and 5 hide the left button
                                    // and restyle the right one. States 2 and 9 hide the bottom
                                    // bar and divider. Any other value changes none of these
                                    // views.
                                    switch (order.getOrderState()) {
                                        case 0:
                                            ((TextView) holder.getView(R.id.tv_item_order_logistics)).setText("取消订单");
                                            ((TextView) holder.getView(R.id.tv_item_order_payment)).setText("去支付");
                                            ((TextView) holder.getView(R.id.tv_item_order_logistics)).setTextColor(getResources().getColor(R.color._484848));
                                            holder.getView(R.id.tv_item_order_logistics).setBackgroundResource(R.drawable.text_frame_484848);
                                            holder.getView(R.id.tv_item_order_logistics).setVisibility(View.VISIBLE);
                                            ((TextView) holder.getView(R.id.tv_item_order_payment)).setTextColor(getResources().getColor(R.color._ef4747));
                                            holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable.text_frame_ef4747);
                                            holder.getView(R.id.rl_bottom).setVisibility(View.VISIBLE);
                                            holder.getView(R.id.v_order_receive).setVisibility(View.VISIBLE);
                                            break;
                                        case 2:
                                            holder.getView(R.id.rl_bottom).setVisibility(View.GONE);
                                            holder.getView(R.id.v_order_receive).setVisibility(View.GONE);
                                            break;
                                        case 3:
                                            holder.getView(R.id.tv_item_order_logistics).setVisibility(View.GONE);
                                            ((TextView) holder.getView(R.id.tv_item_order_payment)).setText("确认收货");
                                            ((TextView) holder.getView(R.id.tv_item_order_payment)).setTextColor(getResources().getColor(R.color._484848));
                                            holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable.text_frame_484848);
                                            holder.getView(R.id.rl_bottom).setVisibility(View.VISIBLE);
                                            holder.getView(R.id.v_order_receive).setVisibility(View.VISIBLE);
                                            break;
                                        case 4:
                                            holder.getView(R.id.tv_item_order_logistics).setVisibility(View.GONE);
                                            ((TextView) holder.getView(R.id.tv_item_order_payment)).setText("去评价");
                                            ((TextView) holder.getView(R.id.tv_item_order_payment)).setTextColor(getResources().getColor(R.color._484848));
                                            holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable.text_frame_484848);
                                            holder.getView(R.id.rl_bottom).setVisibility(View.VISIBLE);
                                            holder.getView(R.id.v_order_receive).setVisibility(View.VISIBLE);
                                            break;
                                        case 5:
                                            holder.getView(R.id.tv_item_order_logistics).setVisibility(View.GONE);
                                            ((TextView) holder.getView(R.id.tv_item_order_payment)).setText("再次购买");
                                            ((TextView) holder.getView(R.id.tv_item_order_payment)).setTextColor(getResources().getColor(R.color._484848));
                                            holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable.text_frame_484848);
                                            holder.getView(R.id.rl_bottom).setVisibility(View.VISIBLE);
                                            holder.getView(R.id.v_order_receive).setVisibility(View.VISIBLE);
                                            break;
                                        case 9:
                                            holder.getView(R.id.rl_bottom).setVisibility(View.GONE);
                                            holder.getView(R.id.v_order_receive).setVisibility(View.GONE);
                                            break;
                                    }
                                    //订单状态
                                    ((TextView) holder.getView(R.id.tv_order_receive_state)).setText(orderState);
                                    // The right button is made visible on every bind, whatever the
                                    // state.
                                    holder.getView(R.id.tv_item_order_payment).setVisibility(View.VISIBLE);

                                    //判断商品是否有下架商品
                                    orders.get(position).setStatus(1);
                                    for (FuBaoPayBean.DataEntity.ListEntity.DetailsListEntity entity : order.getDetailsList()) {
                                        if (entity.getGoodsStatus() != 1) {
                                            orders.get(position).setStatus(entity.getGoodsStatus());
                                            break;
                                        }
                                    }
                                    /**
                                     * 左边按钮
                                     */
                                    holder.getView(R.id.tv_item_order_logistics).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            switch (order.getOrderState()) {
                                                case 0:
                                                    //取消订单
                                                    if (!TextUtils.isEmpty(order.getShopOrder())) {
                                                        Intent intent = new Intent(FuBaoAllOrderActivity.this, FuBaoCancelOrderActivity.class);
                                                        intent.putExtra("orderNo", orders.get(position).getShopOrder());
                                                        startActivity(intent);
                                                        selectedPosition = position;
                                                    }
                                                    break;
                                            }
                                        }
                                    });
                                    /**
                                     * 右边按钮
                                     */
                                    holder.getView(R.id.tv_item_order_payment).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent2 = new Intent();
                                            switch (order.getOrderState()) {
                                                case 0:

                                                    //去支付
                                                    if (orders.get(position).getStatus() == 1) {
                                                        Intent intent = new Intent(FuBaoAllOrderActivity.this, FubaoPayActivity.class);
                                                        intent.putExtra("intent_entry_with_order_no", orders.get(position).getShopOrder());
                                                        intent.putExtra("intent_entry_with_order_amount", orders.get(position).getAllFubao());
                                                        startActivity(intent);
                                                    } else {
                                                        ToastUtil.showShortToast(FuBaoAllOrderActivity.this, "此订单包含下架商品");
                                                    }
                                                    break;
                                                case 3:
                                                    // Counts lines whose refundState is not -1. Receipt
                                                    // is confirmed only if at least one line has no
                                                    // refund: with 3 lines and 2 refunding, 2 != 3, so
                                                    // it confirms; with all 3 refunding, nothing
                                                    // happens.
                                                    int serviceNumber = 0;
                                                    for (FuBaoPayBean.DataEntity.ListEntity.DetailsListEntity entity : order.getDetailsList()) {
                                                        if (entity.getRefundState() != -1) {
                                                            ++serviceNumber;
                                                        }
                                                    }
                                                    if (serviceNumber != order.getDetailsList().size()) {
                                                        //确认收货
                                                        selectedPosition = position;
                                                        confirmReceipt(orders.get(position).getShopOrder());
                                                        selectedOrder = orders.get(position);
                                                    }
                                                    break;
                                                case 4:
                                                    //去评价
                                                    intent2.setClass(FuBaoAllOrderActivity.this, FuBaoOrderEvaluateActivity.class);
                                                    // The whole order object goes in as an extra, which
                                                    // `putExtra` accepts only as Serializable or
                                                    // Parcelable.
                                                    intent2.putExtra("evaluateData", order);
                                                    startActivity(intent2);
                                                    break;
                                                case 5:
                                                    //再次购买
                                                    if (orders.get(position).getStatus() == 1) {
                                                        intent2.setClass(FuBaoAllOrderActivity.this, FBGoodsDetailsActivity.class);
                                                        intent2.putExtra("fbgoods_id", orders.get(position).getDetailsList().get(0).getGoodsNo());
                                                        startActivity(intent2);
                                                    } else {
                                                        ToastUtil.showShortToast(FuBaoAllOrderActivity.this, "此订单包含下架商品");
                                                    }
                                                    break;
                                            }
                                        }
                                    });

                                    //内部订单
                                    RecyclerView recyclerView1 = (RecyclerView) holder.getView(R.id.rv_item_order_receive);
                                    MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(FuBaoAllOrderActivity.this);
                                    detailsAdapter = new CommonAdapter<FuBaoPayBean.DataEntity.ListEntity.DetailsListEntity>(FuBaoAllOrderActivity.this, R.layout.item_order_receive_info, order.getDetailsList()) {
                                        @Override
                                        protected void convert(ViewHolder holder, final FuBaoPayBean.DataEntity.ListEntity.DetailsListEntity o, final int position1) {
                                            //下架判断
                                            if (o.getGoodsStatus() != 1) {
                                                holder.getConvertView().setBackgroundColor(getResources().getColor(R.color._f8f8f8));
                                                Glide.with(FuBaoAllOrderActivity.this).load(Integer.valueOf(R.mipmap.shoppping_pic)).centerCrop().placeholder(R.mipmap.life_no_pic).into(((ImageView) holder.getView(R.id.iv_item_order_icon)));
                                            } else {
                                                holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));
                                                Glide.with(FuBaoAllOrderActivity.this).load(o.getMainPicture()).centerCrop().placeholder(R.mipmap.life_no_pic).into(((ImageView) holder.getView(R.id.iv_item_order_icon)));
                                            }
                                            //是否有售后
                                            if (o.getRefundState() != -1) {
                                                holder.getView(R.id.iv_state).setVisibility(View.VISIBLE);
                                                holder.getConvertView().setEnabled(false);
                                                holder.getConvertView().setBackgroundColor(getResources().getColor(R.color._f8f8f8));
                                                if (o.getServiceType() == 0) {
                                                    ((ImageView) holder.getView(R.id.iv_state)).setImageResource(R.mipmap.state_refund_good);
                                                } else {
                                                    ((ImageView) holder.getView(R.id.iv_state)).setImageResource(R.mipmap.state_refund);
                                                }
                                            } else {
                                                holder.getView(R.id.iv_state).setVisibility(View.GONE);
                                                holder.getConvertView().setEnabled(true);
                                                holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));
                                            }
                                            //商品名称
                                            ((TextView) holder.getView(R.id.tv_item_order_name)).setText(o.getGoodsName());
                                            //商品标题
                                            ((TextView) holder.getView(R.id.tv_item_order_des)).setText(o.getGoodsTitle());
                                            holder.getView(R.id.tv_item_order_state).setVisibility(View.GONE);
                                            holder.getView(R.id.tv_item_order_detail).setVisibility(View.GONE);
                                            //单价
                                            ((TextView) holder.getView(R.id.tv_order_price)).setText("¥ " + priceFormat.format(o.getOneFubao()));
                                            //数量
                                            ((TextView) holder.getView(R.id.tv_amount)).setText("×" + o.getGoodsCount());
                                            // Tapping a goods line opens a detail screen chosen by
                                            // the outer order's state; `position` is the order's
                                            // row, and `position1` is the line within it.
                                            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent();
                                                    switch (order.getOrderState()) {
                                                        case 0:
                                                            //待支付
                                                            if (orders.get(position).getStatus() == 1) {
                                                                intent.setClass(FuBaoAllOrderActivity.this, FuBaoPayOrderDetailActivity.class);
                                                                intent.putExtra("orderNo", orders.get(position).getShopOrder());
                                                                startActivity(intent);
                                                                selectedPosition = position;
                                                            }
                                                            break;
                                                        case 2:
                                                            //待发货
                                                            intent.setClass(FuBaoAllOrderActivity.this, FuBaoSendOrderDetailActivity.class);
                                                            intent.putExtra("orderNo", orders.get(position).getShopOrder());
                                                            startActivity(intent);
                                                            break;
                                                        case 3:
                                                            //待收货
                                                            intent.setClass(FuBaoAllOrderActivity.this, FuBaoReceiveOrderDetailsActivity.class);
                                                            intent.putExtra("orderNo", orders.get(position).getShopOrder());
                                                            startActivity(intent);
                                                            break;
                                                        case 4:
                                                            //待评价
                                                            selectedPosition = position;
                                                            intent.setClass(FuBaoAllOrderActivity.this, FuBaoEvaluateOrderDetailsActivity.class);
                                                            intent.putExtra("detailsId", orders.get(position).getShopOrder());
                                                            startActivity(intent);
                                                            break;
                                                        case 5:
                                                            //订单完成
                                                            intent.setClass(FuBaoAllOrderActivity.this, FuBaoCompleteOrderDetailActivity.class);
                                                            // The completed-order screen gets the recomputed
                                                            // status, the order number and the goods number of
                                                            // the tapped line.
                                                            intent.putExtra("status",orders.get(position).getStatus());
                                                            intent.putExtra("orderNo", orders.get(position).getShopOrder());
                                                            intent.putExtra("goodsId", orders.get(position).getDetailsList().get(position1).getGoodsNo());
                                                            startActivity(intent);
                                                            break;
                                                        case 9:
                                                            //订单关闭
                                                            break;
                                                    }
                                                }
                                            });

                                        }
                                    };
                                    recyclerView1.setLayoutManager(layoutManager);
                                    recyclerView1.setAdapter(detailsAdapter);
                                }
                            };
                            // The outer layout manager and adapter are attached only once,
                            // together with the adapter's creation.
                            MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(FuBaoAllOrderActivity.this);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(orderAdapter);
                        } else {
                            // Later pages and refreshes reuse the adapter; a full redraw picks up
                            // the appended or replaced rows.
                            orderAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty list changes the view only on page one. On a later page, the
                        // rows already loaded stay and `canLoadMore` is already true.
                        if (pageNo == 1) {
                            if (orderAdapter != null) {
                                orderAdapter.notifyDataSetChanged();
                            }
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                } else {
                    // With no data object, page one clears any loaded rows before showing the
                    // empty view; later pages keep what they have.
                    if (pageNo == 1) {
                        if (orderAdapter != null) {
                            orders.clear();
                            orderAdapter.notifyDataSetChanged();
                        }
                        loadService.showCallback(EmptyCallback.class);
                    }
                }
            } else {
                // A null body on page one shows the empty view; on a later page it closes the
                // load-more gate instead.
                if (pageNo == 1) {
                    if (orderAdapter != null) {
                        orderAdapter.notifyDataSetChanged();
                    }
                    loadService.showCallback(EmptyCallback.class);
                } else {
                    canLoadMore = false;
                }

            }
        }

        @Override
        public void onFailed(int what, Response<FuBaoPayBean> response) {
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            if (pageNo == 1) {
                loadService.showCallback(ErrorCallback.class);
            } else {
                canLoadMore = false;
            }
        }
    };

    private void setRefreshListeners() {
        // Refresh resets to page one; `canLoadMore` is not touched here and reopens when a
        // response with data arrives.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNo = 1;
                loadOrderList();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more advances the page only while the gate is open, and then closes it; the
                // request is sent either way. For example, if page 2 failed, `pageNo` stays 2 and
                // the gate stays closed, so the next load-more asks for page 2 again.
                if (canLoadMore) {
                    pageNo++;
                    canLoadMore = false;
                }
                loadOrderList();
            }
        });
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_sale_scancode:
                //搜索
                intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the order number to the confirm address; the callback reads `selectedPosition`, so
     * that must already point at this order.
     */
    private void confirmReceipt(String shopOrder) {
        GsonRequest<BaseBean> gsonRequest = new GsonRequest<>("https://api.example/shop-app/app/v1/md/fubao/confirmed", RequestMethod.POST, BaseBean.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("shopOrder", shopOrder);
        // The two boolean flags are passed in the opposite order from the list request.
        request(0, gsonRequest, map, confirmCallback, false, true);
    }

    private HttpCallback<BaseBean> confirmCallback = new HttpCallback<BaseBean>() {
        @Override
        public void onSucceed(int what, Response<BaseBean> response) {
            // Success needs code "000000" and a non-empty message; otherwise `errorMessage` is
            // toasted. A null body does nothing.
            BaseBean baseBean = response.get();
            if (baseBean != null) {
                if (baseBean.code.equals("000000") && !TextUtils.isEmpty(baseBean.message)) {
                    // The first detail line of the confirmed order is captured before the dialog
                    // is shown, so the button handler uses it even if `orders` changes later.
                    final FuBaoPayBean.DataEntity.ListEntity.DetailsListEntity firstDetail = orders.get(selectedPosition).getDetailsList().get(0);
                    DialogUtils.createDialog(FuBaoAllOrderActivity.this, "确认收货成功！", "恭喜您已经完成收货确认！您可在待评价订单列表中查看，谢谢！", "去评价", "查看详情",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    // Only BUTTON_NEGATIVE is handled; it opens the evaluate
                                    // detail with the first line's detailsId. Other buttons start
                                    // nothing here.
                                    switch (which) {
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            //查看详情
                                            intent.setClass(FuBaoAllOrderActivity.this, FuBaoEvaluateOrderDetailsActivity.class);
                                            intent.putExtra("detailsId", firstDetail.getDetailsId());
                                            startActivity(intent);
                                            break;
                                    }
                                }
                            }).show();
                } else {
                    ToastUtil.showShortToast(FuBaoAllOrderActivity.this, baseBean.errorMessage);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<BaseBean> response) {
        }
    };

    /**
     * Receives every String posted on the default EventBus and acts on three values; any other
     * string is ignored.
     */
    @Subscribe
    public void refreshList(String action) {
        if ("refreshGoodsPrepayList".equals(action)) {
            //移除已处理的订单
            orders.remove(selectedPosition);
            orderAdapter.notifyItemRemoved(selectedPosition);
            orderAdapter.notifyItemRangeChanged(selectedPosition, orders.size() - selectedPosition);
            // Reset after use so a stale index is not kept.
            selectedPosition = -1;
            // Removing the last row switches to the empty view.
            if (orders.size() < 1) {
                loadService.showCallback(EmptyCallback.class);
            }
        } else if ("refreshFinishList".equals(action)) {
            finish();
        } else if ("refresh_saving_pay_success".equals(action)) {
            // Reloads from page one, so the success branch replaces the old rows.
            pageNo = 1;
            loadOrderList();
        }
    }
}
