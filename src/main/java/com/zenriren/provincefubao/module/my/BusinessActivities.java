/*
 * Shows the member's activity records as a paged list under two tabs, type "0" for the first tab
 * and type "1" for the second, each page fetched by POST from one address. initView wires the back
 * button, the tabs, pull refresh, load more and a LoadSir layer that swaps the refresh layout for
 * loading, empty or error views. initData starts the first load and only then installs the tab
 * listener. Every fetch goes through loadData, whose mode tells its callbacks which indicator to
 * stop: 1 for the first load, 2 for pull refresh, 3 for load more and 4 for a tab switch or
 * reload. pageNo, type, idle and requesting are shared by all these paths.
 */
package com.zenriren.provincefubao.module.my;

import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.zenriren.provincefubao.module.my.bean.WActivityDetailLis;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.DividerItemDecoration2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class BusinessActivities extends BaseActivity implements OnLoadmoreListener, OnRefreshListener {

    private int pageSize = 10;
    /**
     * The next page to request starts at 1. Refresh, reload and tab selection reset it to 1, and
     * it is incremented only after a page that returned rows.
     */
    private int pageNo = 1;
    /**
     * Chooses which records the server returns and which row layout bindItem uses; only the tab
     * listener changes it, and restoreTabSelection reads it.
     */
    private String type = "0";
    /**
     * Passed as the last argument of request(). The tab listener sets it true before its load,
     * while refresh, load more and reload set it false.
     */
    private boolean requesting = false;
    /**
     * It is false from the start of loadData until either callback runs, and the tab listener
     * starts a load only while it is true.
     */
    private boolean idle = true;
    private SmartRefreshLayout refreshLayout;
    private CommonAdapter<WActivityDetailLis.ActivityDetailLis.DetailLis> adapter;
    private RecyclerView recyclerView;
    /**
     * The backing list is handed to the adapter once. Later pages are appended to this same list,
     * and page 1 results replace it.
     */
    private ArrayList<WActivityDetailLis.ActivityDetailLis.DetailLis> dataList = new ArrayList<>();
    private LoadService loadService;
    private TabLayout tabLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prizeparticipate;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessActivities.this.finish();
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.addTab(tabLayout.newTab().setText("参与记录"));
        tabLayout.addTab(tabLayout.newTab().setText("中奖记录"));
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(BusinessActivities.this));
        recyclerView.addItemDecoration(new DividerItemDecoration2(BusinessActivities.this, 0,
                30, BusinessActivities.this.getResources().getColor(R.color._eeeeee), false, false));
        // Child 0 of the TabLayout is its tab strip LinearLayout, and drawing dividers between its
        // children separates the two tabs. setTabsClickable relies on the same child.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));
        // Loading is the default state, so the list area shows it until a callback calls
        // showSuccess or shows another state.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // Reload clears the busy flags and starts again from page 1 with the
                        // current type. It uses mode 4, so no pull or load-more indicator needs
                        // stopping.
                        loadService.showCallback(LoadingCallback.class);
                        setTabsClickable(true);
                        requesting = false;
                        idle = true;
                        pageNo = 1;
                        loadData(4);
                    }
                });
    }

    @Override
    protected void initData() {
        // The first load uses mode 1 with the default type "0". The listener is installed after
        // initView added the tabs, so the first tab's automatic selection never reaches it and
        // cannot trigger a second load.
        loadData(1);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // requesting and pageNo are set before the idle check, so they change even when
                // the switch itself is ignored.
                requesting = true;
                pageNo = 1;
                // a tab switch is ignored while a request is still running
                if (idle) {
                    idle = false;
                    // The tab index maps straight to the type string. The list is not cleared
                    // here, and page 1 data replaces it only when the response has rows.
                    switch (tab.getPosition()) {
                        case 0:
                            type = "0";
                            break;
                        case 1:
                            type = "1";
                            break;
                    }
                    loadData(4);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Selects the tab whose index matches type, so the highlighted tab agrees with the list the
     * next load fetches. If that tab is already selected, TabLayout reports a reselection, which
     * is a no-op here.
     */
    private void restoreTabSelection() {
        if (type.equals("0")) {
            tabLayout.getTabAt(0).select();
        } else if (type.equals("1")) {
            tabLayout.getTabAt(1).select();
        }
    }

    /**
     * Toggles clickability on each tab view in the strip rather than on the TabLayout, so taps on
     * a tab are blocked while the TabLayout itself stays enabled.
     */
    private void setTabsClickable(boolean clickable) {
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View view = tabStrip.getChildAt(i);
            if (view != null)
                view.setClickable(clickable);
        }
    }

    private void loadData(final int mode) {
        // Tabs are locked for every load, so the list type cannot change mid-load. Both
        // callbacks unlock them.
        setTabsClickable(false);
        idle = false;
        GsonRequest<WActivityDetailLis> gsonRequest = new GsonRequest<>("https://api.example/mall-app/app/v1/md/usercenter/selectPartakeRecord",
                RequestMethod.POST, WActivityDetailLis.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id", "") + "");
        params.put("PageSize", pageSize + "");
        params.put("PageNo", pageNo + "");
        params.put("type", type);
        // Request id 0 is used for every load, and true together with the current requesting value
        // are passed through to the base activity's request method.
        request(0, gsonRequest, params, new HttpCallback<WActivityDetailLis>() {
            @Override
            public void onSucceed(int what, Response<WActivityDetailLis> response) {
                setTabsClickable(true);
                idle = true;
                requesting = false;
                // Stops whichever indicator the caller started: pull refresh for mode 2 and load
                // more for mode 3. Modes 2 and 4 also clear any earlier no-more-data state, since
                // they restart at page 1, and mode 1 has nothing to stop.
                if (mode == 2) {
                    refreshLayout.finishRefresh();
                    refreshLayout.resetNoMoreData();
                } else if (mode == 3) {
                    refreshLayout.finishLoadmore();
                } else if (mode == 4) {
                    refreshLayout.resetNoMoreData();
                }
                // Content is shown first and then replaced by the empty or error view where the
                // branches below call for it.
                loadService.showSuccess();
                WActivityDetailLis track = response.get();
                if (track != null) {
                    WActivityDetailLis.ActivityDetailLis data = track.data;
                    if (data != null) {
                        ArrayList<WActivityDetailLis.ActivityDetailLis.DetailLis> record = data.list;
                        if (record != null && record.size() > 0) {
                            // Old rows are dropped only once page 1 brings new rows, so an empty
                            // page 1 leaves the previous rows in dataList behind the empty view.
                            if (pageNo == 1 && dataList.size() > 0) {
                                dataList.clear();
                            }
                            // For example, page 1 returns 10 rows and pageNo becomes 2. A later
                            // load more that gets no rows then sees pageNo 2 and marks no more
                            // data.
                            pageNo++;
                            dataList.addAll(record);
                            refreshAdapter();
                        } else {
                            if (pageNo == 1) {
                                loadService.showCallback(EmptyCallback.class);
                            } else if (pageNo > 1) {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        }
                    } else {
                        if (pageNo == 1) {
                            loadService.showCallback(EmptyCallback.class);
                        } else if (pageNo > 1) {
                            refreshLayout.finishLoadmoreWithNoMoreData();
                        }
                    }
                } else {
                    // A missing body on page 1 shows the error view; on a later page, only the
                    // indicator stopped above changes.
                    if (pageNo == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<WActivityDetailLis> response) {
                if (mode == 2) {
                    refreshLayout.finishRefresh();
                    refreshLayout.resetNoMoreData();
                } else if (mode == 3) {
                    refreshLayout.finishLoadmore();
                } else if (mode == 4) {
                    refreshLayout.resetNoMoreData();
                }
                // Only a failed first page replaces the list with the error view, and a failed
                // later page keeps the rows already shown.
                if (pageNo == 1) {
                    loadService.showCallback(ErrorCallback.class);
                }
                setTabsClickable(true);
                idle = true;
                requesting = false;
            }
        }, true, requesting);
    }

    private void refreshAdapter() {
        // The adapter is built on the first successful page and bound to dataList itself, so later
        // pages only need notifyDataSetChanged.
        if (adapter == null) {
            adapter = new CommonAdapter<WActivityDetailLis.ActivityDetailLis.DetailLis>(this, R.layout.item_activitydetaillist, dataList) {
                @Override
                protected void convert(ViewHolder viewHolder, WActivityDetailLis.ActivityDetailLis.DetailLis item, int position) {
                    this.bindItem(viewHolder, item, position);
                }

                protected void bindItem(ViewHolder viewHolder, WActivityDetailLis.ActivityDetailLis.DetailLis item, int position) {
                    ((TextView) viewHolder.getView(R.id.tv_name)).setText("活动名称: " + item.activityName);
                    ((TextView) viewHolder.getView(R.id.tv_prize_name)).setText("发起商家: " + item.supplierName);
                    // Reads the current type when each row is bound, not when its data arrived.
                    if (type.equals("0")) {
                        ((TextView) viewHolder.getView(R.id.tv_user_name)).setText("活动时间: " + item.startTime + "~" + item.endTime );
                        ((TextView) viewHolder.getView(R.id.tv_state)).setVisibility(View.GONE);
                        ((TextView) viewHolder.getView(R.id.tv_time)).setVisibility(View.GONE);
                        ((TextView) viewHolder.getView(R.id.tv_timetime)).setText("参与时间: " + item.cyTime );
                        // Rows of type "0" hide the v_prize and prize code views, because only
                        // type "1" rows with received 0 show a code.
                        viewHolder.getView(R.id.v_prize).setVisibility(View.GONE);
                        ((TextView) viewHolder.getView(R.id.tv_prizecode)).setVisibility(View.GONE);
                    } else if (type.equals("1")) {
                        ((TextView) viewHolder.getView(R.id.tv_time)).setVisibility(View.VISIBLE);
                        ((TextView) viewHolder.getView(R.id.tv_state)).setVisibility(View.VISIBLE);
                        ((TextView) viewHolder.getView(R.id.tv_user_name)).setText("奖品名称: " + item.prizeName);
                        ((TextView) viewHolder.getView(R.id.tv_state)).setText("活动时间: " + item.startTime + "-" + item.endTime);
                        // Only the received values 1 and 0 set the status text and the prize code
                        // views.
                        if (item.received == 1) {
                            ((TextView) viewHolder.getView(R.id.tv_time)).setText("状态: " + "已领取");
                            ((TextView) viewHolder.getView(R.id.tv_timetime)).setText("时间: " + item.cyTime);
                            viewHolder.getView(R.id.v_prize).setVisibility(View.GONE);
                            ((TextView) viewHolder.getView(R.id.tv_prizecode)).setVisibility(View.GONE);
                        } else if (item.received == 0) {
                            ((TextView) viewHolder.getView(R.id.tv_time)).setText("状态: " + "未领取");
                            ((TextView) viewHolder.getView(R.id.tv_timetime)).setText("中奖时间: " + item.cyTime);
                            viewHolder.getView(R.id.v_prize).setVisibility(View.VISIBLE);
                            ((TextView) viewHolder.getView(R.id.tv_prizecode)).setVisibility(View.VISIBLE);
                            ((TextView) viewHolder.getView(R.id.tv_prizecode)).setText("兑奖码: " + item.prizeCode);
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
        // Unlocks the tabs and clears the busy flags before loading the next page. pageNo is not
        // reset, so this requests the page after the last one that returned rows.
        setTabsClickable(true);
        restoreTabSelection();
        idle = true;
        requesting = false;
        loadData(3);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        setTabsClickable(true);
        restoreTabSelection();
        idle = true;
        requesting = false;
        // Pull refresh restarts at page 1 and clears the no-more-data state before loading, so
        // load more works again afterwards.
        pageNo = 1;
        refreshlayout.resetNoMoreData();
        loadData(2);
    }
}
