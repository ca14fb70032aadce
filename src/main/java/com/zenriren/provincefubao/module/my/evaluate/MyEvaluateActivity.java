/*
 * Lists the member's own order evaluations in an activity with pull-down refresh, pull-up paging
 * and LoadSir overlays covering the refresh layout. initData issues the first request, and
 * requestData posts the page and member id. requestCallback either replaces evaluateList (page 1
 * with items) or extends it, and it creates the adapter on the first data. Each row shows the
 * goods picture, the name and up to four labels, and opens MyEvaluateDetailsActivity with the
 * item's id. pageNo and hasMore are shared between the two gesture listeners and the callback.
 */
package com.zenriren.provincefubao.module.my.evaluate;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.zenriren.provincefubao.module.my.evaluate.bean.MyEvaluateBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 生活平台--我的评价
 */
public class MyEvaluateActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private CommonAdapter<MyEvaluateBean.LifeOrderBean> adapter;
    private ArrayList<MyEvaluateBean.LifeOrderBean> evaluateList = new ArrayList<>();
/**
 * Scratch list reused by every convert call: it is cleared and refilled with the current row's
 * labels before being handed to that row's tag adapter; initData creates it.
 */
private ArrayList<String> commentLabels;
    private int pageSize = 10;
    /**
     * 1-based page; pull-down resets it to 1, pull-up advances it, and the callbacks show overlays
     * only when it is 1.
     */
    private int pageNo = 1;
    /**
     * Pull-up advances pageNo only while this is true; it is cleared when pageNo advances and set
     * again by any response with non-null data.
     */
    private boolean hasMore = true;

    private SmartRefreshLayout refreshLayout;
    private LoadService loadService;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_evaluate;
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        findViewById(R.id.iv_my_evaluate_finsh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv_my_evaluate);
        initRefreshListener();
        //暂无数据，加载失败覆盖层
        loadService=new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        requestData();
                    }
                });
    }

    @Override
    protected void initData() {
        requestData();
        commentLabels=new ArrayList<>();
    }

    private void requestData() {
        GsonRequest<MyEvaluateBean> gsonRequest = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/personal/mycomments", RequestMethod.POST, MyEvaluateBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("PageNo", pageNo+"");
        params.put("PageSize", pageSize + "");
        params.put("memberId", MyApplication.prefs.getString("member_id",""));
        request(0, gsonRequest, params, requestCallback, true, false);
    }

    private HttpCallback<MyEvaluateBean> requestCallback = new HttpCallback<MyEvaluateBean>() {
        @Override
        public void onSucceed(int what, Response<MyEvaluateBean> response) {
            // Stops the refresh or load-more animation, but only while the layout is on screen.
            if(refreshLayout.isShown()){
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            MyEvaluateBean myEvaluate= response.get();
            if(myEvaluate!=null){
                if(myEvaluate.data!=null){
                    // Non-null data turns paging back on even if the page holds no items.
                    hasMore = true;
                    loadService.showSuccess();
                    if(myEvaluate.data.size()>0){
                        // A pull-down refresh keeps the old rows until page 1 returns with items
                        // and then replaces them; if page 1 comes back empty, the old rows stay
                        // under the empty overlay.
                        if(pageNo==1&&evaluateList.size()>0){
                            evaluateList.clear();
                        }
                        evaluateList.addAll(myEvaluate.data);
                        // The first non-empty page creates the adapter over evaluateList and
                        // attaches it with a layout manager; later pages and refreshes only notify
                        // it.
                        if(adapter==null){
                            adapter=new CommonAdapter<MyEvaluateBean.LifeOrderBean>(MyEvaluateActivity.this,R.layout.item_my_evaluate,evaluateList) {
                                @Override
                                protected void convert(ViewHolder holder, MyEvaluateBean.LifeOrderBean o, int position) {
                                    Glide.with(MyEvaluateActivity.this).load(o.mainPicture).into((ImageView)holder.getView(R.id.iv_item_my_evaluate));
                                    commentLabels.clear();
                                    // Caps the labels at four: a row with six labels shows the
                                    // first four, and a row with two shows both.
                                    for (int i = 0; i <o.commentsLabel.size()&&i<4 ; i++) {
                                        commentLabels.add(o.commentsLabel.get(i));
                                    }

                                    ((TextView)holder.getView(R.id.tv_item_evaluate_name)).setText(o.goodsName);
                                    TagFlowLayout flowLayout=holder.getView(R.id.tagflow_order_evaluate);
                                    flowLayout.setAdapter(new TagAdapter<String>(commentLabels) {
                                        @Override
                                        public View getView(FlowLayout parent, int position, String s) {
                                            // Each tag is a TextView inflated from
                                            // tv_order_evaluate without a parent, showing one
                                            // label.
                                            TextView tv = (TextView) LayoutInflater.from(MyEvaluateActivity.this).inflate(R.layout.tv_order_evaluate, null);
                                            tv.setText(s);
                                            return tv;
                                        }
                                    });
                                    // Turns off clicks on the tag area itself.
                                    holder.getView(R.id.tagflow_order_evaluate).setClickable(false);
                                    // Tapping the row opens the detail screen and passes the item
                                    // id under the extra key "id", the key
                                    // MyEvaluateDetailsActivity reads.
                                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent=new Intent(MyEvaluateActivity.this, MyEvaluateDetailsActivity.class);
                                            intent.putExtra("id",o.id);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            };
                            MyLinearLayoutManager layoutManager=new MyLinearLayoutManager(MyEvaluateActivity.this);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        //加载空数据覆盖层
                        if(pageNo==1){
                            // An empty page 1 shows the empty overlay; an empty later page leaves
                            // the list as it is.
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                }else{
                    //加载空数据覆盖层
                    if(pageNo==1){
                        loadService.showCallback(EmptyCallback.class);
                    }
                }
            }else{
                //加载空数据覆盖层
                if(pageNo==1){
                    loadService.showCallback(EmptyCallback.class);
                }else {
                    // This is the only success path that stops paging: a null body on a later
                    // page.
                    hasMore=false;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<MyEvaluateBean> response) {
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            // A first-page failure gets the error overlay with reload; a later-page failure clears
            // hasMore, so the next pull repeats that page.
            if (pageNo == 1) {
                //加载失败覆盖层
                loadService.showCallback(ErrorCallback.class);
            } else {
                hasMore = false;
            }
        }
    };

    private void initRefreshListener() {
        //下拉刷新回调接口
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down only resets the page number; the list is replaced in the callback once
                // page 1 returns items.
                pageNo = 1;
                requestData();
            }
        });
        //上拉加载回调接口
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Advances only if the last response had data; otherwise the same pageNo is
                // requested again.
                if (hasMore) {
                    pageNo++;
                    hasMore = false;
                }
                requestData();

            }
        });
    }


}
