/*
 * Shows a member's points balance and two paged histories, income and spending, in one
 * RecyclerView that a two-tab TabLayout switches between. initView wires the views, a refresh
 * layout that only loads more, and a LoadSir status wrapper. initData then fetches the balance and
 * the first income page and installs the tab listener. Each tab keeps its own list, page counter
 * and lazily built adapter; loadIncome and loadExpend post the current page number, append
 * returned rows, advance the counter and attach or refresh their adapter, while the first page of
 * one tab drops the other tab's list and adapter. The incomeTab flag decides which loader a reload
 * or load-more calls.
 */
package com.zenriren.provincefubao.module.home.integralmall;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.home.bean.WIntegralExpend;
import com.zenriren.provincefubao.module.home.bean.WIntegralIncome;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the close and mall buttons and its own load-more
 * listener, so onClick and onLoadmore receive those events.
 */
public class IntegrationDetailsActivity extends BaseActivity implements View.OnClickListener, OnLoadmoreListener {

    /**
     * Registered on refreshLayout, so the loading, empty and error status pages cover the list
     * area; it starts on LoadingCallback until a response calls showSuccess or shows the error
     * page.
     */
    private LoadService loadService;
    private TextView balanceText, frozenText;
    private SmartRefreshLayout refreshLayout;
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    /**
     * incomePageNo and expendPageNo hold the next page to request, starting at 1. Each loader
     * increments its own counter only when a page returns at least one row, so after an empty page
     * the next load-more asks for the same page again.
     */
    private int pageSize = 10, incomePageNo = 1, expendPageNo = 1;
    private ArrayList<WIntegralIncome.IntegralIncome> incomeList = new ArrayList<>();
    private CommonAdapter<WIntegralIncome.IntegralIncome> incomeAdapter;
    private ArrayList<WIntegralExpend.IntegralExpend> expendList = new ArrayList<>();
    private CommonAdapter<WIntegralExpend.IntegralExpend> expendAdapter;
    /**
     * incomeTab starts true because the income tab is added first; onLoadmore and onReload read it
     * to choose which list to extend.
     */
    private boolean incomeTab = true, isLoaded = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integralmall_details;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_integral_finish).setOnClickListener(this);
        findViewById(R.id.tv_integral_details).setOnClickListener(this);

        balanceText = (TextView) findViewById(R.id.tv_ic_destails);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // With over-scroll bounce, pull-to-refresh and header height all turned off, the layout
        // offers only load-more at the bottom, which reaches onLoadmore.
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setHeaderHeight(0.0F);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tab_interfral);
        tabLayout.addTab(tabLayout.newTab().setText("收入"));
        tabLayout.addTab(tabLayout.newTab().setText("支出"));
        recyclerView = (RecyclerView) findViewById(R.id.rv_income);
        // Nested scrolling is turned off so the list does not dispatch its own nested scroll
        // events to the enclosing refresh layout.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The default LoadingCallback is shown as soon as the layout is registered, before any
        // request has returned.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())//添加各种状态页
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)//设置默认状态页
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {//状态页点击回调
                    @Override
                    public void onReload(View v) {
                        // Tapping a status page shows loading again, refetches the balance and
                        // restarts only the visible tab from page 1, clearing its list first so
                        // page one is not appended onto stale rows.
                        loadService.showCallback(LoadingCallback.class);
                        loadBalance();
                        if (incomeTab) {
                            incomePageNo = 1;
                            incomeList.clear();
                            loadIncome();
                        } else {
                            expendPageNo = 1;
                            expendList.clear();
                            loadExpend();
                        }
                    }
                });
        frozenText = (TextView) findViewById(R.id.tv_frozen);
    }

    @Override
    protected void initData() {
        // Income page 1 is loaded because the income tab is first. The listener is attached only
        // here, after initView added both tabs, so the initial tab selection does not fire a
        // second income load.
        loadBalance();
        loadIncome();
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0://收入
                        incomeTab = true;
                        isLoaded = true;
                        // The page number and incomeList are both reset here, so page one is
                        // never appended onto rows already listed.
                        incomePageNo = 1;
                        incomeList.clear();
                        // The view is notified right after the clear so old rows vanish before the
                        // new page arrives; the adapter is still null if no page with rows has
                        // loaded yet.
                        if (incomeAdapter != null) incomeAdapter.notifyDataSetChanged();
                        loadIncome();
                        break;
                    case 1:
                        incomeTab = false;//表示积分支出
                        isLoaded = true;
                        // Same reset as the income case, applied to the spending counter, list and
                        // adapter.
                        expendPageNo = 1;
                        expendList.clear();
                        if (expendAdapter != null) expendAdapter.notifyDataSetChanged();
                        loadExpend();
                        break;
                }
            }

            // Leaving a tab does nothing, and reselecting the current tab does not reload it.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    //获取积分支出明细
    private void loadExpend() {
        // The body is parsed into WIntegralExpend; the form posts PageSize, PageNo and Uid, where
        // Uid is the stored member_id or an empty string if none is stored.
        final GsonRequest request = new GsonRequest<>("https://api.mall.example/mall-app/app/v1/md/get/integral/expend", RequestMethod.POST, WIntegralExpend.class);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("PageSize", pageSize + "");
        paramsMap.put("PageNo", expendPageNo + "");
        paramsMap.put("Uid", MyApplication.prefs.getString("member_id", ""));
        request(0, request, paramsMap, new HttpCallback<WIntegralExpend>() {

            @Override
            public void onSucceed(int what, Response<WIntegralExpend> response) {
                // When the first spending page arrives, the income rows are cleared and
                // incomeAdapter is dropped, so a later income load builds a fresh adapter and
                // setAdapter swaps the list back.
                if (expendPageNo == 1 && incomeList.size() > 0) {
                    incomeList.clear();
                    if (null != incomeAdapter) {
                        incomeAdapter.notifyDataSetChanged();
                        incomeAdapter = null;
                    }
                }
                // The load-more spinner is stopped on every response so the user can pull again;
                // the isShown check skips this when the layout is not on screen.
                if (refreshLayout.isShown()) {
                    //结束刷新和加载
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                WIntegralExpend intergralData = response.get();
                // Any non-null body removes the status page first; the code field then decides
                // whether rows are added or the error page is shown.
                if (intergralData != null) {
                    loadService.showSuccess();
                    if ("000000".equals(intergralData.code)) {
                        ArrayList<WIntegralExpend.IntegralExpend> data = intergralData.getData();
                        if (data != null && data.size() > 0) {
                            loadService.showSuccess();
                            // Example: page 1 returns 10 rows, so expendList holds 10 and
                            // expendPageNo becomes 2; the next load-more posts PageNo=2 and
                            // appends behind them.
                            expendList.addAll(data);
                            expendPageNo++;
                            // The adapter is built once over expendList itself, so later addAll
                            // calls on that list plus notifyDataSetChanged show new rows without a
                            // new adapter.
                            if (expendAdapter == null) {
                                expendAdapter = new CommonAdapter<WIntegralExpend.IntegralExpend>(IntegrationDetailsActivity.this, R.layout.item_home_integral_details, expendList) {
                                    @Override
                                    protected void convert(ViewHolder holder, WIntegralExpend.IntegralExpend item, int position) {
                                        convertExpend(holder, item, position);
                                    }

                                    // Each spending row shows a fixed deduction label, the fee in
                                    // red prefixed with a minus sign, the content text and the
                                    // time.
                                    protected void convertExpend(ViewHolder holder, WIntegralExpend.IntegralExpend item, int position) {
                                        //支出明细
                                        ((TextView) holder.getView(R.id.tv_integral)).setText("积分扣除");
                                        ((TextView) holder.getView(R.id.tv_item_integral_income)).setTextColor(getResources().getColor(R.color._ef4747));
                                        ((TextView) holder.getView(R.id.tv_item_integral_income)).setText("-  " + item.getMoneyFee());
                                        ((TextView) holder.getView(R.id.tv_item_integral_details)).setText(item.getContent());
                                        ((TextView) holder.getView(R.id.tv_item_integral_details_time)).setText(item.getTime());
                                    }
                                };
                                recyclerView.setAdapter(expendAdapter);
                            } else {
                                expendAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if ("1000001".equals(intergralData.code)) {
                        if (expendPageNo == 1) {
                        }
                    } else if ("1000000".equals(intergralData.code)) {
                        // For this code the list is replaced by the error page, and tapping it
                        // goes through onReload.
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<WIntegralExpend> response) {
                if (refreshLayout.isShown()) {
                    //结束刷新和加载
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                // Only a failed first page shows the error page; a failed load-more keeps the rows
                // already shown, and since the counter was not advanced, the next attempt requests
                // the same page.
                if (expendPageNo == 1) {
                    //请求异常
                    loadService.showCallback(ErrorCallback.class);
                }
            }


        }, false, false);
    }

    //获取积分收入明细
    private void loadIncome() {
        final GsonRequest request = new GsonRequest<>("https://api.mall.example/mall-app/app/v1/md/get/integral/income", RequestMethod.POST, WIntegralIncome.class);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("PageSize", pageSize + "");
        paramsMap.put("PageNo", incomePageNo + "");
        paramsMap.put("Uid", MyApplication.prefs.getString("member_id", ""));
        request(0, request, paramsMap, new HttpCallback<WIntegralIncome>() {

            @Override
            public void onSucceed(int what, Response<WIntegralIncome> response) {
                // Mirror of the spending case: the first income page clears the spending rows and
                // drops expendAdapter so the income adapter takes over the RecyclerView.
                if (incomePageNo == 1 && expendList.size() > 0) {
                    expendList.clear();
                    expendAdapter.notifyDataSetChanged();
                    if (null != expendAdapter) {
                        expendAdapter = null;
                    }
                }
                if (refreshLayout.isShown()) {
                    //结束刷新和加载
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                WIntegralIncome intergralData = response.get();
                if (intergralData != null) {
                    loadService.showSuccess();
                    if ("000000".equals(intergralData.code)) {
                        ArrayList<WIntegralIncome.IntegralIncome> data = intergralData.getData();
                        if (data != null && data.size() > 0) {
                            // Example: after two full pages, incomeList holds 20 rows and
                            // incomePageNo is 3, which the next load-more posts.
                            incomeList.addAll(data);
                            incomePageNo++;
                            if (incomeAdapter == null) {
                                incomeAdapter = new CommonAdapter<WIntegralIncome.IntegralIncome>(IntegrationDetailsActivity.this, R.layout.item_home_integral_details, incomeList) {
                                    @Override
                                    protected void convert(ViewHolder holder, WIntegralIncome.IntegralIncome item, int position) {
                                        convertIncome(holder, item, position);
                                    }

                                    protected void convertIncome(ViewHolder holder, WIntegralIncome.IntegralIncome item, int position) {
                                        //收入明细
                                        ((TextView) holder.getView(R.id.tv_integral)).setText("积分增加");
                                        TextView isarrival = (TextView) holder.getView(R.id.tv_isarrival);
                                        // An arrival flag of 1 shows a green "arrived" note; any
                                        // other value shows a red "settling" note.
                                        if (1 == item.getIsArrival()) {
                                            isarrival.setTextColor(getResources().getColor(R.color._279620));

                                            isarrival.setText("( 已到账 )");
                                        } else {
                                            isarrival.setTextColor(getResources().getColor(R.color._ef4747));
                                            isarrival.setText("( 结算中 )");
                                        }
                                        ((TextView) holder.getView(R.id.tv_item_integral_income)).setTextColor(getResources().getColor(R.color._279620));
                                        ((TextView) holder.getView(R.id.tv_item_integral_income)).setText("+  " + item.getTradeFigure());
                                        ((TextView) holder.getView(R.id.tv_item_integral_details)).setText(item.getTradeUse());
                                        ((TextView) holder.getView(R.id.tv_item_integral_details_time)).setText(item.getConvertTime());
                                    }
                                };
                                recyclerView.setAdapter(incomeAdapter);
                            } else {
                                incomeAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if ("1000001".equals(intergralData.code)) {
                        if (incomePageNo == 1) {
                        }
                    } else if ("1000000".equals(intergralData.code)) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<WIntegralIncome> response) {
                if (refreshLayout.isShown()) {
                    //结束刷新和加载
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                if (incomePageNo == 1) {
                    //请求异常
                    loadService.showCallback(ErrorCallback.class);
                }
            }


        }, false, false);
    }

    //余额
    private void loadBalance() {
        // The balance is fetched as a raw string and parsed with org.json; unlike the list calls,
        // the member id is posted under the key memberId.
        StringRequest stringRequest = new StringRequest("https://api.mall.example/mall-app/app/v1/md/get/integral/user", RequestMethod.POST);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, stringRequest, paramsMap, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("000000")) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        // The shown balance is integral minus freezeintegral; for example 500 and
                        // 120 show "380", with 120 on the frozen label. The + "" turns the int
                        // into a String, because setText(int) would treat the number as a resource
                        // id.
                        balanceText.setText(object.getInt("integral") - object.getInt("freezeintegral") + "");
                        frozenText.setText("冻结积分:" + object.getString("freezeintegral"));

                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key throws here and is only logged, so both
                    // texts keep their previous values, as they also do for a non-matching code or
                    // a failed request.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        }, false, false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_integral_finish:
                finish();
                break;
            case R.id.tv_integral_details://积分商城
                // Opens the points mall screen from the details link.
                ActivityUtils.startActivity(this, IntegralMallActivity.class, true);
                break;
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Load-more continues whichever tab is visible, using that tab's counter, which already
        // points past the last page that returned rows.
        if (incomeTab) {
            loadIncome();
        } else {
            loadExpend();
        }
    }
}
