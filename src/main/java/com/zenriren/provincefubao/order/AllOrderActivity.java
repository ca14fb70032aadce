/*
 * Shows the signed-in member's goods orders as a paged, pull-to-refresh list and sends each tap to
 * the screen that fits the order's state code. initView wires the views, the refresh listeners and
 * a LoadSir wrapper, and initData then asks for the first page. Every page response lands in
 * orderListCallback, which fills the shared orders list and builds the outer adapter once; later
 * pages only notify that adapter. Each order row nests a second adapter over the order's goods
 * group, and the click handlers in both read orders by position and record clickedPosition.
 * Confirming receipt goes through confirmOrder and confirmCallback, which rely on clickedPosition
 * and selectedOrder being set at tap time. EventBus strings delivered to refreshList remove the
 * clicked row, close the screen or reload page one, between registration in initView and
 * unregistration in onDestroy.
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
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.BaseBean;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.home.integralmall.IntegralCommodityActivity;
import com.zenriren.provincefubao.module.life.bean.GoodsAllOrderBean;
import com.zenriren.provincefubao.module.nearby.SearchActivity;
import com.zenriren.provincefubao.module.sale.commoditydetails.SaleCommodityDetailsActivity;
import com.zenriren.provincefubao.order.refund.GoodsRefundOrderDetailActivity;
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
 * The activity is also the click listener for the back and search icons in its title bar; the list
 * rows use their own anonymous listeners.
 */
public class AllOrderActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Hosts pull-to-refresh and load-more, and it is also the view LoadSir wraps, so the loading,
     * empty and error pages are drawn in its place.
     */
    private SmartRefreshLayout refreshLayout;

    private RecyclerView orderList;

    /**
     * Page size sent with every request; it is fixed and never changes at runtime.
     */
    private int pageSize = 10;
    /**
     * One-based page index. Refresh and the pay-success event reset it to 1, and load-more
     * increments it. The value 1 decides whether a response clears orders and whether an empty or
     * failed response shows a full-screen state.
     */
    private int pageNo = 1;

    /**
     * Backing list handed directly to the outer adapter and indexed by adapter position in every
     * click handler, so removing an entry must be followed by the adapter notifications in
     * refreshList to keep positions aligned.
     */
    private ArrayList<GoodsAllOrderBean.GoodsOrder> orders = new ArrayList<GoodsAllOrderBean.GoodsOrder>();
    /**
     * LoadSir service wrapping refreshLayout; created in initView and switched between loading,
     * empty, error and success by the callbacks.
     */
    private LoadService loadService;
    /**
     * Gate for advancing pageNo on load-more. It is set true by any response that carries a data
     * list, and false when a later page fails or parses to null.
     */
    private boolean hasMore = true;

    /**
     * Last parsed list response; it is only read inside onSucceed.
     */
    private GoodsAllOrderBean orderBean;

    /**
     * Outer adapter, created lazily on the first non-empty page and then reused; it stays null if
     * no page ever returns data.
     */
    private CommonAdapter<GoodsAllOrderBean.GoodsOrder> adapter;
    /**
     * Replaced each time an outer row is bound, so it only refers to the inner adapter of the most
     * recently bound row.
     */
    private CommonAdapter<GoodsAllOrderBean.GoodsOrderBean> itemAdapter;

    /**
     * Index into orders of the row last acted on. confirmCallback reads it to pick that order's
     * first goods item, and refreshList removes that row and resets the index to -1.
     */
    private int clickedPosition;

    /**
     * Order whose receipt is being confirmed, set when the confirm button is tapped. The success
     * dialog copies its order number, integral fields and payment type into the goods item it
     * opens.
     */
    private GoodsAllOrderBean.GoodsOrder selectedOrder;

    @Override
    protected int getLayoutId() {
        // Layout supplying the refresh layout, the title bar views and the order RecyclerView
        // looked up in initView.
        return R.layout.activity_order_prepare_receive;
    }

    @Override
    protected void initView() {
        // Registers for the string events handled by refreshList; it is paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Turns off the elastic overscroll so the list stops at its ends instead of bouncing.
        refreshLayout.setEnableOverScrollBounce(false);

        // The right-hand title icon is given the search image and a click listener that opens
        // SearchActivity, but it is hidden on this screen a few lines below.
        ImageView search = (ImageView) findViewById(R.id.iv_sale_scancode);
        search.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        search.setVisibility(View.GONE);
        ((TextView)findViewById(R.id.tv_title)).setText("全部订单");
        search.setOnClickListener(this);

        // The outer order list gets its layout manager and adapter only once the first non-empty
        // page arrives.
        orderList = (RecyclerView) findViewById(R.id.rv_order_receive);

        // Listeners are attached before LoadSir wraps refreshLayout, so both pull gestures are
        // ready by the time the list becomes visible.
        initListeners();

        // Wraps refreshLayout with loading, empty and error pages. Loading is the default, so it
        // shows from registration until the first response calls showSuccess or switches to
        // another page.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build().register(refreshLayout, new Callback.OnReloadListener(){

                    @Override
                    public void onReload(View v) {
                        // Tapping the empty or error page shows loading again and re-requests the
                        // current pageNo. That is still 1 whenever these pages are showing,
                        // because only page-one outcomes display them.
                        loadService.showCallback(LoadingCallback.class);
                        requestOrderList();
                    }
                });
    }

    @Override
    protected void initData() {
        // First load; pageNo starts at 1, so the response goes through the page-one branches of
        // onSucceed.
        requestOrderList();
    }

    /**
     * Posts the current pageNo and pageSize for the stored member id; the result always goes to
     * orderListCallback.
     */
    private void requestOrderList(){
        String url;
        url = "https://api.shop.example/mall-app/app/v1/md/get/memCenter/findAllGoodsOrder";

        GsonRequest<GoodsAllOrderBean> request = new GsonRequest<GoodsAllOrderBean>(url, RequestMethod.POST,
                GoodsAllOrderBean.class);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("PageSize", "" + pageSize);
        params.put("PageNo", "" + pageNo);
        // The member id comes from shared preferences and falls back to an empty string when no id
        // is stored.
        params.put("memberId", MyApplication.prefs.getString("member_id",""));

        // Uses the same what-code 0 as confirmOrder; the two requests are told apart by the
        // callback object each one is given.
        request(0, request, params, orderListCallback, true, false);
    }

    private void initListeners(){
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes onSucceed clear orders before appending, so refresh
                // replaces the list instead of growing it.
                pageNo = 1;
                requestOrderList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Advances the page only while hasMore is true, then clears the flag until a
                // response with data sets it again. Example: pageNo 1 with hasMore true becomes
                // pageNo 2 with the flag false; a second swipe before that response arrives
                // re-requests page 2 instead of jumping to 3.
                if(hasMore){
                    pageNo++;
                    hasMore = false;
                }
                requestOrderList();
            }
        });

    }

    /**
     * Handles every list page. The branch depends on whether the parsed body is null, whether its
     * data list is null or empty, and whether this was page 1.
     */
    private HttpCallback<GoodsAllOrderBean> orderListCallback = new
            HttpCallback<GoodsAllOrderBean>() {
        @Override
        public void onSucceed(int what, Response<GoodsAllOrderBean> response) {
            // Stops whichever spinner started the request, guarded by the layout being shown.
            if(refreshLayout.isShown()){
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            orderBean = response.get();

            if(orderBean != null){
                if(orderBean.data != null){
                    // Any response that has a data list, even an empty one, re-enables advancing
                    // on the next load-more.
                    hasMore = true;
                    // Hides LoadSir's overlay so the list itself is visible again.
                    loadService.showSuccess();
                    if(orderBean.data.size() > 0){
                        // Only page 1 clears. Example: after three pages of 10, a refresh drops
                        // all 30 rows and then adds the new 10.
                        if(pageNo == 1){
                            if(orders.size() > 0) orders.clear();
                        }
                        orders.addAll(orderBean.data);
                        // The adapter wraps the orders list itself, so on later pages the rows are
                        // already in place and notifyDataSetChanged is enough.
                        if(adapter == null){

                            adapter = new CommonAdapter<GoodsAllOrderBean.GoodsOrder>(AllOrderActivity.this,
                                    R.layout.item_order_receive, orders) {
                                @Override
                                protected void convert(ViewHolder holder, GoodsAllOrderBean.GoodsOrder order,
                                                       final int position) {
                                    bindOrder(holder, order, position);
                                }

                                // Sets up one order row. It derives the order's status from its
                                // goods, picks the label and bottom buttons from orderStateCode,
                                // wires the button taps, and builds a nested list over the order's
                                // goods.
                                protected void bindOrder(ViewHolder holder, final GoodsAllOrderBean.GoodsOrder order, final
                                int position){
                                    // The derived status starts at 1 and takes the first goods
                                    // status that is not 1. Example: goods statuses [1, 3, 0] give
                                    // 3. An empty group leaves it at 1. The pay, buy-again and
                                    // detail handlers refuse to act when this value is not 1.
                                    orders.get(position).status = 1;

                                    for (GoodsAllOrderBean.GoodsOrderBean goodsOrderBean : order.group) {
                                        if(goodsOrderBean.status != 1){
                                            orders.get(position).status = goodsOrderBean.status;
                                            break;
                                        }

                                    }

                                    ((TextView)holder.getView(R.id.tv_order_receive_title)).setText(order.orderNo);
                                    // Stays empty for codes not handled below (for example 1 or
                                    // 12). Such rows show a blank label and keep whatever button
                                    // visibility the recycled view last had.
                                    String state = "";

                                    holder.getView(R.id.tv_order_receive_state).setVisibility(View.VISIBLE);

                                    // A value of 1 marks a points order: it changes the button
                                    // text, the extras passed to payment and the way prices are
                                    // shown.
                                    final int isIntegralOrder = order.integralOrder;

                                    // Each case sets the label, the button text, the colours and
                                    // the visibility of the bottom bar and divider that it needs,
                                    // because the row views are recycled between orders in
                                    // different states.
                                    switch (order.orderStateCode){
                                        // Unpaid is the only state that shows the left button,
                                        // which cancels; the right button pays, or exchanges for
                                        // points orders.
                                        case 2: //2：订单待支付，此时可取消，可支付
                                            state = "待支付";
                                            //如果是待支付
                                            (((TextView)holder.getView(R.id.tv_item_order_logistics))).setText("取消订单");
                                            if (isIntegralOrder == 1) {
                                                ((TextView) holder.getView(R.id.tv_item_order_payment)).setText("去兑换");
                                            } else {
                                                ((TextView) holder.getView(R.id.tv_item_order_payment)).setText("去支付");
                                            }
                                            (((TextView) holder.getView(R.id
                                                    .tv_item_order_logistics))).setTextColor(getResources()
                                                    .getColor(R.color._484848));
                                            holder.getView(R.id.tv_item_order_logistics).setBackgroundResource(R.drawable
                                                    .text_frame_484848);
                                            holder.getView(R.id.tv_item_order_logistics).setVisibility(View.VISIBLE);
                                            (((TextView) holder.getView(R.id.tv_item_order_payment))).setTextColor
                                                    (getResources().getColor(R.color._ef4747));
                                            holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable
                                                    .text_frame_ef4747);

                                            //此时展示右下角按钮
                                            holder.getView(R.id.rl_bottom).setVisibility(View.VISIBLE);
                                            //展示下方间隔线
                                            holder.getView(R.id.v_order_receive).setVisibility(View.VISIBLE);
                                            break;
                                        // Awaiting shipment hides the whole bottom bar and
                                        // divider, leaving only the label.
                                        case 3: //3：订单待发货
                                            state = "待发货";
                                            //如果是待发货，此时隐藏右下角按钮
                                            holder.getView(R.id.rl_bottom).setVisibility(View.GONE);
                                            holder.getView(R.id.v_order_receive).setVisibility(View.GONE);
                                            break;
                                        // Codes 4 to 7 all count as awaiting receipt: the left
                                        // button is hidden and the right button confirms receipt.
                                        case 4:  //4：订单已发货，此时可确认收货
                                        case 5:
                                        case 6:
                                        case 7:
                                            state = "待收货";
                                            //如果是待收货
                                            holder.getView(R.id.tv_item_order_logistics).setVisibility(View.GONE);
                                            (((TextView)holder.getView(R.id.tv_item_order_payment))).setText("确认收货");
                                            (((TextView) holder.getView(R.id.tv_item_order_payment))).setTextColor
                                                    (getResources().getColor(R.color._484848));
                                            holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable
                                                    .text_frame_484848);
                                            //此时展示右下角按钮
                                            holder.getView(R.id.rl_bottom).setVisibility(View.VISIBLE);
                                            //展示下方间隔线
                                            holder.getView(R.id.v_order_receive).setVisibility(View.VISIBLE);

                                            break;
                                        // The order-level bar is hidden here; the evaluate and
                                        // buy-again actions appear instead on each goods line
                                        // through the nested adapter.
                                        case 8://待评价
                                            state = "待评价";
                                            holder.getView(R.id.tv_item_order_logistics).setVisibility(View.GONE);
                                            (((TextView)holder.getView(R.id.tv_item_order_payment))).setText("去评价");
                                            (((TextView) holder.getView(R.id.tv_item_order_payment))).setTextColor
                                                    (getResources().getColor(R.color._484848));
                                            holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable
                                                    .text_frame_484848);
                                            //此时隐藏右下角按钮
                                            holder.getView(R.id.rl_bottom).setVisibility(View.GONE);
                                            //隐藏下方间隔线
                                            holder.getView(R.id.v_order_receive).setVisibility(View.GONE);
                                            break;
                                        // Codes 9 to 11 count as completed; the right button leads
                                        // back to the goods to buy or exchange again.
                                        case 9://订单完成
                                        case 10:
                                        case 11:
                                            state = "订单完成";
                                            holder.getView(R.id.tv_item_order_logistics).setVisibility(View.GONE);
                                            if (isIntegralOrder == 1) {
                                                ((TextView) holder.getView(R.id.tv_item_order_payment)).setText("再次兑换");
                                            } else {
                                                ((TextView) holder.getView(R.id.tv_item_order_payment)).setText("再次购买");
                                            }
                                            (((TextView) holder.getView(R.id.tv_item_order_payment))).setTextColor
                                                    (getResources().getColor(R.color._484848));
                                            holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable
                                                    .text_frame_484848);
                                            //此时展示右下角按钮
                                            holder.getView(R.id.rl_bottom).setVisibility(View.VISIBLE);
                                            //展示下方间隔线
                                            holder.getView(R.id.v_order_receive).setVisibility(View.VISIBLE);
                                            break;
                                        // Refund in progress: only the right button is kept, and
                                        // it opens the refund detail.
                                        case 20://退款中
                                            state = "退款中";
                                            holder.getView(R.id.tv_item_order_logistics).setVisibility(View.GONE);
                                            (((TextView)holder.getView(R.id.tv_item_order_payment))).setText("查看详情");
                                            (((TextView) holder.getView(R.id.tv_item_order_payment))).setTextColor
                                                    (getResources().getColor(R.color._484848));
                                            holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable
                                                    .text_frame_484848);
                                            //此时展示右下角按钮
                                            holder.getView(R.id.rl_bottom).setVisibility(View.VISIBLE);
                                            //展示下方间隔线
                                            holder.getView(R.id.v_order_receive).setVisibility(View.VISIBLE);
                                            break;
                                        // Merchant refused the refund: handled the same way as
                                        // code 20, with a different label.
                                        case 21://商家拒绝退款
                                            state = "商家拒绝退款";
                                            holder.getView(R.id.tv_item_order_logistics).setVisibility(View.GONE);
                                            (((TextView)holder.getView(R.id.tv_item_order_payment))).setText("查看详情");
                                            (((TextView) holder.getView(R.id.tv_item_order_payment))).setTextColor
                                                    (getResources().getColor(R.color._484848));
                                            holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable
                                                    .text_frame_484848);
                                            //此时展示右下角按钮
                                            holder.getView(R.id.rl_bottom).setVisibility(View.VISIBLE);
                                            //展示下方间隔线
                                            holder.getView(R.id.v_order_receive).setVisibility(View.VISIBLE);
                                            break;
                                        // Refund finished: again the same buttons as code 20, with
                                        // its own label.
                                        case 22://退款完成
                                            state = "退款完成";
                                            holder.getView(R.id.tv_item_order_logistics).setVisibility(View.GONE);
                                            (((TextView)holder.getView(R.id.tv_item_order_payment))).setText("查看详情");
                                            (((TextView) holder.getView(R.id.tv_item_order_payment))).setTextColor
                                                    (getResources().getColor(R.color._484848));
                                            holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable
                                                    .text_frame_484848);
                                            //此时展示右下角按钮
                                            holder.getView(R.id.rl_bottom).setVisibility(View.VISIBLE);
                                            //展示下方间隔线
                                            holder.getView(R.id.v_order_receive).setVisibility(View.VISIBLE);
                                            break;
                                    }

                                    ((TextView)holder.getView(R.id.tv_order_receive_state)).setText(state);

                                    // The right button is made visible on every bind, while the
                                    // left button is only made visible in the unpaid case and
                                    // hidden in the others that handle it.
                                    holder.getView(R.id.tv_item_order_payment).setVisibility(View.VISIBLE);

                                    // The left button only acts for unpaid orders, and only when
                                    // the order number is non-empty.
                                    holder.getView(R.id.tv_item_order_logistics).setOnClickListener(new View
                                            .OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            switch (order.orderStateCode){
                                                case 2: //2：待支付
                                                    //取消订单
                                                    if (!TextUtils.isEmpty(order.orderNo)) {
                                                        Intent intent = new Intent(AllOrderActivity.this, CancelOrderActivity.class);
                                                        intent.putExtra("orderNo", orders.get(position).orderNo);
                                                        intent.putExtra("from", 1);
                                                        startActivity(intent);
                                                        // Recorded so that a later refreshGoodsPrepayList
                                                        // event removes exactly this row once the cancel
                                                        // screen reports back.
                                                        clickedPosition = position;
                                                    }
                                                    break;
                                            }
                                        }
                                    });

                                    // The right button's target depends on the state code; for
                                    // most cases an empty Intent gets its class set inside the
                                    // case.
                                    holder.getView(R.id.tv_item_order_payment).setOnClickListener(new View.OnClickListener
                                            () {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            switch (order.orderStateCode){
                                                case 2: //2：待支付
                                                    //确认购买
                                                    if (orders.get(position).status != 1) {
                                                        ToastUtil.showShortToast(AllOrderActivity.this,"此订单包含下架商品");
                                                        break;
                                                    }
                                                    Intent intent1 = new Intent(AllOrderActivity.this,
                                                            OrderPayActivity.class);
                                                    intent1.putExtra("intent_entry_with_order_no",
                                                            orders.get(position).orderNo);
                                                    // Points orders pass the order's total integral and
                                                    // goods type "1"; money orders pass the order amount
                                                    // instead. Both pass entry type "1".
                                                    if (isIntegralOrder == 1) {
                                                        intent1.putExtra("intent_entry_with_goods_integral", "" + orders.get(position).allOrderIntegral);
                                                        intent1.putExtra("intent_entry_with_goods_type", "1");
                                                    } else {
                                                        intent1.putExtra("intent_entry_with_order_amount",
                                                                orders.get(position).allOrderMoney);
                                                    }
                                                    intent1.putExtra("intent_entry_with_type","1");
                                                    startActivity(intent1);
                                                    break;
                                                // Codes 3 to 7 confirm receipt. clickedPosition is
                                                // set before the request so that confirmCallback can
                                                // find this row's goods; selectedOrder is set right
                                                // after the call.
                                                case 3: //3：待发货
                                                case 4:  //4：订单已发货，此时可确认收货
                                                case 5:
                                                case 6:
                                                case 7:
                                                    //确认收货
                                                    clickedPosition = position;
                                                    confirmOrder(orders.get(position).orderNo);
                                                    selectedOrder = orders.get(position);
                                                    break;
                                                case 9://订单完成
                                                case 10:
                                                case 11:
                                                    //再次购买
                                                    if (orders.get(position).status != 1) {
                                                        ToastUtil.showShortToast(AllOrderActivity.this,
                                                                "此订单包含下架商品");
                                                        break;
                                                    }
                                                    // Only the first goods item is used. An integral of
                                                    // 0 opens the regular sale detail by sale_goods_id;
                                                    // anything else opens the points mall detail by
                                                    // goods_id. This needs the group to have at least
                                                    // one item.
                                                    if(orders.get(position).group.get(0).integral == 0){
                                                        intent.setClass(AllOrderActivity.this,
                                                                SaleCommodityDetailsActivity.class);
                                                        intent.putExtra("sale_goods_id",
                                                                orders.get(position).group.get(0).goodsId);
                                                    }else{
                                                        intent.setClass(AllOrderActivity.this,
                                                                IntegralCommodityActivity.class);
                                                        intent.putExtra("goods_id",
                                                                orders.get(position).group.get(0).goodsId);
                                                    }
                                                    startActivity(intent);
                                                    break;
                                                // All three refund codes open the refund detail,
                                                // keyed by the order number.
                                                case 20://退款中
                                                case 21://商家拒绝退款
                                                case 22://退款完成
                                                    intent.setClass(AllOrderActivity.this,
                                                            GoodsRefundOrderDetailActivity.class);
                                                    intent.putExtra("entry_with_refund_order_id", orders.get(position)
                                                            .orderNo);
                                                    startActivity(intent);
                                                    break;
                                            }
                                        }
                                    });
                                    // Each bind creates a new layout manager and a new inner
                                    // adapter over order.group directly, so the inner rows always
                                    // match the order being bound.
                                    RecyclerView orderItemList = (RecyclerView) holder.getView(R.id.rv_item_order_receive);
                                    MyLinearLayoutManager manager = new MyLinearLayoutManager(AllOrderActivity.this);
                                    itemAdapter = new CommonAdapter<GoodsAllOrderBean.GoodsOrderBean>(AllOrderActivity.this,
                                            R.layout.item_order_receive_info, order.group) {
                                        @Override
                                        protected void convert(ViewHolder holder, GoodsAllOrderBean.GoodsOrderBean orderBean,
                                                               final int groupPosition) {
                                            bindGroupItem(holder, orderBean, groupPosition);
                                        }

                                        // Binds one goods line inside an order and wires its own
                                        // detail button and row tap; position refers to the outer
                                        // order, groupPosition to the line.
                                        protected void bindGroupItem(ViewHolder holder, final GoodsAllOrderBean
                                                .GoodsOrderBean orderBean, final int groupPosition){
                                            //如果是待付款，商品下架
                                            if(orderBean.status != 1 && order.orderStateCode == 2){
                                                holder.getConvertView().setBackgroundColor(getResources().getColor(R.color
                                                        ._f8f8f8));
                                                Glide.with(AllOrderActivity.this).load(Integer.valueOf(R.mipmap.shoppping_pic))
                    .centerCrop().placeholder(R.mipmap.life_no_pic).into((ImageView) holder.getView(R.id.iv_item_order_icon));
                                            }else {
                                                holder.getConvertView().setBackgroundColor(getResources().getColor(R.color
                                                        .white));
                                                Glide.with(AllOrderActivity.this).load(orderBean.pictureIcon).centerCrop().placeholder(R
                                                        .mipmap.life_no_pic).into((ImageView) holder.getView(R.id.iv_item_order_icon));
                                            }

                                            ((TextView)holder.getView(R.id.tv_item_order_name)).setText(orderBean.goodsName);
                                            ((TextView)holder.getView(R.id.tv_item_order_des)).setText(orderBean.normsContent);
                                            // The per-line state and detail views only show for
                                            // code 8. An item with iscomment 1 offers buy or
                                            // exchange again; any other value offers evaluation.
                                            if(order.orderStateCode == 8){
                                                holder.getView(R.id.tv_item_order_state).setVisibility(View.VISIBLE);
                                                holder.getView(R.id.tv_item_order_detail).setVisibility(View.VISIBLE);

                                                if (orderBean.iscomment == 1) {
                                                    //已评价
                                                    if (isIntegralOrder == 1) {
                                                        ((TextView) holder.getView(R.id.tv_item_order_detail)).setText("再次兑换");
                                                    } else {
                                                        ((TextView) holder.getView(R.id.tv_item_order_detail)).setText("再次购买");
                                                    }
                                                }else {
                                                    ((TextView)holder.getView(R.id.tv_item_order_detail)).setText("去评价");
                                                }
                                            }else{
                                                holder.getView(R.id.tv_item_order_state).setVisibility(View.GONE);
                                                holder.getView(R.id.tv_item_order_detail).setVisibility(View.GONE);
                                            }
                                            // Points orders show the order's total integral on
                                            // every line, not a per-item figure. Money orders show
                                            // the item price to two decimals, for example 12.5
                                            // becomes "¥ 12.50", and a price of exactly 0.0 is
                                            // formatted from 0L as "¥ 0.00".
                                            DecimalFormat df = new DecimalFormat("0.00");
                                            if (isIntegralOrder == 1) {
                                (((TextView)holder.getView(R.id.tv_order_price)))
                                                        .setText("积分 " + order.allOrderIntegral);
                                            } else {
                                                if (orderBean.price == 0.0) {
                                                    (((TextView) holder.getView(R.id.tv_order_price))).setText("¥ " + df
                                                            .format(0L));
                                                } else
                                                    (((TextView) holder.getView(R.id.tv_order_price))).setText("¥ " + df
                                                            .format(orderBean.price));
                                            }
                                            (((TextView)holder.getView(R.id.tv_amount))).setText("×" + orderBean.num);

                                            // The detail button acts when the derived order status
                                            // is 1, or when the order is unpaid; otherwise it
                                            // shows the shared toast. The two acting branches
                                            // differ only in that the first also passes
                                            // paymentTypeCode.
                                            holder.getView(R.id.tv_item_order_detail).setOnClickListener(new View
                                                    .OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (orders.get(position).status == 1) {
                                                        clickedPosition = position;
                                                        Intent intent = new Intent();
                                                        // Items already evaluated lead to the goods detail,
                                                        // chosen by the item's integral: 0 means sale
                                                        // detail, anything else means points mall detail.
                                                        if (orderBean.iscomment == 1) {
                                                            if (order.group.get(groupPosition).integral == 0) {
                                                                intent.setClass(AllOrderActivity.this,
                                                                        SaleCommodityDetailsActivity.class);
                                                                intent.putExtra("sale_goods_id",
                                                                        order.group.get(groupPosition).goodsId);
                                                            } else {
                                                                intent.setClass(AllOrderActivity.this,
                                                                        IntegralCommodityActivity.class);
                                                                intent.putExtra("goods_id",
                                                                        order.group.get(groupPosition).goodsId);
                                                            }
                                                        } else {//评价
                                                            // Evaluation sends the goods item object held in
                                                            // orders after copying the order number, the
                                                            // integral total and the points flag onto it, so the
                                                            // list entry itself carries those values afterwards.
                                                            GoodsAllOrderBean.GoodsOrderBean orderBean1 = orders
                                                                    .get(position).group.get(groupPosition);
                                                            intent.setClass(AllOrderActivity.this,
                                                                    OrderEvaluateActivity.class);
                                                            orderBean1.orderNo = orders.get(position).orderNo;
                                                            orderBean1.allOrderIntegral = orders.get(position)
                                                                    .allOrderIntegral;
                                                            orderBean1.integralOrder = orders.get(position)
                                                                    .integralOrder;
                                                            intent.putExtra("entry_with_order_bean",
                                                                    orderBean1);
                                                            intent.putExtra("paymentTypeCode",
                                                                    orders.get(position).paymentTypeCode);
                                                            intent.putExtra("detailsId",
                                                                    orders.get(position).group
                                                                            .get(groupPosition).id);
                                                        }
                                                        startActivity(intent);
                                                    } else if (order.orderStateCode == 2) {
                                                        clickedPosition = position;
                                                        Intent intent = new Intent();
                                                        if (orderBean.iscomment == 1) {
                                                            if (order.group.get(groupPosition).integral == 0) {
                                                                intent.setClass(AllOrderActivity.this,
                                                                        SaleCommodityDetailsActivity.class);
                                                                intent.putExtra("sale_goods_id",
                                                                        order.group.get(groupPosition).goodsId);
                                                            } else {
                                                                intent.setClass(AllOrderActivity.this,
                                                                        IntegralCommodityActivity.class);
                                                                intent.putExtra("goods_id",
                                                                        order.group.get(groupPosition).goodsId);
                                                            }
                                                        } else {//评价
                                                            // Same evaluation set-up as above, used for unpaid
                                                            // orders, but without passing paymentTypeCode.
                                                            GoodsAllOrderBean.GoodsOrderBean orderBean1 = orders
                                                                    .get(position).group.get(groupPosition);
                                                            intent.setClass(AllOrderActivity.this,
                                                                    OrderEvaluateActivity.class);
                                                            orderBean1.orderNo = orders.get(position).orderNo;
                                                            orderBean1.allOrderIntegral = orders.get(position)
                                                                    .allOrderIntegral;
                                                            orderBean1.integralOrder = orders.get(position)
                                                                    .integralOrder;
                                                            intent.putExtra("entry_with_order_bean",
                                                                    orderBean1);
                                                            intent.putExtra("detailsId",
                                                                    orders.get(position).group.get
                                                                            (groupPosition).id);
                                                        }
                                                        startActivity(intent);
                                                    } else {
                                                        ToastUtil.showShortToast(AllOrderActivity.this,
                                                                "此订单包含下架商品");
                                                    }
                                                }
                                            });

                                            // Tapping a goods line opens the detail screen for the
                                            // order's state. Most cases pass the order number, the
                                            // points flag, the integral total and the payment
                                            // type; the evaluate case passes the line's details id
                                            // instead of the order number.
                                            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent();
                                                    switch (order.orderStateCode){
                                                        case 2://待支付
                                                            // An unpaid order only opens its detail when the
                                                            // derived status is 1; otherwise the tap does
                                                            // nothing.
                                                            if (orders.get(position).status == 1) {
                                                                //查看待付款
                                                                intent.setClass(AllOrderActivity.this,
                                                                        PreparePayOrderDetailActivity.class);
                                                                intent.putExtra("orderNo",
                                                                        orders.get(position).orderNo);
                                                                intent.putExtra("integralOrder",
                                                                        orders.get(position).integralOrder);
                                                                intent.putExtra("integralTotal",
                                                                        orders.get(position).allOrderIntegral);
                                                                intent.putExtra("paymentTypeCode",
                                                                        orders.get(position).paymentTypeCode);
                                                                startActivity(intent);
                                                                // Recorded after the launch so that a
                                                                // refreshGoodsPrepayList event sent from the detail
                                                                // screen removes this row.
                                                                clickedPosition = position;
                                                            }
                                                            break;
                                                        case 3://待发货
                                                            intent.setClass(AllOrderActivity.this,
                                                                    PrepareSendOrderDetailActivity.class);
                                                            intent.putExtra("orderNo",
                                                                    orders.get(position).orderNo);
                                                            intent.putExtra("integralOrder",
                                                                    orders.get(position).integralOrder);
                                                            intent.putExtra("integralTotal",
                                                                    orders.get(position).allOrderIntegral);
                                                            intent.putExtra("paymentTypeCode",
                                                                    orders.get(position).paymentTypeCode);
                                                            startActivity(intent);
                                                            break;
                                                        // Shipped orders open the receive detail; codes 5 to
                                                        // 7 below open the same screen with the same extras.
                                                        case 4:  //4：订单已发货，此时可确认收货
                                                            //待收货
                                                            intent.setClass(AllOrderActivity.this,
                                                                    PrepareReceiveOrderDetailsActivity.class);
                                                            intent.putExtra("orderNo",
                                                                    orders.get(position).orderNo);
                                                            intent.putExtra("integralOrder",
                                                                    orders.get(position).integralOrder);
                                                            intent.putExtra("integralTotal",
                                                                    orders.get(position).allOrderIntegral);
                                                            intent.putExtra("paymentTypeCode",
                                                                    orders.get(position).paymentTypeCode);
                                                            startActivity(intent);
                                                            break;
                                                        case 5:
                                                        case 6:
                                                        case 7:
                                                            //待收货
                                                            intent.setClass(AllOrderActivity.this,
                                                                    PrepareReceiveOrderDetailsActivity.class);
                                                            intent.putExtra("orderNo",
                                                                    orders.get(position).orderNo);
                                                            intent.putExtra("integralOrder",
                                                                    orders.get(position).integralOrder);
                                                            intent.putExtra("integralTotal",
                                                                    orders.get(position).allOrderIntegral);
                                                            intent.putExtra("paymentTypeCode",
                                                                    orders.get(position).paymentTypeCode);
                                                            startActivity(intent);
                                                            break;
                                                        // The evaluate detail opens only when the order has
                                                        // exactly one goods item, keyed by the tapped line's
                                                        // id; tapping a line of an order with several items
                                                        // does nothing.
                                                        case 8://待评价
                                                            //待评价
                                                            clickedPosition = position;
                                                            if (order.group.size() == 1) {
                                                                intent.setClass(AllOrderActivity.this,
                                                                        PrepareEvaluateOrderDetailsActivity.class);
                                                                intent.putExtra("detailsId",
                                                                        orders.get(position).group
                                                                                .get(groupPosition).id);

                                                                intent.putExtra("integralOrder",
                                                                        orders.get(position).integralOrder);
                                                                intent.putExtra("integralTotal",
                                                                        orders.get(position).allOrderIntegral);
                                                                intent.putExtra("paymentTypeCode",
                                                                        orders.get(position).paymentTypeCode);
                                                                startActivity(intent);
                                                            }
                                                            break;
                                                        // Completed orders also pass the derived status and
                                                        // the tapped line's goodsId and integral.
                                                        case 9://订单完成
                                                        case 10:
                                                        case 11:
                                                            //查看完成订单
                                                            intent.setClass(AllOrderActivity.this,
                                                                    CompleteOrderDetailActivity.class);
                                                            intent.putExtra("status",
                                                                    orders.get(position).status);
                                                            intent.putExtra("orderNo",
                                                                    orders.get(position).orderNo);
                                                            intent.putExtra("goodsId",
                                                                    orders.get(position).group.get
                                                                            (groupPosition).goodsId);
                                                            intent.putExtra("integral",
                                                                    orders.get(position).group.get
                                                                            (groupPosition).integral);

                                                            intent.putExtra("integralOrder",
                                                                    orders.get(position).integralOrder);
                                                            intent.putExtra("integralTotal",
                                                                    orders.get(position).allOrderIntegral);
                                                            intent.putExtra("paymentTypeCode",
                                                                    orders.get(position).paymentTypeCode);
                                                            startActivity(intent);
                                                            break;
                                                        // All three refund codes open the refund detail by
                                                        // order number and payment type.
                                                        case 20://退款中
                                                        case 21://商家拒绝退款
                                                        case 22://退款完成
                                                            intent.setClass(AllOrderActivity.this,
                                                                    GoodsRefundOrderDetailActivity.class);
                                                            intent.putExtra("entry_with_refund_order_id", orders.get(position).orderNo);
                                                            intent.putExtra("paymentTypeCode",
                                                                    orders.get(position).paymentTypeCode);
                                                            startActivity(intent);
                                                            break;
                                                    }
                                                }
                                            });
                                        }
                                    };
                                    // The manager and adapter are attached to this row's inner
                                    // list on every bind, replacing the previous ones.
                                    orderItemList.setLayoutManager(manager);
                                    orderItemList.setAdapter(itemAdapter);
                                }
                            };
                            // The outer list is given its layout manager and adapter together,
                            // only once, right after the adapter is created.
                            MyLinearLayoutManager manager = new MyLinearLayoutManager(AllOrderActivity.this);
                            orderList.setLayoutManager(manager);
                            orderList.setAdapter(adapter);
                        }else{
                            // The adapter already wraps orders, so notifying it shows the appended
                            // or replaced rows.
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        // An empty list on page 1 leaves orders as it was, notifies the adapter
                        // and shows the empty page. On later pages nothing changes apart from
                        // hasMore having been set true.
                        if(pageNo == 1){
                            if(adapter != null)
                                adapter.notifyDataSetChanged();
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                }else{
                    // A null data list on page 1 clears any existing rows before showing the empty
                    // page; on later pages it is ignored.
                    if(pageNo == 1){
                        if(adapter != null){
                            orders.clear();
                            adapter.notifyDataSetChanged();
                        }
                        loadService.showCallback(EmptyCallback.class);
                    }
                }
            }else{
                // A body that could not be parsed shows the empty page rather than the error page
                // on page 1. On later pages it stops pageNo from advancing, so the next load-more
                // retries the same page.
                if(pageNo == 1) {
                    if(adapter != null)
                        adapter.notifyDataSetChanged();
                    loadService.showCallback(EmptyCallback.class);
                } else
                    hasMore = false;
            }
        }

        // A network failure shows the error page, with tap-to-reload, only on page 1. On later
        // pages it clears hasMore so that the next load-more retries the same page.
        @Override
        public void onFailed(int what, Response<GoodsAllOrderBean> response) {
            if(refreshLayout.isShown()){
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            if(pageNo == 1)
                loadService.showCallback(ErrorCallback.class);
            else
                hasMore = false;
        }
    };

    @Override
    public void onClick(View v) {
        // Only the back and search icons are routed here; the search icon is hidden by initView.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_sale_scancode:
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
    }
    /**
     * Posts the order number to confirm receipt. Its result is handled by confirmCallback, which
     * depends on clickedPosition and selectedOrder being set by the tap.
     */
    private void confirmOrder(String orderNo){
        GsonRequest<BaseBean> request = new GsonRequest<BaseBean>("https://api.shop.example/mall-app/app/v1/md/order/confirmed",
                RequestMethod.POST, BaseBean.class);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderNo", orderNo);

        request(0, request, params, confirmCallback, false, true);
    }

    private HttpCallback<BaseBean> confirmCallback = new HttpCallback<BaseBean>() {
        @Override
        public void onSucceed(int what, Response<BaseBean> response) {
            // Success requires a non-null body with code "000000" and a non-empty message. A
            // non-null body that fails this check shows its errorMessage in a toast; a null body
            // does nothing.
            BaseBean baseBean = response.get();
            if (baseBean != null) {
                if (baseBean.code.equals("000000") && !TextUtils.isEmpty(baseBean.message)) {
                    // The dialog works with the first goods item of the clicked order, so both of
                    // its actions use that item even when the order holds several.
                    final GoodsAllOrderBean.GoodsOrderBean orderBean = orders.get(clickedPosition).group.get(0);
                    //弹出dialog
                    DialogUtils.createDialog(AllOrderActivity.this, "确认收货成功！", "恭喜您已经完成收货确认！您可在待评价订单列表中查看，谢谢！", "去评价", "查看详情", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            // -1 and -2 are the values of DialogInterface.BUTTON_POSITIVE and
                            // BUTTON_NEGATIVE, so which label reaches which case depends on how
                            // DialogUtils assigns the buttons.
                            switch (which) {
                                // Copies the order number, the integral total and the points flag
                                // from selectedOrder onto the goods item before handing it to the
                                // evaluation screen.
                                case -1: //去评价
                                    intent.setClass(AllOrderActivity.this, OrderEvaluateActivity.class);
                                    orderBean.orderNo = selectedOrder.orderNo;
                                    orderBean.allOrderIntegral = selectedOrder.allOrderIntegral;
                                    orderBean.integralOrder = selectedOrder.integralOrder;
                                    intent.putExtra("entry_with_order_bean", orderBean);
                                    intent.putExtra("paymentTypeCode", selectedOrder.paymentTypeCode);
                                    startActivity(intent);
                                    break;
                                // Opens the evaluation detail by the goods item's id, passing
                                // selectedOrder's payment type.
                                case -2://查看详情
                                    intent.setClass(AllOrderActivity.this, PrepareEvaluateOrderDetailsActivity.class);
                                    intent.putExtra("detailsId", orderBean.id);
                                    intent.putExtra("paymentTypeCode", selectedOrder.paymentTypeCode);
                                    startActivity(intent);
                                    break;
                            }
                        }
                    }).show();
                } else {
                    ToastUtil.showShortToast(AllOrderActivity.this, baseBean.errorMessage);
                }
            }
        }

        // A failed confirm request is ignored: no toast, no dialog and no list change.
        @Override
        public void onFailed(int what, Response<BaseBean> response) {
        }
    };

    /**
     * EventBus subscriber keyed only by the string payload; any string not matched below is
     * ignored.
     */
    @Subscribe
    public void refreshList(String name){
        if("refreshGoodsPrepayList".equals(name)){
            // Removes the row recorded in clickedPosition. The range change that follows covers
            // every row after it: for example, removing index 3 from 10 rows leaves 9 and rebinds
            // 6 rows starting at index 3.
            orders.remove(clickedPosition);
            adapter.notifyItemRemoved(clickedPosition);
            // rebind the following rows so their click handlers get the shifted positions
            adapter.notifyItemRangeChanged(clickedPosition, orders.size() - clickedPosition);
            // Reset so that a stale index is not reused by the next event.
            clickedPosition = -1;
            // Removing the last remaining row switches to the empty page.
            if(orders.size() < 1)
                loadService.showCallback(EmptyCallback.class);
        }else if("refreshFinishList".equals(name)){
            // Closes this list screen when another screen asks for the order lists to finish.
            finish();
        }else if("refresh_saving_pay_success".equals(name)){
            // After a payment succeeds, the list reloads from page 1 so that the paid order's new
            // state replaces the old rows.
            pageNo = 1;
            requestOrderList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the subscription begun in initView, so no events reach the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
