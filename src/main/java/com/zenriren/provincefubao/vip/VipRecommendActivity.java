/*
 * Shows VIP recommended goods grouped by category: each group becomes a row with its name and a
 * nested two-column grid of its goods. loadRecommend posts PageSize 10 and the current pageNo. On
 * a non-empty success it replaces the list on page 1 or appends otherwise, increments pageNo and
 * calls showRecommendList, which builds the outer adapter once and later only notifies it. Refresh
 * resets pageNo to 1, while load-more and the LoadSir reload reuse the current value. Tapping a
 * goods cell opens the detail screen with that goods' id and picture.
 */
package com.zenriren.provincefubao.vip;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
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
import com.zenriren.provincefubao.vip.bean.VipRecommend;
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

public class VipRecommendActivity extends BaseActivity implements OnLoadmoreListener,OnRefreshListener{
    /**
     * Two-decimal price formatter used by every nested goods cell.
     */
    private DecimalFormat priceFormat;
    private LoadService loadService;
    private NestedScrollView scrollView;
    private RecyclerView recommendRecyclerView;

    /**
     * Next page to request. The callback reads this field directly when the response arrives
     * rather than a copy taken at request time.
     */
    private int pageNo = 1;
    /**
     * Backing list of category groups, shared by reference with the outer adapter and changed in
     * place.
     */
    private ArrayList<VipRecommend.Recommend> recommendList = new ArrayList<>();
    private CommonAdapter<VipRecommend.Recommend> adapter;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_recommend;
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

        scrollView = findViewById(R.id.sv_vip);
        recommendRecyclerView = findViewById(R.id.rv_vip_flash);
        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        recommendRecyclerView.setNestedScrollingEnabled(false);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener((OnRefreshListener) VipRecommendActivity.this);
        refreshLayout.setOnLoadmoreListener(this);

        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build().register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View view) {
                        loadService.showCallback(LoadingCallback.class);
                        loadRecommend();
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting to 1 makes the next success clear and replace the groups.
        pageNo = 1;
        loadRecommend();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Requests the page already advanced by the last non-empty success.
        loadRecommend();
    }

    @Override
    protected void initData() {
        loadRecommend();
    }

    private void loadRecommend(){
        GsonRequest<VipRecommend> gsonRequest = new GsonRequest<>("https://shop.example/app/v1/md/vipTuiJianGoodsList", RequestMethod.POST, VipRecommend.class);
        HashMap<String,String> params = new HashMap<>();
        params.put("PageSize", "10");
        // pageNo is read here when the request is built, and again inside the callback when it
        // returns.
        params.put("PageNo", pageNo + "");
        request(0, gsonRequest, params, new HttpCallback<VipRecommend>() {
            @Override
            public void onSucceed(int requestType, Response<VipRecommend> response) {
                if(refreshLayout.isShown()){
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                VipRecommend vipRecommend = response.get();
                // The success view is shown first, and the branches below may swap in the empty
                // view.
                loadService.showSuccess();
                if (vipRecommend != null){
                    ArrayList<VipRecommend.Recommend> list = vipRecommend.data;
                    if (list != null && list.size() > 0) {
                        // On page 1, any earlier groups are dropped before the new ones are added.
                        if (pageNo == 1 && recommendList.size() > 0) {
                            recommendList.clear();
                        }
                        recommendList.addAll(list);
                        // Incremented only after non-empty data, so after page 1 loads the next
                        // load-more asks for page 2.
                        pageNo++;
                        showRecommendList();
                    } else {
                        // An empty page after the first leaves the current groups in place, and
                        // pageNo stays the same for the next attempt.
                        if (pageNo == 1){
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                }else {
                    // A null body shows the empty view on any page, covering the groups already
                    // loaded.
                    loadService.showCallback(EmptyCallback.class);
                }
            }

            @Override
            public void onFailed(int requestType, Response<VipRecommend> response) {
                if(refreshLayout.isShown()){
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                // Every failure shows the error view, including failures during load-more. Reload
                // then requests the unchanged pageNo.
                loadService.showCallback(ErrorCallback.class);
            }
        },true,false);
    }

    private void showRecommendList() {
        // The outer adapter is created once, on the first non-empty result, over recommendList.
        if (adapter == null) {
            adapter = new CommonAdapter<VipRecommend.Recommend>(VipRecommendActivity.this, R.layout.item_vip_recomend, recommendList) {
                @Override
                protected void convert(ViewHolder holder, VipRecommend.Recommend o, int position) {
                    bindRecommend(holder, o, position);
                }

                protected void bindRecommend(ViewHolder holder, VipRecommend.Recommend recommend, int p) {
                    ((TextView) holder.getView(R.id.tv_shopsname)).setText(recommend.goodsTypeAName);

                    // On every bind of a row, a new two-span grid layout manager and a new inner
                    // adapter are built over that group's goods list.
                    ArrayList<VipRecommend.Recommend.Goods> goods = recommend.goodsList;
                    // A group with no goods gets a null adapter, so a recycled row does not keep
                    // showing the previous group's grid.
                    if (goods != null && goods.size() > 0) {
                        RecyclerView recyclerViewItems = holder.getView(R.id.rv_vipitem);
                        recyclerViewItems.setLayoutManager(new GridLayoutManager(VipRecommendActivity.this, 2));
                        recyclerViewItems.setNestedScrollingEnabled(false);
                        CommonAdapter<VipRecommend.Recommend.Goods> adapterItem = new CommonAdapter<VipRecommend.Recommend.Goods>(VipRecommendActivity.this, R.layout.item_vip_item_recomend, goods) {
                            @Override
                            protected void convert(ViewHolder holder, VipRecommend.Recommend.Goods o, int position) {
                                bindGoodsItem(holder, o, position);
                            }

                            protected void bindGoodsItem(ViewHolder holder, VipRecommend.Recommend.Goods goods, int p) {
                                // Each cell shows the sale and original prices as "¥" plus two
                                // decimals, and the original price is struck through.
                                Glide.with(VipRecommendActivity.this).load(goods.mainPicture).into((ImageView) holder.getView(R.id.iv_recomend));
                                ((TextView) holder.getView(R.id.tv_name)).setText(goods.goodsName);
                                ((TextView) holder.getView(R.id.tv_price)).setText("¥" + priceFormat.format(goods.salePrice));
                                ((TextView) holder.getView(R.id.tv_oldprice)).setText("¥" + priceFormat.format(goods.oldPrice));//原价
                                ((TextView) holder.getView(R.id.tv_oldprice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                // A positive difference shows "VIP立减 ¥" plus the amount, so 5
                                // becomes "VIP立减 ¥5.00". Otherwise the view is made INVISIBLE,
                                // which keeps its space in the cell.
                                if (goods.priceDifferences > 0){
                                    ((TextView) holder.getView(R.id.tv_vipprice)).setVisibility(View.VISIBLE);
                                    ((TextView) holder.getView(R.id.tv_vipprice)).setText("VIP立减 ¥" + priceFormat.format(goods.priceDifferences));//VIP价
                                }else {
                                    ((TextView) holder.getView(R.id.tv_vipprice)).setVisibility(View.INVISIBLE);
                                }
                                // The label is cleared for an empty fromType because cells are
                                // recycled. Otherwise it shows "(" + fromType + "价)".
                                if (TextUtils.isEmpty(goods.fromType)) {
                                    ((TextView) holder.getView(R.id.tv_fromtype)).setText("");
                                } else {
                                    ((TextView) holder.getView(R.id.tv_fromtype)).setText("(" + goods.fromType + "价)");
                                }
                                // The goods id and picture URL are passed under the keys
                                // "sale_goods_id" and "imgurl".
                                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(VipRecommendActivity.this, SaleCommodityDetailsActivity.class);
                                        intent.putExtra("sale_goods_id", goods.id);
                                        intent.putExtra("imgurl", goods.mainPicture);
                                        startActivity(intent);
                                    }
                                });
                            }
                        };
                        recyclerViewItems.setAdapter(adapterItem);
                    } else {
                        ((RecyclerView) holder.getView(R.id.rv_vipitem)).setAdapter(null);
                    }
                }
            };
            recommendRecyclerView.setAdapter(adapter);
        } else {
            // A notify is enough because recommendList is already the adapter's data.
            adapter.notifyDataSetChanged();
        }
    }
}
