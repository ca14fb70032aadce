/*
 * Shows a two-pane category browser: a RecyclerView menu of top-level classes beside a
 * StickyListHeadersListView of their contents, both backed by the shared moreClasses list.
 * initView wires the views and registers a LoadSir state layer on moreLayout. initData reads the
 * city and location from the launching intent and calls loadData when a city code is present.
 * loadData posts the city code and fills both adapters on success. Scrolling the sticky list moves
 * the menu selection to the first visible row, and the LoadSir reload action repeats loadData.
 */
package com.zenriren.provincefubao.module.home.classification;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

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
import com.zenriren.provincefubao.module.home.adapter.MoreClassAdapter;
import com.zenriren.provincefubao.module.home.adapter.StickyClassAdapter;
import com.zenriren.provincefubao.module.home.bean.WMoreClassABean;
import com.zenriren.provincefubao.module.life.DividerDecoration;
import com.zenriren.provincefubao.module.nearby.SearchActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MoreClassificationActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private StickyClassAdapter stickyAdapter;
    private MoreClassAdapter menuAdapter;
    private StickyListHeadersListView stickyListView;
    /**
     * Single list shared by both adapters; it becomes non-empty only inside onSucceed, and only
     * then does the scroll listener act.
     */
    private ArrayList<WMoreClassABean.MoreClass> moreClasses = new ArrayList<>();
    private String cityCode;
    private String countyCode;
    private String longitude;
    private String latitude;
    /**
     * initData replaces this default with the city_name extra, which is null when the intent lacks
     * it.
     */
    private String cityName = "西安";
    private String countyName;
    private LinearLayout moreLayout;
    private LoadService loadService;


    @Override
    protected void initView() {
        moreLayout = (LinearLayout) findViewById(R.id.ll_more);
        findViewById(R.id.iv_details_finish).setOnClickListener(this);
        findViewById(R.id.et_classmore_search).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_moreclass);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        stickyListView = (StickyListHeadersListView) findViewById(R.id.itemListView);

        // Loading is the default callback, so moreLayout starts in the loading state and stays
        // there if initData never calls loadData. The reload listener fires from the empty or
        // error views and shows loading again before refetching.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(moreLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        loadData();
                    }
                });


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_more;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        cityCode = intent.getStringExtra("cityCode");
        countyCode = intent.getStringExtra("county_code");
        longitude = intent.getStringExtra("longitude");
        latitude = intent.getStringExtra("latitude");
        cityName = intent.getStringExtra("city_name");
        countyName = intent.getStringExtra("county_name");

        // Without a city code no request is sent, since the server call is keyed on municipalId.
        if (!TextUtils.isEmpty(cityCode)) {
            loadData();
        }

        stickyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This check also ensures menuAdapter exists, because onSucceed creates it in the
                // same step that fills moreClasses. firstVisibleItem is used directly as the menu
                // index, which relies on sticky-list positions lining up with entries of
                // moreClasses. For example, top row 3 highlights menu item 3 and scrolls to it.
                if (moreClasses != null && moreClasses.size() > 0) {
                    //设置选中position
                    menuAdapter.setSelectedPosition(firstVisibleItem);
                    menuAdapter.notifyDataSetChanged();
                    recyclerView.smoothScrollToPosition(firstVisibleItem);
                }
            }
        });


    }

    private void loadData() {
        GsonRequest<WMoreClassABean> classARequest = new GsonRequest<>("https://api.example/app/v2/get/menu-classA",
                RequestMethod.POST, WMoreClassABean.class);

        HashMap<String, String> params = new HashMap<>();
        params.put("municipalId", cityCode);

        request(0, classARequest, params, new HttpCallback<WMoreClassABean>() {
            @Override
            public void onSucceed(int what, Response<WMoreClassABean> response) {
                WMoreClassABean body = response.get();
                // Success is shown first, then replaced by the empty view when the body or its
                // data list is missing or empty.
                loadService.showSuccess();
                if (body != null) {
                    ArrayList<WMoreClassABean.MoreClass> data = body.data;
                    if (data != null && data.size() > 0) {
                        // Items are added only while the list is empty, so a later success keeps
                        // the items already loaded.
                        if (moreClasses.size() == 0) {
                            moreClasses.addAll(data);
                        }
                        menuAdapter = new MoreClassAdapter(moreClasses, MoreClassificationActivity.this);
                        recyclerView.setAdapter(menuAdapter);
                        recyclerView.addItemDecoration(new DividerDecoration(MoreClassificationActivity.this));

                        stickyAdapter = new StickyClassAdapter(moreClasses, MoreClassificationActivity.this);
                        stickyListView.setAdapter(stickyAdapter);
                        // City and location values are handed to the sticky adapter after it is
                        // attached, for use by its rows.
                        stickyAdapter.setCityInfo(cityCode, countyCode, longitude, latitude, cityName, countyName);

                    } else {
                        loadService.showCallback(EmptyCallback.class);
                    }
                } else {
                    loadService.showCallback(EmptyCallback.class);
                }
            }

            @Override
            public void onFailed(int what, Response<WMoreClassABean> response) {
                // Error view; its reload action retries through onReload.
                loadService.showCallback(ErrorCallback.class);
            }
        }, true, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_details_finish:
                finish();
                break;
            case R.id.et_classmore_search:
                // Records in MyApplication.prefs where search was opened from, before starting
                // SearchActivity.
                MyApplication.prefs.putString("entry_search_from", "entery_from_nearby");
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
    }


    /**
     * Lets other code move the sticky list to a row by position, the same positions the scroll
     * listener passes to the menu.
     */
    public void selectSection(int index) {
        stickyListView.setSelection(index);
    }
}
