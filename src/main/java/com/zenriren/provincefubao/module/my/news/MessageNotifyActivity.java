/*
 * Shows a paged, pull-to-refresh list of notify messages and opens a detail screen for a tapped
 * item. pageNo is the shared cursor: refresh resets it to 1, each non-empty page is appended to
 * mDatas and advances it, and load-more asks for the current value. Every fetch goes through
 * getMessageNotifyList, whose callbacks stop both indicators, choose the LoadSir view and call
 * showListData. The LoadSir cover is registered on the refresh layout, so its views cover the
 * whole list.
 */
package com.zenriren.provincefubao.module.my.news;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import com.zenriren.provincefubao.module.my.news.bean.MessageNotifyAllData;
import com.zenriren.provincefubao.system.MyApplication;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageNotifyActivity extends BaseActivity implements OnLoadmoreListener, OnRefreshListener{

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LoadService loadService;
    private List<MessageNotifyAllData.MessageNotifyBean> mDatas;
    private CommonAdapter<MessageNotifyAllData.MessageNotifyBean> mAdapter;

    /**
     * Request tag checked in both callbacks so they ignore replies to other requests.
     */
    private final int REQUEST_GET_MSG_LIST = 270;
    /**
     * Next page to request, starting at 1. It advances only after a page with at least one item,
     * so an empty page leaves it unchanged and the next load-more asks for the same page again.
     */
    private int pageNo = 1;

    @Override
    protected void initView() {
        findViewById(R.id.iv_message_notify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_message_notify);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_message_notify);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Auto load-more is on and is allowed even when the content does not fill the screen, so a
        // short first page can lead straight to another request.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mRefreshLayout.setEnableOverScrollBounce(false);
        mRefreshLayout.setEnableAutoLoadmore(true);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_notify;
    }

    @Override
    protected void initData() {
        // Created before the first request so the success handler can append to it; the adapter
        // later wraps this same list, so it must be changed in place and never replaced.
        mDatas = new ArrayList<>();
        getMessageNotifyList();

        loadService = new LoadSir.Builder().addCallback(new LoadingCallback()).addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback()).setDefaultCallback(LoadingCallback.class).build()
                .register(mRefreshLayout, (Callback.OnReloadListener) v -> {
                    loadService.showCallback(LoadingCallback.class);
                    getMessageNotifyList();
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The old rows are cleared only when the new first page has items, so an empty refresh
        // leaves them under the empty view.
        pageNo = 1;
        getMessageNotifyList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Sends pageNo as left by the last non-empty page: after pages 1 and 2 arrive it is 3.
        getMessageNotifyList();
    }

    private void getMessageNotifyList(){
        GsonRequest<MessageNotifyAllData> gsonRequest = new GsonRequest("https://api.example/server-app/app/v1/md/sfb/getMsgList", RequestMethod.POST, MessageNotifyAllData.class);
        HashMap<String ,String> map = new HashMap<>();
        map.put("memberId", MyApplication.prefs.getString("member_id",""));
        map.put("PageSize","10");
        map.put("PageNo",pageNo+"");
        request(REQUEST_GET_MSG_LIST, gsonRequest, map, new HttpCallback<MessageNotifyAllData>() {
            @Override
            public void onSucceed(int what, Response<MessageNotifyAllData> response) {
                if (REQUEST_GET_MSG_LIST == what) {
                    // Finishes both the refresh and the load-more indicator, whichever started
                    // this request, but only while the layout is shown.
                    if (mRefreshLayout.isShown()) {
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    }
                    // Success first removes the cover; the checks below put the empty or error
                    // view back when needed.
                    loadService.showSuccess();
                    MessageNotifyAllData result = response.get();

                    if (result != null) {
                        if ("000000".equals(result.code)) {

                            if (result.data != null && result.data.size() > 0) {
                                // A page-1 reply replaces the rows instead of adding to them. For
                                // example, with 20 rows loaded and pageNo at 3, a refresh sets
                                // pageNo to 1, the 10 new rows replace all 20, and pageNo becomes
                                // 2.
                                if (pageNo == 1 && mDatas != null && mDatas.size() > 0) {
                                    mDatas.clear();
                                }
                                mDatas.addAll(result.data);
                                pageNo++;
                                showListData();
                            } else {
                                // An empty later page only ends loading and keeps the rows on
                                // screen; only an empty first page shows the empty view, and a
                                // code other than "000000" is handled the same way below.
                                if (pageNo == 1) {
                                    loadService.showCallback(EmptyCallback.class);
                                }
                            }

                        } else {
                            if (pageNo == 1) {
                                loadService.showCallback(EmptyCallback.class);
                            }
                        }
                    } else {
                        // A null parsed body shows the error view on any page, covering rows
                        // already loaded.
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<MessageNotifyAllData> response) {
                if (REQUEST_GET_MSG_LIST == what) {
                    if (mRefreshLayout.isShown()) {
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    }
                    // A failed later page leaves the list in place; only a failed first page shows
                    // the error view, whose reload retries the same pageNo.
                    if (pageNo == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }
        },false,false);
    }

    /**
     * Builds the adapter and its click handler on the first non-empty page; later calls only
     * notify it, which works because it wraps the same mDatas list.
     */
    private void showListData() {
        if (mAdapter == null){
            mAdapter = new CommonAdapter<MessageNotifyAllData.MessageNotifyBean>(this, R.layout.item_message_notify,mDatas) {
                @Override
                protected void convert(ViewHolder holder, MessageNotifyAllData.MessageNotifyBean bean, int position) {
                    // Visibility is set in both branches because a recycled holder keeps whatever
                    // an earlier row set; only position 0 shows the top view.
                    if (position == 0){
                        holder.getView(R.id.item_notify_message_top_view).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.item_notify_message_top_view).setVisibility(View.GONE);
                    }
                    holder.setText(R.id.item_message_notify_type_tv,bean.msgName);
                    holder.setText(R.id.item_tv_notify_message_text,"消息内容:" + bean.msgContent);
                    holder.setText(R.id.item_tv_notify_message_time,"转移时间:" + bean.msgTime);
                }
            };

            mRecyclerView.setAdapter(mAdapter);

            mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // msgRemark3 is passed as the "id" extra, which MessageNotifyDetailActivity
                    // reads to load its record.
                    String id = mDatas.get(position).msgRemark3;
                    Intent intent = new Intent(MessageNotifyActivity.this, MessageNotifyDetailActivity.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });

        } else {
            mAdapter.notifyDataSetChanged();
        }
    }
}
