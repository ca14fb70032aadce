/*
 * Shows the paged list of reviews for one goods item inside a host page that must be an
 * FBGoodsDetailsActivity, whose request method performs the HTTP call. The first page loads
 * lazily: onCreateView and setUserVisibleHint each set a flag and call loadDataIfReady, which runs
 * requestEvaluates only once both flags are true and then clears both. Further pages come from the
 * refresh layout's load-more gesture, and pageNo moves forward only after a non-empty page
 * arrives. LoadSir wraps the refresh layout to show loading, empty and error states for the first
 * page, and refreshAdapter builds the list adapter when the first data arrives.
 */
package com.zenriren.provincefubao.module.home.fubao;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.zenriren.provincefubao.module.home.bean.FubaoEvaluate;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 幅宝商品的评价
 */

public class FubaoEvaluateFragment extends BaseFragment implements com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {
    private RecyclerView recyclerView;
    /**
     * pageSize is sent as PageSize. pageNo is the next page to request: it starts at 1 and grows
     * by one after each page that returns at least one review.
     */
    private int pageSize = 10;
    private int pageNo = 1;
    /**
     * Backing list shared with evaluateAdapter, which is built over this same instance, so later
     * pages are appended here and then announced with notifyDataSetChanged.
     */
    private ArrayList<FubaoEvaluate.Evaluate> evaluates = new ArrayList<>();
    private CommonAdapter<FubaoEvaluate.Evaluate> evaluateAdapter;
    private LoadService loadService;
    private String goodsId;  // 商品的id
    private SmartRefreshLayout refreshLayout;
    private View rootView;
    private boolean isViewCreated;   // Fragment的View加载完毕的标记
    private boolean isVisibleToUser; // Fragment对用户可见的标记
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The goods id comes from the fragment arguments under fbgoods_id and is sent as goodsNo,
        // so the arguments must be set before the view is created.
        goodsId = getArguments().getString("fbgoods_id");
        rootView = inflater.inflate(R.layout.fragment_fubaoevaluate, container, false);
        // Marks the view ready before initView so that loadDataIfReady can fire at once when the
        // page is already visible.
        isViewCreated = true;
        initView();
        loadDataIfReady();
        return rootView;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            this.isVisibleToUser = true;
            // 加载数据
            loadDataIfReady();
        }else this.isVisibleToUser = false; // 对用户不可见
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout)rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false); // 禁止下拉刷新
        refreshLayout.setEnableRefresh(false); // 禁止自动加载更多
        refreshLayout.setOnLoadmoreListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // When the view is recreated while this fragment instance survives, the adapter built
        // earlier is attached again, so the reviews already held in evaluates show without a new
        // request.
        if (null != evaluateAdapter) recyclerView.setAdapter(evaluateAdapter);
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // Retrying from the error state shows the loading page and requests the
                        // same pageNo again, since a failed request never advances it.
                        loadService.showCallback(LoadingCallback.class);
                        requestEvaluates();
                    }
                });

    }
    private void loadDataIfReady(){
        // Both flags are cleared after the request, so hiding and then showing the page does not
        // reload it. Example: a view created while hidden sets only isViewCreated; the later
        // visible hint finds both flags true and requests page 1.
        if (isViewCreated && isVisibleToUser){
            requestEvaluates();
            isViewCreated = false;
            isVisibleToUser = false;
        }
    }
    private void requestEvaluates(){
        final GsonRequest gsonRequest = new GsonRequest("https://api.mall.example/mall-app/app/v1/goodsComments", RequestMethod.POST, FubaoEvaluate.class);
        final HashMap<String, String> params = new HashMap<>();
        params.put("PageSize", pageSize + "");
        params.put("PageNo", pageNo +"");
        params.put("goodsNo", goodsId);
     // With no attached activity the request is skipped and the current load state stays on
     // screen.
     if (null!=getActivity()) {
         ((FBGoodsDetailsActivity) getActivity()).request(0, gsonRequest, params, new HttpCallback<FubaoEvaluate>() {
             @Override
             public void onSucceed(int what, Response<FubaoEvaluate> response) {
                 // Stops the load-more animation before the result is handled, whatever the body
                 // holds.
                 if (refreshLayout.isShown())refreshLayout.finishLoadmore();// 停止刷新动画
                 loadService.showSuccess();
                 FubaoEvaluate e = response.get();
                 if (null!=e){
                     ArrayList<FubaoEvaluate.Evaluate> data = e.data;
                     if (null!=data && data.size()>0){
                         // Drops any earlier items when page 1 arrives, so the list starts with
                         // the first page.
                         if (pageNo==1 && evaluates.size()>0) evaluates.clear();
                         // Example: with pageSize 10 and pageNo 1, ten reviews move pageNo to 2,
                         // so the next load-more asks for PageNo 2. An empty page 2 leaves pageNo
                         // at 2 and changes nothing on screen.
                         pageNo++;
                         evaluates.addAll(data);
                         refreshAdapter();
                     }else {
                         // Only an empty first page shows the empty state; an empty later page
                         // just means there is nothing more to load.
                         if (pageNo==1) loadService.showCallback(EmptyCallback.class);
                     }
                 }else {
                     if (pageNo == 1) loadService.showCallback(ErrorCallback.class);
                 }
             }

             @Override
             public void onFailed(int what, Response<FubaoEvaluate> response) {
                 if (refreshLayout.isShown()) refreshLayout.finishLoadmore();// 停止刷新动画
                 // A failure on a later page keeps the reviews already shown; only a failed first
                 // page replaces the list with the error state.
                 if (pageNo == 1) loadService.showCallback(ErrorCallback.class);
             }
         }, true, false);
     }
    }

    private void refreshAdapter(){
        // The adapter is created on the first non-empty page and attached to the RecyclerView.
        // After that only notifyDataSetChanged is needed, because the adapter reads evaluates
        // directly.
        if (null==evaluateAdapter){
            evaluateAdapter = new CommonAdapter<FubaoEvaluate.Evaluate>(getActivity(), R.layout.item_fubaogoods_evaluate, evaluates) {
                @Override
                protected void convert(ViewHolder holder, FubaoEvaluate.Evaluate evaluate, int position) {
                    bindEvaluate(holder, evaluate, position);
                }
                protected void bindEvaluate(ViewHolder holder, FubaoEvaluate.Evaluate evaluate, int position){

                    // Loads the member avatar centre-cropped, falling back to the my_man image
                    // when loading fails.
                    Glide.with(getActivity()).load(evaluate.memberImg).centerCrop().error(R.mipmap.my_man).into((ImageView)holder.getView(R.id.iv_sale_evalute_name));
                    ((TextView)holder.getView(R.id.tv_username)).setText(evaluate.memberName);
                    ((TextView)holder.getView(R.id.tv_data)).setText(evaluate.time + "");
                    ((RatingBar)holder.getView(R.id.rat)).setRating(evaluate.score);
                    ((TextView)holder.getView(R.id.tv_content)).setText(evaluate.content + "");

                    final RecyclerView rv = ((RecyclerView)holder.getView(R.id.rv_evaluate_pic));
                    // Each review's pictures go into a nested three-column grid whose vertical
                    // scrolling is turned off.
                    rv.setLayoutManager(new GridLayoutManager(getActivity(), 3){
                        @Override
                        public boolean canScrollVertically() {return false;}
                    });
                    ArrayList<String> imgs = evaluate.imagePath; // 评论图片
                    // The grid is shown or hidden for every bound row, so a recycled row that was
                    // hidden for an earlier review shows again when this review has pictures.
                    if (null!= imgs && imgs.size()>0){
                        rv.setVisibility(View.VISIBLE);
                        rv.setAdapter(new CommonAdapter<String>(getActivity(), R.layout.item_evaluate_image, imgs) {
                            @Override
                            protected void convert(ViewHolder holder, String imgurl, int position) {
                                bindImage(holder, imgurl, position);
                            }
                            protected void bindImage(ViewHolder holder, String imgurl, int position){
                                Glide.with(getActivity()).load(imgurl).into((ImageView)holder.getView(R.id.iv_evaluate_image));
                            }
                        });
                    }else rv.setVisibility(View.GONE);
                }
            };
            recyclerView.setAdapter(evaluateAdapter);
        }else evaluateAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Requests the current pageNo, which is the page after the last non-empty one.
        requestEvaluates();
    }
}
