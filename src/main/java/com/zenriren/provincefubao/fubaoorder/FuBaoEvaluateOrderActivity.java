/*
 * Shows a paged, pull-to-refresh list of orders awaiting evaluation, where each order card holds a
 * nested list of its goods. initView wires the views, the refresh and load-more listeners, and a
 * LoadSir wrapper around the refresh layout; initData then calls loadOrders, which posts pageNo
 * and pageSize to the order list endpoint. orderCallback merges each page into orderList, switches
 * LoadSir between its success, empty and error views, and builds the outer adapter on the first
 * non-empty page. pageNo and hasMore are shared between the listeners and the callback, and an
 * EventBus string event reloads page one.
 */
package com.zenriren.provincefubao.fubaoorder;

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

/**
 * 待评价订单
 */
public class FuBaoEvaluateOrderActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Created once, on the first non-empty response, directly over orderList, so later pages only
     * need notifyDataSetChanged.
     */
    private CommonAdapter<FuBaoPayBean.DataEntity.ListEntity> orderAdapter;
    /**
     * Reassigned each time an outer row is bound, so it refers to the goods adapter of the most
     * recently bound order.
     */
    private CommonAdapter<FuBaoPayBean.DataEntity.ListEntity.DetailsListEntity> detailAdapter;
    private SmartRefreshLayout refreshLayout;
    private LoadService loadService;
    private int pageSize = 10;
    /**
     * One-based page index sent as PageNo; refresh and the EventBus event set it back to 1, and
     * load-more increments it.
     */
    private int pageNo = 1;
    /**
     * Backing list of orderAdapter; page 1 replaces its contents and later pages append to it.
     */
    private ArrayList<FuBaoPayBean.DataEntity.ListEntity> orderList = new ArrayList<>();
    /**
     * Lets load-more advance pageNo only once per answered request: load-more clears it after
     * incrementing, and any response carrying a data object sets it again.
     */
    private boolean hasMore = true;
    private DecimalFormat priceFormat;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_prepare_receive;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy so refreshList stops receiving events once the
        // activity is gone.
        EventBus.getDefault().register(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        ImageView search = (ImageView) findViewById(R.id.iv_sale_scancode);
        search.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        search.setOnClickListener(this);
        // The search icon is hidden here, so the iv_sale_scancode case in onClick is reached only
        // if the view is made visible again.
        search.setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("待评价");

        // Formats goods prices with two fixed decimals, e.g. 12.5 becomes "12.50" and 3 becomes
        // "3.00".
        priceFormat = new DecimalFormat("0.00");
        recyclerView = (RecyclerView) findViewById(R.id.rv_order_receive);
        initRefreshListeners();

        // LoadSir registers on refreshLayout and starts on LoadingCallback, so the loading view
        // covers the list until the first response switches it. Its reload handler reissues
        // loadOrders with the current pageNo, which is still 1 after a first-page failure.
        loadService = new LoadSir.Builder().addCallback(new LoadingCallback()).addCallback(new EmptyCallback()).addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class).build().register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadService.showCallback(LoadingCallback.class);
                loadOrders();
            }
        });
    }

    @Override
    protected void initData() {
        loadOrders();
    }

    /**
     * 加载待评价订单数据
     */
    private void loadOrders() {
        // The response body is parsed by Gson into FuBaoPayBean.
        GsonRequest<FuBaoPayBean> request = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/fubao/orderList", RequestMethod.POST, FuBaoPayBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("PageSize", "" + pageSize);
        params.put("PageNo", "" + pageNo);
        // Falls back to an empty member id when none is stored in preferences.
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        // The orderState filter value is fixed for this screen.
        params.put("orderState", "4");
        // Every request is answered through orderCallback, which tells refresh, load-more and
        // reload apart only by pageNo at answer time.
        request(0, request, params, orderCallback, true, false);
    }

    private HttpCallback<FuBaoPayBean> orderCallback = new HttpCallback<FuBaoPayBean>() {
        @Override
        public void onSucceed(int what, Response<FuBaoPayBean> response) {
            // Both animations are ended whichever gesture started the request, since the callback
            // cannot tell which one did.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            FuBaoPayBean bean = response.get();
            if (bean != null) {
                if (bean.getData() != null) {
                    // Any response with a data object re-enables paging before the list size is
                    // checked.
                    hasMore = true;
                    loadService.showSuccess();
                    if (bean.getData().getList().size() > 0) {
                        // Only page 1 replaces what is shown. E.g. with 25 orders cached and a
                        // page of 10, a refresh clears the list and leaves those 10, while pageNo
                        // 3 appends them to make 35.
                        if (pageNo == 1 && orderList.size() > 0) {
                            orderList.clear();
                        }
                        orderList.addAll(bean.getData().getList());
                    } else {
                        // An empty page beyond the first returns silently and keeps the existing
                        // rows; an empty first page notifies the adapter with orderList as it
                        // stands and shows EmptyCallback.
                        if (pageNo == 1) {
                            if (orderAdapter != null) {
                                orderAdapter.notifyDataSetChanged();
                            }
                            loadService.showCallback(EmptyCallback.class);
                        }
                        return;
                    }
                } else {
                    // A missing data object on page 1 empties the list (when an adapter exists)
                    // and shows the empty view; on later pages it is ignored.
                    if (pageNo == 1) {
                        if (orderAdapter != null) {
                            orderList.clear();
                            orderAdapter.notifyDataSetChanged();
                        }
                        loadService.showCallback(EmptyCallback.class);
                    }
                    return;
                }
            } else {
                // A null body counts as empty on page 1; on later pages it leaves hasMore false.
                if (pageNo == 1) {
                    if (orderAdapter != null) {
                        orderAdapter.notifyDataSetChanged();
                    }
                    loadService.showCallback(EmptyCallback.class);
                } else {
                    hasMore = false;
                }
                return;
            }
            // Reached only after a non-empty page has been merged into orderList.
            if (orderAdapter == null) {
                orderAdapter = new CommonAdapter<FuBaoPayBean.DataEntity.ListEntity>(FuBaoEvaluateOrderActivity.this, R.layout.item_order_receive, orderList) {
                    // Binds one order card with its shop order as title, a fixed state label, and
                    // an evaluate button that passes the whole order to FuBaoOrderEvaluateActivity
                    // as the "evaluateData" extra, which requires ListEntity to be Serializable or
                    // Parcelable.
                    @Override
                    protected void convert(ViewHolder holder, final FuBaoPayBean.DataEntity.ListEntity order, final int position) {
                        ((TextView) holder.getView(R.id.tv_order_receive_title)).setText(order.getShopOrder());
                        holder.getView(R.id.tv_order_receive_state).setVisibility(View.VISIBLE);
                        ((TextView) holder.getView(R.id.tv_order_receive_state)).setText("待评价");
                        holder.getView(R.id.tv_item_order_payment).setVisibility(View.VISIBLE);
                        holder.getView(R.id.v_order_receive).setVisibility(View.VISIBLE);
                        RecyclerView detailList = (RecyclerView) holder.getView(R.id.rv_item_order_receive);
                        ((TextView) holder.getView(R.id.tv_item_order_payment)).setText("去评价");
                        holder.getView(R.id.tv_item_order_payment).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(FuBaoEvaluateOrderActivity.this, FuBaoOrderEvaluateActivity.class);
                                intent.putExtra("evaluateData", order);
                                startActivity(intent);
                            }
                        });

                        // A fresh layout manager and goods adapter are made on every bind, because
                        // a holder is reused for different orders and each order needs its own
                        // details list.
                        MyLinearLayoutManager layoutManager1 = new MyLinearLayoutManager(FuBaoEvaluateOrderActivity.this);
                        detailAdapter = new CommonAdapter<FuBaoPayBean.DataEntity.ListEntity.DetailsListEntity>(FuBaoEvaluateOrderActivity.this, R.layout.item_order_receive_info, order.getDetailsList()) {
                            @Override
                            protected void convert(ViewHolder detailHolder, FuBaoPayBean.DataEntity.ListEntity.DetailsListEntity detailsListEntity, int detailPosition) {
                                // A refund state other than -1 greys and disables the goods row
                                // and shows a badge chosen by serviceType: 0 gives one icon and
                                // any other value the other. The else branch restores each of
                                // these properties, since a recycled goods row may still carry
                                // them from a refunded item.
                                if (detailsListEntity.getRefundState() != -1) {
                                    detailHolder.getView(R.id.iv_state).setVisibility(View.VISIBLE);
                                    detailHolder.getConvertView().setEnabled(false);
                                    detailHolder.getConvertView().setBackgroundColor(getResources().getColor(R.color._f8f8f8));
                                    if (detailsListEntity.getServiceType() == 0) {
                                        ((ImageView) detailHolder.getView(R.id.iv_state)).setImageResource(R.mipmap.state_refund_good);
                                    } else {
                                        ((ImageView) detailHolder.getView(R.id.iv_state)).setImageResource(R.mipmap.state_refund);
                                    }
                                } else {
                                    detailHolder.getView(R.id.iv_state).setVisibility(View.GONE);
                                    detailHolder.getConvertView().setEnabled(true);
                                    detailHolder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));
                                }
                                // Glide shows life_no_pic until the main picture loads,
                                // centre-cropped into the icon.
                                Glide.with(FuBaoEvaluateOrderActivity.this).load(detailsListEntity.getMainPicture()).centerCrop().placeholder(R.mipmap.life_no_pic).into((ImageView) detailHolder.getView(R.id.iv_item_order_icon));
                                ((TextView) detailHolder.getView(R.id.tv_item_order_name)).setText(detailsListEntity.getGoodsName());
                                ((TextView) detailHolder.getView(R.id.tv_item_order_des)).setText(detailsListEntity.getGoodsTitle());
                                ((TextView) detailHolder.getView(R.id.tv_order_price)).setText("¥ " + priceFormat.format(detailsListEntity.getOneFubao()));
                                ((TextView) detailHolder.getView(R.id.tv_amount)).setText("×" + detailsListEntity.getGoodsCount());
                                // Every goods row of the same order opens the same details screen,
                                // keyed by that order's shop order.
                                detailHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(FuBaoEvaluateOrderActivity.this, FuBaoEvaluateOrderDetailsActivity.class);
                                        // the order's position in the outer list, not the detail row's
                                        intent.putExtra("detailsId", orderList.get(position).getShopOrder());
                                        startActivity(intent);
                                    }
                                });
                            }
                        };
                        detailList.setLayoutManager(layoutManager1);
                        detailList.setAdapter(detailAdapter);
                    }
                };
                MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(FuBaoEvaluateOrderActivity.this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(orderAdapter);
            } else {
                // Later pages and refreshes reuse the adapter; it already reads orderList, so
                // notifying it is enough.
                orderAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailed(int what, Response<FuBaoPayBean> response) {
            // Same animation cleanup as on success.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            // A failure on page 1 swaps in the error view, whose reload retries the request; on
            // later pages the existing rows stay and hasMore stays false.
            if (pageNo == 1) {
                loadService.showCallback(ErrorCallback.class);
            } else {
                hasMore = false;
            }
        }
    };

    private void initRefreshListeners() {
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh resets only the page; hasMore is set true again by the next response
                // carrying data.
                pageNo = 1;
                loadOrders();
            }
        });

        //加载更多
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With hasMore true the next page is requested and hasMore is cleared until that
                // page answers; with it false, pageNo is unchanged and the same page is requested
                // again. E.g. pageNo 2 with hasMore true requests page 3.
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
        // Other string events posted on the default bus are ignored; the matching one reloads page
        // 1 like a pull-to-refresh.
        if ("refreshGoodsPrepayList".equals(action)) {
            pageNo = 1;
            loadOrders();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
