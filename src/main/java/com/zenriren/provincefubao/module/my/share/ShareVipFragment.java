/*
 * Shows a paged list of members invited by the signed-in member, fetched through the host
 * InvitationRecordActivity. The isVip argument picks one of two endpoints and is read in
 * onCreateView before the first request. Pages of 15 are fetched on load-more, or on a reload from
 * the status page. Non-empty results are appended to mShareDatas, advance PageNo and refresh an
 * adapter built when the first data arrives. Each row shows the member name, the registration time
 * and a VIP badge when the vip grade is 1.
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
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareVipFragment extends BaseFragment {

    /**
     * Request code used to match both callbacks to this request.
     */
    private static final int REQUEST_GET_SHARE_RECORD = 600;

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRvSaleEveluate;
    private CommonAdapter<ShareRecordBean.DataEntity> mShareAdapter;
    private List<ShareRecordBean.DataEntity> mShareDatas;
    private LoadService loadService;

    private int PageSize = 10;
    /**
     * Next page to request; it advances only after a non-empty page, so a failed or empty
     * load-more asks for the same page again.
     */
    private int PageNo = 1;
    private boolean loadMore = true;
    private View mView;

    private boolean isViewCreated;
    private boolean isUIVisible;

    /**
     * Chooses the endpoint; it stays false when the fragment has no arguments.
     */
    private boolean isVip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_invitation_record, container, false);
        isViewCreated = true;
        initView();
        // Read before getShareRecordList because it decides which URL that call uses.
        if (getArguments() != null) {
            isVip = (Boolean) getArguments().get("isVip");
        }
        getShareRecordList();
        return mView;
    }

    @Override
    protected void initView() {
        mRefreshLayout = (SmartRefreshLayout) mView.findViewById(R.id.sr_invitation_record);
        mRvSaleEveluate = (RecyclerView) mView.findViewById(R.id.rv_invitation_record);
        // Pull-to-refresh is off; rows arrive only by load-more or by the status-page reload.
        mRefreshLayout.setEnableRefresh(false);
        loadMore();

        // Status pages wrap the refresh layout and start on loading; a reload resets to page 1, so
        // the next success replaces the rows.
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
                        getShareRecordList();
                    }
                });

        // Resets the list, adapter and page so the first response builds a fresh adapter over this
        // list.
        mShareDatas = new ArrayList<>();
        mShareAdapter = null;
        PageNo = 1;
    }

    // 获取邀请记录列表
    private void getShareRecordList() {
        // 接口地址
        String url;
        if(isVip){
            url = "https://api.rewards.example/member-app/app/v1/md/getInvitedMemVip";
        }else {
            url = "https://api.rewards.example/member-app/app/v1/md/getInvitedMem";
        }

        // 创建GsonRequest请求
        GsonRequest<ShareRecordBean> gsonRequest = new GsonRequest<>(url, RequestMethod.POST, ShareRecordBean.class);
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("memberId", MyApplication.prefs.getString("member_id", ""));
        requestMap.put("PageNo", PageNo + "");
        // 15 rows per page, so PageNo=3 asks for rows 31 to 45.
        requestMap.put("PageSize", "15");     // 每页返回15条
        // The same status filter is sent with every request.
        requestMap.put("status", "p2");
        ((InvitationRecordActivity) getActivity()).request(REQUEST_GET_SHARE_RECORD, gsonRequest, requestMap, new HttpCallback<ShareRecordBean>() {
            @Override
            public void onSucceed(int what, Response<ShareRecordBean> response) {
                if (REQUEST_GET_SHARE_RECORD == what) {
                    // Stops the footer animation on every response so load-more can fire again.
                    if (mRefreshLayout.isShown()) {
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    }
                    // Shows the content first; the branches below switch to the empty or error
                    // page where needed.
                    loadService.showSuccess();
                    ShareRecordBean shareRecordBean = response.get();
                    if (shareRecordBean != null) {
                        if ("000000".equals(shareRecordBean.code)) {
                            if (shareRecordBean != null) {
                                if (shareRecordBean.getData() != null && shareRecordBean.getData().size() > 0) {
                                    // Only page 1 replaces old rows, e.g. after a reload. Example:
                                    // page 1 returns 15 rows, PageNo becomes 2 and the next
                                    // load-more sends PageNo=2.
                                    if (PageNo == 1) {
                                        if (mShareDatas != null && mShareDatas.size() > 0) {
                                            mShareDatas.clear();
                                        }
                                    }

                                    mShareDatas.addAll(shareRecordBean.getData());
                                    PageNo++;
                                    showShareListData();

                                } else {
                                    // An empty later page keeps the listed rows; only an empty
                                    // first page shows the empty state.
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
                            // A non-success code counts as no data, shown as the empty state only
                            // on page 1.
                            if (PageNo == 1) {
                                loadService.showCallback(EmptyCallback.class);
                            }
                        }
                    } else {
                        // A null body shows the error page whatever the page number.
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<ShareRecordBean> response) {
                if (REQUEST_GET_SHARE_RECORD == what) {
                    if (mRefreshLayout.isShown()) {
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    }
                    // A failed later page keeps the loaded rows and PageNo, so the next load-more
                    // retries it.
                    if (PageNo == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }
        }, false, false);
    }

    private void showShareListData() {
        // Built once on the first non-empty page; later pages only notify it, because rows were
        // added to the same list.
        if (mShareAdapter == null) {
            mShareAdapter = new CommonAdapter<ShareRecordBean.DataEntity>(getActivity(), R.layout.item_invatation_record, mShareDatas) {
                @Override
                protected void convert(ViewHolder holder, ShareRecordBean.DataEntity dataEntity, int position) {
                    holder.setText(R.id.item_tv_invitation_record_mobile, dataEntity.getMemberNames());
                    holder.setText(R.id.item_tv_invitation_record_date, "注册时间：" + dataEntity.getCreateDateTime());
                    // Both branches set the visibility, so a reused row view does not keep the
                    // previous row's badge; a grade of 1 shows it, and any other grade uses
                    // INVISIBLE, which hides the badge but keeps its space.
                    if(dataEntity.getVipGrade()==1){
                        holder.getView(R.id.tv_vip).setVisibility(View.VISIBLE);
                    }else{
                        holder.getView(R.id.tv_vip).setVisibility(View.INVISIBLE);
                    }
                }
            };

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            mRvSaleEveluate.setLayoutManager(linearLayoutManager);
            mRvSaleEveluate.setAdapter(mShareAdapter);
        } else {
            mShareAdapter.notifyDataSetChanged();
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
                getShareRecordList();
            }
        });
    }
}
