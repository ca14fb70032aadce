/*
 * Shows the signed-in member's orders as a paged list, split into a paid tab and an unpaid tab,
 * and keeps that list in sync with the order screens it opens. initView builds the tabs, the
 * pull-to-refresh layout and a LoadSir wrapper for the loading, empty and error views, and
 * initData starts the first fetch. Tab switches, pull-to-refresh, load-more and EventBus string
 * messages all end in loadOrders. loadOrders posts pageNo, pageSize and payState and then appends
 * or replaces rows in the shared orders list, which the adapter reads directly. Row buttons record
 * selectedOrder before opening another screen, so a later refresh message can drop that row
 * locally.
 */
package com.zenriren.provincefubao.module.my.recommend;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.life.CopyBusinessRecommendActivity;
import com.zenriren.provincefubao.module.my.bean.WDianCanOrder;
import com.zenriren.provincefubao.order.CancelOrderActivity;
import com.zenriren.provincefubao.system.MyApplication;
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

public class RecommendActivity extends BaseActivity implements View.OnClickListener, OnLoadmoreListener, OnRefreshListener {

    private int pageSize = 10;
    private int pageNo = 1;
    /**
     * Counter bumped by every loadOrders call; each callback compares its captured value with this
     * field and ignores itself when a newer request has started, for example after a quick tab
     * switch.
     */
    private int requestSeq = 0;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadService loadService;
    private CommonAdapter<WDianCanOrder.DianCanOrder> adapter;
    private TabLayout tabLayout;
    /**
     * Sent as the pay-state request parameter, and also read at bind time to choose which pair of
     * buttons every row shows.
     */
    private int payState = 1;//支付状态：1、已支付；0、未支付
    private ArrayList<WDianCanOrder.DianCanOrder> orders = new ArrayList<WDianCanOrder.DianCanOrder>();
    /**
     * Scratch list used only by eventbusmsg to hand the selected order to removeAll; it is cleared
     * after each use.
     */
    private ArrayList<WDianCanOrder.DianCanOrder> removedOrders = new ArrayList<WDianCanOrder.DianCanOrder>();
    /**
     * Set when a row or one of its order-specific buttons is tapped, and consumed and reset to
     * null by eventbusmsg.
     */
    private WDianCanOrder.DianCanOrder selectedOrder;
    private DecimalFormat moneyFormat;
    private String supplierId;
    private String supplierName;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend;
    }

    @Override
    protected void initView() {
        // Registration here is paired with unregister in onDestroy; without it eventbusmsg never
        // receives the refresh messages.
        EventBus.getDefault().register(this);
        moneyFormat = new DecimalFormat("0.00");

        findViewById(R.id.iv_back).setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("已支付"));
        tabLayout.addTab(tabLayout.newTab().setText("未支付"));

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_recommend);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The state views wrap refreshLayout and start on the loading view. Tapping the error or
        // empty view shows loading again and retries with the current pageNo, which is still 1
        // when a first page failed.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build().register(refreshLayout, new Callback.OnReloadListener() {

                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        loadOrders();
                    }
                });

    }

    @Override
    protected void initData() {

        // The first fetch uses the initial values pageNo 1 and payState 1, which match the first
        // tab.
        loadOrders();

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Resetting to page 1 makes the next response replace the rows instead of
                // appending. The old rows stay visible until that response arrives.
                pageNo = 1;
                // Position 0 maps to payState 1 and position 1 to payState 0; any other position
                // keeps the previous payState.
                switch (tab.getPosition()) {
                    case 0:
                        payState = 1;
                        break;
                    case 1:
                        payState = 0;
                        break;
                }
                loadOrders();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Keeps the current pageNo, which already points past the last page that returned rows.
        // For example, after page 1 loads, pageNo is 2.
        loadOrders();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageNo = 1;
        loadOrders();
    }

    private void loadOrders() {

        // Only first-page loads lock the tabs. Whichever callback still matches requestSeq unlocks
        // them.
        if (pageNo == 1) {
            setTabsClickable(false);
        }
        final int seq = ++requestSeq;

        GsonRequest<WDianCanOrder> request = new GsonRequest<WDianCanOrder>("https://shop.example/app/v1/md/dc/toPay/getOrderByPayState", RequestMethod.POST, WDianCanOrder.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("PageSize", pageSize + "");
        params.put("PageNo", pageNo + "");
        params.put("paySatate", payState + "");
        // An empty member id is sent when none is stored in preferences.
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, request, params, new HttpCallback<WDianCanOrder>() {
            @Override
            public void onSucceed(int what, Response<WDianCanOrder> response) {
                // Stale responses are dropped before they touch the list, the refresh animations
                // or the tab lock.
                if (seq != requestSeq) return;

                // Both animations are stopped because the same callback serves pull-to-refresh and
                // load-more.
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }

                setTabsClickable(true);
                WDianCanOrder object = response.get();
                if (object != null) {
                    // The content view is restored whenever a body was parsed, even if the code
                    // then fails; the empty view may be shown over it just below.
                    loadService.showSuccess();
                    // Any code other than "000000" is handled like a response with no rows.
                    if ("000000".equals(object.code)) {
                        ArrayList<WDianCanOrder.DianCanOrder> newOrders = object.getData();
                        if (newOrders != null && newOrders.size() > 0) {
                            // The old rows are cleared only when a first page has arrived, so the
                            // current list stays on screen while a refresh or tab switch is loading.
                            if (pageNo == 1 && orders.size() > 0) orders.clear();
                            // pageNo advances only when rows arrived. For example, if page 3 comes
                            // back empty, pageNo stays 3, the list is unchanged and the next
                            // load-more asks for page 3 again.
                            pageNo++;
                            orders.addAll(newOrders);
                            refreshAdapter();
                        } else if (pageNo == 1) {
                            orders.clear();
                            refreshAdapter();
                            loadService.showCallback(EmptyCallback.class);
                        }
                    } else if (pageNo == 1) {
                        loadService.showCallback(EmptyCallback.class);
                    }
                } else if (pageNo == 1) {
                    loadService.showCallback(ErrorCallback.class);
                }

            }

            @Override
            public void onFailed(int what, Response<WDianCanOrder> response) {
                if (seq != requestSeq) return;

                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                setTabsClickable(true);
                // A network failure on a later page leaves the loaded rows in place; only a
                // first-page failure switches to the error view.
                if (pageNo == 1) {
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }, true, false);

    }

    /**
     * Relies on the TabLayout's first child being a LinearLayout with one view per tab. The cast
     * fails if that layout changes.
     */
    private void setTabsClickable(boolean isClickable) {

        LinearLayout tabStrip = (LinearLayout)tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            if (child != null) {
                child.setClickable(isClickable);
            }
        }
    }

    private void refreshAdapter() {

        // The adapter is created once and holds the orders list itself. Later adds, clears and
        // removals must therefore change that same list and then notify the adapter; reassigning
        // orders would leave the adapter on the old list.
        if (adapter == null) {
            adapter = new CommonAdapter<WDianCanOrder.DianCanOrder>(this, R.layout.item_recommend, orders) {

                @Override
                protected void convert(ViewHolder holder, WDianCanOrder.DianCanOrder object, int position) {
                    bind(holder, object, position);
                }

                protected void bind(ViewHolder holder, final WDianCanOrder.DianCanOrder order, int position) {
                    ((TextView) holder.getView(R.id.tv_order_number)).setText("订单号 :" + order.getOrderNo());
                    ((TextView) holder.getView(R.id.tv_order_state)).setText(order.getPayStateName());
                    // The placeholder image is shown while the background image loads.
                    Glide.with(RecommendActivity.this).load(order.getBackgroundimage()).centerCrop().placeholder(R.mipmap.life_no_pic).into((ImageView) holder.getView(R.id.iv_recommend));
                    ((TextView) holder.getView(R.id.tv_shop_name)).setText(order.getSupplierName());
                    ((TextView) holder.getView(R.id.tv_order_time)).setText("下单时间:" + order.getCreateTime());
                    ((TextView) holder.getView(R.id.tv_price)).setText("¥" + moneyFormat.format(order.getAllMoney()));
                    if (!TextUtils.isEmpty(order.getGoodsName())) {
                        String goodsName = order.getGoodsName();
                        // Goods names longer than eight characters are cut to their first eight.
                        // For example, "ABCDEFGHIJ" with a count of 3 shows "ABCDEFGH等3件商品".
                        if (goodsName.length() > 8) {
                            goodsName = goodsName.substring(0, 8);
                            ((TextView) holder.getView(R.id.tv_number)).setText(goodsName + "等" + order.getCount() + "件商品");
                        } else {
                            ((TextView) holder.getView(R.id.tv_number)).setText(order.getGoodsName() + "等" + order.getCount() + "件商品");
                        }
                    }
                    // Records the tapped order so that a later refresh message can remove this row
                    // without a reload.
                    holder.getView(R.id.rl_recommend).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedOrder = order;
                            Intent intent = new Intent(RecommendActivity.this, RecommendOrderDetailsActivity.class);
                            intent.putExtra("dc_orderNo", order.getOrderNo());
                            startActivity(intent);
                        }
                    });

                    TextView tvAgain = (TextView) holder.getView(R.id.tv_buy_again);
                    TextView tvDetails = (TextView) holder.getView(R.id.tv_see_details);

                    // The buttons follow the tab's payState rather than any field of the order,
                    // because the list only ever holds orders fetched for the current tab.
                    if (payState == 1) {

                        tvAgain.setText("再次购买");
                        tvAgain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //已支付，再次购买
                                Intent intent = new Intent(RecommendActivity.this, CopyBusinessRecommendActivity.class);
                                // Buy-again does not set selectedOrder, so returning from that
                                // screen does not remove this row.
                                intent.putExtra("supplierId", order.getSupplierId());
                                startActivity(intent);
                            }
                        });

                        tvDetails.setText("查看详情");
                        // Both branches restyle tvDetails because holders are recycled, and a view
                        // bound as a pay button may later be rebound as a details button.
                        tvDetails.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_frame_484848));
                        tvDetails.setTextColor(getResources().getColor(R.color._484848));
                        tvDetails.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectedOrder = order;
                                Intent intent = new Intent(RecommendActivity.this, RecommendOrderDetailsActivity.class);
                                intent.putExtra("dc_orderNo", order.getOrderNo());
                                startActivity(intent);
                            }
                        });

                    } else if (payState == 0) {

                        tvAgain.setText("取消订单");
                        tvAgain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Recording the order here lets eventbusmsg act on the canceled
                                // row when the cancel screen reports back.
                                selectedOrder = order;
                                //取消订单
                                Intent intent = new Intent(RecommendActivity.this, CancelOrderActivity.class);
                                intent.putExtra("orderNo", order.getOrderNo());
                                intent.putExtra("from", 10);
                                intent.putExtra("iscanceltheorder", 10);
                                startActivity(intent);

                            }
                        });

                        tvDetails.setText("去支付");
                        tvDetails.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_frame_ef4747));
                        tvDetails.setTextColor(getResources().getColor(R.color._ef4747));
                        tvDetails.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectedOrder = order;
                                // Passes the order number, total, supplier id as a string and
                                // supplier name to the payment screen.
                                Intent intent = new Intent(RecommendActivity.this, DCOrderPayActivity.class);
                                intent.putExtra("orderNo", order.getOrderNo());
                                intent.putExtra("AmountOfPayment", order.getAllMoney());
                                intent.putExtra("SupplierId", order.getSupplierId() + "");
                                intent.putExtra("Suppliername", order.getSupplierName());
                                startActivity(intent);
                            }
                        });

                    }

                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View view) {
        // The back icon is the only view that uses this activity as its click listener.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering messages to an activity that is being
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles two string messages. Any other string is ignored.
     */
    @Subscribe
    public void eventbusmsg(String msg) {


        // The row-removal message does nothing unless a row was tapped first.
        if ("refresh_dc_order_refreshlist".equals(msg)) {
            if (selectedOrder != null) {
                //刷新列表
                if (orders.size() == 1) {
                    // When the tapped order is the only row, the list reloads from page 1 instead
                    // of being emptied locally, so the server's empty state and the empty view
                    // decide what is shown.
                    pageNo = 1;
                    loadOrders();

                    removedOrders.clear();
                    selectedOrder = null;
                } else {
                    // removeAll drops every row equal to the selected order. Only the adapter is
                    // notified; no request is made and pageNo is unchanged.
                    removedOrders.add(selectedOrder);
                    orders.removeAll(removedOrders);
                    adapter.notifyDataSetChanged();

                    removedOrders.clear();
                    selectedOrder = null;

                }
            }
        } else if ("refresh_dc_canceltheorder".equals(msg)) {

            //刷新列表
            pageNo = 1;
            // The cancel message always reloads from page 1, whether or not a row was selected,
            // and then clears the selection.
            loadOrders();

            removedOrders.clear();
            selectedOrder = null;
        }

    }
}
