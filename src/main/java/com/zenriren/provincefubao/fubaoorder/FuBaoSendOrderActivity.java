/*
 * Shows a paged list of orders in a fixed order state, each as a card with a nested list of its
 * goods lines, and opens the detail screen when a goods line is tapped. initView wires the views,
 * the pull-to-refresh and load-more listeners, and a LoadSir wrapper that starts on its loading
 * view. initData then calls loadOrders, whose POST response lands in orderCallback. The page,
 * hasMore and orders fields are shared by the listeners, the callback and the EventBus handler, so
 * every reload path sets page before it calls loadOrders. The activity registers with EventBus in
 * initView and unregisters in onDestroy.
 */
package com.zenriren.provincefubao.fubaoorder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.fubaoorder.bean.FuBaoPayBean;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.nearby.SearchActivity;
import com.zenriren.provincefubao.system.MyApplication;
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

public class FuBaoSendOrderActivity extends BaseActivity implements View.OnClickListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommonAdapter<FuBaoPayBean.DataEntity.ListEntity> orderAdapter;
    private CommonAdapter<FuBaoPayBean.DataEntity.ListEntity.DetailsListEntity> detailAdapter;
    /**
     * Sent as PageSize on every request; no shown code changes it.
     */
    private int pageSize = 10;
    /**
     * One-based page number. Pull-to-refresh and the refresh event reset it to 1, load-more
     * advances it, and orderCallback reads it to choose between replacing and appending.
     */
    private int page = 1;
    /**
     * The order adapter is built on this same list instance, so it must be cleared and filled in
     * place and never reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<FuBaoPayBean.DataEntity.ListEntity> orders = new ArrayList();
    /**
     * Load-more consumes this flag when it advances a page, and a response with a non-null data
     * block sets it again. Example: page 1 loads and hasMore is true; pulling up moves to page 2
     * and clears the flag; if that request fails the flag stays false, so the next pull
     * re-requests page 2 instead of jumping to 3.
     */
    private boolean hasMore = true;
    /**
     * Always two decimals, e.g. 12.5 gives "12.50" and 3 gives "3.00"; the nested goods rows use
     * it.
     */
    private DecimalFormat priceFormat;
    /**
     * Wraps refreshLayout and swaps in the loading, empty or error view in its place.
     */
    private com.kingja.loadsir.core.LoadService loadService;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_prepare_receive;
    }

    @Override
    protected void initView() {
        // Must be paired with the unregister in onDestroy; refreshList receives every String
        // posted on the default bus.
        EventBus.getDefault().register(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        ImageView ivSearch = (ImageView) findViewById(R.id.iv_sale_scancode);
        ivSearch.setImageResource(R.mipmap.search_icon);
        // The search icon gets a click listener and is then hidden, so it takes no taps while it
        // is GONE.
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivSearch.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("待发货");
        priceFormat = new DecimalFormat("0.00");
        recyclerView = (RecyclerView) findViewById(R.id.rv_order_receive);
        initRefreshListeners();
        // The default callback puts the loading view up before the first request returns;
        // orderCallback later switches it to success, empty or error.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout,new Callback.OnReloadListener(){
                    @Override
                    public void onReload(View v) {
                        // A retry keeps the current page value, so after a failed first load it
                        // asks for page 1 again.
                        loadService.showCallback(LoadingCallback.class);
                        loadOrders();
                    }
                });
    }

    @Override
    protected void initData() {
        // loadOrders relies on refreshLayout and loadService, which initView assigns.
        loadOrders();
    }

    /*
     * 加载订单列表
     */
    private void loadOrders() {
        GsonRequest<FuBaoPayBean> orderRequest =
                new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/fubao/orderList", RequestMethod.POST, FuBaoPayBean.class);
        HashMap<String, String> values = new HashMap<>();
        // Both paging values go out as decimal strings, e.g. "10" and "1".
        values.put("PageSize", "" + pageSize);
        values.put("PageNo", "" + page);
        // Falls back to an empty member id when the "member_id" preference is absent.
        values.put("memberId", MyApplication.prefs.getString("member_id", ""));
        // 订单状态
        values.put("orderState", "2");
        // The 0 is the request id that comes back as "what" in orderCallback.
        request(0, orderRequest, values, orderCallback, true, false);
    }

    /*
     * 刷新监听
     */
    private void initRefreshListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes orderCallback clear the old rows before it adds the
                // fresh ones.
                page = 1;
                loadOrders();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page only advances while the flag is set; it is cleared at once so a second
                // pull before a successful reply does not skip a page.
                if (hasMore) {
                    page++;
                    hasMore = false;
                }
                loadOrders();
            }
        });
    }

    /**
     * Handles four outcomes in order: a null body, a null data block, an empty list and a
     * non-empty list. Only the first page changes the empty or error views; on later pages a bad
     * result only clears hasMore.
     */
    private HttpCallback<FuBaoPayBean> orderCallback = new HttpCallback<FuBaoPayBean>() {
        /*
         * 加载成功
         */
        @Override
        public void onSucceed(int what, Response<FuBaoPayBean> response) {
            // Both spinners are stopped before the body is read, so a pull that brings nothing
            // still ends its animation.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            FuBaoPayBean resultBean = response.get();
            if (resultBean != null) {
                // 获取信息成功
                if (resultBean.getData() != null) {
                    // Any reply with a data block re-arms load-more, even when its list is empty.
                    hasMore = true;
                    loadService.showSuccess();
                    if (resultBean.getData().getList().size() > 0) {
                        // Page 1 replaces the rows, later pages append. Example: after a refresh
                        // the 10 old orders are cleared and 8 new ones are added, leaving 8 cards.
                        if (page == 1 && pageSize > 0) {
                            orders.clear();
                        }
                        orders.addAll(resultBean.getData().getList());
                        // The adapter is built only on the first non-empty page; later pages just
                        // notify, because the adapter already holds the orders list.
                        if (orderAdapter == null) {
                            // Binds one order card: the shop order number as its title, a state
                            // label and a nested list of its goods lines.
                            orderAdapter = new CommonAdapter<FuBaoPayBean.DataEntity.ListEntity>(FuBaoSendOrderActivity.this, R.layout.item_order_receive, orders) {
                                @Override
                                protected void convert(ViewHolder viewHolder, FuBaoPayBean.DataEntity.ListEntity order, final int position) {
                                    ((TextView) viewHolder.getView(R.id.tv_order_receive_title)).setText(order.getShopOrder());
                                    viewHolder.getView(R.id.tv_order_receive_state).setVisibility(View.VISIBLE);
                                    viewHolder.getView(R.id.rl_bottom).setVisibility(View.GONE);
                                    // A payState of 2 shows the refund-request label, and any
                                    // other value shows the awaiting-shipment label.
                                    if (order.getPayState() == 2) {
                                        ((TextView) viewHolder.getView(R.id.tv_order_receive_state)).setText("申请退款");

                                    } else {
                                        ((TextView) viewHolder.getView(R.id.tv_order_receive_state)).setText("待发货");

                                    }
                                    // Each bind makes a new layout manager and goods adapter for
                                    // that card, so detailAdapter only ever holds the most
                                    // recently bound card's adapter.
                                    RecyclerView recyclerView = (RecyclerView) viewHolder.getView(R.id.rv_item_order_receive);
                                    MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(FuBaoSendOrderActivity.this);
                                    detailAdapter = new CommonAdapter<FuBaoPayBean.DataEntity.ListEntity.DetailsListEntity>(FuBaoSendOrderActivity.this, R.layout.item_order_receive_info, order.getDetailsList()) {
                                        @Override
                                        protected void convert(ViewHolder viewHolder, FuBaoPayBean.DataEntity.ListEntity.DetailsListEntity orderDetail, int detailPosition) {
                                            // A refundState other than -1 marks the row with an
                                            // icon, disables it and greys its background. The else
                                            // branch resets all three because row views are
                                            // recycled and could still carry a previous row's
                                            // marking.
                                            if (orderDetail.getRefundState() != -1) {
                                                viewHolder.getView(R.id.iv_state).setVisibility(View.VISIBLE);
                                                viewHolder.getConvertView().setEnabled(false);
                                                viewHolder.getConvertView().setBackgroundColor(getResources().getColor(R.color._f8f8f8));
                                                // serviceType 0 picks one refund icon, and every
                                                // other value picks the other.
                                                if (orderDetail.getServiceType() == 0) {
                                                    ((ImageView) viewHolder.getView(R.id.iv_state)).setImageResource(R.mipmap.state_refund_good);
                                                } else {
                                                    ((ImageView) viewHolder.getView(R.id.iv_state)).setImageResource(R.mipmap.state_refund);
                                                }
                                            } else {
                                                viewHolder.getView(R.id.iv_state).setVisibility(View.GONE);
                                                viewHolder.getConvertView().setEnabled(true);
                                                viewHolder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));
                                            }
                                            // Glide shows the placeholder while the main picture
                                            // loads and keeps it if the load fails.
                                            Glide.with(FuBaoSendOrderActivity.this).load(orderDetail.getMainPicture()).centerCrop().placeholder(R.mipmap.life_no_pic).into((ImageView) viewHolder.getView(R.id.iv_item_order_icon));
                                            ((TextView) viewHolder.getView(R.id.tv_item_order_name)).setText(orderDetail.getGoodsName());
                                            ((TextView) viewHolder.getView(R.id.tv_item_order_des)).setText(orderDetail.getGoodsTitle());
                                            ((TextView) viewHolder.getView(R.id.tv_order_price)).setText("\u00a5 " +
                                                    priceFormat.format(orderDetail.getOneFubao()));
                                            ((TextView) viewHolder.getView(R.id.tv_amount)).setText("\u00d7"+orderDetail.getGoodsCount());

                                            // A tap on any goods line opens the detail for the
                                            // card that holds it. It looks the order up through
                                            // the outer position captured when the card was bound
                                            // and sends its shop order number.
                                            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(FuBaoSendOrderActivity.this, FuBaoSendOrderDetailActivity.class);
                                                    intent.putExtra("orderNo", orders.get(position).getShopOrder());
                                                    startActivity(intent);
                                                }
                                            });
                                        }
                                    };
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setAdapter(detailAdapter);
                                }
                            };
                            // The outer list is given its layout manager and adapter only once,
                            // together with the adapter's creation.
                            MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(FuBaoSendOrderActivity.this);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(orderAdapter);
                        } else {
                            orderAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // On page 1 an empty list shows the empty view, and the adapter is
                        // notified so it redraws from whatever orders still holds. On later pages
                        // an empty list changes nothing.
                        if (page == 1) {
                            if (orderAdapter != null) {
                                orderAdapter.notifyDataSetChanged();
                            }
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                } else {
                    // With no data block, page 1 clears the rows as well as showing the empty
                    // view.
                    if (page == 1) {
                        if (orderAdapter != null) {
                            orders.clear();
                            orderAdapter.notifyDataSetChanged();
                        }
                        loadService.showCallback(EmptyCallback.class);
                    }
                }
            } else {
                // With a null body, page 1 shows the empty view and a later page clears hasMore,
                // as a failure does.
                if (page == 1) {
                    if (orderAdapter != null) {
                        orderAdapter.notifyDataSetChanged();
                    }
                    loadService.showCallback(EmptyCallback.class);
                } else {
                    hasMore = false;
                }
            }
        }

        /*
         * 加载失败
         */
        @Override
        public void onFailed(int what, Response<FuBaoPayBean> response) {
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            // A failed first page shows the error view, whose retry calls loadOrders; a failed
            // later page keeps the rows already shown.
            if (page == 1) {
                loadService.showCallback(ErrorCallback.class);
            } else {
                hasMore = false;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_sale_scancode:
                Intent search = new Intent(FuBaoSendOrderActivity.this, SearchActivity.class);
                startActivity(search);
                break;
        }
    }

    @Subscribe
    public void refreshList(String text) {
        // Only this key triggers a reload; any other posted string is ignored.
        if ("refreshGoodsPrepayList".equals(text)) {
            {
                // Reloading from page 1 replaces the list rather than appending to it.
                page = 1;
                loadOrders();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from delivering to a destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
