/*
 * Shows the member's orders that are waiting for an evaluation, as a paged list. Each request is a
 * POST carrying the page size, the page number and the stored member id, and it is sent through
 * the hosting ReservationServiceActivity. Pull-to-refresh and the EventBus string
 * "refreshGoodsPrepayList" both reload page 1, and load-more moves on to the next page. The single
 * callback merges each response into the orders list, builds the adapter on the first non-empty
 * page, and switches the LoadSir layer between loading, empty, error and content. pageNo and
 * hasMore are shared between the listeners and that callback.
 */
package com.zenriren.provincefubao.serviceorder;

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
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.life.bean.LifeRefundEvaluateDetailBean;
import com.zenriren.provincefubao.order.OrderEvaluateActivity;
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

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 待评价
 */
public class PendingEvaluateFragment extends BaseLazyFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private LoadService loadService;
    private CommonAdapter<LifeRefundEvaluateDetailBean.LifeOrderBean> adapter;

    /**
     * Sent as the PageSize parameter on every request.
     */
    private int pageSize = 10;
    /**
     * 1-based page sent as PageNo. The callback reads it to tell a first page, which replaces or
     * empties the list, from a later page, which is appended.
     */
    private int pageNo = 1;
    private int clickedPosition;
    /**
     * The adapter is built over this list. The code changes it only in place (clear, addAll) and
     * follows each change with a notify call, and the click handlers read rows from it by
     * position.
     */
    private ArrayList<LifeRefundEvaluateDetailBean.LifeOrderBean> orders = new ArrayList<>();
    /**
     * Lets load-more advance pageNo. Each response with non-null data sets it true again. It is
     * set false after a failed or null later page, so the next load-more resends that same page
     * instead of skipping it.
     */
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_reservation_receive;
    }

    @Override
    protected void initView(View view) {
        // initView can run again on the same instance. Registering an already registered
        // subscriber with EventBus throws, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_order_receive);

        initRefreshListeners();

        // LoadSir wraps refreshLayout and starts on the loading view because that is the default.
        // A reload from the empty or error view shows loading again and requests the current
        // pageNo.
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
                        requestData();
                    }
                });
    }

    @Override
    protected void loadData() {
        // First fetch. On a fresh fragment pageNo is 1, so this is treated as a first page.
        requestData();
    }

    public void requestData() {
        GsonRequest<LifeRefundEvaluateDetailBean> request = new GsonRequest<>("https://api.example/shop-app/app/v1/md/personal/life/notcomment", RequestMethod.POST, LifeRefundEvaluateDetailBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("PageSize", pageSize + "");
        params.put("PageNo", pageNo + "");
        // A missing member id is sent as an empty string. The call that follows casts context, so
        // this fragment must be hosted by a ReservationServiceActivity.
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        ((ReservationServiceActivity) context).request(0, request, params, callback, true, false);
    }

    /**
     * 网络请求回调
     */
    private HttpCallback<LifeRefundEvaluateDetailBean> callback = new HttpCallback<LifeRefundEvaluateDetailBean>() {
        @Override
        public void onSucceed(int what, Response<LifeRefundEvaluateDetailBean> response) {
            // Both animations are ended because the callback cannot tell whether a refresh or a
            // load-more started the request. This is done only while the layout is visible.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            LifeRefundEvaluateDetailBean orderBean = response.get();
            if (orderBean != null) {
                if (orderBean.data != null) {
                    // Re-enabled for any non-null data, even an empty later page.
                    hasMore= true;
                    loadService.showSuccess();
                    if (orderBean.data.size() > 0) {
                        // A first page replaces the list. For example, 15 rows are shown and a
                        // refresh returns 10, so the list becomes those 10. A later page is
                        // appended: page 2 with 10 rows gives 20.
                        if (pageNo == 1 && orders.size() > 0) {
                            orders.clear();
                        }
                        orders.addAll(orderBean.data);
                        // The adapter and layout manager are created once, on the first non-empty
                        // page. After that, new data only triggers a full notify.
                        if (adapter == null) {
                            adapter = new CommonAdapter<LifeRefundEvaluateDetailBean.LifeOrderBean>(context, R.layout.item_refund_order, orders) {
                                @Override
                                protected void convert(ViewHolder holder, LifeRefundEvaluateDetailBean.LifeOrderBean order, int position) {
                                    ((TextView) holder.getView(R.id.tv_order_receive_title)).setText(order.orderNo);
                                    holder.getView(R.id.tv_order_receive_state).setVisibility(View.VISIBLE);
                                    ((TextView) holder.getView(R.id.tv_order_receive_state)).setText("待评价");
                                    holder.getView(R.id.tv_item_order_payment).setVisibility(View.VISIBLE);
                                    ((TextView) holder.getView(R.id.tv_item_order_payment)).setText("去评价");
                                    if (order.normsPicture != null) {
                                        // normsPicture can hold several URLs joined by '&', and
                                        // only the first is loaded. For example, "a.jpg&b.jpg"
                                        // gives "a.jpg". A string with no '&' is used whole.
                                        String url = order.normsPicture.split("&")[0];
                                        Glide.with(mContext).load(url).centerCrop().placeholder(R.mipmap.life_no_pic).into((ImageView) holder.getView(R.id.iv_item_order_icon));
                                    }
                                    ((TextView)holder.getView(R.id.tv_item_order_name)).setText(order.normsName);
                                    ((TextView)holder.getView(R.id.tv_item_order_des)).setText(order.normsIntroduce);
                                    // Always shows two decimals, so 12.5 becomes "12.50".
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    ((TextView) holder.getView(R.id.tv_order_price)).setText("¥ " + df.format(order.newPrice));
                                    ((TextView) holder.getView(R.id.tv_amount)).setText("×" + order.lifePackageNum);
                                    // Tapping the row opens the order detail screen, keyed by
                                    // orderNo.
                                    holder.getView(R.id.rl_order_item).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(mContext, PrepareEvaluateDetailServiceActivity.class);
                                            intent.putExtra("orderNo", order.orderNo);
                                            startActivity(intent);
                                        }
                                    });
                                    // The evaluate button remembers the row and passes the whole
                                    // order as a Serializable extra. The cast requires the bean to
                                    // implement Serializable.
                                    holder.getView(R.id.tv_item_order_payment).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            clickedPosition = position;
                                            Intent intent = new Intent(mContext, OrderEvaluateActivity.class);
                                            intent.putExtra("entry_with_order_bean", (Serializable) orders.get(position));
                                            startActivity(intent);
                                        }
                                    });
                                }
                            };
                            MyLinearLayoutManager manager = new MyLinearLayoutManager(context);
                            recyclerView.setLayoutManager(manager);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty first page clears the rows and shows the empty view. An empty
                        // later page changes nothing on screen.
                        if (pageNo == 1) {
                            orders.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                } else {
                    if (pageNo == 1) {
                        // When the adapter is still null nothing was ever added to orders, so only
                        // the empty view is needed.
                        if (adapter != null) {
                            orders.clear();
                            adapter.notifyDataSetChanged();
                        }
                        loadService.showCallback(EmptyCallback.class);
                    }
                }
            } else {
                // With no parsed body, a first page keeps its rows in the list but covers them
                // with the empty view. A later page disables the pageNo advance for the next
                // load-more.
                if (pageNo == 1) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    loadService.showCallback(EmptyCallback.class);
                } else {
                    hasMore = false;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<LifeRefundEvaluateDetailBean> response) {
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            // A failed first page shows the error view, whose reload retries. A failed later page
            // keeps the list as it was.
            if (pageNo == 1) {
                loadService.showCallback(ErrorCallback.class);
            } else {
                hasMore = false;
            }
        }
    };

    /**
     * 下拉刷新和上拉加载
     */
    private void initRefreshListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // hasMore is not reset here. The success callback re-enables it.
                pageNo = 1;
                requestData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // For example, with pageNo 1 and hasMore true, load-more sends page 2 and clears
                // hasMore until a response arrives. If page 2 fails, the next load-more sends page
                // 2 again.
                if (hasMore) {
                    pageNo += 1;
                    hasMore = false;
                }
                requestData();
            }
        });
    }

    /**
     * 刷新数据
     * @param notification 待刷新标志
     */
    @Subscribe
    public void refreshList(String notification) {
        // Every String posted to EventBus reaches this method, and only this exact value reloads
        // page 1.
        if ("refreshGoodsPrepayList".equals(notification)) {
            pageNo = 1;
            requestData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in initView, so no refresh events arrive after destruction.
        EventBus.getDefault().unregister(this);
    }
}
