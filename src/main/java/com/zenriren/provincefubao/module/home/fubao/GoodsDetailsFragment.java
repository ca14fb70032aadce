/*
 * Shows one fubao goods item and a grid of other fubao goods. Once the activity exists it finds
 * its views, registers on the EventBus and sends two POST requests through the host
 * FBGoodsDetailsActivity: one for the details of the item named by the "fbgoods_id" argument, one
 * for the goods list. The details callback fills the banner, texts and first comment, creates the
 * spec popup once, and tells the host to show or hide its views and to store collect and sale
 * info. Every error path switches the LoadSir wrapper to its error view, and a reload from there
 * repeats both requests. String bus events dismiss or show the popup or reload the details, and
 * onDestroyView unregisters and nulls the shared state.
 */
package com.zenriren.provincefubao.module.home.fubao;

import android.content.Intent;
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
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
import com.zenriren.provincefubao.module.home.bean.FubaoGoodslist;
import com.zenriren.provincefubao.module.home.bean.WFubaoDetails;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.pop.FubaoCommodityPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 福包商品详情界面
 */

public class GoodsDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used only as a container: initView turns off its header and every pull gesture, and LoadSir
     * wraps it to swap loading, error and content views.
     */
    private SmartRefreshLayout refreshLayout;
    private ConvenientBanner banner;
    private RecyclerView goodsRecyclerView;
    private TextView goodsNameView, introduceView, nowPriceView, oldPriceView, discountView, freightView, specificationsView, saleNumberView,
            evaluateView, goodsCountView, salesVolumeView, shopNameView, scoreView, saleCountView;
    private RatingBar ratingBar;
    private ImageView shopImageView;
    private RelativeLayout commentsLayout;
    /**
     * Stays null until the first details reply that renders, and is never rebuilt after that, so
     * every later use checks for null first.
     */
    private FubaoCommodityPopup salePopup;
    /**
     * Both use the pattern "0.00", so 4.5 is shown as "4.50" and 12 as "12.00".
     */
    private DecimalFormat scoreFormat, priceFormat;
    private View rootView, commentsView;
    private LoadService loadService;
    private LinearLayout saleCommodityLayout, popLayout;
    /**
     * The adapter is built over this same list object, so replies clear and refill it in place
     * instead of assigning a new list.
     */
    private ArrayList<FubaoGoodslist.Data> goodsList = new ArrayList<>();
    private CommonAdapter<FubaoGoodslist.Data> goodsAdapter;
    /**
     * Sent as "goodId" in the details request and handed to the sale popup.
     */
    private String goodsId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with an arguments bundle; without one, getString is called
        // on null and throws.
        Bundle bundle = getArguments();
        goodsId = bundle.getString("fbgoods_id");
        rootView = inflater.inflate(R.layout.fragment_fubaogoodsdetails, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and loadService must exist before the requests start, because both callbacks write
        // into them.
        initView();
        registerAndLoad();
    }

    @Override
    protected void initView() {
        scoreFormat = new DecimalFormat("0.00");
        priceFormat = new DecimalFormat("0.00");
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // With a zero header and refresh and load-more turned off, the layout never starts a
        // refresh itself; the finish calls in the callbacks only close any state that is still
        // open.
        refreshLayout.setHeaderHeight(0.0F);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        banner = (ConvenientBanner) rootView.findViewById(R.id.convenientbanner);
        banner.setCanLoop(false);
        saleCommodityLayout = (LinearLayout) rootView.findViewById(R.id.ll_sale_commodity);
        popLayout = (LinearLayout) rootView.findViewById(R.id.ll_sale_commodity_pop);
        popLayout.setOnClickListener(this);
        goodsNameView = (TextView) rootView.findViewById(R.id.tv_sale_details_name);
        introduceView = (TextView) rootView.findViewById(R.id.tv_sale_details_introduce);
        nowPriceView = (TextView) rootView.findViewById(R.id.tv_now_price);
        oldPriceView = (TextView) rootView.findViewById(R.id.tv_old_price);
        discountView = (TextView) rootView.findViewById(R.id.tv_discount);
        freightView = (TextView) rootView.findViewById(R.id.tv_sale_freight);
        saleCountView = (TextView) rootView.findViewById(R.id.tv_sale_count);
        specificationsView = (TextView) rootView.findViewById(R.id.tv_sale_specifications);
        saleNumberView = (TextView) rootView.findViewById(R.id.tv_sale_number);
        evaluateView = (TextView) rootView.findViewById(R.id.tv_evaluate);
        goodsCountView = (TextView) rootView.findViewById(R.id.tv_number);
        salesVolumeView = (TextView) rootView.findViewById(R.id.tv_salesvolume);
        shopImageView = (ImageView) rootView.findViewById(R.id.iv_shopimage);
        shopNameView = (TextView) rootView.findViewById(R.id.tv_shopname);
        ratingBar = (RatingBar) rootView.findViewById(R.id.rat_fubao);
        scoreView = (TextView) rootView.findViewById(R.id.tv_sore);
        // LoadSir starts on LoadingCallback, which stays until the details reply calls showSuccess
        // or shows ErrorCallback; the reload listener refreshes the host's cart count, shows
        // loading again and sends both requests again.
        loadService = new LoadSir.Builder().addCallback(new LoadingCallback()).addCallback(new EmptyCallback()).
                addCallback(new ErrorCallback()).setDefaultCallback(LoadingCallback.class).build().register(refreshLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                ((FBGoodsDetailsActivity) getActivity()).refreshCartCount();
                loadService.showCallback(LoadingCallback.class);
                loadGoodsDetails();
                loadGoodsList();
            }
        });
        //初始化评价布局
        commentsView = rootView.findViewById(R.id.v_fubao);
        commentsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_fubao);
        //商品列表
        goodsRecyclerView = (RecyclerView) rootView.findViewById(R.id.rlv_fubao);
        // Three columns; nested scrolling is off so the grid moves with the outer scrolling page
        // instead of scrolling by itself.
        RecyclerView.LayoutManager goodsLayout = new GridLayoutManager(getActivity(), 3);
        goodsRecyclerView.setLayoutManager(goodsLayout);
        goodsRecyclerView.setNestedScrollingEnabled(false);
    }

    private void registerAndLoad() {
        // Paired with unregister in onDestroyView. The two requests do not depend on each other,
        // so their replies can come back in either order.
        de.greenrobot.event.EventBus.getDefault().register(this);
        loadGoodsDetails();
        loadGoodsList();
    }

    private void loadGoodsList() {
        GsonRequest<FubaoGoodslist> request = new GsonRequest<>("https://b.shop.example/mall-app/app/v1/fubaoGoods/list", RequestMethod.POST, FubaoGoodslist.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("PageSize", "1111");
        params.put("PageNo", "1111");
        params.put("aid", "-1");
        params.put("sortName", "sort");
        params.put("screenId", "-1");
        params.put("screenTypeId", "-1");
        // When the fragment is not attached the request is skipped with no retry.
        if (getActivity() != null) {
            ((FBGoodsDetailsActivity) getActivity()).request(0, request, params, new HttpCallback<FubaoGoodslist>() {
                @Override
                public void onSucceed(int what, Response<FubaoGoodslist> response) {
                    // Closing refresh and load-more is done only while the layout is on screen.
                    if (refreshLayout.isShown()) {
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }
                    FubaoGoodslist fubaogoods = response.get();
                    if (fubaogoods != null) {
                        ArrayList<FubaoGoodslist.Data> goods = fubaogoods.data;
                        // A null or empty reply keeps the rows already shown and does not touch
                        // the adapter.
                        if (goods != null && goods.size() > 0) {
                            // Clearing and then adding to the same list lets the adapter see the
                            // new rows, e.g. 6 old rows and a reply of 9 leave 9.
                            if (goodsList.size() > 0) {
                                goodsList.clear();
                            }
                            goodsList.addAll(goods);
                            refreshGoodsAdapter();
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response<FubaoGoodslist> response) {
                    if (refreshLayout.isShown()) {
                        refreshLayout.finishLoadmore();
                        refreshLayout.finishRefresh();
                    }
                }
            }, true, false);
        }

    }

    /**
     * 刷新福包商品列表
     */
    private void refreshGoodsAdapter() {
        // The adapter is built and attached on the first non-empty reply; later replies only
        // notify it, because it already holds goodsList.
        if (goodsAdapter == null) {
            goodsAdapter = new CommonAdapter<FubaoGoodslist.Data>(getActivity(), R.layout.item_fubao_goods, goodsList) {
                @Override
                protected void convert(ViewHolder holder, FubaoGoodslist.Data fubaogoods, int position) {
                    bindGoods(holder, fubaogoods, position);
                }

                protected void bindGoods(ViewHolder holder, final FubaoGoodslist.Data fubaogoods, int position) {
                    // The placeholder image stays in place when loading fails or mainPicture is
                    // empty.
                    Glide.with(getActivity()).load(fubaogoods.mainPicture).
                            placeholder(R.mipmap.life_no_pic).into((ImageView) holder.getView(R.id.iv_fubaogoods));
                    ((TextView) holder.getView(R.id.tv_fubaogoodsname)).setText(fubaogoods.goodsName);
                    ((TextView) holder.getView(R.id.tv_fubaogoodsprice)).setText("¥" + priceFormat.format(fubaogoods.newPrice));
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens a new details activity for the tapped item and finishes this
                            // one, so this screen is replaced rather than stacked.
                            Intent intent = new Intent(getActivity(), FBGoodsDetailsActivity.class);
                            // goodsNo is passed under the same key name that this fragment reads
                            // from its arguments.
                            intent.putExtra("fbgoods_id", fubaogoods.goodsNo);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    });
                }
            };
            goodsRecyclerView.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.notifyDataSetChanged();
        }
    }

    private void loadGoodsDetails() {
        GsonRequest<WFubaoDetails> request = new GsonRequest<>("https://b.shop.example/mall-app/app/v1/fubaoGoods/details", RequestMethod.POST, WFubaoDetails.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("goodId", goodsId);
        // An empty member id is sent when none is stored in preferences.
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        if (getActivity() != null) {
            ((FBGoodsDetailsActivity) getActivity()).request(0, request, params, new HttpCallback<WFubaoDetails>() {
                @Override
                public void onSucceed(int what, Response<WFubaoDetails> response) {
                    // loadService is null only after onDestroyView, so a reply that arrives after
                    // that is dropped.
                    if (loadService == null) {
                        return;
                    }
                    // Success is shown before parsing; each branch that fails below switches back
                    // to ErrorCallback.
                    loadService.showSuccess();
                    WFubaoDetails goodsdetails = response.get();
                    if (goodsdetails != null) {
                        // Only a reply whose code equals "000000" is rendered; any other code goes
                        // to the error view.
                        if (goodsdetails.code.equals("000000")) {
                            final WFubaoDetails.FubaoDetails details = goodsdetails.data;
                            if (details != null) {
                                ((FBGoodsDetailsActivity) getActivity()).setCollectInfo(details.whetherCollect, details.goodsTitle, details.mainPicture);
                                //显示视图
                                ((FBGoodsDetailsActivity) getActivity()).showViews();
                                String goodsImg = details.goodsImg;
                                // When goodsImg is empty, only the banner is skipped. Texts,
                                // comments and the sale popup are still applied.
                                if (!TextUtils.isEmpty(goodsImg)) {
                                    // Splitting on "&" gives one banner page per URL, e.g.
                                    // "a.jpg&b.jpg" gives two pages.
                                    List<String> mImageUrlList = Arrays.asList(goodsImg.split("&"));
                                    banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                                        @Override
                                        public BannerImageHolder createHolder() {
                                            return new BannerImageHolder();
                                        }
                                    }, mImageUrlList);
                                    //设置指示器图片
                                    banner.setPageIndicator(new int[]{R.drawable.shape_circle_pressed, R.drawable.shape_circle_default});
                                }
                                    goodsNameView.setText(details.goodsTitle);
                                    introduceView.setText(details.subtitle);
                                    nowPriceView.setText("¥" + priceFormat.format(details.newPrice));
                                    // An empty yunFei shows a zero freight; otherwise it is parsed
                                    // as a double and formatted, e.g. "8" becomes "运费:¥8.00", and
                                    // text that is not a number makes Double.valueOf throw.
                                    if (TextUtils.isEmpty(details.yunFei)) {
                                        freightView.setText("运费¥0.00");
                                    } else {
                                        freightView.setText("运费:¥" + priceFormat.format(Double.valueOf(details.yunFei)));
                                    }


                                    saleCountView.setText("销量 : " + details.goodSaledCount);
                                    specificationsView.setText(details.goodNorms);
                                    // This placeholder is replaced further down by the
                                    // starting-quantity text.
                                    saleNumberView.setText("1 件");
                                    evaluateView.setText("评价 " + scoreFormat.format(details.goodsScore));
                                    // Zero or negative counts show as 0, e.g. -3 gives "商品数 0".
                                    if (details.countNum > 0) {
                                        goodsCountView.setText("商品数 " + details.countNum);
                                    } else {
                                        goodsCountView.setText("商品数 0");
                                    }
                                    salesVolumeView.setText("累计销量 " + details.goodSaledCount);
                                    Glide.with(getActivity()).load(details.shopimage).into(shopImageView);
                                    shopNameView.setText(details.supplierName);
                                    // The same score drives the stars and the text, e.g. 4.5 shows
                                    // four and a half stars and "4.50分".
                                    ratingBar.setRating(details.score);
                                    scoreView.setText(scoreFormat.format(details.score) + "分");
                                    //商品评价
                                    ArrayList<WFubaoDetails.FubaoDetails.Comments> evalutelist = details.memberComments;
                                    // The comments block is shown only when at least one comment
                                    // exists; showComments shows just the first one.
                                    if (evalutelist != null && evalutelist.size() > 0) {
                                        commentsView.setVisibility(View.VISIBLE);
                                        commentsLayout.setVisibility(View.VISIBLE);
                                        showComments(evalutelist, details.commentsCount);
                                    } else {
                                        commentsView.setVisibility(View.GONE);
                                        commentsLayout.setVisibility(View.GONE);
                                    }
                                    //起售数量
                                    saleNumberView.setText("起售数量:" + details.initialSalesNumber + "件");
                                    //设置商品规格和数量
                                    ((FBGoodsDetailsActivity) getActivity()).setSaleInfo(details.goodNorms, 1);
                                    // Built only on the first rendered reply, so details reloaded
                                    // by events do not reach the popup, which keeps the first
                                    // details object.
                                    if (salePopup == null) {
                                        salePopup = new FubaoCommodityPopup(getActivity(), goodsId, details, new FubaoCommodityPopup.OnSelectedListener() {
                                            @Override
                                            public void onSelected(int skuIndex, int count) {
                                                //设置商品规格
                                                ((FBGoodsDetailsActivity) getActivity()).setSaleInfo(details.goodNorms, count);

                                            }
                                        });
                                    }
                            } else {
                                ((FBGoodsDetailsActivity) getActivity()).hideViews();
                                // The three error branches cover null data, a code that does not
                                // match, and a null body, and each one hides the host's views.
                                loadService.showCallback(ErrorCallback.class);
                            }

                        } else {
                            ((FBGoodsDetailsActivity) getActivity()).hideViews();
                            loadService.showCallback(ErrorCallback.class);
                        }
                    } else {
                        ((FBGoodsDetailsActivity) getActivity()).hideViews();
                        loadService.showCallback(ErrorCallback.class);
                    }
                }

                @Override
                public void onFailed(int what, Response<WFubaoDetails> response) {
                    // Only load-more is closed here; the details request never starts a refresh.
                    if (refreshLayout.isShown()) {
                        refreshLayout.finishLoadmore();
                    }
                    // Skipped when the fragment is detached or its view is destroyed, since both
                    // the host and loadService are needed.
                    if (getActivity() != null && loadService != null) {
                        ((FBGoodsDetailsActivity) getActivity()).hideViews();
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }, true, false);
        }


    }

    /**
     * The caller makes sure the list is not empty. commentsCount is the total sent by the server,
     * not the size of the list.
     */
    private void showComments(ArrayList<WFubaoDetails.FubaoDetails.Comments> evalutelist, int commentsCount) {
        WFubaoDetails.FubaoDetails.Comments comments = evalutelist.get(0);
        ((TextView) rootView.findViewById(R.id.tv_fubaoevaluate_number)).setText("商品评价" + " (" + commentsCount + ")");
        Glide.with(getActivity()).load(comments.memberImg).
                centerCrop().error(R.mipmap.my_man).into((ImageView) rootView.findViewById(R.id.iv_sale_evalute_name));
        ((TextView) rootView.findViewById(R.id.tv_username)).setText(comments.memberName);
        ((TextView) rootView.findViewById(R.id.tv_data)).setText("" + comments.time);
        ((RatingBar) rootView.findViewById(R.id.rat)).setRating(comments.score);
        ((TextView) rootView.findViewById(R.id.tv_content)).setText("" + comments.content);
        //评价图片
        RecyclerView images = (RecyclerView) rootView.findViewById(R.id.rv_evaluate_pic);
        // Vertical scrolling is turned off so the three-column image grid shows all rows within
        // the page.
        images.setLayoutManager(new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        String commentImg = comments.imagePath;
        // When imagePath is empty no adapter is set and the image grid stays as it was.
        if (!TextUtils.isEmpty(commentImg)) {
            List<String> mImageUrlList = Arrays.asList(commentImg.split("&"));
            CommonAdapter<String> adapter = new CommonAdapter<String>(getActivity(), R.layout.item_evaluate_image, mImageUrlList) {
                @Override
                protected void convert(ViewHolder holder, String s, int position) {
                    bindImage(holder, s, position);
                }

                protected void bindImage(ViewHolder holder, String path, int position) {
                    Glide.with(getActivity()).load(path).into((ImageView) holder.getView(R.id.iv_evaluate_image));
                }
            };
            images.setAdapter(adapter);
        }
        // "See all" switches the host activity to its comment tab.
        rootView.findViewById(R.id.tv_seeall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FBGoodsDetailsActivity activity = (FBGoodsDetailsActivity) getActivity();
                activity.selectCommentTab();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the popup row is registered with this listener.
        switch (v.getId()) {
            case R.id.ll_sale_commodity_pop:
                // The popup exists only after a successful details load. Until then the click does
                // nothing.
                if (salePopup != null) {
                    salePopup.show(saleCommodityLayout);
                }
                break;
        }
    }

    //接收事件：隐藏或显示规格弹窗，或重新加载商品详情
    @Subscribe
    public void refreshShop(String event) {
        // Comparing from the literal side means a null event matches no branch and does nothing.
        if ("refresh_hide_popupwindow".equals(event)) {
            if (salePopup != null) {
                salePopup.dismiss();
            }
        } else if ("refresh_fubao_pop".equals(event)) {
            if (salePopup != null) {
                salePopup.show(saleCommodityLayout);
            }
        } else if ("refresh_updata_fubao_goodsdetails".equals(event)) {
            // Reloads only the details, not the goods list, and the existing popup is kept.
            loadGoodsDetails();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops the bus from delivering events to a destroyed view.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        goodsList.clear();
        goodsAdapter = null;
        banner = null;
        // Nulling loadService makes the details success callback return early from now on.
        loadService = null;
        salePopup = null;
        priceFormat = null;
        scoreFormat = null;
    }
}
