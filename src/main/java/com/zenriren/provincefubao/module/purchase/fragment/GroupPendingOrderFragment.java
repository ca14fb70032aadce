/*
 * Lists the member's group-purchase orders that await payment (request state "0") in a paged
 * pull-to-refresh list, with LoadSir wrapped around the refresh layout to show loading, empty and
 * error states. Pull-to-refresh, load-more, the LoadSir retry, loadData and an EventBus string
 * event all lead to requestOrders, which posts through the host activity. One shared callback then
 * updates pageNo, hasMore and the orders list. It builds the adapter on the first non-empty page
 * and only notifies it after that. Each row offers pay and cancel actions that open other screens.
 */
package com.zenriren.provincefubao.module.purchase.fragment;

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
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.purchase.activity.GroupCancelOrderActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupOrderPayActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupPayOrderDetailActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupPuchaseOrderActivity;
import com.zenriren.provincefubao.module.purchase.bean.GroupOrderBean;
import com.zenriren.provincefubao.serviceorder.BaseLazyFragment;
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

public class GroupPendingOrderFragment extends BaseLazyFragment {
    private CommonAdapter<GroupOrderBean.DataEntity> adapter;
    /**
     * Rows per request, sent as the pageSize parameter.
     */
    private int pageSize = 10;
    /**
     * 1-based page to request; refresh, loadData and the bus event reset it to 1, and load-more
     * advances it.
     */
    private int pageNo = 1;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadService loadService;
    /**
     * Rows of all loaded pages in order; a page-1 response replaces them and later pages append.
     */
    private ArrayList<GroupOrderBean.DataEntity> orders = new ArrayList<>();
    /**
     * Gate for advancing pageNo. Load-more clears it when it advances, and any response that
     * carries a data list sets it again. A failed or null later page leaves it false, so the same
     * page is requested again instead of skipped.
     */
    private boolean hasMore = true;
    /**
     * Row whose detail or cancel screen was last opened from this list.
     */
    private int selectedPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_reservation_receive;
    }

    @Override
    protected void initView(View v) {
        // Guarded so a repeated initView does not register the same subscriber twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshLayout = (SmartRefreshLayout) v.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_order_receive);
        setRefreshListeners();
        // LoadSir starts on the loading state. Retry from the empty or error view shows loading
        // again and re-requests with the current pageNo, not page 1.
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
     * The host must be GroupPuchaseOrderActivity, because context is cast to it; the result
     * arrives in requestListener. memberId falls back to an empty string when no member id is
     * stored.
     */
    public void requestOrders() {
        GsonRequest<GroupOrderBean> request =
                new GsonRequest<>("https://api.shop.example/shop-app/app/v1/md/findGroupOrderList", RequestMethod.POST, GroupOrderBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("pageSize", pageSize + "");
        params.put("pageNo", pageNo + "");
        // State "0" is this tab's query value; the receive tab sends "2" to the same endpoint.
        params.put("state", "0");
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        ((GroupPuchaseOrderActivity) context).request(0, request, params, requestListener, true, false);
    }

    private HttpCallback<GroupOrderBean> requestListener = new HttpCallback<GroupOrderBean>() {
        @Override
        public void onSucceed(int what, Response<GroupOrderBean> response) {
            // Ends whichever indicator started the request, refresh or load-more, but only while
            // the layout is shown.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            GroupOrderBean resp = response.get();
            if (resp != null) {
                if (resp.getData() != null) {
                    // Any response with a data list, even an empty one, re-enables load-more and
                    // shows the list.
                    hasMore = true;
                    loadService.showSuccess();
                    if (resp.getData().size() > 0) {
                        // Page 1 replaces the list: a refresh over 10 old rows that returns 3
                        // leaves 3 rows, while page 2 of 10 rows appends to 20.
                        if (pageNo == 1 && orders.size() > 0) {
                            orders.clear();
                        }
                        orders.addAll(resp.getData());
                        // The adapter is built once, from the first non-empty page, and given
                        // orders; later responses change orders and only call
                        // notifyDataSetChanged.
                        if (adapter == null) {
                            adapter = new CommonAdapter<GroupOrderBean.DataEntity>(context, R.layout.item_group_order, orders) {

                                @Override
                                protected void convert(ViewHolder holder, GroupOrderBean.DataEntity orderItem, int position) {
                                    bindOrder(holder, orderItem, position);
                                }

                                protected void bindOrder(ViewHolder holder, final GroupOrderBean.DataEntity entity, final int position) {
                                    ((TextView) holder.getView(R.id.tv_order_receive_title)).setText(entity.getId());
                                    holder.getView(R.id.tv_order_receive_state).setVisibility(View.VISIBLE);
                                    ((TextView) holder.getView(R.id.tv_order_receive_state)).setText("待支付");
                                    holder.getView(R.id.v_order_receive).setVisibility(View.VISIBLE);
                                    holder.getView(R.id.tv_item_order_logistics).setVisibility(View.VISIBLE);
                                    holder.getView(R.id.tv_item_order_payment).setVisibility(View.VISIBLE);
                                    ((TextView) holder.getView(R.id.tv_item_order_logistics)).setText("取消订单");
                                    ((TextView) holder.getView(R.id.tv_item_order_payment)).setText("去支付");
                                    // status 1 is an available package; other statuses are shown greyed out
                                    if (entity.getStatus() == 1) {
                                        holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));
                                        Glide.with(mContext).load(entity.getNormsPicture()).centerCrop()
                                                .placeholder(R.mipmap.life_no_pic)
                                                .into((ImageView) holder.getView(R.id.iv_item_order_icon));
                                    } else {
                                        holder.getConvertView().setBackgroundColor(getResources().getColor(R.color._f8f8f8));
                                        Glide.with(mContext).load(Integer.valueOf(R.mipmap.meal_pic)).into((ImageView) holder.getView(R.id.iv_item_order_icon));
                                    }

                                    ((TextView) holder.getView(R.id.tv_item_order_name)).setText(entity.getNormsName());
                                    ((TextView) holder.getView(R.id.tv_item_order_des)).setText(entity.getNormsIntroduce());
                                    // Two fixed decimals: 12.5 shows as "¥ 12.50", and a count of
                                    // 3 as "×3".
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    ((TextView) holder.getView(R.id.tv_order_price)).setText(String.format("¥ %s", df.format(entity.getOneMoney())));
                                    ((TextView) holder.getView(R.id.tv_amount)).setText(String.format("×%s", entity.getNormsCount()));
                                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Click handlers read orders.get(position) at click
                                            // time, using the position captured when the row was
                                            // bound. Only a status-1 order opens the detail
                                            // screen.
                                            if (orders.get(position).getStatus() == 1) {
                                                Intent intent = new Intent(mContext, GroupPayOrderDetailActivity.class);
                                                intent.putExtra("orderNo", orders.get(position).getId());
                                                startActivity(intent);
                                                selectedPosition = position;
                                            }

                                        }
                                    });
                                    holder.getView(R.id.tv_item_order_payment).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Only a status-1 order reaches the pay screen, which
                                            // gets the order id and the total amount. Any other
                                            // status gets a toast saying the order contains a
                                            // delisted package.
                                            if (orders.get(position).getStatus() == 1) {
                                                Intent intent = new Intent(mContext, GroupOrderPayActivity.class);
                                                intent.putExtra("intent_entry_with_order_no", orders.get(position).getId());
                                                intent.putExtra("intent_entry_with_order_amount", orders.get(position).getAllMoney());
                                                startActivity(intent);
                                            } else {
                                                ToastUtil.showShortToast(mContext, "此订单包含下架套餐");
                                            }

                                        }
                                    });
                                    // The logistics view is relabelled as the cancel button. It
                                    // opens the cancel screen whenever the order id is non-empty,
                                    // whatever the status.
                                    holder.getView(R.id.tv_item_order_logistics).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (!TextUtils.isEmpty(orders.get(position).getId())) {
                                                Intent intent = new Intent(mContext, GroupCancelOrderActivity.class);
                                                intent.putExtra("orderNo", orders.get(position).getId());
                                                startActivity(intent);
                                                selectedPosition = position;
                                            }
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
                        // An empty list on page 1 shows the empty state; on later pages it changes
                        // nothing and the loaded rows stay.
                        if (pageNo == 1) {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                } else {
                    // With no data list on page 1, the rows are cleared and the empty state is
                    // shown.
                    if (pageNo == 1) {
                        if (adapter != null) {
                            orders.clear();
                            adapter.notifyDataSetChanged();
                        }
                        loadService.showCallback(EmptyCallback.class);
                    }
                }
            } else {
                // A null body on page 1 shows the empty state. On a later page it clears hasMore,
                // so the next load-more retries that page.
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
            // A page-1 failure shows the error state, whose retry re-requests. Later pages keep
            // their rows and pageNo, so the next load-more retries the same page.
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
                // Example: after page 1 loads, hasMore is true, so load-more asks for page 2 and
                // clears the flag. If page 2 fails, the next load-more finds the flag false and
                // requests page 2 again.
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
        // Other string events on the bus are ignored; this one reloads from page 1.
        if ("refreshGoodsPrepayList".equals(type)) {
            pageNo = 1;
            requestOrders();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so the bus stops delivering events to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

}
