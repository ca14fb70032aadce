/*
 * Shows the member's system messages as a paged list with both pull-to-refresh and load-more. Each
 * request posts the stored member id, PageNo and a PageSize of 10. On success, page 1 replaces
 * mDatas with the returned list, later pages are appended to it, and pageNo advances. Every
 * success builds a new adapter and layout manager over mDatas. A LoadSir wrapper around the
 * refresh layout shows loading, empty or error screens, and pageNo being 1 decides when the empty
 * or error screen is used.
 */
package com.zenriren.provincefubao.module.my.news;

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
import com.zenriren.provincefubao.module.my.news.bean.MessageSystemAllData;
import com.zenriren.provincefubao.module.my.news.bean.MessageSystemAllData.MessageSystemBean;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageSystemActivity extends BaseActivity implements OnLoadmoreListener, OnRefreshListener {

    private RecyclerView mRv_message_system;
    private SmartRefreshLayout mRefreshLayout;
    private final int REQUEST_GET_SYSTEM_MESSAGE = 1;
    /**
     * Next page to request. Refresh and reload reset it to 1, so the next success replaces the
     * list instead of appending to it.
     */
    private int pageNo = 1;
    /**
     * Null until the first success; on page 1 it becomes the response's own list object, and later
     * pages are appended to that object.
     */
    private List<MessageSystemBean> mDatas;
    private LoadService loadService;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_system;
    }

    @Override
    protected void initView() {

        findViewById(R.id.iv_message_system).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_system_news);
        // 刷新控件的下拉/加载更多选项
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        // Auto load-more is off, so the user must pull up; load-more still works when a page is
        // too short to fill the screen.
        mRefreshLayout.setEnableAutoLoadmore(false);
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setEnableOverScrollBounce(false);

        mRefreshLayout.setOnLoadmoreListener(this);
        // Both gestures call the same request method; only refresh resets pageNo first.
        mRefreshLayout.setOnRefreshListener(this);

        mRv_message_system = (RecyclerView) findViewById(R.id.rv_message_system);
        MyLinearLayoutManager manager = new MyLinearLayoutManager(this);
        mRv_message_system.setLayoutManager(manager);
    }

    @Override
    protected void initData() {
        getSystemMessageData();


        // Puts the refresh layout under loading, empty and error screens, starting with loading;
        // tapping a status screen restarts from page 1.
        loadService = new LoadSir.Builder().addCallback(new LoadingCallback()).addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback()).setDefaultCallback(LoadingCallback.class).build()
                .register(mRefreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadService.showCallback(LoadingCallback.class);
                pageNo = 1;
                getSystemMessageData();
            }
        });
    }

    /**
     * 请求系统消息数据
     */
    private void getSystemMessageData() {

        GsonRequest<MessageSystemAllData> request = new GsonRequest<>("https://api.example/mall-app/app/v1/md/personal/message/integral/newInfo", RequestMethod.POST, MessageSystemAllData.class);

        Map<String, String> map = new HashMap<>();
        // The member id is read from stored prefs and falls back to an empty string when none is
        // stored.
        map.put("memberId", MyApplication.prefs.getString("member_id", ""));
        // For example, the first load-more after page 1 sends "2".
        map.put("PageNo", "" + pageNo);
        map.put("PageSize", "" + 10);

        request(REQUEST_GET_SYSTEM_MESSAGE, request, map, new HttpCallback<MessageSystemAllData>() {
            @Override
            public void onSucceed(int what, Response<MessageSystemAllData> response) {
                // Stops whichever spinner is running before the body is examined.
                if (mRefreshLayout.isShown()) {
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.finishRefresh();
                }

                MessageSystemAllData messageSystemAllData = response.get();
                if (messageSystemAllData != null) {

                    // Any parsed body hides the status screen, whatever its code.
                    loadService.showSuccess();
                    if ("000000".equals(messageSystemAllData.code)) {
                        // Page 1 comes from the first load, a refresh or a reload; replacing the
                        // list keeps a refresh from repeating rows.
                        if (pageNo == 1) {
                            mDatas = messageSystemAllData.data;
                        } else {
                            mDatas.addAll(messageSystemAllData.data);
                        }
                        showListData();
                        // For example, after a refresh loads page 1, pageNo becomes 2.
                        pageNo++;
                    } else if ("1000001".equals(messageSystemAllData.code)) {
                        // 第一页无数据时显示空页面
                        if (pageNo == 1)
                            loadService.showCallback(EmptyCallback.class);
                    }

                } else {
                    // On later pages an unparsed body only stops the spinner and keeps the rows
                    // already shown.
                    if (pageNo == 1)
                        loadService.showCallback(ErrorCallback.class);
                }
            }

            @Override
            public void onFailed(int what, Response<MessageSystemAllData> response) {
                if (mRefreshLayout.isShown()) {
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.finishRefresh();
                }

                // A failed refresh or first load shows the error screen; a failed load-more keeps
                // the list.
                if (pageNo == 1)
                    loadService.showCallback(ErrorCallback.class);
            }
        }, false, false);
    }

    /**
     * 加载数据到列表上
     */
    private void showListData() {
        // A new adapter and layout manager are created on every call, and the whole list is bound
        // again.
        CommonAdapter<MessageSystemBean> adapter = new CommonAdapter<MessageSystemBean>(this, R.layout.item_message_order_system, mDatas) {
            @Override
            protected void convert(ViewHolder holder, MessageSystemBean messageSystemBean, int position) {
                // The title is a fixed label; only the time and content come from the bean.
                holder.setText(R.id.tv_item_system_message_title, "【省付宝】");
                holder.setText(R.id.tv_item_system_message_time, messageSystemBean.time);
                holder.setText(R.id.tv_item_system_message_content, messageSystemBean.content);
            }
        };

        MyLinearLayoutManager manager = new MyLinearLayoutManager(this);
        mRv_message_system.setLayoutManager(manager);
        mRv_message_system.setAdapter(adapter);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Refresh starts again from page 1, so the success handler replaces mDatas.
        pageNo = 1;
        getSystemMessageData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // pageNo already points one past the last loaded page.
        getSystemMessageData();
    }
}
