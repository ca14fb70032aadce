/*
 * Lists the customer comments for one supplier page by page, with the supplier id taken from the
 * "supplierId" extra (-1 when it is absent). initView wires the views, pull-up load-more and a
 * LoadSir loading/empty/error overlay over the list, and initData requests the first page.
 * loadComments posts supplierId, PageSize and PageNo, and commentCallback appends each returned
 * page to evaluates, creating the adapter on the first non-empty page. The empty and error states
 * replace the list only while pageNo is 1. The flags pageNo and hasMore, shared by the load-more
 * listener and the callback, decide whether the next load asks for a new page or repeats the
 * current one.
 */
package com.zenriren.provincefubao.module.life;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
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
import com.zenriren.provincefubao.module.life.adapter.MealEvaluateAdapter;
import com.zenriren.provincefubao.module.life.bean.MealListEvaluateBean;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商家评价界面
 */

public class BusinessCommentActivity extends BaseActivity implements View.OnClickListener{
    private RecyclerView commentList;
    private TextView allCommentTitle;//所有评论标题
    /**
     * Sent as a string in every request; -1 when the launching intent has no such extra.
     */
    private int supplierId;
    private SmartRefreshLayout refreshLayout;
    private int pageSize = 10;//每页数量
    /**
     * Starts at 1 and only advances in the load-more listener, and only while hasMore is true.
     */
    private int pageNo = 1;//页数
    private int firstPageNo = 1;
    private MealEvaluateAdapter commentAdapter;
    private ScrollView scrollView;
    /**
     * Pages are appended here and never replaced; the adapter holds this same list.
     */
    private List<MealListEvaluateBean.Evaluate> evaluates = new ArrayList<>();
    private LoadService loadService;
    /**
     * Set true by any success whose data is non-null, and set false once load-more advances pageNo
     * or a later page fails or returns no data.
     */
    private boolean hasMore = true;
    /**
     * Passed to the request helper with each load; both the reload and load-more paths set it
     * false first.
     */
    private boolean noCache = false;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        supplierId = intent.getIntExtra("supplierId",-1);
        allCommentTitle = (TextView) findViewById(R.id.tv_all_evaluate);
        commentList = (RecyclerView) findViewById(R.id.rv_business_evaluate);
        scrollView = (ScrollView) findViewById(R.id.sv_business_evaluate);

        findViewById(R.id.iv_back).setOnClickListener(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);//是否启用刷新功能
        refreshLayout.setEnableRefresh(false);//是否启用自动加载
        setupRefresh();

        //多状态布局
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(commentList, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // A reload shows the loading state again and re-requests the current
                        // pageNo.
                        noCache = false;
                        loadService.showCallback(LoadingCallback.class);
                        loadComments();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_evaluate;
    }

    @Override
    protected void initData() {
        loadComments();
    }

    private HttpCallback<MealListEvaluateBean> commentCallback = new HttpCallback<MealListEvaluateBean>() {
        @Override
        public void onSucceed(int what, Response<MealListEvaluateBean> response) {
            // finishLoadmore() and finishRefresh() run on success and on failure alike, but only while the layout is shown.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            MealListEvaluateBean mealEvaluateBean = response.get();
            if(mealEvaluateBean != null){
                if(mealEvaluateBean.data != null){
                    // Set true whenever data is present, even if its list is empty, so load-more
                    // can advance again.
                    hasMore = true;
                    loadService.showSuccess();
                    if(mealEvaluateBean.data.list != null){
                        if(mealEvaluateBean.data.list.size() > 0){
                            evaluates.addAll(mealEvaluateBean.data.list);
                            // The title shows the total count reported by the server, not the
                            // number of items loaded so far.
                            allCommentTitle.setText("顾客评论"+mealEvaluateBean.data.count);
                            if(commentAdapter == null){
                                commentAdapter = new MealEvaluateAdapter(BusinessCommentActivity.this,evaluates);
                                MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(NoHttp.getContext(),MyLinearLayoutManager.VERTICAL,false){
                                    @Override
                                    public boolean canScrollVertically() {
                                        // With vertical scrolling off, the RecyclerView does not
                                        // scroll on its own.
                                        return false;//禁止竖直滚动
                                    }
                                };
                                commentList.setLayoutManager(layoutManager);
                                commentList.setAdapter(commentAdapter);
                            }else {
                                commentAdapter.notifyDataSetChanged();
                            }
                        }else {
                            // An empty page only shows the empty state on page 1; on later pages
                            // the items already loaded stay visible.
                            if(pageNo == 1)  loadService.showCallback(EmptyCallback.class);
                        }
                    }else {
                        if(pageNo == 1)  loadService.showCallback(EmptyCallback.class);
                    }
                }else {
                    // Missing data on a later page stops paging until the next successful
                    // response.
                    if(pageNo == 1)  loadService.showCallback(EmptyCallback.class);
                    else  hasMore = false;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<MealListEvaluateBean> response) {
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            // The error state with its reload action only replaces the list on page 1; on a later
            // page paging just stops.
            if (pageNo == 1){
                loadService.showCallback(ErrorCallback.class);//出错界面
            } else {
                hasMore = false;
            }
        }
    };

    /**
     * 加载评论信息
     */
    private void loadComments(){
        GsonRequest<MealListEvaluateBean> request = new GsonRequest<>("https://api.example/shop-app/app/v2/get/shop/comment", RequestMethod.POST, MealListEvaluateBean.class);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("supplierId",""+supplierId);
        hashMap.put("PageSize", "" + pageSize);
        hashMap.put("PageNo", "" + pageNo);
        // The request id 0 is shared by every page load, and all results go to commentCallback.
        request(0, request, hashMap, commentCallback, false, noCache);
    }

    /**
     * 上拉加载更多信息
     */
    private void setupRefresh(){
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                //还有更多数据时翻页
                if(hasMore){
                    pageNo ++;
                    hasMore = false;
                }
                noCache = false;
                loadComments();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
