/*
 * Shows the member's unpaid package orders as a paged list. Each order row holds a nested list of
 * its packages. Paging, refresh and LoadSir states follow the pattern of the evaluate list: POST
 * through the hosting ReservationServiceActivity, with page 1 replacing the list and later pages
 * appended. While binding, each order gets a status derived from its packages, and that status
 * decides whether paying and opening the detail screen are allowed. A cancel button opens the
 * cancellation screen for the order number. This list does not subscribe to EventBus, so it
 * reloads only by refresh, load-more, the LoadSir reload and the first load.
 */
package com.zenriren.provincefubao.serviceorder;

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
import com.zenriren.provincefubao.module.life.bean.LifePreparePayBean;
import com.zenriren.provincefubao.order.CancelOrderActivity;
import com.zenriren.provincefubao.order.OrderPayActivity;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 套餐订单待支付
 */
public class PendingPaymentFragment extends BaseLazyFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private LoadService loadService;
    /**
     * Adapter for the outer list of orders. It is created once over the orders list.
     */
    private CommonAdapter<LifePreparePayBean.LifeOrder> orderAdapter;
    /**
     * Overwritten on every outer bind, so it holds only the inner adapter of the most recently
     * bound row. Each nested list keeps its own adapter through setAdapter.
     */
    private CommonAdapter<LifePreparePayBean.LifeOrderBean> detailAdapter;

    private int pageSize = 10;
    private int pageNo = 1;
    private int clickedPosition;
    private ArrayList<LifePreparePayBean.LifeOrder> orders = new ArrayList<>();
    /**
     * Lets the next load-more advance pageNo. It is re-enabled by any response with non-null data
     * and cleared after a failed or null later page, so that page is requested again.
     */
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_reservation_receive;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_order_receive);

        initRefreshListeners();

        // Starts on the loading view. A tap on the empty or error view re-requests the current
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
        requestData();
    }

    public void requestData() {
        GsonRequest<LifePreparePayBean> request = new GsonRequest<>("https://api.example/shop-app/app/v1/md/get/memCenter/findlifeNonPaymentOrder", RequestMethod.POST, LifePreparePayBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("PageSize", pageSize + "");
        params.put("PageNo", pageNo + "");
        // A missing member id is sent as an empty string. The dispatch that follows casts context,
        // so the host must be a ReservationServiceActivity.
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        ((ReservationServiceActivity) context).request(0, request, params, callback, true, false);
    }

    /**
     * 网络请求回调
     */
    private HttpCallback<LifePreparePayBean> callback = new HttpCallback<LifePreparePayBean>() {
        @Override
        public void onSucceed(int what, Response<LifePreparePayBean> response) {
            // Ends both refresh and load-more animations, since either gesture may have started
            // the request.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            LifePreparePayBean listBean = response.get();
            if (listBean != null) {
                if (listBean.data != null) {
                    hasMore = true;
                    loadService.showSuccess();
                    if (listBean.data.size() > 0) {
                        // Page 1 replaces the previous rows. Later pages are appended to them.
                        if (pageNo == 1 && orders.size() > 0) {
                            orders.clear();
                        }
                        orders.addAll(listBean.data);
                        // Built once, on the first non-empty page. Later pages only call
                        // notifyDataSetChanged.
                        if (orderAdapter == null) {
                            orderAdapter = new CommonAdapter<LifePreparePayBean.LifeOrder>(context, R.layout.item_order_receive, orders) {
                                @Override
                                protected void convert(ViewHolder holder, LifePreparePayBean.LifeOrder order, int position) {
                                    // 订单状态取第一个状态不为 1 的套餐的状态，否则为 1
                                    for (LifePreparePayBean.LifeOrderBean detail : order.group) {
                                        // Recomputed on every bind and stored on the list entry,
                                        // which the click handlers read later. For example,
                                        // package statuses [1, 3, 1] give 1, then 3 and stop, so
                                        // the order gets 3. An empty group leaves the previous
                                        // status as it was.
                                        orders.get(position).status = 1;
                                        if (detail.status != 1) {
                                            orders.get(position).status = detail.status;
                                            break;
                                        }
                                    }
                                    ((TextView) holder.getView(R.id.tv_order_receive_title)).setText(order.orderNo);
                                    holder.getView(R.id.tv_order_receive_state).setVisibility(View.VISIBLE);
                                    ((TextView) holder.getView(R.id.tv_order_receive_state)).setText("待支付");
                                    // The divider and both action buttons are made visible
                                    // explicitly for every row.
                                    holder.getView(R.id.v_order_receive).setVisibility(View.VISIBLE);
                                    holder.getView(R.id.tv_item_order_logistics).setVisibility(View.VISIBLE);
                                    holder.getView(R.id.tv_item_order_payment).setVisibility(View.VISIBLE);
                                    ((TextView) holder.getView(R.id.tv_item_order_logistics)).setText("取消订单");
                                    ((TextView) holder.getView(R.id.tv_item_order_payment)).setText("去支付");
                                    holder.getView(R.id.tv_item_order_payment).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Payment opens only when the derived status is 1. Any
                                            // other status means some package is not in state 1,
                                            // and only a toast is shown.
                                            if (orders.get(position).status == 1) {
                                                Intent intent = new Intent(mContext, OrderPayActivity.class);
                                                intent.putExtra("intent_entry_with_order_no", orders.get(position).orderNo);
                                                intent.putExtra("intent_entry_with_order_amount", orders.get(position).allOrderMoney);
                                                // Along with the order number and total amount, a
                                                // fixed type of "2" is passed.
                                                intent.putExtra("intent_entry_with_type", "2");
                                                startActivity(intent);
                                            } else {
                                                ToastUtil.showShortToast(mContext, "此订单包含下架套餐");
                                            }
                                        }
                                    });
                                    holder.getView(R.id.tv_item_order_logistics).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Cancelling needs a non-empty order number. The row
                                            // position is recorded after the screen is started.
                                            if (!TextUtils.isEmpty(orders.get(position).orderNo)) {
                                                Intent intent = new Intent(mContext, CancelOrderActivity.class);
                                                intent.putExtra("orderNo", orders.get(position).orderNo);
                                                intent.putExtra("from", 2);
                                                startActivity(intent);
                                                clickedPosition = position;
                                            }
                                        }
                                    });
                                    // The inner list gets a new layout manager and adapter on
                                    // every outer bind, built over that order's group list. Reused
                                    // row views therefore never show another order's packages.
                                    RecyclerView view = (RecyclerView) holder.getView(R.id.rv_item_order_receive);
                                    MyLinearLayoutManager manager1 = new MyLinearLayoutManager(mContext);
                                    detailAdapter = new CommonAdapter<LifePreparePayBean.LifeOrderBean>(mContext, R.layout.item_order_receive_info, order.group) {
                                        @Override
                                        protected void convert(ViewHolder holder, LifePreparePayBean.LifeOrderBean detail, int childPosition) {
                                            // Packages with status 1 get a white background and
                                            // their own picture. Any other status gets a grey
                                            // background and the fixed meal_pic image.
                                            if (detail.status == 1) {
                                                holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));
                                                Glide.with(mContext).load(detail.normsPicture).centerCrop().placeholder(R.mipmap.life_no_pic).into((ImageView) holder.getView(R.id.iv_item_order_icon));
                                            } else {
                                                holder.getConvertView().setBackgroundColor(getResources().getColor(R.color._f8f8f8));
                                                Glide.with(mContext).load(R.mipmap.meal_pic).into((ImageView) holder.getView(R.id.iv_item_order_icon));
                                            }
                                            ((TextView) holder.getView(R.id.tv_item_order_name)).setText(detail.normsName);
                                            ((TextView) holder.getView(R.id.tv_item_order_des)).setText(detail.normsIntroduce);
                                            // Always two decimals, so 8 becomes "¥ 8.00".
                                            DecimalFormat df = new DecimalFormat("0.00");
                                            ((TextView) holder.getView(R.id.tv_order_price)).setText(String.format("¥ %s", df.format(detail.newPrice)));
                                            ((TextView) holder.getView(R.id.tv_amount)).setText(String.format("×%s", detail.lifePackageNum));
                                            // A package tap uses the outer position because the
                                            // detail screen is per order. It opens only when the
                                            // order's derived status is 1; otherwise the tap does
                                            // nothing.
                                            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (orders.get(position).status == 1) {
                                                        Intent intent = new Intent(mContext, PreparePayOrderDetailServiceActivity.class);
                                                        intent.putExtra("orderNo", orders.get(position).orderNo);
                                                        startActivity(intent);
                                                        clickedPosition = position;
                                                    }
                                                }
                                            });
                                        }
                                    };
                                    view.setLayoutManager(manager1);
                                    view.setAdapter(detailAdapter);
                                }
                            };
                            // The outer layout manager is attached together with the adapter, only
                            // on that first creation.
                            MyLinearLayoutManager manager = new MyLinearLayoutManager(context);
                            recyclerView.setLayoutManager(manager);
                            recyclerView.setAdapter(orderAdapter);
                        } else {
                            orderAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty first page shows the empty view over the existing rows without
                        // clearing orders. An empty later page changes nothing.
                        if (pageNo == 1){
                            if (orderAdapter != null) {
                                orderAdapter.notifyDataSetChanged();
                            }
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                } else {
                    // A null adapter means orders was never filled, so there is nothing to clear.
                    if (pageNo == 1) {
                        if (orderAdapter != null) {
                            orders.clear();
                            orderAdapter.notifyDataSetChanged();
                        }
                        loadService.showCallback(EmptyCallback.class);
                    }
                }
            } else {
                // With no parsed body, a first page notifies and shows the empty view. A later
                // page disables the advance for the next load-more.
                if (pageNo == 1) {
                    if (orderAdapter != null) {
                        orderAdapter.notifyDataSetChanged();
                    }
                    loadService.showCallback(EmptyCallback.class);
                } else {
                    hasMore = false;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<LifePreparePayBean> response) {
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            // A failed first page shows the error view with its reload. A failed later page makes
            // the next load-more resend the same pageNo.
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
                // The list is replaced only when the page-1 response arrives.
                pageNo = 1;
                requestData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // For example, pageNo 3 with hasMore true sends page 4 and clears hasMore. If page
                // 4 fails, hasMore stays false and the next load-more resends page 4.
                if (hasMore) {
                    pageNo += 1;
                    hasMore = false;
                }
                requestData();
            }
        });
    }
}
