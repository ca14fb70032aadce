/*
 * Shows one group-buy meal package: its picture banner, prices and discount, sales and terms, the
 * supplier block and a horizontal strip of user comments. onCreateView reads the goods id and
 * supplier id from the arguments. onActivityCreated binds the views, wraps the scroll view in a
 * loading/empty/error page, and sends two POST requests through the host
 * GroupPurchaseDetailsActivity, one for the detail and one for the comments. The detail callback
 * keeps the response in mealDetail, fills the page and shows or hides the host's bottom bar. The
 * comment callback fills the strip or hides that section. The host can then call getSelectedDetail
 * to take the chosen package with a buy count and supplier name written onto it.
 */
package com.zenriren.provincefubao.module.purchase.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import android.widget.RatingBar;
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
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.module.life.bean.MealDetailBean;
import com.zenriren.provincefubao.module.life.bean.MealEvaluateBean;
import com.zenriren.provincefubao.module.life.adapter.BannerHolder;
import com.zenriren.provincefubao.module.purchase.activity.GroupEvaluateActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupPurchaseDetailsActivity;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GroupMealFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private LoadService loadService;
    private ConvenientBanner banner;
    /**
     * Filled by splitting the main picture string on "&". It keeps its earlier value when a later
     * response has an empty picture string.
     */
    private String[] pictures;
    private LinearLayout saleCommodityLayout;
    private RecyclerView evaluateList;
    private TextView moreEvaluateText;
    private TextView nameText;

    private String goodsId;

    private TextView descText;
    private TextView newPriceText;
    private TextView oldPriceText;
    private TextView discountText;
    private TextView saleCountText;
    private TextView deadlineText;
    private TextView subscribeMsgText;
    private TextView serviceText;
    private TextView businessNameText;
    private TextView businessDescText;
    private TextView businessEvaluateText;
    private TextView goodCountText;
    private TextView totalCountText;
    private TextView introduceText;
    private ImageView logoImage;
    private LinearLayout detailLayout;
    private DecimalFormat priceFormat;
    private DecimalFormat discountFormat;

    /**
     * Written into the selected entry's normsCount by getSelectedDetail. It starts at 1 and is
     * only ever set back to 1.
     */
    private int buyCount = 1;
    private int supplierId;
    private TextView costProfitText;
    private LinearLayout evaluateLayout;
    /**
     * Paging values for the comment request. Nothing in this class changes them, so only the first
     * 10 comments are ever asked for.
     */
    private int pageSize = 10;
    private int pageNo = 1;
    private Context context;
    private int position;
    private TextView evaluateCountText;

    /**
     * A non-null body shows the host's bottom bar and renders the page. A null body hides the bar
     * and swaps in the error page, whose retry sends both requests again.
     */
    private HttpCallback<MealDetailBean> detailCallback = new HttpCallback<MealDetailBean>() {
        @Override
        public void onSucceed(int what, Response<MealDetailBean> response) {
            // Stored before the null check, so a null response also clears whatever
            // getSelectedDetail would have returned.
            mealDetail = response.get();
            if (mealDetail != null) {
                ((GroupPurchaseDetailsActivity) getActivity()).showBottomBar();
                showDetail(mealDetail);
            } else {
                ((GroupPurchaseDetailsActivity) getActivity()).hideBottomBar();
                loadService.showCallback(ErrorCallback.class);
            }
        }

        @Override
        public void onFailed(int what, Response<MealDetailBean> response) {
            // The fragment may already be detached when a failure arrives, so the host is checked
            // before the cast. The error page is still shown either way.
            if(getActivity() != null) {
                ((GroupPurchaseDetailsActivity) getActivity()).hideBottomBar();
            }
            loadService.showCallback(ErrorCallback.class);
        }
    };
    /**
     * Null until a detail response arrives; getSelectedDetail returns null while it is null.
     */
    private MealDetailBean mealDetail;
    /**
     * Index into lifeNormsList of the entry whose id equals goodsId. It is 0 until showDetail
     * finds a match.
     */
    private int selectedIndex;
    /**
     * Failures are ignored here, so the section keeps its default label and any earlier list. A
     * body without data hides the whole comment section.
     */
    private HttpCallback<MealEvaluateBean> evaluateCallback = new HttpCallback<MealEvaluateBean>() {
        @Override
        public void onSucceed(int what, Response<MealEvaluateBean> response) {
            MealEvaluateBean evaluateBean = response.get();
            if (evaluateBean != null) {
                if (evaluateBean.data != null) {
                    // Both callbacks call showSuccess, so whichever response arrives first with
                    // data removes the loading page.
                    loadService.showSuccess();
                    // A null list leaves the section visible with its plain label and binds
                    // nothing new.
                    if (evaluateBean.data.commentsDetail != null) {
                        if (evaluateBean.data.commentsDetail.size() > 0) {
                            List<MealEvaluateBean.Evaluate> evaluates = evaluateBean.data.commentsDetail;
                            // The count in the label comes from commentsNum, the server's total,
                            // not from the size of the page shown.
                            evaluateCountText.setText("用户评价（" + evaluateBean.data.commentsNum + "）");

                            // A new adapter is built for every response, so a reload replaces the
                            // earlier one instead of appending to it.
                            CommonAdapter<MealEvaluateBean.Evaluate> adapter = new CommonAdapter<MealEvaluateBean.Evaluate>(context, R.layout.item_group_evaluate, evaluates) {
                                @Override
                                protected void convert(ViewHolder holder, MealEvaluateBean.Evaluate evaluate, int i) {
                                    bindEvaluate(holder, evaluate, i);
                                }

                                // The avatar is always the local default image. For a name such as
                                // "ABCDEFGHIJK" the user text becomes "ABC****HIJK" (indexes 0-2,
                                // then 7-10). Names of 10 or fewer characters show empty text, and
                                // characters past index 10 are dropped.
                                protected void bindEvaluate(ViewHolder holder, MealEvaluateBean.Evaluate evaluate, int i) {
                                    Glide.with(context)
                                            .load(R.mipmap.my_man)
                                            .centerCrop()
                                            .placeholder(R.mipmap.my_man)
                                            .into((ImageView) holder.getView(R.id.iv_evaluate_image));
                                    //用户名只显示前3位和第8到11位，中间用****代替
                                    if (!TextUtils.isEmpty(evaluate.memberName) && evaluate.memberName.length() > 10) {
                                        ((TextView) holder.getView(R.id.tv_evaluate_user)).setText(evaluate.memberName.substring(0, 3) + "****" + evaluate.memberName.substring(7, 11));
                                    } else {
                                        ((TextView) holder.getView(R.id.tv_evaluate_user)).setText("");
                                    }
                                    ((TextView) holder.getView(R.id.tv_group_evaluate)).setText(evaluate.content);
                                    ((RatingBar) holder.getView(R.id.rb_group)).setRating(evaluate.score);
                                }
                            };
                            // Horizontal, so the comments scroll sideways in one row.
                            LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                            evaluateList.setLayoutManager(manager);
                            evaluateList.setAdapter(adapter);
                        } else {
                            evaluateLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    evaluateLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<MealEvaluateBean> response) {

        }
    };
    private String supplierName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must carry "id" as a string and "supplierId" and "position" as ints. A
        // missing int reads as 0.
        Bundle bundle = getArguments();
        goodsId = bundle.getString("id");
        supplierId = bundle.getInt("supplierId");
        position = bundle.getInt("position");
        rootView = inflater.inflate(R.layout.fragment_group_meal, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before loadAll, because both callbacks use loadService and the bound
        // views.
        initView();
        loadAll();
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
        serviceText = (TextView) rootView.findViewById(R.id.tv_business_service);
        businessNameText = (TextView) rootView.findViewById(R.id.tv_business_name);
        businessDescText = (TextView) rootView.findViewById(R.id.tv_business_des);
        businessEvaluateText = (TextView) rootView.findViewById(R.id.tv_business_evaluate);
        goodCountText = (TextView) rootView.findViewById(R.id.tv_good_count);
        totalCountText = (TextView) rootView.findViewById(R.id.tv_total_count);
        introduceText = (TextView) rootView.findViewById(R.id.tv_meal_introduce);
        logoImage = (ImageView) rootView.findViewById(R.id.iv_business_log);
        costProfitText = (TextView) rootView.findViewById(R.id.tv_cost_profit);
        evaluateLayout = (LinearLayout) rootView.findViewById(R.id.ll_evaluate);
        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.sv_meal);
        saleCommodityLayout = (LinearLayout) rootView.findViewById(R.id.ll_sale_commodity);
        banner = (ConvenientBanner) rootView.findViewById(R.id.goods_banner);
        evaluateList = (RecyclerView) rootView.findViewById(R.id.rv_evaluate);

        moreEvaluateText = (TextView) rootView.findViewById(R.id.tv_more_evaluate);
        evaluateCountText = (TextView) rootView.findViewById(R.id.tv_evaluate_count);

        detailLayout = (LinearLayout) rootView.findViewById(R.id.ll_detail);
        // Placeholder label without a count until comments arrive.
        evaluateCountText.setText("用户评价");
        moreEvaluateText.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        banner.setCanLoop(false);
        // Prices always show two decimals (12.5 becomes "12.50"), and discounts show one (8
        // becomes "8.0").
        priceFormat = new DecimalFormat("0.00");
        discountFormat = new DecimalFormat("0.0");

        // LoadingCallback is the default, so registering shows the loading page over the scroll
        // view until a callback calls showSuccess or shows another page.
        LoadSir builder = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build();

        // Retry shows loading again and resends both requests, not just the one that failed.
        loadService = builder.register(scrollView, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadService.showCallback(LoadingCallback.class);
                requestDetail();
                requestEvaluates();
            }
        });
    }

    private void loadAll() {
        requestDetail();
        requestEvaluates();
    }

    private void requestDetail() {
        // The detail request carries the supplier id and goods id. Its response goes to
        // detailCallback.
        GsonRequest<MealDetailBean> request = new GsonRequest<>("https://api.example/shop-app/app/v1/md/lifeservice/goods/detail", RequestMethod.POST, MealDetailBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", "" + supplierId);
        params.put("id", goodsId);
        params.put("memberId", "");
        ((GroupPurchaseDetailsActivity) getActivity()).request(0, request, params, detailCallback, false, false);
    }

    /**
     * A null data block shows the error page. An empty lifeGoodsDetail shows the page as loaded
     * but leaves every field unfilled.
     */
    private void showDetail(MealDetailBean detail) {
        if (detail.data != null) {
            loadService.showSuccess();
            if (detail.data.lifeGoodsDetail.size() > 0) {
                // Only the first lifeGoodsDetail entry feeds the header and supplier block. The
                // host also receives it through setDetailBean.
                MealDetailBean.DetailBean detailBean = detail.data.lifeGoodsDetail.get(0);
                ((GroupPurchaseDetailsActivity) getActivity()).setDetailBean(detailBean);
                String picture = detailBean.normsMainPicture;
                if (!TextUtils.isEmpty(picture)) {
                    // For example, "a.jpg&b.jpg" gives two banner pages.
                    pictures = picture.split("&");
                }
                // With no pictures the banner gets an empty list.
                List<String> stringUrls = pictures != null ? Arrays.asList(pictures) : new ArrayList<String>();
                banner.setPages(new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return newBannerHolder();
                    }

                    public BannerHolder newBannerHolder() {
                        return new BannerHolder();
                    }
                }, stringUrls);
                //设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自行配合自己的指示器,不需要圆点指示器可用不设
                banner.setPageIndicator(new int[]{R.drawable.shape_circle_pressed, R.drawable.shape_circle_default});
                //设置条目点击监听
                banner.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                    }
                });
                //设置返利
                costProfitText.setText("¥" + detailBean.userBuyAward);
                //获取商品名称
                nameText.setText(detailBean.normsName);
                //设置商品描述
                descText.setText(detailBean.normsTitle);
                //获取商品现价
                newPriceText.setText("¥ " + priceFormat.format(detailBean.newPrice));
                //获取商品原价
                oldPriceText.setText("¥ " + priceFormat.format(detailBean.oldPrice));
                //添加中划线
                oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                //设置折扣,当前套餐的折扣
                ArrayList<MealDetailBean.DetailBean> mealDetails = detail.data.lifeNormsList;
                // A linear scan that keeps the last matching index. If nothing matches,
                // selectedIndex keeps its previous value.
                for (int i = 0; i < mealDetails.size(); i++) {
                    if (goodsId.equals(mealDetails.get(i).id)) {
                        selectedIndex = i;
                    }
                }
                // The discount text comes from the selected lifeNormsList entry and is "" when
                // selectedIndex is out of range, such as when the list is empty. A discount of
                // 0.04 formats as "0.0" and so also hides the label below.
                String discount = mealDetails.size() > selectedIndex ? discountFormat.format(mealDetails.get(selectedIndex).discount) : "";
                // The label text is only replaced when the selected entry exists. Otherwise it
                // keeps its layout text.
                if (mealDetails.size() > selectedIndex) {
                    discountText.setText(discount + "折");
                }

                //折扣为0、现价高于原价或折扣显示为0.0时隐藏折扣标签
                if (detailBean.discount == 0 || detailBean.newPrice > detailBean.oldPrice || discount.equals("0.0")) {
                    // The hide test takes the discount and prices from the header entry but the
                    // formatted text from the selected entry.
                    discountText.setVisibility(View.GONE);
                }

                saleCountText.setText("" + detailBean.normsSaledCount);
                deadlineText.setText(detailBean.normsTime);
                subscribeMsgText.setText(detailBean.normsRemark);
                serviceText.setText(detailBean.normsState);
                //获取商家详情信息
                //获取商家LOGO
                Glide.with(context).load(detailBean.backgroundimage).into(logoImage);
                //设置商家名字
                businessNameText.setText(detailBean.supplierName);
                //设置商家详情
                businessDescText.setText(detailBean.profile);
                //设置商家评价
                businessEvaluateText.setText("评价 " + detailBean.score);
                //设置商品数量
                goodCountText.setText("商品数 " + detailBean.normsCount);
                //设置总销量
                totalCountText.setText("累计销量 " + detailBean.sales);
                // Kept so getSelectedDetail can stamp the supplier name onto the entry it hands
                // out.
                supplierName = detailBean.supplierName;
            }
        } else {
            loadService.showCallback(ErrorCallback.class);
        }
    }

    private void requestEvaluates() {
        // Asks for the comments of this goods id, using the fixed page values and a type of "1".
        // The response goes to evaluateCallback.
        GsonRequest<MealEvaluateBean> request = new GsonRequest<>("https://api.example/shop-app/app/v1/md/lifeservice/goods/comments", RequestMethod.POST, MealEvaluateBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", goodsId);
        params.put("PageSize", pageSize + "");
        params.put("PageNo", pageNo + "");
        params.put("type", "1");
        ((GroupPurchaseDetailsActivity) getActivity()).request(0, request, params, evaluateCallback, false, false);
    }

    @Override
    public void onClick(View v) {
        // "More comments" opens the comment list for this goods id. The supplier block opens the
        // business detail with the supplier id and a jump value of 2.
        switch (v.getId()) {
            case R.id.tv_more_evaluate:
                Intent evaluateIntent = new Intent(getActivity(), GroupEvaluateActivity.class);
                evaluateIntent.putExtra("id", goodsId);
                startActivity(evaluateIntent);
                break;
            case R.id.ll_detail:
                Intent intent = new Intent(getActivity(), BusinessDetailCopyActivity.class);
                intent.putExtra("supplierId", supplierId);
                intent.putExtra("jump", 2);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns null before a detail response with data arrives or when lifeNormsList is empty.
     * Otherwise it edits the selected entry in place inside mealDetail, setting normsCount and
     * supplierName, and returns that same object, so every caller shares it.
     */
    public MealDetailBean.DetailBean getSelectedDetail() {
        MealDetailBean.DetailBean detailBean = null;
        if (mealDetail != null && mealDetail.data != null) {
            if (mealDetail.data.lifeNormsList.size() > 0) {
                // With a sellable count of 0 the buy count is not reset and keeps its current
                // value.
                int selectedCount = mealDetail.data.lifeNormsList.get(selectedIndex).normsCanSaleCount;
                if (selectedCount >= 1) {
                    buyCount = 1;
                }
                mealDetail.data.lifeNormsList.get(selectedIndex).normsCount = buyCount;
                mealDetail.data.lifeNormsList.get(selectedIndex).supplierName = supplierName;
                detailBean = mealDetail.data.lifeNormsList.get(selectedIndex);
            }
        }
        return detailBean;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for Glide and the comment adapter, which run in network callbacks after attachment.
        this.context = context;
    }
}
