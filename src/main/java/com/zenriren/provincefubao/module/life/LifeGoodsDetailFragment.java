/*
 * Loads one life-service goods item by id and supplier id, then fills a detail page with a picture
 * banner, prices, discount, sales figures and supplier info. Setup runs in onActivityCreated:
 * views and the LoadSir state wrapper first, then the click binding, then the POST request sent
 * through the host LifeGoodsDetailsActivity. On a non-null response the host's bottom bar is shown
 * and the page filled; on failure or a null body the bar is hidden and the error state shown. A
 * norms popup, built once from the first response with norms, lets the user switch norms and
 * quantity. getSelectedNorms later returns that choice.
 */
package com.zenriren.provincefubao.module.life;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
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
import com.zenriren.provincefubao.module.life.adapter.BannerHolder;
import com.zenriren.provincefubao.module.life.bean.MealDetailBean;
import com.zenriren.provincefubao.view.pop.LifeCommodityPopup;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class LifeGoodsDetailFragment extends BaseFragment implements View.OnClickListener {


    private TextView nameText;
    private TextView descText;
    private TextView newPriceText;
    private TextView oldPriceText;
    private TextView discountText;
    private TextView saleCountText;
    private TextView deadlineText;
    private TextView subscribeMsgText;
    private TextView businessServiceText;
    private TextView businessNameText;
    private TextView businessDesText;
    private TextView evaluateText;
    private TextView goodCountText;
    private TextView totalCountText;
    private TextView introduceText;
    private ImageView logoImage;
    private View rootView;
    private Context context;
    private LinearLayout normsPopLayout;
    private LinearLayout saleCommodityLayout;
    /**
     * Comes from the "id" argument. It is sent as the request id and matched against norms ids to
     * pick the initial norms.
     */
    private String mealId;
    private int supplierId;
    private ConvenientBanner goodsBanner;
    private LoadService loadService;
    private int position;
    /**
     * Index into lifeNormsList, starting at 0. It is set by the id match on load and by popup
     * selections, and read by getSelectedNorms.
     */
    private int selectedNormsIndex;
    private LifeCommodityPopup normsPopup;
    /**
     * Starts empty, so the banner gets no pages if no picture string ever arrives. Once set, it
     * keeps its last value when a later picture string is empty.
     */
    private String[] bannerImages = new String[0];
    private MealDetailBean mealDetail;
    private DecimalFormat priceFormat;
    private DecimalFormat discountFormat;
    /**
     * Quantity chosen in the popup; starts at 1.
     */
    private int goodsCount = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // A missing "id" reads as null, and missing int keys read as 0.
        mealId = bundle.getString("id");
        supplierId = bundle.getInt("supplierId");
        position = bundle.getInt("position");
        rootView = inflater.inflate(R.layout.fragment_life_goods, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView assigns normsPopLayout and loadService, which bindClickListener
        // and the request callbacks then use.
        initView();
        bindClickListener();
        initData();
    }

    @Override
    protected void initView() {
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        descText = (TextView) rootView.findViewById(R.id.tv_meal_des);
        newPriceText = (TextView) rootView.findViewById(R.id.tv_new_price);
        oldPriceText = (TextView) rootView.findViewById(R.id.tv_old_price);
        discountText = (TextView) rootView.findViewById(R.id.tv_discount);
        saleCountText = (TextView) rootView.findViewById(R.id.tv_sale_count);
        deadlineText = (TextView) rootView.findViewById(R.id.tv_deadline);
        subscribeMsgText = (TextView) rootView.findViewById(R.id.tv_subscribe_msg);
        businessServiceText = (TextView) rootView.findViewById(R.id.tv_business_service);
        businessNameText = (TextView) rootView.findViewById(R.id.tv_business_name);
        businessDesText = (TextView) rootView.findViewById(R.id.tv_business_des);
        evaluateText = (TextView) rootView.findViewById(R.id.tv_business_evaluate);
        goodCountText = (TextView) rootView.findViewById(R.id.tv_good_count);
        totalCountText = (TextView) rootView.findViewById(R.id.tv_total_count);
        introduceText = (TextView) rootView.findViewById(R.id.tv_meal_introduce);
        logoImage = (ImageView) rootView.findViewById(R.id.iv_business_log);
        ScrollView contentLayout = (ScrollView) rootView.findViewById(R.id.sv_meal);
        saleCommodityLayout = (LinearLayout) rootView.findViewById(R.id.ll_sale_commodity);
        normsPopLayout = (LinearLayout) rootView.findViewById(R.id.ll_sale_commodity_pop);

        goodsBanner = (ConvenientBanner) rootView.findViewById(R.id.goods_banner);
        // Looping is off, so paging stops at the first and last pictures.
        goodsBanner.setCanLoop(false);
        // Prices get two decimals and discounts one. For example, 12.5 becomes "12.50" and 7.86
        // becomes "7.9".
        priceFormat = new DecimalFormat("0.00");
        discountFormat = new DecimalFormat("0.0");
        // Wraps the scroll view so the loading state shows at once. When LoadSir reports a reload
        // from the empty or error view, loading is shown again and the request is repeated.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build().register(contentLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        requestDetail();
                    }
                });
    }

    private void bindClickListener() {
        normsPopLayout.setOnClickListener(this);
    }

    private void initData() {
        requestDetail();
    }

    private void requestDetail() {
        GsonRequest<MealDetailBean> request = new GsonRequest<>(
                "https://api.example/shop-app/app/v1/md/lifeservice/goods/detail",
                RequestMethod.POST,
                MealDetailBean.class
        );
        HashMap<String, String> params = new HashMap<>();
        // The int supplier id is sent as text, e.g. 12 becomes "12".
        params.put("supplierId", "" + supplierId);
        params.put("id", mealId);
        params.put("memberId", "");
        ((LifeGoodsDetailsActivity) getActivity()).request(0, request, params, detailCallback, false, false);
    }

    private HttpCallback<MealDetailBean> detailCallback = new HttpCallback<MealDetailBean>() {
        @Override
        public void onSucceed(int what, Response<MealDetailBean> response) {
            // Stored before the null check so getSelectedNorms and onClick can see it. A null body
            // leaves mealDetail null and shows the error state.
            mealDetail = response.get();
            if (mealDetail != null) {
                ((LifeGoodsDetailsActivity) getActivity()).showBottomBar();
                showMealDetail(mealDetail);
            } else {
                ((LifeGoodsDetailsActivity) getActivity()).hideBottomBar();
                loadService.showCallback(ErrorCallback.class);
            }
        }

        @Override
        public void onFailed(int what, Response<MealDetailBean> response) {
            ((LifeGoodsDetailsActivity) getActivity()).hideBottomBar();
            loadService.showCallback(ErrorCallback.class);
        }
    };


    private void showMealDetail(final MealDetailBean detail) {
        // A response without data shows the error view. With data but an empty lifeGoodsDetail
        // list, the success view is shown with nothing filled in.
        if (detail.data != null) {
            loadService.showSuccess();
            if (detail.data.lifeGoodsDetail.size() > 0) {
                // The popup is created only on the first response that has norms, seeded with the
                // first goods entry's can-sale count. Later reloads reuse it, and its listener
                // keeps reading the detail object from that first response.
                if (detail.data.lifeNormsList.size() > 0 && normsPopup == null) {
                    normsPopup = new LifeCommodityPopup(context, detail.data.lifeNormsList, detail.data.lifeGoodsDetail.get(0).normsCanSaleCount, new LifeCommodityPopup.OnSelectedListener() {
                        @Override
                        public void onSelected(int selectedIndex, int selectedCount) {
                            // -1 means no norms was chosen, and the page is left as it is.
                            if (selectedIndex != -1) {
                                ArrayList<MealDetailBean.DetailBean> normsList = detail.data.lifeNormsList;
                                MealDetailBean.DetailBean norms = normsList.get(selectedIndex);
                                String normsImages = norms.normsMainPicture;
                                if (!TextUtils.isEmpty(normsImages)) {
                                    // Picture URLs are joined by "&", so "a.jpg&b.jpg" yields two
                                    // banner pages.
                                    bannerImages = normsImages.split("&");
                                }
                                List<String> bannerList = Arrays.asList(bannerImages);
                                goodsBanner.setPages(new CBViewHolderCreator() {
                                    @Override
                                    public BannerHolder createHolder() {
                                        return new BannerHolder();
                                    }
                                }, bannerList);
                                goodsBanner.setPageIndicator(new int[]{R.drawable.shape_circle_pressed, R.drawable.shape_circle_default});
                                goodsBanner.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int index) {

                                    }
                                });

                                nameText.setText(norms.normsName);
                                descText.setText(norms.normsTitle);
                                newPriceText.setText("¥ " + priceFormat.format(norms.newPrice));
                                oldPriceText.setText("¥ " + priceFormat.format(norms.oldPrice));
                                oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                // Discount is shown with one decimal and the 折 suffix, e.g. 8
                                // gives "8.0折".
                                discountText.setText(discountFormat.format(norms.discount) + "折");
                                saleCountText.setText(norms.normsSaledCount + "");
                                deadlineText.setText(norms.normsTime);
                                subscribeMsgText.setText(norms.normsRemark);
                                businessServiceText.setText(norms.normsState);

                                introduceText.setText(normsList.get(selectedIndex).normsIntroduce);

                                // Kept for getSelectedNorms, which copies goodsCount into the
                                // chosen norms entry.
                                goodsCount = selectedCount;
                                selectedNormsIndex = selectedIndex;
                            }
                        }
                    });
                }
                // The first load shows the first goods entry's fields. The only exception is the
                // discount, which comes from the norms entry matched by id.
                MealDetailBean.DetailBean goodsDetail = detail.data.lifeGoodsDetail.get(0);
                String normsImages = goodsDetail.normsMainPicture;
                if (!TextUtils.isEmpty(normsImages)) {
                    bannerImages = normsImages.split("&");
                }
                List<String> bannerList = Arrays.asList(bannerImages);
                goodsBanner.setPages(new CBViewHolderCreator() {
                    @Override
                    public BannerHolder createHolder() {
                        return new BannerHolder();
                    }
                }, bannerList);
                goodsBanner.setPageIndicator(new int[]{R.drawable.shape_circle_pressed, R.drawable.shape_circle_default});
                goodsBanner.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {

                    }
                });
                nameText.setText(goodsDetail.normsName);
                descText.setText(goodsDetail.normsTitle);
                newPriceText.setText("¥ " + priceFormat.format(goodsDetail.newPrice));
                oldPriceText.setText("¥ " + priceFormat.format(goodsDetail.oldPrice));
                oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                ArrayList<MealDetailBean.DetailBean> normsList = detail.data.lifeNormsList;
                // select the norms entry matching the requested id
                for (int i = 0; i < normsList.size(); i++) {
                    // With duplicate ids the last match wins. With no match, selectedNormsIndex
                    // keeps its previous value, which is 0 on the first load.
                    if (mealId.equals(normsList.get(i).id)) {
                        selectedNormsIndex = i;
                    }
                }
                // Guards the norms lookup, so with an empty norms list the discount text is left
                // unchanged.
                if (normsList.size() > selectedNormsIndex)
                    discountText.setText(discountFormat.format(normsList.get(selectedNormsIndex).discount) + "折");
                saleCountText.setText(goodsDetail.normsSaledCount + "");
                deadlineText.setText(goodsDetail.normsTime);
                subscribeMsgText.setText(goodsDetail.normsRemark);
                businessServiceText.setText(goodsDetail.normsState);
                // Uses the Context stored in onAttach, loading backgroundimage into the supplier
                // logo view.
                Glide.with(context)
                        .load(goodsDetail.backgroundimage)
                        .into(logoImage);
                businessNameText.setText(goodsDetail.supplierName);
                businessDesText.setText(goodsDetail.profile);
                // Each supplier figure is shown after a fixed label prefix, e.g. a score of 4.8 is
                // appended to the evaluation label.
                evaluateText.setText("评价 " + goodsDetail.score);
                goodCountText.setText("商品数 " + goodsDetail.normsCount);
                totalCountText.setText("累计销量 " + goodsDetail.sales);

            }
        } else {
            loadService.showCallback(ErrorCallback.class);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_sale_commodity_pop:
                // The popup opens only after a response with norms has created it, anchored to
                // saleCommodityLayout.
                if (normsPopup != null && mealDetail.data.lifeNormsList.size() > 0)
                    normsPopup.show(saleCommodityLayout);
                break;
        }
    }


    public MealDetailBean.DetailBean getSelectedNorms() {
        MealDetailBean.DetailBean selectedNorms = null;
        // Returns null before any response, after a null body, or when data is missing. It is also
        // null when the norms list is empty.
        if (mealDetail == null || mealDetail.data == null)
            return selectedNorms;
        if (mealDetail.data.lifeNormsList.size() > 0) {
            // When the entry has at least one item for sale, a count below 1 is raised to 1. When
            // it has none, the count passes through unchanged, e.g. 0 stays 0.
            if (mealDetail.data.lifeNormsList.get(selectedNormsIndex).normsCanSaleCount >= 1 && goodsCount < 1) {
                goodsCount = 1;
            }
            // Writes the count into the bean entry itself, so mealDetail and the returned object
            // carry the same quantity.
            mealDetail.data.lifeNormsList.get(selectedNormsIndex).normsCount = goodsCount;
            selectedNorms = mealDetail.data.lifeNormsList.get(selectedNormsIndex);
        }
        return selectedNorms;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for Glide and the norms popup, which both run after attach.
        this.context = context;
    }
}
