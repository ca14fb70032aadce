/*
 * Shows a paged list of goods that match a search keyword passed in by the launching intent.
 * initData sends the first request. Each successful page that has items is appended to goodsList,
 * pageNo moves forward, and showGoods either builds the adapter over that same list or tells it
 * the data changed. The refresh layout's load-more trigger calls loadGoods again for the next
 * page. LoadSir wraps the refresh layout so it can switch among loading, empty, error and content
 * views, and its reload action retries the current page.
 */
package com.zenriren.provincefubao.module.nearby;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.EmptyFallbackCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.home.bean.FubaoGoodslist;
import com.zenriren.provincefubao.module.home.fubao.FBGoodsDetailsActivity;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class FubaoSearchResultActivity extends BaseActivity implements OnLoadmoreListener, OnRefreshListener {
    private EditText searchEditText;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadService loadService;
    private CommonAdapter<FubaoGoodslist.Data> adapter;
    /**
     * Formats prices with exactly two decimals, for example 12.5 becomes "12.50".
     */
    private DecimalFormat priceFormat;
    private int pageSize = 10;
    /**
     * Next page to request, counting from 1. It moves forward only after a page that returned
     * items, so an empty or failed page is asked for again on the next load-more.
     */
    private int pageNo = 1;
    private int categoryId = -1;
    private String sortName = "sort";
    /**
     * The adapter is built on this same list, so it is cleared and filled in place rather than
     * replaced.
     */
    private ArrayList<FubaoGoodslist.Data> goodsList = new ArrayList<>();
    private int screenId = -1;
    private int screenTypeId = -1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_searchfubao_result;
    }

    @Override
    protected void initView() {
        priceFormat = new DecimalFormat("0.00");
        ImageView back = (ImageView) findViewById(R.id.search_result_iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchEditText = (EditText) findViewById(R.id.search_result_et);
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The keyword from the intent goes into the text field, and loadGoods reads goodsName back
        // from that field for every page.
        String keyWord = getIntent().getStringExtra("request_search_value");
        searchEditText.setText(keyWord);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.search_refreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.search_rv_merchant);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        refreshLayout.setEnableOverScrollBounce(false);
        // Pull-to-refresh is off, so only load-more fetches data. It fires on its own when the
        // list reaches its end or does not fill the screen.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);

        // The default LoadingCallback covers the list until the first response. Reload shows
        // loading again and refetches with the current pageNo.
        loadService = new LoadSir.Builder().addCallback(new LoadingCallback())
                .addCallback(new ErrorCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new EmptyFallbackCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        loadGoods();
                    }
                });
    }

    @Override
    protected void initData() {
        loadGoods();
    }

    private void loadGoods() {
        // All parameters are sent as strings, so the numbers are turned into text by concatenating
        // them with "".
        GsonRequest<FubaoGoodslist> homeRequest = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/fubaoGoods/list", RequestMethod.POST, FubaoGoodslist.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("PageSize", "" + pageSize);
        map.put("PageNo", "" + pageNo);
        // If the intent has no "mAid" extra, -1 is sent.
        map.put("aid", "" + getIntent().getIntExtra("mAid", -1));
        map.put("sortName", sortName);
        map.put("goodsName", searchEditText.getText().toString().trim());
        map.put("screenId", "" + screenId);
        map.put("screenTypeId", "" + screenTypeId);
        request(0, homeRequest, map, new HttpCallback<FubaoGoodslist>() {
            @Override
            public void onSucceed(int what, Response<FubaoGoodslist> response) {

                // Ends the load-more animation so the layout can fire the next load-more.
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                // Content is shown first, and the branches below may replace it with the empty or
                // error view.
                loadService.showSuccess();
                FubaoGoodslist goodsLists = response.get();
                if (goodsLists != null) {
                    ArrayList<FubaoGoodslist.Data> list = goodsLists.data;
                    if (list != null && list.size() > 0) {
                        // Page 1 clears earlier items so a reload from the first page does not
                        // duplicate them. For example, page 1 with 10 items gives 10 rows and
                        // pageNo 2, then page 2 with 4 items gives 14 rows and pageNo 3.
                        if (pageNo == 1) {
                            if (goodsList.size() > 0) {
                                goodsList.clear();
                            }
                        }
                        pageNo++;
                        goodsList.addAll(list);
                        showGoods();
                    } else {
                        // An empty later page leaves the loaded rows as they are, and only an
                        // empty first page shows the empty view.
                        if (pageNo == 1) {//显示暂时没有的显示框
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                } else {
                    // A missing response body counts as an error, but only while nothing has been
                    // loaded yet.
                    if (pageNo == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }

                }

            }

            @Override
            public void onFailed(int what, Response<FubaoGoodslist> response) {
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                // If a later page fails, the rows already loaded stay visible.
                if (pageNo == 1) {
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }, true, false);
    }

    private void showGoods() {
        // The adapter is created once. Later pages only need a change notification because
        // goodsList is changed in place.
        if (adapter == null) {
            adapter = new CommonAdapter<FubaoGoodslist.Data>(this, R.layout.item_fubaosearch_goods, goodsList) {
                @Override
                protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, FubaoGoodslist.Data data, int position) {
                    convertItem(holder, data, position);
                }

                protected void convertItem(com.zhy.adapter.recyclerview.base.ViewHolder holder, final FubaoGoodslist.Data item, int position) {
                    ImageView ivGoods = holder.getView(R.id.iv_fubaogoods);
                    Glide.with(FubaoSearchResultActivity.this).load(item.mainPicture).error(R.mipmap.life_no_pic).into(ivGoods);
                    TextView goodsNumTv = holder.getView(R.id.tv_fubaogoodsname);
                    goodsNumTv.setText(item.goodsName);
                    TextView tvPrice = holder.getView(R.id.tv_fubaogoodsprice);
                    tvPrice.setText("\u00A5" + priceFormat.format(item.newPrice));
                    final View itemView = holder.getConvertView();
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(FubaoSearchResultActivity.this, FBGoodsDetailsActivity.class);
                            // The goods number is passed to the detail screen under the
                            // "fbgoods_id" key.
                            intent.putExtra("fbgoods_id", item.goodsNo);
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
    public void onRefresh(RefreshLayout refreshlayout) {
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        loadGoods();
    }
}
