/*
 * Shows a paged list of after-sale records, each card holding a nested list of goods, and lets the
 * user call the record's supplier from a dialog. onActivityCreated sets up the views and the
 * LoadSir state layer, then fetches page one. Each load-more gesture or reload fetches the page
 * held in pageNo through the host activity, which is cast to FuBaoRefundOrAfterSaleOrderActivity
 * and so must be that type. Responses are appended to dataList, and refreshList builds the outer
 * adapter once and afterwards only notifies it. A number chosen in the dialog is kept in
 * supplierPhone so the permission callback can dial it after CALL_PHONE is granted.
 */
package com.zenriren.provincefubao.fubaoorder;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.zenriren.provincefubao.fubaoorder.bean.FuBaoAfterSaleBean;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.DialogUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 富宝售后列表
 */

public class AfterSaleFragment extends BaseFragment implements OnLoadmoreListener {
    /**
     * Request code of the CALL_PHONE permission. onRequestPermissionsResult dials the stored
     * number only when the result comes back with this code.
     */
    private final int callPhoneRequestCode = 600;
    /**
     * Request code passed with every list request to the host activity's request method; the
     * callbacks receive it back as what but do not check it.
     */
    private final int listRequestCode = 610;
    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadService loadService;
    /**
     * Holds every page received so far. The outer adapter is built on this same list object, so
     * appending here and then notifying is how new rows appear.
     */
    private List<FuBaoAfterSaleBean.DataEntity.ListEntity> dataList = new ArrayList<>();
    private CommonAdapter<FuBaoAfterSaleBean.DataEntity.ListEntity> adapter;
    /**
     * Number waiting to be dialled when the CALL_PHONE permission result arrives. It is set just
     * before the permission request and also whenever a goods row is tapped, so the latest of
     * these wins.
     */
    private String supplierPhone;
    /**
     * Page to request next. It starts at 1 and only moves on after a page with at least one item
     * was appended, so an empty or failed page is requested again on the next load-more. While it
     * is 1, failures switch to the full-screen error or empty view.
     */
    private int pageNo = 1;
    private DecimalFormat decimalFormat;
    /**
     * Formats goods prices with exactly two decimals, for example 12.5 is shown as 12.50.
     */
    private DecimalFormat priceFormat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept because initView, which runs later from onActivityCreated, looks up its
        // children here.
        rootView = inflater.inflate(R.layout.fragment_my_order_after_sale, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before loadData, since it creates refreshLayout and loadService, which
        // the request callbacks use.
        initView();
        loadData();
    }

    @Override
    protected void initView() {
        decimalFormat = new DecimalFormat("0.00");
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.order_after_sale_refreshLayout);
        // Pull-to-refresh is off and only load-more at the bottom is used for paging. Load-more is
        // also allowed when the content does not fill the screen, so a short first page can still
        // ask for the next one.
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        refreshLayout.setOnLoadmoreListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_my_order_after_sale);
        MyLinearLayoutManager manager = new MyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);

        priceFormat = new DecimalFormat("0.00");
        // Wraps refreshLayout with loading, empty and error states and starts on loading. The
        // reload listener goes back to the loading view, resets paging to page 1 and requests
        // again.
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

    private void loadData() {
        // First fetch; pageNo is still 1 here, so page one is requested.
        requestData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Called by refreshLayout when the user pulls up at the bottom; it requests whatever page
        // pageNo holds now.
        requestData();
    }

    /**
     * 富宝售后列表
     */
    private void requestData() {
        // Posts PageSize 10, the current PageNo, type 1 and the stored member id, or an empty
        // string when none is saved. RefundFragment posts to the same endpoint with type 0.
        GsonRequest<FuBaoAfterSaleBean> request = new GsonRequest<>("https://api.shop.example/app-api/app/v1/md/fubao/after/refund", RequestMethod.POST, FuBaoAfterSaleBean.class);
        Map<String, String> map = new HashMap<>();
        map.put("PageSize", "10");
        map.put("PageNo", "" + pageNo);
        map.put("type", "1");
        map.put("memberId", MyApplication.prefs.getString("member_id", ""));
        // The host activity performs the request, so nothing is sent while the fragment is
        // detached; the loading view then stays as it is.
        if (getActivity() != null) {
            ((FuBaoRefundOrAfterSaleOrderActivity) getActivity()).request(listRequestCode, request, map, new HttpCallback<FuBaoAfterSaleBean>() {
                @Override
                public void onSucceed(int what, Response<FuBaoAfterSaleBean> response) {
                    // Stops the load-more animation whatever the outcome, so the footer does not
                    // keep spinning after the answer has arrived.
                    if (refreshLayout.isShown()) {
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }
                    FuBaoAfterSaleBean afterSaleBean = response.get();
                    // Any parsed body replaces the loading view with the list content; what
                    // happens next depends on the body's code field.
                    if (afterSaleBean != null) {
                        loadService.showSuccess();
                        // Code 000000 with a non-empty list appends the page, redraws and advances
                        // pageNo. A missing or empty list changes nothing, so the same page is
                        // asked for next time.
                        if ("000000".equals(afterSaleBean.code)) {
                            if (afterSaleBean.getData() != null) {
                                if (afterSaleBean.getData().getList() != null && afterSaleBean.getData().getList().size() > 0) {
                                    dataList.addAll(afterSaleBean.getData().getList());
                                    refreshList();
                                    pageNo++;
                                }
                            }
                        } else if ("1000001".equals(afterSaleBean.code)) {
                            if (pageNo == 1) {
                                loadService.showCallback(EmptyCallback.class);
                            }
                        }
                    } else {
                        // No parsed body: the error view appears only while pageNo is still 1;
                        // otherwise the loaded rows stay visible.
                        if (pageNo == 1) {
                            loadService.showCallback(ErrorCallback.class);
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response<FuBaoAfterSaleBean> response) {
                    if (refreshLayout.isShown()) {
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }
                    // Request failure is handled the same way as a missing body: error view on
                    // page 1, nothing otherwise.
                    if (pageNo == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }, true, false);
        }

    }

    /**
     * Builds and attaches the adapter when the first non-empty page arrives; later pages only
     * notify, because the adapter already reads from dataList.
     */
    private void refreshList() {
        if (adapter == null) {
            adapter = new CommonAdapter<FuBaoAfterSaleBean.DataEntity.ListEntity>(getActivity(), R.layout.item_my_order_after_sale, dataList) {
                @Override
                protected void convert(ViewHolder holder, final FuBaoAfterSaleBean.DataEntity.ListEntity afterSaleEntity, int position) {
                    // Both branches set the visibility, because recycled holders keep the state of
                    // the row they showed before. The view is hidden on the first row and shown on
                    // every later one.
                    if (position == 0) {
                        holder.getView(R.id.view_item_order_after_sale).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.view_item_order_after_sale).setVisibility(View.VISIBLE);
                    }
                    holder.setText(R.id.tv_item_order_after_sale_order_no, afterSaleEntity.getShopOrder());
                    holder.setText(R.id.tv_item_order_after_sale_order_time, afterSaleEntity.getCreateTime());
                    // The nested goods list gets a new adapter each time the row is bound. When
                    // the record has no goods, nothing is set on this nested list.
                    RecyclerView rvMyOrderAfterSaleGood = (RecyclerView) holder.getView(R.id.rv_my_order_after_sale_good);
                    if (afterSaleEntity.getDetailsList() != null && afterSaleEntity.getDetailsList().size() > 0) {
                        CommonAdapter<FuBaoAfterSaleBean.DataEntity.ListEntity.DetailsListEntity> goodAdapter = new CommonAdapter<FuBaoAfterSaleBean.DataEntity.ListEntity.DetailsListEntity>(getActivity(), R.layout.item_my_order_after_sale_good_item, afterSaleEntity.getDetailsList()) {
                            @Override
                            protected void convert(ViewHolder viewHolder, FuBaoAfterSaleBean.DataEntity.ListEntity.DetailsListEntity afterSaleDetailsItem, int position) {
                                ImageView imageView = (ImageView) viewHolder.getView(R.id.iv_item_order_after_sale);
                                // Loads the goods picture cropped to the cell, showing the
                                // placeholder until it arrives.
                                Glide.with(getActivity()).load(afterSaleDetailsItem.getMainPicture()).centerCrop().placeholder(R.mipmap.life_no_pic).into(imageView);
                                viewHolder.setText(R.id.tv_item_order_after_sale_good_name, afterSaleDetailsItem.getGoodsName());
                                viewHolder.setText(R.id.tv_item_order_after_sale_good_attr, afterSaleDetailsItem.getGoodsTitle());
                                // Unit price with two decimals, for example 8 is shown as ¥ 8.00.
                                viewHolder.setText(R.id.tv_item_order_after_sale_good_price, "¥ " + priceFormat.format(afterSaleDetailsItem.getOneFubao()));
                                viewHolder.setText(R.id.tv_item_order_after_sale_good_num, "x" + afterSaleDetailsItem.getGoodsCount());
                                // The button on each goods cell opens a dialog whose positive
                                // action dials the supplier phone of the enclosing record,
                                // captured as afterSaleEntity.
                                viewHolder.getView(R.id.btn_order_after_sale).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogUtils.createDialog(getActivity(), getResources().getString(R.string.order_after_sale_text), "您申请的售后服务已被受理，详情请联系客服！", "联系客服", "取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // 拨打电话
                                                if (ContextCompat.checkSelfPermission(
                                                        getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) { // 没有获取到权限，请求
                                                    // 授权后在权限回调中拨打此号码
                                                    supplierPhone = afterSaleEntity.getSupplierPhone();
                                                    // Without CALL_PHONE the number is stored first and
                                                    // the permission is requested through the fragment,
                                                    // so that onRequestPermissionsResult in this class
                                                    // receives the result and can dial the stored
                                                    // number.
                                                    AfterSaleFragment.this.requestPermissions(
                                                            new String[]{Manifest.permission.CALL_PHONE}, callPhoneRequestCode);
                                                } else { // 已经获取到权限
                                                    // Permission already held, so the call starts at
                                                    // once.
                                                    callPhone(afterSaleEntity.getSupplierPhone()); // 拨打电话
                                                }
                                            }
                                        }, null).show();
                                    }

                                });
                            }
                        };
                        goodAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                                // Tapping a goods row only records this record's supplier phone;
                                // it does not dial.
                                supplierPhone = afterSaleEntity.getSupplierPhone();
                            }

                            @Override
                            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                                return false;
                            }
                        });
                        // Each nested list gets its own layout manager, because a RecyclerView
                        // cannot share one with another.
                        rvMyOrderAfterSaleGood.setLayoutManager(new MyLinearLayoutManager(getActivity()));
                        rvMyOrderAfterSaleGood.setAdapter(goodAdapter);
                    }
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
            Logger.e("AAAAA" + adapter.getItemCount());
        }

    }

    /**
     * 拨打电话
     *
     * @param phone 电话号码
     */
    private void callPhone(String phone) {
        // ACTION_CALL starts the call directly without a confirmation screen, which is why
        // CALL_PHONE has to be granted first.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Dials supplierPhone when the first result is granted. An empty results array, which
            // is what a cancelled request returns, counts as denied and shows a toast.
            case callPhoneRequestCode:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 申请成功
                    callPhone(supplierPhone);
                } else { // 拒绝了
                    ToastUtil.showLongToast(getActivity(), "您禁止了拨打电话的权限");
                }
                break;
            default:
                break;
        }
    }

}
