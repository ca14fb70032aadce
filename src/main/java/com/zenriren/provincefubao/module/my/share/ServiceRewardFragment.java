/*
 * Shows a paged list of the signed-in member's reward records, fetched by POST through the host
 * RewardRecordActivity. onCreateView builds the views and the LoadSir status wrapper, then
 * requests page 1. After that, each load-more gesture, or a reload from the empty or error page,
 * requests the page held in PageNo. A successful non-empty response appends its rows to mDatas,
 * advances PageNo and refreshes one adapter that is built when the first data arrives.
 * Pull-to-refresh is turned off, so paging only moves forward until a reload resets PageNo to 1.
 */
package com.zenriren.provincefubao.module.my.share;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.fragment.BaseFragment;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.my.debaobi.bean.MemberBountyRecodeData;
import com.zenriren.provincefubao.system.MyApplication;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServiceRewardFragment extends BaseFragment {

    /**
     * Request code handed to the activity's request call; both callbacks ignore results whose what
     * differs.
     */
    private static final int REQUEST_GET_INVITATION_RECORD = 500;
    /**
     * Next page to fetch, starting at 1; it advances only after a non-empty page, so a failed or
     * empty load-more asks for the same page again.
     */
    private int PageNo = 1;

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRvSaleEveluate;
    private CommonAdapter<MemberBountyRecodeData.MemberBountyRecodeBean> mAdapter;
    /**
     * Backing list for mAdapter; it is cleared and appended in place, and the adapter is only
     * notified, so the adapter keeps showing this same list.
     */
    private List<MemberBountyRecodeData.MemberBountyRecodeBean> mDatas;
    private LoadService loadService;


    private DecimalFormat decimalFormat;
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_reward_record, container, false);
        initView();
        // Runs after initView because the callbacks use mRefreshLayout, loadService and mDatas.
        getInvitationRecordList();
        return mView;
    }

    @Override
    protected void initView() {
        // Amounts always show two decimals, e.g. 12.5 is shown as 12.50.
        decimalFormat = new DecimalFormat("0.00");

        mRefreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.sr_invitation_record);
        mRvSaleEveluate = (RecyclerView) mView.findViewById(R.id.rv_invitation_record);
        // Only load-more is enabled; new data comes from paging forward or from the status-page
        // reload.
        mRefreshLayout.setEnableRefresh(false);
        loadMore();

        // Wraps the refresh layout so it starts on the loading page; a reload from the empty or
        // error page restarts at page 1, and the page-1 branch of onSucceed then replaces the old
        // rows.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(mRefreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        PageNo = 1;
                        getInvitationRecordList();
                    }
                });

        // Exists before any response arrives, since onCreateView starts the request only after
        // initView returns.
        mDatas = new ArrayList<>();
    }

    // 获取邀请记录列表（服务人奖励记录列表）
    private void getInvitationRecordList() {
        // 接口地址
        String url = "https://api.rewards.example/member-app/app/v1/md/getInvitedMembersMoney";

        // 创建GsonRequest请求
        GsonRequest<MemberBountyRecodeData> gsonRequest = new GsonRequest<>(url, RequestMethod.POST, MemberBountyRecodeData.class);
        HashMap<String, String> requestMap = new HashMap<>();
        // Falls back to an empty member id when none is stored in prefs.
        requestMap.put("memberId", MyApplication.prefs.getString("member_id", ""));
        requestMap.put("PageNo", PageNo + "");
        // With 15 rows per page, PageNo=2 asks for rows 16 to 30.
        requestMap.put("PageSize", "15");     // 每页返回15条
        ((RewardRecordActivity) getActivity()).request(REQUEST_GET_INVITATION_RECORD, gsonRequest, requestMap, new HttpCallback<MemberBountyRecodeData>() {
            @Override
            public void onSucceed(int what, Response<MemberBountyRecodeData> response) {
                if (REQUEST_GET_INVITATION_RECORD == what) {
                    // Ends the footer animation on every response so the next load-more can fire.
                    if (mRefreshLayout.isShown()) {
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    }
                    // Shows the content first; the branches below switch to the empty or error
                    // page where needed.
                    loadService.showSuccess();
                    MemberBountyRecodeData memberBountyRecodeData = response.get();
                    if (memberBountyRecodeData != null) {
                        if ("000000".equals(memberBountyRecodeData.code)) {
                            if (memberBountyRecodeData != null) {
                                if (memberBountyRecodeData.data != null && memberBountyRecodeData.data.size() > 0) {
                                    // Only a page-1 result replaces old rows, e.g. after a reload;
                                    // later pages append. Example: page 1 returns 15 rows, PageNo
                                    // becomes 2 and the next load-more sends PageNo=2.
                                    if (PageNo == 1) {
                                        if (mDatas != null && mDatas.size() > 0) {
                                            mDatas.clear();
                                        }
                                    }

                                    mDatas.addAll(memberBountyRecodeData.data);
                                    PageNo++;
                                    showListData();

                                } else {
                                    // An empty later page leaves the listed rows in place; only an
                                    // empty first page shows the empty state.
                                    if (PageNo == 1) {
                                        loadService.showCallback(EmptyCallback.class);
                                    }
                                }
                            } else {
                                if (PageNo == 1) {
                                    loadService.showCallback(EmptyCallback.class);
                                }
                            }
                        } else {
                            // A non-success code is treated like missing data, not as an error.
                            if (PageNo == 1) {
                                loadService.showCallback(EmptyCallback.class);
                            }
                        }
                    } else {
                        // A null body shows the error page whatever the page number, hiding any
                        // rows already listed.
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<MemberBountyRecodeData> response) {
                if (REQUEST_GET_INVITATION_RECORD == what) {
                    if (mRefreshLayout.isShown()) {
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    }
                    // A failed later page keeps the loaded rows, and PageNo is unchanged, so the
                    // next load-more retries that page.
                    if (PageNo == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }
        }, false, false);
    }

    private void showListData() {
        // The adapter is created on the first non-empty page and reused afterwards; later pages
        // only notify it.
        if (mAdapter == null) {
            mAdapter = new CommonAdapter<MemberBountyRecodeData.MemberBountyRecodeBean>(getActivity(), R.layout.item_my_debaobi, mDatas) {
                @Override
                protected void convert(ViewHolder holder, MemberBountyRecodeData.MemberBountyRecodeBean billBean, int position) {
                    holder.setText(R.id.tv_item_debaobi_order_no, billBean.orderNo);
                    holder.setText(R.id.tv_item_debaobi_order_time, billBean.opdate);
                    // Hides the parts of the shared item layout that reward records do not fill.
                    holder.getView(R.id.layout_item_debaobi_name).setVisibility(View.GONE);
                    holder.setText(R.id.tv_item_debaobi_money_label, "赏金金额 : ");
                    // E.g. a moneyfee of 3 shows as "¥ 3.00".
                    holder.setText(R.id.tv_item_debaobi_money, "¥ " + decimalFormat.format(billBean.moneyfee));
                    holder.getView(R.id.tv_item_debaobi_money_free_label).setVisibility(View.GONE);
                    holder.getView(R.id.tv_item_debaobi_money_free).setVisibility(View.GONE);
                    // 赏金类型
                    holder.setText(R.id.tv_item_mdebaobi_subject_label, "赏金类型 : ");
                    holder.setText(R.id.tv_item_mdebaobi_subject, billBean.subject);
                }
            };

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            mRvSaleEveluate.setLayoutManager(linearLayoutManager);
            mRvSaleEveluate.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each load-more gesture requests the page currently held in PageNo.
     */
    private void loadMore() {
        //加载更多
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                getInvitationRecordList();
            }
        });
    }
}
