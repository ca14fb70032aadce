/*
 * Shows a paged, sortable list of group-buy items for a keyword and section id received through
 * the starting Intent. initView wires up the search box, the pull-to-refresh layout, the LoadSir
 * status wrapper and four sort tabs. Every trigger (search, reload, refresh, load-more, sort tap)
 * adjusts the shared keyWords, sortType, pageNo and showLoading fields and then calls loadData.
 * loadData posts those fields to the server, and its callback either replaces groupList on page 1
 * or appends to it, then lets refreshAdapter build or notify the list adapter. LoadSir switches
 * between loading, error, empty and content views according to the page number and the response.
 */
package com.zenriren.provincefubao.module.purchase.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.EmptyFallbackCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.KeyboardUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.purchase.bean.GroupClassificationBean;
import com.zenriren.provincefubao.module.purchase.bean.GroupListBean;
import com.zenriren.provincefubao.system.MyApplication;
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
import java.util.List;

//商品搜索界面
public class GroupSearchActivity extends BaseActivity implements View.OnClickListener, OnLoadmoreListener, OnRefreshListener {

    private SmartRefreshLayout refreshLayout;
    private LoadService loadService;
    private EditText searchEdit;
    private RecyclerView recyclerView;
    private TextView comprehensiveView, volumeView, priceView, upgradeNewView;
    /**
     * Each of these three flags says which direction the next tap on its tab will request. It
     * flips on every tap and is not reset when another tab is chosen, so returning to a tab
     * continues its own toggle.
     */
    private boolean volumeSortAsc = true;  //销量排序
    private boolean priceSortAsc = true;  //价格排序
    private boolean upgradeSortAsc = true;  //上架最新排序
    /**
     * Set true by every sort tap and false by load-more, then handed to request as its last
     * argument; search, reload and pull-to-refresh reuse whatever value was last set.
     */
    private boolean showLoading = false;
    /**
     * Accumulates items across pages and is the list the adapter is built on; it is only cleared
     * when page 1 comes back with data.
     */
    private ArrayList<GroupListBean.DataEntity> groupList = new ArrayList<>();
    private CommonAdapter<GroupListBean.DataEntity> adapter;
    /**
     * Sent verbatim as the sortType request parameter; onClick replaces it with one of the
     * asc/desc values or back to the default.
     */
    private String sortType = "synthesize";  //排序类型,默认综合排序
    private int pageSize = 10;
    /**
     * Page numbering is 1-based: page 1 replaces the list in the success callback, while any
     * higher page appends to it.
     */
    private int pageNo = 1;
    /**
     * Set true by every successful response and cleared when onLoadmore advances the page, so
     * pageNo moves forward at most once per successful response.
     */
    private boolean canLoadMore;
    private String keyWords;
    private ArrayList<GroupClassificationBean.DataEntity> classifications = new ArrayList<>();
    private int sectionId;
    private DecimalFormat priceFormat;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_search_list;
    }

    @Override
    protected void initView() {

        Intent intent = getIntent();
        // Pre-fills the search box and is used unchanged for the first request until the user
        // submits a new search.
        keyWords = intent.getStringExtra("key_words");
        // Defaults to 0 when the caller passed no section id, and is sent as classaId on every
        // request.
        sectionId = intent.getIntExtra("section_id", 0);

        findViewById(R.id.iv_black).setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.et_classmore_search);
        searchEdit.setText(keyWords);
        //文本输入监听
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Returning true consumes it, while
                // any other action returns false so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = v.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtil.showShortToast(GroupSearchActivity.this, "请输入商品名称");
                    } else {
                        KeyboardUtils.hideKeyboard(GroupSearchActivity.this, searchEdit);
                        // loadService is assigned further down in initView; this works because the
                        // listener can only fire on user input, after initView has finished.
                        loadService.showCallback(LoadingCallback.class);
                        keyWords = keyword;
                        // A new keyword restarts at page 1 so the success callback replaces the
                        // old results instead of appending to them.
                        pageNo = 1;
                        loadData();
                    }
                    return true;
                }
                return false;
            }
        });

        priceFormat = new DecimalFormat("0.00");
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        //刷新监听
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);

        // The status views wrap refreshLayout, and the loading view shown by default stays up
        // until loadData's callback calls showSuccess or switches to the empty or error view.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new ErrorCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new EmptyFallbackCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {  //点击重加载
                    @Override
                    public void onReload(View v) {
                        // Reload repeats the request with the current keyword, sort and page
                        // number unchanged.
                        loadService.showCallback(LoadingCallback.class);
                        loadData();
                    }
                });

        recyclerView = (RecyclerView) findViewById(R.id.rv_group_list);
        //综合排序
        comprehensiveView = (TextView) findViewById(R.id.tv_comprehensive);
        comprehensiveView.setOnClickListener(this);
        //销量
        volumeView = (TextView) findViewById(R.id.tv_volume);
        volumeView.setOnClickListener(this);
        //价格
        priceView = (TextView) findViewById(R.id.tv_price);
        priceView.setOnClickListener(this);
        //上架最新
        upgradeNewView = (TextView) findViewById(R.id.tv_upgrade_new);
        upgradeNewView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        loadData();
    }

    private void loadData() {

        GsonRequest<GroupListBean> request = new GsonRequest<>("https://api.example/shop-app/app/v1/md/lifeservice/listTuanGouLifeNorms", RequestMethod.POST, GroupListBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("PageSize", "20");
        params.put("PageNo", String.valueOf(pageNo));
        params.put("longitude", MyApplication.prefs.getString("longitude", ""));
        params.put("latitude", MyApplication.prefs.getString("latitude", ""));
        // Numbers and the keyword are turned into strings by concatenation because the request
        // takes a String-to-String map.
        params.put("classaId", sectionId + "");
        params.put("normsName", keyWords + "");
        params.put("sortType", sortType);

        request(0, request, params, new HttpCallback<GroupListBean>() {
            @Override
            public void onSucceed(int what, Response<GroupListBean> response) {
                // Both finish calls are made whichever gesture started the request, so one
                // callback ends either the refresh or the load-more animation.
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                GroupListBean groupListBean = response.get();
                // Only a response carrying this exact code counts as success. showSuccess runs
                // before the empty check so that an empty first page can still replace it with the
                // empty view.
                if (groupListBean.code.equals("000000")) {
                    loadService.showSuccess();
                    canLoadMore = true;
                    List<GroupListBean.DataEntity> subList = groupListBean.getData();
                    // An empty first page shows the empty view without clearing groupList, so
                    // earlier items stay in the list underneath. An empty later page leaves the
                    // list unchanged.
                    if (subList == null || subList.size() <= 0) {
                        if (pageNo == 1) {
                            loadService.showCallback(EmptyCallback.class);
                        }
                    } else {
                        // The list is cleared only here, after page 1 data has arrived, so a
                        // failing refresh never wipes out the items already shown.
                        if (pageNo == 1 && groupList.size() > 0) {
                            groupList.clear();
                        }
                        groupList.addAll(subList);

                        refreshAdapter();
                    }
                } else {
                    // A non-success code on page 1 shows the empty view rather than the error
                    // view; on a later page it only blocks paging forward.
                    if (pageNo == 1) {
                        loadService.showCallback(EmptyCallback.class);
                    } else {
                        canLoadMore = false;
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<GroupListBean> response) {
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                // A network failure on page 1 shows the error view, whose reload listener retries
                // the request. On a later page the list is kept and canLoadMore stays false, so
                // the next pull-up asks for the same page number again.
                if (pageNo == 1) {
                    loadService.showCallback(ErrorCallback.class);
                } else {
                    canLoadMore = false;
                }
            }
        }, true, showLoading);
    }

    private void refreshAdapter() {
        // The adapter and layout manager are created once, on the first page that returns data;
        // after that each new page only triggers notifyDataSetChanged.
        if (adapter == null) {
            adapter = new CommonAdapter<GroupListBean.DataEntity>(this, R.layout.item_group_search_list, groupList) {
                @Override
                protected void convert(ViewHolder holder, GroupListBean.DataEntity entity, int pos) {
                    bindItem(holder, entity, pos);
                }

                protected void bindItem(ViewHolder holder, final GroupListBean.DataEntity entity, int pos) {
                    ImageView imageView = holder.getView(R.id.iv_group_item);
                    // Glide is bound to this activity, so image loads follow the activity's
                    // lifecycle.
                    Glide.with(GroupSearchActivity.this).load(entity.getNormsPicture()).into(imageView);
                    TextView nameTv = holder.getView(R.id.tv_group_name);
                    nameTv.setText(entity.getSupplierName());
                    TextView scoreTv = holder.getView(R.id.tv_group_score);
                    scoreTv.setText(entity.getScore() + "分");
                    TextView addressTv = holder.getView(R.id.tv_group_address);
                    addressTv.setText(entity.getCountyName());
                    TextView detailTv = holder.getView(R.id.tv_group_detail);
                    detailTv.setText(entity.getNormsTitle());
                    TextView priceTv = holder.getView(R.id.tv_group_price);
                    // The price always shows two decimals: for example 12.5 is formatted as
                    // "12.50" and displayed as "¥12.50起".
                    priceTv.setText("¥" + priceFormat.format(entity.getNewPrice()) + "起");
                    TextView distanceTv = holder.getView(R.id.tv_group_distance);
                    distanceTv.setText(entity.getDis());

                    // The click listener is set again on every bind, so a recycled row always
                    // opens the supplier of the entity it currently shows.
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(GroupSearchActivity.this, GroupMealActivity.class);
                            intent.putExtra("supplierId", entity.getSupplierId());
                            startActivity(intent);
                        }
                    });
                }
            };

            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        Drawable drawable;
        switch (v.getId()) {
            case R.id.iv_black:
                finish();
                break;
            // Comprehensive sorting restores the default sortType and restarts at page 1 with the
            // tab highlighting reset.
            case R.id.tv_comprehensive:
                resetSortViews();
                sortType = "synthesize";
                showLoading = true;
                pageNo = 1;
                loadData();
                break;
            case R.id.tv_volume:
                // Before toggling, the price and newest tabs are greyed and given the default
                // icon, so only the volume tab stays highlighted.
                drawable = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                priceView.setCompoundDrawables(null, null, drawable, null);
                priceView.setTextColor(getResources().getColor(R.color._333333));
                Drawable drawable1 = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                upgradeNewView.setCompoundDrawables(null, null, drawable1, null);
                upgradeNewView.setTextColor(getResources().getColor(R.color._333333));
                comprehensiveView.setTextColor(getResources().getColor(R.color._333333));
                // For example, the first tap sends normsSaledCountAsc with the up icon and clears
                // the flag, a second tap sends normsSaledCountDesc with the down icon, and a third
                // tap goes back to ascending.
                if (volumeSortAsc) {
                    sortType = "normsSaledCountAsc";
                    volumeSortAsc = false;
                    highlightSortUp(volumeView);
                } else {
                    sortType = "normsSaledCountDesc";
                    volumeSortAsc = true;
                    highlightSortDown(volumeView);
                }
                showLoading = true;
                pageNo = 1;
                loadData();
                break;
            case R.id.tv_price:
                // Same pattern as the volume tab: the other two tabs are greyed, and priceSortAsc
                // picks between newPriceAsc and newPriceDesc, flipping after each tap.
                drawable = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                volumeView.setCompoundDrawables(null, null, drawable, null);
                volumeView.setTextColor(getResources().getColor(R.color._333333));
                Drawable drawable2 = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                upgradeNewView.setCompoundDrawables(null, null, drawable2, null);
                upgradeNewView.setTextColor(getResources().getColor(R.color._333333));
                comprehensiveView.setTextColor(getResources().getColor(R.color._333333));
                if (priceSortAsc) {
                    sortType = "newPriceAsc";
                    priceSortAsc = false;
                    highlightSortUp(priceView);
                } else {
                    sortType = "newPriceDesc";
                    priceSortAsc = true;
                    highlightSortDown(priceView);
                }
                pageNo = 1;
                showLoading = true;
                loadData();
                break;
            case R.id.tv_upgrade_new:
                // Same pattern again: the volume and price tabs are greyed, and upgradeSortAsc
                // alternates between the two createDateTime sort values.
                drawable = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                volumeView.setCompoundDrawables(null, null, drawable, null);
                volumeView.setTextColor(getResources().getColor(R.color._333333));
                Drawable drawable3 = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                priceView.setCompoundDrawables(null, null, drawable3, null);
                priceView.setTextColor(getResources().getColor(R.color._333333));
                comprehensiveView.setTextColor(getResources().getColor(R.color._333333));
                if (upgradeSortAsc) {
                    sortType = "createDateTimeAsc";
                    upgradeSortAsc = false;
                    highlightSortUp(upgradeNewView);
                } else {
                    sortType = "createDateTimeDesc";
                    upgradeSortAsc = true;
                    highlightSortDown(upgradeNewView);
                }
                pageNo = 1;
                showLoading = true;
                loadData();
                break;
        }
    }

    /**
     * Highlights the comprehensive tab and gives the volume and price tabs the grey colour and
     * default icon; the newest tab's appearance is left as it is.
     */
    private void resetSortViews() {
        comprehensiveView.setTextColor(getResources().getColor(R.color._ef4747));
        volumeView.setTextColor(getResources().getColor(R.color._333333));
        priceView.setTextColor(getResources().getColor(R.color._333333));
        // Each view gets its own Drawable with bounds set explicitly, because setCompoundDrawables
        // draws nothing for a drawable without bounds.
        Drawable basicDrawable = getResources().getDrawable(R.mipmap.s_dow_icon);
        basicDrawable.setBounds(0, 0, basicDrawable.getMinimumWidth(), basicDrawable.getMinimumHeight());
        volumeView.setCompoundDrawables(null, null, basicDrawable, null);
        Drawable basicDrawable2 = getResources().getDrawable(R.mipmap.s_dow_icon);
        basicDrawable2.setBounds(0, 0, basicDrawable2.getMinimumWidth(), basicDrawable2.getMinimumHeight());
        priceView.setCompoundDrawables(null, null, basicDrawable2, null);
    }

    /**
     * Marks the tab as active with the highlight colour and the upward arrow; the down variant
     * below differs only in its icon.
     */
    private void highlightSortUp(TextView sortView) {
        Drawable drawable = getResources().getDrawable(R.mipmap.s_sales_up_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        sortView.setTextColor(getResources().getColor(R.color._ef4747));
        sortView.setCompoundDrawables(null, null, drawable, null);
    }

    private void highlightSortDown(TextView sortView) {
        Drawable drawable = getResources().getDrawable(R.mipmap.s_sales_down_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        sortView.setTextColor(getResources().getColor(R.color._ef4747));
        sortView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page number only advances if the previous response succeeded. Otherwise the current
        // pageNo is requested again.
        if (canLoadMore) {
            pageNo++;
            canLoadMore = false;
        }
        showLoading = false;
        loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A refresh keeps the current keyword, sort and showLoading value and just restarts at
        // page 1, so the success callback replaces the list.
        pageNo = 1;
        loadData();
    }
}
