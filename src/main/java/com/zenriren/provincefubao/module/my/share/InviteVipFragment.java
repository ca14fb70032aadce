/*
 * Shows a paged list of invited members inside a fragment that must be hosted by
 * InvitationRecordActivity, whose request method runs every call. onCreateView inflates the
 * layout, runs initView to build the views, the LoadSir status wrapper and mDatas, reads the isVip
 * argument that picks one of two endpoints, then asks for page 1. Each pull-up requests page
 * PageNo. A non-empty page is appended to mDatas, PageNo advances and showListData attaches or
 * refreshes the adapter. Loading, empty and error screens stand in for the list through
 * loadService, and its reload action restarts from page 1.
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
import com.zenriren.provincefubao.module.my.share.bean.ShareRecordBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InviteVipFragment extends BaseFragment {

    private View mView;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRvSaleEveluate;
    private CommonAdapter<ShareRecordBean.DataEntity> mAdapter;
    private LoadService loadService;
    private List<ShareRecordBean.DataEntity> mDatas;
    private boolean isViewCreated;
    private boolean isUIVisible;
    /**
     * Taken from the "isVip" argument; true selects the VIP invitation endpoint, while false or a
     * missing bundle keeps the other one.
     */
    private boolean isVip;

    private static final int REQUEST_GET_INVITATION_RECORD = 500;
    private int PageSize = 10;
    /**
     * Next page to request, starting at 1; it advances only after a non-empty page arrives and is
     * reset to 1 on reload, so a value of 1 also means the next success replaces the list.
     */
    private int PageNo = 1;
    private boolean loadMore = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_invitation_record, container, false);
        isViewCreated = true;

        // initView must run first, because the request callback uses mRefreshLayout, loadService
        // and mDatas, which it creates.
        initView();
        if (getArguments() != null) {
            // Read before the first request because getInvitationRecordList picks its endpoint
            // from isVip; if a bundle is present but has no isVip entry, unboxing the null value
            // throws a NullPointerException.
            isVip = (boolean) getArguments().get("isVip");
        }
        getInvitationRecordList();

        return mView;
    }


    @Override
    protected void initView() {
        mRefreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.sr_invitation_record);
        mRvSaleEveluate = (RecyclerView) mView.findViewById(R.id.rv_invitation_record);

        // Only pull-up loading stays enabled; loadMore wires it to the next-page request.
        mRefreshLayout.setEnableRefresh(false);
        loadMore();
        // Registering on the refresh layout lets LoadSir swap the loading, empty or error view in
        // for it; loading shows until a response calls showSuccess or another callback.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(mRefreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // Tapping the empty or error view restarts at page 1, so the next
                        // successful response clears mDatas before adding rows.
                        loadService.showCallback(LoadingCallback.class);
                        PageNo = 1;
                        getInvitationRecordList();
                    }
                });

        mDatas = new ArrayList<>();
        // A fragment's fields outlive its destroyed view, so clearing the adapter here makes
        // showListData build a new one for the newly inflated RecyclerView.
        mAdapter = null;
        PageNo = 1;
    }


    private void getInvitationRecordList() {

        String url;
        if (isVip) {
            url = "https://api.example/app/v1/md/getInvitedMemVip";
        } else {
            url = "https://api.example/app/v1/md/getInvitedMem";
        }
        GsonRequest<ShareRecordBean> gsonRequest = new GsonRequest<>(url, RequestMethod.POST, ShareRecordBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        params.put("PageNo", PageNo + "");
        params.put("PageSize",  "15");
        params.put("status", "p1");
        ((InvitationRecordActivity) getActivity()).request(REQUEST_GET_INVITATION_RECORD, gsonRequest, params, new HttpCallback<ShareRecordBean>() {
            @Override
            public void onSucceed(int requestCode, Response<ShareRecordBean> response) {
                if (REQUEST_GET_INVITATION_RECORD == requestCode) {
                    // Stopping the footer animation first ensures it ends whichever branch
                    // follows.
                    if (mRefreshLayout.isShown()) {
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    }
                    // Success is shown before the body is checked; the branches below may still
                    // switch to the empty or error view.
                    loadService.showSuccess();
                    ShareRecordBean shareRecordBean = response.get();
                    if (shareRecordBean != null) {
                        if ("000000".equals(shareRecordBean.code)) {
                            if (shareRecordBean != null) {
                                if (shareRecordBean.getData() != null && shareRecordBean.getData().size() > 0) {
                                    // Worked trace: after a reload with 10 rows already listed,
                                    // PageNo is 1, so those rows are dropped, the new page is
                                    // added and PageNo becomes 2; the next pull-up then sends
                                    // PageNo 2 and appends to the list.
                                    if (PageNo == 1 && mDatas != null && mDatas.size() > 0) {
                                        mDatas.clear();
                                    }
                                    mDatas.addAll(shareRecordBean.getData());
                                    PageNo++;
                                    showListData();
                                } else {
                                    // An empty later page leaves both the rows and PageNo
                                    // unchanged, so another pull-up asks for the same page again.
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
                            // A response code other than "000000" counts as empty on page 1 and is
                            // ignored on later pages.
                            if (PageNo == 1) {
                                loadService.showCallback(EmptyCallback.class);
                            }
                        }
                    } else {
                        // A missing body shows the error view on any page, covering rows already
                        // listed.
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }

            @Override
            public void onFailed(int requestCode, Response<ShareRecordBean> response) {
                if (REQUEST_GET_INVITATION_RECORD == requestCode) {
                    if (mRefreshLayout.isShown()) {
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    }
                    // Later-page failures keep the existing rows and PageNo, so the next pull-up
                    // retries that page; only a first-page failure shows the error view.
                    if (PageNo == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }
        }, false, false);
    }

    private void showListData() {

        if (mAdapter == null) {
            // The adapter and layout manager are set up once over mDatas; later pages only notify,
            // since mDatas is changed in place rather than replaced.
            mAdapter = new CommonAdapter<ShareRecordBean.DataEntity>(getActivity(), R.layout.item_invatation_record, mDatas) {
                @Override
                protected void convert(ViewHolder holder, ShareRecordBean.DataEntity dataEntity, int position) {
                    holder.setText(R.id.item_tv_invitation_record_mobile, dataEntity.getMemberNames());
                    holder.setText(R.id.item_tv_invitation_record_date, "注册时间：" + dataEntity.getCreateDateTime());
                    // Visibility is set in both branches because a recycled row would otherwise
                    // keep the VIP tag of an earlier item; INVISIBLE keeps the tag's space, so
                    // rows stay aligned.
                    if (dataEntity.getVipGrade() == 1) {
                        holder.getView(R.id.tv_vip).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.tv_vip).setVisibility(View.INVISIBLE);
                    }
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

                // Sends the current PageNo, which after each successful append holds the next page
                // not yet seen.
                getInvitationRecordList();

            }
        });
    }

}
