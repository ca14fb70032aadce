/*
 * Shows a paged list of notices with pull-to-refresh and load-more, and each item opens the full
 * notice in H5Activity. initData fetches the first page; refresh resets the page number, and
 * load-more asks for the current one. Results are merged into noticeList, which the adapter holds
 * by reference, so refreshAdapter builds the adapter once and only notifies it afterwards. LoadSir
 * wraps the refresh layout and shows its loading, empty or error page only while the first page is
 * involved. Later pages that fail or come back empty leave the rows already shown.
 */
package com.zenriren.provincefubao.module.home;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.H5Activity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.home.bean.WNoticeBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 公告列表页面
 */

public class NoticeActivity extends BaseActivity implements com.scwang.smartrefresh.layout.listener.OnRefreshListener, com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Number of notices asked for per request, sent as a string.
     */
    private int pageSize = 10;
    /**
     * Next page to fetch. It starts at 1, rises only after a non-empty page arrives, and onRefresh
     * resets it to 1.
     */
    private int pageNo = 1;
    /**
     * Owned by this activity and shared with the adapter. It must be cleared and appended to,
     * never replaced, or the adapter keeps showing the old rows.
     */
    private ArrayList<WNoticeBean.NoticeBean> noticeList = new ArrayList<>();
    private com.zhy.adapter.recyclerview.CommonAdapter<WNoticeBean.NoticeBean> adapter;

    private LoadService loadService;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_home_notice_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_home_notice);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The placeholder covers the refresh layout. Tapping the empty or error page shows loading
        // and fetches again with the current page number.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build().register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        requestNotices();
                    }
                });
    }

    @Override
    protected void initData() {
        requestNotices();
    }

    /**
     * Sends the current page and size. The response handler decides whether the new rows replace
     * or extend the list, and whether a placeholder page is shown.
     */
    private void requestNotices() {
        com.zenriren.provincefubao.http.GsonRequest<WNoticeBean> request = new com.zenriren.provincefubao.http.GsonRequest<WNoticeBean>(
                "https://api.example/app-service/app/v1/md/get/notice/info", RequestMethod.POST, WNoticeBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("PageSize", pageSize + "");
        params.put("PageNo", pageNo + "");
        request(0, request, params, new HttpCallback<WNoticeBean>() {
            @Override
            public void onSucceed(int what, Response<WNoticeBean> response) {
                // Ends whichever refresh or load-more animation started this request.
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }

                WNoticeBean noticeBean = response.get();
                if (noticeBean != null) {
                    loadService.showSuccess();

                    ArrayList<WNoticeBean.NoticeBean> list = noticeBean.getData();
                    if (list != null && list.size() > 0) {
                        // Example: after a refresh pageNo is 1, so a reply of 10 rows replaces the
                        // old rows and pageNo becomes 2. The next load-more then asks for page 2,
                        // and its rows are appended.
                        if (pageNo == 1 && noticeList.size() > 0) {
                            noticeList.clear();
                        }
                        pageNo++;
                        noticeList.addAll(list);
                        refreshAdapter();
                    } else {
                        // An empty reply shows the empty page only for the first page. On later
                        // pages the list stops growing and pageNo stays as it is, so another
                        // load-more asks for the same page again.
                        if (pageNo <= 1) {
                            if (pageNo == 1) {
                                loadService.showCallback(EmptyCallback.class);
                            }
                        }
                    }
                } else {
                    // A null body switches to the error page only when the first page was asked
                    // for.
                    if (pageNo == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<WNoticeBean> response) {
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                // Request failures follow the same rule: past the first page, the rows already
                // shown stay visible.
                if (pageNo == 1) {
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }, true, false);
    }

    /**
     * Builds the adapter on the first non-empty result and binds it to noticeList. Later calls
     * only notify it, because the rows have already been changed in place.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new com.zhy.adapter.recyclerview.CommonAdapter<WNoticeBean.NoticeBean>(this, R.layout.item_home_notice, noticeList) {
                @Override
                protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder viewHolder, final WNoticeBean.NoticeBean obj, int position) {
                    // Falls back to the bundled notice picture when the image cannot be loaded.
                    Glide.with(NoticeActivity.this).load(obj.getNoticeImgs())
                            .error(R.mipmap.pic_gonggao_logo)
                            .into((ImageView) viewHolder.getView(R.id.iv_item_home_notice));
                    ((TextView) viewHolder.getView(R.id.tv_item_home_notice)).setText(obj.getNoticeTitle());
                    ((TextView) viewHolder.getView(R.id.tv_item_home_notice_time)).setText(obj.getNoticeTime());

                    viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(NoticeActivity.this, H5Activity.class);
                            intent.putExtra("name", "公告");
                            // The full notice is a web page addressed by the item id. convert sets
                            // a new listener each time a row is bound, so a recycled row opens the
                            // notice of its current item.
                            String noticeUrl = "https://api.example/app-service/app/v1/notice.html?id=" + obj.getId();
                            intent.putExtra("url", noticeUrl);
                            startActivity(intent);
                        }
                    });
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes the next successful reply clear the list instead of appending to
        // it.
        pageNo = 1;
        requestNotices();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        requestNotices();
    }
}
