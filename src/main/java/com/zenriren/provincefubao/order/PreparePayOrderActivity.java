/*
 * Shows the member's unpaid orders as a paged list with pull-to-refresh and load-more, where each
 * order row holds a nested list of its goods. initView wires the refresh layout and a LoadSir
 * wrapper that switches between loading, empty, error and content pages; initData then calls
 * loadOrders, and requestCallback merges each reply into lifeOrders and the row adapter. The
 * paging fields pageNo and hasMore are shared by the refresh listeners, the callback and the
 * EventBus handler, and pageNo equal to 1 is what tells the callback to replace rather than
 * append. Buttons on each row open the payment, cancellation or detail screens, and string events
 * from the EventBus reload the first page or close the screen.
 */
package com.zenriren.provincefubao.order;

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
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.nearby.SearchActivity;
import com.zenriren.provincefubao.order.bean.GoodsPreparePayBean;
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
import java.util.Map;

/**
 * 待付款订单列表
 * */
public class PreparePayOrderActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Outer list of orders; inside bindOrder a local variable of the same name refers to each
     * row's nested goods list instead.
     */
    private RecyclerView recyclerView;
    private LoadService loadService;
    private CommonAdapter<GoodsPreparePayBean.LifeOrder> lifeOrderAdapter;
    /**
     * Reassigned every time an order row is bound, so it holds only the nested adapter of the most
     * recently bound row.
     */
    private CommonAdapter<GoodsPreparePayBean.GoodsOrderBean> goodsOrderAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * pageNo starts at 1 and goes back to 1 on pull-down refresh and on reload events; load-more
     * advances it by one.
     */
    private int pageSize = 10, pageNo = 1;
    /**
     * Backing list for the order adapter; replies are cleared into or appended to it, followed by
     * notifyDataSetChanged.
     */
    private ArrayList<GoodsPreparePayBean.LifeOrder> lifeOrders = new ArrayList<>();
    /**
     * Gate for load-more: true lets the next load-more advance pageNo, and it is reset to true by
     * any reply with a non-null data list.
     */
    private boolean hasMore = true;
    /**
     * Set to the row whose cancel or detail screen was last opened.
     */
    private int clickedPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_prepare_receive;
    }

    @Override
    protected void initView() {
        // Registration is needed for refreshList to receive events and is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);

        ImageView ivScanners = (ImageView) findViewById(R.id.iv_sale_scancode);
        ivScanners.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The search button reuses the scan-code view with a search icon and starts hidden, while
        // its click still routes to the search case in onClick.
        ivScanners.setVisibility(View.GONE);
        ivScanners.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("待付款");
        recyclerView = (RecyclerView) findViewById(R.id.rv_order_receive);
        // Listeners are attached before LoadSir wraps refreshLayout so pull actions work once
        // content is shown.
        setupRefreshListeners();

        // LoadSir wraps refreshLayout and starts on the loading page; only requestCallback
        // switches it to content, empty or error.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // Reloading from the empty or error page repeats the request with the
                        // current pageNo.
                        loadService.showCallback(LoadingCallback.class);
                        loadOrders();
                    }
                });
    }

    @Override
    protected void initData() {
        // First load uses pageNo 1 and pageSize 10.
        loadOrders();
    }

    private void loadOrders() {
        GsonRequest<GoodsPreparePayBean> request = new GsonRequest<>
                ("https://api.shop.example/shop-app/app/v1/md/get/memCenter/findNonPaymentOrder",
                        RequestMethod.POST, GoodsPreparePayBean.class);
        // Paging keys are sent as strings; page numbering begins at 1.
        Map<String, String> map = new HashMap<String, String>();
        map.put("PageSize", pageSize + "");// 每页显示的数量
        map.put("PageNo", pageNo + "");// 页码,从第一页开始
        // The member id comes from shared preferences and is an empty string when none is stored.
        map.put("memberId", MyApplication.prefs.getString("member_id", ""));
        // The 0 is the request id handed back to the callback as what.
        request(0, request, map, requestCallback, true, false);
    }

    private HttpCallback<GoodsPreparePayBean> requestCallback = new HttpCallback<GoodsPreparePayBean>() {
        @Override
        public void onSucceed(int what, Response<GoodsPreparePayBean> response) {
            // Both animations are stopped because the same callback serves pull-down refresh and
            // load-more.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            GoodsPreparePayBean preparePayBean = response.get();
            if (preparePayBean != null) {
                if (preparePayBean.data != null) {
                    loadService.showSuccess();
                    // Set for any non-null data list, empty or not, so the next load-more can
                    // advance the page again.
                    hasMore = true;
                    if (preparePayBean.data.size() > 0) {
                        // A first-page reply replaces the list; for example, after three pages of
                        // 10 rows, a refresh returning 4 orders leaves 4 rows, not 34.
                        if (pageNo == 1 && lifeOrders.size() > 0) {
                            lifeOrders.clear();
                        }
                        lifeOrders.addAll(preparePayBean.data);
                        // The adapter is built only on the first non-empty reply; later replies
                        // just notify it of the changed list.
                        if (lifeOrderAdapter == null) {
                            lifeOrderAdapter = new CommonAdapter<GoodsPreparePayBean.LifeOrder>(
                                    PreparePayOrderActivity.this,
                                    R.layout.item_order_receive, lifeOrders) {
                                @Override
                                protected void convert(ViewHolder holder, GoodsPreparePayBean.LifeOrder item, int position) {
                                    bindOrder(holder, item, position);
                                }

                                // Binds one order row and builds its nested goods list; the final
                                // position is captured by the click listeners below, including the
                                // one on each goods row.
                                protected void bindOrder(ViewHolder holder, final GoodsPreparePayBean.LifeOrder order, final int position) {
                                    ((TextView) holder.getView(R.id.tv_order_receive_title)).setText(order.orderNo);
                                    holder.getView(R.id.tv_order_receive_state).setVisibility(View.VISIBLE);
                                    ((TextView) holder.getView(R.id.tv_order_receive_state)).setText("待支付");
                                    holder.getView(R.id.v_order_receive).setVisibility(View.VISIBLE);
                                    holder.getView(R.id.tv_item_order_logistics).setVisibility(View.VISIBLE);
                                    holder.getView(R.id.tv_item_order_payment).setVisibility(View.VISIBLE);
                                    ((TextView) holder.getView(R.id.tv_item_order_logistics))
                                            .setText("取消订单");
                                    // An integralOrder of 1 marks a points order: the pay button
                                    // reads "去兑换", prices show points, and the payment intent
                                    // carries points instead of money.
                                    final int isIntegral = order.integralOrder;
                                    if (isIntegral == 1) {
                                        ((TextView) holder.getView(R.id.tv_item_order_payment))
                                                .setText("去兑换");
                                    } else {
                                        ((TextView) holder.getView(R.id.tv_item_order_payment))
                                                .setText("去支付");
                                    }

                                    // Derives the order status while binding: it starts at 1 and
                                    // takes the first goods status that is not 1, so goods
                                    // statuses 1, 1, 3 give 3 and all 1 give 1; only rows already
                                    // bound have it set.
                                    lifeOrders.get(position).status = 1;
                                    for (GoodsPreparePayBean.GoodsOrderBean bean : order.group) {
                                        if (bean.status != 1) {
                                            lifeOrders.get(position).status = bean.status;
                                            break;
                                        }
                                    }

                                    (holder.getView(R.id.tv_item_order_payment))
                                            .setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Payment opens only when every goods item of the
                                                    // order has status 1; otherwise a toast reports that
                                                    // the order contains off-shelf goods.
                                                    if (lifeOrders.get(position).status == 1) {
                                                        Intent intent = new Intent
                                                                (PreparePayOrderActivity.this, OrderPayActivity.class);
                                                        intent.putExtra("intent_entry_with_order_no",
                                                                lifeOrders.get(position).orderNo);
                                                        // Points orders pass the total points as a string
                                                        // plus goods type "1"; other orders pass
                                                        // allOrderMoney as the amount.
                                                        if (isIntegral == 1) {
                                                            intent.putExtra("intent_entry_with_goods_integral",
                                                                    lifeOrders.get(position).allOrderIntegral + "");
                                                            intent.putExtra("intent_entry_with_goods_type", "1");
                                                        } else {
                                                            intent.putExtra("intent_entry_with_order_amount",
                                                                    lifeOrders.get(position).allOrderMoney);
                                                        }
                                                        // Intent type "1" is sent on both branches.
                                                        intent.putExtra("intent_entry_with_type", "1");
                                                        startActivity(intent);
                                                    } else {
                                                        ToastUtil.showShortToast(PreparePayOrderActivity.this, "此订单包含下架商品");
                                                    }
                                                }
                                            });
                                    (holder.getView(R.id.tv_item_order_logistics))
                                            .setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Cancel opens only for a non-empty order number,
                                                    // and passes from = 1 to CancelOrderActivity.
                                                    if (!TextUtils.isEmpty(lifeOrders.get(position).orderNo)) {
                                                        clickedPosition = position;
                                                        Intent intent = new Intent(PreparePayOrderActivity.this, CancelOrderActivity.class);
                                                        intent.putExtra("orderNo", lifeOrders.get(position).orderNo);
                                                        intent.putExtra("from", 1);
                                                        startActivity(intent);
                                                    }
                                                }
                                            });


                                    // 设置进去
                                    RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rv_item_order_receive);

                                    // A new layout manager and nested adapter are created each
                                    // time the row is bound, over that order's group list.
                                    MyLinearLayoutManager manager = new MyLinearLayoutManager(PreparePayOrderActivity.this);

                                    goodsOrderAdapter = new CommonAdapter<GoodsPreparePayBean.GoodsOrderBean>(
                                            PreparePayOrderActivity.this,
                                            R.layout.item_order_receive_info, order.group) {
                                        @Override
                                        protected void convert(ViewHolder holder, GoodsPreparePayBean.GoodsOrderBean item, int position) {
                                            bindGoodsOrder(holder, item, position);
                                        }

                                        // Binds one goods line; index is not used, and taps refer
                                        // to the enclosing order row's position.
                                        protected void bindGoodsOrder(ViewHolder holder, GoodsPreparePayBean.GoodsOrderBean orderInfo, final int index) {
                                            ((TextView) holder.getView(R.id.tv_item_order_name)).setText(orderInfo.goodsName);
                                            ((TextView) holder.getView(R.id.tv_item_order_des)).setText(orderInfo.goodspackage);

                                            // Formats cash prices to two decimals, so a normsPrice
                                            // of 12.5 shows as "¥ 12.50".
                                            DecimalFormat format = new DecimalFormat("0.00");
                                            // For points orders each goods line shows the whole
                                            // order's allOrderIntegral rather than a per-item
                                            // figure.
                                            if (isIntegral == 1) {
                                                ((TextView) holder.getView(R.id.tv_order_price))
                                                        .setText("积分" + " ："
                                                                + order.allOrderIntegral
                                                        );
                                            } else {
                                                ((TextView) holder.getView(R.id.tv_order_price))
                                                        .setText("¥"
                                                                + " "
                                                                + format.format(orderInfo.normsPrice)
                                                        );
                                            }
                                            ((TextView) holder.getView(R.id.tv_amount)).setText("×" + orderInfo.totalNum);
                                            // Goods with status 1 get a white background and their
                                            // own picture; any other status gets a grey background
                                            // and a fixed image.
                                            if (orderInfo.status == 1) {
                                                holder.getConvertView().setBackgroundColor
                                                        (getResources().getColor(R.color.white));
                                                Glide.with(PreparePayOrderActivity.this)
                                                        .load(orderInfo.mainPicture)
                                                        .centerCrop().placeholder(R.mipmap.life_no_pic)
                                                        .into((ImageView) holder.getView(R.id.iv_item_order_icon));
                                            } else {
                                                holder.getConvertView().setBackgroundColor
                                                        (getResources().getColor(R.color._f8f8f8));

                                                Glide.with(PreparePayOrderActivity.this)
                                                        .load(R.mipmap.shoppping_pic)
                                                        .into((ImageView) holder.getView(R.id.iv_item_order_icon));
                                            }

                                            // Tapping any goods line opens the order's detail
                                            // screen, but only when the derived order status is 1,
                                            // passing order number, points flag and points total.
                                            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (lifeOrders.get(position).status == 1) {
                                                        clickedPosition = position;
                                                        Intent intent21 = new Intent(PreparePayOrderActivity.this,
                                                                PreparePayOrderDetailActivity.class);
                                                        intent21.putExtra("orderNo", lifeOrders.get(position).orderNo);
                                                        intent21.putExtra("integralOrder", lifeOrders.get(position).integralOrder);
                                                        intent21.putExtra("integralTotal", lifeOrders.get(position).allOrderIntegral);
                                                        startActivity(intent21);
                                                    }
                                                }
                                            });
                                        }
                                    };
                                    // 设置当前订单的所有商品信息
                                    recyclerView.setLayoutManager(manager);
                                    // The nested list is attached after its adapter is built so
                                    // each bind shows the current order's goods.
                                    recyclerView.setAdapter(goodsOrderAdapter);

                                }
                            };

                            // The outer layout manager and adapter are attached only once, when
                            // the adapter is first created.
                            MyLinearLayoutManager manager = new MyLinearLayoutManager(PreparePayOrderActivity.this);
                            recyclerView.setLayoutManager(manager);
                            recyclerView.setAdapter(lifeOrderAdapter);

                        } else {
                            // Later pages and refreshes reuse the same adapter over the already
                            // updated lifeOrders.
                            lifeOrderAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty data list matters only on the first page, where the empty page
                        // is shown; on later pages it changes nothing.
                        if (pageNo == 1) {
                            if (lifeOrderAdapter != null) {
                                lifeOrderAdapter.notifyDataSetChanged();
                            }
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                } else {
                    // A missing data list on the first page clears any rows and shows the empty
                    // page; on later pages it is ignored and hasMore stays as it was.
                    if (pageNo == 1) {
                        if (lifeOrderAdapter != null) {
                            lifeOrders.clear();
                            lifeOrderAdapter.notifyDataSetChanged();
                        }
                        // 显示空布局
                        loadService.showCallback(EmptyCallback.class);
                    }
                }
            } else {
                // A missing body on the first page empties the list; on later pages it stops
                // further page advances.
                if (pageNo == 1) {
                    if (lifeOrderAdapter != null) {
                        lifeOrders.clear();
                        lifeOrderAdapter.notifyDataSetChanged();
                    }
                    // 显示空布局
                    loadService.showCallback(EmptyCallback.class);
                } else {
                    // 没有更多的数据
                    hasMore = false;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<GoodsPreparePayBean> response) {
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            // First-page failures show the error page, whose reload retries; later-page failures
            // stop page advances until a successful reply.
            if (pageNo == 1) {
                loadService.showCallback(ErrorCallback.class);
            } else {
                // 加载更多数据失败
                hasMore = false;
            }
        }
    };

    private void setupRefreshListeners() {
// 下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh resets only pageNo; hasMore is restored by the next reply that carries
                // data.
                pageNo = 1;
                loadOrders();
            }
        });
// 加载更多
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // When hasMore is false the page is not advanced and the same page is requested
                // again; for example, after page 2 loads, a pull asks for page 3, and if that
                // fails the next pull asks for page 3 again.
                if (hasMore) {
                    pageNo++;
                    hasMore = false;
                }
                loadOrders();

            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Only the back and search buttons route here; other ids do nothing.
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
            }
            break;
            case R.id.iv_sale_scancode: {// 跳转搜索
                intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must follow every registration in initView so the bus does not keep delivering to a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles string events from the bus: "refreshFinishList" closes the screen, the three payment
     * and list events reload from page 1, and any other string is ignored.
     */
    @Subscribe
    public void refreshList(String event) {

        if ("refreshFinishList".equals(event)
                ) {
            finish();
        } else if ("refresh_saving_pay_success".equals(event)
                || "refresh_intefral_saving_pay_success".equals(event) || "refreshGoodsPrepayList".equals(event)) {
            // Resetting pageNo makes the callback replace the list instead of appending to it.
            pageNo = 1;
            loadOrders();
        }
    }

}
