/*
 * Shows paged reviews of one goods item under two tabs, all reviews and reviews with pictures, and
 * loads further pages on pull-up. The first request runs once, when the view exists and the page
 * has become visible, through loadIfReady. Every request goes through requestEvaluates, which
 * sends the current pageNo and filterType via the host IntegralCommodityActivity. A non-empty
 * reply advances pageNo, appends to evaluates and redraws through refreshAdapter. Switching tabs
 * clears the list, resets the page and drops the adapter so the next reply builds a new one, while
 * a LoadSir wrapper around the list shows loading, empty or error states.
 */
package com.zenriren.provincefubao.module.home.integralmall;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.zenriren.provincefubao.module.home.integralmall.bean.GoodsEvaluateBean;
import com.zenriren.provincefubao.module.home.integralmall.bean.WICGoodsEvaluate;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * @Description 商品评价Fragment
 */

public class IntegralEvaluationFragment extends BaseFragment implements View.OnClickListener, OnLoadmoreListener {
    private View rootView;
    private LoadService loadService;
    private String goodsId; // 商品ID
    private SmartRefreshLayout refreshLayout; // 刷新布局
    private RecyclerView recyclerView; // 评价列表
    private TextView
            allTab, // 全部评价
            imageTab; // 晒图评价
    /**
     * Sent as PageSize on every request.
     */
    private int pageSize = 5; // 每页条数
    /**
     * Next page to request; it advances only when a reply brings at least one review, so a failed
     * or empty load more asks for the same page again.
     */
    private int pageNo = 1; // 当前刷新页数
    /**
     * Sent as type; it also decides whether a first-page reply rewrites the tab counts, which
     * happens only for 1.
     */
    private int filterType = 1; // 0:晒图，1：所有
    private ArrayList<GoodsEvaluateBean> evaluates = new ArrayList<>(); // 评价数据
    private CommonAdapter<GoodsEvaluateBean> evaluateAdapter; // 评价适配器
    private boolean visible; // 视图已创建
    private boolean pendingLoad; // 当前页面对用户可见
    /**
     * Passed as the last argument to the activity's request; it is true only for the request right
     * after a tab switch, and false for the first load, reload and load more.
     */
    private boolean reset = false;
    /**
     * Tracks the active tab, so a click on the tab that is already active does nothing.
     */
    private boolean imageOnly = false; // 只显示图片评价

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        goodsId = bundle.getString("goods_id");
        rootView = inflater.inflate(R.layout.fragment_integral_evaluation, container, false);
        // Loading is started through loadIfReady, once this flag and pendingLoad are both set.
        visible = true;
        // initView must run before loadIfReady, since the request callbacks use refreshLayout,
        // loadService and the tab views it sets up.
        initView();
        loadIfReady();
        return rootView;
    }

    /**
     * 只有用户可见时候才加载数据
     * @param isVisibleToUser 当前页面是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // If the view does not exist yet, the flag waits and the loadIfReady call in
            // onCreateView starts the load; otherwise the load starts here.
            pendingLoad = true;
            loadIfReady();
        } else {
            // Hiding the page before the view is created withdraws a waiting first load.
            pendingLoad = false;
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Only pull-up loading is used; pull-down refresh and overscroll bounce stay off.
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(this); // 设置加载更多监听
        refreshLayout.setEnableRefresh(false);


        allTab = (TextView) rootView.findViewById(R.id.tv_all);
        imageTab = (TextView) rootView.findViewById(R.id.tv_image);
        allTab.setOnClickListener(this);
        imageTab.setOnClickListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_integrale_evaluation);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // 配置错误页面
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build().register(recyclerView, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Reload retries with the current pageNo and filterType; since failures never
                // advance pageNo, after a first-page error this asks for page 1 again.
                loadService.showCallback(LoadingCallback.class);
                reset = false;
                requestEvaluates();
            }
        });
    }

    // 视图已创建且页面可见时只加载一次
    private void loadIfReady() {
        // Both flags are cleared after the request, so later visibility hints do not reload;
        // visible is set again only when the view is recreated.
        if (visible && pendingLoad) {
            requestEvaluates();
            visible = false;
            pendingLoad = false;
        }
    }

    /**
     * 切换评价标签
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all: // 全部评价
                if (!imageOnly) {
                    break;
                }
                imageOnly = false;
                reset = true;
                if (evaluates.size() > 0) {
                    evaluates.clear();
                }
                // The cleared list is redrawn on the old adapter before the reference is dropped,
                // so stale rows disappear at once and refreshAdapter builds a new adapter for the
                // first reply.
                if (evaluateAdapter != null) {
                    evaluateAdapter.notifyDataSetChanged();
                    evaluateAdapter = null;
                }
                // Restarting at page 1 also lets an empty reply show the empty state for this tab.
                pageNo = 1;
                filterType = 1;

                allTab.setTextColor(getResources().getColor(R.color._f04848));
                imageTab.setTextColor(getResources().getColor(R.color._323232));

                // With pageNo 1 and filterType 1, this reply also refreshes both tab counts.
                requestEvaluates();
                break;
            case R.id.tv_image: // 晒图评价
                if (imageOnly) {
                    break;
                }
                imageOnly = true;
                reset = true;
                if (evaluates.size() > 0) {
                    evaluates.clear();
                }
                if (evaluateAdapter != null) {
                    evaluateAdapter.notifyDataSetChanged();
                    evaluateAdapter = null;
                }

                pageNo = 1;
                // Type 0 asks only for reviews with pictures; first-page replies for it leave the
                // tab counts unchanged.
                filterType = 0;
                imageTab.setTextColor(getResources().getColor(R.color._f04848));
                allTab.setTextColor(getResources().getColor(R.color._323232));
                requestEvaluates();
                break;
        }
    }

    /**
     * 请求网络获取当前商品的评价
     */
    private void requestEvaluates() {
        // POST with PageSize, PageNo, goodsId and type as strings, e.g. PageSize=5, PageNo=2,
        // type=0 for the second page of picture reviews.
        GsonRequest<WICGoodsEvaluate> request =
                new GsonRequest<>("https://mall.example/shop-app/app/v1/md/get/goods/comments", RequestMethod.POST, WICGoodsEvaluate.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("PageSize",  pageSize + "");
        params.put("PageNo", pageNo + "");
        params.put("goodsId", goodsId);
        params.put("type", filterType + "");
        // Without an activity no request is sent and all state stays as it was; a host that is not
        // IntegralCommodityActivity makes the cast fail.
        if (getActivity() != null) {
            ((IntegralCommodityActivity) getActivity()).request(0, request, params, new HttpCallback<WICGoodsEvaluate>() {
                @Override
                public void onSucceed(int what, Response<WICGoodsEvaluate> response) {
                    // Ends the pull-up animation whether or not the reply has rows.
                    if (refreshLayout.isShown()) {
                        refreshLayout.finishLoadmore();
                    }
                    WICGoodsEvaluate goodsEvaluate = response.get();
                    if (goodsEvaluate != null) {
                        WICGoodsEvaluate.ICGoodsEvaluate evaluate = goodsEvaluate.getData();
                        if (evaluate != null) {
                            // Success is shown as soon as the data object exists, even if it then
                            // has no rows.
                            loadService.showSuccess();
                            ArrayList<GoodsEvaluateBean> detail = evaluate.getCommentsDetail();
                            if (detail != null && detail.size() > 0) {
                                // Counts are written only from the first page of the all tab, e.g.
                                // "全部评价 12" and "晒图评价 3".
                                if (pageNo == 1 && filterType == 1) {
                                    allTab.setText("全部评价 " + evaluate.getCommentsNum());
                                    imageTab.setText("晒图评价 " + evaluate.getCommentsImgNum());
                                }
                                // pageNo moves on before the rows are appended, so the next load
                                // more asks for the following page.
                                pageNo++;
                                evaluates.addAll(detail);
                                refreshAdapter();
                            } else {
                                // The whole test reduces to pageNo == 1: an empty first page shows
                                // the empty state, while an empty later page leaves the shown list
                                // as it is.
                                if ((pageNo <= 1 || filterType != 0) && pageNo == 1) {
                                    loadService.showCallback(EmptyCallback.class);
                                }
                            }
                        } else {
                            // The same rule applies when the reply has no data object: only page 1
                            // switches to the empty state.
                            if (pageNo <= 1 && pageNo == 1) {
                                loadService.showCallback(EmptyCallback.class);
                            }
                        }
                    } else {
                        if (pageNo == 1) {
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response<WICGoodsEvaluate> response) {
                    if (refreshLayout.isShown()) {
                        refreshLayout.finishLoadmore();
                    }
                    // Only a first-page failure replaces the list with the error view; a failed
                    // load more keeps the shown rows and pageNo.
                    if (pageNo == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            },true, this.reset);
        }
    }

    /**
     * 刷新列表
     */
    private void refreshAdapter() {
        // The adapter is created on the first non-empty reply after start or a tab switch, and
        // reused for later pages.
        if (evaluateAdapter == null) {
            evaluateAdapter = new CommonAdapter<GoodsEvaluateBean>
                    (getActivity(), R.layout.item_sale_evaluate , evaluates) {
                @Override
                protected void convert(ViewHolder holder, GoodsEvaluateBean evaluateBean, int position) {
                    bindEvaluate(holder, evaluateBean, position);
                }
                // 绑定数据
                protected void bindEvaluate(ViewHolder holder, final GoodsEvaluateBean evaluateBean, int positon) {
                    // 显示评价标签
                    if (evaluateBean.getCommentsLabel() != null && evaluateBean.getCommentsLabel().size() > 0) {
                        // Rows are recycled, so the tag view is set visible or gone on every bind.
                        holder.getView(R.id.tagflow_order_evaluate).setVisibility(View.VISIBLE);
                        TagAdapter<String> mAdapter = new TagAdapter<String>(evaluateBean.getCommentsLabel()) {
                            @Override
                            public View getView(FlowLayout parent, int position, String o) {
                                TextView tv = (TextView) LayoutInflater.from(getContext())
                                        .inflate(R.layout.tv_life_evaluate, null);
                                tv.setText(o);
                                return tv;
                            }
                        };
                        ((TagFlowLayout) holder.getView(R.id.tagflow_order_evaluate)).setAdapter(mAdapter);
                        holder.getView(R.id.tagflow_order_evaluate).setClickable(false); // 不设置点击事件
                    } else {
                        holder.getView(R.id.tagflow_order_evaluate).setVisibility(View.GONE);
                    }
                    // 绑定头像
                    Glide.with(getActivity())
                            .load(Integer.valueOf(R.mipmap.my_man))
                            .placeholder(R.mipmap.my_man)
                            .centerCrop()
                            .into(((ImageView) holder.getView(R.id.iv_sale_evalute_name)));
                    // 昵称
                    TextView nameText = holder.getView(R.id.tv_username);
                    nameText.setText(evaluateBean.getMemberName());
                    // 时间
                    TextView data = holder.getView(R.id.tv_data);
                    // Concatenating with an empty string turns whatever type the date getter
                    // returns into text.
                    data.setText(evaluateBean.getCommentDate() + "");
                    // 评分
                    RatingBar bar = holder.getView(R.id.rat);
                    bar.setRating(evaluateBean.getScore());
                    // 评论
                    holder.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                    TextView content = holder.getView(R.id.tv_content);
                    content.setText(evaluateBean.getContent());
                    // 评论图片
                    RecyclerView imageRecyclerView = holder.getView(R.id.rv_evaluate_pic);
                    // Three columns; vertical scrolling is off so the grid does not scroll by
                    // itself inside a list row.
                    imageRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    });
                    // 处理图片
                    String imagePath = evaluateBean.getImagePath();
                    if (!TextUtils.isEmpty(imagePath)) {
                        // imagePath holds image URLs joined by &, e.g. "a.jpg&b.jpg" gives two
                        // grid cells.
                        List<String> imageList = Arrays.asList(imagePath.split("&"));
                        CommonAdapter<String> evaluateImageAdapter =
                                new CommonAdapter<String>
                                        (getActivity(), R.layout.item_evaluate_image, imageList) {
                            @Override
                            protected void convert(ViewHolder holder, String s, int position) {
                                bindImage(holder, s, position);
                            }

                            // 绑定图片
                            protected void bindImage(ViewHolder holder, String imageUrl, int position) {
                                ImageView imageView = ((ImageView) holder.getView(R.id.iv_evaluate_image));
                                Glide.with(getActivity())
                                        .load(imageUrl)
                                        .into(imageView);
                            }
                        };
                        imageRecyclerView.setAdapter(evaluateImageAdapter);
                    } else {
                        // Clearing the adapter keeps a recycled row from showing the pictures of
                        // the review bound to it before.
                        imageRecyclerView.setAdapter(null);
                    }
                }
            };
            // 插入列表
            recyclerView.setAdapter(evaluateAdapter);
        } else {
            // 通知刷新数据
            evaluateAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Load more continues from the pageNo left by the last non-empty reply, within the current
        // tab.
        this.reset = false;
        requestEvaluates();
    }
}
