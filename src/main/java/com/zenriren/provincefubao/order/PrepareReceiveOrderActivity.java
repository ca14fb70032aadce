/*
 * Shows the member's orders that await receipt as a paged, pull-to-refresh list and lets the user
 * confirm receipt of one order. loadOrders posts the page number, page size and member id, and
 * orderListCallback merges each returned page into the shared orders list, creating the outer
 * adapter on the first non-empty page and switching the LoadSir page among loading, empty, error
 * and content. Each order row binds its own nested list of goods with refund badges, a money or
 * points price, and a tap that opens order details. The confirm button records the tapped row's
 * position and order fields and sends a confirm request, and confirmCallback reads those fields to
 * offer evaluation or details before removing the row. Two EventBus string events reset paging to
 * the first page and reload.
 */
package com.zenriren.provincefubao.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.base.BaseBean;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.nearby.SearchActivity;
import com.zenriren.provincefubao.order.bean.GoodsPrepareSendBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.DialogUtils;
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

/**
 * 生活订单待收货
 */
public class PrepareReceiveOrderActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private CommonAdapter<GoodsPrepareSendBean.LifeOrder> lifeOrderAdapter;
    /**
     * Rows asked for per request; it is sent as the PageSize parameter and never changes.
     */
    private int pageSize = 10;
    /**
     * One-based page to request next. Pull-to-refresh and the event handler reset it to 1, pull-up
     * increments it, and the callbacks treat 1 as "whole list" when choosing between the empty or
     * error page and a silent stop.
     */
    private int pageNo = 1;
    private CommonAdapter<GoodsPrepareSendBean.GoodsOrderBean> goodsOrderAdapter; //商品
    private LoadService loadService;
    /**
     * Adapter position of the row whose confirm button was last tapped; confirmCallback reads it
     * to find the order to remove and the goods to pass on.
     */
    private int currentPosition;
    /**
     * Backing list of the outer adapter. It is only cleared and appended, never reassigned, so the
     * field keeps referring to the list the adapter was created with.
     */
    private ArrayList<GoodsPrepareSendBean.LifeOrder> orders = new ArrayList<>();
    /**
     * Gate for advancing pageNo on pull-up. It is cleared when a page is requested, set again on
     * any successful response with data, and cleared on a later-page failure, so the next pull-up
     * re-requests the same page instead of skipping it.
     */
    private boolean hasMore = true;
    /**
     * Overwritten on every row bind and again on a confirm tap, so it holds the number of the last
     * bound or tapped order.
     */
    private String currentOrderNo;
    /**
     * Integral flag and total points of the tapped order, copied onto the goods bean handed to the
     * evaluation screen.
     */
    private int currentIntegralOrder;
    private int currentAllOrderIntegral;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_prepare_receive;
    }

    @Override
    protected void initView() {
        // Registration lets refreshList receive events; it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Disables the elastic bounce when the list is dragged past either end.
        refreshLayout.setEnableOverScrollBounce(false);
        // The top-right image gets the search icon and a click handler but is then hidden; onClick
        // maps its id to SearchActivity.
        ImageView scanView = (ImageView) findViewById(R.id.iv_sale_scancode);
        scanView.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        scanView.setVisibility(View.GONE);
        scanView.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("待收货");
        recyclerView = (RecyclerView) findViewById(R.id.rv_order_receive);
        //注册监听
        initListeners();
        //注册加载状态页
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)//设置默认状态页
                .build()
                .register(refreshLayout, new com.kingja.loadsir.callback.Callback.OnReloadListener() {

                    @Override
                    public void onReload(View v) {
                        // The error page is only shown while pageNo is 1, so a reload from it
                        // requests the first page again.
                        loadService.showCallback(LoadingCallback.class);
                        loadOrders();
                    }
                });
    }

    @Override
    protected void initData() {
        //获取订单列表
        loadOrders();
    }

    /**
     * 获取订单列表
     */
    private void loadOrders() {
        // Posts the paging values and member id. The member id comes from the shared preference
        // member_id, and every response goes to orderListCallback.
        GsonRequest<GoodsPrepareSendBean> request = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/get/memCenter/waitinggoods/order", RequestMethod.POST, GoodsPrepareSendBean
                .class);
        HashMap<String, String> map = new HashMap<>();
        map.put("PageSize", "" + pageSize);
        map.put("PageNo", "" + pageNo);
        map.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, request, map, orderListCallback, true, false);
    }

    /**
     * 监听事件
     */
    private void initListeners() {
        //下拉刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Restarts at the first page; a successful non-empty response then clears orders
                // before appending, so the list is replaced rather than extended.
                pageNo = 1;
                loadOrders();
            }
        });
        //上拉加载更多
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Example: after page 1, a pull-up moves pageNo to 2 and clears hasMore. If page 2
                // fails, hasMore stays false, so the next pull-up leaves pageNo at 2 and requests
                // it again.
                if (hasMore) {
                    pageNo++;
                    hasMore = false;
                }
                //获取更多订单
                loadOrders();
            }
        });
    }

    /**
     * 订单列表回调
     */
    private HttpCallback<GoodsPrepareSendBean> orderListCallback = new HttpCallback<GoodsPrepareSendBean>() {

        @Override
        public void onSucceed(int what, Response<GoodsPrepareSendBean> response) {
            // Both the load-more and refresh animations are finished, since either gesture may
            // have triggered this request.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            GoodsPrepareSendBean bean = response.get();
            if (null != bean) {
                if (null != bean.data) {
                    // Any response carrying a data list switches to the content page and
                    // re-enables paging, even when the list is empty.
                    loadService.showSuccess();
                    hasMore = true;
                    if (bean.data.size() > 0) {
                        // A first-page result replaces the current rows; a later page is appended
                        // after them.
                        if (pageNo == 1 && orders.size() > 0) {
                            orders.clear();
                        }
                        orders.addAll(bean.data);
                        // The outer adapter and its layout manager are created once over orders;
                        // later pages only notify it.
                        if (lifeOrderAdapter == null) {
                            lifeOrderAdapter = new CommonAdapter<GoodsPrepareSendBean.LifeOrder>(PrepareReceiveOrderActivity.this, R.layout.item_order_receive, orders) {
                                @Override
                                protected void convert(ViewHolder holder, GoodsPrepareSendBean.LifeOrder lifeOrder, int position) {
                                    convertOrder(holder, lifeOrder, position);
                                }

                                // Binds one order row: header, state label, the view and confirm
                                // buttons, and a nested goods list built from order.group.
                                protected void convertOrder(ViewHolder holder, final GoodsPrepareSendBean.LifeOrder order, final int position) {
                                    currentOrderNo = order.orderNo;
                                    //订单号
                                    ((TextView) holder.getView(R.id.tv_order_receive_title)).setText(order.orderNo);

                                    holder.getView(R.id.tv_order_receive_state).setVisibility(View.VISIBLE);
                                    ((TextView) holder.getView(R.id.tv_order_receive_state)).setText("待收货");
                                    holder.getView(R.id.v_order_receive).setVisibility(View.VISIBLE);
                                    holder.getView(R.id.tv_item_order_payment).setVisibility(View.VISIBLE);
                                    //查看订单
                                    ((TextView) holder.getView(R.id.tv_item_order_logistics)).setText("查看订单");
                                    //确认收货
                                    ((TextView) holder.getView(R.id.tv_item_order_payment)).setText("确认收货");
                                    // Styles are reapplied on every bind because recycled holders
                                    // may carry another row's look.
                                    holder.getView(R.id.tv_item_order_payment).setBackground(getResources().getDrawable(R.drawable.text_frame_484848));
                                    ((TextView) holder.getView(R.id.tv_item_order_payment)).setTextColor(getResources().getColor(R.color._484848));
                                    holder.getView(R.id.tv_item_order_payment).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The row's position and fields are stored right after
                                            // the request is issued; confirmCallback reads them,
                                            // so they must still name this row when the response
                                            // is handled. The position comes from bind time and
                                            // stays current because removals rebind the rows after
                                            // the removed one.
                                            confirmReceipt(order.orderNo);
                                            currentPosition = position;
                                            currentOrderNo = orders.get(currentPosition).orderNo;
                                            currentIntegralOrder = orders.get(currentPosition).integralOrder;
                                            currentAllOrderIntegral = orders.get(currentPosition).allOrderIntegral;
                                        }
                                    });
                                    RecyclerView childRecyclerView = (RecyclerView) holder.getView(R.id.rv_item_order_receive);
                                    MyLinearLayoutManager layoutManager1 = new MyLinearLayoutManager(PrepareReceiveOrderActivity.this);
                                    // A new adapter and layout manager are attached to the child
                                    // list on every bind, so a recycled row always shows its own
                                    // goods. The field ends up pointing at the adapter of the last
                                    // bound row.
                                    goodsOrderAdapter = new CommonAdapter<GoodsPrepareSendBean.GoodsOrderBean>(PrepareReceiveOrderActivity.this, R.layout
                                            .item_order_receive_info, order.group) {
                                        @Override
                                        protected void convert(ViewHolder holder, GoodsPrepareSendBean.GoodsOrderBean goodsOrderBean, int position) {
                                            convertGoods(holder, goodsOrderBean, position);
                                        }

                                        protected void convertGoods(ViewHolder holder, final GoodsPrepareSendBean.GoodsOrderBean orderBeans, int position) {
                                            //判断是否退款
                                            if (orderBeans.isrefund == 1) {
                                                holder.getView(R.id.iv_state).setVisibility(View.VISIBLE);
                                                holder.getConvertView().setEnabled(false);
                                                holder.getConvertView().setBackgroundColor(getResources().getColor(R.color._f8f8f8));
                                                //判断售后状态
                                                if (orderBeans.serviceType == 0) { //退货退款
                                                    ((ImageView) holder.getView(R.id.iv_state)).setImageResource(R.mipmap.state_refund_good);

                                                } else { //退款
                                                    ((ImageView) holder.getView(R.id.iv_state)).setImageResource(R.mipmap.state_refund);

                                                }
                                            } else {
                                                // Resets the badge, enabled state and background for
                                                // recycled holders that previously showed a refunded
                                                // line.
                                                holder.getView(R.id.iv_state).setVisibility(View.GONE);
                                                holder.getConvertView().setEnabled(true);
                                                holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));
                                            }

                                            //是否为积分订单，1为积分订单
                                            final int integralOrder = order.integralOrder;
                                            //商品图片
                                            Glide.with(PrepareReceiveOrderActivity.this).load(orderBeans.mainPicture).centerCrop().placeholder(R.mipmap.life_no_pic).into((ImageView)
                                                    holder.getView(R.id.iv_item_order_icon));
                                            //商品名称
                                            ((TextView) holder.getView(R.id.tv_item_order_name)).setText(orderBeans.goodsName);
                                            //规格
                                            ((TextView) holder.getView(R.id.tv_item_order_des)).setText(orderBeans.normsContent);
                                            // Two fixed decimals, so a price of 12.5 shows as the
                                            // yen sign followed by 12.50.
                                            DecimalFormat df = new DecimalFormat("0.00");
                                            if (integralOrder == 1) {
                                                //商品价格
                                                ((TextView) holder.getView(R.id.tv_order_price)).setText("积分 ：" + order.allOrderIntegral);
                                            } else {
                                                //商品价格
                                                ((TextView) holder.getView(R.id.tv_order_price)).setText("\u00A5 " + df.format(orderBeans.price));
                                            }
                                            //商品数量
                                            ((TextView) holder.getView(R.id.tv_amount)).setText("\u00D7" + orderBeans.totalNum);
                                            // Opens order details with the order number, the
                                            // integral flag and the order's total points.
                                            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(PrepareReceiveOrderActivity.this, PrepareReceiveOrderDetailsActivity.class);
                                                    intent.putExtra("orderNo", order.orderNo);
                                                    intent.putExtra("integralOrder", integralOrder);
                                                    intent.putExtra("integralTotal", order.allOrderIntegral);
                                                    startActivity(intent);
                                                }
                                            });
                                        }
                                    };
                                    childRecyclerView.setLayoutManager(layoutManager1);
                                    childRecyclerView.setAdapter(goodsOrderAdapter);
                                }

                            };
                            MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(PrepareReceiveOrderActivity.this);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(lifeOrderAdapter);
                        } else {
                            lifeOrderAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty first page shows the empty state page; an empty later page
                        // leaves the list and page as they are.
                        if (pageNo == 1) {
                            if (lifeOrderAdapter != null) {
                                lifeOrderAdapter.notifyDataSetChanged();
                            }
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                } else {
                    // A missing data list on the first page clears any shown rows before showing
                    // the empty state page.
                    if (pageNo == 1) {
                        if (lifeOrderAdapter != null) {
                            orders.clear();
                            lifeOrderAdapter.notifyDataSetChanged();
                        }
                        loadService.showCallback(EmptyCallback.class);
                    }
                }
            } else {
                // With no parsed body, the first page shows the empty state page, while a later
                // page blocks advancing so the same page is retried.
                if (pageNo == 1) {
                    if (lifeOrderAdapter != null) {
                        lifeOrderAdapter.notifyDataSetChanged();
                    }
                    loadService.showCallback(EmptyCallback.class);
                } else {
                    hasMore = false;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<GoodsPrepareSendBean> response) {
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            // Only a first-page failure replaces the list with the error page; a later-page
            // failure keeps the rows and blocks advancing pageNo.
            if (pageNo == 1) {
                loadService.showCallback(ErrorCallback.class);
            } else {
                hasMore = false;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: //返回
                finish();
                break;
            case R.id.iv_sale_scancode: //进入搜索页面
                startActivity(new Intent(this, SearchActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 确认收货
     *
     * @param orderNo 订单号
     */
    private void confirmReceipt(final String orderNo) {
        // Posts only the order number; the result goes to confirmCallback.
        GsonRequest<BaseBean> request = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/order/confirmed", RequestMethod.POST, BaseBean.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);
        request(0, request, map, confirmCallback, false, true);
    }

    /**
     * 确认收货回调
     */
    private HttpCallback<BaseBean> confirmCallback = new HttpCallback<BaseBean>() {

        @Override
        public void onSucceed(int what, Response<BaseBean> response) {
            BaseBean bean = response.get();
            if (null != bean) {
                // Success requires the code to equal this exact literal and a non-empty message.
                // Anything else shows errorMessage as a toast.
                if (bean.code.equals("000000") && !TextUtils.isEmpty(bean.message)) {
                    //提示
                    final GoodsPrepareSendBean.GoodsOrderBean goodsOrderBean = orders.get(currentPosition).group.get(0);
                    final String confirmedOrderNo = orders.get(currentPosition).orderNo;
                    // Positive button is 去评价 (evaluate) and negative is 查看详情 (details). Any other
                    // which value falls through the switch and leaves the row in the list.
                    DialogUtils.createDialog(PrepareReceiveOrderActivity.this, "确认收货成功！", "恭喜您已经完成收货确认！您可在待评价订单列表中查看，谢谢！", "去评价", "查看详情", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE://查看详情
                                    intent.setClass(PrepareReceiveOrderActivity.this, PrepareEvaluateOrderDetailsActivity.class);
                                    intent.putExtra("detailsId", goodsOrderBean.detailsId);
                                    startActivity(intent);
                                    // Example: with 5 orders and currentPosition 1, removal leaves
                                    // 4 and rebinds 3 rows starting at 1, so rows 1 to 3 get click
                                    // listeners holding their new positions.
                                    orders.remove(currentPosition);
                                    lifeOrderAdapter.notifyItemRemoved(currentPosition);
                                    lifeOrderAdapter.notifyItemRangeChanged(currentPosition, orders.size() - currentPosition);
                                    // Removing the last remaining row switches to the empty state
                                    // page.
                                    if (orders.size() < 1) {
                                        loadService.showCallback(EmptyCallback.class);
                                    }
                                    break;
                                case DialogInterface.BUTTON_POSITIVE: //去评价
                                    intent.setClass(PrepareReceiveOrderActivity.this, OrderEvaluateActivity.class);
                                    // Order-level fields are copied onto the goods bean because
                                    // the evaluation screen receives only this bean.
                                    goodsOrderBean.orderNo = confirmedOrderNo;
                                    goodsOrderBean.integralOrder = currentIntegralOrder;
                                    goodsOrderBean.allOrderIntegral = currentAllOrderIntegral;
                                    intent.putExtra("entry_with_order_bean", goodsOrderBean);
                                    startActivity(intent);
                                    orders.remove(currentPosition);
                                    lifeOrderAdapter.notifyItemRemoved(currentPosition);
                                    lifeOrderAdapter.notifyItemRangeChanged(currentPosition, orders.size() - currentPosition);
                                    if (orders.size() < 1) {
                                        loadService.showCallback(EmptyCallback.class);
                                    }
                                    break;
                            }
                        }
                    }).show();
                } else {
                    ToastUtil.showShortToast(PrepareReceiveOrderActivity.this, bean.errorMessage);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<BaseBean> response) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in initView so the bus no longer delivers to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives plain String events from EventBus and reacts only to the two list-refresh keys.
     */
    @Subscribe
    public void refreshList(String event) {
        // Both event keys reload the first page, which replaces the rows once the response
        // arrives.
        if ("refreshGoodsPrepayList".equals(event)
                || "receiveGoodsPrepayList".equals(event)) {
            pageNo = 1;
            loadOrders();
            // Forgets the previously tapped row, since the reload reorders the list.
            currentPosition = -1;
        }
    }
}
