/*
 * Shows the signed-in member's group-buy refund orders as a paged list with pull-to-refresh and
 * load-more. Every page is requested through the host GroupPuchaseOrderActivity, and one callback
 * handles the results. pageNo and hasMore are shared between the load-more listener and that
 * callback, so a page number only advances after the previous request came back with data. A
 * response for page 1 replaces refundList and later pages append to it. The adapter is built once
 * and then only notified. Empty and error pages replace the list only on page 1; later-page
 * problems just leave the rows as they are.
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
import com.zenriren.provincefubao.module.purchase.activity.GroupRefundProgressActivity;
import com.zenriren.provincefubao.module.purchase.bean.GroupRefundOrderBean;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class GroupRefundListFragment extends BaseLazyFragment {
    /**
     * Created on the first non-empty page and reused afterwards.
     */
    private CommonAdapter<GroupRefundOrderBean.DataEntity> adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private int pageSize = 10;
    private int pageNo = 1;
    /**
     * The same list instance backs the adapter, so clearing or appending to it and then notifying
     * is enough to update the rows.
     */
    private ArrayList<GroupRefundOrderBean.DataEntity> refundList = new ArrayList<>();
    private LoadService loadService;
    /**
     * Gate for load-more. It is set true by any response that has data and cleared when a page is
     * advanced or a later page fails.
     */
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_reservation_receive;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // Stops the list from bouncing when it is over-scrolled.
        refreshLayout.setEnableOverScrollBounce(false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_order_receive);
        setRefreshListeners();
        LoadSir builder = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build();

        // LoadSir wraps the refresh layout and shows the loading page until the first callback.
        loadService = builder.register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Retry resends the current pageNo. It does not go back to page 1.
                loadService.showCallback(LoadingCallback.class);
                loadRefunds();
            }
        });
    }

    @Override
    protected void loadData() {
        // Each call from the lazy base class starts over at page 1.
        pageNo = 1;
        loadRefunds();
    }

    public void loadRefunds() {
        // Sends the page size, page number and member id. The response goes to refundCallback.
        GsonRequest<GroupRefundOrderBean> request = new GsonRequest<>("https://api.example/shop-app/app/v1/md/findGroupOrderRefundListByMemberId", RequestMethod.POST, GroupRefundOrderBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("PageSize", pageSize + "");
        params.put("PageNo", pageNo + "");
        // The member id comes from app preferences and falls back to an empty value.
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        ((GroupPuchaseOrderActivity) context).request(0, request, params, refundCallback, true, false);
    }

    private void setRefreshListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh goes back to page 1. Old rows are cleared only when that page
                // comes back non-empty.
                pageNo = 1;
                loadRefunds();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                //上一页加载成功后才翻到下一页，否则重新请求当前页
                if (hasMore) {
                    // For example, page 1 succeeds and sets hasMore to true, so load-more moves to
                    // page 2 and clears hasMore. If page 2 fails, the next load-more keeps pageNo
                    // at 2 and asks for it again.
                    pageNo++;
                    hasMore = false;
                }
                loadRefunds();
            }
        });
    }

    private HttpCallback<GroupRefundOrderBean> refundCallback = new HttpCallback<GroupRefundOrderBean>() {
        @Override
        public void onSucceed(int what, Response<GroupRefundOrderBean> response) {
            // Both finish calls are made because the request may have come from either a refresh
            // or a load-more.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            GroupRefundOrderBean refundOrderBean = response.get();

            if (refundOrderBean != null) {
                if (refundOrderBean.getData() != null) {
                    // Set for any data block, even an empty one, so after an empty later page the
                    // next load-more asks for the page after it.
                    hasMore = true;
                    loadService.showSuccess();
                    if (refundOrderBean.getData().size() > 0) {
                        // Page 1 clears the old rows first, so a refresh replaces the list instead
                        // of adding to it.
                        if (pageNo == 1) {
                            if (refundList.size() > 0) {
                                refundList.clear();
                            }
                        }
                        refundList.addAll(refundOrderBean.getData());
                        if (adapter == null) {
                            // Binds straight over refundList, so later appends only need
                            // notifyDataSetChanged.
                            adapter = new CommonAdapter<GroupRefundOrderBean.DataEntity>(context, R.layout.item_refund_order, refundList) {
                                @Override
                                protected void convert(ViewHolder holder, GroupRefundOrderBean.DataEntity dataEntity, int i) {
                                    bindRefund(holder, dataEntity, i);
                                }

                                protected void bindRefund(ViewHolder holder, GroupRefundOrderBean.DataEntity refundBean, final int i) {

                                    ((TextView) holder.getView(R.id.tv_order_receive_title)).setText(refundBean.getId());
                                    // The state and payment views are made visible on every bind,
                                    // because rows are recycled.
                                    holder.getView(R.id.tv_order_receive_state).setVisibility(View.VISIBLE);
                                    String refundState = null;
                                    // Codes 0 to 3 map to fixed labels. Any other code leaves
                                    // whatever text the recycled view already showed.
                                    switch (refundBean.getRefundState()) {
                                        case 0:
                                            refundState = "未发生退款";
                                            break;
                                        case 1:
                                            refundState = "申请退款";
                                            break;
                                        case 2:
                                            refundState = "卖家同意";
                                            break;
                                        case 3:
                                            refundState = "卖家拒绝";
                                            break;
                                    }
                                    if (!TextUtils.isEmpty(refundState)) {
                                        ((TextView) holder.getView(R.id.tv_order_receive_state)).setText(refundState);
                                    }
                                    holder.getView(R.id.tv_item_order_payment).setVisibility(View.VISIBLE);

                                    if (refundBean.getNormsPicture() != null) {
                                        // Only the first of the "&"-separated pictures is used, so
                                        // "a.jpg&b.jpg" shows "a.jpg".
                                        String[] pictures = refundBean.getNormsPicture().split("&");
                                        String icon = pictures[0];
                                        Glide.with(mContext)
                                                .load(icon)
                                                .centerCrop()
                                                .placeholder(R.mipmap.life_no_pic)
                                                .into((ImageView) holder.getView(R.id.iv_item_order_icon));
                                    }
                                    ((TextView) holder.getView(R.id.tv_item_order_name)).setText(refundBean.getNormsName());//设置商品名称
                                    ((TextView) holder.getView(R.id.tv_item_order_des)).setText(refundBean.getNormsIntroduce());//设置商品描述
                                    // Always two decimals, so 12.5 shows as "12.50". The quantity
                                    // beside it is always 1.
                                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                                    ((TextView) holder.getView(R.id.tv_order_price)).setText("¥ " + decimalFormat.format(refundBean.getOneMoney()));
                                    ((TextView) holder.getView(R.id.tv_amount)).setText("×" + 1);
                                    // The row and its payment button do the same thing: open the
                                    // refund progress screen with orderNo as "serveId" and id as
                                    // "orderCode". Both read refundList at position i when
                                    // clicked.
                                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(mContext, GroupRefundProgressActivity.class);
                                            intent.putExtra("serveId", refundList.get(i).getOrderNo());
                                            intent.putExtra("orderCode", refundList.get(i).getId());
                                            startActivity(intent);
                                        }
                                    });
                                    holder.getView(R.id.tv_item_order_payment).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(mContext, GroupRefundProgressActivity.class);
                                            intent.putExtra("serveId", refundList.get(i).getOrderNo());
                                            intent.putExtra("orderCode", refundList.get(i).getId());
                                            startActivity(intent);
                                        }
                                    });
                                }
                            };
                            MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(context);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty later page keeps the existing rows. An empty first page shows
                        // the empty page, though refundList still holds any earlier rows behind
                        // it.
                        if (pageNo == 1) {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                } else {
                    if (pageNo == 1) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        loadService.showCallback(EmptyCallback.class);
                    }
                }
            } else {
                // With no body on a later page, hasMore is cleared so the next load-more retries
                // the same page.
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
        public void onFailed(int what, Response<GroupRefundOrderBean> response) {
            // Failure handling works the same way: the error page with retry on page 1, and a
            // retry of the same page on the next load-more for later pages.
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
}
