/*
 * Shows the member's service reservation orders as a paged, pull-to-refresh list, where each order
 * has action buttons and a nested list of its booked packages. Several triggers call
 * requestOrders: first visibility, pull-down, pull-up, reload from the empty or error view, and
 * the refresh event. requestOrders posts the current pageNo through the host activity.
 * requestCallback then merges the page into orderList, builds the outer adapter once and switches
 * the LoadSir view between success, empty and error. pageNo and hasMore are shared by the refresh
 * listeners and the callback, and together they decide which page is requested next.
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
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.life.LifeGoodsDetailsActivity;
import com.zenriren.provincefubao.module.life.RefundProgressActivity;
import com.zenriren.provincefubao.module.life.bean.LifeAllOrderBean;
import com.zenriren.provincefubao.order.CancelOrderActivity;
import com.zenriren.provincefubao.order.OrderEvaluateActivity;
import com.zenriren.provincefubao.order.OrderPayActivity;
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

//预约服务订单列表
public class ReservationReceiveFragment extends BaseLazyFragment {

    /**
     * Rows requested per page, sent as PageSize.
     */
    private int pageSize = 10;
    /**
     * Page index starting at 1. Page 1 replaces the list and higher pages append to it. Pull-down
     * refresh and the refresh event reset it, and only load-more advances it.
     */
    private int pageNo = 1;
    /**
     * Backing list of the outer adapter, kept across pages. It is cleared only on page 1, either
     * when rows arrive or when the data list is null.
     */
    private ArrayList<LifeAllOrderBean.LifeOrder> orderList = new ArrayList<>();

    private RecyclerView recyclerView;
    private CommonAdapter<LifeAllOrderBean.LifeOrder> orderAdapter;
    /**
     * Overwritten on every outer bind, so it refers to the package adapter of the row bound last.
     */
    private CommonAdapter<LifeAllOrderBean.LifeOrderBean> itemAdapter;

    /**
     * Set to the row whose cancel screen or pending-payment detail screen was opened.
     */
    private int clickedPosition;
    private SmartRefreshLayout refreshLayout;
    /**
     * LoadSir wrapper around refreshLayout that swaps it for loading, empty or error views.
     */
    private LoadService loadService;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_reservation_receive;
    }

    @Override
    protected void initView(View contentView) {
        // The guard is needed because initView runs again each time the view is rebuilt, while the
        // fragment stays registered until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);

        recyclerView = contentView.findViewById(R.id.rv_order_receive);
        initRefreshListener();

        // Wraps refreshLayout so it starts out showing LoadingCallback until requestCallback calls
        // showSuccess or shows an empty or error view.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // Reload shows loading again and repeats the request for the current
                        // pageNo. That is always 1 here, because requestCallback shows the empty
                        // and error views only on page 1.
                        loadService.showCallback(LoadingCallback.class);
                        requestOrders();
                    }
                });

    }

    @Override
    protected void loadData() {
        // BaseLazyFragment calls this when the page first becomes visible with its view built, and
        // again on later visibility changes; it asks for whatever pageNo currently holds.
        requestOrders();
    }

    /**
     * Sends one page request, and the result arrives later in requestCallback. The host must be a
     * ReservationServiceActivity, because context is cast to it to send the request. Numbers are
     * sent as strings, e.g. pageNo 2 gives PageNo=2 and PageSize=10. memberId falls back to an
     * empty string when no member id is stored.
     */
    public void requestOrders() {
        GsonRequest<LifeAllOrderBean> request = new GsonRequest<>("https://b.example/shop-app/app/v1/md/get/memCenter/findAllLifeOrder", RequestMethod.POST, LifeAllOrderBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("PageSize", "" + pageSize);
        params.put("PageNo", "" + pageNo);
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        ((ReservationServiceActivity) context).request(0, request, params, requestCallback, true, false);
    }

    /**
     * Handles both outcomes of requestOrders. Each branch first ends any running refresh or
     * load-more so the header and footer stop spinning.
     */
    private HttpCallback<LifeAllOrderBean> requestCallback = new HttpCallback<LifeAllOrderBean>() {
        @Override
        public void onSucceed(int what, Response<LifeAllOrderBean> response) {
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            // Four cases follow: rows received, an empty data list, a null data list, and no
            // parsed body. Only the first case changes orderList on later pages; the others act
            // mainly on page 1.
            LifeAllOrderBean dataBean = response.get();
            if (dataBean != null) {
                if (dataBean.data != null) {
                    // Any parsed data list, even an empty one, lets the next load-more advance
                    // pageNo. Example: load-more from page 1 sets pageNo to 2 and hasMore to
                    // false; a reply with a data list sets hasMore back to true, so the next pull
                    // asks for page 3.
                    hasMore = true;
                    loadService.showSuccess();
                    if (dataBean.data.size() > 0) {
                        // Page 1 replaces the list, so a pull-down refresh does not duplicate
                        // rows; later pages are appended after the rows already there.
                        if (pageNo == 1) {
                            if (orderList.size() > 0) {
                                orderList.clear();
                            }
                        }
                        orderList.addAll(dataBean.data);
                        // The outer adapter is built once, on the first non-empty page, and holds
                        // orderList itself, so later pages only need notifyDataSetChanged.
                        if (orderAdapter == null) {
                            orderAdapter = new CommonAdapter<LifeAllOrderBean.LifeOrder>(context, R.layout.item_order_receive, orderList) {
                                @Override
                                protected void convert(ViewHolder holder, final LifeAllOrderBean.LifeOrder item, final int position) {

                                    // Derives the order's usable status from its package group. It
                                    // starts at 1 and takes the first group entry whose status is
                                    // not 1. Example: statuses [1, 3, 2] give 3, and an all-1 or
                                    // empty group gives 1. The right-hand button acts only when
                                    // this value is 1.
                                    orderList.get(position).status = 1;
                                    for (LifeAllOrderBean.LifeOrderBean a : item.group) {
                                        if (a.status != 1) {
                                            orderList.get(position).status = a.status;
                                            break;
                                        }
                                    }

                                    ((TextView) holder.getView(R.id.tv_order_receive_title)).setText(item.orderNo);
                                    holder.getView(R.id.tv_order_receive_state).setVisibility(View.VISIBLE);
                                    String status = "";
                                    // Sets the state text and both buttons from orderStateCode.
                                    // Code 2 shows the cancel and pay buttons; every other listed
                                    // code hides the left button and restyles the right one. For
                                    // an unlisted code, the state text is empty and the buttons
                                    // keep the text, colour and visibility this recycled holder
                                    // had from its last binding. The only exception is that the
                                    // right button is made visible below.
                                    switch (item.orderStateCode) {
                                        case 2:
                                            status = "待支付";
                                            ((TextView) holder.getView(R.id.tv_item_order_logistics)).setText("取消订单");
                                            ((TextView) holder.getView(R.id.tv_item_order_payment)).setText("去支付");
                                            ((TextView) holder.getView(R.id.tv_item_order_logistics)).setTextColor(getResources().getColor(R.color._484848));
                                            holder.getView(R.id.tv_item_order_logistics).setBackgroundResource(R.drawable.text_frame_484848);
                                            holder.getView(R.id.tv_item_order_logistics).setVisibility(View.VISIBLE);
                                            ((TextView) holder.getView(R.id.tv_item_order_payment)).setTextColor(getResources().getColor(R.color._ef4747));
                                            holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable.text_frame_ef4747);
                                            break;
                                        case 8:
                                            status = "待评价";
                                            holder.getView(R.id.tv_item_order_logistics).setVisibility(View.GONE);
                                            ((TextView) holder.getView(R.id.tv_item_order_payment)).setText("去评价");
                                            ((TextView) holder.getView(R.id.tv_item_order_payment)).setTextColor(getResources().getColor(R.color._484848));
                                            holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable.text_frame_484848);
                                            break;
                                        case 9:
                                        case 10:
                                        case 11:
                                            //订单完成
                                            status = "订单完成";
                                            holder.getView(R.id.tv_item_order_logistics).setVisibility(View.GONE);
                                            ((TextView) holder.getView(R.id.tv_item_order_payment)).setText("再次预定");
                                            ((TextView) holder.getView(R.id.tv_item_order_payment)).setTextColor(getResources().getColor(R.color._484848));
                                            holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable.text_frame_484848);
                                            break;
                                        case 31:
                                            //待使用
                                            status = "待使用";
                                            holder.getView(R.id.tv_item_order_logistics).setVisibility(View.GONE);
                                            ((TextView) holder.getView(R.id.tv_item_order_payment)).setText("立即使用");
                                            ((TextView) holder.getView(R.id.tv_item_order_payment)).setTextColor(getResources().getColor(R.color._484848));
                                            holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable.text_frame_484848);
                                            break;
                                        case 41:
                                            //退款中
                                            status = "退款中";
                                            holder.getView(R.id.tv_item_order_logistics).setVisibility(View.GONE);
                                            ((TextView) holder.getView(R.id.tv_item_order_payment)).setText("查看详情");
                                            ((TextView) holder.getView(R.id.tv_item_order_payment)).setTextColor(getResources().getColor(R.color._484848));
                                            holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable.text_frame_484848);
                                            break;
                                        case 42:
                                            //退款失败
                                            status = "退款失败";
                                            holder.getView(R.id.tv_item_order_logistics).setVisibility(View.GONE);
                                            ((TextView) holder.getView(R.id.tv_item_order_payment)).setText("查看详情");
                                            ((TextView) holder.getView(R.id.tv_item_order_payment)).setTextColor(getResources().getColor(R.color._484848));
                                            holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable.text_frame_484848);
                                            break;
                                        case 43:
                                            //退款成功
                                            status = "退款成功";
                                            holder.getView(R.id.tv_item_order_logistics).setVisibility(View.GONE);
                                            ((TextView) holder.getView(R.id.tv_item_order_payment)).setText("查看详情");
                                            ((TextView) holder.getView(R.id.tv_item_order_payment)).setTextColor(getResources().getColor(R.color._484848));
                                            holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable.text_frame_484848);
                                            break;

                                    }
                                    ((TextView) holder.getView(R.id.tv_order_receive_state)).setText(status);
                                    holder.getView(R.id.v_order_receive).setVisibility(View.VISIBLE);
                                    holder.getView(R.id.tv_item_order_payment).setVisibility(View.VISIBLE);

                                    //点击取消订单
                                    holder.getView(R.id.tv_item_order_logistics).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Only a pending-payment order (code 2) with a
                                            // non-empty order number opens the cancel screen. It
                                            // passes from=2 and records the row in
                                            // clickedPosition. Other codes ignore the tap, which
                                            // matches the button being hidden for them.
                                            switch (item.orderStateCode) {
                                                case 2:
                                                    if (!TextUtils.isEmpty(orderList.get(position).orderNo)) {
                                                        Intent intent = new Intent(mContext, CancelOrderActivity.class);
                                                        intent.putExtra("orderNo", orderList.get(position).orderNo);
                                                        intent.putExtra("from", 2);
                                                        startActivity(intent);
                                                        clickedPosition = position;
                                                    }
                                                    break;
                                                default:
                                            }
                                        }
                                    });
                                    //点击右侧操作按钮（支付、评价、再次预定、使用、查看退款）
                                    holder.getView(R.id.tv_item_order_payment).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The position is captured at bind time. The status
                                            // derived during binding gates every action: any value
                                            // other than 1 shows a toast instead.
                                            if (orderList.get(position).status == 1) {
                                                switch (orderList.get(position).orderStateCode) {
                                                    // The payment screen receives the order number, the
                                                    // total amount and the type "2".
                                                    case 2:
                                                        Intent intent = new Intent(mContext, OrderPayActivity.class);
                                                        intent.putExtra("intent_entry_with_order_no", orderList.get(position).orderNo);
                                                        intent.putExtra("intent_entry_with_order_amount", orderList.get(position).allOrderMoney);
                                                        intent.putExtra("intent_entry_with_type", "2");
                                                        startActivity(intent);
                                                        break;
                                                    case 8:
                                                        //去评价
                                                        if (!TextUtils.isEmpty(orderList.get(position).orderNo)) {
                                                            intent = new Intent(mContext, OrderEvaluateActivity.class);
                                                            // Only the first package in the group is passed to
                                                            // the evaluation screen, so the group needs at least
                                                            // one entry here.
                                                            intent.putExtra("entry_with_order_bean", orderList.get(position).group.get(0));
                                                            startActivity(intent);
                                                        }
                                                        break;
                                                    case 9:
                                                    case 10:
                                                    case 11:
                                                        //完成的
                                                        //再次预定
                                                        if (orderList.get(position).group.get(0).supplierId != 0) {
                                                            intent = new Intent(mContext, LifeGoodsDetailsActivity.class);
                                                            intent.putExtra("supplierId", orderList.get(position).group.get(0).supplierId);
                                                            intent.putExtra("id", orderList.get(position).group.get(0).lifeNormsId);
                                                            startActivity(intent);
                                                        }
                                                        break;
                                                    case 31:
                                                        //立即使用
                                                        if (!TextUtils.isEmpty(orderList.get(position).orderNo)) {
                                                            intent = new Intent(mContext, PrepareUseOrderDetailServiceActivity.class);
                                                            intent.putExtra("orderNo", orderList.get(position).orderNo);
                                                            startActivity(intent);
                                                        }
                                                        break;

                                                    case 41:
                                                    case 42:
                                                    case 43:
                                                        //退款详情
                                                        if (orderList.get(position).group.get(0).supplierId != 0) {
                                                            intent = new Intent(mContext, RefundProgressActivity.class);
                                                            intent.putExtra("serveId", orderList.get(position).orderNo);
                                                            startActivity(intent);
                                                        }
                                                        break;

                                                }
                                            } else {
                                                ToastUtil.showShortToast(mContext, "此订单包含下架套餐");
                                            }

                                        }
                                    });

                                    // Each order row holds its own nested package list. A new
                                    // layout manager and a new adapter, backed by the order's
                                    // group, are created on every bind.
                                    RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rv_item_order_receive);
                                    MyLinearLayoutManager manager1 = new MyLinearLayoutManager(mContext);
                                    itemAdapter = new CommonAdapter<LifeAllOrderBean.LifeOrderBean>(mContext, R.layout.item_order_receive_info, item.group) {
                                        @Override
                                        protected void convert(ViewHolder holder, final LifeAllOrderBean.LifeOrderBean goods, final int goodsPosition) {
                                            // On an order still awaiting payment, packages whose
                                            // status is not 1 get a grey background and a fixed
                                            // image. All other packages load their own picture on
                                            // a white background, with a placeholder shown while
                                            // it loads.
                                            if (goods.status != 1 && orderList.get(position).orderStateCode == 2) {
                                                //待支付
                                                holder.getConvertView().setBackgroundColor(getResources().getColor(R.color._f8f8f8));
                                                //顾客尚未付款进入列表的（2待支付）
                                                Glide.with(mContext).load(R.mipmap.meal_pic)
                                                        .into(((ImageView) holder.getView(R.id.iv_item_order_icon)));
                                            } else {
                                                holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));
                                                Glide.with(mContext).load(goods.normsPicture).placeholder(R.mipmap.life_no_pic)
                                                        .into(((ImageView) holder.getView(R.id.iv_item_order_icon)));
                                            }
                                            holder.getView(R.id.tv_item_order_state).setVisibility(View.GONE);
                                            ((TextView) holder.getView(R.id.tv_item_order_name)).setText(goods.normsName);
                                            ((TextView) holder.getView(R.id.tv_item_order_des)).setText(goods.normsIntroduce);
                                            // Always two decimals, e.g. newPrice 12.5 shows as "¥
                                            // 12.50" and 8 shows as "¥ 8.00".
                                            DecimalFormat df = new DecimalFormat("0.00");
                                            ((TextView) holder.getView(R.id.tv_order_price)).setText("¥ " + df.format(goods.newPrice));
                                            ((TextView) holder.getView(R.id.tv_amount)).setText("×" + goods.lifePackageNum);

                                            //点击条目跳转到对应的订单详情
                                            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Tapping a package opens the detail screen that
                                                    // matches the order's state code, passing the order
                                                    // number as the key.
                                                    Intent intent = new Intent();
                                                    switch (orderList.get(position).orderStateCode) {
                                                        case 2:
                                                            // On a pending-payment order, only packages with
                                                            // status 1 open the detail, so the greyed-out
                                                            // packages ignore the tap.
                                                            if (goods.status == 1) {
                                                                clickedPosition = position;
                                                                intent.setClass(mContext, PreparePayOrderDetailServiceActivity.class);
                                                                intent.putExtra("orderNo", orderList.get(position).orderNo);
                                                                startActivity(intent);
                                                            }
                                                            break;
                                                        case 8:
                                                            intent.setClass(mContext, PrepareEvaluateDetailServiceActivity.class);
                                                            intent.putExtra("orderNo", orderList.get(position).orderNo);
                                                            startActivity(intent);
                                                            break;
                                                        case 9:
                                                        case 10:
                                                        case 11:
                                                            //跳转到完成订单详情页面，带上套餐状态
                                                            intent.setClass(mContext, CompleteOrderDetailServiceActivity.class);
                                                            intent.putExtra("orderNo", orderList.get(position).orderNo);
                                                            // Completed orders also pass the tapped package's
                                                            // own status to the detail screen.
                                                            intent.putExtra("status", goods.status);
                                                            startActivity(intent);
                                                            break;
                                                        case 31:
                                                            //立即使用
                                                            intent.setClass(mContext, PrepareUseOrderDetailServiceActivity.class);
                                                            intent.putExtra("orderNo", orderList.get(position).orderNo);
                                                            startActivity(intent);
                                                            break;

                                                        case 41:
                                                        case 42:
                                                        case 43:
                                                            //退款详情
                                                            if (orderList.get(position).group.get(0).supplierId != 0) {
                                                                intent = new Intent(mContext, RefundProgressActivity.class);
                                                                intent.putExtra("serveId", orderList.get(position).orderNo);
                                                                startActivity(intent);
                                                            }
                                                            break;
                                                    }
                                                }
                                            });

                                        }
                                    };
                                    recyclerView.setLayoutManager(manager1);
                                    recyclerView.setAdapter(itemAdapter);
                                }
                            };
                            // The outer RecyclerView gets its layout manager and adapter only in
                            // the step that creates the adapter.
                            MyLinearLayoutManager manager = new MyLinearLayoutManager(context);
                            recyclerView.setLayoutManager(manager);
                            recyclerView.setAdapter(orderAdapter);
                        } else {
                            orderAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty data list on page 1 shows the empty view. On later pages it
                        // changes nothing, so the rows already loaded stay visible.
                        if (pageNo == 1) {
                            //数据为空时显示空页面
                            if (orderAdapter != null) {
                                orderAdapter.notifyDataSetChanged();
                            }
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                } else {
                    // A null data list on page 1 empties the list and shows the empty view.
                    if (pageNo == 1) {
                        //数据为空时显示空页面
                        if (orderAdapter != null) {
                            orderList.clear();
                            orderAdapter.notifyDataSetChanged();
                        }
                        loadService.showCallback(EmptyCallback.class);
                    }
                }

            } else {
                // When no body was parsed, page 1 shows the empty view; on later pages hasMore is
                // cleared, so pageNo stops advancing.
                if (pageNo == 1) {
                    //数据为空时显示空页面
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
        public void onFailed(int what, Response<LifeAllOrderBean> response) {
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            // A failure on page 1 shows the error view, whose reload repeats the request. On later
            // pages the list stays and hasMore is cleared, so the next load-more asks for the same
            // page again.
            if (pageNo == 1) {
                loadService.showCallback(ErrorCallback.class);
            } else
                hasMore = false;
        }
    };

    /**
     * Decides whether the next load-more may advance pageNo. It is cleared when a page is
     * requested and set again only when a reply carries a data list, so a failed page is not
     * skipped.
     */
    private boolean hasMore = true;

    /**
     * Pull-down always restarts from page 1. Pull-up advances the page only while hasMore is true,
     * but it sends a request either way.
     */
    private void initRefreshListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo = 1;
                requestOrders();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Example: with pageNo 1 and hasMore true, a pull-up requests page 2 and clears
                // hasMore. If that page fails, the next pull-up requests page 2 again instead of
                // page 3.
                if (hasMore) {
                    pageNo++;
                    hasMore = false;
                }
                requestOrders();
            }
        });
    }

    /**
     * EventBus subscriber. Only the string "refreshGoodsPrepayList" reloads the list from page 1;
     * any other string event is ignored.
     */
    @Subscribe
    public void refreshList(String eventInfo) {
        if ("refreshGoodsPrepayList".equals(eventInfo)) {
            pageNo = 1;
            requestOrders();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the guarded register in initView. Because it unregisters here and not in
        // onDestroyView, the subscription lasts across view rebuilds.
        EventBus.getDefault().unregister(this);
    }
}
