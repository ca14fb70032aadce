/*
 * Shows the signed-in member's collected goods as a list of ten rows per page. The first page is
 * requested as soon as the view is set up, and later pages come from the load-more callback. Each
 * request goes through the hosting MyCollectionActivity as form parameters. Successful pages are
 * appended to dataList and drawn by an adapter that is created once, while LoadSir switches
 * between loading, empty and error views around the refresh layout. Rows are drawn in one of three
 * ways chosen by integralGoods, and tapping an active row opens the matching detail screen. An
 * EventBus cancel event removes the row last opened.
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
import com.zenriren.provincefubao.module.home.fubao.FBGoodsDetailsActivity;
import com.zenriren.provincefubao.module.home.integralmall.IntegralCommodityActivity;
import com.zenriren.provincefubao.module.my.collection.bean.GoodsCollectionAllData;
import com.zenriren.provincefubao.module.sale.commoditydetails.SaleCommodityDetailsActivity;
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
import java.util.HashMap;
import java.util.List;

public class CollectionGoodsFragment extends BaseFragment implements OnLoadmoreListener {

    /**
     * onSucceed ignores any response whose what value differs from this code.
     */
    private final int requestCode = 30;

    private View rootView;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * One-based page index. Load-more raises it first, and the failure paths lower it again, so a
     * failed page is retried on the next scroll.
     */
    private int pageNo = 1;
    /**
     * Null until the first non-empty page, then the response's own list. Later pages are appended
     * to it, and the adapter shares this reference.
     */
    private List<GoodsCollectionAllData.GoodsCollectionBean> dataList;
    private CommonAdapter<GoodsCollectionAllData.GoodsCollectionBean> adapter;

    private LoadService loadService;
    /**
     * goodsId of the row last tapped, which refreshListData uses to choose the row to drop.
     */
    private String selectedGoodsId = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_collection_commodity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView must run first, because setupLoadSir registers LoadSir around the refreshLayout
        // that initView looks up.
        super.onActivityCreated(savedInstanceState);
        initView();
        setupLoadSir();
    }

    @Override
    protected void initView() {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refresh_mycollenction_commodity);
        // Configure the refresh layout and listen for load-more
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnLoadmoreListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_mycollenction_commodity);
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setupLoadSir() {
        // Registers on the bus and requests page 1 straight away, without waiting for the fragment
        // to become visible.
        EventBus.getDefault().register(this);
        requestData();
        // LoadSir shows its status views in place of refreshLayout, starting with the loading view
        // until a response changes it.
        loadService = new LoadSir.Builder().addCallback(new LoadingCallback()).addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback()).setDefaultCallback(LoadingCallback.class).build()
                .register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Retrying from the empty or error view shows loading and re-requests the current
                // pageNo.
                loadService.showCallback(LoadingCallback.class);
                requestData();
            }
        });
    }


    //获取我的商品收藏列表
    private void requestData() {
        GsonRequest<GoodsCollectionAllData> gsonRequest = new GsonRequest<>("https://api.shop.example/mall-app/app/v2/md/get/memCenter/findCollectByMemid", RequestMethod.POST, GoodsCollectionAllData.class);

        // Parameters go as a string map rather than a JSON body. The member id comes from shared
        // preferences, defaulting to an empty string.
        HashMap<String, String> data = new HashMap<>();
        data.put("PageSize", "10");
        data.put("PageNo", "" + pageNo);
        data.put("memberId", MyApplication.prefs.getString("member_id", ""));

        ((MyCollectionActivity) getActivity()).request(requestCode, gsonRequest, data, new HttpCallback<GoodsCollectionAllData>() {

            @Override
            public void onSucceed(int what, Response<GoodsCollectionAllData> response) {

                // Handles only this fragment's request code. showSuccess runs before the body is
                // checked, so later branches may swap it for the empty view.
                if(requestCode == what){
                    loadService.showSuccess();
                    GoodsCollectionAllData collectionAllData = response.get();

                    if(collectionAllData != null){
                        if ("000000".equals(collectionAllData.code)) {
                            // A success code with a null or empty data list changes nothing
                            // further, leaving both the rows and pageNo as they are.
                            if(collectionAllData.data != null && collectionAllData.data.size() > 0){
                                if (dataList!=null){
                                    // For example, after pages of 10 and 3 rows, dataList holds 13
                                    // rows and the existing adapter is notified.
                                    dataList.addAll(collectionAllData.data);
                                }else {
                                    dataList = collectionAllData.data;
                                }
                                updateAdapter();
                                EventBus.getDefault().post("refresh_goods_is_show_deltet");
                            }
                        }else {
                            // A non-success code shows the empty view on page 1. On later pages
                            // pageNo steps back so the same page is asked for again.
                            if (pageNo == 1){
                                loadService.showCallback(EmptyCallback.class);
                            }
                            if (pageNo>1) {
                                pageNo--;
                            }

                        }
                    }else {
                        // A null body shows the empty view only when on the first page.
                        if (pageNo == 1){
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<GoodsCollectionAllData> response) {
                // A failure on page 1 shows the error view. On a later page, for example page 4,
                // pageNo returns to 3 so the next load-more retries page 4.
                if (pageNo == 1){
                    loadService.showCallback(ErrorCallback.class);
                }
                if (pageNo>1) {
                    pageNo--;
                }
            }

        }, true, false);
    }

    public int getItemCount() {
        // Returns 0 before any page has arrived, treating a null list as empty.
        return dataList != null ? dataList.size() : 0;
    }

    public void clearData() {
        // No-op before the first page. Otherwise it clears the shared list in place, so the
        // adapter built on it refreshes through updateAdapter.
        if (dataList != null) {
            dataList.clear();
            updateAdapter();
        }
    }

    private void updateAdapter() {
        if (adapter == null) {
            // Built once around the current dataList reference. Later calls just notify, so
            // dataList must remain the same list object.
            adapter = new CommonAdapter<GoodsCollectionAllData.GoodsCollectionBean>(getActivity(), R.layout.item_my_collection_commodity, dataList) {
                @Override
                protected void convert(ViewHolder holder, GoodsCollectionAllData.GoodsCollectionBean o, int position) {
                    bindItem(holder, o, position);
                }

                protected void bindItem(ViewHolder holder, final GoodsCollectionAllData.GoodsCollectionBean bean, int position) {
                    LinearLayout layout = (LinearLayout) holder.getView(R.id.layout_my_collection_goods);
                    final ImageView imagview = (ImageView) holder.getView(R.id.iv_item_goods_collection_icon);
                    // Only active rows, with status "1", get a click listener. The else branch
                    // below clears it, so recycled holders do not keep one from an earlier active
                    // row.
                    if ("1".equals(bean.status)) {
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = null;
                                selectedGoodsId = bean.goodsId;
                                // integralGoods chooses the screen and its extra key: "1" opens
                                // IntegralCommodityActivity with goods_id, "0" opens
                                // SaleCommodityDetailsActivity with sale_goods_id, and "2" opens
                                // FBGoodsDetailsActivity with fbgoods_id.
                                if ("1".equals(bean.integralGoods)) {
                                    intent = new Intent(mContext, IntegralCommodityActivity.class);
                                    intent.putExtra("goods_id", bean.goodsId);
                                } else if ("0".equals(bean.integralGoods)) {
                                    intent = new Intent(getActivity(), SaleCommodityDetailsActivity.class);
                                    intent.putExtra("sale_goods_id", bean.goodsId);
                                } else if ("2".equals(bean.integralGoods)) {
                                    intent = new Intent(getActivity(), FBGoodsDetailsActivity.class);
                                    intent.putExtra("fbgoods_id", bean.goodsId);
                                }
                                startActivity(intent);
                            }
                        });
                    }

                    // Active rows are drawn by kind. Kinds "1" and "0" read mainPicture, goodsName
                    // and goodsSaledCount, while kind "2" reads the fb-prefixed fields. The price
                    // text differs for each kind.
                    if("1".equals(bean.status)){
                        layout.setBackgroundResource(0);
                        if ("1".equals(bean.integralGoods)) {
                            Glide.with(getActivity()).load(bean.mainPicture).into(imagview);
                            holder.setText(R.id.tv_item_goods_collection_name, bean.goodsName);
                            // Kind "1" shows the integral value followed by a suffix instead of a
                            // currency price.
                            holder.setText(R.id.tv_item_goods_collection_price, bean.integral + "积分");
                            holder.setText(R.id.tv_item_goods_collection_sale, String.format("已售:%s", bean.goodsSaledCount));
                        } else if("0".equals(bean.integralGoods)){
                            Glide.with(getActivity()).load(bean.mainPicture).into(imagview);
                            holder.setText(R.id.tv_item_goods_collection_name, bean.goodsName);
                            // Prices are shown with two decimals, so a newPrice of 12.5 appears as
                            // "¥ 12.50".
                            holder.setText(R.id.tv_item_goods_collection_price, "¥ " + new DecimalFormat("0.00").format(bean.newPrice));
                            holder.setText(R.id.tv_item_goods_collection_sale, String.format("已售:%s", bean.goodsSaledCount));
                        }else if ("2".equals(bean.integralGoods)){
                            Glide.with(getActivity()).load(bean.fbMainPicture).into(imagview);
                            holder.setText(R.id.tv_item_goods_collection_name, bean.fbGoodsName);
                            // The "0" pattern rounds fbNewPrice to a whole number, so 99.6 shows
                            // as "100" before the suffix.
                            holder.setText(R.id.tv_item_goods_collection_price, new DecimalFormat("0").format(bean.fbNewPrice) + "福宝");
                            holder.setText(R.id.tv_item_goods_collection_sale, String.format("已售:%s", bean.fbGoodsSaledCount));
                        }
                        // Set for every active row, whatever its kind.
                        holder.setText(R.id.tv_item_goods_collection_evaluate, String.format("好评:%s", bean.goodEvaluate));
                    }else {
                        // Inactive rows drop the click listener, turn grey and show a fixed
                        // placeholder picture instead of the goods image.
                        layout.setOnClickListener(null);
                        layout.setBackgroundResource(R.color._d9d9d9);
                        Glide.with(getActivity()).load(R.mipmap.shoppping_pic).into(imagview);
                    }

                }
            };

            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // pageNo rises before the request and falls back on failure. The indicator is finished
        // immediately rather than when the response arrives.
        pageNo++;
        requestData();
        refreshLayout.finishLoadmore(true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void refreshListData(String event) {
        // Removes only the first row whose goodsId matches the last tapped one, then stops. If the
        // list is then empty, the row-state event is posted again.
        if ("refresh_collection_cancle_goods".equals(event)) {
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    GoodsCollectionAllData.GoodsCollectionBean data = dataList.get(i);
                    if (data.goodsId.equals(selectedGoodsId)) {
                        dataList.remove(data);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                if (dataList.size() == 0) {
                    EventBus.getDefault().post("refresh_goods_is_show_deltet");//刷新编辑是否还显示
                }
            }
        }
    }


}
