/*
 * Shows a paged list of refund records, one goods item per row with its refund state and a button
 * that opens the refund detail screen. The first request waits until the fragment is first made
 * visible to the user. From then on, load-more fetches further pages through the host activity,
 * cast to FuBaoRefundOrAfterSaleOrderActivity. Each page is appended to dataList, which is cleared
 * when page 1 comes back, and refreshList builds the adapter once and afterwards only notifies it.
 * Returning from the detail screen with intent_back_with_data set to true reloads the list from
 * page 1.
 */
package com.zenriren.provincefubao.fubaoorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.fragment.BaseFragment;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.fubaoorder.bean.FuBaoRefundBean;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.order.refund.adapter.DelegateAdapter;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 富宝退款列表
 */

public class RefundFragment extends BaseFragment implements OnLoadmoreListener {
    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadService loadService;
    private List<FuBaoRefundBean.DataEntity> dataList;
    private DelegateAdapter<FuBaoRefundBean.DataEntity> adapter;
    private DecimalFormat priceFormat;

    /**
     * Request code passed with each list request to the host activity; the callbacks do not check
     * it.
     */
    private final int requestCode = 650;
    /**
     * Lets onActivityResult tell the detail screen's result apart from other results.
     */
    private final int detailRequestCode = 651;
    /**
     * Makes sure the list is fetched only the first time the fragment is shown to the user.
     */
    private boolean firstLoad = true;
    /**
     * Page to request next. It starts at 1 and advances only after a non-empty page was appended;
     * on page 1, failures show the full-screen error or empty view.
     */
    private int pageNo = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_order_refund, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because the state layer is registered on refreshLayout, which
        // initView looks up.
        initView();
        initLoadService();
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.order_refund_refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        refreshLayout.setOnLoadmoreListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_my_order_refund);
        MyLinearLayoutManager manager = new MyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);

        priceFormat = new DecimalFormat("0.00");
    }

    private void initLoadService() {
        // The list is created before any request can run, and the adapter is later built on this
        // same object, so adding items here is enough for new rows to appear.
        dataList = new ArrayList<>();
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build().register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        pageNo = 1;
                        requestData();
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Fetches page 1 the first time the fragment becomes visible to the user, so a tab the
        // user never opens sends no request. Later visibility changes do nothing.
        if (isVisibleToUser && firstLoad) {
            requestData();
            firstLoad = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        requestData();
    }

    /**
     * 请求订单列表
     */
    private void requestData() {
        // Same endpoint as the after-sale list, but with type 0. Pages hold 10 records, and the
        // member id falls back to an empty string.
        GsonRequest<FuBaoRefundBean> request = new GsonRequest<>("https://api.shop.example/app-api/app/v1/md/fubao/after/refund", RequestMethod.POST, FuBaoRefundBean.class);
        Map<String, String> map = new HashMap<>();
        map.put("PageSize", "10");
        map.put("PageNo", "" + pageNo);
        map.put("type", "0");
        map.put("memberId", MyApplication.prefs.getString("member_id", ""));
        ((FuBaoRefundOrAfterSaleOrderActivity) getActivity()).request(requestCode, request, map, new HttpCallback<FuBaoRefundBean>() {
            @Override
            public void onSucceed(int what, Response<FuBaoRefundBean> response) {
                // Ends the load-more animation whatever the response holds.
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                FuBaoRefundBean refundBean = response.get();
                if (refundBean != null) {
                    // Any parsed body replaces the loading view with the list; the code field then
                    // decides what to do with the data.
                    loadService.showSuccess();
                    if ("000000".equals(refundBean.code)) {
                        if (refundBean.getData() != null) {
                            // Page 1 replaces the old rows, so a reload after the detail screen
                            // does not show records twice; later pages are appended. An empty page
                            // leaves pageNo unchanged, so it is requested again.
                            if (refundBean.getData().size() > 0) {
                                if (pageNo == 1 && dataList.size() > 0)
                                    dataList.clear();
                                dataList.addAll(refundBean.getData());
                                refreshList();
                                pageNo++;
                            }
                        }
                    } else if ("1000001".equals(refundBean.code)) {
                        // Code 1000001 shows the empty view only on page 1; loaded rows stay on
                        // later pages.
                        if (pageNo == 1) {
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                } else {
                    // No parsed body: the error view appears only while pageNo is 1.
                    if (pageNo == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<FuBaoRefundBean> response) {
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                // A failed request on page 1 shows the error view, whose reload listener starts
                // again from page 1.
                if (pageNo == 1) {
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }, true, false);
    }

    private void refreshList() {
        if (adapter == null) {
            // DelegateAdapter is given dataList itself, so later pages appear after
            // notifyDataSetChanged without passing the list again.
            adapter = new DelegateAdapter<FuBaoRefundBean.DataEntity>(getActivity(), dataList, R.layout.item_my_order_refund) {
                @Override
                protected void convertItem(ViewHolder holder, final FuBaoRefundBean.DataEntity dataEntity, int position) {
                    holder.setText(R.id.tv_item_order_refund_order_time, dataEntity.getCreateTime());
                    holder.setText(R.id.tv_item_order_refund_order_id, dataEntity.getServeNo());
                    String state = "";
                    // Maps refundState values 0 to 5 to a label; any other value leaves the state
                    // text blank.
                    switch (dataEntity.getRefundState()) {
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
                        default:
                            break;
                    }
                    holder.setText(R.id.tv_item_order_refund_order_state, state);

                    ImageView imageView = (ImageView) holder.getView(R.id.iv_item_order_refund_order_good);
                    // Loads the goods picture cropped to the cell, with the placeholder shown
                    // until it arrives.
                    Glide.with(getActivity()).load(dataEntity.getMainPicture()).centerCrop().placeholder(R.mipmap.life_no_pic).into(imageView);
                    holder.setText(R.id.tv_item_order_refund_good_name, dataEntity.getGoodsName());
                    holder.setText(R.id.tv_item_order_refund_good_attr, dataEntity.getGoodsTitle());
                    // Unit price with two decimals, for example 15.5 is shown as ¥ 15.50.
                    holder.setText(R.id.tv_item_order_refund_good_price, "¥ " + priceFormat.format(dataEntity.getOneFubao()));
                    holder.setText(R.id.tv_item_order_refund_good_num, "x" + dataEntity.getGoodsCount());

                    // The button label is set on every bind, so a recycled row always shows the
                    // same text.
                    holder.setText(R.id.btn_order_refund, "查看详情");
                    holder.getView(R.id.btn_order_refund).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 跳转到退款详情界面
                            Intent intent = new Intent(getActivity(), FuBaoRefundOrderDetailActivity.class);
                            // The serve number is what the detail screen receives as the refund
                            // order id.
                            intent.putExtra("entry_with_refund_order_id", dataEntity.getServeNo());
                            // Started for a result so that onActivityResult can reload the list
                            // when the detail screen reports a change.
                            startActivityForResult(intent, detailRequestCode);
                        }
                    });
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
            Logger.e("AAAAA" + adapter.getItemCount());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 only when the detail screen returns RESULT_OK with
        // intent_back_with_data set to true. The page 1 response then clears the old rows before
        // adding the new ones.
        if (detailRequestCode == requestCode && Activity.RESULT_OK == resultCode) {
            if (data.getBooleanExtra("intent_back_with_data", false)) {
                pageNo = 1;
                requestData();
            }
        }
    }

}
