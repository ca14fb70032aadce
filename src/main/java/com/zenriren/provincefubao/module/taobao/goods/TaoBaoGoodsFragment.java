/*
 * Lists one category's goods in pages, loading only once its view exists and it is visible in the
 * pager. Each request posts the section, category, keyword, sort settings and current page number
 * through the host activity's request helper. Results are appended to goodsItems, which the
 * adapter reads directly. Pull-to-refresh and sort taps reset the page to 1 so the next success
 * replaces the list, while load-more keeps appending. LoadSir covers the refresh layout with
 * loading, empty and error views, and only first-page outcomes switch those views. Tapping an item
 * leads to login, phone binding or the detail screen depending on account state.
 */
package com.zenriren.provincefubao.module.taobao.goods;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.fragment.BaseFragment;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.EmptyFallbackCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.module.boutique.TaoBaoDeatilActivity;
import com.zenriren.provincefubao.module.taobao.activity.TaoBaoGoodsListActivity;
import com.zenriren.provincefubao.module.taobao.bean.TaobaoBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.BindingPhoneActivity;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaoBaoGoodsFragment extends BaseFragment implements View.OnClickListener,
        OnLoadmoreListener, OnRefreshListener {

    private RecyclerView recyclerView;
    private CommonAdapter<TaobaoBean.DataEntity.ItemsEntity> goodsAdapter;
    /**
     * The pattern always gives two decimals, so "12.5" is shown as 12.50.
     */
    private DecimalFormat priceFormat;
    private SmartRefreshLayout refreshLayout;
    private int pageSize = 10;
    /**
     * This is the page the next request asks for. It goes up only after a page arrives with items,
     * and refresh, sort taps and onDestroyView set it back to 1.
     */
    private int pageNo = 1;
    /**
     * Stays -1 until setClassFilter supplies a category; it is sent as class_id in text form.
     */
    private int classId = -1;
    private String sortOrder = "";
    /**
     * viewCreated and visible together gate the load in loadIfReady, which clears both once the
     * load fires.
     */
    private boolean viewCreated;    //是否视图加载成功
    private boolean visible;  // 是否可见
    private View rootView;
    private LinearLayout filterLayout;
    private LoadService loadService;
    private TextView comprehensiveView, salesVolumeView, priceView;
    /**
     * Not reset when another sort is chosen, so returning to sales sorting continues the
     * alternation from where it stopped.
     */
    private boolean salesAscending = true;    // 销量升序标识
    /**
     * Passed unchanged as the last flag of the host's request call. Sort taps set it to true,
     * load-more sets it to false, and refresh keeps the current value.
     */
    private boolean forceLoad = false;    //强制加载
    private String sectionId;
    private String pendingKeyword = "";
    private String findType = "";   // 排序类型
    private String keyword = "";  // 关键字

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_taobao_type, container, false);

        initView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewCreated = true;
        loadIfReady();
    }

    /**
     * The load fires on whichever comes second: this hint with true, or onViewCreated. Either
     * order works because each sets its flag and then calls loadIfReady.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visible = true;
            loadIfReady();
        } else {
            visible = false;
        }
    }

    /**
     * Must be called before the first load, because loadGoods sends both values and sectionId has
     * no default.
     */
    public void setClassFilter(int classId, String sectionId) {
        this.classId = classId;
        this.sectionId = sectionId;
    }

    /**
     * The adapter is built on this same list instance, so adding or clearing items followed by a
     * notify updates the screen.
     */
    private ArrayList<TaobaoBean.DataEntity.ItemsEntity> goodsItems = new ArrayList<>();

    @Override
    protected void initView() {
        priceFormat = new DecimalFormat("0.00");
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_fubao);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        filterLayout = (LinearLayout) rootView.findViewById(R.id.ll_integral_screen_two);
        // Starts on the loading view. Reload shows loading again and requests the current pageNo.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new ErrorCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new EmptyFallbackCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        loadGoods();
                    }
                });

        comprehensiveView = (TextView) rootView.findViewById(R.id.tv_comprehensive_two);
        comprehensiveView.setOnClickListener(this);
        salesVolumeView = (TextView) rootView.findViewById(R.id.tv_salesvolume_two);
        salesVolumeView.setOnClickListener(this);
        priceView = (TextView) rootView.findViewById(R.id.tv_price_two);
        priceView.setOnClickListener(this);
    }

    /**
     * Clearing both flags after firing makes this load once per view. A later visibility change
     * alone does not refetch; refresh or a sort tap does.
     */
    private void loadIfReady() {
        if (viewCreated && visible) {
            loadGoods();

            viewCreated = false;
            visible = false;
        }
    }

    private void loadGoods() {
        GsonRequest<TaobaoBean> request = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/getTMGoodsList",
                RequestMethod.POST, TaobaoBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("PageSize", "" + 20);
        params.put("PageNo", "" + pageNo);
        params.put("section_id", sectionId);
        params.put("keyword", keyword);
        params.put("class_id", classId + "");
        params.put("find_type", findType);
        params.put("sort_order", sortOrder);
        // Nothing is requested while detached. The cast requires the host to be
        // TaoBaoGoodsListActivity, otherwise a ClassCastException is thrown.
        if (getActivity() != null) {
            ((TaoBaoGoodsListActivity) getActivity()).request(0, request, params, new HttpCallback<TaobaoBean>() {
                @Override
                public void onSucceed(int what, Response<TaobaoBean> response) {
                    // Both indicators are finished whichever one started the request.
                    if (refreshLayout.isShown()) {
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }

                    TaobaoBean bean = response.get();
                    // Success is shown first. On page 1 an empty or bad reply then switches to the
                    // empty or error view.
                    loadService.showSuccess();
                    if (bean != null && !TextUtils.isEmpty(bean.code)) {
                        // Only this code counts as success. Any other non-empty code is handled
                        // like a missing body: the error view on page 1, nothing on later pages.
                        if (bean.code.equals("000000")) {
                            TaobaoBean.DataEntity data = bean.getData();
                            if (data != null) {
                                List<TaobaoBean.DataEntity.ItemsEntity> items = data.getItems();
                                if (items != null && items.size() > 0) {

                                    // For example, the first load on page 1 fills the list and
                                    // moves pageNo to 2, and load-more appends page 2 and moves it
                                    // to 3. A refresh sets pageNo to 1, so the next reply with
                                    // items clears the list before adding them.
                                    if (pageNo == 1 && goodsItems.size() > 0) {
                                        goodsItems.clear();
                                    }

                                    pageNo++;
                                    goodsItems.addAll(items);
                                    showGoods();

                                } else {
                                    // On later pages an empty reply leaves the list and pageNo
                                    // unchanged, so the next load-more asks for the same page
                                    // again.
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
                            if (pageNo == 1) {
                                loadService.showCallback(ErrorCallback.class);
                            }
                        }
                    } else {
                        if (pageNo == 1) {
                            loadService.showCallback(ErrorCallback.class);
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response<TaobaoBean> response) {
                    if (refreshLayout.isShown()) {
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }


                    // Failures after page 1 leave the current list on screen and only stop the
                    // loading indicators.
                    if (pageNo == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }, true, forceLoad);
        }

    }

    private void showGoods() {
        // The adapter is created once per view and reused. A new one is made after onDestroyView
        // nulls it.
        if (goodsAdapter == null) {
            if (getActivity() != null) {
                goodsAdapter = new CommonAdapter<TaobaoBean.DataEntity.ItemsEntity>(getActivity(), R.layout.item_taobao_goods, goodsItems) {
                    @Override
                    protected void convert(ViewHolder holder, final TaobaoBean.DataEntity.ItemsEntity item, int position) {
                        Glide.with(getActivity()).load(item.getPict_url()).into((ImageView) holder.getView(R.id.iv_taobao_goods));

                        ((TextView) holder.getView(R.id.tv_tabao_goodsname)).setText(item.getTitle());
                        // An empty real price is shown as 0.00. Otherwise the string is parsed
                        // with Double.valueOf and formatted to two decimals.
                        if (!TextUtils.isEmpty(item.getReal_price())) {
                            ((TextView) holder.getView(R.id.tv_price)).setText("券后价：" + "¥" + priceFormat.format(Double.valueOf(item.getReal_price())));
                        } else {
                            ((TextView) holder.getView(R.id.tv_price)).setText("券后价：" + "¥" + priceFormat.format(0));
                        }
                        ((TextView) holder.getView(R.id.tv_taobao_goodsprice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        // The strike-through flag is set on every bind, since recycled views can
                        // be reused for any row.
                        if (!TextUtils.isEmpty(item.getZk_final_price())) {
                            ((TextView) holder.getView(R.id.tv_taobao_goodsprice)).setText("现价：" + "¥" + priceFormat.format(Double.valueOf(item.getZk_final_price())));
                        } else {
                            ((TextView) holder.getView(R.id.tv_taobao_goodsprice)).setText("现价：" + "¥" + priceFormat.format(0));
                        }
                        ((TextView) holder.getView(R.id.tv_sale_amount)).setText("已售" + item.getVolume());

                        ((TextView) holder.getView(R.id.tv_business_name)).setText(item.getSeller_nick());

                        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // A login is required first, then a stored member mobile. Only
                                // with both does the tap open the detail screen with the item's
                                // num_iid.
                                if (MyApplication.prefs.isLogin()) {
                                    if (TextUtils.isEmpty(MyApplication.prefs.getString("member_mobile", ""))) {
                                        ActivityUtils.startActivity(getActivity(), BindingPhoneActivity.class, false);
                                    } else {
                                        Intent intent = new Intent(getActivity(), TaoBaoDeatilActivity.class);
                                        intent.putExtra("detail", item.getNum_iid());
                                        startActivity(intent);
                                    }
                                } else {
                                    startActivity(new Intent(getActivity(), LoginActivity.class));
                                }
                            }
                        });
                    }
                };

                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setAdapter(goodsAdapter);
            }
        } else {
            // The list instance is the same, so a notify is enough to show the newly appended
            // items.
            goodsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Load-more requests the current pageNo with forceLoad false, whatever the last sort tap
        // set.
        forceLoad = false;
        loadGoods();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh keeps the current sort, keyword and forceLoad, and only restarts at page 1.
        pageNo = 1;
        loadGoods();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Comprehensive sorting sends an empty find_type with sort_order "sort" and resets
            // both arrow icons to neutral.
            case R.id.tv_comprehensive_two:

                resetSortHighlight();
                findType = "";

                forceLoad = true;
                pageNo = 1;
                sortOrder = "sort";

                loadGoods();
                break;
            case R.id.tv_salesvolume_two:

                // Neutralises the price arrow and greys the other two labels, so only the sales
                // label stays highlighted.
                Drawable drawable0 = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawable0.setBounds(0, 0, drawable0.getMinimumWidth(), drawable0.getMinimumHeight());
                priceView.setCompoundDrawables(null, null, drawable0, null);
                comprehensiveView.setTextColor(getResources().getColor(R.color._333333));
                priceView.setTextColor(getResources().getColor(R.color._333333));
                findType = "volume";

                forceLoad = true;
                // This alternates on each tap. The first tap sends ASC with the up icon, the
                // second sends DESC with the down icon, and so on.
                if (salesAscending) {
                    sortOrder = "ASC";
                    salesAscending = false;

                    highlightSortUp(salesVolumeView);
                } else {
                    sortOrder = "DESC";
                    salesAscending = true;

                    highlightSortDown(salesVolumeView);
                }
                pageNo = 1;
                loadGoods();
                break;
            case R.id.tv_price_two:
                // Mirrors the sales case for the price label: the sales arrow is reset and
                // find_type becomes zk_final_price.
                Drawable drawable1 = getResources().getDrawable(R.mipmap.s_dow_icon);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                salesVolumeView.setCompoundDrawables(null, null, drawable1, null);
                comprehensiveView.setTextColor(getResources().getColor(R.color._333333));
                salesVolumeView.setTextColor(getResources().getColor(R.color._333333));
                findType = "zk_final_price";
                if (priceAscending) {
                    sortOrder = "ASC";
                    priceAscending = false;
                    highlightSortUp(priceView);
                } else {
                    sortOrder = "DESC";
                    priceAscending = true;
                    highlightSortDown(priceView);
                }
                forceLoad = true;
                pageNo = 1;
                loadGoods();
                break;
        }
    }

    /**
     * Flips on each price tap, starting ascending, and keeps its state across other sort choices.
     */
    private boolean priceAscending = true;    // 价格升序标识

    /**
     * Marks comprehensive as the active sort: highlighted text, the other two labels greyed, and
     * neutral arrows on both.
     */
    private void resetSortHighlight() {
        comprehensiveView.setTextColor(getResources().getColor(R.color._ef4747));
        salesVolumeView.setTextColor(getResources().getColor(R.color._333333));
        priceView.setTextColor(getResources().getColor(R.color._333333));
        Drawable drawable = getResources().getDrawable(R.mipmap.s_dow_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        salesVolumeView.setCompoundDrawables(null, null, drawable, null);
        Drawable drawable2 = getResources().getDrawable(R.mipmap.s_dow_icon);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        priceView.setCompoundDrawables(null, null, drawable2, null);
    }

    /**
     * Highlights the given label with the up arrow. The bounds must be set because
     * setCompoundDrawables draws using the drawable's bounds.
     */
    private void highlightSortUp(TextView textView) {
        Drawable drawable = getResources().getDrawable(R.mipmap.s_sales_up_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setTextColor(getResources().getColor(R.color._ef4747));
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Same as highlightSortUp, but with the down arrow, for descending order.
     */
    private void highlightSortDown(TextView textView) {
        Drawable drawable = getResources().getDrawable(R.mipmap.s_sales_down_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setTextColor(getResources().getColor(R.color._ef4747));
        textView.setCompoundDrawables(null, null, drawable, null);

    }

    /**
     * Resets the state tied to the view. The next view then builds a new adapter, starts from page
     * 1, and waits for both view creation and visibility before loading. goodsItems is kept, but
     * the next page-1 reply with items clears it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        viewCreated = false;
        visible = false;
        goodsAdapter = null;
        pageNo = 1;
    }
}
