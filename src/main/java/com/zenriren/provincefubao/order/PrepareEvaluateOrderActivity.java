/*
 * Shows the member's orders that are waiting for a review as a paged list, where each order row
 * holds a nested list of its goods. loadData posts the page number, page size and member id, and
 * requestCallback either replaces the list (page 1) or appends to it. It also switches the LoadSir
 * overlay between loading, content, empty and error. Pull-to-refresh, load-more, the reload
 * overlay and the EventBus string event all set or reuse pageNo before calling loadData, so pageNo
 * and canLoadMore are the shared state every path reads. Tapping a goods line opens either the
 * evaluate screen or the details screen.
 */
package com.zenriren.provincefubao.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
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
import com.zenriren.provincefubao.module.nearby.SearchActivity;
import com.zenriren.provincefubao.order.bean.GoodsPrepareEvaluateBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 待评价页面
 */
public class PrepareEvaluateOrderActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Outer list adapter; it is created on the first non-empty response and reused after that.
     */
    private CommonAdapter<GoodsPrepareEvaluateBean.LifeOrder> lifeOrderAdapter;
    /**
     * Both values are sent as text, so the first request carries PageNo "1" and PageSize "10".
     * Page 1 means replace the rows; any higher page means append.
     */
    private int pageSize = 10, pageNo = 1;
    /**
     * This list is handed to lifeOrderAdapter by reference, so clearing it or adding to it,
     * followed by notifyDataSetChanged, is how the screen is updated.
     */
    private ArrayList<GoodsPrepareEvaluateBean.LifeOrder> lifeOrders = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Gate for advancing pageNo on load-more. It is set true by every response with a non-null
     * data list, and set false by a load-more advance or by a later page that fails or has no
     * body.
     */
    private boolean canLoadMore = true;
    private LoadService loadService;
    /**
     * Reassigned on each outer bind, so it holds only the adapter of the row bound last.
     */
    private CommonAdapter<GoodsPrepareEvaluateBean.GoodsOrderBean> goodsOrderAdapter;
    /**
     * Goods position within its order of the evaluate button tapped last.
     */
    private int selectedIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_prepare_receive;
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy; the two calls must stay paired so
        // refreshList stops receiving events once the screen is destroyed.
        EventBus.getDefault().register(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        ImageView imageView = findViewById(R.id.iv_sale_scancode);
        imageView.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        imageView.setOnClickListener(this);
        // The search icon gets its image and click listener but starts hidden.
        imageView.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("待评价");
        recyclerView = findViewById(R.id.rv_order_receive);
        setRefreshListeners();
        // Wraps refreshLayout in a LoadSir host that starts on the loading view. requestCallback
        // later swaps it to content, empty or error.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build().register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // A retry from the overlay reloads with the current pageNo, which is still
                        // 1 after a failed first load.
                        loadService.showCallback(LoadingCallback.class);
                        loadData();
                    }
                });
    }

    @Override
    protected void initData() {
        loadData();
    }

    private void loadData() {
        // POST request whose JSON body is parsed by Gson into GoodsPrepareEvaluateBean.
        GsonRequest<GoodsPrepareEvaluateBean> gsonRequest = new GsonRequest<>("https://b.shop.example/app/v1/md/get/memCenter/findPaymentNoCommentGoods", RequestMethod.POST, GoodsPrepareEvaluateBean.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("PageSize", pageSize + "");
        map.put("PageNo", pageNo + "");
        // The member id is read from the app's shared preferences.
        map.put("memberId", MyApplication.prefs.getString("member_id", ""));
        // Request id 0 is the only one this screen sends; its result arrives in requestCallback.
        request(0, gsonRequest, map, requestCallback, true, false);
    }

    private HttpCallback<GoodsPrepareEvaluateBean> requestCallback = new HttpCallback<GoodsPrepareEvaluateBean>() {

        @Override
        public void onSucceed(int what, Response<GoodsPrepareEvaluateBean> response) {
            // Ends whichever refresh or load-more animation started this request, but only while
            // the layout is shown.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            GoodsPrepareEvaluateBean bean = response.get();
            if (bean != null) {
                if (bean.data != null) {
                    // A non-null data list re-enables load-more and shows content, even if the
                    // list is empty; an empty first page is switched to the empty view below.
                    canLoadMore = true;
                    loadService.showSuccess();
                    if (bean.data.size() > 0) {
                        // Page 1 is a refresh, so old rows are dropped before adding new ones.
                        // Later pages append, so two full pages of 10 give 20 rows.
                        if (pageNo == 1) {
                            if (lifeOrders.size() > 0) {
                                lifeOrders.clear();
                            }
                        }
                        lifeOrders.addAll(bean.data);
                        if (lifeOrderAdapter == null) {
                            // Built lazily on the first non-empty result and bound to lifeOrders
                            // itself.
                            lifeOrderAdapter = new CommonAdapter<GoodsPrepareEvaluateBean.LifeOrder>(PrepareEvaluateOrderActivity.this, R.layout.item_order_receive, lifeOrders) {
                                @Override
                                protected void convert(ViewHolder holder, GoodsPrepareEvaluateBean.LifeOrder lifeOrder, int position) {
                                    bindLifeOrder(holder, lifeOrder, position);

                                }

                                protected void bindLifeOrder(ViewHolder holder, final GoodsPrepareEvaluateBean.LifeOrder lifeOrder, final int position) {
                                    ((TextView) holder.getView(R.id.tv_order_receive_title)).setText(lifeOrder.orderNo);
                                    holder.getView(R.id.rl_bottom).setVisibility(View.GONE);
                                    holder.getView(R.id.tv_order_receive_state).setVisibility(View.VISIBLE);
                                    ((TextView) holder.getView(R.id.tv_order_receive_state)).setText("待评价");
                                    holder.getView(R.id.tv_item_order_payment).setVisibility(View.VISIBLE);
                                    RecyclerView receiveRecycleView = holder.getView(R.id.rv_item_order_receive);
                                    MyLinearLayoutManager receiveLayoutManager = new MyLinearLayoutManager(PrepareEvaluateOrderActivity.this);
                                    // Each bound order gets a new inner adapter over its own group
                                    // list, shown in the row's nested RecyclerView.
                                    goodsOrderAdapter = new CommonAdapter<GoodsPrepareEvaluateBean.GoodsOrderBean>(PrepareEvaluateOrderActivity.this, R.layout.item_order_receive_info, lifeOrder.group) {
                                        @Override
                                        protected void convert(ViewHolder holder, GoodsPrepareEvaluateBean.GoodsOrderBean goodsOrderBean, int position) {
                                            bindGoodsOrder(holder, goodsOrderBean, position);
                                        }

                                        protected void bindGoodsOrder(ViewHolder holder, final GoodsPrepareEvaluateBean.GoodsOrderBean goodsOrderBean, final int goodsPosition) {
                                            final int integralOrder = lifeOrder.integralOrder;
                                            holder.getView(R.id.view_bottom).setVisibility(View.VISIBLE);
                                            Glide.with(PrepareEvaluateOrderActivity.this).load(goodsOrderBean.mainPicture).centerCrop().placeholder(R.mipmap.life_no_pic).into((ImageView) holder.getView(R.id.iv_item_order_icon));
                                            ((TextView) holder.getView(R.id.tv_item_order_name)).setText(goodsOrderBean.goodsName);
                                            ((TextView) holder.getView(R.id.tv_item_order_des)).setText(goodsOrderBean.normsContent);
                                            holder.getView(R.id.tv_item_order_detail).setVisibility(View.VISIBLE);
                                            DecimalFormat df = new DecimalFormat("0.00");
                                            // Points orders (integralOrder 1) show the order-wide
                                            // allOrderIntegral on every goods line of that order.
                                            // Other orders show the item price with two decimals,
                                            // so 12.5 is shown as "¥ 12.50".
                                            if (integralOrder == 1) {
                                                ((TextView) holder.getView(R.id.tv_order_price)).setText("积分 ：" + lifeOrder.allOrderIntegral);
                                            } else {
                                                ((TextView) holder.getView(R.id.tv_order_price)).setText("¥ " + df.format(goodsOrderBean.price));
                                            }
                                            ((TextView) holder.getView(R.id.tv_amount)).setText("×" + goodsOrderBean.num);
                                            holder.getView(R.id.tv_item_order_detail).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Records which goods line inside its order was
                                                    // tapped.
                                                    selectedIndex = goodsPosition;
                                                    Intent intent = new Intent();
                                                    // Writes the parent order's number and points fields
                                                    // onto the goods entry at these indices.
                                                    // goodsOrderBean, the entry bound to this row, is
                                                    // what OrderEvaluateActivity receives under
                                                    // "entry_with_order_bean".
                                                    lifeOrders.get(position).group.get(goodsPosition).orderNo = lifeOrders.get(position).orderNo;
                                                    lifeOrders.get(position).group.get(goodsPosition).allOrderIntegral = lifeOrders.get(position).allOrderIntegral;
                                                    lifeOrders.get(position).group.get(goodsPosition).integralOrder = lifeOrders.get(position).integralOrder;
                                                    intent.setClass(PrepareEvaluateOrderActivity.this, OrderEvaluateActivity.class);
                                                    intent.putExtra("entry_with_order_bean", goodsOrderBean);
                                                    startActivity(intent);
                                                }
                                            });
                                            // Tapping anywhere else on the goods row opens the
                                            // details screen, using the detailsId looked up in
                                            // lifeOrders at the positions captured at bind time.
                                            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(PrepareEvaluateOrderActivity.this, PrepareEvaluateOrderDetailsActivity.class);
                                                    intent.putExtra("detailsId", lifeOrders.get(position).group.get(goodsPosition).detailsId);
                                                    startActivity(intent);
                                                }
                                            });
                                        }
                                    };
                                    receiveRecycleView.setLayoutManager(receiveLayoutManager);
                                    receiveRecycleView.setAdapter(goodsOrderAdapter);
                                }

                            };
                            // The layout manager and adapter are attached only once, together with
                            // the adapter's creation.
                            MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(PrepareEvaluateOrderActivity.this);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(lifeOrderAdapter);

                        } else {
                            // Later pages and refreshes reuse the adapter, because lifeOrders has
                            // already been changed in place.
                            lifeOrderAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page beyond the first changes nothing and leaves canLoadMore
                        // true. Only an empty first page shows the empty view.
                        if (pageNo == 1) {
                            if (lifeOrderAdapter != null) {
                                lifeOrderAdapter.notifyDataSetChanged();
                            }
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }

                } else {
                    // A null data list on page 1 clears any old rows before the empty view is
                    // shown.
                    if (pageNo == 1) {
                        if (lifeOrderAdapter != null) {
                            lifeOrders.clear();
                            lifeOrderAdapter.notifyDataSetChanged();
                        }
                        loadService.showCallback(EmptyCallback.class);
                    }
                }
            } else {
                // No parsed body: page 1 shows the empty view, while a later page keeps its rows
                // and closes the load-more gate.
                if (pageNo == 1) {
                    if (lifeOrderAdapter != null) {
                        lifeOrderAdapter.notifyDataSetChanged();
                    }
                    loadService.showCallback(EmptyCallback.class);
                } else {
                    canLoadMore = false;
                }

            }
        }

        @Override
        public void onFailed(int what, Response<GoodsPrepareEvaluateBean> response) {
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            // A failed first page shows the error overlay with retry. A failed later page keeps
            // the loaded rows and only closes the gate.
            if (pageNo == 1) {
                loadService.showCallback(ErrorCallback.class);
            } else {
                canLoadMore = false;
            }
        }
    };

    private void setRefreshListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always restarts from page 1, and the success path then replaces the
                // list.
                pageNo = 1;
                loadData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Advances one page and closes the gate until a response reopens it, so from page
                // 2 a load-more asks for page 3. If the gate is already closed, pageNo stays as it
                // is and the same page is requested again.
                if (canLoadMore) {
                    pageNo = pageNo + 1;
                    canLoadMore = false;
                }
                loadData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Handles the back button and the search icon, both registered in initView.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_sale_scancode:
                // Opens the search screen from the search icon.
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
    }

    @Subscribe
    public void refreshList(String fresh) {
        // Only this exact string triggers a reload from page 1; any other string posted on the bus
        // is ignored.
        if ("refreshGoodsPrepayList".equals(fresh)) {
            pageNo = 1;
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this);
    }
}
