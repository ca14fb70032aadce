/*
 * Loads and shows one goods item in two chained requests, and shares the result with the host
 * IntegralCommodityActivity. requestActivityType asks for the sale activity type and stores
 * message and messageType. Only after that reply is requestGoodsDetail sent, and the page is bound
 * only if both steps succeeded in the same round, as counted by loadedCount. bindGoods fills the
 * views from the first detail entry and the first norms entry and hands them to the activity. A
 * failure hides the activity's buttons and shows an error view whose reload restarts the chain,
 * and posted EventBus events later raise the shown sales and lower the stock.
 */
package com.zenriren.provincefubao.module.home.integralmall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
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
import com.zenriren.provincefubao.module.home.integralmall.bean.ICGoodsDetailBean;
import com.zenriren.provincefubao.module.home.integralmall.bean.ICGoodsNormsBean;
import com.zenriren.provincefubao.module.home.integralmall.bean.WICGoodsDetail;
import com.zenriren.provincefubao.system.MyApplication;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 商品详情Fragment
 */

public class IntegralGoodsDetailFragment extends BaseFragment {
    private View rootView;
    private LoadService loadService;
    private String goodsId;
    private ConvenientBanner banner;
    private ScrollView scrollView;
    private TextView
            goodsName, // 商品名称
            goodsIntroduce, // 商品描述
            price, //商品兑换价格
            freight, // 运费
            salesText, // 销量
            brandText, // 品牌
    materialText, // 材料
    specificationText, // 规格
    evaluateText, // 评价
    stockText, // 库存
    totalSalesText; // 累计销量
    /**
     * Formats the score with one decimal, e.g. 5 is shown as 5.0.
     */
    private DecimalFormat scoreFormat;
    /**
     * Stays -1 until bindGoods runs, so events that arrive before the goods are shown leave the
     * sales text alone.
     */
    private int saleCount = -1; // 商品销量
    private int stockCount = -1; // 商品库存
    /**
     * Raised once by each successful step; the page is shown only when it equals 2 after the
     * detail reply.
     */
    private int loadedCount = 0; // 用于等待数据加载计数
    private String message = ""; // 商品活动消息
    /**
     * 0 means no activity reply yet, 1 a reply with code 000000, 2 any other code.
     */
    private int messageType = 0; // 商品活动类型

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        goodsId = bundle.getString("goods_id");

        rootView = inflater.inflate(R.layout.fragment_integral_commodity,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found before loading, since the request callbacks use loadService and the text
        // views.
        initView();
        registerAndLoad();
    }

    @Override
    protected void initView() {
        scoreFormat = new DecimalFormat("0.0");
        scrollView = (ScrollView) rootView.findViewById(R.id.sv_intergral_commodity);
        banner = (ConvenientBanner) rootView.findViewById(R.id.convenientbanner);
        // The banner does not wrap around from its last page to its first.
        banner.setCanLoop(false);
        goodsName = (TextView) rootView.findViewById(R.id.tv_ic_goods_name);
        goodsIntroduce = (TextView) rootView.findViewById(R.id.tv_icgoods_introduce);
        price = (TextView) rootView.findViewById(R.id.tv_icgoods_price);
        freight = (TextView) rootView.findViewById(R.id.tv_icgoods_freight);
        salesText = (TextView) rootView.findViewById(R.id.tv_icgoods_saled);
        brandText = (TextView) rootView.findViewById(R.id.tv_icgoods_brand);
        materialText = (TextView) rootView.findViewById(R.id.tv_icgoods_material);
        specificationText = (TextView) rootView.findViewById(R.id.tv_ic_specifications);
        evaluateText = (TextView) rootView.findViewById(R.id.tv_evaluate);
        stockText = (TextView) rootView.findViewById(R.id.tv_number);
        totalSalesText = (TextView) rootView.findViewById(R.id.tv_salesvolume);

        // 配置错误页面
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build().register(scrollView, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadService.showCallback(LoadingCallback.class);
                // Counters are reset before retrying; otherwise a round where only the first step
                // succeeded would leave 1, the retry would reach 3 instead of 2, and the page
                // could never be shown.
                loadedCount = 0;
                message = "";
                messageType = 0;
                requestActivityType();
            }
        });
    }

    private void registerAndLoad() {
        // Registered here and unregistered in onDestroy, so sales events reach this fragment for
        // as long as it exists.
        EventBus.getDefault().register(this);
        requestActivityType();
    }

    /**
     * 请求商品活动类型
     */
    private void requestActivityType() {
        // POST with no parameters; the reply is read as raw JSON text.
        StringRequest request = new StringRequest("https://mall.example/shop-app/app/v1/activity/findtype", RequestMethod.POST);
        if (getActivity() != null) {
            ((IntegralCommodityActivity) getActivity()).request(0, request, new HttpCallback<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    String jsonData = response.get();
                    Logger.e(jsonData);
                    try {
                        JSONObject jObject = new JSONObject(jsonData);
                        String code = jObject.getString("code");
                        // Both branches count as a finished step; code 000000 takes its text from
                        // message, any other code from errorMessage.
                        if ("000000".equals(code)) {
                            loadedCount ++;
                            messageType = 1;
                            message = jObject.getString("message");
                            Logger.e(jObject.getString("message"));
                        } else {
                            messageType = 2;
                            loadedCount ++;
                            message = jObject.getString("errorMessage");
                            Logger.e(jObject.getString("errorMessage"));
                        }
                        // The detail request is sent only after this reply is parsed, which is
                        // what puts the two steps in order.
                        requestGoodsDetail();
                    } catch (JSONException e) {
                        // A reply that is not JSON or lacks one of the keys read above fails the
                        // page without asking for the details.
                        showFailure();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    showFailure();
                }
            },true, false);
        }
    }

    /**
     * 请求网络获取商品详情
     */
    private void requestGoodsDetail() {
        GsonRequest<WICGoodsDetail> request = new GsonRequest<>
                ("https://mall.example/shop-app/app/v1/md/get/goods/detail", RequestMethod.POST, WICGoodsDetail.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", goodsId);
        // An empty member id is sent when none is stored.
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        if (getActivity() != null) {
            ((IntegralCommodityActivity) getActivity()).request(0, request, params, new HttpCallback<WICGoodsDetail>() {
                @Override
                public void onSucceed(int what, Response<WICGoodsDetail> response) {
                    WICGoodsDetail goodsDetail = response.get();
                    if (goodsDetail != null) {
                        // Success is shown for any non-null body; the checks below switch back to
                        // the error view if the data is incomplete.
                        loadService.showSuccess();
                        WICGoodsDetail.ICGoodsDetail data = goodsDetail.getData();
                        if (data != null) {
                            // 收藏状态
                            ((IntegralCommodityActivity) getActivity())
                                    .setCollectState(data.getWhetherCollect());
                            ArrayList<ICGoodsDetailBean> detailBeen = data.getGoodsDetail();
                            ArrayList<ICGoodsNormsBean> norms = data.getGoodsNorms();
                            // Both lists need at least one entry, since bindGoods reads index 0 of
                            // each.
                            if (detailBeen != null && detailBeen.size() > 0
                                    && norms != null && norms.size() > 0) {
                                // In a fresh round this reaches 2 only if the activity step also
                                // succeeded.
                                loadedCount ++;
                                // 二次确保商品一定加载成功并且商品活动也请求成功
                                if (loadedCount == 2 && getActivity() != null
                                        && !TextUtils.isEmpty(message) && messageType != 0) {
                                    ((IntegralCommodityActivity) getActivity())
                                            .setSaleButton(message, messageType); // 设置按钮
                                    // Content becomes visible only here, after the sale button has
                                    // been set; messageType 2 with an errorMessage text also gets
                                    // here.
                                    scrollView.setVisibility(View.VISIBLE); // 显示内容
                                    bindGoods(detailBeen, norms); // 绑定商品数据
                                } else  {
                                    showFailure();
                                }
                            } else {
                                showFailure();
                            }
                        } else {
                            showFailure();
                        }
                    } else {
                        showFailure();
                    }
                }

                @Override
                public void onFailed(int what, Response<WICGoodsDetail> response) {
                    showFailure();
                }
            }, true, false);
        }
    }

    private void showFailure() {
        // 隐藏按钮
        if (getActivity() != null) {
            ((IntegralCommodityActivity) getActivity()).hideActions();
        }
        // The error view's reload runs the whole chain again from requestActivityType.
        loadService.showCallback(ErrorCallback.class);
    }

    /**
     * 绑定商品数据
     */
    private void bindGoods(ArrayList<ICGoodsDetailBean> detailBeen, ArrayList<ICGoodsNormsBean> norms) {
        // Only the first entry of each list is shown.
        ICGoodsDetailBean detailBean = detailBeen.get(0);
        // 滚动图片
        String picture = detailBean.getPictureIcon();
        if (!TextUtils.isEmpty(picture)) {
            // pictureIcon holds image URLs joined by &, one banner page each, e.g. "a.jpg&b.jpg"
            // makes two pages.
            final List<String> imageUrls = Arrays.asList(picture.split("&"));
            banner.setPages(new CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new BannerImageHolder();
                }
            }, imageUrls);
            // 设置两个点图片作为翻页指示器
            banner.setPageIndicator(new int[]{R.drawable.shape_circle_pressed, R.drawable.shape_circle_default});
        }
        goodsName.setText(detailBean.getGoodsTitle());
        goodsIntroduce.setText(detailBean.getGoodsSubtitle());
        // Kept so integralRefreshSales can count up from the bound value.
        saleCount = detailBean.getGoodsSaledCount();
        salesText.setText("销量 : " + detailBean.getGoodsSaledCount());
        brandText.setText(detailBean.getBrandName() + " | 示例商城");
        evaluateText.setText("评价 " + scoreFormat.format(detailBean.getScoreNum()));
        stockCount = detailBean.getGoodsStockCount();
        // Zero or negative stock is shown as 0.
        if (detailBean.getGoodsStockCount() > 0) {
            stockText.setText("商品数 " + detailBean.getGoodsStockCount());
        } else {
            stockText.setText("商品数 0");
        }

        totalSalesText.setText("累计销量 " + detailBean.getGoodsSaledCount());
        ICGoodsNormsBean normsBean = norms.get(0);
        price.setText(normsBean.getIntegral() + " 积分 ");
        // The freight text is fixed and does not come from the reply.
        freight.setText("运费 : 0.00 (包邮)");
        specificationText.setText(normsBean.getGoodsPackage());
        materialText.setText(normsBean.getMaterial());
        // 将商品信息交给Activity
        if (getActivity() != null) {
            ((IntegralCommodityActivity) getActivity()).setGoodsInfo(normsBean, 1, detailBean);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 解绑定
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新销量和库存
     */
    @Subscribe
    public void integralRefreshSales(String event) {
        // Only this event string is handled; any other String posted on the default bus is
        // ignored.
        if ("refresh_updata_salegoodsdetails".equals(event)) {
            // 更新数量
            if (saleCount != -1) {
                // Each event adds one sale to both sales texts, e.g. 10 becomes 11.
                saleCount ++;
                salesText.setText("销量 : " + saleCount);
                totalSalesText.setText("累计销量 " + saleCount);
            }
            // Stock drops by one only while it is positive, so repeated events stop at 0; the -1
            // from before binding is also shown as 0.
            if (stockCount > 0) {
                stockCount --;
                stockText.setText("商品数量 " + stockCount);
            } else if (stockCount == 0 || stockCount < 0) {
                stockText.setText("商品数量 0");
            }
        }
    }
}
