/*
 * Shows the signed-in member's shop evaluations as a paged list inside a fragment hosted by
 * MyCopyEvaluateActivity, and loads only once the view exists and the fragment is visible to the
 * user. setUserVisibleHint and initView both call refreshData, which resets paging and clears the
 * list before requestData posts the member id and page number through the host activity.
 * requestCallback appends each returned page to evaluateList, builds the adapter on the first
 * non-empty page and switches LoadSir overlays between the loading, empty and error states.
 * Pull-up load-more advances pageNo when hasMore allows it, and pull-down refresh is turned off.
 */
package com.zenriren.provincefubao.module.my.evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.zenriren.provincefubao.module.my.evaluate.bean.BusinessEvaluateListBean;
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
 * pageNo, hasMore and evaluateList are shared by the load-more listener and requestCallback, so
 * each response is read against the page number that is current when it arrives.
 */
public class BusinessEvaluateFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LoadService loadService;
    //控制请求分页
    private int pageSize = 10;
    /**
     * 1-based page sent as PageNo; refreshData resets it to 1, load-more raises it by one, and the
     * callbacks treat pageNo == 1 as the case that gets the empty or error overlay.
     */
    private int pageNo = 1;
    /**
     * Guards the advance of pageNo: load-more clears it as it advances, and any response with
     * non-null data sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * Passed as the last argument of the host's request call; reload and load-more both set it to
     * false before requesting.
     */
    private boolean useCache=false;
    private CommonAdapter<BusinessEvaluateListBean.Evaluate> adapter;
    /**
     * Rows shown by the adapter; pages are appended in the order they arrive, and refreshData or
     * an empty first page clears it.
     */
    private List<BusinessEvaluateListBean.Evaluate> evaluateList=new ArrayList<>();
    private View rootView;
    //控制视图对用户可见
    private boolean isViewCreated;
    /**
     * Together with isViewCreated this decides whether refreshData may fire; the visibility hint
     * can arrive before onCreateView, and then initView's own refreshData call does the first
     * load.
     */
    private boolean isVisibleToUser;



    /**
     * isViewCreated is set before initView so the refreshData call at the end of initView can pass
     * its check when the fragment is already visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getArguments();
        rootView=inflater.inflate(R.layout.fragment_business_evaluate, container, false);
        isViewCreated=true;
        initView();
        return rootView;
    }

    /**
     * 判断fragment是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible again, the list is reset and page 1 is fetched
        // anew; becoming hidden only records the flag.
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            refreshData();
        } else {
            this.isVisibleToUser = false;
        }
    }


    @Override
    protected void initView() {
        refreshLayout= (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        recyclerView= (RecyclerView) rootView.findViewById(R.id.rv_sale_eveluate);
        refreshLayout.setEnableOverScrollBounce(false);
        // Only pull-up load-more is active; data is reloaded through visibility changes and the
        // overlay's reload action, not through a pull-down gesture.
        refreshLayout.setEnableRefresh(false);
        initRefreshListener();
        //暂无数据，加载失败覆盖层
        loadService=new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(recyclerView, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // Tapping the empty or error overlay shows the loading overlay and
                        // requests the current pageNo again.
                        useCache=false;
                        loadService.showCallback(LoadingCallback.class);
                        requestData();
                    }
                });
        // Needed here too because setUserVisibleHint may already have set isVisibleToUser before
        // the views existed, when its own refreshData call was skipped by the isViewCreated check.
        refreshData();
    }
    //判断初始化完成且用户可见，刷新数据
    private void refreshData(){
        if(isViewCreated&&isVisibleToUser){
            hasMore=true;
            pageNo=1;
            // Clearing the rows and notifying the existing adapter before the request keeps stale
            // rows from showing while page 1 loads.
            evaluateList.clear();
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
            requestData();
        }
    }

    /**
     * The request goes through the host activity, so the fragment must be attached to a
     * MyCopyEvaluateActivity; the cast throws ClassCastException for any other host.
     */
    private void requestData() {
        GsonRequest<BusinessEvaluateListBean> gsonRequest=new GsonRequest<>("https://api.shop.example/mall-app/app/v2/md/usercenter/shopComments", RequestMethod.POST,BusinessEvaluateListBean.class);
        HashMap<String,String> params=new HashMap<>();
        // memberId comes from stored preferences and falls back to an empty string when no member
        // id is saved.
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        params.put("PageSize",pageSize+"");
        params.put("PageNo",pageNo+"");
        ((MyCopyEvaluateActivity)getActivity()).request(0,gsonRequest,params,requestCallback,false,useCache);
    }

    /**
     * Handles first-page and load-more responses alike: a null body, null data, or a null or empty
     * list each lead to the empty overlay on page 1, and of these only a null body on a later page
     * stops paging.
     */
    private HttpCallback<BusinessEvaluateListBean> requestCallback=new HttpCallback<BusinessEvaluateListBean>() {
        @Override
        public void onSucceed(int what, Response<BusinessEvaluateListBean> response) {
            // Ends whichever load-more or refresh animation is running, but only while the layout
            // is on screen.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            BusinessEvaluateListBean listBean=response.get();
            if(listBean!=null){
                if (listBean.data!=null){
                    // Any non-null data turns paging back on, even when the page's list turns out
                    // to be empty.
                    hasMore = true;
                    loadService.showSuccess();
                    if(listBean.data.list!=null){
                        if(listBean.data.list.size()>0){
                            evaluateList.addAll(listBean.data.list);
                            // The adapter is created once, on the first non-empty page, over
                            // evaluateList; convert binds supplier name, content, a 60x60
                            // center-cropped logo and the score, plus a detail button that opens
                            // BusinessEvaluateDetailsActivity with the item id.
                            if(adapter==null){
                                adapter=new CommonAdapter<BusinessEvaluateListBean.Evaluate>(getActivity(),R.layout.item_business_evaluate,evaluateList) {
                                    @Override
                                    protected void convert(ViewHolder holder, BusinessEvaluateListBean.Evaluate o, final int position) {
                                        ((TextView)holder.getView(R.id.tv_evaluate_title)).setText(o.supplierName);
                                        ((TextView)holder.getView(R.id.tv_evaluate_content)).setText(o.content);
                                        Glide.with(getActivity()).load(o.supplierLog).override(60,60).centerCrop().into((ImageView) holder.getView(R.id.iv_business_logo));
										((RatingBar)holder.getView(R.id.rat)).setRating(evaluateList.get(position).score);
                                        holder.getView(R.id.tv_evaluate_business_detail).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent=new Intent(getActivity(),BusinessEvaluateDetailsActivity.class);
                                                intent.putExtra("id",o.id);
                                                startActivity(intent);
                                            }
                                        });

                                    }
                                };
                            }
                            // The first time through, the adapter is attached with a vertical
                            // layout manager whose vertical scrolling is turned off, so the
                            // RecyclerView does not scroll by itself; later pages only notify the
                            // adapter.
                            if(recyclerView.getAdapter()!=adapter){
                                MyLinearLayoutManager layoutManager=new MyLinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false){
                                    @Override
                                    public boolean canScrollVertically() {
                                        return false;
                                    }
                                };
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setAdapter(adapter);
                            }else{
                                adapter.notifyDataSetChanged();
                            }
                        }else {
                            //加载空数据覆盖层
                            if(pageNo==1){
                                // On page 1, an empty result wipes rows left from an earlier load
                                // before the empty overlay covers the list; on a later page, an
                                // empty list changes nothing.
                                if (adapter!=null){
                                    evaluateList.clear();
                                    adapter.notifyDataSetChanged();
                                }

                                loadService.showCallback(EmptyCallback.class);
                            }
                        }
                    }else {
                        //加载空数据覆盖层
                        if(pageNo==1){
                            if (adapter!=null){
                                evaluateList.clear();
                                adapter.notifyDataSetChanged();
                            }
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                }else {
                    //加载空数据覆盖层
                    if(pageNo==1){
                        if (adapter!=null){
                            evaluateList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        loadService.showCallback(EmptyCallback.class);
                    }
                }
            }else {
                //加载空数据覆盖层
                if(pageNo==1){
                    if (adapter!=null){
                        evaluateList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    loadService.showCallback(EmptyCallback.class);
                }else {
                    // This is the only success path that ends paging: a null body for a page after
                    // the first.
                    hasMore=false;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<BusinessEvaluateListBean> response) {
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            // A first-page failure shows the error overlay, whose reload retries; a later-page
            // failure keeps the current rows and clears hasMore, so the next pull asks for the
            // same page again.
            if(pageNo==1){
                //加载失败覆盖层
                loadService.showCallback(ErrorCallback.class);
            }else {
                hasMore=false;
            }
        }
    };

    private void initRefreshListener() {
        //上拉加载回调接口
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Advances only when the previous page came back with data; otherwise pageNo stays
                // put, e.g. pageNo 3 with hasMore false sends PageNo 3 again.
                if(hasMore){
                    pageNo++;
                    hasMore=false;
                }
                useCache=false;
                requestData();

            }
        });
    }
}
