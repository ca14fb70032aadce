/*
 * Fragment form of the category browser, hosted in MainActivity and sending its request through
 * MainActivity.request. onActivityCreated wires the views and LoadSir state layer, then
 * readArguments copies city and location from the arguments, requests the category list and
 * installs the sticky-list listeners. Each successful response replaces moreClasses and rebuilds
 * both adapters. Tapping a menu item scrolls the sticky list, and scrolling the sticky list moves
 * the menu highlight. When the fragment is shown again with a different city code in its
 * arguments, onHiddenChanged copies the new values and reloads with forceRefresh set.
 */
package com.zenriren.provincefubao.module.home.classification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.fragment.BaseFragment;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.home.adapter.ClassifyAdapter;
import com.zenriren.provincefubao.module.home.adapter.StickyMenuAdapter;
import com.zenriren.provincefubao.module.home.bean.WMoreClassABean;
import com.zenriren.provincefubao.module.life.DividerDecoration;
import com.zenriren.provincefubao.module.nearby.SearchActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MoreClassificationFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private StickyListHeadersListView stickyListView;
    private ClassifyAdapter classifyAdapter;
    private StickyMenuAdapter stickyAdapter;
    private String countyCode;
    private String longitude;
    private String latitude;
    private LoadService loadService;
    private LinearLayout moreLayout;
    private String cityName = "西安";
    /**
     * Defaults used only when the fragment has no arguments; with arguments, readArguments
     * overwrites them, with null for any missing key.
     */
    private String cityCode = "610100";
    private String countyName;
    private Bundle arguments;
    private View rootView;
    /**
     * Shared by both adapters, and cleared and refilled on each successful load.
     */
    private ArrayList<WMoreClassABean.MoreClass> moreClasses = new ArrayList<>();
    /**
     * Set by onHiddenChanged on a city change and passed as the last argument to the request. It
     * is reset in both callbacks, so only that one request carries it.
     */
    private boolean forceRefresh = false;
    /**
     * Keeps the RecyclerView from gaining another DividerDecoration each time a reload rebuilds
     * its adapter.
     */
    private boolean dividerAdded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read on every view creation, while rootView is inflated only once and
        // reused when the fragment's view is recreated.
        arguments = getArguments();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_cla, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, since readArguments uses stickyListView and loadService, which
        // initView assigns.
        initView();
        readArguments();

    }

    @Override
    protected void initView() {
        moreLayout = (LinearLayout) rootView.findViewById(R.id.ll_more);
        rootView.findViewById(R.id.iv_details_finish).setOnClickListener(this);
        rootView.findViewById(R.id.et_classmore_search).setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_moreclass);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        stickyListView = (StickyListHeadersListView) rootView.findViewById(R.id.itemListView);
        // Starts in the loading state on moreLayout; the reload action from the empty or error
        // view shows loading and repeats requestClassList.
        loadService = new LoadSir.Builder().addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(moreLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        requestClassList();
                    }
                });
    }


    private void readArguments() {
        if (arguments != null) {
            cityName = arguments.getString("mCityName");
            cityCode = arguments.getString("mCityCode");
            countyName = arguments.getString("mCountyName");
            countyCode = arguments.getString("mCountyCode");
            longitude = arguments.getString("mlongitude");
            latitude = arguments.getString("mlatitude");
        }


        // No request is made for an empty or null city code, which leaves the loading view in
        // place.
        if (!TextUtils.isEmpty(cityCode)) {
            requestClassList();
        }

        stickyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // moreClasses is filled in onSucceed right before classifyAdapter is created, so a
                // non-empty list means the adapter is set. The first visible sticky row is taken
                // as the menu index; for example, row 2 at the top highlights menu item 2 and
                // scrolls to it.
                if (moreClasses != null && moreClasses.size() > 0) {
                    //设置选中position
                    classifyAdapter.setSelectedPosition(firstVisibleItem);
                    classifyAdapter.notifyDataSetChanged();
                    recyclerView.smoothScrollToPosition(firstVisibleItem);

                }
            }
        });
        stickyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }


    private void requestClassList() {
        GsonRequest<WMoreClassABean> classARequest = new GsonRequest<>("https://api.example/app/v2/get/menu-classA",
                RequestMethod.POST, WMoreClassABean.class);

        HashMap<String, String> params = new HashMap<>();
        params.put("municipalId", cityCode);

        // Skipped when detached from an activity; otherwise the host is cast to MainActivity, so
        // it must be one.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).request(0, classARequest, params, new HttpCallback<WMoreClassABean>() {
                @Override
                public void onSucceed(int what, Response<WMoreClassABean> response) {
                    // Cleared before anything else, so the next request, such as a reload, goes
                    // out without the flag unless onHiddenChanged sets it again.
                    forceRefresh = false;
                    WMoreClassABean body = response.get();
                    loadService.showSuccess();
                    if (body != null) {
                        ArrayList<WMoreClassABean.MoreClass> data = body.data;
                        if (data != null && data.size() > 0) {

                            // 清空原数据
                            if (moreClasses.size() > 0) {
                                moreClasses.clear();
                            }
                            moreClasses.addAll(data);

                            // New adapters are built on each success around the same moreClasses
                            // list.
                            classifyAdapter = new ClassifyAdapter(moreClasses, (MainActivity) getActivity());
                            recyclerView.setAdapter(classifyAdapter);
                            if (!dividerAdded) {
                                recyclerView.addItemDecoration(new DividerDecoration(getActivity()));
                                dividerAdded = true;
                            }

                            // Menu taps scroll the sticky list to the same index as the tapped
                            // menu item.
                            classifyAdapter.setOnItemClickListener(new ClassifyAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    stickyListView.setSelection(position);
                                }
                            });

                            stickyAdapter = new StickyMenuAdapter(moreClasses, (MainActivity) getActivity());
                            stickyListView.setAdapter(stickyAdapter);
                            // Passes the current city and location to the sticky adapter after
                            // attaching it.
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
                    // Reset on failure too, so a retry from the error view runs without the flag.
                    forceRefresh = false;
                    loadService.showCallback(ErrorCallback.class);
                }
            }, true, forceRefresh);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_classmore_search:
                // Records in MyApplication.prefs where search was opened from, before starting
                // SearchActivity.
                MyApplication.prefs.putString("entry_search_from", "entery_from_nearby");
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible and the arguments hold a different city
        // code from the one last used; TextUtils.equals also treats two nulls as equal. For
        // example, with cityCode "610100" and the arguments now holding another code, all six
        // values are copied and the list is requested with forceRefresh true. With the same code,
        // nothing happens.
        if (!hidden && arguments != null && !TextUtils.equals(cityCode, arguments.getString("mCityCode"))) {
            forceRefresh = true;
            cityName = arguments.getString("mCityName");
            cityCode = arguments.getString("mCityCode");
            countyName = arguments.getString("mCountyName");
            countyCode = arguments.getString("mCountyCode");
            longitude = arguments.getString("mlongitude");
            latitude = arguments.getString("mlatitude");
            requestClassList();
        }
    }
}
