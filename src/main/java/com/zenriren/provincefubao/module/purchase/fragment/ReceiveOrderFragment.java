/*
 * Lists the current member's group orders requested with state 1, page by page, in a
 * pull-to-refresh list whose cards open an order detail screen. initView wires the refresh layout,
 * the LoadSir states and the EventBus registration. loadData, a pull-down, a reload tap or a
 * matching bus event each call requestOrderList, and all but the reload tap first reset pageNo to
 * 1; a pull-up advances pageNo. Each request goes through the hosting GroupPuchaseOrderActivity
 * and returns to requestCallback, which merges rows into orderList, builds the adapter on the
 * first non-empty page and picks the loading, empty, error or content state. pageNo and hasMore
 * are shared by the listeners and the callback.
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
import com.zenriren.provincefubao.module.purchase.activity.GroupPuchaseOrderActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupUseOrderDetailActivity;
import com.zenriren.provincefubao.module.purchase.bean.GroupOrderBean;
import com.zenriren.provincefubao.serviceorder.BaseLazyFragment;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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
 * 待使用页面
 */
public class ReceiveOrderFragment extends BaseLazyFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Wraps refreshLayout and switches it between loading, empty, error and content views; it is
     * assigned in initView, before any request from this fragment starts.
     */
    private LoadService loadService;
    /**
     * Created on the first page that has rows and reused after that; later pages only call
     * notifyDataSetChanged.
     */
    private CommonAdapter<GroupOrderBean.DataEntity> adapter;

    /**
     * Sent as pageSize with every request, so it sets how many rows each pull-up can add.
     */
    private int pageSize = 10;
    /**
     * Page to request next: reset to 1 by loadData, pull-down and the bus event, and raised by one
     * on a pull-up only while hasMore is true.
     */
    private int pageNo = 1;

    /**
     * Rows behind the adapter. convertItem reads rows from it by position, so it is only changed
     * in place with clear and addAll, each followed by notifyDataSetChanged.
     */
    private ArrayList<GroupOrderBean.DataEntity> orderList = new ArrayList<GroupOrderBean.DataEntity>();

    /**
     * Gate for pull-up paging. It is set false when a pull-up advances the page and set true again
     * by any response with a non-null data list, so a second pull-up before the reply re-requests
     * the same page instead of skipping one.
     */
    private boolean hasMore = true;

    /**
     * Position of the last tapped row, written by both click listeners in convertItem.
     */
    private int clickedPosition;

    @Override protected int getLayoutId() {
        return R.layout.fragment_order_reservation_receive;
    }

    @Override protected void initView(View view) {
        // Registered here and unregistered in onDestroy; between the two, refreshList receives
        // posted String events.
        EventBus.getDefault().register(this);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_order_receive);
        setupRefreshListeners();

        // LoadingCallback is the default, so the list area shows the loading view until a response
        // calls showSuccess or switches to another callback.
        loadService =
                new LoadSir.Builder().addCallback(new LoadingCallback()).addCallback(new EmptyCallback()).addCallback(new ErrorCallback()).setDefaultCallback(LoadingCallback.class).build()
                        .register(refreshLayout, new Callback.OnReloadListener() {
                            // A tap on the empty or error view shows loading again and re-requests
                            // the current pageNo; after a first-page error, that is page 1.
                            @Override public void onReload(View v) {
                                loadService.showCallback(LoadingCallback.class);
                                requestOrderList();
                            }
                        });
    }

    /**
     * Always starts from page 1, so the callback replaces orderList instead of appending to it.
     */
    @Override protected void loadData() {
        pageNo = 1;
        requestOrderList();
    }

    /**
     * 获取待使用的团购订单
     */
    public void requestOrderList() {
        // Parameters are pageSize and pageNo for paging, state fixed to 1 for this list, and the
        // member id read from the app preferences.
        GsonRequest<GroupOrderBean> mRequest =
                new GsonRequest<GroupOrderBean>("https://api.shop.example/app-server/app/v1/md/findGroupOrderList", RequestMethod.POST, GroupOrderBean.class);
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("pageSize", "" + pageSize);
        mParams.put("pageNo", "" + pageNo);
        mParams.put("state", "1");
        // The request is sent through the host activity's request method, so this fragment must be
        // attached to a GroupPuchaseOrderActivity or the cast throws ClassCastException.
        mParams.put("memberId", MyApplication.prefs.getString("member_id", ""));
        ((GroupPuchaseOrderActivity) context).request(0, mRequest, mParams, requestCallback, true, false);
    }

    /**
     * 获取待使用订单回调
     */
    private HttpCallback<GroupOrderBean> requestCallback = new HttpCallback<GroupOrderBean>() {

        // Both the refresh and the load-more indicators are finished, whichever one started the
        // request, because the callback cannot tell them apart.
        @Override public void onSucceed(int what, Response<GroupOrderBean> response) {
            // isShown is true only while the layout and all its ancestors are visible and attached
            // to a window.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }

            GroupOrderBean mResult = response.get();
            if (mResult != null) {
                if (mResult.getData() != null) {
                    loadService.showSuccess();
                    // Any non-null data list, even an empty one, re-opens pull-up paging.
                    hasMore = true;
                    if (mResult.getData().size() > 0) {
                        // Only page 1 clears, so a pull-down replaces the rows while later pages
                        // append. With 15 rows shown, a refresh returning 10 leaves 10; a later
                        // page returning 10 makes 25.
                        if (pageNo == 1 && orderList.size() > 0) {
                            orderList.clear();
                        }
                        orderList.addAll(mResult.getData());
                        // The adapter and layout manager are set up once, on the first page that
                        // has rows; an empty first response leaves the RecyclerView without an
                        // adapter.
                        if (adapter == null) {
                            adapter = new CommonAdapter<GroupOrderBean.DataEntity>(context, R.layout.item_group_order, orderList) {
                                @Override protected void convert(ViewHolder holder, GroupOrderBean.DataEntity item, int mPosition) {
                                    convertItem(holder, item, mPosition);
                                }

                                // position is final so that the two click listeners below capture
                                // the row they were bound for.
                                protected void convertItem(ViewHolder holder, GroupOrderBean.DataEntity item, final int position) {
                                    ((TextView) holder.getView(R.id.tv_order_receive_title)).setText(item.getId());
                                    // Every card gets the same state label, button text, colour
                                    // and frame, because every row in this list comes from the
                                    // same state-1 request.
                                    holder.getView(R.id.tv_order_receive_state).setVisibility(View.VISIBLE);
                                    ((TextView) holder.getView(R.id.tv_order_receive_state)).setText("待使用");
                                    holder.getView(R.id.v_order_receive).setVisibility(View.VISIBLE);
                                    holder.getView(R.id.tv_item_order_payment).setVisibility(View.VISIBLE);
                                    ((TextView) holder.getView(R.id.tv_item_order_payment)).setText("立即使用");
                                    ((TextView) holder.getView(R.id.tv_item_order_payment)).setTextColor(getResources().getColor(R.color._484848));
                                    holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable.text_frame_484848);
                                    // The button and the whole card act the same way: they open
                                    // GroupUseOrderDetailActivity with the row's id as "orderNo".
                                    // A null or empty id, tested by TextUtils.isEmpty, ignores the
                                    // tap.
                                    holder.getView(R.id.tv_item_order_payment).setOnClickListener(new View.OnClickListener() {
                                        @Override public void onClick(View v) {
                                            //跳转至详情
                                            clickedPosition = position;
                                            if (!TextUtils.isEmpty(orderList.get(position).getId())) {
                                                Intent mIntent = new Intent(mContext, GroupUseOrderDetailActivity.class);
                                                mIntent.putExtra("orderNo", orderList.get(position).getId());
                                                startActivity(mIntent);
                                            }
                                        }
                                    });
                                    // Glide shows the placeholder picture while the image loads,
                                    // then centre-crops it into the icon view.
                                    Glide.with(mContext).load(orderList.get(position).getNormsPicture()).centerCrop().placeholder(R.mipmap.life_no_pic).into((ImageView) holder.getView(R.id.iv_item_order_icon));
                                    ((TextView) holder.getView(R.id.tv_item_order_name)).setText(orderList.get(position).getNormsName());
                                    ((TextView) holder.getView(R.id.tv_item_order_des)).setText(orderList.get(position).getNormsIntroduce());

                                    // The pattern "0.00" always prints two decimals, so 12.5 shows
                                    // as "¥ 12.50" and 3 as "¥ 3.00"; the amount line shows a
                                    // normsCount of 3 as "×3".
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    ((TextView) holder.getView(R.id.tv_order_price)).setText("¥ " + df.format(orderList.get(position).getOneMoney()));
                                    ((TextView) holder.getView(R.id.tv_amount)).setText("×" + orderList.get(position).getNormsCount());
                                    // Same behaviour as the button listener above, so a tap
                                    // anywhere on the card opens the detail screen.
                                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                        @Override public void onClick(View v) {
                                            //跳转至详情
                                            clickedPosition = position;
                                            if (!TextUtils.isEmpty(orderList.get(position).getId())) {
                                                Intent mIntent = new Intent(mContext, GroupUseOrderDetailActivity.class);
                                                mIntent.putExtra("orderNo", orderList.get(position).getId());
                                                startActivity(mIntent);
                                            }
                                        }
                                    });
                                }
                            };
                            // Attached together with the adapter, only when the adapter is first
                            // created.
                            MyLinearLayoutManager manager = new MyLinearLayoutManager(context);
                            recyclerView.setLayoutManager(manager);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        // Only an empty first page changes the screen, by showing the empty view;
                        // an empty later page leaves the rows and hasMore as they are.
                        if (pageNo == 1) {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                } else {
                    // A null data list on page 1 clears orderList before the empty view is shown,
                    // so no earlier rows remain behind it.
                    if (pageNo == 1) {
                        if (adapter != null) {
                            orderList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        loadService.showCallback(EmptyCallback.class);
                    }
                }
            } else {
                // The body itself is null: on page 1 the empty view is shown; on later pages
                // hasMore is set false, so the next pull-up repeats the same page.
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

        // A failed first page shows the error view, whose tap reloads. A failed later page keeps
        // pageNo, so with pageNo at 2 the next pull-up asks for page 2 again.
        @Override public void onFailed(int what, Response<GroupOrderBean> response) {
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            if (pageNo == 1) {
                loadService.showCallback(ErrorCallback.class);
            } else {
                hasMore = false;
            }
        }
    };

    /**
     * 设置RefreshListener监听
     */
    private void setupRefreshListeners() {
        // A pull-down always reloads from page 1.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                pageNo = 1;
                requestOrderList();
            }
        });

        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Example: with pageNo 1 and hasMore true, a pull-up sends page 2 and sets hasMore
                // false; a second pull-up before the reply finds hasMore false and sends page 2
                // again.
                if (hasMore) {
                    pageNo = pageNo + 1;
                    //请求返回前不再增加页码
                    hasMore = false;
                }

                requestOrderList();
            }
        });
    }

    /**
     * EventBus delivers every posted String here; only "refreshGoodsPrepayList" reloads from page
     * 1, and any other string is ignored.
     */
    @Subscribe
    public void refreshList(String state) {
        if ("refreshGoodsPrepayList".equals(state)) {
            pageNo = 1;
            requestOrderList();
        }
    }

    /**
     * Matches the register call in initView, so no String events reach this fragment after it is
     * destroyed.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
