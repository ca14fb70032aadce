/*
 * Shows the member's paid service orders that are waiting to be used, as a paged list with
 * pull-to-refresh and pull-up loading. initView sets up the refresh listeners and a LoadSir
 * wrapper around the refresh layout. loadData, reload and both listeners call requestOrders, which
 * posts the current page through the host ReservationServiceActivity. requestCallback then merges
 * each page into the shared orders list and switches LoadSir between content, empty and error
 * views. pageNo and hasMore are shared by the listeners and the callback to decide which page is
 * asked for next, and the callback uses refreshLayout and loadService, so initView must have run
 * before any response arrives.
 */
package com.zenriren.provincefubao.serviceorder;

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
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.life.bean.LifePrepareUseBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 预订服务，待使用订单
 */
public class LifeOrderReceiveFragment extends BaseLazyFragment {

    private RecyclerView recyclerView;
    /**
     * Built once, on the first non-empty page, and bound to the orders list itself, so later pages
     * only need notifyDataSetChanged.
     */
    private CommonAdapter<LifePrepareUseBean.LifeOrder> orderAdapter;
    /**
     * Index in orders of the order whose use button or goods row was tapped last; it is set just
     * before the detail screen is started.
     */
    private int selectedPosition;
    private LoadService loadService;
    /**
     * Holds the goods adapter from the most recent row bind; every bindOrder call replaces it with
     * a new adapter over that row's group.
     */
    private CommonAdapter<LifePrepareUseBean.LifeUserOrderBean> userOrderAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Sent as PageSize with each request; pages are 1-based and start at pageNo 1.
     */
    private int pageSize = 10;
    private int pageNo = 1;
    private ArrayList<LifePrepareUseBean.LifeOrder> orders = new ArrayList<>();
    /**
     * Set true by any reply with a non-null data list and cleared by load-more as it advances
     * pageNo; while it is false, a pull-up re-requests the same page.
     */
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_reservation_receive;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = ((SmartRefreshLayout) view.findViewById(R.id.refreshLayout));
        refreshLayout.setEnableOverScrollBounce(false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_order_receive);

        setRefreshListeners();

        // Wraps refreshLayout so the loading, empty and error views can replace it; the loading
        // view shows first until onSucceed calls showSuccess or picks the empty view.
        loadService = new LoadSir.Builder()
                .addCallback(new com.zenriren.provincefubao.callback.LoadingCallback())
                .addCallback(new com.zenriren.provincefubao.callback.EmptyCallback())
                .addCallback(new com.zenriren.provincefubao.callback.ErrorCallback())
                .setDefaultCallback(com.zenriren.provincefubao.callback.LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Tapping the error or empty view shows loading again and re-requests the current
                // pageNo.
                loadService.showCallback(com.zenriren.provincefubao.callback.LoadingCallback.class);
                requestOrders();
            }

        });
    }

    @Override
    protected void loadData() {
        requestOrders(); // 请求数据
    }

    /**
     * 请求待使用订单的数据
     */
    public void requestOrders() {
        // Each call posts whatever pageNo holds, so callers set it first; the host context must be
        // a ReservationServiceActivity, or the cast below throws ClassCastException.
        GsonRequest<LifePrepareUseBean> request = new GsonRequest<>("https://api.example/service-app/app/v1/md/get/memCenter/lifePaymentOrderByType", RequestMethod.POST, LifePrepareUseBean.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("PageSize", "" + pageSize);
        map.put("PageNo", "" + pageNo);
        // memberId falls back to an empty string when prefs hold no member_id.
        map.put("memberId", MyApplication.prefs.getString("member_id", ""));
        ((ReservationServiceActivity) context).request(0, request, map, requestCallback, true, false);
    }

    /**
     * pageNo is read when the reply arrives, not when the request was sent, so a refresh or
     * load-more fired before then decides whether this reply replaces the list or appends to it.
     */
    private HttpCallback<LifePrepareUseBean> requestCallback = new HttpCallback<LifePrepareUseBean>() {
        @Override
        public void onSucceed(int what, Response<LifePrepareUseBean> response) {
            // 结束刷新和加载更多的状态
            if (refreshLayout.isShown()) {
                // The indicators are finished only while the layout is shown; otherwise they are
                // left running here.
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            // Four cases follow: null bean, null data, empty data and non-empty data; only the
            // last two call showSuccess and reset hasMore to true.
            LifePrepareUseBean bean = response.get();
            if (bean != null) {
                if (bean.data != null) {
                    loadService.showSuccess();
                    hasMore = true;
                    if (bean.data.size() > 0) {
                        // Page 1 replaces the list: for example, a refresh returning 10 orders
                        // after 30 were loaded leaves 10, while page 2 appends to give 20.
                        if (pageNo == 1) {
                            if (orders.size() > 0) {
                                orders.clear();
                            }
                        }
                        orders.addAll(bean.data);
                        // The layout manager is attached only here, together with the adapter, on
                        // its first creation.
                        if (orderAdapter == null) {
                            orderAdapter = new CommonAdapter<LifePrepareUseBean.LifeOrder>(context, R.layout.item_order_receive, orders) {
                                @Override
                                protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, LifePrepareUseBean.LifeOrder lifeOrder, int position) {
                                    bindOrder(holder, lifeOrder, position);
                                }

                                // Binds one order row; position is final so both click listeners
                                // read orders at click time by this row's index.
                                protected void bindOrder(com.zhy.adapter.recyclerview.base.ViewHolder holder, LifePrepareUseBean.LifeOrder order, final int position) {

                                    TextView tvOrderId = (TextView) holder.getView(R.id.tv_order_receive_title);
                                    tvOrderId.setText(order.orderNo);

                                    holder.getView(R.id.tv_order_receive_state).setVisibility(View.VISIBLE);

                                    TextView tvState = (TextView) holder.getView(R.id.tv_order_receive_state);
                                    tvState.setText("待使用");
                                    // Every row gets the same fixed state text, divider and use
                                    // button style.
                                    holder.getView(R.id.v_order_receive).setVisibility(View.VISIBLE);

                                    holder.getView(R.id.tv_item_order_payment).setVisibility(View.VISIBLE);
                                    TextView tvUse = (TextView) holder.getView(R.id.tv_item_order_payment);
                                    tvUse.setText("立即使用");
                                    tvUse.setTextColor(getResources().getColor(R.color._484848));
                                    holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable.text_frame_484848);
                                    // Opens the detail screen with this order's orderNo; nothing
                                    // happens when orderNo is null or empty.
                                    tvUse.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            selectedPosition = position;
                                            if (!TextUtils.isEmpty(orders.get(position).orderNo)) {
                                                Intent intent = new Intent(mContext, PrepareUseOrderDetailServiceActivity.class);
                                                intent.putExtra("orderNo", orders.get(position).orderNo);
                                                startActivity(intent);
                                            }
                                        }
                                    });

                                    // Each bind builds a fresh layout manager and adapter over the
                                    // order's group, so a recycled row gets its nested list
                                    // replaced entirely.
                                    RecyclerView userOrderRv = (RecyclerView) holder.getView(R.id.rv_item_order_receive);
                                    MyLinearLayoutManager userLayoutManager = new MyLinearLayoutManager(mContext);

                                    userOrderAdapter = new CommonAdapter<LifePrepareUseBean.LifeUserOrderBean>(mContext, R.layout.item_order_receive_info, order.group) {
                                        @Override
                                        protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, LifePrepareUseBean.LifeUserOrderBean userOrder, int position) {
                                            bindUserOrder(holder, userOrder, position);
                                        }

                                        // 点击商品时打开所在订单的详情，使用外层订单的位置
                                        protected void bindUserOrder(com.zhy.adapter.recyclerview.base.ViewHolder holder, LifePrepareUseBean.LifeUserOrderBean userOrder, int itemPosition) {
                                            // Glide shows the life_no_pic placeholder until
                                            // normsPicture loads, cropped to fill the icon.
                                            Glide.with(mContext).load(userOrder.normsPicture).centerCrop().placeholder(R.mipmap.life_no_pic).into((ImageView) holder.getView(R.id.iv_item_order_icon));

                                            TextView tvName = (TextView) holder.getView(R.id.tv_item_order_name);
                                            tvName.setText(userOrder.normsName);
                                            TextView tvDes = (TextView) holder.getView(R.id.tv_item_order_des);
                                            tvDes.setText(userOrder.normsIntroduce);
                                            // Two decimals, e.g. newPrice 12.5 shows as ¥ 12.50.
                                            DecimalFormat df = new DecimalFormat("0.00");
                                            TextView tvPrice = (TextView) holder.getView(R.id.tv_order_price);
                                            tvPrice.setText("¥ " + df.format(userOrder.newPrice));
                                            TextView tvAmount = (TextView) holder.getView(R.id.tv_amount);
                                            tvAmount.setText("×" + userOrder.lifePackageNum);

                                            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Here position is bindOrder's parameter, not
                                                    // itemPosition: the goods row at index 2 inside
                                                    // order 5 still reads orders.get(5).
                                                    selectedPosition = position;
                                                    if (!TextUtils.isEmpty(orders.get(position).orderNo)) {
                                                        Intent intent = new Intent(mContext, PrepareUseOrderDetailServiceActivity.class);
                                                        intent.putExtra("orderNo", orders.get(position).orderNo);
                                                        startActivity(intent);
                                                    }
                                                }
                                            });
                                        }
                                    };
                                    userOrderRv.setLayoutManager(userLayoutManager);
                                    userOrderRv.setAdapter(userOrderAdapter);
                                }
                            };
                            MyLinearLayoutManager orderLayoutManager = new MyLinearLayoutManager(context);
                            recyclerView.setLayoutManager(orderLayoutManager);
                            recyclerView.setAdapter(orderAdapter);


                        } else {
                            // The adapter already wraps orders, so after the clear and addAll
                            // above only a redraw is needed.
                            orderAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty later page leaves the list as it is, but hasMore was set true
                        // above, so the next pull-up advances pageNo again. On page 1 the list is
                        // redrawn and the empty view is shown, without clearing orders on this
                        // path.
                        if (pageNo == 1) { // 第一页没有数据
                            if (orderAdapter != null) {
                                orderAdapter.notifyDataSetChanged();
                            }
                            loadService.showCallback(com.zenriren.provincefubao.callback.EmptyCallback.class);
                        }
                    }
                } else {
                    // With a null data list, page 1 clears any shown orders before showing the
                    // empty view; a later page changes nothing and hasMore is not touched.
                    if (pageNo == 1) {
                        if (orderAdapter != null) {
                            orders.clear();
                            orderAdapter.notifyDataSetChanged();
                        }
                        loadService.showCallback(com.zenriren.provincefubao.callback.EmptyCallback.class);
                    }
                }
            } else {
                // A null bean is handled like an empty result on page 1; on a later page hasMore
                // becomes false, so the next pull-up repeats the same pageNo.
                if (pageNo == 1) {
                    if (orderAdapter != null) {
                        orderAdapter.notifyDataSetChanged();
                    }
                    loadService.showCallback(com.zenriren.provincefubao.callback.EmptyCallback.class);
                } else {
                    hasMore = false;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<LifePrepareUseBean> response) {
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            // Only page 1 shows the error view. For a later page, pageNo stays advanced and
            // hasMore false, so a failed page 3 is asked for again as page 3 on the next pull-up.
            if (pageNo == 1) {
                loadService.showCallback(com.zenriren.provincefubao.callback.ErrorCallback.class);
            } else {
                hasMore = false;
            }
        }
    };

    /**
     * 初始化刷新加载事件
     */
    private void setRefreshListeners() {
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts from page 1; hasMore is left as it is until the reply resets
                // it.
                pageNo = 1;
                requestOrders();
            }
        });

        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // pageNo advances only when the previous reply set hasMore; for example, after
                // page 2 fails hasMore is false, so the next pull-up asks for page 2 again instead
                // of page 3.
                if (hasMore) {
                    pageNo = pageNo + 1;
                    hasMore = false; // 表示暂时还没有请求过来数据
                }
                requestOrders();
            }
        });
    }

}
