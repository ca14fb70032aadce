/*
 * Builds a full-screen popup for one fubao goods item that shows its picture, title, norms and
 * price, with a quantity selector starting at the item's minimum sale number. The shared count
 * field flows from the quantity listener into either an add-to-cart POST, sent through the hosting
 * FBGoodsDetailsActivity, or a one-item settlement list passed to FubaoOrderConfirmActivity. Both
 * actions require a login first. Closing, a successful cart add and a purchase report position and
 * count to the OnSelectedListener. show dims the window to 0.47, and any dismissal restores it to
 * 1.0.
 */
package com.zenriren.provincefubao.view.pop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.BaseBean;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.home.bean.WFubaoDetails;
import com.zenriren.provincefubao.module.home.fubao.FBGoodsDetailsActivity;
import com.zenriren.provincefubao.module.home.fubao.FubaoOrderConfirmActivity;
import com.zenriren.provincefubao.shop.bean.AddBusiness;
import com.zenriren.provincefubao.shop.bean.AddCommodity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.WindowUtil;
import com.zenriren.provincefubao.view.AmountView;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class FubaoCommodityPopup extends BasePopup implements View.OnClickListener {

    private ArrayList<AddBusiness> businessList = new ArrayList<>();
    private View contentView;
    /**
     * Stays 0 and is passed as the position argument to every listener call.
     */
    private int position = 0;
    /**
     * Chosen quantity; initView seeds it with the minimum sale number and the amount listener
     * updates it.
     */
    private int count = 1;
    private WFubaoDetails.FubaoDetails goodsDetail;
    private String goodsNo;
    private AmountView amountView;
    /**
     * True while no add-to-cart request is in flight; the first tap clears it and both request
     * callbacks set it back, so repeated taps send a single request.
     */
    private boolean requesting = true;
    private ArrayList<String> goodsNameList = new ArrayList<>();
    private OnSelectedListener listener;

    public FubaoCommodityPopup(Context context, String goodsNo, WFubaoDetails.FubaoDetails goodsDetail, OnSelectedListener listener) {
        super(context);
        this.goodsNo = goodsNo;
        this.goodsDetail = goodsDetail;
        this.listener = listener;
        // initView runs from the constructor, so goodsNo, goodsDetail and listener must be
        // assigned before it reads them.
        initView();
    }

    /**
     * 初始化布局，并配置弹框
     */
    @Override
    protected void initView() {
        if (popupWindow == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.pop_fubao_commodity, null, false);
            popupWindow = new CustomPopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Outside-touchable plus a background drawable lets a tap outside the content or the
            // back key close the window, which then fires the dismiss listener below.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.update();
        }
        contentView.findViewById(R.id.v_ic_pop).setOnClickListener(this);
        contentView.findViewById(R.id.iv_ic_pop_finsh).setOnClickListener(this);

        ImageView iv_img = (ImageView) contentView.findViewById(R.id.iv_popfubaoimg);
        // Glide loads the main picture asynchronously and shows the placeholder image if loading
        // fails.
        Glide.with(context).load(goodsDetail.mainPicture).error(R.mipmap.life_no_pic).into(iv_img);

        TextView tv_name = (TextView) contentView.findViewById(R.id.tv_popfubaoname);
        tv_name.setText(goodsDetail.goodsTitle);

        TextView tv_norms = (TextView) contentView.findViewById(R.id.tv_popfubaonorms);
        tv_norms.setText(goodsDetail.goodNorms);

        TextView tv_price = (TextView) contentView.findViewById(R.id.tv_popfubaoprice);
        // Two-decimal price, e.g. 12.5 becomes ¥12.50.
        tv_price.setText("¥" + new DecimalFormat("0.00").format(goodsDetail.newPrice));
        amountView = (AmountView) contentView.findViewById(R.id.am_pop_sale);
        amountView.setGoods_storage(100); // 库存上限固定为100
        // The selector starts at the minimum sale number and count is kept in step, so an
        // untouched selector still buys that amount.
        amountView.setAmount(goodsDetail.initialSalesNumber + "");
        count = goodsDetail.initialSalesNumber;
        // Example with a minimum of 3: lowering the selector to 2 shows a toast, puts 3 back in
        // the selector and stores 3 in count; reaching 100 only shows a toast and keeps 100.
        amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChanged(View view, int amount) {
                if (amount == 100) {
                    ToastUtil.showShortToast(context, "最多只能买100件");
                }
                if (amount < goodsDetail.initialSalesNumber) {
                    ToastUtil.showShortToast(context, "购买数量不能小于起售数量");
                    amountView.setAmount(goodsDetail.initialSalesNumber + "");
                    amount = goodsDetail.initialSalesNumber;
                }
                count = amount;
            }
        });

        contentView.findViewById(R.id.tv_sale_join).setOnClickListener(this);
        contentView.findViewById(R.id.tv_sale_purchase).setOnClickListener(this);

        // Restores the window brightness for every way the popup closes, not only through the
        // close buttons.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtil.clearDimBackground(context, 1.0f);
            }
        });

    }

    /**
     * 展示弹框
     */
    public void show(View parent) {
        if (popupWindow != null) {
            // Dims the host window to 0.47 alpha before centering the popup over the parent.
            WindowUtil.dimBackground(context, 0.47f);
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 点击事件回调接口
     */
    public interface OnSelectedListener {
        void onSelected(int position, int count);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sale_join: // 加入购物车
                // When the user is not logged in, the login screen opens, the popup closes and no
                // request is sent.
                if (MyApplication.prefs.isLogin()) {
                    if (requesting) { // 多次点击，取第一次请求值，
                        requesting = false;
                        requestAddCart();
                    }
                } else {
                    ActivityUtils.startActivity(context, LoginActivity.class, false);
                    dismiss();
                }

                break;
            case R.id.tv_sale_purchase: // 购买
                if (MyApplication.prefs.isLogin()) {
                    // If count is below the minimum, the selector is reset to the minimum and the
                    // order screen is not opened.
                    if (count < goodsDetail.initialSalesNumber) {
                        ToastUtil.showShortToast(context, "购买数量不能小于起售数量");
                        amountView.setAmount(goodsDetail.initialSalesNumber + "");
                        return;
                    }
                    buildBusinessList();
                    if (businessList.size() > 0) {
                        // The order screen receives the goods number and the one-supplier
                        // settlement list; the popup stays open after starting it.
                        Intent intent = new Intent(context, FubaoOrderConfirmActivity.class);
                        intent.putExtra("mFBgoodsid", goodsNo);
                        intent.putExtra("SETTLEMENT_LIST", businessList);
                        context.startActivity(intent);
                        listener.onSelected(position, count);
                    }

                } else {
                    // Unlike the cart path, the popup stays open here.
                    ActivityUtils.startActivity(context, LoginActivity.class, false);
                }


                break;
            case R.id.v_ic_pop:
            case R.id.iv_ic_pop_finsh:
                // Both close targets report the current count before closing.
                listener.onSelected(position, count);
                dismiss();
                break;
        }
    }

    /**
     * Rebuilds businessList as one supplier group holding one commodity with the current count,
     * the price and the freight value converted to a Double. setStatus(1) comes after the add but
     * still applies, because the list holds the same object reference.
     */
    private void buildBusinessList() {
        businessList.clear();
        AddBusiness business = new AddBusiness();
        business.setSupplierName(goodsDetail.supplierName);
        ArrayList<AddCommodity> list = new ArrayList<>();
        AddCommodity commodity = new AddCommodity();
        commodity.setPictureIcon(goodsDetail.mainPicture);
        commodity.setGoodsName(goodsDetail.goodsTitle);
        commodity.setGoodsPackage(goodsDetail.goodNorms);
        commodity.setCount(count);
        commodity.setNormsPrice(goodsDetail.newPrice);
        commodity.setPostId(Double.valueOf(goodsDetail.yunFei));
        list.add(commodity);
        commodity.setStatus(1);
        business.setGroup(list);
        businessList.add(business);
    }


    private void requestAddCart() {
        GsonRequest<BaseBean> request = new GsonRequest<>("https://api.example/app/v1/md/addFuBaoGoodsCar", RequestMethod.POST, BaseBean.class);
        // Cart request parameters: member id from prefs (an empty string if absent), the goods
        // number, and count as text.
        HashMap<String, String> params = new HashMap<>(); // 添加到购物车参数
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        params.put("goodsNo", goodsNo);
        params.put("count", count + "");
        // The request goes through the host activity, so this popup must be created with an
        // FBGoodsDetailsActivity as its context or the cast fails.
        if (context != null) {
            ((FBGoodsDetailsActivity) context).request(0, request, params, new HttpCallback<BaseBean>() {
                @Override
                public void onSucceed(int what, Response<BaseBean> response) {
                    BaseBean body = response.get();
                    // Cleared before the result check, so another add can be sent after any reply.
                    requesting = true;
                    // "000000" is the success code: the listener gets the count, a string event is
                    // posted on the default EventBus for subscribers that refresh the cart count,
                    // and the popup closes. Any other code shows the server's error message and
                    // also closes the popup.
                    if ("000000".equals(body.code)) {
                        listener.onSelected(position, count);
                        EventBus.getDefault().post("refresh_updata_fubao_shopsnumber");
                        dismiss();
                    } else {
                        ToastUtil.showShortToast(context, body.errorMessage);
                        dismiss();
                    }
                }

                @Override
                public void onFailed(int what, Response<BaseBean> response) {
                    // On failure only the guard is reset; the popup stays open and no message is
                    // shown.
                    requesting = true;
                }
            }, false, false);
        }
    }

}
