/*
 * Shows the member's unpaid orders in a paged list with pull-to-refresh and load-more. initView
 * sets up the views, the refresh listeners and a LoadSir overlay that starts in its loading state;
 * initData then calls loadOrders, which posts the page and member parameters and passes the
 * response to orderListCallback. The callback replaces or extends the shared orders list, builds
 * the adapter on the first non-empty page and only notifies it after that, and switches the
 * overlay between content, empty and error screens. pageNo and hasMoreData are shared by the
 * callback, the refresh listeners and the EventBus subscriber, which either reloads from page 1 or
 * closes the screen.
 */
package com.zenriren.provincefubao.fubaoorder;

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
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.fubaoorder.bean.FuBaoPayBean;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.home.fubao.FubaoPayActivity;
import com.zenriren.provincefubao.module.nearby.SearchActivity;
import com.zenriren.provincefubao.system.MyApplication;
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

/**
 * Describe: 福宝待付款
 */
public class FubaoPayOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Wraps the list and is also the view that LoadSir covers with its loading, empty and error
     * screens.
     */
    private SmartRefreshLayout refreshLayout;
    private RecyclerView orderRecyclerView;
    /**
     * Created on the first non-empty response and backed directly by orders, so later pages only
     * need notifyDataSetChanged.
     */
    private CommonAdapter<FuBaoPayBean.DataEntity.ListEntity> orderAdapter;
    /**
     * Reassigned on every order-row bind, so it holds only the adapter of the most recently bound
     * row.
     */
    private CommonAdapter<FuBaoPayBean.DataEntity.ListEntity.DetailsListEntity> detailAdapter;
    /**
     * Records the order position when cancel or a goods row is tapped.
     */
    private int clickedPosition;
    private int pageSize = 10;
    /**
     * 1-based page index; page 1 replaces the list contents, and any higher page appends to them.
     */
    private int pageNo = 1;
    private LoadService loadService;
    private DecimalFormat priceFormat;
    /**
     * Single list shared by the adapter and all click handlers, which look orders up by adapter
     * position.
     */
    private ArrayList<FuBaoPayBean.DataEntity.ListEntity> orders = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_prepare_receive;
    }

    @Override
    protected void initView() {
        // Registration here pairs with unregister in onDestroy; without it refreshList would
        // receive no posted strings.
        EventBus.getDefault().register(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        ImageView search = (ImageView) findViewById(R.id.iv_sale_scancode);
        search.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The search icon gets an image and a click listener but stays hidden.
        search.setVisibility(View.GONE);
        search.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("待付款");
        orderRecyclerView = (RecyclerView) findViewById(R.id.rv_order_receive);
        // Always two decimals, e.g. 12.5 formats as "12.50" and 3 as "3.00".
        priceFormat = new DecimalFormat("0.00");
        setListeners();
        //注册要替换的View,返回LoadService 对象
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // Reload from the empty or error screen shows loading again and refetches
                        // the current pageNo, which is not reset here.
                        loadService.showCallback(LoadingCallback.class);
                        loadOrders();
                    }
                });
    }

    @Override
    protected void initData() {
        // First fetch; the overlay already shows loading because LoadingCallback is the default.
        loadOrders();
    }

    /**
     * Builds a new POST request on each call from the current pageNo and pageSize, with orderState
     * "0" and the stored member id (an empty string if none is saved); the response always goes to
     * orderListCallback with what 0.
     */
    private void loadOrders() {
        GsonRequest<FuBaoPayBean> request = new GsonRequest<>("https://b.payservice.example/mall-app/app/v1/md/fubao/orderList",
                RequestMethod.POST, FuBaoPayBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("PageSize", pageSize + "");
        params.put("PageNo", pageNo + "");
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        params.put("orderState", "0");
        request(0, request, params, orderListCallback, true, false);
    }

    /**
     * Set true by every response carrying data; set false by load-more before it requests and by
     * failed or empty-bodied responses on later pages.
     */
    private boolean hasMoreData = true;
    private HttpCallback<FuBaoPayBean> orderListCallback = new HttpCallback<FuBaoPayBean>() {
        @Override
        public void onSucceed(int what, Response<FuBaoPayBean> response) {
            // Both indicators are finished because the callback cannot tell whether a refresh or a
            // load-more started the request.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            FuBaoPayBean result = response.get();
            if (result != null) {
                if (result.getData() != null) {
                    loadService.showSuccess();
                    hasMoreData = true;
                    if (result.getData().getList().size() > 0) {
                        // A non-empty page 1 over existing items means a refresh, so old items are
                        // dropped first; e.g. after pages 1 to 3 (30 items) a refresh that returns
                        // 10 leaves exactly those 10.
                        if (pageNo == 1 && orders.size() > 0) {
                            orders.clear();
                        }
                        orders.addAll(result.getData().getList());
                        if (orderAdapter == null) {
                            orderAdapter = new CommonAdapter<FuBaoPayBean.DataEntity.ListEntity>(FubaoPayOrderActivity.this, R.layout.item_order_receive, orders) {
                                @Override
                                protected void convert(ViewHolder holder, FuBaoPayBean.DataEntity.ListEntity order, int position) {
                                    bindOrder(holder, order, position);
                                }

                                // Binds one order row: header texts, both action buttons, a
                                // derived availability status and a nested list of its goods.
                                protected void bindOrder(ViewHolder holder, final FuBaoPayBean.DataEntity.ListEntity order, final int position) {
                                    ((TextView) holder.getView(R.id.tv_order_receive_title)).setText(order.getShopOrder());
                                    holder.getView(R.id.tv_order_receive_state).setVisibility(View.VISIBLE);
                                    ((TextView) holder.getView(R.id.tv_order_receive_state)).setText("待支付");
                                    holder.getView(R.id.v_order_receive).setVisibility(View.VISIBLE);
                                    holder.getView(R.id.tv_item_order_logistics).setVisibility(View.VISIBLE);
                                    holder.getView(R.id.tv_item_order_payment).setVisibility(View.VISIBLE);
                                    ((TextView) holder.getView(R.id.tv_item_order_logistics)).setText("取消订单");
                                    ((TextView) holder.getView(R.id.tv_item_order_payment)).setText("去支付");
                                    // Status is recomputed on every bind: it starts at 1 and takes
                                    // the goodsStatus of the first detail that isn't 1, e.g.
                                    // detail statuses [1, 1, 2, 1] give 2. The pay and goods-row
                                    // handlers only proceed when it is 1.
                                    orders.get(position).setStatus(1);
                                    for (FuBaoPayBean.DataEntity.ListEntity.DetailsListEntity detail : order.getDetailsList()) {
                                        if (detail.getGoodsStatus() != 1) {
                                            orders.get(position).setStatus(detail.getGoodsStatus());
                                            break;
                                        }
                                    }
                                    // Payment opens only for status 1, passing the order number
                                    // and its allFubao amount; otherwise a toast reports off-shelf
                                    // goods in the order.
                                    holder.getView(R.id.tv_item_order_payment).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (orders.get(position).getStatus() == 1) {
                                                Intent intent = new Intent(FubaoPayOrderActivity.this, FubaoPayActivity.class);
                                                intent.putExtra("intent_entry_with_order_no", orders.get(position).getShopOrder());
                                                intent.putExtra("intent_entry_with_order_amount", orders.get(position).getAllFubao());
                                                startActivity(intent);
                                            } else {
                                                ToastUtil.showShortToast(FubaoPayOrderActivity.this, "此订单包含下架商品");
                                            }
                                        }
                                    });
                                    // Cancel opens only when the order has a non-empty order
                                    // number, and remembers the row position first.
                                    holder.getView(R.id.tv_item_order_logistics).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (!TextUtils.isEmpty(orders.get(position).getShopOrder())) {
                                                clickedPosition = position;
                                                Intent intent = new Intent(FubaoPayOrderActivity.this, FuBaoCancelOrderActivity.class);
                                                intent.putExtra("orderNo", orders.get(position).getShopOrder());
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                    // Each order row shows its goods in a nested list; a new
                                    // layout manager and adapter are created for it on every bind.
                                    RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rv_item_order_receive);
                                    MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(FubaoPayOrderActivity.this);
                                    detailAdapter = new CommonAdapter<FuBaoPayBean.DataEntity.ListEntity.DetailsListEntity>(FubaoPayOrderActivity.this, R.layout.item_order_receive_info, order.getDetailsList()) {
                                        @Override
                                        protected void convert(ViewHolder holder, FuBaoPayBean.DataEntity.ListEntity.DetailsListEntity data, int position) {
                                            bindDetail(holder, data, position);
                                        }

                                        protected void bindDetail(ViewHolder holder, FuBaoPayBean.DataEntity.ListEntity.DetailsListEntity detail, final int detailPosition) {
                                            ((TextView) holder.getView(R.id.tv_item_order_name)).setText(detail.getGoodsName());
                                            ((TextView) holder.getView(R.id.tv_item_order_des)).setText(detail.getGoodsTitle());
                                            ((TextView) holder.getView(R.id.tv_order_price)).setText("¥ " + priceFormat.format(detail.getOneFubao()));
                                            ((TextView) holder.getView(R.id.tv_amount)).setText("×" + detail.getGoodsCount());
                                            // goodsStatus 1 gives a white background and the goods
                                            // picture, with a placeholder while loading; any other
                                            // value gives a grey background and a fixed image
                                            // instead.
                                            if (detail.getGoodsStatus() == 1) {
                                                holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));
                                                Glide.with(FubaoPayOrderActivity.this).load(detail.getMainPicture()).centerCrop().placeholder(R.mipmap.life_no_pic).into((ImageView) holder.getView(R.id.iv_item_order_icon));
                                            } else {
                                                holder.getConvertView().setBackgroundColor(getResources().getColor(R.color._f8f8f8));
                                                Glide.with(FubaoPayOrderActivity.this).load(R.mipmap.shoppping_pic).into((ImageView) holder.getView(R.id.iv_item_order_icon));
                                            }
                                            // Tapping a goods row opens the detail screen of the
                                            // parent order, using the outer row's position, and
                                            // only when that order's status is 1.
                                            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (orders.get(position).getStatus() == 1) {
                                                        clickedPosition = position;
                                                        Intent intent = new Intent(FubaoPayOrderActivity.this, FuBaoPayOrderDetailActivity.class);
                                                        intent.putExtra("orderNo", orders.get(position).getShopOrder());
                                                        startActivity(intent);
                                                    }
                                                }
                                            });
                                        }
                                    };
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setAdapter(detailAdapter);
                                }
                            };
                            // The outer layout manager and adapter are attached once, on the first
                            // non-empty response.
                            MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(FubaoPayOrderActivity.this);
                            orderRecyclerView.setLayoutManager(linearLayoutManager);
                            orderRecyclerView.setAdapter(orderAdapter);
                        } else {
                            orderAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty list shows the empty screen only on page 1; an empty later page
                        // changes nothing and leaves hasMoreData true.
                        if (pageNo == 1) {
                            if (orderAdapter != null) {
                                orderAdapter.notifyDataSetChanged();
                            }
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                } else {
                    // Response with no data block: on page 1 the list is cleared and the empty
                    // screen shown; on later pages nothing happens.
                    if (pageNo == 1) {
                        if (orderAdapter != null) {
                            orders.clear();
                            orderAdapter.notifyDataSetChanged();
                        }
                        loadService.showCallback(EmptyCallback.class);
                    }
                }
            } else {
                // No parsed body: page 1 clears the list and shows empty, while a later page only
                // marks that there is no more data.
                if (pageNo == 1) {
                    if (orderAdapter != null) {
                        orders.clear();
                        orderAdapter.notifyDataSetChanged();
                    }
                    loadService.showCallback(EmptyCallback.class);
                } else {
                    hasMoreData = false;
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
                hasMoreData = false;
            }
        }
    };

    /**
     * Both gestures go through loadOrders; they differ only in how they change pageNo before the
     * request.
     */
    private void setListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 makes the response replace the list instead of appending to
                // it.
                pageNo = 1;
                loadOrders();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // pageNo advances only while hasMoreData is true, and the flag stays cleared until
                // a response with data arrives. If it is false, the same page is requested again;
                // e.g. after page 2 fails, the next load-more requests page 2 once more.
                if (hasMoreData) {
                    pageNo++;
                    hasMoreData = false;
                }
                loadOrders();
            }
        });
    }

    /**
     * The back icon closes this screen; the search icon opens SearchActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
            }
            break;
            case R.id.iv_sale_scancode: {
                startActivity(new Intent(FubaoPayOrderActivity.this, SearchActivity.class));
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy stops EventBus from delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * "refreshFinishList" closes the screen; the three payment and list refresh strings reload
     * from page 1; any other string is ignored.
     */
    @Subscribe
    public void refreshList(String msg) {
        if ("refreshFinishList".equals(msg)) {
            finish();
        } else if ("refresh_saving_pay_success".equals(msg) || "refresh_intefral_saving_pay_success".equals(msg)
                || "refreshGoodsPrepayList".equals(msg)) {
            pageNo = 1;
            loadOrders();
        }
    }
}
