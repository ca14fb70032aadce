/*
 * Lists earnings records across five tabs, loading 20 rows per page by POST into a RecyclerView
 * that sits inside a pull-to-refresh layout. Every entry point (first load, tab change, keyword
 * search, refresh, load-more and reload) first adjusts pageNo, searching or the search text and
 * then calls requestData. requestData picks the endpoint and parameters from currentTab and
 * disables the tabs for a first page. Its callback drops replies whose tab or page no longer
 * match. Otherwise it re-enables the tabs, appends to shouYiList and advances pageNo.
 * refreshAdapter then shows shouYiList, binding each row by whichever tab is current.
 */
package com.zenriren.provincefubao.module.my.yugushouyi;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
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
import com.zenriren.provincefubao.module.my.bean.TbShouYi;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.Validator;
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

public class ShouYiActivity extends BaseActivity implements View.OnClickListener, OnLoadmoreListener, OnRefreshListener {

    private XTabLayout tabLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommonAdapter<TbShouYi.ShouYi> adapter;
    /**
     * Next page to request, counting from 1. A successful non-empty reply increments it. Refresh,
     * reload, search and tab changes put it back to 1, while load-more leaves it alone so that the
     * following page is fetched.
     */
    private int pageNo = 1;
    private LoadService loadService;
    /**
     * Formats amounts to two decimals after the ¥ sign; for example 12.5 shows as 12.50 and 3 as
     * 3.00.
     */
    private DecimalFormat priceFormat;
    /**
     * Rows shared with the adapter. Only a page-1 reply that brings rows clears it, so when a
     * first page comes back empty or fails, the old rows stay in the list while the empty view is
     * shown.
     */
    private ArrayList<TbShouYi.ShouYi> shouYiList = new ArrayList<>();
    /**
     * Also drives row binding and the stale-reply check; the values 0 to 4 match the tab
     * positions.
     */
    private int currentTab = 0;//用来判断当前切换到的是哪一页
    /**
     * Left untouched when tab 4 is chosen, so it keeps the previous tab's value; requestData does
     * not send it for that tab.
     */
    private int typeCode = 3;//3-京东，4-淘宝，2-团购，1-特卖
    private EditText searchEdit;
    /**
     * Passed to request() as its last argument. Search and tab selection set it to true. Refresh,
     * load-more, reload and every handled reply set it back to false.
     */
    private boolean searching = false;
    private String lastKeyword = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yugu_sy;
    }

    @Override
    protected void initView() {
        priceFormat = new DecimalFormat("0.00");
        // Starting tab comes from the intent extra "type", default 0. A value outside 0 to 4
        // matches no branch in initData, so typeCode stays 3 and the shared non-tab-4 endpoint is
        // used.
        currentTab = getIntent().getIntExtra("type", 0);
        findViewById(R.id.iv_search).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tabLayout = findViewById(R.id.xtab_sy);
        // The order of adding fixes positions 0 to 4. initData, onTabSelected and the row binding
        // all map these positions by number, so reordering the tabs means changing those mappings
        // to match.
        tabLayout.addTab(tabLayout.newTab().setText("京东"));
        tabLayout.addTab(tabLayout.newTab().setText("淘宝"));
        tabLayout.addTab(tabLayout.newTab().setText("团购"));
        tabLayout.addTab(tabLayout.newTab().setText("特卖"));
        tabLayout.addTab(tabLayout.newTab().setText("拉新"));

        refreshLayout = findViewById(R.id.refreshLayout);
        // onLoadmore requests pageNo as it stands, which a successful page has already advanced.
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);

        recyclerView = findViewById(R.id.rv_shouyi);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // LoadSir wraps refreshLayout and starts in LoadingCallback. The loading view stays until
        // a reply calls showSuccess or switches to EmptyCallback.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {

                    @Override
                    public void onReload(View v) {
                        // searchEdit is assigned further down in initView, but this listener only
                        // runs on a later reload, by which time it is set. Tab 4 has no branch
                        // below, so it is not re-selected.
                        loadService.showCallback(LoadingCallback.class);
                        setTabsClickable(true);
                        searching = false;
                        pageNo = 1;
                        // If select() reports a new tab to the listener set in initData, that
                        // listener sends its own page-1 request too. Whichever page-1 reply
                        // arrives first moves pageNo to 2, and the page check in requestData then
                        // drops the other.
                        if (currentTab == 0) {
                            tabLayout.getTabAt(0).select();
                        } else if (currentTab == 1) {
                            tabLayout.getTabAt(1).select();
                        } else if (currentTab == 2) {
                            tabLayout.getTabAt(2).select();
                        } else if (currentTab == 3) {
                            tabLayout.getTabAt(3).select();
                        }
                        // Cleared before requesting because requestData reads the keyword straight
                        // from searchEdit.
                        searchEdit.setText("");
                        requestData();
                    }
                });

        searchEdit = findViewById(R.id.et_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Starts false, so editor actions other than search are left to default handling.
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = textView.getText().toString().trim();
                    // An empty keyword only shows a toast, but it still reaches flag = true, so
                    // the search key press is consumed.
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtil.showShortToast(ShouYiActivity.this, "请输入商品名称或订单号");
                    } else {//非空
                        //判断关键字是否有非法字符，有，清空重来
                        if (Validator.containsIllegalChar(keyword)) {
                            ToastUtil.showLongToast(ShouYiActivity.this, "商品名称或订单号存在非法字符请重新输入");
                            searchEdit.setText("");
                            // Returns false after clearing the field, unlike the empty-keyword
                            // path.
                            return flag;
                        }
                        //没有非法字符
                        setTabsClickable(true);
                        // Together with the tab enabling just above, this starts a page-1 search
                        // within the current tab; requestData disables the tabs again until the
                        // reply comes back.
                        searching = true;
                        pageNo = 1;
                        requestData();

                    }

                    flag = true;
                }
                return flag;
            }
        });
    }

    @Override
    protected void initData() {
        // Runs with no tab listener attached yet, so these select() calls trigger no request and
        // requestData below sends the only one. Tab 0 gets no select() call here. Tab 4 keeps
        // typeCode 3, which its request does not use.
        if (currentTab == 0) {
            typeCode = 3;
        } else if (currentTab == 1) {
            typeCode = 4;
            tabLayout.getTabAt(1).select();
        } else if (currentTab == 2) {
            typeCode = 2;
            tabLayout.getTabAt(2).select();
        } else if (currentTab == 3) {
            typeCode = 1;
            tabLayout.getTabAt(3).select();
        } else if (currentTab == 4) {
            tabLayout.getTabAt(4).select();
        }
        requestData();

        // Each new selection clears the keyword, restarts at page 1 and maps the position to
        // typeCode; for example, position 1 sets typeCode 4 and sends type "4". Position 4 changes
        // only currentTab.
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                searching = true;
                pageNo = 1;
                searchEdit.setText("");
                switch (tab.getPosition()) {
                    case 0:
                        currentTab = 0;
                        typeCode = 3;
                        break;
                    case 1:
                        currentTab = 1;
                        typeCode = 4;
                        break;
                    case 2:
                        currentTab = 2;
                        typeCode = 2;
                        break;
                    case 3:
                        currentTab = 3;
                        typeCode = 1;
                        break;
                    case 4:
                        currentTab = 4;
                        break;
                }
                requestData();
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });

    }


    /**
     * 使能切换页的点击事件
     */
    private void setTabsClickable(boolean flag) {
        // Relies on the tab layout's first child being a LinearLayout with one view per tab.
        // Toggling their clickability blocks or allows switching tabs by touch.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            if (tabView != null)
                tabView.setClickable(flag);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Load-more keeps pageNo and the keyword, so the request asks for the next page of the
        // same tab and search.
        if (currentTab == 0) {
            tabLayout.getTabAt(0).select();
        } else if (currentTab == 1) {
            tabLayout.getTabAt(1).select();
        } else if (currentTab == 2) {
            tabLayout.getTabAt(2).select();
        } else if (currentTab == 3) {
            tabLayout.getTabAt(3).select();
        } else if (currentTab == 4) {
            tabLayout.getTabAt(4).select();
        }
        setTabsClickable(true);
        searching = false;
        requestData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh clears the keyword and restarts at page 1, so the unfiltered first page replaces
        // the shown rows once it arrives.
        searchEdit.setText("");
        pageNo = 1;
        if (currentTab == 0) {
            tabLayout.getTabAt(0).select();
        } else if (currentTab == 1) {
            tabLayout.getTabAt(1).select();
        } else if (currentTab == 2) {
            tabLayout.getTabAt(2).select();
        } else if (currentTab == 3) {
            tabLayout.getTabAt(3).select();
        } else if (currentTab == 4) {
            tabLayout.getTabAt(4).select();
        }
        setTabsClickable(true);
        searching = false;
        requestData();
    }

    private void requestData() {
        // The tabs stay unclickable from a page-1 request until a matching reply comes back. A
        // reply dropped as stale does not re-enable them.
        if (pageNo == 1) {
            //禁用切换页的点击事件
            setTabsClickable(false);
        }
        String shouyiurl;
        // Tab 4 uses its own endpoint and sends the inviter code and the keyword as orderNo. The
        // other tabs share one endpoint, filtered by type.
        if (currentTab == 4) {
            shouyiurl = "https://app.service.example/app-api/app/v1/md/getJdPullNewRecordsList";
        } else {
            shouyiurl = "https://app.service.example/app-api/app/v1/md/getListPreFeeRecord";

        }
        GsonRequest<TbShouYi> shouYiGsonRequest = new GsonRequest<>(shouyiurl, RequestMethod.POST, TbShouYi.class);
        HashMap<String, String> shouyimap = new HashMap<>();
        // Page size is fixed at 20, and like every value in this map it is sent as a string.
        shouyimap.put("pageSize", "20");
        shouyimap.put("pageNo", pageNo + "");

        if (currentTab == 4) {
            // Both stored values come from shared preferences and default to an empty string when
            // absent.
            shouyimap.put("inviterCode", MyApplication.prefs.getString("invitationCode", ""));
            shouyimap.put("orderNo", searchEdit.getText().toString().trim());
        } else {
            // For example, tab 1 sends type "4" and the keyword as goodsName, with orderNo always
            // empty.
            shouyimap.put("memberId", MyApplication.prefs.getString("member_id", ""));
            shouyimap.put("orderNo", "");
            shouyimap.put("goodsName", searchEdit.getText().toString().trim());
            shouyimap.put("type", typeCode + "");
        }

        // Captured so the callback can drop replies that a later tab switch or page change has
        // overtaken. A page-1 request on tab 0 whose reply arrives after a switch to tab 2 returns
        // without touching the list.
        final int requestTab = currentTab;
        final int requestPage = pageNo;
        request(0, shouYiGsonRequest, shouyimap, new HttpCallback<TbShouYi>() {
            @Override
            public void onSucceed(int what, Response<TbShouYi> response) {
                if (requestTab != currentTab || requestPage != pageNo) {
                    return;
                }
                //刷新数据。结束刷新动画
                if (refreshLayout.isShown()) {
                    // Ends both animations, whichever one started this request, and only while the
                    // layout is shown.
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                searching = false;
                //设置切换tab可以点击
                setTabsClickable(true);

                // The content view is shown first; an empty or unsuccessful page 1 then replaces
                // it with EmptyCallback.
                loadService.showSuccess();
                TbShouYi tbShouYi = response.get();
                if (tbShouYi != null) {
                    // Only code "000000" counts as success. Any other code shows the empty view on
                    // page 1 and is otherwise ignored.
                    if (tbShouYi.code.equals("000000")) {
                        ArrayList<TbShouYi.ShouYi> list = tbShouYi.data;
                        if (list != null && list.size() > 0) {
                            // Page 1 clears the old rows only once new rows are in hand. Trace:
                            // page 1 returns 20 rows, so pageNo becomes 2 and the list holds 20. A
                            // later empty page leaves pageNo at 2 and the list unchanged.
                            if (pageNo == 1 && shouYiList.size() > 0) {
                                shouYiList.clear();
                            }
                            pageNo++;
                            shouYiList.addAll(list);
                            refreshAdapter();
                        } else if (pageNo == 1) {
                            loadService.showCallback(EmptyCallback.class);
                        }
                    } else {
                        if (pageNo == 1) {
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                } else {//没有给任何数据
                    if (pageNo == 1) {
                        loadService.showCallback(EmptyCallback.class);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<TbShouYi> response) {
                if (requestTab != currentTab || requestPage != pageNo) {
                    return;
                }
                //刷新数据。结束刷新动画
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                searching = false;
                //设置切换tab可以点击
                setTabsClickable(true);
                // A failure past page 1 leaves the list and pageNo as they were, so the next
                // load-more retries that page.
                if (pageNo == 1) {
                    loadService.showCallback(EmptyCallback.class);
                }
            }
        }, true, searching);
    }

    private void refreshAdapter() {
        // Created on the first non-empty reply. Later replies change shouYiList and only notify
        // the adapter.
        if (adapter == null) {
            adapter = new CommonAdapter<TbShouYi.ShouYi>(this, R.layout.item_shouyi, shouYiList) {
                @Override
                protected void convert(ViewHolder viewHolder, TbShouYi.ShouYi item, int position) {
                    bindShouYi(viewHolder, item, position);
                }

                protected void bindShouYi(ViewHolder viewHolder, TbShouYi.ShouYi item, int position) {

                    // The layout is chosen from currentTab at the moment a row is bound, not from
                    // the tab the row was loaded for.
                    if (currentTab == 4) {//拉新
                        ((TextView) viewHolder.getView(R.id.tv_order)).setText("订单编号: " + item.orderId);
                        ((TextView) viewHolder.getView(R.id.tv_name)).setText(item.stationName);
                        ((TextView) viewHolder.getView(R.id.tv_goods_name)).setText("活动名称: " +
                                item.activityName);
                        ((TextView) viewHolder.getView(R.id.tv_shouyi_type)).setText("收益类型: " + item.revenueName);
                        ((TextView) viewHolder.getView(R.id.tv_price)).setText("¥ " + priceFormat.format(item.money));
                        // Blank text is set when a time is absent, so a reused row view does not
                        // keep an earlier row's time.
                        if (!TextUtils.isEmpty(item.orderTime)) {//下单时间
                            ((TextView) viewHolder.getView(R.id.tv_start_time)).setText("下单时间: " + item.orderTime);
                        } else {
                            ((TextView) viewHolder.getView(R.id.tv_start_time)).setText("");
                        }
                        if (!TextUtils.isEmpty(item.account_time)) {//结算时间
                            ((TextView) viewHolder.getView(R.id.tv_end_time)).setText("结算时间: " + item.account_time);
                        } else {
                            ((TextView) viewHolder.getView(R.id.tv_end_time)).setText("");
                        }
                    } else {//京东淘宝团购特卖
                        // Tabs 0 and 1 show order_sub_no and tabs 2 and 3 show order_no. Any other
                        // currentTab leaves tv_order as the view already had it.
                        if (currentTab == 0 || currentTab == 1) {
                            ((TextView) viewHolder.getView(R.id.tv_order)).setText("订单编号: " + item.order_sub_no);
                        } else if (currentTab == 2 || currentTab == 3) {
                            ((TextView) viewHolder.getView(R.id.tv_order)).setText("订单编号: " + item.order_no);
                        }

                        ((TextView) viewHolder.getView(R.id.tv_name)).setText(item.stationName);
                        ((TextView) viewHolder.getView(R.id.tv_goods_name)).setText("商品名称: " +
                                item.goodName);
                        ((TextView) viewHolder.getView(R.id.tv_shouyi_type)).setText("收益类型: " + item.revenueName);
                        ((TextView) viewHolder.getView(R.id.tv_price)).setText("¥ " + priceFormat.format(item.feeMoney));
                        if (!TextUtils.isEmpty(item.actual_order_time)) {//下单时间
                            ((TextView) viewHolder.getView(R.id.tv_start_time)).setText("下单时间: " + item.actual_order_time);
                        } else {
                            ((TextView) viewHolder.getView(R.id.tv_start_time)).setText("");
                        }
                        if (!TextUtils.isEmpty(item.actualReleaseTime)) {//结算时间
                            ((TextView) viewHolder.getView(R.id.tv_end_time)).setText("结算时间: " + item.actualReleaseTime);
                        } else {
                            ((TextView) viewHolder.getView(R.id.tv_end_time)).setText("");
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
    public void onClick(View view) {
        // Only the back button has a case, and it closes this screen.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
