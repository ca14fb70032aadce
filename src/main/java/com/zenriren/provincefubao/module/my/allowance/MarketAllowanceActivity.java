/*
 * Shows a member's market allowance: three summary amounts and a paged, pull-to-refresh list of
 * allowance records whose rows expand on tap. initView wires the views and makes the activity its
 * own refresh and load-more listener. initData then fires the total and first-page requests and
 * wraps the list layout in a LoadSir service for loading, empty and error states. PageNo advances
 * after each non-empty page, so refresh resets it to 1 and load-more requests its current value;
 * the adapter reads the shared mDatas list directly.
 */
package com.zenriren.provincefubao.module.my.allowance;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.zenriren.provincefubao.module.my.allowance.bean.MarkAllowanceBean;
import com.zenriren.provincefubao.module.my.allowance.bean.MarkAllowanceListBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MarketAllowanceActivity extends BaseActivity implements OnLoadmoreListener, OnRefreshListener {

    /**
     * Built in initData with the pattern "0.00", so every amount shows two decimals, e.g. 12.5
     * becomes "12.50"; the adapter reuses it for row amounts.
     */
    private DecimalFormat decimalFormat;
    /**
     * Rows shown by the adapter; a first-page response replaces this reference with the response's
     * own list, later pages are appended to it.
     */
    private List<MarkAllowanceListBean.MarkAllowanceItem> mDatas;
    private LinearLayout mLayoutList;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private MainAdapter mAdapter;
    /**
     * Request codes passed to request and checked again in each callback, so a callback only
     * handles the response for the call that registered it.
     */
    private final int REQUEST_GET_TOTAL_PRICE = 160;
    private final int REQUEST_GET_LIST = 161;
    private String memberId;
    private int PageSize = 10;
    /**
     * 1-based page to request next; getListData sends it as is and increments it only after a
     * non-empty page arrives.
     */
    private int PageNo = 1;
    /**
     * Assigned in initData after the two first requests are issued; both response handlers call it
     * to switch between loading, success, empty and error views.
     */
    private LoadService loadService;

    @Override
    protected void initView() {
        findViewById(R.id.iv_my_allowance_finsh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLayoutList = findViewById(R.id.layout_market_allowance_all);
        mRefreshLayout = findViewById(R.id.refresh_market_allowance);
        mRecyclerView = findViewById(R.id.recyler_market_allowance);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(MarketAllowanceActivity.this));

        // Pull-down refresh and bottom load-more are both on; auto load-more and load-more when
        // content doesn't fill the screen let the next page be fetched without a manual pull.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mRefreshLayout.setEnableOverScrollBounce(false);
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);

        // Both gestures route back to onRefresh and onLoadmore below, which only adjust PageNo and
        // call getListData.
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_market_allowance;
    }

    @Override
    protected void initData() {
        decimalFormat = new DecimalFormat("0.00");
        mDatas = new ArrayList<>();
        // An empty string is used when no member id is stored; it is still sent as the memberId
        // parameter of both requests.
        memberId = MyApplication.prefs.getString("member_id", "");
        getTotalPrice();
        getListData();

        // Registering on mLayoutList needs initView to have set that field first; the loading
        // callback is the default, so the list area starts in the loading state.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(mLayoutList, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // A retry shows loading again and repeats both requests with the current
                        // PageNo.
                        loadService.showCallback(LoadingCallback.class);
                        getTotalPrice();
                        getListData();
                    }
                });
    }

    /**
     * Posts the member id and, on a response, fills the three summary amounts at the top; a failed
     * request changes nothing on screen.
     */
    private void getTotalPrice() {
        GsonRequest<MarkAllowanceBean> request = new GsonRequest<>("https://b.payservice.example/merchant-app/app/v1/md/getMember/getTotalPrice", RequestMethod.POST, MarkAllowanceBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", memberId);
        request(REQUEST_GET_TOTAL_PRICE, request, params, new HttpCallback<MarkAllowanceBean>() {
            @Override
            public void onSucceed(int what, Response<MarkAllowanceBean> response) {
                if (REQUEST_GET_TOTAL_PRICE == what) {
                    MarkAllowanceBean data = response.get();
                    if (data != null) {
                        if ("000000".equals(data.code)) {
                            if (data.data != null) {
                                // Each amount is written only when above zero, so a zero or
                                // negative value leaves whatever text the layout already shows in
                                // that view.
                                if (data.data.preMoney > 0)
                                    ((TextView) findViewById(R.id.tv_market_allowance_total_price)).setText("¥ " + decimalFormat.format(data.data.preMoney));
                                if (data.data.prtMoney > 0)
                                    ((TextView) findViewById(R.id.tv_market_allowance_prt_price)).setText("¥ " + decimalFormat.format(data.data.prtMoney));
                                if (data.data.surMoney > 0)
                                    ((TextView) findViewById(R.id.tv_market_allowance_sur_price)).setText("¥ " + decimalFormat.format(data.data.surMoney));
                            } else {
                                // A response whose code matches but carries no data switches the
                                // list area to the empty view, even though the list request may
                                // have shown content.
                                loadService.showCallback(EmptyCallback.class);
                            }
                        }

                    } else {
                        loadService.showCallback(EmptyCallback.class);
                    }
                }

            }

            @Override
            public void onFailed(int what, Response<MarkAllowanceBean> response) {
            }
        }, false, false);

    }

    /**
     * Posts member id, page size and page number; the response decides whether rows are replaced,
     * appended, or an empty or error view is shown.
     */
    private void getListData() {
        GsonRequest<MarkAllowanceListBean> request = new GsonRequest<>("https://b.payservice.example/merchant-app/app/v1/md/getMember/GiveDeiBao", RequestMethod.POST, MarkAllowanceListBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", memberId);
        // Both numbers go as strings, e.g. PageSize 10 and PageNo 2 become "10" and "2".
        params.put("PageSize", PageSize + "");
        params.put("PageNo", PageNo + "");

        request(REQUEST_GET_LIST, request, params, new HttpCallback<MarkAllowanceListBean>() {
            @Override
            public void onSucceed(int what, Response<MarkAllowanceListBean> response) {
                if (REQUEST_GET_LIST == what) {
                    // Ends any running refresh or load-more animation so the header or footer does
                    // not stay spinning.
                    if (mRefreshLayout.isShown()) {
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    }
                    // Success is shown first; the checks below may switch straight back to the
                    // empty or error view.
                    loadService.showSuccess();

                    MarkAllowanceListBean data = response.get();
                    if (data == null) {
                        loadService.showCallback(ErrorCallback.class);
                        return;
                    }

                    if ("000000".equals(data.code)) {
                        if (data.data == null) {
                            // Empty or non-matching responses only change the view on the first
                            // page; on later pages the rows already shown stay visible.
                            if (PageNo == 1) {
                                loadService.showCallback(EmptyCallback.class);
                            }
                        } else {
                            if (data.data.list != null && data.data.list.size() > 0) {
                                // First page replaces the rows, which is how a refresh drops old
                                // data; later pages append.
                                if (PageNo == 1) {
                                    //数据为第一分页
                                    mDatas = data.data.list;
                                } else {
                                    // Appending only happens when rows already exist, so a later
                                    // page that arrives while mDatas is empty is not shown.
                                    if (mDatas != null && mDatas.size() > 0) {
                                        mDatas.addAll(data.data.list);
                                    }
                                }

                                // Advanced only after rows arrive, e.g. pages 1 and 2 loaded leave
                                // PageNo at 3, so an empty page keeps the same number for the next
                                // load-more.
                                PageNo++;
                                showListData();
                            } else {
                                if (PageNo == 1) {
                                    loadService.showCallback(EmptyCallback.class);
                                }
                            }
                        }
                    } else {
                        if (PageNo == 1) {
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                }

            }

            @Override
            public void onFailed(int what, Response<MarkAllowanceListBean> response) {
                if (REQUEST_GET_LIST == what) {
                    if (mRefreshLayout.isShown()) {
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    }
                    // A failed first page shows the error view, whose reload retries; a failed
                    // later page keeps the current rows.
                    if (PageNo == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }
        }, false, false);

    }

    /**
     * The adapter is created once on the first page; afterwards a full rebind is enough because it
     * reads mDatas on every call.
     */
    private void showListData() {
        if (mAdapter == null) {
            mAdapter = new MainAdapter();
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rows come from the outer mDatas; expanded rows are tracked by adapter position, not by
     * record.
     */
    public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainViewHolder> {

        int opened = -1;
        /**
         * Positions of expanded rows, stored as strings, e.g. tapping row 3 adds "3"; bind checks
         * membership to show or hide the detail area.
         */
        List<String> positionData = new ArrayList<>();

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates without attaching, as RecyclerView requires; the root is cast to ViewGroup
            // for the holder's constructor.
            return new MainViewHolder((ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_allowance_list, parent, false));
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            holder.bind(position, mDatas.get(position));
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }


        /**
         * Holds the views of one row and toggles that row's detail area when the whole row is
         * tapped.
         */
        public class MainViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public ImageView mIconIV;
            private final TextView mZyjsOptNoTv;
            public LinearLayout mBottomLayout;
            public TextView zyjsBatchIdTV;
            public TextView zyjsCreateTimeTV;
            public TextView zyjsPrtMnyTV;
            public TextView zyjsSurMnyTV;
            public TextView zyjsPrtNumTV;
            public TextView zyjsMntCountTV;
            public TextView zyjsPrtDateTV;
            public TextView zyjsDateTV;
            public TextView zyjsShdMnyTV;

            public MainViewHolder(ViewGroup parent) {
                super(parent);

                mZyjsOptNoTv = parent.findViewById(R.id.item_market_allowance_zyjsOptNo);
                zyjsBatchIdTV = parent.findViewById(R.id.item_market_allowance_zyjsBatchId);
                mIconIV = parent.findViewById(R.id.item_market_allowance_icon);
                mBottomLayout = parent.findViewById(R.id.item_market_allowance_bottom_layout);
                zyjsCreateTimeTV = parent.findViewById(R.id.item_market_allowance_zyjsCreateTime);
                zyjsPrtMnyTV = parent.findViewById(R.id.item_market_allowance_zyjsPrtMny);
                zyjsSurMnyTV = parent.findViewById(R.id.item_market_allowance_zyjsSurMny);
                zyjsPrtNumTV = parent.findViewById(R.id.item_market_allowance_zyjsPrtNum);
                zyjsMntCountTV = parent.findViewById(R.id.item_market_allowance_zyjsMntCount);
                zyjsPrtDateTV = parent.findViewById(R.id.item_market_allowance_zyjsPrtDate);
                zyjsDateTV = parent.findViewById(R.id.item_market_allowance_zyjsDate);
                zyjsShdMnyTV = parent.findViewById(R.id.item_market_allowance_zyjsShdMny);

                // The click listener sits on the whole row, so a tap anywhere on it toggles
                // expansion.
                parent.setOnClickListener(this);
            }

            /**
             * Fills every field of the row from the record and sets the arrow and detail area from
             * positionData, so recycled views never keep another row's state.
             */
            public void bind(int position, MarkAllowanceListBean.MarkAllowanceItem item) {
                mZyjsOptNoTv.setText(item.zyjsOptNo);
                zyjsBatchIdTV.setText(item.zyjsBatchId);
                // New formatters per bind: full date-time for the creation time and date only for
                // the other dates.
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
                // Zero or negative times are skipped and leave the view's previous text, which on
                // a recycled view can belong to another row.
                if (item.zyjsCreateTime > 0) {
                    zyjsCreateTimeTV.setText(format1.format(item.zyjsCreateTime));
                }
                zyjsPrtMnyTV.setText("¥ " + decimalFormat.format(item.zyjsPrtMny));
                zyjsSurMnyTV.setText("¥ " + decimalFormat.format(item.zyjsSurMny));
                // Counts are shown with a fixed suffix, e.g. 5 becomes "5 (次)".
                zyjsPrtNumTV.setText(item.zyjsPrtNum + " (次)");
                zyjsMntCountTV.setText(item.zyjsMntCount + " (次)");
                if (item.zyjsPrtDate > 0) {
                    zyjsPrtDateTV.setText(format2.format(item.zyjsPrtDate));
                }

                String status = "";
                // Status 1 shows the record's date; 2 to 6 map to fixed message texts; any other
                // value leaves the text empty.
                switch (item.zyjsStatus) {
                    case 1:
                        if (item.zyjsDate > 0) {
                            status = format2.format(item.zyjsDate);
                        }
                        break;
                    case 2:
                        status = "津贴赠送停止";
                        break;
                    case 3:
                        status = "津贴赠送完毕";
                        break;
                    case 4:
                        status = "商户任务未完成，津贴赠送停止";
                        break;
                    case 5:
                        status = "公司停止赠送津贴";
                        break;
                    case 6:
                        status = "审核中，津贴赠送停止";
                        break;

                }
                zyjsDateTV.setText(status);

                // With a count of zero the amount is shown as "¥ 0.00" regardless of zyjsShdMny.
                if (Integer.valueOf(item.zyjsMntCount) == 0) {
                    zyjsShdMnyTV.setText("¥ " + decimalFormat.format(0));
                } else {
                    zyjsShdMnyTV.setText("¥ " + decimalFormat.format(item.zyjsShdMny));
                }


                if (positionData.contains(position + "")) {
                    // Clearing the background before setting the new arrow resource; expanded rows
                    // get the down icon and a visible detail area.
                    mIconIV.setBackgroundResource(0);
                    mIconIV.setBackgroundResource(R.mipmap.item_market_allowance_icon_down);

                    mBottomLayout.setVisibility(View.VISIBLE);

                } else {
                    mIconIV.setBackgroundResource(0);
                    mIconIV.setBackgroundResource(R.mipmap.item_market_allowance_icon_up);

                    mBottomLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View v) {
                // Toggles this row's position in positionData, e.g. a first tap on row 2 adds "2"
                // and a second tap removes it.
                if (!positionData.contains(getLayoutPosition() + "")) {
                    positionData.add(getLayoutPosition() + "");
                } else {
                    positionData.remove(getLayoutPosition() + "");
                }

                //记录点击的item
                if (opened == getLayoutPosition()) {
                    // Whichever branch runs, the tapped row is rebound, and bind reads
                    // positionData to pick its new state; opened only records the last tapped row.
                    opened = -1;
                    notifyItemChanged(getLayoutPosition());
                } else {
                    opened = getLayoutPosition();
                    notifyItemChanged(opened);
                }
            }
        }

    }

    /**
     * Resets to the first page so the response replaces the rows instead of appending.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        PageNo = 1;
        getListData();
    }

    /**
     * Requests the current PageNo, which the last non-empty response already advanced.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        getListData();
    }
}
