/*
 * Shows the member's withdrawable and non-withdrawable amounts above a paged list of withdrawal
 * records. initView wires the views and the load-more listener, and initData starts the first
 * request and registers the loading, empty and error views over contentLayout. Each request posts
 * page size 10 and the current pageNo. A successful response updates both amount texts, replaces
 * the list on page 1 or appends to it on later pages, then advances pageNo. Returning from the
 * withdraw screen with result code 222 resets to page 1 and reloads.
 */
package com.zenriren.provincefubao.module.my.debaobi;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.my.debaobi.bean.WithdrawalsAllData;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description 我的-得宝币提现记录 <br>
 */
public class MyWithdrawalsActivity extends BaseActivity implements View.OnClickListener,
        OnLoadmoreListener {
    private ImageView ivBack; // 返回按钮
    private LinearLayout contentLayout;
    private TextView canApplyText; // 可提现(金额)
    private TextView cannotApplyText; // 不可提现(金额)
    private SmartRefreshLayout refreshLayout; // 刷新控件
    private RecyclerView recyclerView; // 提现记录
    private CommonAdapter<WithdrawalsAllData.ApplyRecordBean> adapter; // 记录列表
    /**
     * Kept across responses: a later response with an empty amount leaves the previously shown
     * value in place.
     */
    private String canApplyAmount; // 可提现金额
    private String cannotApplyAmount; // 不可提现金额
    private String memberId; // 会员id

    private LoadService loadService;

    /**
     * Tags each request so onSucceed acts only on responses whose what equals this value.
     */
    private final int requestCode = 50;
    /**
     * The adapter is built over this same list instance, so changes made here appear after
     * notifyDataSetChanged.
     */
    private List<WithdrawalsAllData.ApplyRecordBean> applyRecords = new ArrayList<>();

    /**
     * Next page to request: starts at 1, is incremented after each success that carries a data
     * object, and is reset to 1 in onActivityResult.
     */
    private int pageNo = 1; // 页数

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_withdrawals;
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_my_withdrawals_finsh);
        ivBack.setOnClickListener(this);
        contentLayout = (LinearLayout) findViewById(R.id.layout_withdraw_all);
        canApplyText = (TextView) findViewById(R.id.tv_withdrawals_canapply);
        cannotApplyText = (TextView) findViewById(R.id.tv_withdrawals_not_canapply);
        TextView tv = (TextView) findViewById(R.id.tv_my_withdrawals_tixian);
        tv.setOnClickListener(this);

        // 刷新控件设置
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.my_withdrawals_refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        // Pull-to-refresh is off, so only load-more and reload trigger further requests; load-more
        // stays possible even when the first page does not fill the screen.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        refreshLayout.setOnLoadmoreListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_my_withdrawals);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);
        final MyLinearLayoutManager manager = new MyLinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    protected void initData() {
        memberId = MyApplication.prefs.getString("member_id", "");
        // 请求数据
        requestWithdrawals();
        //初始化加载状态视图
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(contentLayout, new com.kingja.loadsir.callback.Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // Retry shows the loading view again and re-requests the current pageNo,
                        // which is unchanged because failures never advance it.
                        loadService.showCallback(LoadingCallback.class);
                        requestWithdrawals();
                    }
                });
    }

    /**
     * 加载
     */
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // 请求数据
        requestWithdrawals();
    }

    /**
     * 获取得宝币提现记录数据
     */
    private void requestWithdrawals() {
        GsonRequest request = new GsonRequest("https://b.payservice.example/mall-app/app/v1/md/personal/message/tixian/info",
                RequestMethod.POST, WithdrawalsAllData.class);
        final HashMap map = new HashMap();
        // Page size is fixed at 10; for example, after two successful loads pageNo is 3, so PageNo
        // is sent as "3".
        map.put("PageSize", "10");
        map.put("PageNo", pageNo + "");
        map.put("memberId", MyApplication.prefs.getString("member_id", ""));

        request(requestCode, request, map, new HttpCallback<WithdrawalsAllData>() {

            @Override
            public void onSucceed(int what, Response<WithdrawalsAllData> response) {
                //停止动画
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                if (requestCode == what) {
                    WithdrawalsAllData data = response.get();
                    // The success view is shown for every matching response first; the branches
                    // below may replace it with the empty view on page 1.
                    loadService.showSuccess();
                    // Amounts and records are read only when data.code equals this literal; any
                    // other code is handled like an empty response.
                    if (data != null && "000000".equals(data.code)) {
                        if (data != null && data.data != null) {
                            // Each amount is overwritten only by a non-empty value from the
                            // server.
                            if (!TextUtils.isEmpty(data.data.canApply)) {
                                canApplyAmount = data.data.canApply;
                            }
                            if (!TextUtils.isEmpty(data.data.cannot)) {
                                cannotApplyAmount = data.data.cannot;
                            }
                            String RMBSing = "¥ ";
                            canApplyText.setText(RMBSing + canApplyAmount);
                            cannotApplyText.setText(RMBSing + cannotApplyAmount);
                            // 有数据回来 刷新
                            if (data.data.applyRecord != null && data.data.applyRecord.size() > 0) {
                                if (pageNo == 1) {
                                    applyRecords.clear();
                                }
                                applyRecords.addAll(data.data.applyRecord);
                                refreshList();
                            }
                            // Runs even when applyRecord was empty, so the next load-more asks for
                            // the following page number.
                            pageNo++; // 请求成功页面加1
                        } else {
                            // The empty view is shown only on the first page; on later pages the
                            // rows already loaded stay visible.
                            if (pageNo == 1) {
                                loadService.showCallback(EmptyCallback.class);
                            }
                        }
                    } else {
                        if (pageNo == 1) {
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<WithdrawalsAllData> response) {
                //停止动画
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                // The error view with its reload action appears only when page 1 fails; a failed
                // load-more just stops the animation.
                if (pageNo == 1) {
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }, true, false);
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // The adapter is created on the first non-empty page and attached once; later pages only
        // notify it of the changed list.
        if (adapter == null) {
            adapter = new CommonAdapter(
                    MyWithdrawalsActivity.this, R.layout.item_my_withdrawals, applyRecords) {
                @Override
                protected void convert(ViewHolder viewHolder, Object item, int position) {
                    // CommonAdapter is used as a raw type here, so each item arrives as Object and
                    // is cast to ApplyRecordBean before binding.
                    bindRecord(viewHolder, ((WithdrawalsAllData.ApplyRecordBean)item), position);
                }

                /**
                 * 绑定提现记录
                 */
                protected void bindRecord(ViewHolder viewHolder, WithdrawalsAllData.ApplyRecordBean bean,
                                          final int position) {
                    // 提现订单号
                    viewHolder.setText(R.id.tv_item_mywithdrals_number,
                            bean.orderno);
                    // 提现金额
                    viewHolder.setText(R.id.tv_item_mywithdrals_money,
                            "¥ " + bean.cashfee);
                    // 提现时间
                    viewHolder.setText(R.id.tv_item_mywithdrals_time,
                            TextUtils.isEmpty(bean.applytime) ? bean.audittime
                                    : bean.applytime);
                    // 提现状态
                    viewHolder.setText(R.id.tv_item_mywithdrals_state,
                            bean.state);
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_withdrawals_finsh:// 结束返回上页
                finish();
                break;
            case R.id.tv_my_withdrawals_tixian: // 提现
                // Opens the withdraw screen; only its result code is checked in onActivityResult,
                // not the request code 0.
                Intent intent = new Intent(this,
                        MyDeBaoBiTiXianActivity.class);
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resetting pageNo to 1 makes the next successful response clear the list and rebuild it
        // from the first page.
        if (222 == resultCode) {
            pageNo = 1;
            requestWithdrawals();
        }
    }

}
