/*
 * Shows a paged list of refund records, where each row can open a detail screen. Loading is lazy:
 * onActivityCreated only sets up the views and LoadSir, and the first request runs from
 * setUserVisibleHint the first time the fragment is shown, guarded by needLoad. Each successful
 * page that has items is added to refundList, which is cleared first when the page is 1, and
 * pageNo then moves forward. Load-more, the error view's reload and a flagged return from the
 * detail screen all call requestRefundList; the last two reset pageNo to 1 first. The
 * DelegateAdapter is built once and only notified after that.
 */
package com.zenriren.provincefubao.order.refund;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.order.refund.adapter.DelegateAdapter;
import com.zenriren.provincefubao.order.refund.bean.OrderRefund;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zenriren.provincefubao.base.fragment.BaseFragment;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
* 订单 - 退款
* */
public class RefundOrderFragment extends BaseFragment implements OnLoadmoreListener{

    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Two-decimal price pattern, e.g. 3 becomes "3.00".
     */
    private DecimalFormat priceFormat;

    /**
     * Built when the first page with items arrives, over refundList; only notified after that.
     */
    private DelegateAdapter adapter;
    private LoadService loadService;

    /**
     * Created in setupLoadSir and shared with the adapter by reference; a page-1 result replaces
     * its contents and later pages append.
     */
    private List<OrderRefund.OrderRefundBean> refundList;

    /**
     * Passed to the host activity's request method to tag the list call.
     */
    private final int refundListRequestCode = 650;
    /**
     * Used with startActivityForResult for the detail screen and checked again in
     * onActivityResult.
     */
    private final int refundDetailRequestCode = 651;
    /**
     * Stays true until the first visible-triggered fetch, so becoming visible again later does not
     * fetch again.
     */
    private boolean needLoad = true;
    /**
     * Next page to request, counting from 1; it moves forward only after a page that has items.
     */
    private int pageNo = 1;

    public RefundOrderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_order_refund, container, false);
        return rootView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // Must run after initView, because LoadSir registers on the refreshLayout that initView
        // finds.
        setupLoadSir();
    }

    @Override
    protected void initView() {
        priceFormat = new DecimalFormat("0.00");
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.order_refund_refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        // Refresh is off and load-more is on, even when the content does not fill the screen.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        refreshLayout.setOnLoadmoreListener(this);//加载更多回调
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_my_order_refund);
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void setupLoadSir() {

        // Created before any request can add rows to it.
        refundList = new ArrayList<>();
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // The error view's reload shows the spinner and restarts from page 1.
                loadService.showCallback(LoadingCallback.class);

                pageNo = 1;
                requestRefundList();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Fires only the first time the fragment becomes visible; the flag is cleared right after
        // the request is sent.
        if (isVisibleToUser && needLoad) {

            requestRefundList();
            needLoad = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 加载更多回调
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {

        // Requests pageNo as it was left by the last page that had items.
        requestRefundList();
    }

    /**
     * Fragment请求数据后更新列表数据
     */
    private void requestRefundList() {
        // POST whose JSON reply is parsed into OrderRefund.
        GsonRequest request = new GsonRequest<>("https://api.mall.example/mall-app/app/v1/md/personal/after/sale/refund",
                RequestMethod.POST, OrderRefund.class);

        HashMap jsonParamMap = new HashMap<>();
        // Page size 10 and the page number are sent as strings; memberId falls back to an empty
        // string.
        jsonParamMap.put("PageSize", "10");
        jsonParamMap.put("PageNo", pageNo + "");
        jsonParamMap.put("memberId", MyApplication.prefs.getString("member_id",""));


        ((RefundOrAfterSaleOrderActivity)getActivity()).request(refundListRequestCode, request, jsonParamMap, new HttpCallback<OrderRefund>() {
                @Override
                public void onSucceed(int requestCode, Response<OrderRefund> response) {
                    // The load-more footer is finished on both success and failure.
                    if (refreshLayout.isShown()) {
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }
                    OrderRefund data = response.get();
                    if (data != null) {
                        // 显示内容布局
                        loadService.showSuccess();
                        if ("000000".equals(data.code)) {
                            if (data.data != null && data.data.size() > 0) {
                                // Page 1 replaces rather than appends, e.g. with 15 rows loaded, a
                                // page-1 reload returning 10 items leaves 10 rows, not 25.
                                if (pageNo == 1) {

                                    if (refundList.size() > 0) {
                                        refundList.clear();
                                    }
                                }
                                refundList.addAll(data.data);
                                refreshAdapter();

                                // An empty or missing data array leaves pageNo unchanged.
                                pageNo += 1;
                            }
                        } else if ("1000001".equals(data.code)) {
                            // On pages after the first, this code leaves the loaded rows as they
                            // are.
                            if (pageNo == 1) {
                                // 第一页没有数据时显示空布局
                                loadService.showCallback(EmptyCallback.class);
                            }
                        }
                    } else {
                        // A null body only replaces the list with the error view on page 1.
                        if (pageNo == 1) {
                            loadService.showCallback(ErrorCallback.class);
                        }
                    }

                }

                @Override
                public void onFailed(int requestCode, Response<OrderRefund> response) {
                    if (refreshLayout.isShown()) {
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }
                    // Network failure: error view on page 1, and otherwise the loaded rows are
                    // kept.
                    if (pageNo == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }, true, false);
    }

    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new DelegateAdapter<OrderRefund.OrderRefundBean>(getActivity(), refundList, R.layout.item_my_order_refund) {
                @Override
                protected void convertItem(ViewHolder holder, final OrderRefund.OrderRefundBean bean, int position) {
                    //设置订单日期
                    holder.setText(R.id.tv_item_order_refund_order_time, bean.serviceTime);
                    //设置订单编号
                    holder.setText(R.id.tv_item_order_refund_order_id, bean.serveId);
                    // Maps status codes "0" to "5" to labels; an empty or unlisted code leaves the
                    // status text blank.
                    String orderState = "";
                    if (!TextUtils.isEmpty(bean.serviceSataeCode)) {
                        switch (bean.serviceSataeCode) {
                            case "0":
                                orderState = "用户申请";
                                break;
                            case "1":
                                orderState = "商家同意";
                                break;
                            case "2":
                                orderState = "商家拒绝";
                                break;
                            case "3":
                                orderState = "买家发货";
                                break;
                            case "4":
                                orderState = "卖家收货";
                                break;
                            case "5":
                                orderState = "退款完成";
                                break;
                            default:
                                break;
                        }
                    }
                    holder.setText(R.id.tv_item_order_refund_order_state, orderState);

                    //加载商品图片
                    ImageView ivGoodImage = (ImageView) holder.getView(R.id.iv_item_order_refund_order_good);
                    Glide.with(getActivity())
                            .load(bean.mainPicture)
                            .centerCrop()
                            .placeholder(R.mipmap.life_no_pic)
                            .into(ivGoodImage);

                    //设置商品名称
                    holder.setText(R.id.tv_item_order_refund_good_name, bean.goodsName);
                    //设置商品属性
                    holder.setText(R.id.tv_item_order_refund_good_attr, bean.normsContent);
                    //设置商品价格
                    holder.setText(R.id.tv_item_order_refund_good_price, "¥" + priceFormat.format(bean.newPrice));
                    //设置商品数量
                    holder.setText(R.id.tv_item_order_refund_good_num, "x" + bean.salesNum);

                    //查看退款详情
                    holder.setText(R.id.btn_order_refund, "查看详情");
                    holder.getView(R.id.btn_order_refund).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The detail screen gets serveId; it is started from the fragment so
                            // the result comes back to this fragment's onActivityResult.
                            Intent intent = new Intent(getActivity(), GoodsRefundOrderDetailActivity.class);
                            intent.putExtra("entry_with_refund_order_id", bean.serveId);
                            startActivityForResult(intent, refundDetailRequestCode);
                        }
                    });
                }
            };

            recyclerView.setAdapter(adapter);
        } else {
            // refundList is the adapter's own list, so a notify is enough to show cleared or
            // appended rows.
            adapter.notifyDataSetChanged();
            Logger.e("AAAAA" + adapter.getItemCount());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only when the detail screen returns RESULT_OK with "intent_back_with_data" set
        // to true; pageNo resets to 1, so the list is replaced rather than added to.
        if (refundDetailRequestCode == requestCode && Activity.RESULT_OK == resultCode) {
            boolean back = data.getBooleanExtra("intent_back_with_data", false);
            if (back) {
                pageNo = 1;
                requestRefundList();
            }
        }
    }
}
