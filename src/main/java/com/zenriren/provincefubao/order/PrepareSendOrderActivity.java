/*
 * Shows a paged list of orders awaiting shipment, each order drawn as a card that holds a nested
 * list of its goods. initView sets up the title bar, the pull-to-refresh and load-more listeners,
 * and a LoadSir status overlay over the refresh layout. initData then sends the first POST, whose
 * result arrives in responseCallback; on page 1 the callback replaces orderList, on later pages it
 * appends to it, and it creates the outer adapter or refreshes it. pageNo and canLoadMore are
 * shared by the listeners, the EventBus handler and the callback. Tapping a goods row opens the
 * detail screen for its parent order.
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
import com.zenriren.provincefubao.order.bean.GoodsPrepareSendBean;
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

/**
 * 待发货的订单
 */

public class PrepareSendOrderActivity extends BaseActivity implements View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Created on the first non-empty response and bound to orderList, so later changes to
     * orderList need only notifyDataSetChanged.
     */
    private CommonAdapter<GoodsPrepareSendBean.LifeOrder> lifeOrderAdapter;
    /**
     * Replaced each time an order card is bound, so it holds only the adapter of the card bound
     * most recently.
     */
    private CommonAdapter<GoodsPrepareSendBean.GoodsOrderBean> goodsAdapter;

    private LoadService loadService;
    /**
     * Sent as PageSize; pageNo is 1-based, and 1 means the next result replaces the list instead
     * of appending to it.
     */
    private int pageSize = 10;
    private int pageNo = 1;
    /**
     * The outer adapter keeps this list object, so it must be changed in place and never
     * reassigned.
     */
    private ArrayList<GoodsPrepareSendBean.LifeOrder> orderList = new ArrayList<>();
    /**
     * Lets load-more advance pageNo only once per successful page. Example: page 2 is loaded and
     * load-more sets pageNo to 3 and this flag to false; if page 3 then fails, the next load-more
     * asks for page 3 again instead of skipping to 4.
     */
    private boolean canLoadMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_prepare_receive;
    }

    @Override
    protected void initView() {
        // Matched by the unregister call in onDestroy; while registered, refreshList receives
        // posted strings.
        EventBus.getDefault().register(this);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);

        ImageView searchIv = (ImageView)findViewById(R.id.iv_sale_scancode);
        searchIv.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        searchIv.setOnClickListener(this);
        // The search icon gets its image and listener but starts hidden, so this setup alone does
        // not show the iv_sale_scancode branch of onClick.
        searchIv.setVisibility(View.GONE);
        TextView titleTv = (TextView)findViewById(R.id.tv_title);
        titleTv.setText("待发货");

        recyclerView = (RecyclerView)findViewById(R.id.rv_order_receive);

        setRefreshListeners();

        // The overlay wraps refreshLayout and starts in the loading state until responseCallback
        // calls showSuccess or shows the empty or error view.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {

                    @Override
                    public void onReload(View v) {
                        // Reload keeps the current pageNo; the empty and error views are only
                        // shown on page 1, so a reload from them fetches page 1.
                        loadService.showCallback(LoadingCallback.class);
                        requestData();
                    }
                });
    }

    @Override
    protected void initData() {
        requestData();
    }

    /**
     * 请求网络数据
     */
    private void requestData() {
        // The form parameters are the page size, the page number and the stored member id, which
        // is an empty string if none is saved.
        GsonRequest<GoodsPrepareSendBean> request = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/get/memCenter/PaymentOrderByType", RequestMethod.POST, GoodsPrepareSendBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("PageSize", pageSize + "");
        params.put("PageNo", pageNo + "");
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, request, params, responseCallback, true, false);
    }

    //刷新数据
    private void setRefreshListeners() {
        // 设置刷新监听器
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Only pageNo is reset, and canLoadMore is left alone, so the callback clears
                // orderList before adding the new page.
                pageNo = 1;
                requestData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (canLoadMore) {
                    pageNo++;
                    canLoadMore = false;
                }
                requestData();
            }
        });
    }

    private HttpCallback<GoodsPrepareSendBean> responseCallback = new HttpCallback<GoodsPrepareSendBean>() {

        @Override
        public void onSucceed(int what, Response<GoodsPrepareSendBean> response) {

            // Both indicators are stopped whichever gesture started the request, because one
            // callback serves refresh and load-more alike.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            // When the body did not parse, this is null and the outer else branch handles it.
            GoodsPrepareSendBean orderListBean = response.get();
            if (null != orderListBean) {
                if (null != orderListBean.data) {
                    // Any response that has a data array opens load-more again. A non-empty page
                    // also leaves it open, so the next load-more moves on to the next page.
                    canLoadMore = true;
                    loadService.showSuccess();
                    if (orderListBean.data.size() > 0) {
                        // pageSize is fixed at 10, so only the pageNo test decides here.
                        if (pageNo == 1 && pageSize > 0) {
                            orderList.clear();//清除原有的数据，第一次加载或者刷新时候是这样的
                        }
                        orderList.addAll(orderListBean.data);

                        if (null == lifeOrderAdapter) {
                            // 设置适配器
                            lifeOrderAdapter = new CommonAdapter<GoodsPrepareSendBean.LifeOrder>(PrepareSendOrderActivity.this, R.layout.item_order_receive, orderList) {
                                @Override
                                protected void convert(ViewHolder holder, GoodsPrepareSendBean.LifeOrder lifeOrder, int position) {
                                    convertLifeOrder(holder, lifeOrder, position);
                                }
                            };
                            MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(PrepareSendOrderActivity.this);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(lifeOrderAdapter);

                        } else {
                            // 更新界面
                            lifeOrderAdapter.notifyDataSetChanged();
                        }
                    } else if (pageNo == 1) {
                        // On an empty page 1, orderList is not cleared here; the empty overlay
                        // covers the list.
                        if (null != lifeOrderAdapter) {
                            lifeOrderAdapter.notifyDataSetChanged();
                        }
                        loadService.showCallback(EmptyCallback.class);
                    }
                } else if (pageNo == 1) {
                    if (null != lifeOrderAdapter) {
                        // A missing data array on page 1 does clear the old rows before the empty
                        // view is shown.
                        orderList.clear();
                        lifeOrderAdapter.notifyDataSetChanged();
                    }
                    loadService.showCallback(EmptyCallback.class);
                }
            } else {
                // With no parsed body on a later page, pageNo is kept and canLoadMore is set to
                // false, so the next load-more asks for the same page again.
                if (pageNo == 1) {
                    if (null != lifeOrderAdapter) {
                        lifeOrderAdapter.notifyDataSetChanged();
                    }
                    loadService.showCallback(EmptyCallback.class);
                } else
                    //上拉刷新的时候，没有数据，这个时候就不用在向后加载
                    canLoadMore = false;
            }
        }

        @Override
        public void onFailed(int what, Response<GoodsPrepareSendBean> response) {
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            // A failure on page 1 shows the error view, whose reload retries. On later pages the
            // same retry rule as above applies.
            if (pageNo == 1) {
                loadService.showCallback(ErrorCallback.class);
            } else
                canLoadMore = false;
        }
    };

    /**
     * Binds one order card: its number, a fixed state label and a hidden bottom bar, plus a new
     * inner adapter over s.group each time the card is bound. integralOrder is copied into a final
     * local so the inner adapter can read it.
     */
    private void convertLifeOrder(ViewHolder holder, final GoodsPrepareSendBean.LifeOrder s, final int position) {
        ((TextView)holder.getView(R.id.tv_order_receive_title)).setText(s.orderNo);

        holder.getView(R.id.tv_order_receive_state).setVisibility(View.VISIBLE);
        holder.getView(R.id.rl_bottom).setVisibility(View.GONE);
        final int integralOrder = s.integralOrder;
        ((TextView)holder.getView(R.id.tv_order_receive_state)).setText("待发货");

        RecyclerView goodsRecyclerView = (RecyclerView)holder.getView(R.id.rv_item_order_receive);

        // A new layout manager is made for each bind, because the inner RecyclerView gets it again
        // together with the new adapter.
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);


        goodsAdapter = new CommonAdapter<GoodsPrepareSendBean.GoodsOrderBean>(this, R.layout.item_order_receive_info, s.group) {
            @Override
            protected void convert(ViewHolder holder, GoodsPrepareSendBean.GoodsOrderBean goodsOrderBean, final int position) {
                convertGoodsOrder(holder, goodsOrderBean, position);
            }

            protected void convertGoodsOrder(ViewHolder goodsHolder, final GoodsPrepareSendBean.GoodsOrderBean goodsOrder, int position1) {
                // An isrefund value of 1 marks a refunded item: a badge, a disabled row and a grey
                // background. A serviceType of 0 picks the state_refund_good icon, and any other
                // value picks state_refund.
                if (goodsOrder.isrefund == 1) {
                    goodsHolder.getView(R.id.iv_state).setVisibility(View.VISIBLE);
                    goodsHolder.getConvertView().setEnabled(false);
                    goodsHolder.getConvertView().setBackgroundColor(getResources().getColor(R.color._f8f8f8));
                    if (goodsOrder.serviceType == 0) {
                        ((ImageView)goodsHolder.getView(R.id.iv_state)).setImageResource(R.mipmap.state_refund_good);
                    } else {
                        ((ImageView)goodsHolder.getView(R.id.iv_state)).setImageResource(R.mipmap.state_refund);
                    }
                } else {
                    // All three settings are reset here because rows are reused; otherwise a
                    // refunded look would carry over to a normal item.
                    goodsHolder.getView(R.id.iv_state).setVisibility(View.GONE);
                    goodsHolder.getConvertView().setEnabled(true);
                    goodsHolder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));
                }

                Glide.with(PrepareSendOrderActivity.this).load(goodsOrder.mainPicture).centerCrop().placeholder(R.mipmap.life_no_pic)
                        .into(((ImageView)goodsHolder.getView(R.id.iv_item_order_icon)));
                ((TextView)goodsHolder.getView(R.id.tv_item_order_name)).setText(goodsOrder.goodsName);
                ((TextView)goodsHolder.getView(R.id.tv_item_order_des)).setText(goodsOrder.normsContent);
                // Always two decimals, so a price of 12.5 shows as "¥ 12.50". Points orders
                // instead show the whole order's allOrderIntegral on every goods row.
                DecimalFormat fnum = new DecimalFormat("0.00");
                if (integralOrder == 1) {
                    ((TextView)goodsHolder.getView(R.id.tv_order_price)).setText("积分 ：" + s.allOrderIntegral);
                } else {
                    ((TextView)goodsHolder.getView(R.id.tv_order_price)).setText("¥ " + fnum.format(goodsOrder.price));
                }
                ((TextView)goodsHolder.getView(R.id.tv_amount)).setText("×" + goodsOrder.totalNum);

                // Uses the outer card's position, not position1, so a tap on any goods row opens
                // the detail screen for its parent order. Rows disabled as refunded do not react
                // to taps.
                goodsHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PrepareSendOrderActivity.this, PrepareSendOrderDetailActivity.class);
                        // The detail screen receives the order number, the points flag and the
                        // points total.
                        intent.putExtra("orderNo", orderList.get(position).orderNo);
                        intent.putExtra("integralOrder", orderList.get(position).integralOrder);
                        intent.putExtra("integralTotal", orderList.get(position).allOrderIntegral);
                        startActivity(intent);
                    }
                });
            }
        };
        goodsRecyclerView.setLayoutManager(layoutManager);
        goodsRecyclerView.setAdapter(goodsAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_sale_scancode:
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
    }


    @Subscribe
    public void refreshList(String action) {
        // Only this exact string reloads; resetting pageNo to 1 makes the callback replace the
        // whole list.
        if ("refreshGoodsPrepayList".equals(action)) {
            pageNo = 1;
            requestData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops posts from reaching an activity that has been destroyed.
        EventBus.getDefault().unregister(this);
    }

}
