/*
 * Shows a paged list of product evaluations inside GroupPurchaseDetailsActivity, and fetches the
 * first page only once the view exists and the fragment is visible. Each request sends the goods
 * id, page size, page number and type through the host activity's request method. A shared
 * callback appends results to one list that backs the adapter, refreshes the tab labels and
 * switches the LoadSir view among loading, success, empty and error. Tab clicks reset paging and
 * reload with type 1 or 0. Pull-up load-more advances pageNo while hasMore allows it; these flags
 * are shared by the click handlers, the load-more listener and the callback.
 */
package com.zenriren.provincefubao.module.purchase.fragment;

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
import com.zenriren.provincefubao.module.purchase.activity.GroupPurchaseDetailsActivity;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupEvaluateFragment extends BaseFragment implements View.OnClickListener {

    RecyclerView recyclerView;
    TextView allButton;
    TextView imageButton;
    SmartRefreshLayout refreshLayout;
    LinearLayout evaluateLayout;

    private int pageSize = 10;
    /**
     * One-based page number: tab clicks reset it to 1, and load-more increments it only while
     * hasMore is true.
     */
    private int pageNo = 1;
    /**
     * Sent as type: 1 for all evaluations and 0 for those with images, as chosen in onClick.
     */
    private int evaluateType = 1;
    private String goodsId;
    private MealEvaluateAdapter2 adapter;
    /**
     * The adapter holds this same list, so pages are appended here and cleared here, and the
     * adapter sees each change after notifyDataSetChanged.
     */
    private List<MealEvaluateBean.Evaluate> evaluates = new ArrayList<>();
    private LoadService loadService;
    /**
     * Together with isVisibleToUser this gates the lazy first load; both are cleared after it, and
     * nothing sets isPrepared true again, so lazyLoad requests only once per created view.
     */
    private boolean isPrepared;
    private boolean isVisibleToUser;
    private int initialPage = 1;
    /**
     * Load-more sets this false before requesting the next page, and a response with data sets it
     * true again. After a failed or null later page it stays false, so the next pull-up resends
     * the same pageNo. Trace: pageNo 2, pull-up gives page 3 and false; if that fails, the next
     * pull-up requests 3 again.
     */
    private boolean hasMore = true;
    private View rootView;
    /**
     * Passed as the last argument to the host request: true after a tab click, false for reload
     * and load-more.
     */
    private boolean forceRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needs an arguments bundle with "id"; with no bundle, getArguments() returns null and
        // this line throws.
        goodsId = getArguments().getString("id");
        rootView = inflater.inflate(R.layout.fragment_group_evaluate, container, false);
        // The visibility hint may arrive before onCreateView, so marking the view ready and then
        // calling lazyLoad lets the first load start here in that case.
        isPrepared = true;
        initView();
        lazyLoad();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a visible hint can start a load, and lazyLoad still waits for the view to be
        // prepared.
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            lazyLoad();
        } else {
            this.isVisibleToUser = false;
        }
    }

    @Override
    protected void initView() {
        evaluateLayout = (LinearLayout) rootView.findViewById(R.id.ll_evaluate);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_sale_eveluate);
        allButton = (TextView) rootView.findViewById(R.id.tv_all);
        imageButton = (TextView) rootView.findViewById(R.id.tv_image);
        allButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);

        refreshLayout.setEnableOverScrollBounce(false);
        // Pull-down refresh is off, so the layout only offers pull-up load-more.
        refreshLayout.setEnableRefresh(false);
        setupRefresh();


        // The list starts in the loading state. Reload, from the empty or error view, requests the
        // current page and type again with forceRefresh false.
        loadService = new LoadSir.Builder().addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(recyclerView, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        forceRefresh = false;
                        loadService.showCallback(LoadingCallback.class);
                        allButton.setEnabled(true);
                        imageButton.setEnabled(true);
                        requestComments();

                    }
                });


    }

    private void lazyLoad() {

        if (isPrepared && isVisibleToUser) {
            //请求数据的逻辑
            requestComments();
            // Clearing both flags stops later visibility changes from loading again.
            isPrepared = false;
            isVisibleToUser = false;
        }
    }

    private void requestComments() {
        // POST request whose response body is parsed into MealEvaluateBean.
        GsonRequest<MealEvaluateBean> request = new GsonRequest<>("https://b.shop.example/mall-app/app/v1/md/lifeservice/goods/comments", RequestMethod.POST, MealEvaluateBean.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("id", goodsId);
        map.put("PageSize", "" + pageSize);
        map.put("PageNo", "" + pageNo);
        map.put("type", "" + evaluateType);
        ((GroupPurchaseDetailsActivity) getActivity()).request(0, request, map, requestCallback, false, forceRefresh);
    }


    /**
     * One callback serves the first load, tab switches, reloads and load-more, so pageNo and
     * evaluateType decide how each result is applied.
     */
    private HttpCallback<MealEvaluateBean> requestCallback = new HttpCallback<MealEvaluateBean>() {

        @Override
        public void onSucceed(int what, Response<MealEvaluateBean> response) {
            allButton.setEnabled(true);
            imageButton.setEnabled(true);
            // Ends any pending load-more or refresh animation, but only while the layout is on
            // screen.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            MealEvaluateBean data = response.get();
            if (data != null) {
                if (data.data != null) {
                    // Any non-null data re-enables paging, even when the page is empty, so the
                    // next pull-up advances pageNo again.
                    hasMore = true;
                    loadService.showSuccess();
                    if (data.data.commentsDetail != null) {
                        if (data.data.commentsDetail.size() > 0) {
                            evaluates.addAll(data.data.commentsDetail);
                            // Counts are read only from the first page of type 1, so switching to
                            // the image tab leaves both labels as they were.
                            if (evaluateType == 1 && pageNo == 1) {
                                imageButton.setText("\u6652\u56fe\u8bc4\u4ef7" + data.data.commentsImgNum);
                                allButton.setText("\u5168\u90e8\u8bc4\u4ef7" + data.data.commentsNum);
                            }
                            // The adapter is created on the first non-empty result and keeps the
                            // evaluates reference, so later pages only need a notify.
                            if (adapter == null) {
                                adapter = new MealEvaluateAdapter2(getContext(), evaluates);
                                // 禁止 RecyclerView 自身纵向滚动
                                MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
                                    @Override
                                    public boolean canScrollVertically() {
                                        return false;
                                    }
                                };
                                recyclerView.setLayoutManager(linearLayoutManager);
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            // An empty later page leaves the shown list as it is; only an empty
                            // first page clears it and shows the empty view.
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
                // A null body on page 1 shows the empty view; on a later page it only blocks
                // load-more from advancing.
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
            allButton.setEnabled(true);
            imageButton.setEnabled(true);
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            // A failed first page shows the error view, whose reload retries it; a failed later
            // page keeps the loaded items and only clears hasMore.
            if (pageNo == 1) {
                loadService.showCallback(ErrorCallback.class);
            } else {
                hasMore = false;
            }

        }
    };


    @Override
    public void onClick(View v) {
        // Each tab resets to page 1 and clears the shared list before requesting; the adapter is
        // only notified when the response arrives.
        switch (v.getId()) {
            //全部评价
            case R.id.tv_all:
                evaluateType = 1;//全部评价 请求参数为1
                pageNo = 1;
                evaluates.clear();
                allButton.setTextColor(getResources().getColor(R.color._f04848));
                imageButton.setTextColor(getResources().getColor(R.color._323232));
                // Tab switches pass forceRefresh true to the host request, unlike the initial
                // load, reload and load-more.
                forceRefresh = true;
                requestComments();
                break;
            //晒图评价
            case R.id.tv_image:
                evaluateType = 0;//晒图评价 请求参数为0
                pageNo = 1;
                evaluates.clear();
                imageButton.setTextColor(getResources().getColor(R.color._f04848));
                allButton.setTextColor(getResources().getColor(R.color._323232));
                forceRefresh = true;
                requestComments();
                break;
            default:
                break;
        }

    }

    /**
     * 上拉加载
     */

    private void setupRefresh() {
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // pageNo advances only while hasMore is true. Clearing hasMore here means a second
                // pull-up before a data response repeats this page rather than skipping one.
                if (hasMore) {
                    pageNo++;
                    hasMore = false;
                }
                // Load-more always sends forceRefresh false, even right after a tab click.
                forceRefresh = false;
                requestComments();
            }
        });

    }
}
