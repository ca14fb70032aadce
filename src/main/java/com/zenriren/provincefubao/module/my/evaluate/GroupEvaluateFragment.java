/*
 * Shows the signed-in member's evaluations as a paged list, each row with an image from
 * normsPicture and a link to GroupEvaluateDetailsActivity. A fetch starts only when the view is
 * built and the fragment is visible; loadIfReady resets to page 1, and requestData posts through
 * the hosting MyCopyEvaluateActivity, whose cast ties this fragment to that activity.
 * responseCallback appends non-empty pages to evaluateList, which backs the adapter. A LoadSir
 * LoadService around the RecyclerView switches between the loading, empty, error and content
 * views. Pull-down refresh is disabled, pulling up advances pageNo, and empty or failed results
 * turn into a state screen only on page 1.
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
import com.zenriren.provincefubao.module.my.evaluate.bean.GroupEvaluateListBean;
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

public class GroupEvaluateFragment extends BaseFragment {

    private View rootView;
    /**
     * loadIfReady needs both flags, since setUserVisibleHint can come before or after
     * onCreateView; viewCreated is only ever set to true.
     */
    private boolean visibleToUser;
    private boolean viewCreated;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommonAdapter<GroupEvaluateListBean.Evaluate> adapter;
    private int pageSize = 10;
    /**
     * 1-based page sent as PageNo; reset by loadIfReady, raised by load-more, and tested against 1
     * to decide between a state screen and leaving the list alone.
     */
    private int pageNo = 1;
    private int startPage = 1;
    private ArrayList<String> stringList;
    /**
     * All pages accumulate in this single list, which the adapter is built on, so edits here
     * appear after notifyDataSetChanged.
     */
    private List<GroupEvaluateListBean.Evaluate> evaluateList = new ArrayList<>();
    /**
     * Gate for advancing pageNo on load-more; cleared when a page is requested and set again by
     * any response that has a data object.
     */
    private boolean hasMore = true;
    /**
     * Sent as the cache flag of the activity's request; it is only ever assigned false here.
     */
    private boolean useCache = false;

    private LoadService loadService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getArguments();
        rootView = inflater.inflate(R.layout.fragment_business_evaluate, container, false);
        // Must be set before initView, because initView finishes with loadIfReady, which reads it.
        viewCreated = true;
        initView();
        return rootView;
    }

    /**
     * Becoming visible with a built view always clears the list and refetches page 1, so returning
     * to this page reloads it.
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
        // With refresh off, data arrives only through visibility, reload or load-more.
        refreshLayout.setEnableRefresh(false);
        setLoadMoreListener();
        // The loading view is the default and covers the list until a response chooses a state.
        // Empty and error views appear only at pageNo 1, so a reload from them asks for page 1
        // again.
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
        // Handles a visible hint that arrived before the view existed.
        loadIfReady();
    }

    /**
     * Empties the list and notifies an existing adapter before the request, so stale rows are not
     * shown while page 1 loads.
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
     * Sends memberId from prefs, empty when unset, plus PageSize and PageNo as strings; with
     * pageNo 2 the body holds PageNo "2" and PageSize "10". The answer arrives at responseCallback
     * with what 0.
     */
    @SuppressWarnings("unchecked")
    private void requestData() {
        GsonRequest request = new GsonRequest("https://api.mall.example/mall-app/app/v1/md/usercenter/lifeComments", RequestMethod.POST, GroupEvaluateListBean.class);
        HashMap params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        params.put("PageSize", "" + pageSize);
        params.put("PageNo", "" + pageNo);
        ((MyCopyEvaluateActivity) getActivity()).request(0, request, params, responseCallback, false, useCache);
    }

    /**
     * A pull while hasMore is true requests the next page. A pull while it is false, such as after
     * a failed later page, requests the same pageNo again as a retry.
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

    private HttpCallback<GroupEvaluateListBean> responseCallback = new HttpCallback<GroupEvaluateListBean>() {
        @Override
        public void onSucceed(int what, Response<GroupEvaluateListBean> response) {
            // Load-more and refresh animations are finished before any result handling.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            GroupEvaluateListBean goodsEvaluateListBean = response.get();
            if (goodsEvaluateListBean != null) {
                if (goodsEvaluateListBean.data != null) {
                    // A data object, even with an empty list, re-arms load-more and shows the list
                    // instead of a state view.
                    hasMore = true;
                    loadService.showSuccess();
                    if (goodsEvaluateListBean.data.list != null) {
                        if (goodsEvaluateListBean.data.list.size() > 0) {
                            evaluateList.addAll(goodsEvaluateListBean.data.list);
                            // Layout manager and adapter are attached only when the adapter is
                            // first created; every later non-empty page just notifies.
                            if (adapter == null) {
                                adapter = new CommonAdapter<GroupEvaluateListBean.Evaluate>(getActivity(), R.layout.item_goods_evaluate, evaluateList) {
                                    @Override
                                    protected void convert(ViewHolder holder, GroupEvaluateListBean.Evaluate data, int position) {
                                        bindItem(holder, data, position);
                                    }

                                    // Called for every bound row, so a reused row view gets a
                                    // click listener for its current evaluation. The image is
                                    // sized 94 by 94 and centre-cropped, and the detail screen is
                                    // passed the evaluation id as "id".
                                    protected void bindItem(ViewHolder holder, final GroupEvaluateListBean.Evaluate evaluate, int position) {
                                        TextView tvBusinessName = holder.getView(R.id.tv_business_name);
                                        tvBusinessName.setText(evaluate.supplierName);
                                        TextView tvMealName = holder.getView(R.id.tv_evaluate_meal);
                                        tvMealName.setText(evaluate.goodsName);
                                        TextView tvContent = holder.getView(R.id.tv_content);
                                        tvContent.setText(evaluate.content);
                                        Glide.with(getActivity()).load(evaluate.normsPicture)
                                                .override(94, 94)
                                                .centerCrop()
                                                .into((ImageView) holder.getView(R.id.iv_evaluate_goods));
                                        holder.getView(R.id.tv_evaluate_goods_detail).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(getActivity(), GroupEvaluateDetailsActivity.class);
                                                intent.putExtra("id", evaluate.id);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                };
                                // canScrollVertically returns false, so the RecyclerView never
                                // scrolls vertically on its own.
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
                            // An empty first page clears old rows and shows the empty view; an
                            // empty later page changes nothing and marks the end.
                            if (pageNo == 1) {
                                if (adapter != null) {
                                    evaluateList.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                loadService.showCallback(EmptyCallback.class);
                            }
                        }
                    } else {
                        // A null list takes the same path as an empty one.
                        if (pageNo == 1) {
                            if (adapter != null) {
                                evaluateList.clear();
                                adapter.notifyDataSetChanged();
                            }
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }

                } else {
                    // A null data object is empty on page 1. On a later page it skips the hasMore
                    // reset, so hasMore stays false.
                    if (pageNo == 1) {
                        if (adapter != null) {
                            evaluateList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        loadService.showCallback(EmptyCallback.class);
                    }
                }
            } else {
                // A null parsed body shows the empty view on page 1; on later pages it keeps
                // load-more from advancing.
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
        public void onFailed(int what, Response<GroupEvaluateListBean> response) {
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
