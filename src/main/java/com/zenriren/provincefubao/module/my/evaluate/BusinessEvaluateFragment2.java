/*
 * Shows the signed-in member's goods evaluations as a paged list, one row per evaluation, each
 * with a link to its detail screen. Loading waits until the view exists and the fragment is
 * visible; loadIfReady then resets to page 1, and requestData posts through the hosting
 * MyCopyEvaluateActivity, so the cast means this fragment only works inside that activity.
 * responseCallback appends each non-empty page to evaluateList, the list the adapter draws from. A
 * LoadSir LoadService wrapped around the RecyclerView switches between the loading, empty, error
 * and content views. Pull-to-refresh is off, pulling up for more advances pageNo, and an empty or
 * failed result replaces the list with a state screen only on page 1.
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
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.module.my.evaluate.bean.GoodsEvaluateListBean;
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

public class BusinessEvaluateFragment2 extends BaseFragment {

    private View rootView;
    /**
     * Both flags must be true before loadIfReady fetches, because the visibility hint may arrive
     * before or after onCreateView; viewCreated is never cleared here.
     */
    private boolean visibleToUser;
    private boolean viewCreated;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommonAdapter<GoodsEvaluateListBean.Evaluate> adapter;
    /**
     * pageNo is 1-based and sent as PageNo; loadIfReady puts it back to 1 and load-more raises it,
     * and page 1 is the only page whose empty or failed result shows a state screen.
     */
    private int pageSize = 10;
    private int pageNo = 1;
    private int startPage = 1;
    private ArrayList<String> stringList;
    /**
     * Every page is appended to this one list, which is handed to the adapter when it is built, so
     * changes here reach the screen through notifyDataSetChanged.
     */
    private List<GoodsEvaluateListBean.Evaluate> evaluateList = new ArrayList<>();
    /**
     * hasMore decides whether the next load-more advances pageNo; it drops to false once a page is
     * asked for and returns to true when a response carries data.
     */
    private boolean hasMore = true;
    /**
     * Passed as the cache flag to the activity's request; every assignment in this file sets it to
     * false.
     */
    private boolean useCache = false;

    private LoadService loadService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getArguments();
        rootView = inflater.inflate(R.layout.fragment_business_evaluate, container, false);
        // Set before initView, since initView ends in loadIfReady, which checks this flag.
        viewCreated = true;
        initView();
        return rootView;
    }

    /**
     * Each time the page becomes visible with its view built, loadIfReady clears the list and
     * refetches from page 1, so switching back to this page reloads it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visibleToUser = true;
            loadIfReady();
        } else {
            visibleToUser = false;
        }
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_sale_eveluate);
        refreshLayout.setEnableOverScrollBounce(false);
        // Pull-down refresh is off, so new data comes only from becoming visible, a reload or
        // load-more.
        refreshLayout.setEnableRefresh(false);
        setLoadMoreListener();
        // LoadingCallback is the default, so the loading view covers the list until onSucceed or
        // onFailed picks a state; empty and error views are shown only while pageNo is 1, so a
        // reload from them refetches page 1.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(recyclerView, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        useCache = false;
                        loadService.showCallback(LoadingCallback.class);
                        requestData();
                    }
                });
        stringList = new ArrayList<>();
        // Covers the case where the visible hint came before the view was created.
        loadIfReady();
    }

    /**
     * Clearing the list and notifying an existing adapter before the request keeps old rows off
     * the screen while page 1 loads.
     */
    private void loadIfReady() {
        if (viewCreated && visibleToUser) {
            hasMore = true;
            pageNo = 1;
            evaluateList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            requestData();
        }
    }

    /**
     * Posts memberId from prefs (an empty string when unset) with PageSize and PageNo as strings;
     * for example, pageNo 3 gives PageNo "3" and PageSize "10". The result comes back to
     * responseCallback with what 0.
     */
    @SuppressWarnings("unchecked")
    private void requestData() {
        GsonRequest request = new GsonRequest("https://api.mall.example/mall-app/app/v2/md/usercenter/goodsComments", RequestMethod.POST, GoodsEvaluateListBean.class);
        HashMap params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        params.put("PageSize", "" + pageSize);
        params.put("PageNo", "" + pageNo);
        ((MyCopyEvaluateActivity) getActivity()).request(0, request, params, responseCallback, false, useCache);
    }

    /**
     * Only a pull made while hasMore is true moves to the next page. If hasMore is false, as after
     * a failed later page, the same pageNo is fetched again, which acts as a retry.
     */
    private void setLoadMoreListener() {
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (hasMore) {
                    pageNo++;
                    hasMore = false;
                }
                useCache = false;
                requestData();
            }
        });
    }

    private HttpCallback<GoodsEvaluateListBean> responseCallback = new HttpCallback<GoodsEvaluateListBean>() {
        @Override
        public void onSucceed(int what, Response<GoodsEvaluateListBean> response) {
            // Ends the load-more and refresh animations first, whatever the result.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            GoodsEvaluateListBean goodsEvaluateListBean = response.get();
            if (goodsEvaluateListBean != null) {
                if (goodsEvaluateListBean.data != null) {
                    // Any response with a data object, even an empty page, re-arms load-more and
                    // reveals the list.
                    hasMore = true;
                    loadService.showSuccess();
                    if (goodsEvaluateListBean.data.list != null) {
                        if (goodsEvaluateListBean.data.list.size() > 0) {
                            evaluateList.addAll(goodsEvaluateListBean.data.list);
                            // The adapter is created on the first non-empty page and attached,
                            // with a layout manager, to each new view; otherwise pages only notify.
                            if (adapter == null) {
                                adapter = new CommonAdapter<GoodsEvaluateListBean.Evaluate>(getActivity(), R.layout.item_goods_evaluate, evaluateList) {
                                    @Override
                                    protected void convert(ViewHolder holder, GoodsEvaluateListBean.Evaluate data, int position) {
                                        bindItem(holder, data, position);
                                    }

                                    // Runs for each shown row, so the click listener is rebound to
                                    // the current evaluation when a row view is reused. The logo
                                    // is loaded at 94 by 94 and centre-cropped, and the detail
                                    // screen receives the evaluation id under "id".
                                    protected void bindItem(ViewHolder holder, final GoodsEvaluateListBean.Evaluate evaluate, int position) {
                                        TextView tvBusinessName = holder.getView(R.id.tv_business_name);
                                        tvBusinessName.setText(evaluate.supplierName);
                                        TextView tvMealName = holder.getView(R.id.tv_evaluate_meal);
                                        tvMealName.setText(evaluate.goodsName);
                                        TextView tvContent = holder.getView(R.id.tv_content);
                                        tvContent.setText(evaluate.content);
                                        Glide.with(getActivity()).load(evaluate.supplierLog)
                                                .override(94, 94)
                                                .centerCrop()
                                                .into((ImageView) holder.getView(R.id.iv_evaluate_goods));
                                        holder.getView(R.id.tv_evaluate_goods_detail).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(getActivity(), GoodsEvaluateDetailsActivity.class);
                                                intent.putExtra("id", evaluate.id);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                };
                            }
                            if (recyclerView.getAdapter() != adapter) {
                                // canScrollVertically returns false, so the RecyclerView does not
                                // scroll vertically by itself.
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
                            // An empty page 1 clears any old rows and shows the empty view; an
                            // empty later page leaves the list as it is, marking its end.
                            if (pageNo == 1) {
                                if (adapter != null) {
                                    evaluateList.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                loadService.showCallback(EmptyCallback.class);
                            }
                        }
                    } else {
                        // A null list is handled like an empty one.
                        if (pageNo == 1) {
                            if (adapter != null) {
                                evaluateList.clear();
                                adapter.notifyDataSetChanged();
                            }
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }

                } else {
                    // A null data object also counts as empty on page 1. showSuccess and the
                    // hasMore reset are skipped, so on a later page hasMore stays false.
                    if (pageNo == 1) {
                        if (adapter != null) {
                            evaluateList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        loadService.showCallback(EmptyCallback.class);
                    }
                }
            } else {
                // A response with no parsed body shows the empty view on page 1 and, on later
                // pages, stops load-more from advancing.
                if (pageNo == 1) {
                    if (adapter != null) {
                        evaluateList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    loadService.showCallback(EmptyCallback.class);
                } else {
                    hasMore = false;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<GoodsEvaluateListBean> response) {
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            if (pageNo == 1) {
                loadService.showCallback(ErrorCallback.class);
            } else {
                hasMore = false;
            }
        }
    };
}
