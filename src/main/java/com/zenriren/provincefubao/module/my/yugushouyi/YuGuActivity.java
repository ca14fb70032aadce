/*
 * Shows estimated earnings: last-month and this-month revenue totals above a paged list of orders,
 * filtered by a status tab and by a platform chosen from a popup. The member's invitation code is
 * read from preferences or, if absent, fetched by fetchInvitationCode; loadRevenue and
 * loadOrderList are only started once that code is set, since both send it as the member key. Tab
 * selection, pull-to-refresh, load-more, reload and the platform popup all change the shared
 * orderStatus, pageNo, classify and tabChanging fields, then call loadOrderList. The results fill
 * the shared orders list behind one lazily created adapter. A LoadSir service wrapped around the
 * refresh layout switches between loading, empty, error and content states.
 */
package com.zenriren.provincefubao.module.my.yugushouyi;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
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
import com.zenriren.provincefubao.module.my.bean.TbOrder;
import com.zenriren.provincefubao.module.my.bean.WShouYi;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.view.pop.CustomPopupWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预估收益
 */
public class YuGuActivity extends BaseActivity implements View.OnClickListener, OnLoadmoreListener, OnRefreshListener {

    /**
     * Registered over refreshLayout, so its loading, empty and error callbacks replace the whole
     * scrolling area, not just the list.
     */
    private LoadService loadService;

    private TextView tvLastMonth;
    private TextView tvThisMonth;
    private SmartRefreshLayout refreshLayout;

    private DecimalFormat format;
    private XTabLayout tabLayout;
    private RecyclerView recyclerView;
    private CommonAdapter<TbOrder.Order> orderAdapter;
    private RelativeLayout emptyLayout;

    private RelativeLayout titleLayout;
    private PopupWindow popupWindow;
    private View popupView;
    private TextView tvAppType;

    /**
     * Status filter sent as order_status: empty means all orders, "1" matches the second tab and
     * "0" the third; the tab-sync code in reload, refresh and load-more maps these values back to
     * tab positions 0, 1 and 2.
     */
    private String orderStatus ="";
    /**
     * Next page to request. It is reset to 1 by every fresh query and advanced only when a
     * non-empty page arrives. For example, a first load that returns 10 orders moves it to 2; a
     * later empty page leaves it at 2.
     */
    private int pageNo = 1;

    /**
     * Popup position of the current platform, passed to ShouYiActivity as the "type" extra.
     */
    private int typeIndex = 0;
    /**
     * Platform code sent as classify: the first popup entry sets 3 and the second sets 4. The
     * order row binder also reads it to decide whether paid orders show "结算中" instead of an
     * amount.
     */
    private int classify = 3;

    /**
     * The adapter is built over this same list, so it is only cleared and appended in place and
     * never reassigned.
     */
    private ArrayList<TbOrder.Order> orders = new ArrayList<>();

    /**
     * Set when a tab switch starts a query and cleared when any list response arrives; its value
     * is passed as the last argument of the list request.
     */
    private boolean tabChanging = false;

    private ArrayList<String> appTypes = new ArrayList<>();
    /**
     * Filled from preferences or the server before any revenue or order query; it is sent as both
     * uid and memberId.
     */
    private String invitationCode = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yugu;
    }

    @Override
    protected void initView() {
        // Two fixed decimals for all money labels, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
        format = new DecimalFormat("0.00");
        this.findViewById(R.id.iv_back).setOnClickListener(this);
        tvLastMonth = (TextView) findViewById(R.id.tv_last_month);
        tvThisMonth = (TextView) findViewById(R.id.tv_this_month);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);

        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build().register(refreshLayout, new Callback.OnReloadListener() {

                    @Override
                    public void onReload(View v) {
                        // Retry after an error or empty state: show the loading view again,
                        // restart at page 1 and keep the tab in step with the current orderStatus
                        // before repeating the same code-then-data sequence as initData.
                        loadService.showCallback(LoadingCallback.class);
                        pageNo = 1;
                        setTabsClickable(true);
                        if (TextUtils.isEmpty(orderStatus)) {
                            tabLayout.getTabAt(0).select();
                        } else if (orderStatus.equals("1")) {
                            tabLayout.getTabAt(1).select();
                        } else if (orderStatus.equals("0")) {
                            tabLayout.getTabAt(2).select();
                        }
                        //获取邀请码
                        if (TextUtils.isEmpty(MyApplication.prefs.getString("invitationCode", ""))) {
                            fetchInvitationCode();
                        } else {
                            invitationCode = MyApplication.prefs.getString("invitationCode", "");
                            loadRevenue();
                            loadOrderList();
                        }

                    }
                });

      // Tab order must match the orderStatus mapping in onTabSelected: all, valid, invalid.
      tabLayout = (XTabLayout) findViewById(R.id.xtab_sy);
      tabLayout.addTab(tabLayout.newTab().setText("全部订单"));
      tabLayout.addTab(tabLayout.newTab().setText("有效订单"));
      tabLayout.addTab(tabLayout.newTab().setText("失效订单"));

        findViewById(R.id.tv_see_shoyi).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_yugu);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_null);

        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        tvAppType = (TextView) findViewById(R.id.tv_apptype);
        tvAppType.setOnClickListener(this);

        // Popup entries; their positions decide classify in showAppTypePopup, so reordering them
        // swaps the platform codes.
        appTypes.add("京东");
        appTypes.add("淘宝");

    }

    @Override
    protected void initData() {

        // With a cached code, revenue and orders load at once; otherwise fetchInvitationCode
        // starts both after the server returns the code.
        if (TextUtils.isEmpty(MyApplication.prefs.getString("invitationCode", ""))) {
            fetchInvitationCode();
        } else {
            invitationCode = MyApplication.prefs.getString("invitationCode", "");
            loadRevenue();
            loadOrderList();
        }

        // The listener is attached after the tabs are added and the first load is started, so the
        // initial tab selection does not start a second order query.
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // A tab switch always starts a new query from page 1 with the matching status
                // filter.
                tabChanging = true;
                pageNo = 1;
                switch (tab.getPosition()) {
                    case 0:
                        orderStatus ="";
                        break;
                    case 1:
                        orderStatus = "1";
                        break;
                    case 2:
                        orderStatus = "0";
                        break;
                }
                loadOrderList();
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });

    }

    //获取邀请码
    private void fetchInvitationCode() {
        // Asks the server for the member's invitation code using the stored member_id; on success
        // it starts both data loads with the returned code.
        StringRequest request = new StringRequest("https://b.rebate-app.example/mall-app/app/v1/md/getMemInvitationCode", RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();

        params.put("memberId", MyApplication.prefs.getString("member_id", ""));

        request(0, request, params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                // Content is shown before parsing, then replaced by the empty view if the code is
                // not "000000" or the body is not valid JSON, so a bad reply never leaves the
                // loading view up.
                loadService.showSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("000000")) {
                        invitationCode = jsonObject.getString("data");
                        loadRevenue();
                        loadOrderList();
                    } else {
                        ToastUtil.showLongToast(YuGuActivity.this, "" + jsonObject.getString("errorMessage"));
                        loadService.showCallback(EmptyCallback.class);
                    }
                } catch (JSONException e) {
                    loadService.showCallback(EmptyCallback.class);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Network failure shows the error view, whose reload handler retries this whole
                // chain.
                loadService.showCallback(ErrorCallback.class);
            }
        }, true, false);
    }

    /**
     * Enables or disables clicks on each tab view. It reaches them through the tab layout's first
     * child, which it expects to be the LinearLayout strip holding one view per tab.
     */
    private void setTabsClickable(boolean isClickable) {
        LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View tabView = mTabStrip.getChildAt(i);
            if (tabView != null) {
                tabView.setClickable(isClickable);
            }
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Keeps the selected tab in step with orderStatus before requesting the next page; pageNo
        // is not reset here, so the next page is appended.
        if (TextUtils.isEmpty(orderStatus)) {
            tabLayout.getTabAt(0).select();
        } else if (orderStatus.equals("1")) {
            tabLayout.getTabAt(1).select();
        } else if (orderStatus.equals("0")) {
            tabLayout.getTabAt(2).select();
        }
        setTabsClickable(true);
        tabChanging = false;
        loadOrderList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh restarts at page 1, so the response replaces the list instead of
        // appending.
        pageNo = 1;
        if (TextUtils.isEmpty(orderStatus)) {
            tabLayout.getTabAt(0).select();
        } else if (orderStatus.equals("1")) {
            tabLayout.getTabAt(1).select();
        } else if (orderStatus.equals("0")) {
            tabLayout.getTabAt(2).select();
        }
        setTabsClickable(true);
        tabChanging = false;
        loadOrderList();
    }

    //预估收益订单列表
    private void loadOrderList() {
        // Requests one page of 10 orders for the current member, status filter and platform; all
        // of these come from shared fields, so callers change state first and then call this.
        GsonRequest<TbOrder> request = new GsonRequest<>("https://b.rebate-app.example/mall-app/app/v1/md/getTbOrderList", RequestMethod.POST, TbOrder.class);
        HashMap map = new HashMap<>();
        map.put("pageSize", "10");
        map.put("pageNo", "" + pageNo);
        map.put("uid",invitationCode);

        map.put("order_status", orderStatus);
        map.put("classify", "" + classify);

        request(0, request, map, new HttpCallback<TbOrder>() {
            @Override
            public void onSucceed(int what, Response<TbOrder> response) {

                // Ends whichever refresh or load-more gesture is running, then re-enables tabs and
                // clears tabChanging whatever the result.
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                tabChanging = false;
                setTabsClickable(true);
                loadService.showSuccess();
                TbOrder tbOrder = response.get();

                // A reply counts as valid only with a non-empty code. Only "000000" with a
                // non-empty data list changes the list contents.
                if (tbOrder != null && !TextUtils.isEmpty(tbOrder.code)) {
                    if (tbOrder.code.equals("000000")) {
                        emptyLayout.setVisibility(View.GONE);
                        ArrayList<TbOrder.Order> orderList = tbOrder.data;
                        if (orderList != null && orderList.size() > 0) {
                            // Page 1 replaces the old rows and later pages append. The counter
                            // advances only after rows arrive, so a failed or empty load-more asks
                            // for the same page again next time.
                            if (pageNo == 1 && orders.size() > 0) {
                                orders.clear();
                            }

                            pageNo += 1;
                            orders.addAll(orderList);
                            refreshOrderAdapter();

                        } else {
                            // An empty first page clears stale rows from an earlier filter and
                            // shows the empty layout; an empty later page leaves the list
                            // unchanged.
                            if (pageNo == 1 && orders.size() > 0) {
                                orders.clear();
                                refreshOrderAdapter();
                            }
                            if (pageNo == 1) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        // An error code is treated like an empty result: on page 1 the old rows
                        // are cleared and the empty placeholder appears.
                        if (pageNo == 1 && orders.size() > 0) {
                            orders.clear();
                            refreshOrderAdapter();
                        }

                        if (pageNo == 1) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    // A null body or empty code shows the placeholder on page 1 but leaves any
                    // existing rows in place.
                    if (pageNo == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<TbOrder> response) {

                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                tabChanging = false;
                setTabsClickable(true);
                // On failure the rows already loaded stay; only a first-page failure shows the
                // empty layout.
                if (pageNo == 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }, true, tabChanging);
    }

    /**
     * Creates and attaches the adapter on first use, and afterwards only notifies it, because it
     * already holds the shared orders list.
     */
    private void refreshOrderAdapter() {
        if (orderAdapter == null) {
            orderAdapter = new CommonAdapter<TbOrder.Order>(this, R.layout.item_yugu, orders) {
                @Override
                protected void convert(ViewHolder holder, TbOrder.Order order, int position) {
                    bindOrder(holder, order, position);
                }

                protected void bindOrder(ViewHolder holder, TbOrder.Order order, int position) {
                    ((TextView) holder.getView(R.id.tv_order)).setText("订单编号: " + order.orderId);
                    ((TextView) holder.getView(R.id.tv_name)).setText(order.goodsName);
                    ((TextView) holder.getView(R.id.tv_status)).setText(order.orderStatusString);
                    ((TextView) holder.getView(R.id.tv_num)).setText("X" + order.goodsNum);
                    ((TextView) holder.getView(R.id.tv_price)).setText("¥ " + format.format(order.orderPrice));
                    ((TextView) holder.getView(R.id.tv_sy_price)).setText("¥ " + format.format(order.actualFee));
                    // Order time is set only when present; otherwise the view keeps whatever text
                    // it already had.
                    if (!TextUtils.isEmpty(order.orderTimes)) {
                        ((TextView) holder.getView(R.id.tv_ordertimes)).setText("下单时间: " + order.orderTimes);
                    }
                    // Cancelled orders show a blank settlement time even if the server sends one.
                    if ("无效-取消".equals(order.orderStatusString)) {
                        ((TextView) holder.getView(R.id.tv_paytimes)).setText(" ");
                    } else {
                        if (!TextUtils.isEmpty(order.account_time)) {
                            ((TextView) holder.getView(R.id.tv_paytimes)).setText("结算时间 " + order.account_time);
                        } else {

                            ((TextView) holder.getView(R.id.tv_paytimes)).setText(" ");
                        }
                    }

                    ((TextView) holder.getView(R.id.tv_sy_total)).setText("¥ " + format.format(order.actualFee));

                    // For the first platform (classify 3), orders still marked "已付款" show "结算中"
                    // instead of an amount in both money fields. Every other case overwrites those
                    // fields with actualFee, the same value bound above.
                    if (classify == 3) {
                        if (!TextUtils.isEmpty(order.orderStatusString)) {
                            if ("已付款".equals(order.orderStatusString)) {
                                ((TextView) holder.getView(R.id.tv_sy_price)).setText("结算中");
                                ((TextView) holder.getView(R.id.tv_sy_total)).setText("结算中");
                            } else {
                                ((TextView) holder.getView(R.id.tv_sy_price)).setText("¥ " + format.format(order.actualFee));
                                ((TextView) holder.getView(R.id.tv_sy_total)).setText("¥ " + format.format(order.actualFee));

                            }

                        } else {

                            ((TextView) holder.getView(R.id.tv_sy_price)).setText("¥ " + format.format(order.actualFee));
                            ((TextView) holder.getView(R.id.tv_sy_total)).setText("¥ " + format.format(order.actualFee));
                        }
                    } else if (classify == 4) {

                        ((TextView) holder.getView(R.id.tv_sy_price)).setText("¥ " + format.format(order.actualFee));
                        ((TextView) holder.getView(R.id.tv_sy_total)).setText("¥ " + format.format(order.actualFee));
                    }

                }
            };
            recyclerView.setAdapter(orderAdapter);
        } else {
            orderAdapter.notifyDataSetChanged();
        }
    }

    //预估收益
    private void loadRevenue() {
        // Fetches the two monthly revenue totals for the current invitation code and writes them
        // into the header labels.
        GsonRequest<WShouYi> request = new GsonRequest<>("https://b.rebate-app.example/mall-app/app/v1/md/getEstimatedRevenue", RequestMethod.POST, WShouYi.class);
        HashMap<String, String> params = new HashMap<>();

        params.put("memberId", invitationCode);

        request(0, request, params, new HttpCallback<WShouYi>() {
            @Override
            public void onSucceed(int what, Response<WShouYi> response) {
                // Labels are reset to zero before parsing, so a rejected reply leaves zeros rather
                // than figures from an earlier load.
                tvLastMonth.setText("¥0.00");
                tvThisMonth.setText("¥0.00");
                WShouYi wShouYi = response.get();
                loadService.showSuccess();
                if (wShouYi != null && !TextUtils.isEmpty(wShouYi.code)) {
                    if (wShouYi.code.equals("000000")) {
                        WShouYi.ShouYi shouYi = wShouYi.data;
                        // For example, previousMonth 12.5 is shown as "¥12.50".
                        tvLastMonth.setText("¥" + format.format(shouYi.previousMonth));
                        tvThisMonth.setText("¥" + format.format(shouYi.month));
                    } else {
                        // A non-success code replaces the whole screen with the empty view, even
                        // if the order list has already loaded.
                        loadService.showCallback(EmptyCallback.class);

                    }
                } else {
                    loadService.showCallback(EmptyCallback.class);
                }
            }

            @Override
            public void onFailed(int what, Response<WShouYi> response) {
                tvLastMonth.setText("¥0.00");
                tvThisMonth.setText("¥0.00");
                // Failure shows the error view; its reload handler retries both revenue and
                // orders.
                loadService.showCallback(ErrorCallback.class);

            }
        }, true, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_see_shoyi:
                // Opens the earnings detail for the current platform only when logged in;
                // otherwise it opens the login screen.
                if (MyApplication.prefs.isLogin()) {
                    Intent intent = new Intent(this, ShouYiActivity.class);
                    intent.putExtra("type", typeIndex);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.tv_apptype:
                // The same button toggles the popup: it dismisses it if showing and shows it
                // otherwise, creating it on first use.
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        showAppTypePopup();
                    }

                } else {
                    showAppTypePopup();
                }
                break;
        }
    }

    /**
     * Builds the popup once and reuses it. The list adapter is rebuilt on every show, so the
     * highlighted entry always matches the current platform label.
     */
    private void showAppTypePopup() {

        if (popupWindow == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.pop_yugu, null);
            popupWindow = new CustomPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true); // 设置可允许在外点击消失
            // The background drawable is set with the outside-touch flag, which PopupWindow needs
            // for a touch outside to close it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.update();
        }

        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.rv_yugu);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CommonAdapter<String>(this, R.layout.item_yugu_pop, appTypes) {

            @Override
            protected void convert(ViewHolder holder, String appType, int position) {
                bindAppType(holder, appType, position);
            }

            protected void bindAppType(ViewHolder holder, final String appType, final int position) {
                ((TextView) holder.getView(R.id.tv_name)).setText(appType);
                // The entry matching the current label is highlighted in red; the others are
                // black.
                if (tvAppType.getText().toString().equals(appType)) {
                    ((TextView) holder.getView(R.id.tv_name)).setTextColor(getResources().getColor(R.color._ef4747));

                } else {
                    ((TextView) holder.getView(R.id.tv_name)).setTextColor(getResources().getColor(R.color.black));

                }

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing a platform updates the label, platform code and index, then
                        // reloads the order list from page 1. The revenue totals are not requested
                        // again.
                        tvAppType.setText(appType);

                        if (position == 0) {
                            classify = 3;
                            typeIndex = position;

                        } else if (position == 1) {
                            classify = 4;
                            typeIndex = position;

                        }

                        pageNo = 1;
                        tabChanging = false;
                        loadOrderList();
                        popupWindow.dismiss();
                    }
                });
            }
        });

        // The popup is full-screen, so this view acts as the tap-to-close area beside the list.
        popupView.findViewById(R.id.v_pop_yug).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        // The popup opens anchored below the title bar.
        popupWindow.showAsDropDown(titleLayout);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

    }

}
