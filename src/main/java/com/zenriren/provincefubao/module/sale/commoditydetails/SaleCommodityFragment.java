/*
 * Shows one product's detail page. It sends the goods-detail request and the recommended-list
 * request side by side through the host SaleCommodityDetailsActivity's request method, and every
 * callback casts getActivity() to that class. The header views are filled from the first detail
 * bean and the first spec bean. A spec popup's confirm callback repaints the same views for the
 * chosen spec and quantity. LoadSir wraps the refresh layout to switch between loading, error and
 * success states, while SmartRefreshLayout's load-more pages the recommended grid. An EventBus
 * string-topic subscriber, registered in loadAll and unregistered in onDestroyView, lets other
 * code show or dismiss the popup or reload the details.
 */
package com.zenriren.provincefubao.module.sale.commoditydetails;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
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
import com.zenriren.provincefubao.module.home.adapter.BannerImageHolder;
import com.zenriren.provincefubao.module.sale.bean.GoodsDetailBean;
import com.zenriren.provincefubao.module.sale.bean.GoodsNormsBean;
import com.zenriren.provincefubao.module.sale.bean.WSaleDetails;
import com.zenriren.provincefubao.module.sale.bean.WSaleRecommended;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.SpaceItemDecoration;
import com.zenriren.provincefubao.view.pop.SaleCommodityPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Listens for clicks on the spec row and for pull-up load-more on the recommended grid.
 */
public class SaleCommodityFragment extends BaseFragment implements View.OnClickListener, OnLoadmoreListener {

    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private LoadService loadService;
    private RecyclerView recyclerView;
    private LinearLayout popAnchorLayout, popLayout;
    private ConvenientBanner banner;
    private TextView nameText, introduceText, nowPriceText, oldPriceText, discountText;
    private TextView freightText, countText;
    // 选择规格弹窗
    private SaleCommodityPopup popupWindow;
    private TextView specificationsText, numberText, brandText, materialText;
    private TextView evaluateText, stockText, salesVolumeText;
    private TextView vipPriceText, fromTypeText, boughtAwardText, sharedAwardText;
    // 推荐列表
    private CommonAdapter<WSaleRecommended.SaleRecommended> recommendedAdapter;
    // 分页
    private int pageSize = 10, currentPage = 1;
    /**
     * Backing list handed to the recommended adapter; it is changed in place so that
     * notifyDataSetChanged sees new items, and must not be replaced by another list.
     */
    private ArrayList<WSaleRecommended.SaleRecommended> recommendedList = new ArrayList<>();
    private DecimalFormat priceFormat, oneDecimalFormat;
    private String goodsId;
    /**
     * Passed to the spec popup; onCreateView overwrites this initial value with the bundle's
     * shareuserid entry, which is null when that key is absent.
     */
    private String shareUserId= " ";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set and carry sale_goods_id, the id both the detail request and the
        // web page rely on.
        Bundle args = getArguments();
        goodsId = args.getString("sale_goods_id");
        shareUserId = args.getString("shareuserid");
        rootView = inflater.inflate(R.layout.fragment_sale_commodity, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and loadService must exist before loadAll, because the request callbacks write to
        // them.
        initView();
        loadAll();
    }

    @Override
    protected void initView() {
        oneDecimalFormat = new DecimalFormat("0.0");
        priceFormat = new DecimalFormat("0.00");
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // With a zero header and refresh disabled, only the pull-up load-more gesture is active.
        refreshLayout.setHeaderHeight(0.0F);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(this);
        banner = (ConvenientBanner) rootView.findViewById(R.id.convenientbanner);
        banner.setCanLoop(false);
        popAnchorLayout = (LinearLayout) rootView.findViewById(R.id.ll_sale_commodity);
        popLayout = (LinearLayout) rootView.findViewById(R.id.ll_sale_commodity_pop);
        popLayout.setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlv_sale_commodity);
        // The grid does not handle nested scrolling itself, so the surrounding layout scrolls it.
        recyclerView.setNestedScrollingEnabled(false);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(getActivity(), 10, false);
        recyclerView.addItemDecoration(itemDecoration);
        // Two-column grid for the recommended items.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // bindViews
        nameText = (TextView) rootView.findViewById(R.id.tv_sale_details_name);
        introduceText = (TextView) rootView.findViewById(R.id.tv_sale_details_introduce);
        nowPriceText = (TextView) rootView.findViewById(R.id.tv_now_price);
        oldPriceText = (TextView) rootView.findViewById(R.id.tv_old_price);
        discountText = (TextView) rootView.findViewById(R.id.tv_discount);
        freightText = (TextView) rootView.findViewById(R.id.tv_sale_freight);
        countText = (TextView) rootView.findViewById(R.id.tv_sale_count);
        specificationsText = (TextView) rootView.findViewById(R.id.tv_sale_specifications);
        numberText = (TextView) rootView.findViewById(R.id.tv_sale_number);
        brandText = (TextView) rootView.findViewById(R.id.tv_sale_brand);
        materialText = (TextView) rootView.findViewById(R.id.tv_sale_material);
        evaluateText = (TextView) rootView.findViewById(R.id.tv_evaluate);
        stockText = (TextView) rootView.findViewById(R.id.tv_number);
        salesVolumeText = (TextView) rootView.findViewById(R.id.tv_salesvolume);
        // Registered on the refresh layout with LoadingCallback as default, so the page shows
        // loading until loadGoodsDetail calls showSuccess. Reload refreshes the activity's cart
        // count, shows loading again and re-issues both requests.
        loadService = new LoadSir.Builder().addCallback(new LoadingCallback()).addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback()).setDefaultCallback(LoadingCallback.class).build()
                .register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                ((SaleCommodityDetailsActivity) getActivity()).refreshCartCount();
                loadService.showCallback(LoadingCallback.class);
                loadGoodsDetail();
                loadRecommended();
            }
        });
        vipPriceText = (TextView) rootView.findViewById(R.id.tv_vipprice);
        fromTypeText = (TextView) rootView.findViewById(R.id.tv_fromtype);
        boughtAwardText = (TextView) rootView.findViewById(R.id.tv_boughtaward);
        sharedAwardText = (TextView) rootView.findViewById(R.id.tv_sharedaward);
    }

    /**
     * EventBus registration is paired with the unregister in onDestroyView, so it must run once
     * per created view.
     */
    private void loadAll() {
        EventBus.getDefault().register(this);
        loadGoodsDetail();
        loadRecommended();
    }

    /**
     * POSTs the goods id and the stored member id (empty string when none is saved). Nothing is
     * sent while the fragment is detached.
     */
    private void loadGoodsDetail() {
        GsonRequest<WSaleDetails> request = new GsonRequest<>("https://api.mall.example/mall-app/app/v1/md/special/specialdetial",
                RequestMethod.POST, WSaleDetails.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", goodsId);
        params.put("memberId", MyApplication.prefs.getString(
                "member_id", ""));
        if (getActivity() != null) {
            ((SaleCommodityDetailsActivity) getActivity()).request(0, request, params, new HttpCallback<WSaleDetails>() {
                @Override
                public void onSucceed(int what, Response<WSaleDetails> response) {
                    // onDestroyView nulls loadService, so a response that arrives after the view
                    // is gone is dropped here.
                    if (loadService == null) {
                        return;
                    }
                    // 加载成功 状态变换
                    WSaleDetails json = response.get();
                    if (json != null) {
                        WSaleDetails.SaleDetails saleDetails = json.getData();
                        if (saleDetails != null) {
                            // 状态变换为成功
                            if (loadService != null) {
                                loadService.showSuccess();
                            }
                            ((SaleCommodityDetailsActivity) getActivity()).setCollectState(saleDetails.getWhetherCollect());
                            ArrayList<GoodsDetailBean> detailBeans = saleDetails.getGoodsDetail();
                            ArrayList<GoodsNormsBean> normsBeans = saleDetails.getGoodsNorms();
                            // bindGoodsData reads index 0 of both lists, so either list being null
                            // or empty hides the activity's views and shows the error state.
                            if (detailBeans != null && detailBeans.size() > 0 && normsBeans != null && normsBeans.size() > 0) {
                                ((SaleCommodityDetailsActivity) getActivity()).showViews();
                                // 填充UI数据
                                bindGoodsData(detailBeans, normsBeans);
                            } else {
                                ((SaleCommodityDetailsActivity) getActivity()).hideViews();
                                loadService.showCallback(ErrorCallback.class);
                            }
                        }
                    } else {
                        ((SaleCommodityDetailsActivity) getActivity()).hideViews();
                        loadService.showCallback(ErrorCallback.class);
                    }
                }

                @Override
                public void onFailed(int what, Response<WSaleDetails> response) {
                    // 加载失败 状态变换
                    if (refreshLayout.isShown()) {
                        refreshLayout.finishLoadmore();
                    }
                    if (getActivity() != null) {
                        ((SaleCommodityDetailsActivity) getActivity()).hideViews();
                    }
                    if (loadService != null) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }, true, false);
        }
    }

    /**
     * Uses the first detail bean and the first spec bean as the defaults on screen. The popup is
     * built only on the first call, so later calls update the text but leave the popup with the
     * lists it was created with.
     */
    private void bindGoodsData(ArrayList<GoodsDetailBean> detailBeans, final ArrayList<GoodsNormsBean> normsBeans) {
        final GoodsDetailBean goodsDetailBean = detailBeans.get(0);
        // 获取轮播图
        String pictures = goodsDetailBean.getPictureIcon();
        if (!TextUtils.isEmpty(pictures)) {
            // Picture URLs are joined with '&'. For example, "a.jpg&b.jpg" gives two banner pages;
            // an empty string leaves the banner untouched.
            String[] split = pictures.split("&");
            List<String> pictureList = Arrays.asList(split);
            banner.setPages(new CBViewHolderCreator<BannerImageHolder>() {
                @Override
                public BannerImageHolder createHolder() {
                    return new BannerImageHolder();
                }
            }, pictureList);
            banner.setPageIndicator(new int[]{R.drawable.shape_circle_pressed, R.drawable.shape_circle_default});
        }
        nameText.setText(goodsDetailBean.getGoodsTitle());
        introduceText.setText(goodsDetailBean.getGoodsSubtitle());
        countText.setText("销量 : " + goodsDetailBean.getGoodsSaledCount());
        brandText.setText(goodsDetailBean.getBrandName() + " | 优选商城");
        evaluateText.setText("评价 " + oneDecimalFormat.format(goodsDetailBean.getScoreNum()));
        // A zero or negative stock count is shown as 0.
        if (goodsDetailBean.getGoodsStockCount() > 0) {
            stockText.setText("商品数 " + goodsDetailBean.getGoodsStockCount());
        } else {
            stockText.setText("商品数 0");
        }
        salesVolumeText.setText("累计销量 " + goodsDetailBean.getGoodsSaledCount());
        // 默认取规格列表第一条
        GoodsNormsBean normsBean = normsBeans.get(0);
        nowPriceText.setText("¥" + priceFormat.format(normsBean.getNormsPrice()));
        oldPriceText.setText("¥" + priceFormat.format(normsBean.getOldPrice()));
        // setFlags replaces the paint's flags with exactly strike-through plus anti-alias.
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Shown only when positive; for example, a discount of 8.5 becomes "8.5折", otherwise the
        // label is cleared.
        if (normsBean.getDiscount() > 0) {
            discountText.setText(oneDecimalFormat.format(normsBean.getDiscount()) + "折");
        } else {
            discountText.setText("");
        }
        if (!TextUtils.isEmpty(normsBean.getFromType())) {
            fromTypeText.setText("(" + normsBean.getFromType() + "价)");
        }
        // The value from getPostId is formatted as the freight price; zero or negative shows 0.00.
        float postage = normsBean.getPostId();
        if (postage > 0) {
            freightText.setText("运费: ¥" + priceFormat.format(postage));
        } else {
            freightText.setText("运费: ¥0.00");
        }
        final float priceDifferences = normsBean.getPriceDifferences();
        // INVISIBLE keeps the VIP line's space in the layout when there is no price difference.
        if (priceDifferences > 0) {
            vipPriceText.setVisibility(View.VISIBLE);
            vipPriceText.setText("VIP会员立减 ¥" + priceFormat.format(priceDifferences));
        } else {
            vipPriceText.setVisibility(View.INVISIBLE);
        }
        specificationsText.setText(normsBean.getGoodsPackage());
        // Quantity starts at 1, matching the value pushed to the activity below.
        numberText.setText(1 + " 件");
        materialText.setText(normsBean.getMaterial());
        boughtAwardText.setText("¥" + priceFormat.format(normsBean.getUserBoughtAward()));
        sharedAwardText.setText("¥" + priceFormat.format(normsBean.getUsersharedAward()));
        // 更新规格数据
        ((SaleCommodityDetailsActivity) getActivity()).setGoodsInfo(normsBean, 1, goodsDetailBean);
        if (popupWindow == null) {
            // Built once and reused, so repeated detail loads do not stack popups.
            popupWindow = new SaleCommodityPopup(getActivity(), normsBeans, goodsDetailBean, shareUserId, new SaleCommodityPopup.OnNormsConfirmListener() {
                @Override
                public void onConfirm(int itemPosition, int count) {
                    // itemPosition indexes the normsBeans list captured when the popup was
                    // created.
                    GoodsNormsBean normsBean = normsBeans.get(itemPosition);
                    nowPriceText.setText("¥" + priceFormat.format(normsBean.getNormsPrice()));
                    oldPriceText.setText("¥" + priceFormat.format(normsBean.getOldPrice()));
                    if (normsBean.getDiscount() > 0) {
                        discountText.setText(oneDecimalFormat.format(normsBean.getDiscount()) + "折");
                    } else {
                        discountText.setText("");
                    }
                    float postage = normsBean.getPostId();
                    if (postage > 0) {
                        freightText.setText("运费: ¥" + priceFormat.format(postage));
                    } else {
                        freightText.setText("运费: ¥0.00");
                    }
                    if (!TextUtils.isEmpty(normsBean.getFromType())) {
                        fromTypeText.setText("(" + normsBean.getFromType() + "价)");
                    } else {
                        fromTypeText.setText("");
                    }
                    final float priceDifferences = normsBean.getPriceDifferences();
                    if (priceDifferences > 0) {
                        vipPriceText.setVisibility(View.VISIBLE);
                        vipPriceText.setText("VIP会员立减 ¥" + priceFormat.format(priceDifferences));
                    } else {
                        vipPriceText.setVisibility(View.INVISIBLE);
                    }
                    specificationsText.setText(normsBean.getGoodsPackage());
                    // The quantity chosen in the popup replaces the default of 1.
                    numberText.setText(count + " 件");
                    materialText.setText(normsBean.getMaterial());
                    boughtAwardText.setText("¥" + priceFormat.format(normsBean.getUserBoughtAward()));
                    sharedAwardText.setText("¥" + priceFormat.format(normsBean.getUsersharedAward()));
                    // 数据返回
                    ((SaleCommodityDetailsActivity) getActivity()).setGoodsInfo(normsBean, count, goodsDetailBean);
                }
            });
        }
    }

    /**
     * Requests the page named by currentPage. currentPage advances only when a page returns items,
     * so an empty or failed page is asked for again with the same number on the next load-more.
     */
    private void loadRecommended() {
        GsonRequest<WSaleRecommended> request = new GsonRequest<>("https://api.mall.example/mall-app/app/v1/md/special/recommended",
                RequestMethod.POST, WSaleRecommended.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("pageSize", "" + pageSize);
        params.put("currentPage", "" + currentPage);
        if (getActivity() != null) {
            ((SaleCommodityDetailsActivity) getActivity()).request(0, request, params, new HttpCallback<WSaleRecommended>() {
                @Override
                public void onSucceed(int what, Response<WSaleRecommended> response) {
                    if (refreshLayout.isShown()) {
                        refreshLayout.finishLoadmore();
                    }
                    WSaleRecommended json = response.get();
                    if (json != null) {
                        ArrayList<WSaleRecommended.SaleRecommended> recommended = json.getData();
                        if (recommended != null && recommended.size() > 0) {
                            // 有数据 判断是否是第一次访问
                            if (currentPage == 1 && recommendedList.size() > 0) {
                                recommendedList.clear();
                            }
                            recommendedList.addAll(recommended);
                            // For example, page 1 returning 10 items leaves 10 in the list and
                            // currentPage at 2, so the next load-more sends currentPage=2.
                            currentPage++;
                            setupRecommendAdapter();
                        } else {
                            // 没有数据 判断是否是第一次访问
                            if (currentPage > 1) {
                                // 没有更多数据
                            }
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response<WSaleRecommended> response) {
                }
            }, true, false);
        }
    }

    /**
     * The adapter is created on the first page of data and bound to the RecyclerView; after that,
     * only the shared list changes, followed by a notify.
     */
    private void setupRecommendAdapter() {
        if (recommendedAdapter == null) {
            recommendedAdapter = new CommonAdapter<WSaleRecommended.SaleRecommended>(getActivity(),
                    R.layout.item_sale_commodity, recommendedList) {
                @Override
                protected void convert(ViewHolder holder, WSaleRecommended.SaleRecommended sale, int position) {
                    bindItem(holder, sale, position);
                }

                protected void bindItem(ViewHolder holder, final WSaleRecommended.SaleRecommended item, int position) {
                    // Images are requested at a fixed 340×210 size.
                    Glide.with(getActivity()).load(item.getMainPicture()).override(340, 210)
                            .into((ImageView) holder.getView(R.id.iv_item_sale_commodity));
                    ((TextView) holder.getView(R.id.tv_item_sale_commodity)).setText(item.getGoodsName());
                    String salePrice = priceFormat.format(item.getNewPrice());
                    ((TextView) holder.getView(R.id.tv_item_sale_commodity_price)).setText("¥" + salePrice);
                    double priceDifferences = item.getPriceDifferences();
                    TextView vipPriceText = (TextView) holder.getView(R.id.tv_vipprice);
                    // GONE collapses the VIP label in grid items, unlike the header, which keeps
                    // the space.
                    if (priceDifferences > 0) {
                        vipPriceText.setVisibility(View.VISIBLE);
                        vipPriceText.setText("VIP 减 ¥" + priceFormat.format(priceDifferences));
                    } else {
                        vipPriceText.setVisibility(View.GONE);
                    }
                    ((TextView) holder.getView(R.id.tv_oldprice)).setText("¥" + priceFormat.format(item.getOldPrice()));
                    ((TextView) holder.getView(R.id.tv_oldprice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    if (TextUtils.isEmpty(item.getFromType())) {
                        ((TextView) holder.getView(R.id.tv_fromtype)).setText("");
                    } else {
                        ((TextView) holder.getView(R.id.tv_fromtype)).setText("(" + item.getFromType() + "价)");
                    }
                    // A new listener is set on every bind, so a recycled row opens the item it
                    // currently shows.
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), SaleCommodityDetailsActivity.class);
                            intent.putExtra("sale_goods_id", item.getId());
                            intent.putExtra("imgurl", item.getMainPicture());
                            startActivity(intent);
                            // Finishing the current activity means the recommended item's detail
                            // screen replaces this one instead of stacking on top.
                            getActivity().finish();
                        }
                    });
                }
            };
            recyclerView.setAdapter(recommendedAdapter);
        } else {
            recommendedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * SmartRefreshLayout 上拉加载监听
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Closes the spinner after 2000 ms at the latest; the success callback of loadRecommended
        // may close it sooner.
        refreshlayout.finishLoadmore(2000);
        loadRecommended();
    }

    @Override
    public void onClick(View v) {
        // Only the spec row is handled; other clicks do nothing.
        switch (v.getId()) {
            case R.id.ll_sale_commodity_pop:
                if (popupWindow != null) {
                    // The popup exists only after the details have been bound once, so taps before
                    // that are ignored.
                    popupWindow.show(popAnchorLayout);
                }
                break;
        }
    }

    /**
     * @param topic    用于区分每个Event对象
     */
    @Subscribe
    public void refreshShop(String topic) {
        // Three topics are handled: dismiss the popup, reload the goods details, or show the popup
        // anchored to the spec layout.
        if ("refresh_hide_popupwindow".equals(topic) && popupWindow != null) {
            popupWindow.dismiss();
        }
        if ("refresh_updata_sale_goodsdetails".equals(topic)) {
            loadGoodsDetail();
        }
        if ("refresh_sale_pop".equals(topic) && popupWindow != null) {
            popupWindow.show(popAnchorLayout);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the registration in loadAll and stops events from reaching a
        // destroyed view.
        EventBus.getDefault().unregister(this);
        recommendedList.clear();
        // Dropping the adapter makes a recreated view build a fresh one for its new RecyclerView.
        recommendedAdapter = null;
        banner = null;
        // A null loadService makes late detail responses return early.
        loadService = null;
        popupWindow = null;
        priceFormat = null;
        oneDecimalFormat = null;
    }
}
