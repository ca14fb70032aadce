/*
 * Shows a paged list of after-sale orders, with each order's goods in a nested list, and lets the
 * user phone the number stored on a good. onActivityCreated sets up the load-more layout and the
 * LoadSir state views, then fetches page 1 through the hosting RefundOrAfterSaleOrderActivity's
 * request method. Each successful page that has items is appended to orderList, and pageNo then
 * moves forward. Load-more and the error view's reload both fetch again using pageNo. The outer
 * adapter is built once, when the first data arrives, and is only notified after that. Dialing
 * needs CALL_PHONE; when it is missing, the number waits in phoneNumber until
 * onRequestPermissionsResult dials it.
 */
package com.zenriren.provincefubao.order.refund;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.util.DialogUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.order.refund.bean.OrderAfterSale;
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
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
* 订单 - 售后
* */
public class AfterSaleOrderFragment extends BaseFragment implements OnLoadmoreListener{

    /**
     * Inflated in onCreateView; initView finds every child view through it, so it must be set
     * before onActivityCreated runs.
     */
    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Stays null until the first page with items arrives; it is then built once over orderList, so
     * later appends only need notifyDataSetChanged.
     */
    private CommonAdapter<OrderAfterSale.OrderAfterSaleBean> adapter;

    /**
     * Registered on refreshLayout to switch between the loading, empty and error views; it starts
     * on loading until a response comes back.
     */
    private LoadService loadService;

    /**
     * Pattern "0.00" gives two decimals, e.g. 12.5 becomes "12.50".
     */
    private DecimalFormat priceFormat;

    /**
     * Matched in onRequestPermissionsResult to pick out the CALL_PHONE request.
     */
    private final int callPermissionRequestCode = 600;
    /**
     * Passed to the host activity's request method to tag the list call.
     */
    private final int applyRequestCode = 610;

    /**
     * Holds the number to dial once CALL_PHONE is granted; it is set just before the permission
     * request and also when a good row is tapped.
     */
    private String phoneNumber;

    /**
     * The adapter uses this same list object, so anything appended here shows up after a notify.
     */
    private List<OrderAfterSale.OrderAfterSaleBean> orderList = new ArrayList<>();

    /**
     * Next page to request, counting from 1; it only moves forward after a page that has items,
     * and a value of 1 decides whether empty and error views may replace the list.
     */
    private int pageNo = 1;

    public AfterSaleOrderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_order_after_sale, container, false);
        return rootView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because the request callbacks use refreshLayout and loadService.
        initView();
        loadInitialData();
    }

    @Override
    protected void initView() {
        priceFormat = new DecimalFormat("0.00");
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.order_after_sale_refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        // Pull-to-refresh is off, so the only way to get more pages is load-more at the bottom;
        // the flag below still allows load-more when page 1 does not fill the screen.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        refreshLayout.setOnLoadmoreListener(this);//加载更多回调
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_my_order_after_sale);
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // Loading is the default, so the spinner covers the list until the first response.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // The error view's reload shows the spinner again and restarts from page 1.
                loadService.showCallback(LoadingCallback.class);

                pageNo = 1;
                requestAfterSaleList();
            }
        });
    }

    private void loadInitialData() {
        requestAfterSaleList();
    }

    /**
     * 加载更多回调
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {

        // Uses the pageNo already advanced by earlier successes, e.g. after pages 1 and 2 have
        // loaded, this asks for page 3.
        requestAfterSaleList();
    }

    /**
     * Fragment请求数据后更新列表数据
     */
    private void requestAfterSaleList() {
        // POST whose JSON reply is parsed into OrderAfterSale.
        GsonRequest request = new GsonRequest<>("https://api.mall.example/mall-app/app/v1/md/personal/after/sale/apply",
                RequestMethod.POST, OrderAfterSale.class);

        HashMap jsonParamMap = new HashMap<>();
        // Page size and page number are sent as strings; memberId comes from shared preferences,
        // or an empty string when none is stored.
        jsonParamMap.put("PageSize", "10");
        jsonParamMap.put("PageNo", pageNo + "");
        jsonParamMap.put("memberId", MyApplication.prefs.getString("member_id",""));

        // Skipped while the fragment has no activity; the cast throws ClassCastException if the
        // host is any other activity.
        if (getActivity() != null) {
            ((RefundOrAfterSaleOrderActivity)getActivity()).request(applyRequestCode, request, jsonParamMap, new HttpCallback<OrderAfterSale>() {
                @Override
                public void onSucceed(int requestCode, Response<OrderAfterSale> response) {
                    // The load-more footer is finished on success and on failure alike, so its
                    // spinner stops either way.
                    if (refreshLayout.isShown()) {
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }
                    OrderAfterSale data = response.get();
                    if (data != null) {
                        // 显示内容布局
                        loadService.showSuccess();
                        if ("000000".equals(data.code)) {
                            // An empty data array leaves pageNo unchanged, so the next load-more
                            // asks for the same page again.
                            if (data.data != null && data.data.size() > 0) {

                                orderList.addAll(data.data);
                                refreshAdapter();

                                pageNo += 1;
                            }
                        } else if ("1000001".equals(data.code)) {
                            // On later pages this code changes nothing, so the rows already loaded
                            // stay on screen.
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
                public void onFailed(int requestCode, Response<OrderAfterSale> response) {
                    if (refreshLayout.isShown()) {
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }
                    // A network failure is handled like a null body: error view on page 1, and
                    // otherwise the loaded rows are kept.
                    if (pageNo == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }, true, false);
        }
    }

    /**
     * 更新订单列表适配器
     * */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new CommonAdapter<OrderAfterSale.OrderAfterSaleBean>(getActivity(), R.layout.item_my_order_after_sale, orderList) {

                @Override
                protected void convert(ViewHolder holder, OrderAfterSale.OrderAfterSaleBean orderBean, final int position) {

                    // The row position is passed on so the first row can be told apart.
                    convertOrder(holder, orderBean, position);
                }

                protected void convertOrder(ViewHolder holder, final OrderAfterSale.OrderAfterSaleBean order, final int outer) {

                    /*
                    * 第一个item 不显示 分割区域item
                    * */
                    if (outer == 0) {
                        holder.getView(R.id.view_item_order_after_sale).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.view_item_order_after_sale).setVisibility(View.VISIBLE);
                    }

                    //设置订单编号
                    holder.setText(R.id.tv_item_order_after_sale_order_no, order.orderNo);
                    //设置订单日期
                    holder.setText(R.id.tv_item_order_after_sale_order_time, order.orderCreateTime);

                    //订单商品列表
                    RecyclerView rvGoods = (RecyclerView) holder.getView(R.id.rv_my_order_after_sale_good);

                    // A new goods adapter and layout manager are created every time an order row
                    // with goods is bound.
                    if (order.group != null && order.group.size() > 0) {

                        // A fresh goods adapter is built over order.group on every bind, because a
                        // recycled holder may now be showing a different order.
                        CommonAdapter<OrderAfterSale.OrderAfterSaleGoodBean> adapterItem = new CommonAdapter<OrderAfterSale.OrderAfterSaleGoodBean>(getActivity(), R.layout.item_my_order_after_sale_good_item, order.group) {

                            @Override
                            protected void convert(ViewHolder holder, OrderAfterSale.OrderAfterSaleGoodBean orderGoodBean, final int inner) {

                                convertGood(holder, orderGoodBean, inner);
                            }

                            protected void convertGood(ViewHolder holder, final OrderAfterSale.OrderAfterSaleGoodBean good, final int inner) {

                                //加载商品图片
                                ImageView ivGoodImage = (ImageView) holder.getView(R.id.iv_item_order_after_sale);
                                // The placeholder is shown while mainPicture loads; the image is
                                // center-cropped into the view.
                                Glide.with(getActivity())
                                        .load(good.mainPicture)
                                        .centerCrop()
                                        .placeholder(R.mipmap.life_no_pic)
                                        .into(ivGoodImage);

                                //设置商品名称
                                holder.setText(R.id.tv_item_order_after_sale_good_name, good.goodsName);
                                //设置商品属性
                                holder.setText(R.id.tv_item_order_after_sale_good_attr, good.normsContent);
                                //设置商品价格
                                holder.setText(R.id.tv_item_order_after_sale_good_price, "¥ " + priceFormat.format(good.price));
                                //设置商品数量
                                holder.setText(R.id.tv_item_order_after_sale_good_num, "x" + good.num);

                                //售后处理
                                holder.getView(R.id.btn_order_after_sale).setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        // Only the confirm button has a listener; the cancel
                                        // button gets null and just closes the dialog.
                                        DialogUtils.createDialog(getActivity(), getResources().getString(R.string.order_after_sale_text), "您申请的售后服务已被受理，详情请联系客服！", "联系客服", "取消", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // Without permission the number is saved first,
                                                // because the fragment's requestPermissions sends
                                                // the result to this fragment's
                                                // onRequestPermissionsResult, which dials
                                                // phoneNumber.
                                                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) !=
                                                        PackageManager.PERMISSION_GRANTED) {
                                                    //记录号码，授权后拨打
                                                    phoneNumber = good.phone;
                                                    //申请权限
                                                    requestPermissions(new
                                                            String[]{Manifest.permission.CALL_PHONE}, callPermissionRequestCode);
                                                } else {
                                                    //有权限，直接拨打电话
                                                    callPhone(good.phone);
                                                }
                                            }
                                        }, null).show();
                                    }
                                });
                            }
                        };

                        // Tapping a good row only stores its phone in phoneNumber; it does not
                        // dial.
                        adapterItem.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {

                                // position is the index inside this order's group list.
                                phoneNumber = order.group.get(position).phone;
                            }

                            @Override
                            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                                return false;
                            }
                        });

                        // Each nested list gets its own layout manager, since a layout manager can
                        // be attached to only one RecyclerView.
                        MyLinearLayoutManager manager = new MyLinearLayoutManager(getActivity());
                        rvGoods.setLayoutManager(manager);
                        rvGoods.setAdapter(adapterItem);
                    } else {
                        // Orders with no goods clear the nested adapter, so a recycled holder
                        // stops showing another order's goods.
                        rvGoods.setAdapter(null);
                    }
                }
            };

            // Attached once; every later page goes through the else branch.
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
            Logger.e("AAAAA" + adapter.getItemCount());
        }
    }

    private void callPhone(String phone) {
        // ACTION_CALL dials straight away instead of opening the dialer, which is why CALL_PHONE
        // is needed.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case callPermissionRequestCode:

                // An empty grantResults array (an interrupted request) is handled like a denial
                // and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Dials the number that was saved before the permission request.
                    callPhone(phoneNumber);
                } else {
                    ToastUtil.showLongToast(getActivity(), "您禁止了拨打电话的权限");
                }
                break;
            default:
                break;
        }
    }
}
