/*
 * Lists the member's group-purchase orders awaiting evaluation (request state "2") in a paged
 * pull-to-refresh list, with LoadSir wrapped around the refresh layout for loading, empty and
 * error states. Refresh, load-more, the LoadSir retry, loadData and an EventBus string event all
 * call requestOrders, which posts through the host activity. One shared callback keeps pageNo,
 * hasMore and the orders list in step and builds the adapter on the first non-empty page. Each row
 * and its evaluate button open the evaluation detail for that order.
 */
package com.zenriren.provincefubao.module.purchase.fragment;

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
import com.zenriren.provincefubao.module.purchase.activity.GroupEvaluateDetailActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupPuchaseOrderActivity;
import com.zenriren.provincefubao.module.purchase.bean.GroupOrderBean;
import com.zenriren.provincefubao.serviceorder.BaseLazyFragment;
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

public class GroupReceiveOrderFragment extends BaseLazyFragment {
    private CommonAdapter<GroupOrderBean.DataEntity> adapter;
    private int pageSize = 10;
    /**
     * 1-based page to request; refresh, loadData and the bus event set it to 1, and load-more
     * advances it.
     */
    private int pageNo = 1;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadService loadService;
    /**
     * Rows of all loaded pages in order; a page-1 response replaces them.
     */
    private ArrayList<GroupOrderBean.DataEntity> orders = new ArrayList<>();
    /**
     * Load-more consumes this flag when it advances pageNo, and any response carrying a data list
     * restores it. A failed or null later page leaves it false, so that page is retried.
     */
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_reservation_receive;
    }

    @Override
    protected void initView(View v) {
        // Guarded so a repeated initView does not register this subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshLayout = (SmartRefreshLayout) v.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_order_receive);
        setRefreshListeners();
        // Starts on the loading state. Retry from the empty or error view shows loading and
        // re-requests with the current pageNo.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build().register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        requestOrders();
                    }
                });
    }

    @Override
    protected void loadData() {
        pageNo = 1;
        requestOrders();
    }

    /**
     * Requires GroupPuchaseOrderActivity as host, because context is cast to it; the response goes
     * to requestListener. memberId is an empty string when none is stored.
     */
    public void requestOrders() {
        GsonRequest<GroupOrderBean> request =
                new GsonRequest<>("https://api.shop.example/shop-app/app/v1/md/findGroupOrderList", RequestMethod.POST, GroupOrderBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("pageSize", pageSize + "");
        params.put("pageNo", pageNo + "");
        // State "2" is this tab's query value; the pending tab sends "0" to the same endpoint.
        params.put("state", "2");
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        ((GroupPuchaseOrderActivity) context).request(0, request, params, requestListener, true, false);
    }

    private HttpCallback<GroupOrderBean> requestListener = new HttpCallback<GroupOrderBean>() {
        @Override
        public void onSucceed(int what, Response<GroupOrderBean> response) {
            // Ends the refresh or load-more indicator that started the request, only while the
            // layout is shown.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            GroupOrderBean resp = response.get();
            if (resp != null) {
                if (resp.getData() != null) {
                    // A data list, even an empty one, re-enables load-more and switches to the
                    // list view.
                    hasMore = true;
                    loadService.showSuccess();
                    if (resp.getData().size() > 0) {
                        // Page 1 replaces the list: 4 old rows and 2 new ones leave 2, while page
                        // 2 of 10 rows appends to 20.
                        if (pageNo == 1 && orders.size() > 0) {
                            orders.clear();
                        }
                        orders.addAll(resp.getData());
                        // Built once, on the first non-empty page, and given orders; later pages
                        // only notify.
                        if (adapter == null) {
                            adapter = new CommonAdapter<GroupOrderBean.DataEntity>(context, R.layout.item_refund_order, orders) {

                                @Override
                                protected void convert(ViewHolder holder, GroupOrderBean.DataEntity orderItem, int position) {
                                    bindOrder(holder, orderItem, position);
                                }

                                // Every row gets the same label and action here; unlike the
                                // pending tab, the order status is not checked.
                                protected void bindOrder(ViewHolder holder, final GroupOrderBean.DataEntity entity, int position) {
                                    ((TextView) holder.getView(R.id.tv_order_receive_title)).setText(entity.getId());
                                    holder.getView(R.id.tv_order_receive_state).setVisibility(View.VISIBLE);
                                    ((TextView) holder.getView(R.id.tv_order_receive_state)).setText("待评价");
                                    holder.getView(R.id.tv_item_order_payment).setVisibility(View.VISIBLE);
                                    ((TextView) holder.getView(R.id.tv_item_order_payment)).setText("去评价");
                                    if (entity.getNormsPicture() != null) {
                                        // several pictures are joined with '&'; the first one is shown
                                        String imagePath = entity.getNormsPicture().split("&")[0];
                                        // Example: a picture value "a.jpg&b.jpg" loads a.jpg, and
                                        // a value without '&' loads unchanged.
                                        Glide.with(mContext).load(imagePath).centerCrop()
                                                .placeholder(R.mipmap.life_no_pic)
                                                .into((ImageView) holder.getView(R.id.iv_item_order_icon));
                                    }
                                    ((TextView) holder.getView(R.id.tv_item_order_name)).setText(entity.getNormsName());
                                    ((TextView) holder.getView(R.id.tv_item_order_des)).setText(entity.getNormsIntroduce());
                                    // 12.5 is shown as "¥ 12.50" and a count of 2 as "×2".
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    ((TextView) holder.getView(R.id.tv_order_price)).setText("¥ " + df.format(entity.getOneMoney()));
                                    ((TextView) holder.getView(R.id.tv_amount)).setText("×" + entity.getNormsCount());
                                    // The row and the evaluate button open the same screen. Both
                                    // use the entity captured at bind time rather than a lookup by
                                    // position.
                                    holder.getView(R.id.rl_order_item).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(mContext, GroupEvaluateDetailActivity.class);
                                            intent.putExtra("orderNo", entity.getId());
                                            startActivity(intent);
                                        }
                                    });
                                    holder.getView(R.id.tv_item_order_payment).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(mContext, GroupEvaluateDetailActivity.class);
                                            intent.putExtra("orderNo", entity.getId());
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
                        // An empty page 1 clears existing rows and shows the empty state. An empty
                        // later page leaves the rows, and hasMore is already true again, so the
                        // next load-more moves to the following page.
                        if (pageNo == 1) {
                            if (adapter != null) {
                                orders.clear();
                                adapter.notifyDataSetChanged();
                            }
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                } else {
                    // With no data list on page 1, rows are cleared and the empty state is shown;
                    // later pages are left as they are.
                    if (pageNo == 1) {
                        if (adapter != null) {
                            orders.clear();
                            adapter.notifyDataSetChanged();
                        }
                        loadService.showCallback(EmptyCallback.class);
                    }
                }
            } else {
                // A null body on page 1 shows the empty state. On a later page hasMore stays
                // false, so the next load-more requests the same page again.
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
        public void onFailed(int what, Response<GroupOrderBean> response) {
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            // Page-1 failure shows the error view with its retry; later pages keep the loaded rows
            // and pageNo.
            if (pageNo == 1) {
                loadService.showCallback(ErrorCallback.class);
            } else {
                hasMore = false;
            }
        }
    };

    private void setRefreshListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNo = 1;
                requestOrders();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Example: with page 1 loaded, load-more sets pageNo to 2 and clears hasMore. A
                // successful response restores it, but a failure makes the next load-more resend
                // page 2.
                if (hasMore) {
                    pageNo++;
                    hasMore = false;
                }
                requestOrders();
            }
        });

    }

    @Subscribe
    public void refreshList(String type) {
        // Only this string reloads from page 1; other string events are ignored.
        if ("refreshGoodsPrepayList".equals(type)) {
            pageNo = 1;
            requestOrders();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in initView.
        EventBus.getDefault().unregister(this);
    }
}
