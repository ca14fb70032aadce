/*
 * Shows the paged list of reviews for one goods item and lets the user switch between all reviews
 * and reviews with images. The host activity is handed each request, and evaluateCallback takes
 * the response. That callback appends each page to the shared evaluates list, builds the adapter
 * once, and switches the LoadSir overlay between loading, empty, error and content. Loading is
 * lazy: the first request waits until the view exists and the fragment is visible. The tab clicks
 * and pull-up load-more then drive later requests through pageNo, commentType and hasMore.
 */
package com.zenriren.provincefubao.module.life;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.zenriren.provincefubao.module.life.adapter.MealEvaluateAdapter2;
import com.zenriren.provincefubao.module.life.bean.MealEvaluateBean;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LifeEvaluateFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Number of reviews asked for per page, sent as the PageSize parameter.
     */
    private int pageSize = 10;
    /**
     * One-based page sent as PageNo; tab clicks reset it to 1, and load-more raises it only while
     * hasMore is true.
     */
    private int pageNo = 1;
    /**
     * Review filter sent as type: the all-reviews tab sets 1 and the image tab sets 0.
     */
    private int commentType = 1;
    private String goodsId;

    //评价
    private LinearLayout evaluateLayout;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MealEvaluateAdapter2 adapter;
    private TextView allCommentsText, imageCommentsText;

    /**
     * Backing list handed to the adapter, so clearing or appending here is what the RecyclerView
     * shows after notifyDataSetChanged.
     */
    private List<MealEvaluateBean.Evaluate> evaluates = new ArrayList<>();

    private View rootView;
    //页码
    private int pageCursor = 1;
    //是否有更多商品信息
    private boolean hasMore = true;
    //是否强制刷新
    private boolean forceReload = false;
    /**
     * 页面状态管理类
     */
    private LoadService loadService;


    //缓加载
    private boolean isViewReady;   //界面已就绪
    private boolean isVisibleToUser;//可见

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Requires an arguments bundle; the goods id read here goes into every request as the id
        // parameter.
        goodsId = getArguments().getString("id");
        rootView = inflater.inflate(R.layout.fragment_life_evaluate, container, false);
        isViewReady = true;
        initView();
        // Loads now only if setUserVisibleHint already reported the fragment as visible; otherwise
        // the later visibility call triggers the load.
        loadDataIfReady();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            // The load happens only if onCreateView has already set isViewReady.
            loadDataIfReady();
        } else {
            this.isVisibleToUser = false;
        }
    }

    @Override
    protected void initView() {
        evaluateLayout = (LinearLayout) rootView.findViewById(R.id.ll_evaluate);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_sale_eveluate);
        allCommentsText = (TextView) rootView.findViewById(R.id.tv_all);
        imageCommentsText = (TextView) rootView.findViewById(R.id.tv_image);
        allCommentsText.setOnClickListener(this);
        imageCommentsText.setOnClickListener(this);

        refreshLayout.setEnableOverScrollBounce(false);
        // Pull-down refresh is off, so the layout only serves pull-up load-more.
        refreshLayout.setEnableRefresh(false);

        initRefresh();

        // The overlay wraps the RecyclerView and starts in the loading state until the first
        // response replaces it.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build().register(recyclerView, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // Reload comes from the empty or error overlay and retries the current
                        // pageNo and commentType without a forced reload.
                        forceReload = false;
                        loadService.showCallback(LoadingCallback.class);
                        allCommentsText.setEnabled(true);
                        imageCommentsText.setEnabled(true);
                        requestComments();
                    }
                });

    }

    /**
     * 界面数据加载
     */
    private void loadDataIfReady() {
        // Both flags are cleared after the first request, so later visibility changes never repeat
        // the initial load; tab clicks and load-more handle further requests.
        if (isViewReady && isVisibleToUser) {
            requestComments();
            isViewReady = false;
            isVisibleToUser = false;
        }
    }

    private void requestComments() {
        GsonRequest gsonRequest = new GsonRequest<>("https://api.shop.example/shop-app/app/v1/md/lifeservice/goods/comments", RequestMethod.POST, MealEvaluateBean.class);
        // Every value is sent as a string, for example PageNo "2" and type "0" for the second page
        // of image reviews.
        HashMap map = new HashMap<>();
        map.put("id", goodsId);
        map.put("PageSize", pageSize + "");
        map.put("PageNo", pageNo + "");
        map.put("type", commentType + "");
        ((LifeGoodsDetailsActivity) getActivity()).request(0, gsonRequest, map, evaluateCallback, false, forceReload);
    }

    private HttpCallback<MealEvaluateBean> evaluateCallback = new HttpCallback<MealEvaluateBean>() {
        @Override
        public void onSucceed(int what, Response<MealEvaluateBean> response) {
            // Runs on every response, so the two tabs end up enabled whatever the result.
            allCommentsText.setEnabled(true);
            imageCommentsText.setEnabled(true);
            //关闭加载框
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            MealEvaluateBean bodyBean = response.get();
            if (bodyBean != null) {
                //是否到尽头
                if (bodyBean.data != null) {
                    // Set true whenever data is present, even if the page is empty, which lets
                    // load-more move past an empty page.
                    hasMore = true;
                    loadService.showSuccess();
                    if (bodyBean.data.commentsDetail != null) {
                        if (bodyBean.data.commentsDetail.size() > 0) {
                            evaluates.addAll(bodyBean.data.commentsDetail);
                            // The tab counts come only from the first page of the all-reviews
                            // filter. Switching to the image tab keeps the labels from that load.
                            if (commentType == 1 && pageNo == 1) {
                                imageCommentsText.setText("晒图评价" + bodyBean.data.commentsImgNum);
                                allCommentsText.setText("全部评价" + bodyBean.data.commentsNum);
                            }
                            // A new adapter is built on the first content or when the RecyclerView
                            // holds another adapter; otherwise the appended items are only
                            // announced.
                            if (adapter == null || recyclerView.getAdapter() != adapter) {
                                adapter = new MealEvaluateAdapter2(getContext(), evaluates);
                                MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
                                    @Override
                                    public boolean canScrollVertically() {
                                        // The RecyclerView never scrolls vertically by itself, so
                                        // scrolling and load-more are left to the enclosing
                                        // SmartRefreshLayout.
                                        return false;
                                    }
                                };
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty later page changes nothing, so the rows already loaded stay
                            // on screen.
                            if (pageNo == 1) {
                                if (adapter != null) {
                                    evaluates.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                loadService.showCallback(EmptyCallback.class);
                            }
                        }
                    } else {
                        if (pageNo == 1) {
                            if (adapter != null) {
                                evaluates.clear();
                                adapter.notifyDataSetChanged();
                            }
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                } else {
                    if (pageNo == 1) {
                        if (adapter != null) {
                            evaluates.clear();
                            adapter.notifyDataSetChanged();
                        }
                        loadService.showCallback(EmptyCallback.class);
                    }
                }
            } else {
                // With no body, the first page shows the empty overlay, while a later page stops
                // further paging.
                if (pageNo == 1) {
                    if (adapter != null) {
                        evaluates.clear();
                        adapter.notifyDataSetChanged();
                    }
                    loadService.showCallback(EmptyCallback.class);
                } else {
                    hasMore = false;
                }
            }

        }

        @Override
        public void onFailed(int what, Response<MealEvaluateBean> response) {
            allCommentsText.setEnabled(true);
            imageCommentsText.setEnabled(true);
            //关闭加载框
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            // A failed first page shows the error overlay, whose reload retries it. A failed later
            // page keeps the list and sets hasMore false.
            if (pageNo == 1) {
                loadService.showCallback(ErrorCallback.class);
            } else {
                hasMore = false;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all://全部评价
                // Each tab resets to page 1 and clears the old rows before requesting, so results
                // of two filters are never mixed.
                commentType = 1;
                pageNo = 1;
                evaluates.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                allCommentsText.setTextColor(getResources().getColor(R.color._f04848));
                imageCommentsText.setTextColor(getResources().getColor(R.color._323232));
                // The tab switch is the only path here that passes forceReload as true to the
                // host's request.
                forceReload = true;
                requestComments();
                break;
            case R.id.tv_image://晒图评价
                commentType = 0;
                pageNo = 1;
                evaluates.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                imageCommentsText.setTextColor(getResources().getColor(R.color._f04848));
                allCommentsText.setTextColor(getResources().getColor(R.color._323232));
                forceReload = true;
                requestComments();
                break;
        }
    }

    /**
     * 上拉加载更多
     */
    private void initRefresh() {
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                // hasMore works as a guard. For example, pageNo 1 becomes 2 and hasMore turns
                // false until a response with data sets it true again. If the flag is still false,
                // as after a failed later page, the same pageNo is requested again.
                if (hasMore) {
                    pageNo++;
                    hasMore = false;
                }
                forceReload = false;
                requestComments();
            }
        });
    }


}
