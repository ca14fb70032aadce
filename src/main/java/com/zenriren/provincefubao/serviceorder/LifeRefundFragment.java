/*
 * Lists the member's after-sale refund records for booked services as a paged list with
 * pull-to-refresh and pull-up loading. initView sets up the refresh listeners and a LoadSir
 * wrapper, and loadData, reload and both listeners call requestRefunds, which posts the current
 * page through the host ReservationServiceActivity. requestCallback merges each page into the
 * shared refunds list, builds the adapter on the first non-empty page, and switches LoadSir
 * between content, empty and error views. Tapping a row or its button opens RefundProgressActivity
 * for that record's serveId. The callback uses refreshLayout and loadService, so initView must
 * have run before any response arrives.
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
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.life.RefundProgressActivity;
import com.zenriren.provincefubao.module.life.bean.LifeRefundBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 预定服务，退款
 */

public class LifeRefundFragment extends BaseLazyFragment {
    private SmartRefreshLayout refreshLayout;
    private LoadService loadService;
    private RecyclerView recyclerView;
    /**
     * Created once on the first non-empty page and bound to refunds itself, so later pages only
     * call notifyDataSetChanged.
     */
    private CommonAdapter<LifeRefundBean.LifeOrderBean> refundAdapter;
    private int pageSize = 10;
    /**
     * 1-based page number, read by requestRefunds and again by requestCallback when the reply
     * arrives.
     */
    private int pageNo = 1;
    private ArrayList<LifeRefundBean.LifeOrderBean> refunds = new ArrayList<>();
    /**
     * Set true by any reply with a non-null data list and cleared by load-more as it advances
     * pageNo; while it is false, a pull-up re-requests the same page.
     */
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        // Uses the same layout as LifeOrderReceiveFragment, so it relies on the same refreshLayout
        // and rv_order_receive ids.
        return R.layout.fragment_order_reservation_receive;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = ((SmartRefreshLayout) view.findViewById(R.id.refreshLayout));
        refreshLayout.setEnableOverScrollBounce(false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_order_receive);

        setRefreshListeners();
        // The loading view shows by default until a reply calls showSuccess or picks the empty or
        // error view; reload re-requests the current pageNo.
        loadService = new LoadSir.Builder()
                .addCallback(new com.zenriren.provincefubao.callback.LoadingCallback())
                .addCallback(new com.zenriren.provincefubao.callback.EmptyCallback())
                .addCallback(new com.zenriren.provincefubao.callback.ErrorCallback())
                .setDefaultCallback(com.zenriren.provincefubao.callback.LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadService.showCallback(com.zenriren.provincefubao.callback.LoadingCallback.class);
                requestRefunds();
            }
        });
    }


    @Override
    protected void loadData() {
        requestRefunds();
    }

    /**
     * 请求退款的数据
     */
    public void requestRefunds() {
        // Posts PageSize, PageNo and memberId as a form map; the host context must be a
        // ReservationServiceActivity, or the cast below throws ClassCastException.
        GsonRequest<LifeRefundBean> request = new GsonRequest<>("https://api.example/service-app/app/v1/md/personal/after/sale/life", RequestMethod.POST, LifeRefundBean.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("PageSize", "" + pageSize);
        map.put("PageNo", "" + pageNo);
        // memberId falls back to an empty string when prefs hold no member_id.
        map.put("memberId", MyApplication.prefs.getString("member_id", ""));
        ((ReservationServiceActivity) context).request(0, request, map, requestCallback, true, false);
    }

    /**
     * pageNo is read at reply time, so a refresh or load-more issued before the reply decides
     * whether it replaces the list or appends to it.
     */
    private HttpCallback<LifeRefundBean> requestCallback = new HttpCallback<LifeRefundBean>() {

        @Override
        public void onSucceed(int what, Response<LifeRefundBean> response) {
            // 结束刷新和加载更多的状态
            if (refreshLayout.isShown()) {
                // The indicators are finished only while the layout is shown.
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            // Only a non-null data list counts as success and resets hasMore.
            LifeRefundBean bean = response.get();
            if (bean != null) {
                if (bean.data != null) {
                    hasMore = true;
                    loadService.showSuccess();
                    if (bean.data.size() > 0) {
                        // Page 1 replaces earlier rows, e.g. refreshing after 20 records leaves
                        // just the new 10; later pages append.
                        if (pageNo == 1) {
                            if (refunds.size() > 0) {
                                refunds.clear();
                            }
                        }
                        refunds.addAll(bean.data);
                        if (refundAdapter == null) {
                            refundAdapter = new CommonAdapter<LifeRefundBean.LifeOrderBean>(context, R.layout.item_refund_order, refunds) {
                                @Override
                                protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, LifeRefundBean.LifeOrderBean lifeOrderBean, int position) {
                                    bindRefund(holder, lifeOrderBean, position);
                                }

                                // position is final so the click listeners read refunds at click
                                // time by this row's index.
                                protected void bindRefund(com.zhy.adapter.recyclerview.base.ViewHolder holder, LifeRefundBean.LifeOrderBean refund, final int position) {
                                    TextView tvOrderNo = (TextView) holder.getView(R.id.tv_order_receive_title);
                                    tvOrderNo.setText(refund.serveId);
                                    holder.getView(R.id.tv_order_receive_state).setVisibility(View.VISIBLE);
                                    String state = null;
                                    // Codes 0 to 5 map to status labels. Any other code leaves
                                    // state null, TextUtils.isEmpty then skips setText, and the
                                    // view keeps whatever text it already had.
                                    switch (refund.serviceSataeCode) {
                                        case 0:
                                            state = "用户申请";
                                            break;
                                        case 1:
                                            state = "商家同意";
                                            break;
                                        case 2:
                                            state = "商家拒绝";
                                            break;
                                        case 3:
                                            state = "买家发货";
                                            break;
                                        case 4:
                                            state = "卖家收货";
                                            break;
                                        case 5:
                                            state = "退款完成";
                                            break;
                                    }
                                    if (!TextUtils.isEmpty(state)) {
                                        TextView tvState = (TextView) holder.getView(R.id.tv_order_receive_state);
                                        tvState.setText(state);
                                    }

                                    // The button is shown on every row and opens the same progress
                                    // screen as the row itself.
                                    holder.getView(R.id.tv_item_order_payment).setVisibility(View.VISIBLE);

                                    if (refund.normsMainPicture != null) {
                                        // normsMainPicture may hold several picture values joined
                                        // by '&' and only the first is loaded, e.g. "a.jpg&b.jpg"
                                        // loads "a.jpg"; when it is null no load starts and the
                                        // icon keeps its earlier image.
                                        String icon = refund.normsMainPicture.split("&")[0];
                                        Glide.with(mContext).load(icon).centerCrop().placeholder(R.mipmap.life_no_pic).into((ImageView) holder.getView(R.id.iv_item_order_icon));
                                    }
                                    TextView tvName = (TextView) holder.getView(R.id.tv_item_order_name);
                                    tvName.setText(refund.normsName);
                                    TextView tvDes = (TextView) holder.getView(R.id.tv_item_order_des);
                                    tvDes.setText(refund.normsIntroduce);
                                    // Two decimals, e.g. newPrice 8 shows as ¥ 8.00.
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    TextView tvPrice = (TextView) holder.getView(R.id.tv_order_price);
                                    tvPrice.setText("¥ " + df.format(refund.newPrice));
                                    TextView tvTradeNum = (TextView) holder.getView(R.id.tv_amount);
                                    // salesNum is shown with a × prefix, e.g. ×2.
                                    tvTradeNum.setText("×" + refund.salesNum);

                                    // The row and the button both pass serveId under the same key.
                                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(mContext, RefundProgressActivity.class);
                                            intent.putExtra("serveId", refunds.get(position).serveId);
                                            startActivity(intent);
                                        }
                                    });

                                    holder.getView(R.id.tv_item_order_payment).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(mContext, RefundProgressActivity.class);
                                            intent.putExtra("serveId", refunds.get(position).serveId);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            };
                            // The layout manager is set only once, together with the adapter.
                            MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(context);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(refundAdapter);

                        } else {
                            // The adapter already wraps refunds, so the new rows only need a
                            // redraw.
                            refundAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty page 1 redraws and shows the empty view without clearing
                        // refunds. An empty later page changes nothing, and hasMore stays true
                        // from above, so the next pull-up moves on to the following page.
                        if (pageNo == 1) {
                            if (refundAdapter != null) {
                                refundAdapter.notifyDataSetChanged();
                            }
                            loadService.showCallback(com.zenriren.provincefubao.callback.EmptyCallback.class);
                        }
                    }
                } else {
                    // Null data on page 1 also shows the empty view without clearing refunds; a
                    // later page leaves hasMore untouched.
                    if (pageNo == 1) {
                        if (refundAdapter != null) {
                            refundAdapter.notifyDataSetChanged();
                        }
                        loadService.showCallback(com.zenriren.provincefubao.callback.EmptyCallback.class);
                    }
                }
            } else {
                // A null bean on a later page sets hasMore false, so the next pull-up repeats that
                // page.
                if (pageNo == 1) {
                    if (refundAdapter != null) {
                        refundAdapter.notifyDataSetChanged();
                    }
                    loadService.showCallback(com.zenriren.provincefubao.callback.EmptyCallback.class);
                } else {
                    hasMore = false;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<LifeRefundBean> response) {
            // 结束刷新和加载更多的状态
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            // A page 1 failure shows the error view, whose reload requests again. A later page
            // keeps pageNo advanced and hasMore false, so a failed page 2 is requested as page 2
            // again on the next pull-up.
            if (pageNo == 1) {
                loadService.showCallback(com.zenriren.provincefubao.callback.ErrorCallback.class);
            } else {
                hasMore = false;
            }
        }
    };

    /**
     * 初始化刷新加载事件
     */
    private void setRefreshListeners() {
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh returns to page 1; hasMore is left as it is until the reply resets it.
                pageNo = 1;
                requestRefunds();
            }
        });

        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // pageNo advances only when the previous reply allowed it; for example, pageNo 3
                // with hasMore false stays 3 and is fetched again.
                if (hasMore) {
                    pageNo = pageNo + 1;
                    hasMore = false; // 表示暂时还没有请求过来数据
                }
                requestRefunds();
            }
        });
    }

}
