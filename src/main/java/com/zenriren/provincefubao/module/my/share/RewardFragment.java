/*
 * Lists reward records page by page in a fragment that must sit inside RewardRecordActivity, whose
 * request method performs each call. onCreateView inflates the layout, runs initView to set up the
 * views, the money formatter, the LoadSir status wrapper and mDatas, then asks for page 1. Pull-up
 * loading and the reload action both call getInvitationRecordList. A non-empty page is appended to
 * mDatas, PageNo advances and showListData attaches or refreshes the adapter. Empty and error
 * states replace the list through loadService, empty only while PageNo is still 1.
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
import com.zenriren.provincefubao.module.my.share.bean.RewardHistoryBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RewardFragment extends BaseFragment {

    private View mView;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRvSaleEveluate;
    private CommonAdapter<RewardHistoryBean.DataEntity> mAdapter;
    private LoadService loadService;
    private List<RewardHistoryBean.DataEntity> mDatas;
    /**
     * Two-decimal pattern applied to each row's amount; it is created in initView, before any row
     * can be bound.
     */
    private DecimalFormat format;

    private static final int REQUEST_GET_INVITATION_RECORD = 500;
    private int PageSize = 10;
    /**
     * Next page to request; it starts at 1, advances after each non-empty page and returns to 1 on
     * reload, where 1 also means the next success replaces the list.
     */
    private int PageNo = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_reward_record, container, false);
        // initView must come before the request, because the callback uses the refresh layout,
        // loadService and mDatas that it sets up.
        initView();
        getInvitationRecordList();
        return mView;
    }

    @Override
    protected void initView() {
        format = new DecimalFormat("0.00");
        mRefreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.sr_invitation_record);
        mRvSaleEveluate = (RecyclerView) mView.findViewById(R.id.rv_invitation_record);

        // Only pull-up loading is enabled; loadMore attaches it to the next-page request.
        mRefreshLayout.setEnableRefresh(false);
        loadMore();
        // Registering on the refresh layout lets LoadSir swap in the loading, empty or error view;
        // loading shows until a response resolves it.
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
                        // Reloading from the empty or error view starts over at page 1, so the
                        // following success clears the old rows first.
                        PageNo = 1;
                        getInvitationRecordList();
                    }
                });

        mDatas = new ArrayList<>();
    }

    private void getInvitationRecordList() {

        GsonRequest<RewardHistoryBean> gsonRequest = new GsonRequest<>("https://api.example/app/v1/md/getInvitedJlMoney", RequestMethod.POST, RewardHistoryBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        params.put("PageNo", PageNo + "");
        params.put("PageSize",  "15");
        ((RewardRecordActivity) getActivity()).request(REQUEST_GET_INVITATION_RECORD, gsonRequest, params, new HttpCallback<RewardHistoryBean>() {
            @Override
            public void onSucceed(int requestCode, Response<RewardHistoryBean> response) {
                if (REQUEST_GET_INVITATION_RECORD == requestCode) {
                    // The footer animation is stopped before any branch, so it ends whatever the
                    // body holds.
                    if (mRefreshLayout.isShown()) {
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    }
                    // Shown before the body is inspected; later branches can still switch to the
                    // empty or error view.
                    loadService.showSuccess();
                    RewardHistoryBean shareRecordBean = response.get();
                    if (shareRecordBean != null) {
                        if ("000000".equals(shareRecordBean.code)) {
                            if (shareRecordBean != null) {
                                if (shareRecordBean.getData() != null && shareRecordBean.getData().size() > 0) {
                                    // Example: page 1 returning 15 rows into an empty list adds
                                    // them and sets PageNo to 2; a pull-up then requests page 2,
                                    // and its rows are appended after the first 15.
                                    if (PageNo == 1 && mDatas != null && mDatas.size() > 0) {
                                        mDatas.clear();
                                    }
                                    mDatas.addAll(shareRecordBean.getData());
                                    PageNo++;
                                    showListData();
                                } else {
                                    // An empty later page changes nothing, so the next pull-up
                                    // asks for the same page again.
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
                            // Any code other than "000000" shows the empty view on page 1 and is
                            // ignored on later pages.
                            if (PageNo == 1) {
                                loadService.showCallback(EmptyCallback.class);
                            }
                        }
                    } else {
                        // A null body shows the error view on any page, covering rows already
                        // listed.
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }

            @Override
            public void onFailed(int requestCode, Response<RewardHistoryBean> response) {
                if (REQUEST_GET_INVITATION_RECORD == requestCode) {
                    if (mRefreshLayout.isShown()) {
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    }
                    // Later-page failures keep the list and PageNo, so the next pull-up retries
                    // the same page; only page 1 shows the error view.
                    if (PageNo == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }
        }, false, false);
    }

    private void showListData() {

        if (mAdapter == null) {
            // Created on the first non-empty page over mDatas, together with the layout manager;
            // later pages just notify, because mDatas is changed in place.
            mAdapter = new CommonAdapter<RewardHistoryBean.DataEntity>(getActivity(), R.layout.item_reward, mDatas) {
                @Override
                protected void convert(ViewHolder holder, RewardHistoryBean.DataEntity dataEntity, int position) {

                    holder.setText(R.id.tv_trade_no, dataEntity.getOrderNo());
                    holder.setText(R.id.tv_trade_time, dataEntity.getTimes());
                    // Each amount is shown with two decimals after a ¥ sign, so a moneys value of
                    // 3.5 becomes "¥ 3.50".
                    holder.setText(R.id.tv_reward_money, "¥ " + format.format(dataEntity.getMoneys()));
                    holder.setText(R.id.tv_vip_name, dataEntity.getMemberName());
                    holder.setText(R.id.tv_reward_type, dataEntity.getTypeName());

                }
            };
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            mRvSaleEveluate.setLayoutManager(manager);
            mRvSaleEveluate.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    // requests the next page when the list is pulled up
    private void loadMore() {
        mRefreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getInvitationRecordList();
            }
        });
    }

}
