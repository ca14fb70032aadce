/*
 * Shows a paged product list whose endpoint and row layout depend on the launching Intent's
 * action, "xianshi" or "fengkuan", with pull-to-refresh, load-more and three sort tabs. initView
 * wires the views and a LoadSir wrapper around the refresh layout, and initData starts the first
 * loadData. Every later fetch also goes through loadData, which reads the shared pageNo, sortName
 * and sort_order fields. A successful page is appended to lightningList, pageNo advances, and
 * setupAdapter either builds the adapter over that same list or notifies it. Sort tab taps reset
 * pageNo to 1, set the sort fields and reload, then updateSortIcons repaints the tabs from
 * sortName and the two direction flags.
 */
package com.zenriren.provincefubao.module.boutique;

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
import com.zenriren.provincefubao.module.boutique.bean.JDLightningList;
import com.zenriren.provincefubao.module.boutique.bean.JDLightningList.Lightning;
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

public class JDLightningListActivity extends BaseActivity implements View.OnClickListener, OnLoadmoreListener, OnRefreshListener {
    private CommonAdapter<JDLightningList.Lightning> adapter;
    private LoadService loadService;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Next page to request. It rises only after a non-empty successful page, and refresh and sort
     * taps set it back to 1. A value of 1 also decides whether a reply clears the list and whether
     * the empty or error screen may be shown.
     */
    private int pageNo = 1;
    /**
     * The adapter is built over this exact instance, so it is cleared and appended in place and
     * never replaced.
     */
    private ArrayList<JDLightningList.Lightning> lightningList = new ArrayList<>();
    /**
     * action_type picks both the endpoint and the row binding. sortName and sort_order go out with
     * every request, and empty strings mean the default order.
     */
    private String action_type, sortName = "", sort_order = "";
    private TextView titleView, comprehensiveTab, salesVolumeTab, priceTab;
    /**
     * Passed as the last argument to request. Only sort tab taps set it, and reload, refresh and
     * load-more set it back to false.
     */
    private boolean sortType = false;  //点击排序标签时为true
    /**
     * Each tap flips the flag first, and the order sent follows the new value. From the initial
     * true, a first tap sends "asc" and leaves false; a second tap sends "desc" and restores true.
     */
    private boolean sortType2 = true;  //销量 true:降序 false:升序
    /**
     * Same toggle as sortType2, for the price tab. The two flags are kept apart, so switching tabs
     * keeps each tab's last direction.
     */
    private boolean priceSortType = true;  //价格 true:降序 false:升序
    /**
     * Formats prices and coupon values to two decimals, for example 12.5 becomes "12.50".
     */
    private DecimalFormat priceFormat;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jdlightninglist;
    }

    @Override
    protected void initView() {
        priceFormat = new DecimalFormat("0.00");
        // The action is read once. For any other value the title keeps its layout default and
        // neither branch in bindItem fills the row.
        action_type = getIntent().getAction();
        titleView = (TextView) findViewById(R.id.tv_jdtitle);
        if (!TextUtils.isEmpty(action_type)) {
            if (action_type.equals("xianshi")) {
                titleView.setText("限时抢购");
            } else if (action_type.equals("fengkuan")) {
                titleView.setText("疯狂抢购");
            }
        }
        findViewById(R.id.iv_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // The activity itself receives both refresh and load-more callbacks.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_boutique);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Registering on refreshLayout lets the loading, empty and error screens cover the whole
        // list. Loading shows first, until loadData's reply calls showSuccess or shows another
        // callback.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // Reload keeps pageNo and the sort fields. pageNo is still 1 here, because
                        // the empty and error screens only appear for first-page replies.
                        loadService.showCallback(LoadingCallback.class);
                        sortType = false;
                        loadData();
                    }
                });
        comprehensiveTab = (TextView) findViewById(R.id.tv_comprehensive);
        comprehensiveTab.setOnClickListener(this);
        salesVolumeTab= (TextView) findViewById(R.id.tv_salesvolume);
        salesVolumeTab.setOnClickListener(this);
        priceTab= (TextView) findViewById(R.id.tv_price);
        priceTab.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        loadData();
    }

    /**
     * Posts the current page with a page size of 10 and always sends sortName. The "sort" key is
     * sent only when sort_order is set; the comprehensive tab clears it, so that request carries
     * no "sort".
     */
    private void loadData() {
        String type = "";
        if (!TextUtils.isEmpty(action_type)) {
            if (action_type.equals("xianshi")) {
                type = "https://api.shop.example/shop-app/app/v1/md/getXsQgGoodsList";
            } else if (action_type.equals("fengkuan")) {
                type = "https://api.shop.example/shop-app/app/v1/md/getJdFkQgGoodsList";
            }
        }
        GsonRequest<JDLightningList> gsonRequest = new GsonRequest<JDLightningList>(type, RequestMethod.POST, JDLightningList.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("PageSize", "10");
        params.put("PageNo", "" + pageNo);
        params.put("sortName", sortName);
        if(!TextUtils.isEmpty( sort_order )) {
            params.put("sort", "" + sort_order);
        }
        request(0, gsonRequest, params, new HttpCallback<JDLightningList>() {
            @Override
            public void onSucceed(int what, Response<JDLightningList> response) {
                // One callback serves both refresh and load-more, so both animations are stopped
                // on every reply.
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                JDLightningList lightningInfo = response.get();
                // showSuccess runs before the body is checked, so the branches below can still
                // swap in the empty or error screen.
                loadService.showSuccess();
                if (lightningInfo != null && !TextUtils.isEmpty(lightningInfo.code)) {
                    // Only "000000" counts as success. Any other code is handled like an empty
                    // result.
                    if (lightningInfo.code.equals("000000")) {
                        ArrayList<JDLightningList.Lightning> lightningList = lightningInfo.data;
                        if (lightningList != null && lightningList.size() > 0) {
                            // A first-page reply replaces the list, which is how refresh and sort
                            // taps show fresh results. Trace: page 1 returns 10 items, so the list
                            // is cleared, 10 are added and pageNo becomes 2. A later empty page
                            // leaves pageNo at 2.
                            if(pageNo == 1 ) {
                                if(JDLightningListActivity.this.lightningList.size() > 0 ) {
                                    JDLightningListActivity.this.lightningList.clear();
                                }
                            }
                            pageNo++;
                            JDLightningListActivity.this.lightningList.addAll(lightningList);
                            setupAdapter();
                        } else {
                            // An empty later page leaves the list and pageNo unchanged, so the
                            // next load-more asks for the same page again.
                            if (pageNo == 1) {
                                loadService.showCallback(EmptyCallback.class);
                            }
                        }
                    } else {
                        if (pageNo == 1) {
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                } else {
                    // A null body or a missing code brings up the error screen, but only on the
                    // first page.
                    if (pageNo == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<JDLightningList> response) {
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                // A failure on a later page only stops the animation. pageNo is unchanged, so
                // load-more retries that page.
                if (pageNo == 1) {
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }, true, sortType);
    }

    /**
     * The adapter is created once over lightningList. Later calls only notify, since the list
     * changed in place.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new CommonAdapter<JDLightningList.Lightning>(this, R.layout.item_jdlightninglist, lightningList) {
                @Override
                protected void convert(ViewHolder holder, JDLightningList.Lightning o, int position) {
                    bindItem(holder, o, position);
                }

                protected void bindItem(final ViewHolder holder, final JDLightningList.Lightning lightning, int position) {
                    TextView view_tv_quan = holder.getView(R.id.tv_quan);
                    // Rows are recycled, so the coupon label is hidden first. Only a fengkuan row
                    // with a positive coupon shows it again.
                    view_tv_quan.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(action_type)) {
                        if (action_type.equals("xianshi")) {
                            TextView tv_owner = holder.getView(R.id.tv_owner);
                            TextView tv_praisenum = holder.getView(R.id.tv_praisenum);
                            TextView tv_praise = holder.getView(R.id.tv_praise);
                            // xianshi rows take the image from imageUrl and the price from
                            // secKillPrice, with oriPrice shown struck through.
                            Glide.with(JDLightningListActivity.this).load(lightning.imageUrl).into((ImageView) holder.getView(R.id.iv_bt));
                            ((TextView) holder.getView(R.id.tv_goodsname)).setText(lightning.skuName);
                            ((TextView) holder.getView(R.id.tv_price)).setText("¥" + priceFormat.format(lightning.secKillPrice));
                            ((TextView) holder.getView(R.id.tv_oldprice)).setText("¥" + priceFormat.format(lightning.oriPrice));
                            ((TextView) holder.getView(R.id.tv_oldprice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
                            ((TextView) holder.getView(R.id.tv_count)).setText("已售" + lightning.inOrderCount30Days);
                            // A row whose owner is "g" shows tv_owner. owner must be non-null
                            // here.
                            if (lightning.owner.equals("g")) {
                                tv_owner.setVisibility(View.VISIBLE);
                            } else {
                                tv_owner.setVisibility(View.GONE);
                            }
                            // The listener is set again on each bind, so a recycled view opens the
                            // skuId of the row it now shows.
                            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent jdIntent = new Intent(JDLightningListActivity.this, JingDongDeatilActivity.class);
                                    jdIntent.putExtra("sku_id", lightning.skuId);
                                    startActivity(jdIntent);
                                }
                            });
                        } else if (action_type.equals("fengkuan")) {
                            ArrayList<Lightning.couponInfo.coupon> couponlist;
                            Lightning.couponInfo couponInfo = lightning.couponInfo;
                            if (couponInfo == null) {
                                view_tv_quan.setVisibility(View.GONE);
                            } else {
                                view_tv_quan.setVisibility(View.GONE);
                                couponlist = couponInfo.couponList;
                                if (couponlist != null && couponlist.size() > 0) {
                                    // Keeps the largest discount. For example, discounts 5, 20 and
                                    // 10 give the label "券 ¥20.00"; if no discount is above 0, the
                                    // label stays hidden.
                                    double maxcoupon = 0;
                                    for (Lightning.couponInfo.coupon coupon : couponlist) {
                                        if (coupon.discount > maxcoupon) {
                                            maxcoupon = coupon.discount;
                                        }
                                    }
                                    if (maxcoupon > 0) {
                                        view_tv_quan.setVisibility(View.VISIBLE);
                                        view_tv_quan.setText("券 ¥" + priceFormat.format(maxcoupon));
                                    }
                                }
                            }
                            TextView tv_owner = holder.getView(R.id.tv_owner);
                            TextView tv_praisenum = holder.getView(R.id.tv_praisenum);
                            TextView tv_praise = holder.getView(R.id.tv_praise);
                            ((TextView) holder.getView(R.id.tv_goodsname)).setText(lightning.skuName);
                            // fengkuan rows load only the first entry of imageInfo.imageList. When
                            // there is none, no load starts and the ImageView is left as it was.
                            Lightning.ImageInfo imageInfo = lightning.imageInfo;
                            if (imageInfo != null) {
                                ArrayList<Lightning.ImageInfo.Imgurl> imgurlList = imageInfo.imageList;
                                if (imgurlList != null && imgurlList.size() > 0) {
                                    Glide.with(JDLightningListActivity.this).load(imgurlList.get(0).url).into((ImageView) holder.getView(R.id.iv_bt));
                                }
                            }
                            ((TextView) holder.getView(R.id.tv_count)).setText("已售" + lightning.inOrderCount30Days);
                            // The shop name and price are set only when their info objects are
                            // present. Otherwise those views keep their current text.
                            if (lightning.shopInfo != null) {
                                ((TextView) holder.getView(R.id.tv_shopname)).setText(lightning.shopInfo.shopName);
                            }
                            if (lightning.priceInfo != null) {
                                ((TextView) holder.getView(R.id.tv_price)).setText("¥" + priceFormat.format(lightning.priceInfo.price));
                            }
                            if (lightning.owner.equals("g")) {
                                tv_owner.setVisibility(View.VISIBLE);
                            } else {
                                tv_owner.setVisibility(View.GONE);
                            }
                            // Only fengkuan rows fill the comment count and the good-comment
                            // percentage.
                            tv_praisenum.setText(lightning.comments + "条评价");
                            tv_praise.setText(lightning.goodCommentsShare + "%好评");
                            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent jdIntent = new Intent(JDLightningListActivity.this, JingDongDeatilActivity.class);
                                    jdIntent.putExtra("sku_id", lightning.skuId);
                                    startActivity(jdIntent);
                                }
                            });
                        }
                    }
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // pageNo already points at the next page, so load-more uses it as it is.
        sortType = false;
        loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Refresh restarts at page 1 but keeps the current sortName and sort_order.
        sortType = false;
        pageNo = 1;
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_black:
                finish();
                break;
            case R.id.tv_comprehensive:
                sortType=true;
                pageNo=1;
                // Clearing sortName also sends updateSortIcons to its "" branch.
                sortName="";
                sort_order="";
                loadData();
                updateSortIcons();
                break;
            case R.id.tv_salesvolume:
                sortType=true;
                pageNo=1;
                // Sales sorting sends the field name inOrderCount30Days. The direction comes from
                // flipping sortType2, as traced at the field.
                sortName="inOrderCount30Days";
                if (sortType2) {
                    sortType2 = false;
                    sort_order="asc";
                } else {
                    sortType2 = true;
                    sort_order="desc";
                }
                loadData();
                updateSortIcons();
                break;
            case R.id.tv_price:
                sortType=true;
                pageNo=1;
                // Price sorting sends seckillPrice, with the direction from priceSortType.
                sortName="seckillPrice";
                if (priceSortType) {
                    priceSortType = false;
                    sort_order="asc";
                } else {
                    priceSortType = true;
                    sort_order="desc";
                }
                loadData();
                updateSortIcons();
                break;
        }
    }

    /**
     * Colours the tab named by sortName with _ef4747 and the other tabs black. The active sales or
     * price tab gets s_sales_up_icon when its flag is false, meaning "asc" was just sent, and
     * s_sales_down_icon otherwise. Inactive tabs get s_dow_icon. Any other sortName changes
     * nothing.
     */
    private void updateSortIcons() {
        switch (sortName){
            case "inOrderCount30Days":
                comprehensiveTab.setTextColor(getResources().getColor(R.color.black));
                salesVolumeTab.setTextColor(getResources().getColor(R.color._ef4747));
                if(!sortType2) {
                    Drawable drawableSalesVolume = getResources().getDrawable(R.mipmap.s_sales_up_icon);
                    // setCompoundDrawables draws using the drawable's own bounds, so the bounds
                    // are set first or the icon would have no size.
                    drawableSalesVolume.setBounds(0, 0, drawableSalesVolume.getMinimumWidth(), drawableSalesVolume.getMinimumHeight());
                    salesVolumeTab.setCompoundDrawables(null,null, drawableSalesVolume,null);
                } else {
                    Drawable drawableSalesVolume = getResources().getDrawable(R.mipmap.s_sales_down_icon);
                    drawableSalesVolume.setBounds(0, 0, drawableSalesVolume.getMinimumWidth(), drawableSalesVolume.getMinimumHeight());
                    salesVolumeTab.setCompoundDrawables(null,null, drawableSalesVolume,null);
                }
                Drawable drawablePrice = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawablePrice.setBounds(0, 0, drawablePrice.getMinimumWidth(), drawablePrice.getMinimumHeight());
                priceTab.setTextColor(getResources().getColor(R.color.black));
                priceTab.setCompoundDrawables(null,null, drawablePrice,null);
                break;
            case "seckillPrice":
                comprehensiveTab.setTextColor(getResources().getColor(R.color.black));
                Drawable drawableSalesVolume = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawableSalesVolume.setBounds(0, 0, drawableSalesVolume.getMinimumWidth(), drawableSalesVolume.getMinimumHeight());
                salesVolumeTab.setTextColor(getResources().getColor(R.color.black));
                salesVolumeTab.setCompoundDrawables(null,null, drawableSalesVolume,null);
                if(!priceSortType) {
                    Drawable drawablePrice2 = getResources().getDrawable(R.mipmap.s_sales_up_icon);
                    drawablePrice2.setBounds(0, 0, drawablePrice2.getMinimumWidth(), drawablePrice2.getMinimumHeight());
                    priceTab.setCompoundDrawables(null,null, drawablePrice2,null);
                } else {
                    Drawable drawablePrice2 = getResources().getDrawable(R.mipmap.s_sales_down_icon);
                    drawablePrice2.setBounds(0, 0, drawablePrice2.getMinimumWidth(), drawablePrice2.getMinimumHeight());
                    priceTab.setCompoundDrawables(null,null, drawablePrice2,null);
                }
                priceTab.setTextColor(getResources().getColor(R.color._ef4747));
                break;
            case "":
                comprehensiveTab.setTextColor(getResources().getColor(R.color._ef4747));
                Drawable drawableSalesVolume2 = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawableSalesVolume2.setBounds(0, 0, drawableSalesVolume2.getMinimumWidth(), drawableSalesVolume2.getMinimumHeight());
                salesVolumeTab.setTextColor(getResources().getColor(R.color.black));
                salesVolumeTab.setCompoundDrawables(null,null, drawableSalesVolume2,null);
                Drawable drawablePrice3 = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawablePrice3.setBounds(0, 0, drawablePrice3.getMinimumWidth(), drawablePrice3.getMinimumHeight());
                priceTab.setTextColor(getResources().getColor(R.color.black));
                priceTab.setCompoundDrawables(null,null, drawablePrice3,null);
                break;
        }
    }
}
