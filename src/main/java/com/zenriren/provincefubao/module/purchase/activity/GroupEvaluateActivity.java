/*
 * Shows the paged list of reviews for one goods item, whose id arrives in the launching intent as
 * "id". initView wires the views, the load-more listener and a LoadSir wrapper around the list,
 * and initData then requests the first page. Every request goes through loadComments, which reads
 * the shared pageNo, evaluateType and forceRefresh fields. evaluateCallback appends each returned
 * page to the evaluates list that backs the adapter. The two tabs reset paging and the list before
 * reloading, while load-more advances pageNo only when hasMore allows it.
 */
package com.zenriren.provincefubao.module.purchase.activity;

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
import com.zenriren.provincefubao.module.life.adapter.MealEvaluateAdapter2;
import com.zenriren.provincefubao.module.life.bean.MealEvaluateBean;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupEvaluateActivity extends BaseActivity implements View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private LoadService loadService;
    private RecyclerView recyclerView;
    private TextView titleView;

    private TextView allTab;
    private TextView imageTab;
    private String goodsId;
    private MealEvaluateAdapter2 commentAdapter;
    /**
     * Page size and current page number sent with each request; pageNo starts at 1 and either tab
     * resets it to 1.
     */
    private int pageSize = 10;
    private int pageNo = 1;
    // 1 = all comments, 0 = comments with pictures
    private int evaluateType = 1;
    private LinearLayout evaluateLayout;
    /**
     * Backing list shared with the adapter: pages are appended here and the adapter is notified,
     * so the list must be cleared rather than replaced when a new filter starts.
     */
    private List<MealEvaluateBean.Evaluate> evaluates = new ArrayList<>();
    private int startPage = 1;
    /**
     * Gate for advancing pages: set true whenever a response carries data, and set false when a
     * later page is requested or fails, so a failed page is requested again with the same number
     * on the next load-more.
     */
    private boolean hasMore = true;
    /**
     * Passed as the last argument of the base request call; it is true only for requests started
     * by a tab click, and false for reloads and load-more.
     */
    private boolean forceRefresh=false;

    @Override
    protected void initView() {
        findViewById(R.id.iv_sale_scancode).setVisibility(View.GONE);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("用户评价");
        goodsId = getIntent().getStringExtra("id");
        evaluateLayout = (LinearLayout) findViewById(R.id.ll_evaluate);
        refreshLayout = (SmartRefreshLayout) this.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rv_sale_eveluate);
        allTab = (TextView) findViewById(R.id.tv_all);
        imageTab = (TextView) findViewById(R.id.tv_image);
        allTab.setOnClickListener(this);
        imageTab.setOnClickListener(this);
        refreshLayout.setEnableOverScrollBounce(false);
        // Pull-to-refresh is turned off, so the layout is used only for load-more at the bottom.
        refreshLayout.setEnableRefresh(false);
        setupRefresh();
        // LoadSir replaces the RecyclerView with the loading page until the callback shows
        // success, empty or error; its reload click requests the current page again.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(recyclerView, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        forceRefresh=false;
                        loadService.showCallback(LoadingCallback.class);
                        allTab.setEnabled(true);
                        imageTab.setEnabled(true);
                        loadComments();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_evaluate;
    }

    @Override
    protected void initData() {
        loadComments();
    }

    /**
     * Builds a POST with the goods id, page size, page number and filter type as string
     * parameters, for example PageSize "10", PageNo "1" and type "1" on the first load, and sends
     * it with request id 0 to evaluateCallback.
     */
    private void loadComments() {
        GsonRequest<MealEvaluateBean> request = new GsonRequest<MealEvaluateBean>("https://api.example/shop-app/app/v1/md/lifeservice/goods/comments", RequestMethod.POST, MealEvaluateBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", goodsId);
        params.put("PageSize", "" + pageSize);
        params.put("PageNo", "" + pageNo);
        params.put("type", "" + evaluateType);
        request(0, request, params, evaluateCallback,false,forceRefresh);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Switching filter restarts from page 1 with an empty list and highlights the chosen
            // tab; forceRefresh is true for this request.
            case R.id.tv_all:
                evaluateType = 1;
                pageNo=1;
                evaluates.clear();
                allTab.setTextColor(getResources().getColor(R.color._f04848));
                imageTab.setTextColor(getResources().getColor(R.color._323232));
                forceRefresh=true;
                loadComments();
                break;
            case R.id.tv_image:
                evaluateType = 0;
                pageNo=1;
                evaluates.clear();
                imageTab.setTextColor(getResources().getColor(R.color._f04848));
                allTab.setTextColor(getResources().getColor(R.color._323232));
                forceRefresh=true;
                loadComments();
                break;
        }
    }

    private HttpCallback<MealEvaluateBean> evaluateCallback = new HttpCallback<MealEvaluateBean>() {
        // Handles every response: it first finishes any load-more animation, then either appends
        // the page or, for page 1, shows the empty view when the body, its data or its comment
        // list is missing or empty.
        @Override
        public void onSucceed(int what, Response<MealEvaluateBean> response) {
            allTab.setEnabled(true);
            imageTab.setEnabled(true);
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            MealEvaluateBean evaluateBean = response.get();
            if (evaluateBean != null) {
                if (evaluateBean.data != null) {
                    // Any response with data lets the next load-more move on to the following
                    // page.
                    hasMore=true;
                    loadService.showSuccess();
                    if (evaluateBean.data.commentsDetail != null) {
                        if (evaluateBean.data.commentsDetail.size() > 0) {
                            evaluates.addAll(evaluateBean.data.commentsDetail);
                            // The header counts are read only from the first page of the
                            // all-comments filter, so they stay unchanged while the picture filter
                            // is shown.
                            if (evaluateType == 1&&pageNo==1) {
                                imageTab.setText("晒图评价" + evaluateBean.data.commentsImgNum);
                                allTab.setText("全部评价" + evaluateBean.data.commentsNum);
                            }
                            if (commentAdapter == null) {
                                commentAdapter = new MealEvaluateAdapter2(GroupEvaluateActivity.this, evaluates);
                                // The adapter and a layout manager that refuses vertical scrolling
                                // are created on the first non-empty page only; later pages just
                                // notify the existing adapter, because they were appended to the
                                // same list.
                                MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(GroupEvaluateActivity.this, LinearLayoutManager.VERTICAL, false) {
                                    @Override
                                    public boolean canScrollVertically() {
                                        return false;
                                    }
                                };
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setAdapter(commentAdapter);
                            } else {
                                commentAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty later page leaves the items already shown untouched; only
                            // page 1 switches to the empty view.
                            if (pageNo == 1) {
                                if (commentAdapter != null) {
                                    evaluates.clear();
                                    commentAdapter.notifyDataSetChanged();
                                }
                                loadService.showCallback(EmptyCallback.class);
                            }
                        }
                    } else {
                        if(pageNo==1) {
                            if (commentAdapter != null) {
                                evaluates.clear();
                                commentAdapter.notifyDataSetChanged();
                            }
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                } else {
                    if(pageNo==1) {
                        if (commentAdapter != null) {
                            evaluates.clear();
                            commentAdapter.notifyDataSetChanged();
                        }
                        loadService.showCallback(EmptyCallback.class);
                    }
                }
            } else {
                if(pageNo==1) {
                    if (commentAdapter != null) {
                        evaluates.clear();
                        commentAdapter.notifyDataSetChanged();
                    }
                    loadService.showCallback(EmptyCallback.class);
                }
                else {
                    hasMore=false;
                }
            }
        }

        // A failed first page shows the error view with its reload action; a failed later page
        // keeps the list and clears hasMore, so the page number is not advanced again.
        @Override
        public void onFailed(int what, Response<MealEvaluateBean> response) {
            allTab.setEnabled(true);
            imageTab.setEnabled(true);
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            if (pageNo == 1) {
                loadService.showCallback(ErrorCallback.class);
            }
            else {
                hasMore=false;
            }
        }
    };
    private void setupRefresh() {
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            // Example: after page 1 succeeds hasMore is true, so a load-more sends PageNo 2 and
            // clears hasMore; if page 2 fails, the next load-more sends PageNo 2 again.
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // only advance the page after the previous page has loaded
                if(hasMore) {
                    pageNo++;
                    hasMore=false;
                }
                forceRefresh=false;
                loadComments();
            }
        });
    }


}
