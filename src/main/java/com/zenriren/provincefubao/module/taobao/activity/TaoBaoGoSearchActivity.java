/*
 * Shows a searchable, sortable, paged list of goods fetched from a remote goods-list endpoint,
 * with a search box, three sort headers, pull-to-refresh and load-more. Every trigger (first show,
 * search, refresh, load-more, sort tap, retry) changes the shared paging and sort fields and then
 * calls loadData, which posts them and merges the reply into the items list. refreshAdapter builds
 * the list adapter once and only notifies it after that. A per-request sequence number makes sure
 * only the newest reply changes the screen, and LoadSir swaps in loading, empty or error screens,
 * but only for the first page.
 */
package com.zenriren.provincefubao.module.taobao.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.KeyboardUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.boutique.TaoBaoDeatilActivity;
import com.zenriren.provincefubao.module.taobao.bean.TaobaoBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.BindingPhoneActivity;
import com.zenriren.provincefubao.user.LoginActivity;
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

/**
 * initView must run before initData, because loadData reads views, loadService and the intent
 * extras that initView sets up.
 */
public class TaoBaoGoSearchActivity extends BaseActivity implements View.OnClickListener, OnLoadmoreListener, OnRefreshListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout integralScreenLayout;
    private TextView comprehensiveView, salesVolumeView, priceView;
    /**
     * Filled from the intent in initView; keyWords is replaced by whatever the user submits in the
     * search box.
     */
    private String sectionId, keyWords, typeName;
    private EditText searchInput;
    /**
     * pageNo is the next page to request; it starts at 1 and only moves forward after a
     * successful, non-empty reply.
     */
    private int pageSize = 10, pageNo = 1;
    /**
     * sortOrder and findType are sent with every request; both stay empty until a sort header is
     * tapped.
     */
    private String sortOrder = "", emptyText = "", findType = "";
    /**
     * The two direction flags are independent, so each header remembers its own next direction
     * even after another header or the comprehensive sort is picked.
     */
    private boolean salesAscending = true, loadMore = false, priceAscending = true;
    private DecimalFormat priceFormat;
    /**
     * One list shared by the adapter and loadData; it is changed in place so the adapter keeps the
     * same reference.
     */
    private ArrayList<TaobaoBean.DataEntity.ItemsEntity> items = new ArrayList<>();
    private CommonAdapter<TaobaoBean.DataEntity.ItemsEntity> adapter;
    private LoadService loadService;
    /**
     * Overwritten in initView by the "goods_id" extra and sent as class_id.
     */
    private String goodsId = "0";
    /**
     * Incremented for each request; a callback whose captured number no longer matches belongs to
     * an older request and is ignored.
     */
    private int requestSeq = 0;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        sectionId = intent.getStringExtra("section_id");
        goodsId = intent.getStringExtra("goods_id");
        keyWords = intent.getStringExtra("key_words");
        typeName = intent.getStringExtra("type_name");
        priceFormat = new DecimalFormat("0.00");
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        recyclerView = (RecyclerView) findViewById(R.id.rv_fubao);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        refreshLayout.setOnRefreshListener(this);//刷新
        refreshLayout.setOnLoadmoreListener(this);//加载
        integralScreenLayout = (LinearLayout) findViewById(R.id.ll_integral_screen_two);
        // Registering on refreshLayout lets LoadSir cover the whole list area; it starts in the
        // loading state until the first reply calls showSuccess or shows another screen.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new ErrorCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new EmptyFallbackCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                //点击重试
                loadService.showCallback(LoadingCallback.class);
                // Retry reuses the current keyword, sort and pageNo, so a failed first page is
                // requested again with the same settings.
                loadData();
            }
        });
        TextView tvTypeName = (TextView) findViewById(R.id.tv_type_name);
        // The type label stays in its layout default state unless a non-empty name was passed in.
        if (!TextUtils.isEmpty(typeName)) {
            tvTypeName.setVisibility(View.VISIBLE);
            tvTypeName.setText(typeName);
        }
        comprehensiveView = (TextView) findViewById(R.id.tv_comprehensive_two);
        comprehensiveView.setOnClickListener(this);
        salesVolumeView = (TextView) findViewById(R.id.tv_salesvolume_two);
        ImageView ivBlack = (ImageView) findViewById(R.id.iv_black);
        salesVolumeView.setOnClickListener(this);
        ivBlack.setOnClickListener(this);
        priceView = (TextView) findViewById(R.id.tv_price_two);
        priceView.setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled; other actions return false so the
                // system keeps its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyWords = v.getText().toString().trim();
                    if (TextUtils.isEmpty(keyWords)) {
                        ToastUtil.showShortToast(TaoBaoGoSearchActivity.this, "请输入商品名称");
                    } else {
                        KeyboardUtils.hideKeyboard(TaoBaoGoSearchActivity.this, searchInput);
                        // Resetting to page 1 makes the next successful reply replace the old list
                        // instead of appending, and lets an empty result show the empty screen.
                        pageNo = 1;
                        loadData();
                    }
                    // The search action is consumed even when the input is empty, so only the
                    // toast appears.
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_taobao;
    }

    @Override
    protected void initData() {
        // The first load uses only the intent extras, with no sort and page 1.
        loadData();
    }

    private void loadData() {
        GsonRequest<TaobaoBean> gsonRequest = new GsonRequest<>("https://b.shop.example/mall-app/app/v1/md/getTMGoodsList", RequestMethod.POST, TaobaoBean.class);
        HashMap<String, String> params = new HashMap<>();
        // Page number, keyword, class id and sort fields all come from the mutable fields, so
        // callers must set them before calling.
        params.put("PageSize", "20");
        params.put("PageNo", pageNo + "");
        params.put("keyword", keyWords);
        params.put("class_id", goodsId);
        params.put("find_type", findType);
        params.put("sort_order", sortOrder);
        // The sequence number is captured before sending, so each anonymous callback compares
        // against the number that was current when it was created.
        final int seq = ++requestSeq;
        request(0, gsonRequest, params, new HttpCallback<TaobaoBean>() {
            @Override
            public void onSucceed(int what, Response<TaobaoBean> response) {
                // Example: a user taps the price sort (seq 3) and then searches (seq 4); if the
                // reply for seq 3 arrives later, it is dropped and cannot overwrite the search
                // results.
                if (seq != requestSeq) {
                    return;
                }
                // The refresh and load-more animations are stopped for every reply, whether it
                // succeeds or fails.
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                TaobaoBean body = response.get();

                // The success screen is shown first, and any branch below may replace it with the
                // empty or error screen.
                loadService.showSuccess();
                if (body != null && !TextUtils.isEmpty(body.code)){
                    if (body.code.equals("000000")){
                        TaobaoBean.DataEntity entity = body.getData();
                        if (entity != null){
                            List<TaobaoBean.DataEntity.ItemsEntity> itemList = entity.getItems();
                            if (itemList != null && itemList.size() > 0){
                                // Example: 20 results from an earlier search are on screen and a
                                // new search returns 20 items; because pageNo is 1, the old list
                                // is cleared, the new items are added and pageNo becomes 2.
                                if (pageNo == 1 && items.size() > 0) {
                                    items.clear();
                                }
                                // pageNo advances only when items arrived, so an empty later page
                                // keeps requesting the same page number on the next load-more.
                                pageNo++;
                                items.addAll(itemList);
                                refreshAdapter();
                            }else {
                                // An empty later page shows nothing special and the items already
                                // loaded stay visible.
                                if (pageNo == 1){
                                    loadService.showCallback(EmptyCallback.class);
                                }
                            }
                        }else{
                            if (pageNo == 1){
                                loadService.showCallback(EmptyCallback.class);
                            }
                        }
                    }else{
                        // A non-success code only affects the screen on the first page; on later
                        // pages the user keeps the current list.
                        if (pageNo == 1){
                            loadService.showCallback(ErrorCallback.class);
                        }
                    }
                }else{
                    if (pageNo == 1){
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<TaobaoBean> response) {
                if (seq != requestSeq) {
                    return;
                }
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }

                // Network failures follow the same rule, showing the error screen only for page 1.
                if (pageNo == 1){
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }, true, loadMore);
    }

    private void refreshAdapter() {
        // The adapter is created lazily on the first non-empty page and bound to the shared items
        // list, so later pages only need a notify.
        if (adapter == null) {
            adapter = new CommonAdapter<TaobaoBean.DataEntity.ItemsEntity>(TaoBaoGoSearchActivity.this, R.layout.item_taobao_goods, items) {
                @Override
                protected void convert(ViewHolder viewHolder, TaobaoBean.DataEntity.ItemsEntity item, int position) {
                    bindItem(viewHolder, item, position);
                }

                protected void bindItem(ViewHolder holder, final TaobaoBean.DataEntity.ItemsEntity item, int position) {
                    Glide.with(TaoBaoGoSearchActivity.this).load(item.getPict_url()).into((ImageView) holder.getView(R.id.iv_taobao_goods));
                    ((TextView) holder.getView(R.id.tv_tabao_goodsname)).setText(item.getTitle());
                    // Prices arrive as strings and are formatted to two decimals, for example
                    // "12.5" is shown as ¥12.50; an empty value is shown as ¥0.00.
                    if (!TextUtils.isEmpty(item.getReal_price())) {
                        ((TextView) holder.getView(R.id.tv_price)).setText("券后价：¥" + priceFormat.format(Double.valueOf(item.getReal_price())));
                    } else {
                        ((TextView) holder.getView(R.id.tv_price)).setText("券后价：¥" + priceFormat.format(0));
                    }
                    ((TextView) holder.getView(R.id.tv_taobao_goodsprice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 中间加横线
                    if (!TextUtils.isEmpty(item.getZk_final_price())) {
                        ((TextView) holder.getView(R.id.tv_taobao_goodsprice)).setText("原价：¥" + priceFormat.format(Double.valueOf(item.getZk_final_price())));
                    } else {
                        ((TextView) holder.getView(R.id.tv_taobao_goodsprice)).setText("原价：¥" + priceFormat.format(0));
                    }
                    ((TextView) holder.getView(R.id.tv_sale_amount)).setText("已售" + item.getVolume());
                    ((TextView) holder.getView(R.id.tv_business_name)).setText(item.getSeller_nick());
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Guests are sent to login; logged-in users with no stored
                            // "member_mobile" are sent to phone binding; only users with a bound
                            // phone open the detail page.
                            if (MyApplication.prefs.isLogin()) {
                                // 登录
                                if (TextUtils.isEmpty(MyApplication.prefs.getString("member_mobile", ""))){
                                    ActivityUtils.startActivity(TaoBaoGoSearchActivity.this, BindingPhoneActivity.class, false);
                                }else {
                                    // 已绑手机号
                                    Intent intent = new Intent(TaoBaoGoSearchActivity.this, TaoBaoDeatilActivity.class);
                                    // The item's num_iid is passed under the "detail" key for the
                                    // detail page to read.
                                    intent.putExtra("detail", item.getNum_iid());
                                    startActivity(intent);
                                }
                            } else {
                                // 游客
                                startActivity(new Intent(TaoBaoGoSearchActivity.this, LoginActivity.class));
                            }
                        }
                    });
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            // Both appends and the page-1 clear go through this full notify, because items is
            // replaced in place.
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Load-more keeps the current keyword, sort and pageNo; the flag is forwarded as the last
        // argument of request in loadData.
        loadMore = false;
        loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Refresh starts again from page 1, so a successful non-empty reply replaces the list.
        pageNo = 1;
        loadData();
    }

    @Override
    public void onClick(View view) {
        Drawable seledRight;
        switch (view.getId()) {
            case R.id.tv_comprehensive_two:
                // Comprehensive sort highlights its own label, resets both other headers to the
                // neutral icon and colour, and clears findType.
                resetSortColors();
                findType = "";
                // The sort taps set loadMore to true and onLoadmore sets it back to false; the
                // flag is only forwarded to request.
                loadMore = true;
                pageNo = 1;
                sortOrder = "sort";
                loadData();
                break;
            case R.id.tv_salesvolume_two:
                // Tapping sales resets the price header's icon and colour so only one header looks
                // active.
                seledRight = getResources().getDrawable(R.mipmap.s_dow_icon);
                seledRight.setBounds(0, 0, seledRight.getMinimumWidth(), seledRight.getMinimumHeight());
                priceView.setCompoundDrawables(null, null, seledRight, null);
                comprehensiveView.setTextColor(getResources().getColor(R.color._333333));
                priceView.setTextColor(getResources().getColor(R.color._333333));
                findType = "volume";
                loadMore = true;
                // The direction alternates on each tap, starting with ASC: the first tap sends ASC
                // with an up icon, the second sends DESC with a down icon, and so on.
                if (salesAscending){
                    sortOrder = "ASC";
                    salesAscending = false;
                    highlightSortUp(salesVolumeView);
                }else {
                    sortOrder = "DESC";
                    salesAscending = true;
                    highlightSortDown(salesVolumeView);
                }
                pageNo = 1;
                loadData();
                break;
            case R.id.tv_price_two:
                // The mirror of the sales case: price sorting resets the sales header and sorts by
                // the "zk_final_price" field.
                seledRight = getResources().getDrawable(R.mipmap.s_dow_icon);
                seledRight.setBounds(0, 0, seledRight.getMinimumWidth(), seledRight.getMinimumHeight());
                salesVolumeView.setCompoundDrawables(null, null, seledRight, null);
                comprehensiveView.setTextColor(getResources().getColor(R.color._333333));
                salesVolumeView.setTextColor(getResources().getColor(R.color._333333));
                findType = "zk_final_price";
                // Uses its own priceAscending flag, so price and sales sorts toggle independently.
                if (priceAscending){
                    sortOrder = "ASC";
                    priceAscending = false;
                    highlightSortUp(priceView);
                }else {
                    sortOrder = "DESC";
                    priceAscending = true;
                    highlightSortDown(priceView);
                }
                // Every sort change restarts from page 1 so the next reply replaces the list in
                // the new order.
                pageNo = 1;
                loadData();
                break;
            case R.id.iv_black:
                finish();
                break;
        }
    }

    /**
     * Puts the headers into the comprehensive state, with the first label highlighted and both
     * arrow headers neutral. A separate drawable is made for each view so they do not share one
     * bounds object.
     */
    private void resetSortColors() {
        comprehensiveView.setTextColor(getResources().getColor(R.color._ef4747));
        salesVolumeView.setTextColor(getResources().getColor(R.color._333333));
        priceView.setTextColor(getResources().getColor(R.color._333333));
        Drawable drawable = getResources().getDrawable(R.mipmap.s_dow_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        salesVolumeView.setCompoundDrawables(null, null, drawable, null);
        Drawable priceDrawable = getResources().getDrawable(R.mipmap.s_dow_icon);
        priceDrawable.setBounds(0, 0, priceDrawable.getMinimumWidth(), priceDrawable.getMinimumHeight());
        priceView.setCompoundDrawables(null, null, priceDrawable, null);
    }

    /**
     * Highlights the tapped header and gives it the up arrow to show ascending order.
     */
    private void highlightSortUp(TextView textView) {
        Drawable seledRight = getResources().getDrawable(R.mipmap.s_sales_up_icon);
        seledRight.setBounds(0, 0, seledRight.getMinimumWidth(), seledRight.getMinimumHeight());
        textView.setTextColor(getResources().getColor(R.color._ef4747));
        textView.setCompoundDrawables(null, null, seledRight, null);
    }

    /**
     * Highlights the tapped header and gives it the down arrow to show descending order.
     */
    private void highlightSortDown(TextView textView) {
        Drawable seledRight = getResources().getDrawable(R.mipmap.s_sales_down_icon);
        seledRight.setBounds(0, 0, seledRight.getMinimumWidth(), seledRight.getMinimumHeight());
        textView.setTextColor(getResources().getColor(R.color._ef4747));
        textView.setCompoundDrawables(null, null, seledRight, null);
    }
}
