/*
 * Shows the signed-in member's collected merchants as a list that loads ten rows per page on
 * demand. The first page is requested only the first time the fragment becomes visible. Later
 * pages come from the refresh layout's load-more callback, which raises pageNo before calling
 * requestData. Each successful page is appended to dataList and drawn through an adapter that is
 * created once, while LoadSir swaps loading, empty and error views around the refresh layout. An
 * EventBus string event removes the row last opened, and the fragment posts its own event when
 * rows arrive or the list becomes empty.
 */
package com.zenriren.provincefubao.module.my.collection;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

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
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.module.my.collection.bean.BusinessCollectionAllData;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionBusinessFragment extends BaseFragment implements OnLoadmoreListener {

    /**
     * Passed with each request to the host activity and compared with the what value in onSucceed,
     * so responses carrying any other request code are ignored.
     */
    private final int requestCode = 31;

    private View rootView;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * One-based page index sent as PageNo. Load-more raises it before requesting, and a failure or
     * non-success code on a later page lowers it again, so the next scroll asks for the same page.
     */
    private int pageNo = 1;
    /**
     * Null until the first non-empty page arrives, when it takes the response's own list. Later
     * pages are appended to it, and the adapter shares this same reference.
     */
    private List<BusinessCollectionAllData.BusinessCollectionBean> dataList;
    private CommonAdapter<BusinessCollectionAllData.BusinessCollectionBean> adapter;

    private LoadService loadService;
    /**
     * Limits the automatic first request to the first time the fragment is shown to the user.
     */
    private boolean firstLoad = true;

    /**
     * Supplier id of the row last tapped. refreshListData uses it to find which row to drop after
     * a cancel event.
     */
    private String selectedSupplierId = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_collection_businness, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView must run before setupLoadSir, because LoadSir registers around refreshLayout,
        // which initView looks up.
        super.onActivityCreated(savedInstanceState);
        initView();
        setupLoadSir();
    }

    @Override
    protected void initView() {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refresh_mycollenction_business);
        // Configure the refresh layout and listen for load-more
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        // With auto load-more on, reaching the end of the list fires onLoadmore, which is the only
        // way pages after the first get requested.
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnLoadmoreListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_mycollenction_business);
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setupLoadSir() {
        // Paired with the unregister in onDestroy, so the fragment receives cancel events while it
        // exists.
        EventBus.getDefault().register(this);
        // Registering on refreshLayout makes LoadSir show its status views in that layout's place.
        // The default loading view stays until a response calls showSuccess or switches to the
        // empty or error view.
        loadService = new LoadSir.Builder().addCallback(new LoadingCallback()).addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback()).setDefaultCallback(LoadingCallback.class).build()
                .register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Tapping the empty or error view shows loading again and re-requests the current
                // pageNo.
                loadService.showCallback(LoadingCallback.class);
                requestData();
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the first visible transition triggers a load. Later visibility changes do nothing,
        // and further pages come only from load-more.
        if (isVisibleToUser && firstLoad) {
            requestData();
            firstLoad = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public int getItemCount() {
        // Returns 0 while no page has arrived, so callers can treat a null list and an empty one
        // alike.
        return dataList != null ? dataList.size() : 0;
    }

    public void clearData() {
        // Does nothing before the first page loads. Otherwise it empties the shared list in place,
        // so the existing adapter picks up the change through updateAdapter.
        if (dataList != null) {
            dataList.clear();
            updateAdapter();
        }
    }

    //获取我的商户收藏列表
    private void requestData() {
        // The request body is a JSON string holding the page size, the page number and the member
        // id read from shared preferences, which defaults to an empty string.
        GsonRequest<BusinessCollectionAllData> gsonRequest = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/get/memCenter/findCollectSSByMemid", RequestMethod.POST, BusinessCollectionAllData.class);
        JSONObject jo = new JSONObject();
        try {
            jo.put("PageSize", "10");
            jo.put("PageNo", "" + pageNo);
            jo.put("memberId", MyApplication.prefs.getString("member_id", ""));
            gsonRequest.setDefineRequestBodyForJson(jo.toString());
            ((MyCollectionActivity) getActivity()).request(requestCode, gsonRequest, new HttpCallback<BusinessCollectionAllData>() {
                @Override
                public void onSucceed(int what, Response<BusinessCollectionAllData> response) {
                    // Only this fragment's request code is handled. showSuccess runs before the
                    // body is checked, so the branches below may replace it with the empty view.
                    if (requestCode == what) {
                        loadService.showSuccess();
                        BusinessCollectionAllData collectionAllData = response.get();
                        if (collectionAllData != null) {
                            // A code of "000000" counts as success. Any other code shows the empty
                            // view on page 1 or steps pageNo back on later pages.
                            if ("000000".equals(collectionAllData.code)) {
                                if (collectionAllData.data != null && collectionAllData.data.size() > 0) {
                                    if (dataList != null) {
                                        // For example, if page 1 returns 10 rows and page 2
                                        // returns 4, dataList holds 14 rows and the adapter is
                                        // notified rather than rebuilt.
                                        dataList.addAll(collectionAllData.data);
                                    } else {
                                        dataList = collectionAllData.data;
                                    }
                                    updateAdapter();

                                    // Posted after every non-empty page. refreshListData posts the
                                    // same string when the list becomes empty.
                                    EventBus.getDefault().post("refresh_business_is_show_deltet");
                                } else {
                                    // An empty page after the first leaves the rows already shown,
                                    // and pageNo, unchanged.
                                    if (pageNo == 1) {
                                        loadService.showCallback(EmptyCallback.class);
                                    }
                                }
                            } else {
                                if (pageNo == 1) {
                                    loadService.showCallback(EmptyCallback.class);
                                }
                                if (pageNo > 1) {
                                    pageNo--;
                                }
                            }
                        } else if (pageNo <= 1) {
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response<BusinessCollectionAllData> response) {
                    // A failure on page 1 shows the error view, whose reload retries page 1. On
                    // later pages the counter steps back, for example from 3 to 2, so the next
                    // load-more asks for page 3 again.
                    if (pageNo == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                    if (pageNo > 1) {
                        pageNo--;
                    }
                }
            }, true, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateAdapter() {
        // The adapter is created once and bound to dataList as it is at that moment. Later calls
        // only notify, which relies on dataList staying the same object; addAll and clear both
        // keep it.
        if (adapter == null) {
            adapter = new CommonAdapter<BusinessCollectionAllData.BusinessCollectionBean>(getActivity(), R.layout.item_my_collection_bussiness, dataList) {
                @Override
                protected void convert(ViewHolder holder, BusinessCollectionAllData.BusinessCollectionBean o, int position) {
                    bindItem(holder, o, position);
                }

                protected void bindItem(ViewHolder holder, final BusinessCollectionAllData.BusinessCollectionBean bean, int position) {
                    LinearLayout layout = (LinearLayout) holder.getView(R.id.layout_business_collection);

                    // Status "1" marks an active merchant: its row has no background and opens the
                    // detail screen. Any other status greys the row and clears the listener, so a
                    // recycled holder does not keep a listener from an earlier active row.
                    if("1".equals(bean.status)){
                        layout.setBackgroundResource(0);
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Remembered so that refreshListData can remove this row if the
                                // collection is cancelled on the detail screen.
                                selectedSupplierId = bean.supplierId;
                                Intent intent = new Intent(getActivity(), BusinessDetailCopyActivity.class);
                                // supplierId is parsed to an int for the extra, so a non-numeric
                                // id throws NumberFormatException here.
                                intent.putExtra("supplierId", Integer.parseInt(bean.supplierId));
                                intent.putExtra("shareimgurl",bean.backgroundimage);
                                startActivity(intent);
                            }
                        });
                    }else {
                        layout.setOnClickListener(null);
                        layout.setBackgroundResource(R.color._d9d9d9);
                    }

                    ImageView ivItemBusinessCollectionIcon = (ImageView) holder.getView(R.id.iv_item_business_collection_icon);
                    Glide.with(getActivity()).load(bean.backgroundimage).centerCrop().placeholder(R.mipmap.life_no_pic).into(ivItemBusinessCollectionIcon);

                    holder.setText(R.id.tv_item_business_collection_name, bean.supplierName);
                    RatingBar rat_item_business_collection = (RatingBar) holder.getView(R.id.rat_item_business_collection);
                    rat_item_business_collection.setRating(bean.score);
                    // consumptionDiscount is multiplied by ten and formatted to one decimal place.
                    // For example, 0.85 becomes "8.5", followed by the suffix.
                    holder.setText(R.id.tv_item_business_collection_discount, new DecimalFormat("0.0").format(bean.consumptionDiscount * 10.0) + "折");
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // pageNo is raised before the request, and the failure paths in requestData lower it
        // again. The load-more indicator is finished at once, without waiting for the response.
        pageNo++;
        requestData();
        refreshLayout.finishLoadmore(true);
    }

    @Subscribe
    public void refreshListData(String event) {
        // Removes only the first row whose supplierId matches the last tapped one, then stops; if
        // no row matches, nothing changes. When the list ends up empty, the fragment posts the
        // row-state event again.
        if ("refresh_collection_cancle_business".equals(event)) {
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    BusinessCollectionAllData.BusinessCollectionBean data = dataList.get(i);
                    // equals is called on each row's supplierId, so every loaded row needs a
                    // non-null supplierId here.
                    if (data.supplierId.equals(selectedSupplierId)) {
                        dataList.remove(data);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                if (dataList.size() == 0) {
                    EventBus.getDefault().post("refresh_business_is_show_deltet");//刷新编辑是否还显示
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in setupLoadSir, so the bus stops holding this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
