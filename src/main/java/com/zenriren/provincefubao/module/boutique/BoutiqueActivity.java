/*
 * Shows a paged, sortable list of goods fetched by POST from a remote goods-list endpoint. The
 * list sits in a pull-to-refresh layout wrapped by a LoadSir service that switches between
 * loading, empty, error and content views. initView reads the action, keyword, category ids, price
 * cap and an origin flag from the intent, and initData starts the first load. Refresh, load-more,
 * reload, the three sort headers and the keyboard search action each change the shared pageNo,
 * sortField, sortOrder, keyWord and forceRefresh fields, then call loadJdGoods only when the
 * action is "jingdong". Each successful page goes into goodsList, which a lazily built adapter
 * renders.
 */
package com.zenriren.provincefubao.module.boutique;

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
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.AppInfo;
import com.zenriren.provincefubao.util.KeyboardUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.Validator;
import com.zenriren.provincefubao.module.boutique.bean.JDGoods_;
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

/**
 * 精品页面
 */
public class BoutiqueActivity extends BaseActivity implements View.OnClickListener, OnLoadmoreListener, OnRefreshListener {

    private RecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;

    private int pageSize = 20;
    /**
     * 1-based number of the next page to request. It is reset to 1 before a fresh query and raised
     * by one after each non-empty page arrives, so load-more asks for the following page.
     */
    private int pageNo = 1;

    /**
     * Backing list handed to the adapter by reference. In this class it is only cleared and
     * appended in place, never reassigned, so notifyDataSetChanged shows the new rows.
     */
    private ArrayList<JDGoods_.JDGoodsList> goodsList = new ArrayList<>();
    private CommonAdapter<JDGoods_.JDGoodsList> adapter;

    /**
     * Sent as "sortName". updateSortHeaders switches on these exact values: "" for the default
     * order, "inOrderCount30Days" or "price".
     */
    private String sortField = "";//默认排序方式
    /**
     * Empty means no "sort" parameter is sent; otherwise it holds "asc" or "desc".
     */
    private String sortOrder = "";

    //搜索关键词
    private String keyWord = "";

    //是否强制刷新,默认false
    private boolean forceRefresh = false;
    /**
     * Category ids and the price cap come straight from intent extras and may be null; loadJdGoods
     * sends an empty string for null.
     */
    private String categoryId1 = "";
    private String extraText = "";
    private String categoryId3 = "";
    /**
     * Null when the intent has no "intent_isfrom" extra. loadJdGoods then sends category and price
     * filters; otherwise it sends only the keyword.
     */
    private String source = "";
    private String priceTo;
    private LoadService loadService;
    private TextView comprehensiveView;
    private TextView salesVolumeView;
    private TextView priceView;
    /**
     * True means the next tap on the sales header requests "asc". Each tap flips it, so after a
     * tap it holds the opposite of the order just sent.
     */
    private boolean salesAscending = true;//实现销量升序和降序的转换
    private boolean priceAscending = true;
    private EditText searchInput;
    private DecimalFormat priceFormat;//价格格式
    //指定商城入口--taobao:淘宝会场  jingdong:京东会场
    private String action;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_boutique;
    }

    @Override
    protected void initView() {
        // Always two decimals, so a price of 12.5 shows as 12.50 and 20 as 20.00.
        priceFormat = new DecimalFormat("0.00");
        //接收上个页面传递过来的值
        Intent i = getIntent();
        // Any of these extras may be absent and leave null; loadJdGoods handles null for each one
        // it sends.
        source = i.getStringExtra("intent_isfrom");
        keyWord = i.getStringExtra("keyWord");
        categoryId1 = i.getStringExtra("cid1");
        categoryId3 = i.getStringExtra("cid3");
        priceTo = i.getStringExtra("priceTo");
        // The venue is picked by the intent action, not an extra, and only "jingdong" leads to a
        // load anywhere in this class.
        action = i.getAction();
        findViewById(R.id.iv_black).setOnClickListener(this);

        //根据action获取对应Logo
        ImageView ivlogo = (ImageView) findViewById(R.id.iv_istaobao);
        // The logo keeps the layout default when the action is empty or unrecognised.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("taobao")) {
                //淘宝会场
                ivlogo.setImageResource(R.mipmap.logo_taobao_icon);
            } else if (action.equals("jingdong")) {
                //京东
                ivlogo.setImageResource(R.mipmap.logo_jd_icon);
            }
        }

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_boutique);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // LoadSir wraps refreshLayout so it can swap in loading, empty or error views. Loading is
        // shown from the start until a response calls showSuccess.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // This is the retry from the error or empty view. It keeps the current
                        // pageNo, which is still 1 whenever those views came from a first-page
                        // response.
                        loadService.showCallback(LoadingCallback.class);//声明网络请求对话框
                        //只有下拉才应该进行强制刷新
                        forceRefresh = false;
                        //判断点击事件来源
                        if (!TextUtils.isEmpty(action) && action.equals("jingdong")) {
                            //京东会场
                            loadJdGoods();
                        }
                    }
                });

        comprehensiveView = (TextView) findViewById(R.id.tv_comprehensive);
        comprehensiveView.setOnClickListener(this);
        salesVolumeView = (TextView) findViewById(R.id.tv_salesvolume);
        salesVolumeView.setOnClickListener(this);
        priceView = (TextView) findViewById(R.id.tv_price);
        priceView.setOnClickListener(this);

        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.setText(keyWord);
        searchInput.setOnEditorActionListener(new mOnEditorActionListener());

        //商品的分类名称
        String cateName = i.getStringExtra("cidname");
        TextView clanme = (TextView) (findViewById(R.id.tv_claname));//分类名称控件
        clanme.setText(cateName);//将商品的分类名称赋值，显示在分类名称控件上
    }

    @Override
    protected void initData() {
        // The first load relies on the action and filter fields stored by initView.
        if (!TextUtils.isEmpty(action) && action.equals("jingdong")) {
            //判断点击事件来源
            loadJdGoods();//加载京东商品
        }
    }

    /**
     * Load-more keeps pageNo, which already points past the last successful page, and keeps the
     * current sort.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        //只有下拉才应该进行强制刷新
        forceRefresh = false;
        //判断点击事件来源
        if (!TextUtils.isEmpty(action) && action.equals("jingdong")) {
            //京东会场
            loadJdGoods();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-down restarts from page 1, so the success handler clears goodsList before adding
        // the new rows.
        forceRefresh = false;
        pageNo = 1;
        //判断点击事件来源

        if (!TextUtils.isEmpty(action) && action.equals("jingdong")) {
            //京东会场
            loadJdGoods();

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            //返回键
            case R.id.iv_black:
                finish();
                break;
            //综合
            case R.id.tv_comprehensive:
                // A sort change restarts paging and sets forceRefresh, which loadJdGoods passes as
                // the last argument of request.
                forceRefresh = true;
                pageNo = 1;
                sortField = ("");
                sortOrder = ("");

                //判断点击事件来源

                if (!TextUtils.isEmpty(action) && action.equals("jingdong")) {
                    //京东会场
                    loadJdGoods();
                }
                // Headers are restyled from the fields just set, whatever the action.
                updateSortHeaders();
                break;
            //销量
            case R.id.tv_salesvolume:
                forceRefresh = true;
                pageNo = 1;
                // Example: the first tap, with salesAscending true, sends "asc" and sets the flag
                // false, so updateSortHeaders shows the up icon. A second tap sends "desc" and
                // shows the down icon.
                sortField = ("inOrderCount30Days");
                // 获取销量的请求方式
                if (salesAscending) {
                    salesAscending = false;
                    sortOrder = ("asc");
                } else {
                    salesAscending = true;
                    sortOrder = ("desc");
                }

                //判断点击事件来源

                if (!TextUtils.isEmpty(action) && action.equals("jingdong")) {
                    //京东会场
                    loadJdGoods();
                }
                updateSortHeaders();
                break;
            //价格
            case R.id.tv_price:

                // This uses the same toggle as sales but its own priceAscending flag, so switching
                // headers keeps each header's next order.
                forceRefresh = true;
                pageNo = 1;
                sortField = ("price");
                // 获得价格的请求方式
                if (priceAscending) {
                    priceAscending = false;
                    sortOrder = ("asc");
                } else {
                    priceAscending = true;
                    sortOrder = ("desc");
                }

                //判断点击事件来源

                if (!TextUtils.isEmpty(action) && action.equals("jingdong")) {
                    //京东会场
                    loadJdGoods();
                }
                updateSortHeaders();
                break;
        }
    }

    /**
     * 京东会场的网络请求
     */

    private void loadJdGoods() {
        // The keyboard is hidden first because searches, sort taps and scroll loads all end here.
        KeyboardUtils.hideKeyboard(this, searchInput);
        //京东会场
        GsonRequest<JDGoods_> jdRequest = new GsonRequest<>("https://b.shop.example/mall-app/app/v2/md/getJDGoodsList", RequestMethod.POST, JDGoods_.class);

        //参数实体
        HashMap<String, String> params = new HashMap<>();
        params.put("PageSize", "" + 10);
        // pageNo already names the page to fetch; the success handler advances it.
        params.put("PageNo", "" + pageNo);
        params.put("sortName", sortField);

        // Default ordering sends only an empty sortName and no "sort" key.
        if (!TextUtils.isEmpty(sortOrder)) {
            params.put("sort", "" + sortOrder);//排序方式
        }

        //商品分类进来的数据
        if (source == null) {

            //名称关键字
            if (!TextUtils.isEmpty(keyWord)) {
                //如果关键字不为空
                params.put("keyWord", "" + keyWord);
                // The device id is sent only with a non-empty keyword; an empty keyword sends an
                // empty memberImei.
                params.put("memberImei", AppInfo.getDeviceId());
            } else {
                //如果关键字为空
                params.put("keyWord", "");
                params.put("memberImei", "");
            }


            //一级分类id
            if (categoryId1 == null) {
                params.put("cid1", "");
            } else {
                params.put("cid1", "" + categoryId1);
            }

            //二级分类id
            params.put("cid2", "");

            //三级分类id
            if (categoryId3 == null) {
                params.put("cid3", "");
            } else {
                params.put("cid3", "" + categoryId3);
            }

            //价格区间
            if (priceTo == null) {
                params.put("priceFrom", "");
                params.put("priceTo", "");
            } else {
                // A price cap alone becomes a range from 0 up to priceTo.
                params.put("priceFrom", "0");
                params.put("priceTo", "" + priceTo);
            }

        } else {

            // Other origins filter by keyword only and blank the category and price fields; cid2
            // is sent only in the branch above.
            if (keyWord == null) {
                params.put("keyWord", "");
            } else {
                params.put("keyWord", "" + keyWord);
            }

            params.put("cid1", "");
            params.put("cid3", "");
            params.put("priceTo", "");
            params.put("priceFrom", "");
        }


        // Request id 0. The final two arguments are true and the current forceRefresh; what they
        // do is decided inside request.
        request(0, jdRequest, params, new HttpCallback<JDGoods_>() {
                    @Override
                    public void onSucceed(int what, Response<JDGoods_> response) {
                        //成功，隐藏刷新控件

                        if (refreshLayout.isShown()) {
                            //不管是上拉加载还是下拉刷新都隐藏起来
                            refreshLayout.finishLoadmore();
                            // Both finish calls run because this callback does not know whether a
                            // refresh or a load-more started the request.
                            refreshLayout.finishRefresh();
                        }
                        JDGoods_ jdGoods = response.get();

                        //成功，这里应该隐藏对话框
                        loadService.showSuccess();

                        // A null body or empty code counts as an error, but only on the first
                        // page. A bad later page leaves the shown rows as they are.
                        if (jdGoods == null || TextUtils.isEmpty(jdGoods.code)) {
                            if (pageNo == 1) {
                                //首次进来显示错误页面
                                keyWord = "";
                                // Clearing keyWord and the box means a following retry or refresh
                                // requests without the keyword that just failed.
                                searchInput.setText("");
                                loadService.showCallback(ErrorCallback.class);
                            }
                        } else {
                            // Only code "000000" counts as success; any other code is shown like
                            // an empty result.
                            if (jdGoods.code.equals("000000")) {
                                //判断数据是否为空

                                ArrayList<JDGoods_.JDGoodsList> list = jdGoods.data;
                                if (list != null && list.size() > 0) {

                                    // A first page replaces the rows instead of appending, e.g.
                                    // after a refresh, sort change or new search.
                                    if (pageNo == 1) {
                                        if (goodsList.size() > 0) {
                                            goodsList.clear();
                                        }
                                    }

                                    // Example: a first page of results moves pageNo from 1 to 2,
                                    // so the next load-more asks for page 2. An empty page leaves
                                    // pageNo unchanged, so scrolling again asks for the same page.
                                    pageNo++;//页数自加1
                                    goodsList.addAll(list);
                                    showGoods();
                                } else {

                                    if (pageNo == 1) {
                                        //首次进来都应该显示无数据
                                        keyWord = "";
                                        searchInput.setText("");
                                        loadService.showCallback(EmptyCallback.class);
                                    }
                                }
                            } else {
                                if (pageNo == 1) {
                                    //首次进来都应该显示无数据
                                    keyWord = "";
                                    searchInput.setText("");
                                    loadService.showCallback(EmptyCallback.class);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<JDGoods_> response) {
                        //其他失败，隐藏刷新控件

                        if (refreshLayout.isShown()) {
                            //不管是上拉加载还是下拉刷新都隐藏起来
                            refreshLayout.finishLoadmore();
                            refreshLayout.finishRefresh();
                        }

                        // Failed requests show the error view only for a first page; later pages
                        // keep the loaded rows.
                        if (pageNo == 1) {
                            //首次进来显示错误页面
                            loadService.showCallback(ErrorCallback.class);
                        }
                    }
                }

                , true, forceRefresh);
    }

    /**
     * Builds the adapter on the first non-empty page and binds it to goodsList; every later page
     * only calls notifyDataSetChanged.
     */
    private void showGoods() {
        if (adapter == null) {

            adapter = new CommonAdapter<JDGoods_.JDGoodsList>(this, R.layout.item_boutique_jdtb, goodsList) {
                @Override
                protected void convert(ViewHolder viewHolder, JDGoods_.JDGoodsList item, int position) {
                    fillItem(viewHolder, item, position);
                }

                // Fills a row only for the "jingdong" action; other actions leave the item layout
                // as inflated.
                protected void fillItem(ViewHolder viewHolder, final JDGoods_.JDGoodsList goods, int position) {

                    TextView comment = (TextView) viewHolder.getView(R.id.tv_owner);
                    TextView comments = (TextView) viewHolder.getView(R.id.tv_praisenum);
                    TextView goodCommentsShare = (TextView) viewHolder.getView(R.id.tv_praise);

                    //根据传递过来的标识判断显示不同的界面
                    if (!TextUtils.isEmpty(action) && action.equals("jingdong")) {
                        //京东

                        TextView couponInfoView = (TextView) viewHolder.getView(R.id.tv_quan);

                        //优惠券，展示最大优惠券金额
                        JDGoods_.JDGoodsList.couponInfo couponInfo = goods.couponInfo;
                        // The badge is hidden on every path first, so a recycled row does not keep
                        // a badge from another item. It is shown again only for a positive
                        // discount.
                        if (couponInfo == null) {
                            couponInfoView.setVisibility(View.GONE);
                        } else {
                            //为了筛选出当前选中的物品最大的优惠券
                            couponInfoView.setVisibility(View.GONE);
                            ArrayList<JDGoods_.JDGoodsList.couponInfo.coupon> couponList = couponInfo.couponList;
                            if (couponList != null && couponList.size() > 0) {
                                // Keeps the largest discount, e.g. coupons of 5 and 20 show "券
                                // ¥20.00". If every discount is 0 or less, the badge stays hidden.
                                double discount = 0;
                                for (JDGoods_.JDGoodsList.couponInfo.coupon c : couponList) {
                                    if (c.discount > discount) {
                                        discount = c.discount;
                                    }
                                }

                                if (discount > 0) {
                                    couponInfoView.setVisibility(View.VISIBLE);
                                    couponInfoView.setText("券 ¥" + priceFormat.format(discount));
                                }
                            }
                        }

                        //商品图片
                        JDGoods_.JDGoodsList.ImageInfo imageInfo = goods.imageInfo;
                        if (imageInfo != null) {
                            ArrayList<JDGoods_.JDGoodsList.ImageInfo.Imgurl> imageList = imageInfo.imageList;
                            if (imageList != null && imageList.size() > 0) {
                                // Only the first image in the list is loaded.
                                Glide.with(BoutiqueActivity.this).load(imageList.get(0).url).into((ImageView) viewHolder.getView(R.id.iv_bt));
                            }
                        }

                        //商品名称
                        ((TextView) viewHolder.getView(R.id.tv_goodsname)).setText(goods.skuName);

                        //商品价格
                        if (goods.priceInfo != null) {
                            ((TextView) viewHolder.getView(R.id.tv_price)).setText("¥" + priceFormat.format(goods.priceInfo.price));
                        }

                        comments.setVisibility(View.VISIBLE);
                        goodCommentsShare.setVisibility(View.VISIBLE);
                        // Raw values are concatenated, so 120 comments and a share of 98 display
                        // as "120条评价" and "98%好评".
                        comments.setText(goods.comments + "条评价");
                        goodCommentsShare.setText(goods.goodCommentsShare + "%好评");

                        //已售
                        ((TextView) viewHolder.getView(R.id.tv_count)).setText("已售" + goods.inOrderCount30Days);

                        //店铺名称
                        if (goods.shopInfo != null) {
                            ((TextView) viewHolder.getView(R.id.tv_shopname)).setText(goods.shopInfo.shopName);
                        }

                        // The tv_owner label shows only when owner equals "g".
                        if (goods.owner.equals("g")) {
                            comment.setVisibility(View.VISIBLE);
                        } else {
                            comment.setVisibility(View.GONE);
                        }

                        // Opens the detail screen with this row's skuId under "sku_id". goods is
                        // final, so the listener captures the item bound to this row.
                        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //点击京东，跳转详情

                                Intent intent = new Intent(BoutiqueActivity.this, JingDongDeatilActivity.class);
                                intent.putExtra("sku_id", goods.skuId);
                                startActivity(intent);

                            }
                        });
                    }
                }
            };

            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据当前排序方式更新排序栏的颜色和图标
     */
    private void updateSortHeaders() {

        // Matches the values set in onClick; any other sortField leaves the headers unchanged.
        switch (sortField) {
            case "":
                //综合

                comprehensiveView.setTextColor(getResources().getColor(R.color._ef4747));

                // setCompoundDrawables draws nothing without bounds, so each drawable is sized to
                // its minimum width and height before it is attached.
                Drawable drawableXl = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawableXl.setBounds(0, 0, drawableXl.getMinimumWidth(), drawableXl.getMinimumHeight());
                salesVolumeView.setTextColor(getResources().getColor(R.color.black));
                salesVolumeView.setCompoundDrawables(null, null, drawableXl, null);

                Drawable drawableJg = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawableJg.setBounds(0, 0, drawableJg.getMinimumWidth(), drawableJg.getMinimumHeight());
                priceView.setTextColor(getResources().getColor(R.color.black));
                priceView.setCompoundDrawables(null, null, drawableJg, null);
                break;
            case "inOrderCount30Days":
                //销量

                comprehensiveView.setTextColor(getResources().getColor(R.color.black));
                salesVolumeView.setTextColor(getResources().getColor(R.color._ef4747));

                // salesAscending was flipped right after the request, so false here means "asc"
                // was just sent and the up icon is shown.
                if (!salesAscending) {

                    Drawable drawableSalesUp = getResources().getDrawable(R.mipmap.s_sales_up_icon);
                    drawableSalesUp.setBounds(0, 0, drawableSalesUp.getMinimumWidth(), drawableSalesUp.getMinimumHeight());
                    salesVolumeView.setCompoundDrawables(null, null, drawableSalesUp, null);
                } else {

                    Drawable drawableSalesDown = getResources().getDrawable(R.mipmap.s_sales_down_icon);
                    drawableSalesDown.setBounds(0, 0, drawableSalesDown.getMinimumWidth(), drawableSalesDown.getMinimumHeight());
                    salesVolumeView.setCompoundDrawables(null, null, drawableSalesDown, null);
                }

                Drawable drawableDown = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
                priceView.setTextColor(getResources().getColor(R.color.black));
                priceView.setCompoundDrawables(null, null, drawableDown, null);
                break;
            case "price":
                //价格

                comprehensiveView.setTextColor(getResources().getColor(R.color.black));
                Drawable drawableXl1 = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawableXl1.setBounds(0, 0, drawableXl1.getMinimumWidth(), drawableXl1.getMinimumHeight());
                salesVolumeView.setTextColor(getResources().getColor(R.color.black));
                salesVolumeView.setCompoundDrawables(null, null, drawableXl1, null);

                // As with sales, false means "asc" was just sent for price.
                if (!priceAscending) {

                    Drawable drawableSalesUp = getResources().getDrawable(R.mipmap.s_sales_up_icon);
                    drawableSalesUp.setBounds(0, 0, drawableSalesUp.getMinimumWidth(), drawableSalesUp.getMinimumHeight());
                    priceView.setCompoundDrawables(null, null, drawableSalesUp, null);
                } else {

                    Drawable drawableSalesDown = getResources().getDrawable(R.mipmap.s_sales_down_icon);
                    drawableSalesDown.setBounds(0, 0, drawableSalesDown.getMinimumWidth(), drawableSalesDown.getMinimumHeight());
                    priceView.setCompoundDrawables(null, null, drawableSalesDown, null);
                }
                priceView.setTextColor(getResources().getColor(R.color._ef4747));
                break;
        }
    }


    /**
     * Handles the keyboard search action. It trims the text into keyWord and rejects empty or
     * illegal input with a toast. For "jingdong" it reloads from page 1 with forceRefresh set; for
     * "taobao" it only checks the length and Validator.isAllChinese.
     */
    private class mOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
            boolean flag = false;
            if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                // keyWord is updated before validation, so later refreshes and sort taps use
                // whatever text was submitted here.
                keyWord = v.getText().toString().trim();

                if (TextUtils.isEmpty(keyWord)) {
                    ToastUtil.showShortToast(BoutiqueActivity.this, "请输入商品名称");
                } else {
                    if (Validator.containsIllegalChar(keyWord)) {
                        ToastUtil.showLongToast(BoutiqueActivity.this, "商品名称存在非法字符请重新输入");
                        searchInput.setText("");
                        return flag;
                    } else {

                        //强制刷新
                        forceRefresh = true;
                        // Paging and forceRefresh are reset for every keyword that passes the
                        // illegal-character check, before the action is checked.
                        pageNo = 1;
                        //判断点击事件来源
                        if (!TextUtils.isEmpty(action)) {
                            if (action.equals("taobao")) {
                                //淘宝会场

                                if (keyWord.length() < 2) {
                                    // Example: a one-character keyword is rejected here and the
                                    // method returns false.
                                    ToastUtil.showLongToast(BoutiqueActivity.this, "商品名称必须大于1");
                                    return flag;


                                } else if (!Validator.isAllChinese(keyWord)) {
                                    ToastUtil.showLongToast(BoutiqueActivity.this, "商品名称只能是汉字");
                                    searchInput.setText("");
                                    return flag;
                                }
                            } else if (action.equals("jingdong")) {
                                //京东

                                loadJdGoods();
                            }
                        }
                    }
                }
                // Reached for empty input and for accepted keywords. The validation failures above
                // return false early, as do non-search actions.
                flag = true;
            }
            return flag;
        }
    }
}
