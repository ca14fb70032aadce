/*
 * Shows a paged list of orders awaiting receipt, each row holding a nested list of its item
 * details, and lets the user confirm receipt of an order. loadOrders posts the paging and member
 * parameters, and orderListCallback merges the result into the shared orders list, then switches
 * the LoadSir view between content, empty and error states. Pull-to-refresh, load-more and String
 * events posted on EventBus all reset or advance pageNo and call loadOrders again. The confirm
 * button posts the order's shopOrder, and a successful reply opens a dialog whose two buttons go
 * to evaluation screens and drop that row, using the selectedPosition recorded when the button was
 * tapped.
 */
package com.zenriren.provincefubao.fubaoorder;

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
import com.zenriren.provincefubao.fubaoorder.bean.FuBaoPayBean;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.nearby.SearchActivity;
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

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 待收货界面
 */
public class FuBaoReceiveOrderActivity extends BaseActivity implements View.OnClickListener {

    //刷新
    private SmartRefreshLayout refreshLayout;
    //recyclerView
    private RecyclerView recyclerView;
    //LoadService
    private LoadService loadService;
    //待收货列表Adapter
    private CommonAdapter<FuBaoPayBean.DataEntity.ListEntity> orderAdapter;
    //订单列表Adapter
    private CommonAdapter<FuBaoPayBean.DataEntity.ListEntity.DetailsListEntity> detailsAdapter;

    /**
     * Uses the "0.00" pattern, so every price shows exactly two decimals: 12.5 becomes "12.50" and
     * 3 becomes "3.00".
     */
    private DecimalFormat priceFormat;

    /**
     * Written when an order row is bound and again when its confirm button is tapped, so it holds
     * the shopOrder of whichever of those happened last.
     */
    private String currentShopOrder;

    //当前页数
    private int pageNo = 1;
    //每页数量
    private int pageSize = 10;
    //订单数据集
    private ArrayList<FuBaoPayBean.DataEntity.ListEntity> orders = new ArrayList<>();

    //是否加载更多
    private boolean canLoadMore = true;
    //被选中的items
    private int selectedPosition;

    /**
     * Supplies the layout resource that the BaseActivity hook inflates for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_prepare_receive;
    }

    /**
     * Binds the views, registers for EventBus events and wraps the refresh layout in LoadSir; the
     * matching unregister is in onDestroy.
     */
    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Turns off the over-scroll bounce on the refresh container.
        refreshLayout.setEnableOverScrollBounce(false);
        // The search icon gets its image and click listener but is then set to GONE, so the search
        // branch in onClick only runs while this view is visible.
        ImageView iv_sale_scancode = (ImageView) findViewById(R.id.iv_sale_scancode);
        iv_sale_scancode.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        iv_sale_scancode.setVisibility(View.GONE);
        iv_sale_scancode.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("待收货");

        // Built once here and reused by every detail row bind, rather than creating a formatter
        // for each row.
        priceFormat = new DecimalFormat("0.00");

        recyclerView = findViewById(R.id.rv_order_receive);

        // Registers the refresh listeners before LoadSir wraps refreshLayout in the statement
        // below.
        initRefreshListeners();
        // Loading is the default state, so the wrapped area starts with the loading view until a
        // callback calls showSuccess or shows the empty or error view.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // The retry tap shows loading again and reloads with the current pageNo,
                        // which is 1 after a first-page failure.
                        loadService.showCallback(LoadingCallback.class);
                        loadOrders();
                    }
                });
    }

    @Override
    protected void initData() {
        // Starts the first fetch with pageNo 1 and pageSize 10.
        loadOrders();
    }

    /**
     * 加载数据
     */
    private void loadOrders() {
        // The response body is parsed by Gson into FuBaoPayBean, and orderListCallback receives
        // it.
        GsonRequest<FuBaoPayBean> request = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/fubao/orderList", RequestMethod.POST, FuBaoPayBean.class);
        HashMap<String, String> param = new HashMap<>();
        // Page values go out as strings: with pageSize 10 and pageNo 2 the server is asked for the
        // second block of ten orders.
        param.put("PageSize", pageSize + "");
        param.put("PageNo", pageNo + "");
        // Falls back to an empty member id when none is stored in the preferences.
        param.put("memberId", MyApplication.prefs.getString("member_id", ""));
        // A fixed orderState filter, so this screen only ever requests the one order state.
        param.put("orderState", "3");
        request(0, request, param, orderListCallback, true, false);
    }

    /**
     * 初始化刷新监听
     */
    private void initRefreshListeners() {
        // A pull resets to page 1, which makes the success handler clear the old rows before
        // adding the fresh ones.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo = 1;

                loadOrders();
            }
        });
        // pageNo moves forward only while canLoadMore is true, and the flag is lowered at once.
        // Only a response that carries data raises it again, so if one load-more is still pending
        // or has failed, the next pull asks for the same page instead of skipping one.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (canLoadMore) {
                    pageNo++;

                    canLoadMore = false;
                }

                loadOrders();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Chooses the action by the id of the clicked view.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_sale_scancode:
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
    }

    /**
     * 刷新
     */
    @Subscribe
    public void refreshList(String eventType) {
        // Only these two event strings reload the list from page 1, and any other String posted on
        // the bus is ignored.
        if ("refreshGoodsPrepayList".equals(eventType) || "receiveGoodsPrepayList".equals(eventType)) {
            pageNo = 1;

            loadOrders();

            // Clears the recorded row, because the reload is about to replace the list that the
            // index pointed into.
            selectedPosition = -1;
        }
    }

    /**
     * 待收货列表回调
     */
    private HttpCallback<FuBaoPayBean> orderListCallback = new HttpCallback<FuBaoPayBean>() {
        // Handles every order-list reply. It stops the refresh and load-more spinners, then picks
        // a branch by whether the result, its data and its list are present and whether this is
        // page 1.
        @Override
        public void onSucceed(int what, Response<FuBaoPayBean> response) {
            // The spinners are only stopped while the refresh layout is on screen.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }

            FuBaoPayBean result = response.get();
            if (result != null) {
                if (result.getData() != null) {
                    loadService.showSuccess();
                    // Data arrived, so the next load-more pull may advance pageNo again.
                    canLoadMore = true;

                    if (result.getData().getList().size() > 0) {
                        // Page 1 replaces the existing rows. Later pages append: with 10 rows
                        // shown, page 2 adds up to 10 more to make 20.
                        if (pageNo == 1 && orders.size() > 0) {
                            orders.clear();
                        }

                        // The adapter is built over this same orders list, so the rows it shows
                        // are changed by changing the list and then notifying it.
                        orders.addAll(result.getData().getList());

                        // The adapter and layout manager are created only on the first non-empty
                        // reply, and later replies just notify it.
                        if (orderAdapter == null) {
                            // Created as a raw CommonAdapter, so convert receives Object and casts
                            // each item back to ListEntity.
                            orderAdapter = new CommonAdapter(FuBaoReceiveOrderActivity.this,
                                    R.layout.item_order_receive, orders) {
                                @Override
                                protected void convert(ViewHolder viewHolder, Object item, int position) {
                                    convertOrder(viewHolder, (FuBaoPayBean.DataEntity.ListEntity) item, position);
                                }

                                protected void convertOrder(ViewHolder holder, final FuBaoPayBean.DataEntity.ListEntity order, final int position) {
                                    // Each bind overwrites this field with the shopOrder of the
                                    // row being drawn.
                                    currentShopOrder = order.getShopOrder();
                                    ((TextView) holder.getView(R.id.tv_order_receive_title)).setText(order.getShopOrder());
                                    holder.getView(R.id.tv_order_receive_state).setVisibility(View.VISIBLE);
                                    // A payState of 2 selects the other label text for the status
                                    // view, and every other value uses the default label.
                                    if (order.getPayState() == 2) {
                                        ((TextView) holder.getView(R.id.tv_order_receive_state)).setText("申请退款");
                                    } else {
                                        ((TextView) holder.getView(R.id.tv_order_receive_state)).setText("待收货");
                                    }

                                    holder.getView(R.id.v_order_receive).setVisibility(View.VISIBLE);
                                    holder.getView(R.id.tv_item_order_payment).setVisibility(View.VISIBLE);

                                    ((TextView) holder.getView(R.id.tv_item_order_logistics)).setText("查看订单");
                                    ((TextView) holder.getView(R.id.tv_item_order_payment)).setText("确认收货");
                                    // The confirm button is restyled with a fixed frame and text
                                    // color on every bind.
                                    holder.getView(R.id.tv_item_order_payment).setBackground(getResources().getDrawable(R.drawable.text_frame_484848));
                                    ((TextView) holder.getView(R.id.tv_item_order_payment)).setTextColor(getResources().getColor(R.color._484848));
                                    // The listener captures this row's order and position, so the
                                    // tap works on the data as it was at bind time.
                                    holder.getView(R.id.tv_item_order_payment).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Counts the detail items whose refundState is not -1.
                                            // With 3 items of which 2 are refunded, the count is
                                            // 2, which is not 3, so receipt is confirmed. If all 3
                                            // are refunded, the tap does nothing.
                                            int refundCount = 0;

                                            for (FuBaoPayBean.DataEntity.ListEntity.DetailsListEntity detailsList : order.getDetailsList()) {
                                                if (detailsList.getRefundState() != -1) {
                                                    refundCount++;
                                                }
                                            }

                                            if (refundCount != order.getDetailsList().size()) {
                                                confirmReceipt(order.getShopOrder());

                                                // Records the tapped row so the confirmation dialog
                                                // can later read, forward and remove that order.
                                                selectedPosition = position;
                                                currentShopOrder = orders.get(selectedPosition).getShopOrder();
                                            }
                                        }
                                    });

                                    // Each order row has its own inner RecyclerView for that
                                    // order's items.
                                    RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rv_item_order_receive);
                                    MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(FuBaoReceiveOrderActivity.this);
                                    // A fresh details adapter and layout manager are built on
                                    // every bind, so the detailsAdapter field always refers to the
                                    // most recently bound row's adapter.
                                    detailsAdapter = new CommonAdapter(FuBaoReceiveOrderActivity.this,
                                            R.layout.item_order_receive_info, order.getDetailsList()) {
                                        @Override
                                        protected void convert(ViewHolder viewHolder, Object item, int position) {
                                            convertDetail(viewHolder, (FuBaoPayBean.DataEntity.ListEntity.DetailsListEntity) item, position);
                                        }

                                        // Every property is set in both branches because recycled
                                        // rows keep the state of the item they last showed.
                                        protected void convertDetail(ViewHolder holder, FuBaoPayBean.DataEntity.ListEntity.DetailsListEntity details, final int position) {
                                            // An item with refundState other than -1 is shown with
                                            // a state badge, a disabled row and a grey background.
                                            // serviceType 0 picks one badge image and any other
                                            // value picks the second one.
                                            if (details.getRefundState() != -1) {
                                                holder.getView(R.id.iv_state).setVisibility(View.VISIBLE);
                                                holder.getConvertView().setEnabled(false);
                                                holder.getConvertView().setBackgroundColor(getResources().getColor(R.color._f8f8f8));

                                                if (details.getServiceType() == 0) {
                                                    ((ImageView) holder.getView(R.id.iv_state)).setImageResource(R.mipmap.state_refund_good);
                                                } else {
                                                    ((ImageView) holder.getView(R.id.iv_state)).setImageResource(R.mipmap.state_refund);
                                                }
                                            } else {
                                                // Undoes the refunded styling for a recycled view
                                                // that now shows a normal item.
                                                holder.getView(R.id.iv_state).setVisibility(View.GONE);
                                                holder.getConvertView().setEnabled(true);
                                                holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));
                                            }

                                            // Glide loads the main picture, center-cropped, and
                                            // shows a placeholder while it loads.
                                            Glide.with(FuBaoReceiveOrderActivity.this).load(details.getMainPicture()).centerCrop()
                                                    .placeholder(R.mipmap.life_no_pic)
                                                    .into(((ImageView) holder.getView(R.id.iv_item_order_icon)));

                                            ((TextView) holder.getView(R.id.tv_item_order_name)).setText(details.getGoodsName());
                                            ((TextView) holder.getView(R.id.tv_item_order_des)).setText(details.getGoodsTitle());

                                            ((TextView) holder.getView(R.id.tv_order_price)).setText("¥ " + priceFormat.format(details.getOneFubao()));

                                            ((TextView) holder.getView(R.id.tv_amount)).setText("×" + details.getGoodsCount());

                                            // Tapping any item row opens the order details screen,
                                            // passing the parent order's shopOrder as "orderNo".
                                            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(FuBaoReceiveOrderActivity.this, FuBaoReceiveOrderDetailsActivity.class);
                                                    intent.putExtra("orderNo", order.getShopOrder());
                                                    startActivity(intent);
                                                }
                                            });
                                        }
                                    };

                                    // Attaches the new manager and adapter to this row's inner
                                    // list.
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setAdapter(detailsAdapter);
                                }
                            };

                            // The outer list gets its manager and adapter only once, together with
                            // the adapter's creation.
                            MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(FuBaoReceiveOrderActivity.this);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(orderAdapter);
                        } else {
                            // Later pages only need a refresh, because the adapter already holds
                            // the orders list that was just filled.
                            orderAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty list on page 1 means there are no orders. The adapter is
                        // notified and the empty view is shown. On later pages an empty list
                        // leaves the current rows and state alone.
                        if (pageNo == 1) {
                            if (orderAdapter != null) {
                                orderAdapter.notifyDataSetChanged();
                            }

                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                } else {
                    // No data on page 1 clears any shown rows and shows the empty view.
                    if (pageNo == 1) {
                        if (orderAdapter != null) {
                            orders.clear();
                            orderAdapter.notifyDataSetChanged();
                        }

                        loadService.showCallback(EmptyCallback.class);
                    }
                }
            } else {
                // A null body on page 1 shows the empty view. On a later page it stops load-more
                // from advancing until data arrives again.
                if (pageNo == 1) {
                    if (orderAdapter != null) {
                        orderAdapter.notifyDataSetChanged();
                    }

                    loadService.showCallback(EmptyCallback.class);
                } else {
                    canLoadMore = false;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<FuBaoPayBean> response) {
            // On failure the spinners are stopped just as on success.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }

            // A failure on page 1 shows the error view, whose retry reloads. On a later page it
            // only lowers canLoadMore.
            if (pageNo == 1) {
                loadService.showCallback(ErrorCallback.class);
            } else {
                canLoadMore = false;
            }
        }
    };

    /**
     * 确认收货
     */
    private void confirmReceipt(String shopOrder) {
        // Posts the order's shopOrder, and confirmCallback handles the reply.
        GsonRequest<BaseBean> request = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/fubao/confirmed", RequestMethod.POST, BaseBean.class);
        HashMap<String, String> param = new HashMap<>();
        param.put("shopOrder", shopOrder);
        request(0, request, param, confirmCallback, false, true);
    }

    /**
     * 确认收货回调
     */
    private HttpCallback<BaseBean> confirmCallback = new HttpCallback<BaseBean>() {
        @Override
        public void onSucceed(int what, Response<BaseBean> response) {
            BaseBean result = response.get();
            if (result != null) {
                // The dialog opens only when the code equals the compared string and the message
                // is non-empty. Otherwise the server's errorMessage is toasted.
                if (result.code.equals("000000") && !TextUtils.isEmpty(result.message)) {
                    DialogUtils.createDialog(FuBaoReceiveOrderActivity.this,
                            "确认收货成功！",
                            "恭喜您已经完成收货确认！您可在待评价订单列表中查看，谢谢！",
                            "去评价", "查看详情", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();

                                    // The negative button opens the order evaluation details with
                                    // the shopOrder as "detailsId". The positive button passes the
                                    // whole order as "evaluateData". Both then remove the row
                                    // recorded in selectedPosition.
                                    switch (which) {
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            intent.setClass(FuBaoReceiveOrderActivity.this, FuBaoEvaluateOrderDetailsActivity.class);
                                            intent.putExtra("detailsId", orders.get(selectedPosition).getShopOrder());
                                            startActivity(intent);

                                            orders.remove(selectedPosition);
                                            orderAdapter.notifyItemRemoved(selectedPosition);
                                            // Rebinds the rows after the removed one so their
                                            // captured positions move down. With 5 orders and row
                                            // 1 removed, 4 remain, and rows 1 to 3 are rebound.
                                            orderAdapter.notifyItemRangeChanged(selectedPosition, (orders.size() - selectedPosition));

                                            if (orders.size() < 1) {
                                                loadService.showCallback(EmptyCallback.class);
                                            }

                                            break;
                                        case DialogInterface.BUTTON_POSITIVE:
                                            intent.setClass(FuBaoReceiveOrderActivity.this, FuBaoOrderEvaluateActivity.class);
                                            // The order object is sent through the Intent as a
                                            // Serializable extra.
                                            intent.putExtra("evaluateData", (Serializable) orders.get(selectedPosition));
                                            startActivity(intent);

                                            orders.remove(selectedPosition);
                                            orderAdapter.notifyItemRemoved(selectedPosition);
                                            orderAdapter.notifyItemRangeChanged(selectedPosition, (orders.size() - selectedPosition));

                                            // When the last row is removed, the empty view
                                            // replaces the list.
                                            if (orders.size() < 1) {
                                                loadService.showCallback(EmptyCallback.class);
                                            }

                                            break;
                                    }
                                }
                            }).show();
                } else {
                    // Shows the server's errorMessage when the confirmation is not accepted.
                    ToastUtil.showShortToast(FuBaoReceiveOrderActivity.this, result.errorMessage);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<BaseBean> response) {

        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus so no more refresh events are delivered to the destroyed
        // activity.
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }
}
