/*
 * Shows a paged, sortable list of VIP goods fetched by POST, ten per request, and opens a goods
 * detail screen when a row is tapped. initView wires the back button, pull-to-refresh, load-more,
 * the LoadSir state views and the three sort tabs, and initData makes the first request. Every
 * fetch goes through loadGoods, which sends the current pageNo, sortName and sort fields. On
 * success it replaces or extends goodsList, advances pageNo and calls showGoodsList, which builds
 * the adapter once and afterwards only notifies it. A sort tap resets pageNo to 1, sets the sort
 * fields, fetches, and then updateSortIcons recolors the tabs and arrows from those same fields.
 */
package com.zenriren.provincefubao.vip;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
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
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.sale.commoditydetails.SaleCommodityDetailsActivity;
import com.zenriren.provincefubao.vip.bean.VipGoodsList;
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

public class VipFlashHomeActivity extends BaseActivity implements View.OnClickListener,OnLoadmoreListener,OnRefreshListener {
    /**
     * Two-decimal price formatter shared by every bound row, so 12.5 is shown as "12.50".
     */
    private DecimalFormat priceFormat;
    private RecyclerView recyclerView;
    private LoadService loadService;
    /**
     * Next page to request. It starts at 1, is advanced only after a successful non-empty page,
     * and is reset to 1 by refresh and by any sort tap.
     */
    private int pageNo = 1;
    /**
     * Backing list handed to the adapter by reference and changed in place, so
     * notifyDataSetChanged sees appends and clears without a new adapter.
     */
    private ArrayList<VipGoodsList.VipGoods> goodsList = new ArrayList<>();
    private CommonAdapter<VipGoodsList.VipGoods> adapter;
    /**
     * Passed as the last argument of request. Sort taps set it to true, while refresh and
     * load-more set it to false.
     */
    private boolean showLoading = false;

    /**
     * Sent as the sortName parameter and also used as the switch key in updateSortIcons, so both
     * must use the same three values.
     */
    private String sortName = "0";//0综合
                                  //2销量
                                 //1价格
    private String sort = "";
    private TextView comprehensiveView, salesVolumeView, priceView;
    /**
     * Flipped on every sales tab tap before the request. It chooses both the sort value and the
     * arrow icon, and it keeps its value while another tab is selected.
     */
    private boolean salesDescending = true;//销量降序
    private boolean priceDescending = true;//价格降序

    private SmartRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_flashhome;
    }

    @Override
    protected void initView() {
        priceFormat = new DecimalFormat("0.00");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener((OnRefreshListener) VipFlashHomeActivity.this);
        refreshLayout.setOnLoadmoreListener(this);

        recyclerView = findViewById(R.id.rv_vip_flash);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);

        // Wraps the refresh layout so it can be swapped for loading, empty or error views, and
        // starts on the loading view until the first response arrives.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build().register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View view) {
                        // Reload happens only from the empty or error view, which appears only
                        // when page 1 fails or is empty. pageNo is still 1 then, so page 1 is
                        // requested again with the current sort.
                        loadService.showCallback(LoadingCallback.class);
                        loadGoods();
                    }
                });

        comprehensiveView = findViewById(R.id.tv_comprehensive);
        comprehensiveView.setOnClickListener(this);
        salesVolumeView = findViewById(R.id.tv_salesvolume);
        salesVolumeView.setOnClickListener(this);
        priceView = findViewById(R.id.tv_price);
        priceView.setOnClickListener(this);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Keeps pageNo, which the last success already advanced. For example, after pages 1 and 2
        // have loaded, this asks for page 3.
        showLoading = false;
        loadGoods();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        showLoading = false;
        // Resetting to page 1 makes a successful response replace the list instead of appending to
        // it.
        pageNo = 1;
        loadGoods();
    }

    @Override
    protected void initData() {
        loadGoods();
    }

    private void loadGoods() {
        GsonRequest<VipGoodsList> gsonRequest = new GsonRequest<>("https://shop.example/app/v1/md/vipGoodsList",
                RequestMethod.POST, VipGoodsList.class);
        HashMap<String,String> params = new HashMap<>();
        params.put("PageSize","10");
        // The callback works from the page this request asked for, not from the field. A sort tap
        // or refresh can reset pageNo while this request is in flight, and that must not change
        // how this response is treated.
        final int requestPage = pageNo;
        params.put("PageNo",requestPage + "");
        params.put("sortName",sortName);
        params.put("sort",sort + "");
        request(0, gsonRequest, params, new HttpCallback<VipGoodsList>() {
            @Override
            public void onSucceed(int requestType, Response<VipGoodsList> response) {
                // Both animations are stopped because the same callback serves refresh, load-more
                // and sort requests.
                if (refreshLayout.isShown()){
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                VipGoodsList vipGoodsList = response.get();
                // The success view is shown first, and the empty or error branches below may then
                // replace it.
                loadService.showSuccess();
                if (vipGoodsList != null){
                    ArrayList<VipGoodsList.VipGoods> list = vipGoodsList.data;
                    if (list != null && list.size() > 0) {
                        // A page-1 response replaces earlier content. For example, with 30 items
                        // from three pages, a sort tap that returns 10 items leaves 10 in the
                        // list.
                        if (requestPage == 1 && goodsList.size() > 0) {
                            goodsList.clear();
                        }
                        goodsList.addAll(list);
                        // Advancing from requestPage keeps paging consistent even if pageNo
                        // changed in the meantime.
                        pageNo = requestPage + 1;
                        showGoodsList();
                    } else {
                        // An empty page after the first keeps the items already shown. pageNo is
                        // not advanced, so the next load-more asks for the same page again.
                        if (requestPage == 1){
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                }else {
                    // A null body counts as an error only on page 1, and later pages leave the
                    // current list untouched.
                    if (requestPage == 1){
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }

            @Override
            public void onFailed(int requestType, Response<VipGoodsList> response) {
                if (refreshLayout.isShown()){
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                // A failed later page keeps the loaded items visible. pageNo is unchanged, so
                // load-more retries that page.
                if (requestPage == 1){
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        },true,showLoading);
    }


    private void showGoodsList() {
        // The adapter is built on the first non-empty result and bound to goodsList. Later results
        // only need a notify.
        if (adapter == null) {
            adapter = new CommonAdapter<VipGoodsList.VipGoods>(VipFlashHomeActivity.this, R.layout.item_vip_flash, goodsList) {
                @Override
                protected void convert(ViewHolder holder, VipGoodsList.VipGoods o, int position) {
                    bindGoods(holder, o, position);
                }

                protected void bindGoods(ViewHolder holder, VipGoodsList.VipGoods goods, int p) {
                    // Each row loads its picture and shows the sale, original and VIP prices as
                    // "¥" plus two decimals, so 9.9 becomes "¥9.90". setFlags replaces the
                    // old-price paint flags with strike-through and anti-aliasing only.
                    Glide.with(VipFlashHomeActivity.this).load(goods.mainPicture).into((ImageView) holder.getView(R.id.iv_goods));
                    ((TextView) holder.getView(R.id.tv_goodsname)).setText(goods.goodsName);
                    ((TextView) holder.getView(R.id.tv_goodstitle)).setText(goods.goodsTitle);
                    ((TextView) holder.getView(R.id.tv_goodsprice)).setText("¥" + priceFormat.format(goods.salePrice));
                    ((TextView) holder.getView(R.id.tv_goodsoldprice)).setText("¥" + priceFormat.format(goods.oldPrice));//原价
                    ((TextView) holder.getView(R.id.tv_goodsoldprice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    ((TextView) holder.getView(R.id.tv_goodsvipprice)).setText("¥" + priceFormat.format(goods.supCouponPrice));//VIP价
                    // The source label is cleared when fromType is empty because row views are
                    // recycled and could otherwise keep another item's text. Otherwise it shows
                    // "(" + fromType + "价)".
                    if (TextUtils.isEmpty(goods.fromType)) {
                        ((TextView) holder.getView(R.id.tv_fromtype)).setText("");
                    } else {
                        ((TextView) holder.getView(R.id.tv_fromtype)).setText("(" + goods.fromType + "价)");
                    }
                    // The goods id and picture URL are passed to the detail screen under the keys
                    // "sale_goods_id" and "imgurl".
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(VipFlashHomeActivity.this, SaleCommodityDetailsActivity.class);
                            intent.putExtra("sale_goods_id", goods.id);
                            intent.putExtra("imgurl", goods.mainPicture);
                            startActivity(intent);
                        }
                    });
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Each sort tab resets paging, sets the sort fields and fetches page 1. The icons are
        // updated at once, before the response arrives.
        switch (v.getId()) {
            case R.id.iv_black:
                finish();
                break;
            case R.id.tv_comprehensive://综合
                showLoading = true;
                pageNo = 1;
                sortName = "0";
                sort = "";
                loadGoods();
                updateSortIcons();
                break;
            case R.id.tv_salesvolume://销量
                showLoading = true;
                pageNo = 1;
                sortName = "2";
                // The first sales tap turns salesDescending from true to false and sends sort "0",
                // the next tap sends "1", and so on alternately.
                if (salesDescending){
                    salesDescending = false;
                    sort = "0";
                }else {
                    salesDescending = true;
                    sort = "1";
                }
                loadGoods();
                updateSortIcons();
                break;
            case R.id.tv_price://价格
                showLoading = true;
                pageNo = 1;
                sortName = "1";
                // The price tab toggles priceDescending in the same way, sending "0" after a
                // true-to-false flip and "1" otherwise.
                if (priceDescending){
                    priceDescending = false;
                    sort = "0";
                }else {
                    priceDescending = true;
                    sort = "1";
                }
                loadGoods();
                updateSortIcons();
                break;
        }
    }

    /**
     * Colors the selected tab _ef4747 and the others black. Unselected sales and price tabs get
     * s_dow_icon. A selected sales or price tab gets the up icon when its descending flag is false
     * and the down icon when it is true.
     */
    private void updateSortIcons(){
        switch (sortName){
            case "0"://综合
                comprehensiveView.setTextColor(getResources().getColor(R.color._ef4747));

                Drawable drawable = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
                salesVolumeView.setTextColor(getResources().getColor(R.color.black));
                salesVolumeView.setCompoundDrawables(null, null, drawable, null);

                drawable = getResources().getDrawable( R.mipmap.s_dow_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
                priceView.setTextColor(getResources().getColor(R.color.black));
                priceView.setCompoundDrawables(null, null, drawable, null);
                break;
            case "2"://销量
                comprehensiveView.setTextColor(getResources().getColor(R.color.black));
                salesVolumeView.setTextColor(getResources().getColor(R.color._ef4747));

                // After a tap that flips salesDescending to false, the up icon appears together
                // with sort "0".
                if (!salesDescending){
                    drawable = getResources().getDrawable(R.mipmap.s_sales_up_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
                    salesVolumeView.setCompoundDrawables(null, null, drawable, null);
                }else {
                    drawable = getResources().getDrawable(R.mipmap.s_sales_down_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
                    salesVolumeView.setCompoundDrawables(null, null, drawable, null);
                }

                drawable = getResources().getDrawable( R.mipmap.s_dow_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
                priceView.setTextColor(getResources().getColor(R.color.black));
                priceView.setCompoundDrawables(null, null, drawable, null);
                break;
            case "1"://价格
                comprehensiveView.setTextColor(getResources().getColor(R.color.black));

                drawable = getResources().getDrawable( R.mipmap.s_dow_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
                salesVolumeView.setTextColor(getResources().getColor(R.color.black));
                salesVolumeView.setCompoundDrawables(null, null, drawable, null);

                // The price arrow follows priceDescending in the same way as the sales arrow
                // above, and the tab color is set after the icon.
                if (!priceDescending){
                    drawable = getResources().getDrawable(R.mipmap.s_sales_up_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
                    priceView.setCompoundDrawables(null, null, drawable, null);
                }else {
                    drawable = getResources().getDrawable(R.mipmap.s_sales_down_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
                    priceView.setCompoundDrawables(null, null, drawable, null);
                }
                priceView.setTextColor(getResources().getColor(R.color._ef4747));

                break;
        }

    }

}
