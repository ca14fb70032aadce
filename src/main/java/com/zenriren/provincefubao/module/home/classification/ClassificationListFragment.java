/*
 * Shows the shops of one second-level category as a paged list with three sort tabs, fetched
 * through the hosting ClassiFicationActivity. initView builds the tabs, the pull-to-refresh layout
 * and a LoadSir status layer; setupTabListener then fires the first request and turns each tab
 * pick into a page-one request with a new sort code. requestData posts the page number, sort code
 * and the bean's area and category fields, and its callback appends rows to dataList, advances
 * pageNo and switches between the loading, empty, error and content views. isRequesting, pageNo,
 * sortType and the tabs' clickability are shared by the tab, refresh, load-more and reload paths.
 */
package com.zenriren.provincefubao.module.home.classification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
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
import com.zenriren.provincefubao.module.home.bean.WClassBDetailBean;
import com.zenriren.provincefubao.module.home.bean.WClassiBBean;
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页二级分类列表内容页
 */
public class ClassificationListFragment extends BaseFragment implements OnLoadmoreListener, OnRefreshListener {

    /**
     * Inflated layout, kept so initView can look up views after onCreateView returns.
     */
    private View rootView;
    /**
     * Supplies city, county, longitude, category ids and menu id for every request;
     * setupTabListener and onReload send nothing while it is null or has no city code.
     */
    private WClassiBBean.ClassiBBean classBean;
    private XTabLayout tabLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * One-decimal pattern for discount labels, e.g. 8.5.
     */
    private DecimalFormat discountFormat;

    private String sortType = "1";//综合排序：1，销量最高：2，距离最近：3
    /**
     * Rows per page; pageNo is the next page to ask for, reset to 1 by a tab pick or refresh and
     * raised by one after each non-empty response.
     */
    private int pageSize = 10;
    private int pageNo = 1;

    private CommonAdapter<WClassBDetailBean.ClassBDetailBean> adapter;
    /**
     * The adapter is built on this same list, so rows added here appear after
     * notifyDataSetChanged; it is cleared only when a non-empty page 1 arrives, so an empty or
     * failed refresh keeps the old rows.
     */
    private ArrayList<WClassBDetailBean.ClassBDetailBean> dataList = new ArrayList<>();
    /**
     * Set true by a tab pick and false again on success, failure, refresh, load-more or reload;
     * its value is passed as the last argument of the activity's request call.
     */
    private boolean isRequesting = false;
    private LoadService loadService;

    /**
     * Must be called before onActivityCreated, because setupTabListener reads the bean straight
     * away.
     */
    public void setClassBean(WClassiBBean.ClassiBBean bean) {
        this.classBean = bean;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.home_classification_view, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first: the tab listener and requestData use the tabLayout,
        // refreshLayout and loadService it creates.
        initView();
        setupTabListener();
    }

    @Override
    protected void initView() {
        discountFormat = new DecimalFormat("0.0");
        tabLayout = (XTabLayout) rootView.findViewById(R.id.tab_classification);
        // Tab order fixes positions 0, 1, 2, which onTabSelected maps to sort codes "1", "2", "3".
        tabLayout.addTab(tabLayout.newTab().setText("综合排序"));
        tabLayout.addTab(tabLayout.newTab().setText("销量最高"));
        tabLayout.addTab(tabLayout.newTab().setText("距离最近"));

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshListener(ClassificationListFragment.this);//刷新监听。
        refreshLayout.setOnLoadmoreListener(ClassificationListFragment.this);//加载更多监听。

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_classification);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);

        // Wraps refreshLayout in a status layer that starts on the loading view; showSuccess in
        // the request callback reveals the list, and onReload runs when a status view is tapped.
        loadService = new LoadSir.Builder().addCallback(new LoadingCallback()).addCallback(new EmptyCallback()).addCallback(new ErrorCallback()).setDefaultCallback(LoadingCallback.class).build().register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Shows loading again and unlocks the tabs, then retries with the current pageNo
                // and sortType.
                loadService.showCallback(LoadingCallback.class);
                setTabsClickable(true);
                isRequesting = false;
                if (classBean != null && !TextUtils.isEmpty(classBean.mCity_code)) {
                    // With the distance tab selected but no longitude, sortType was never set to
                    // "3", so the tab is left alone; otherwise the tab matching sortType is
                    // selected so the highlight agrees with the sort being requested.
                    if (tabLayout.getSelectedTabPosition() == 2 && TextUtils.isEmpty(classBean.mLongitude)) {
                        // The distance tab stays selected while the previous sort is used.
                    } else if (sortType.equals("1")) {
                        tabLayout.getTabAt(0).select();
                    } else if (sortType.equals("2")) {
                        tabLayout.getTabAt(1).select();
                    } else if (sortType.equals("3")) {
                        tabLayout.getTabAt(2).select();
                    }
                    requestData();
                }
            }
        });
    }

    /**
     * TabLayout点击事件监听
     */
    private void setupTabListener() {
        // The first page is requested here, before the listener is attached, so the initial load
        // does not go through onTabSelected.
        if (classBean != null && !TextUtils.isEmpty(classBean.mCity_code)) {
            requestData();
        }
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final XTabLayout.Tab tab) {
                // Tabs are locked until onSucceed or onFailed unlocks them, so the sort cannot be
                // switched again while this page-one request is out.
                isRequesting = true;
                setTabsClickable(false);
                switch (tab.getPosition()) {
                    case 0:
                        pageNo = 1;
                        sortType = "1";
                        break;
                    case 1:
                        pageNo = 1;
                        sortType = "2";
                        break;
                    // Without a longitude sortType keeps its previous value, so picking the
                    // distance tab reloads page 1 with the old sort; e.g. coming from tab 1 it
                    // requests sort "2".
                    case 2:
                        pageNo = 1;
                        if (!TextUtils.isEmpty(classBean.mLongitude)) {
                            sortType = "3";
                        }
                        break;
                }
                if (classBean != null && !TextUtils.isEmpty(classBean.mCity_code)) {
                    requestData();
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
    }

    /**
     * Reaches the tab views through the XTabLayout's first child, which this cast expects to be
     * the LinearLayout strip holding one view per tab.
     */
    private void setTabsClickable(boolean enabled) {
        LinearLayout tabStrip = (LinearLayout) (tabLayout.getChildAt(0));
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            if (tabView != null) {
                tabView.setClickable(enabled);
            }
        }
    }

    /**
     * Glide.clear cancels any pending load for the view, so an image requested for an earlier row
     * does not land in a recycled one after its drawable is cleared.
     */
    private void clearIcon(ImageView view) {
        Glide.clear(view);
        view.setImageDrawable(null);
    }

    /**
     * 根据不同TABTYPE请求网络数据
     */
    private void requestData() {
        // Each call posts one page; pageNo and sortType are read at call time, so callers set them
        // before calling.
        GsonRequest<WClassBDetailBean> request = new GsonRequest<>("https://api.provider.example/mall-app/app/v2/get/classb-Shop", RequestMethod.POST, WClassBDetailBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("PageSize", pageSize + "");
        params.put("PageNo", pageNo + "");
        // Coordinates come from saved preferences rather than from classBean, and default to empty
        // strings.
        params.put("longitude", MyApplication.prefs.getString("longitude", ""));
        params.put("latitude", MyApplication.prefs.getString("latitude", ""));
        params.put("municipalId", classBean.mCity_code);
        params.put("countyId", classBean.mCounty_code);
        params.put("classAId", classBean.getClassaId() + "");
        params.put("classBId", classBean.getClassbId() + "");
        Logger.e(classBean.isMenusid);
        // menusId carries the bean's menu id only when isMenusid is set; otherwise an empty value
        // is sent.
        if(classBean.isMenusid){
            params.put("menusId", "" + classBean.Menusid);
        }else{
            params.put("menusId", "");
        }

        params.put("type", sortType);

        // Sends through the hosting activity, which must be a ClassiFicationActivity; once the
        // fragment has no activity nothing is sent.
        if (getActivity() != null) {
            ((ClassiFicationActivity) getActivity()).request(0, request, params, new HttpCallback<WClassBDetailBean>() {
                @Override
                public void onSucceed(int what, Response<WClassBDetailBean> response) {
                    isRequesting = false;
                    setTabsClickable(true);
                    // Ends whichever refresh or load-more animation is running.
                    if (refreshLayout.isShown()) {
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }
                    loadService.showSuccess();
                    WClassBDetailBean classBDetailBean = response.get();
                    if (classBDetailBean != null) {
                        WClassBDetailBean.ClassBDetail detail = classBDetailBean.getData();
                        if (detail != null) {
                            ArrayList<WClassBDetailBean.ClassBDetailBean> requestList = detail.getList();
                            if (requestList != null && requestList.size() > 0) {
                                refreshLayout.setEnableRefresh(true);
                                // Page 1 replaces the rows and later pages append. Example: after
                                // a 10-row page 1 pageNo is 2, so the next load-more asks for page
                                // 2 and adds its rows below.
                                if (pageNo == 1) {
                                    if (dataList.size() > 0) dataList.clear();
                                }
                                pageNo++;
                                dataList.addAll(requestList);
                                updateList();
                            } else {
                                // An empty later page just ends the load-more and keeps the rows;
                                // an empty page 1 shows the empty view.
                                if (pageNo == 1) {
                                    loadService.showCallback(EmptyCallback.class);
                                }
                            }
                        } else {
                            // A body without data shows the empty view only on page 1 of the
                            // default sort.
                            if (pageNo == 1 && sortType.equals("1")) {
                                loadService.showCallback(EmptyCallback.class);
                            }
                        }
                    } else {
                        if (pageNo == 1 && sortType.equals("1")) {
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response<WClassBDetailBean> response) {
                    if (refreshLayout.isShown()) {
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }
                    setTabsClickable(true);
                    isRequesting = false;

                    // On page 1 the error view covers the list, except for sort "3" without a
                    // longitude; failures on later pages leave the current rows visible.
                    if (pageNo == 1 && sortType.equals("1")) {
                        loadService.showCallback(ErrorCallback.class);
                    } else if (pageNo == 1 && sortType.equals("2")) {
                        loadService.showCallback(ErrorCallback.class);
                    } else if (pageNo == 1 && sortType.equals("3")) {
                        if (!TextUtils.isEmpty(classBean.mLongitude)) {
                            loadService.showCallback(ErrorCallback.class);
                        }
                    }
                }
            }, false, isRequesting);
        }
    }

    private void updateList() {
        if (getActivity() != null) {
            // The adapter is built once around dataList; later calls only notify it of changes.
            if (adapter == null) {
                adapter = new CommonAdapter<WClassBDetailBean.ClassBDetailBean>(getActivity(), R.layout.item_home_nearby, dataList) {
                    @Override
                    protected void convert(ViewHolder holder, WClassBDetailBean.ClassBDetailBean item, int position) {
                        bindView(holder, item, position);
                    }

                    protected void bindView(ViewHolder holder, final WClassBDetailBean.ClassBDetailBean detail, int itemposition) {
                        Glide.with(getActivity()).load(detail.getBackgroundimage()).placeholder(R.mipmap.life_no_pic).centerCrop().into((ImageView) holder.getView(R.id.iv_ite_home_nearby));
                        ((TextView) holder.getView(R.id.tv_ite_home_nearby_title)).setText(detail.getSupplierName());
                        RatingBar ratingBar = (RatingBar) holder.getView(R.id.rt_home_nearby);
                        ratingBar.setRating(detail.getScore());
                        // A discount of 0.85 becomes 8.5 and shows as "8.5 折"; zero or less hides
                        // the label with INVISIBLE, so it keeps its space.
                        if (detail.getConsumptionDiscount() > 0.0d) {
                            ((TextView) holder.getView(R.id.tv_item_home_nearby_discount)).setVisibility(View.VISIBLE);
                            ((TextView) holder.getView(R.id.tv_item_home_nearby_discount)).setText(discountFormat.format(detail.getConsumptionDiscount() * 10.0) + " 折");
                        } else {
                            ((TextView) holder.getView(R.id.tv_item_home_nearby_discount)).setVisibility(View.INVISIBLE);
                        }

                        ((TextView) holder.getView(R.id.tv_item_home_nearby_address)).setText(detail.getSupplierAddress());
                        TextView tv_item_home_nearby_distance = (TextView) holder.getView(R.id.tv_item_home_nearby_distance);

                        // An empty distance is GONE, so the row closes up instead of leaving a
                        // gap.
                        if (TextUtils.isEmpty(detail.getDis())) {
                            tv_item_home_nearby_distance.setVisibility(View.GONE);
                        } else {
                            tv_item_home_nearby_distance.setVisibility(View.VISIBLE);
                            tv_item_home_nearby_distance.setText(detail.getDis() + "");
                        }

                        // The listener is set again on each bind so a recycled row opens the shop
                        // it now shows.
                        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), BusinessDetailCopyActivity.class);
                                intent.putExtra("shareimgurl", detail.getBackgroundimage());
                                intent.putExtra("supplierId", detail.getSupplierId());
                                startActivity(intent);
                            }
                        });

                        // Up to three service icons fill fixed slots from the first three entries,
                        // and each slot without an entry is cleared so a recycled row keeps no
                        // icon from its previous shop. The time value is the Glide cache
                        // signature, so a new time reloads the same URL.
                        if (detail.getShopsupplierServiceApp() != null) {
                            ArrayList<WClassBDetailBean.ClassBDetailBean.ShopService> list = detail.getShopsupplierServiceApp();
                            if (list.size() > 0) {
                                Glide.with(getActivity()).load(list.get(0).imgUrl).signature(new StringSignature("" + list.get(0).time)).into((ImageView) holder.getView(R.id.iv_home_wife));
                            } else {
                                clearIcon((ImageView) holder.getView(R.id.iv_home_wife));
                            }
                            if (list.size() > 1) {
                                Glide.with(getActivity()).load(list.get(1).imgUrl).signature(new StringSignature("" + list.get(1).time)).into((ImageView) holder.getView(R.id.iv_home_p));
                            } else {
                                clearIcon((ImageView) holder.getView(R.id.iv_home_p));
                            }
                            if (list.size() > 2) {
                                Glide.with(getActivity()).load(list.get(2).imgUrl).signature(new StringSignature("" + list.get(2).time)).into((ImageView) holder.getView(R.id.iv_home_hw));
                            } else {
                                clearIcon((ImageView) holder.getView(R.id.iv_home_hw));
                            }
                        } else {
                            clearIcon((ImageView) holder.getView(R.id.iv_home_wife));
                            clearIcon((ImageView) holder.getView(R.id.iv_home_p));
                            clearIcon((ImageView) holder.getView(R.id.iv_home_hw));
                        }
                    }
                };
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts from page 1 with the current sort and unlocks the tabs.
        setTabsClickable(true);
        isRequesting = false;
        pageNo = 1;
        if (tabLayout.getSelectedTabPosition() == 2 && TextUtils.isEmpty(classBean.mLongitude)) {
            // The distance tab stays selected while the previous sort is used.
        } else if (sortType.equals("1")) {
            tabLayout.getTabAt(0).select();
        } else if (sortType.equals("2")) {
            tabLayout.getTabAt(1).select();
        } else if (sortType.equals("3")) {
            tabLayout.getTabAt(2).select();
        }
        requestData();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // pageNo is not reset here; onSucceed already advanced it, so this asks for the next page
        // with the same sort.
        setTabsClickable(true);
        isRequesting = false;
        // Same tab re-selection as in onRefresh, so the highlight agrees with the sort of the
        // pages being appended.
        if (tabLayout.getSelectedTabPosition() == 2 && TextUtils.isEmpty(classBean.mLongitude)) {
            // The distance tab stays selected while the previous sort is used for its pages.
        } else if (sortType.equals("1")) {
            tabLayout.getTabAt(0).select();
        } else if (sortType.equals("2")) {
            tabLayout.getTabAt(1).select();
        } else if (sortType.equals("3")) {
            tabLayout.getTabAt(2).select();
        }
        requestData();
    }
}
