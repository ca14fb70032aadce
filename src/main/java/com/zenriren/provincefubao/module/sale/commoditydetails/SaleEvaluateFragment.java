/*
 * Shows a paged list of reviews for one goods id, switchable between all reviews and reviews with
 * photos. onCreateView reads the id and builds the views, and setUserVisibleHint reports
 * visibility; both then call loadIfVisible, which sends the first request once the view exists and
 * the fragment is visible, whichever happens last. requestComments posts the current page, type
 * and id through the host activity, which is cast to SaleCommodityDetailsActivity. On success it
 * appends rows to evaluateList, advances pageNo and lets refreshAdapter bind the list. Tab clicks
 * reset the list, page and type before requesting again, and load-more requests the next page.
 */
package com.zenriren.provincefubao.module.sale.commoditydetails;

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
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.fragment.BaseFragment;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.home.integralmall.bean.GoodsEvaluateBean;
import com.zenriren.provincefubao.module.home.integralmall.bean.WICGoodsEvaluate;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SaleEvaluateFragment extends BaseFragment implements View.OnClickListener,
        com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {
    private View rootView;

    private SmartRefreshLayout refreshLayout;
    private com.zhy.adapter.recyclerview.CommonAdapter<GoodsEvaluateBean> evaluateAdapter;
    private RecyclerView recyclerView;

    /**
     * Holds rows from every page loaded so far. The adapter is built over this same list object,
     * so it is cleared in place and never reassigned.
     */
    private ArrayList<GoodsEvaluateBean> evaluateList = new ArrayList<>();
    private TextView allTab;
    private TextView imageTab;
    private int pageSize = 5;
    /**
     * Next page to request. It starts at 1 and advances only when a page returns rows, so a value
     * of 1 means nothing is shown yet; the empty and error views are used only in that case.
     */
    private int pageNo = 1;
    private String goodsId;

    private boolean isVisibleToUser;
    /**
     * Set when the view is created and cleared by loadIfVisible after the first request, so later
     * visibility changes do not reload.
     */
    private boolean needsLoad;
    private LoadService loadService;
    /**
     * Sent as "type": 1 asks for all reviews and 0 for reviews with images.
     */
    private int commentType = 1;
    /**
     * Passed as the last argument of the activity's request call. Tab switches set it to true,
     * while load-more and reload set it to false.
     */
    private boolean refreshing = false;
    /**
     * Records which tab is active, so a click on the tab already selected does nothing.
     */
    private boolean imageMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must carry "sale_goods_id". A missing id is sent as the text "null",
        // because it is joined to an empty string.
        Bundle bundle = getArguments();
        goodsId = bundle.getString("sale_goods_id");

        rootView = inflater.inflate(R.layout.fragment_sale_evaluate, container, false);
        // If setUserVisibleHint(true) arrived before the view existed, the loadIfVisible call
        // below sends the first request; otherwise the later hint does.
        needsLoad = true;
        initView();
        loadIfVisible();
        return rootView;
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        // Pull-to-refresh is off, so only load-more at the bottom can fetch further pages.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(this);//加载更多

        allTab = (TextView) rootView.findViewById(R.id.tv_all);
        imageTab = (TextView) rootView.findViewById(R.id.tv_image);
        allTab.setOnClickListener(this);
        imageTab.setOnClickListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_sale_evaluate);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // LoadSir wraps the list and shows the loading view until showSuccess or another callback
        // replaces it. The reload listener retries with the current page and type.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(recyclerView, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // Tabs stay disabled while a request is in flight, so the type cannot
                        // change before the response arrives. Both onSucceed and onFailed enable
                        // them again.
                        allTab.setEnabled(false);
                        imageTab.setEnabled(false);
                        refreshing = false;
                        loadService.showCallback(LoadingCallback.class);
                        requestComments();
                    }
                });
    }

    private void loadIfVisible() {
        // Both flags are cleared after the request, so this runs once per view creation.
        if (needsLoad && isVisibleToUser) {
            requestComments();
            needsLoad = false;
            isVisibleToUser = false;
        }
    }

    private void requestComments() {
        GsonRequest<WICGoodsEvaluate> request = new GsonRequest<>("https://api.shop.example/app/v1/md/get/goods/comments", RequestMethod.POST, WICGoodsEvaluate.class);
        HashMap map = new HashMap<>();
        map.put("PageSize", "" + pageSize);
        map.put("PageNo", "" + pageNo);
        map.put("goodsId", "" + goodsId);
        map.put("type", "" + commentType);//1、查所有 0、查有图的

        // While the fragment is detached, no request is sent.
        if (getActivity() != null)
            ((SaleCommodityDetailsActivity) getActivity()).request(0, request, map, new HttpCallback<WICGoodsEvaluate>() {
                @Override
                public void onSucceed(int what, Response<WICGoodsEvaluate> response) {
                    allTab.setEnabled(true);
                    imageTab.setEnabled(true);
                    if (refreshLayout.isShown())
                        refreshLayout.finishLoadmore();
                    WICGoodsEvaluate wicGoodsEvaluate = response.get();
                    // A null body shows the empty view only on the first page; on later pages the
                    // existing rows stay.
                    if (wicGoodsEvaluate == null) {
                        if (pageNo == 1) loadService.showCallback(EmptyCallback.class);
                        return;
                    } else {

                        WICGoodsEvaluate.ICGoodsEvaluate goodsEvaluate = wicGoodsEvaluate.getData();

                        // Tab counts come only from the first page of the all-reviews query, so
                        // the image tab keeps the labels set by that query.
                        if(goodsEvaluate!=null &&pageNo==1&&commentType==1) {
                            allTab.setText("全部评价 " + goodsEvaluate.getCommentsNum() + "");
                            imageTab.setText("晒图评价 " + goodsEvaluate.getCommentsImgNum() + "");
                        }

                        if (goodsEvaluate != null) {
                            loadService.showSuccess();
                            ArrayList<GoodsEvaluateBean> evaluateBeanList = goodsEvaluate.getCommentsDetail();
                            // Only a non-empty page is appended and advances pageNo. For example,
                            // after two pages of 5 rows, pageNo is 3 and the list holds 10 rows.
                            // An empty later page changes nothing, so the next load-more asks for
                            // the same page again.
                            if (evaluateBeanList != null && evaluateBeanList.size() > 0) {

                                evaluateList.addAll(evaluateBeanList);
                                pageNo++;

                                refreshAdapter();

                            } else {
                                // An empty first page of the image query leaves the success state
                                // from showSuccess above with an empty list. The same result for
                                // the all query shows the empty view.
                                if (pageNo <= 1 && commentType == 0) {

                                } else if (pageNo == 1) {
                                    loadService.showCallback(EmptyCallback.class);
                                }
                            }

                        } else {
                            if (pageNo == 1) {
                                loadService.showCallback(EmptyCallback.class);
                            }
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response<WICGoodsEvaluate> response) {
                    allTab.setEnabled(true);
                    imageTab.setEnabled(true);
                    if (refreshLayout.isShown())
                        refreshLayout.finishLoadmore();
                    // Failure on the first page shows the error view, whose reload retries.
                    // Failures on later pages keep the rows already shown.
                    if (pageNo == 1) loadService.showCallback(ErrorCallback.class);
                }
            }, true, refreshing);

    }

    private void refreshAdapter() {
        // The adapter is created on the first non-empty page and bound to evaluateList; later
        // pages only notify it. Tab switches set it to null, so the next result builds a fresh
        // adapter and attaches it.
        if (evaluateAdapter == null) {
            evaluateAdapter = new com.zhy.adapter.recyclerview.CommonAdapter<GoodsEvaluateBean>(
                    getActivity(), R.layout.item_sale_evaluate, evaluateList) {

                @Override
                protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, GoodsEvaluateBean evaluateBean, int i) {
                    convertEvaluate(holder, evaluateBean, i);
                }
                protected void convertEvaluate(com.zhy.adapter.recyclerview.base.ViewHolder holder,GoodsEvaluateBean evaluateBean,int i){

                    // The tag row is hidden when there are no labels, so a recycled row does not
                    // keep the labels of another review.
                    if (evaluateBean.getCommentsLabel() != null && evaluateBean.getCommentsLabel().size() > 0) {
                        holder.getView(R.id.tagflow_order_evaluate).setVisibility(View.VISIBLE);
                        TagFlowLayout tagFlowLayout = (TagFlowLayout) holder.getView(R.id.tagflow_order_evaluate);

                        tagFlowLayout.setAdapter(new com.zhy.view.flowlayout.TagAdapter<String>(evaluateBean.getCommentsLabel()) {
                            @Override
                            public View getView(FlowLayout parent, int position, String tag) {
                                TextView textView = (TextView) LayoutInflater.from(SaleEvaluateFragment.this.getContext()).inflate(R.layout.tv_life_evaluate, null);
                                textView.setText(tag);
                                return textView;
                            }
                        });
                        holder.getView(R.id.tagflow_order_evaluate).setClickable(false);//设置成不响应点击
                    } else {
                        holder.getView(R.id.tagflow_order_evaluate).setVisibility(View.GONE);
                    }


                    // The avatar is always the local default picture, whatever the reviewer.
                    Glide.with(SaleEvaluateFragment.this.getActivity())
                            .load(Integer.valueOf(R.mipmap.my_man))
                            .centerCrop()
                            .placeholder(R.mipmap.my_man)
                            .into(((ImageView) holder.getView(R.id.iv_sale_evalute_name)));
                    ((TextView) holder.getView(R.id.tv_username)).setText(evaluateBean.getMemberName());
                    ((TextView) holder.getView(R.id.tv_data)).setText("" + evaluateBean.getCommentDate());
                    ((RatingBar) holder.getView(R.id.rat)).setRating(evaluateBean.getScore());
                    holder.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.tv_content)).setText(evaluateBean.getContent());
                    RecyclerView rvEvaluatePic = ((RecyclerView) holder.getView(R.id.rv_evaluate_pic));
                    // The grid has three columns and vertical scrolling turned off, so the
                    // pictures lay out inside the row instead of scrolling on their own.
                    rvEvaluatePic.setLayoutManager(new GridLayoutManager(SaleEvaluateFragment.this.getActivity(), 3) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    });
                    // The path holds image addresses joined by '&'; for example "a.jpg&b.jpg"
                    // gives two cells. An empty or null path clears the adapter, so a recycled row
                    // shows no pictures from another review.
                    String imagePath = evaluateBean.getImagePath();
                    if (!TextUtils.isEmpty(imagePath)) {
                        List<String> imagePathList = Arrays.asList(imagePath.split("&"));
                        rvEvaluatePic.setAdapter(new com.zhy.adapter.recyclerview.CommonAdapter<String>(
                                SaleEvaluateFragment.this.getActivity(), R.layout.item_evaluate_image, imagePathList) {

                            @Override
                            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, String path, int i) {
                                convertImage(holder, path, i);
                            }

                            protected void convertImage(com.zhy.adapter.recyclerview.base.ViewHolder holder,String path,int i){

                                Glide.with(SaleEvaluateFragment.this.getActivity())
                                        .load(path)
                                        .into(((ImageView) holder.getView(R.id.iv_evaluate_image)));

                            }
                        });
                    } else {
                        rvEvaluatePic.setAdapter(null);
                    }
                }
            };
            recyclerView.setAdapter(evaluateAdapter);
        } else {
            evaluateAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        refreshing = false;
        // Closes the load-more indicator after 2000 ms at the latest. The request callbacks may
        // close it earlier.
        refreshlayout.finishLoadmore(2000);
        requestComments();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, this tries the first load.
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            loadIfVisible();
        } else {
            this.isVisibleToUser = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                // This acts only when leaving image mode. It empties the list, resets pageNo to 1
                // and the type to 1, recolours the tabs and requests the first page with
                // refreshing set to true.
                if(imageMode){
                    imageMode = false;
                    if (evaluateList.size() > 0)
                        evaluateList.clear();
                    // The adapter is notified before being dropped, so the old rows disappear at
                    // once. The old adapter stays attached until a non-empty result attaches a new
                    // one.
                    if (evaluateAdapter != null) {
                        evaluateAdapter.notifyDataSetChanged();
                        evaluateAdapter = null;
                    }
                    pageNo = 1;
                    commentType = 1;
                    allTab.setTextColor(getResources().getColor(R.color._f04848));
                    imageTab.setTextColor(getResources().getColor(R.color._323232));
                    refreshing = true;
                    requestComments();
                }
                break;
            case R.id.tv_image:

               // This mirrors the all tab: entering image mode clears the rows, drops the adapter
               // and requests the first page with type 0.
               if(!imageMode){
                   imageMode = true;
                   if (evaluateList.size() > 0)
                       evaluateList.clear();
                   if (evaluateAdapter != null) {
                       evaluateAdapter.notifyDataSetChanged();
                       evaluateAdapter = null;
                   }
                   pageNo = 1;
                   commentType = 0;
                   imageTab.setTextColor(getResources().getColor(R.color._f04848));
                   allTab.setTextColor(getResources().getColor(R.color._323232));
                   refreshing = true;
                   requestComments();
               }

                break;
        }
    }
}
