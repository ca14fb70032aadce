/*
 * Shows a paged list of official notices from the server and opens a tapped notice in H5Activity.
 * initView sets up the back button, a refresh layout that only loads more, the list's layout
 * manager and a LoadSir status wrapper. initData creates the backing list and requests the first
 * page. Each request posts PageNo and a PageSize of 10. A non-empty page is appended to mDatas,
 * shown through one adapter created on first use, and advances pageNo. The shared pageNo field
 * also decides whether an empty or error screen replaces the list, which happens only when pageNo
 * is 1.
 */
package com.zenriren.provincefubao.module.my.news;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.H5Activity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.my.news.bean.MessageOfficialAllData;
import com.zenriren.provincefubao.module.my.news.bean.MessageOfficialAllData.MessageOfficialBean;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own load-more listener, so the refresh layout calls onLoadmore here.
 */
public class MessageOfficialActivity extends BaseActivity implements OnLoadmoreListener {

    private RecyclerView mRv_message_officia;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Request code passed to request(); the callbacks receive it as what but never compare it.
     */
    private final int REQUEST_GET_OFFICIAL_LIST = 1;
    /**
     * Next page to request, starting at 1. It advances only after a non-empty page arrives, so a
     * failed or empty load-more asks for the same page again.
     */
    private int pageNo = 1;
    /**
     * The adapter holds this list by reference, so appending pages here and calling
     * notifyDataSetChanged is enough to show them.
     */
    private List<MessageOfficialBean> mDatas;
    /**
     * Stays null until the first non-empty page arrives, and is then reused for every later page.
     */
    private CommonAdapter<MessageOfficialBean> commonAdapter;
    private LoadService loadService;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_officia;
    }

    @Override
    protected void initView() {

        findViewById(R.id.iv_message_officia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_message_official);
        // 刷新控件的下拉/加载更多选项
        mRefreshLayout.setEnableOverScrollBounce(false);
        // Pull-down refresh is off, so new data comes only from load-more and from the reload on a
        // status screen.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mRefreshLayout.setEnableAutoLoadmore(false);
        // Lets load-more start even when a short first page does not fill the screen; auto
        // load-more is off, so the user has to pull up.
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);
        mRefreshLayout.setOnLoadmoreListener(this);

        mRv_message_officia = (RecyclerView) findViewById(R.id.rv_message_officia);
        MyLinearLayoutManager manager = new MyLinearLayoutManager(this);
        mRv_message_officia.setLayoutManager(manager);


        // Puts the refresh layout under a status wrapper that can show loading, empty or error
        // screens in its place, starting with the loading screen.
        loadService = new LoadSir.Builder().addCallback(new LoadingCallback()).addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback()).setDefaultCallback(LoadingCallback.class).build()
                .register(mRefreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {

                loadService.showCallback(LoadingCallback.class);
                // Tapping a status screen shows loading again and asks for page 1.
                pageNo = 1;
                getOfficialData();
            }
        });
    }


    @Override
    protected void initData() {
        mDatas = new ArrayList<>();
        // The loading screen stays up until the response picks success, empty or error.
        getOfficialData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // pageNo already points one past the last loaded page.
        getOfficialData();
    }

    private void getOfficialData() {
        GsonRequest<MessageOfficialAllData> request = new GsonRequest<>("https://api.example/mall-app/app/v1/md/personal/message/official/notice", RequestMethod.POST, MessageOfficialAllData.class);

        Map<String, String> map = new HashMap<>();
        map.put("PageSize", "10");
        // For example, after two non-empty pages pageNo is 3, so this sends "3".
        map.put("PageNo", "" + pageNo);

        request(REQUEST_GET_OFFICIAL_LIST, request, map, new HttpCallback<MessageOfficialAllData>() {
            @Override
            public void onSucceed(int what, Response<MessageOfficialAllData> response) {
                // Stops whichever spinner is running, so the layout does not stay in its loading
                // state.
                if (mRefreshLayout.isShown()) {
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.finishRefresh();
                }

                MessageOfficialAllData messageOfficialAllData = response.get();
                if (messageOfficialAllData != null) {
                    // Any parsed body hides the status screen, whatever its code.
                    loadService.showSuccess();
                    if ("000000".equals(messageOfficialAllData.code)) {
                        // A null or empty data list leaves both the list and pageNo unchanged.
                        if (messageOfficialAllData.data != null && messageOfficialAllData.data.size() > 0) {
                            mDatas.addAll(messageOfficialAllData.data);
                            showListData();
                            // For example, once page 1 arrives with 10 items, pageNo becomes 2 and
                            // the next load-more asks for page 2.
                            pageNo++;
                        }
                    } else if ("1000001".equals(messageOfficialAllData.code)) {
                        // 第一页无数据时显示空页面
                        if (pageNo == 1)
                            loadService.showCallback(EmptyCallback.class);
                    }

                } else {
                    // On the first page an unparsed body shows the error screen; on later pages
                    // only the spinner stops.
                    if (pageNo == 1)
                        loadService.showCallback(ErrorCallback.class);
                }
            }

            @Override
            public void onFailed(int what, Response<MessageOfficialAllData> response) {

                if (mRefreshLayout.isShown()) {
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.finishRefresh();
                }

                // A failed later page keeps the rows already shown and only stops the spinner.
                if (pageNo == 1)
                    loadService.showCallback(ErrorCallback.class);
            }
        }, false, false);
    }

    private void showListData() {
        // The adapter is built once over mDatas; later calls only notify it, because it reads the
        // same list.
        if (commonAdapter == null) {
            commonAdapter = new CommonAdapter<MessageOfficialBean>(this, R.layout.item_message_official, mDatas) {
                @Override
                protected void convert(ViewHolder holder, MessageOfficialBean messageOfficialBean, int position) {
                    holder.setText(R.id.tv_item_message_title, messageOfficialBean.noticeTitle);
                    holder.setText(R.id.tv_item_message_content, messageOfficialBean.noticeContent);
                }
            };
            mRv_message_officia.setAdapter(commonAdapter);
        } else {
            commonAdapter.notifyDataSetChanged();
            Logger.e(commonAdapter.getItemCount());
        }

        // The item is looked up by its adapter position in mDatas, which is the same list and
        // order the adapter displays.
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                Intent intent = new Intent(MessageOfficialActivity.this, H5Activity.class);
                intent.putExtra("name", "官方通知");
                // The notice's id becomes the id query parameter of the page that H5Activity
                // loads, with the title passed in the name extra.
                intent.putExtra("url", "https://api.example/mall-app/app/v1/notice.html?id=" + mDatas.get(position).id);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long clicks unhandled.
                return false;
            }
        });
    }
}
