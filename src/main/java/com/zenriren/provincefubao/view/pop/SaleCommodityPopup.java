/*
 * Shows a full-screen, centered popup with a dimmed background where the user picks one goods
 * specification and a quantity from 1 to 100. From there the user can add the choice to the
 * shopping cart or go straight to order confirmation. initView builds the window and wires the
 * list adapter and buttons, show dims the host window and displays the popup, and dismissing
 * clears the dim. The chosen index and count live in fields shared by the adapter, the amount
 * listener and both network callbacks, and OnNormsConfirmListener receives them when the popup is
 * closed, a cart add succeeds or a buy starts. Before buying, the server is asked whether the
 * member is a VIP, which decides the price put into the order.
 */
package com.zenriren.provincefubao.view.pop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.base.BaseBean;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.WindowUtil;
import com.zenriren.provincefubao.module.sale.bean.GoodsDetailBean;
import com.zenriren.provincefubao.module.sale.bean.GoodsNormsBean;
import com.zenriren.provincefubao.module.sale.commoditydetails.SaleCommodityDetailsActivity;
import com.zenriren.provincefubao.shop.bean.AddBusiness;
import com.zenriren.provincefubao.shop.bean.AddCommodity;
import com.zenriren.provincefubao.shop.order.OrderConfirmActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.view.AmountView;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The context must be a SaleCommodityDetailsActivity, because both network calls are sent through
 * its request method after a cast to that class.
 */
public class SaleCommodityPopup extends BasePopup implements View.OnClickListener {
    private View contentView;

    /**
     * The arguments are stored before initView runs, because the adapter built there binds
     * goodsNormsList directly.
     */
    public SaleCommodityPopup(Context context, ArrayList<GoodsNormsBean> goodsNormsList, GoodsDetailBean goodsDetail, String shareId, OnNormsConfirmListener listener) {
        super(context);
        this.goodsNormsList = goodsNormsList;
        this.listener = listener;
        this.goodsDetail = goodsDetail;
        this.shareId = shareId;
        initView();
    }

    private AmountView amountView;
    /**
     * Position of the highlighted specification. It starts at 0, so goodsNormsList needs at least
     * one item before a cart or buy action reads it.
     */
    private int selectedIndex = 0;
    /**
     * Quantity taken from the AmountView. It is reset to 1 whenever another specification is
     * picked.
     */
    private int count = 1;
    /**
     * Cleared at the start of each buyNow, so every order holds exactly one supplier group with
     * one commodity.
     */
    private ArrayList<AddBusiness> businessList = new ArrayList<>();
    private final ArrayList<GoodsNormsBean> goodsNormsList;
    private OnNormsConfirmListener listener;
    private int extraCount = 0;
    private String shareId = "";

    /**
     * True while no add-to-cart request is pending. It is cleared before the request and set back
     * in both callbacks, so repeated taps send only one request at a time.
     */
    private boolean submitting = true;

    @Override
    protected void initView() {
        // The window is built once, and a later call only updates it, but the click listeners and
        // the adapter below are attached again on every call.
        if (popupWindow == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.pop_sale_commodity, null, false);
            popupWindow = new CustomPopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // A non-null background, together with setOutsideTouchable, lets a touch outside the
            // content dismiss the window.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.update();
        }
        contentView.findViewById(R.id.v_ic_pop).setOnClickListener(this);
        contentView.findViewById(R.id.iv_ic_pop_finsh).setOnClickListener(this);
        amountView = (AmountView) contentView.findViewById(R.id.am_pop_sale);
        // Caps the quantity at 100. The listener shows a warning toast when the amount reaches
        // that cap and stores every change in count.
        amountView.setGoods_storage(100);
        amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChanged(View view, int amount) {
                if (amount == 100) {
                    ToastUtil.showShortToast(context, "最多只能买100件");
                }
                count = amount;
            }
        });
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_pop_sale);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new CommonAdapter<GoodsNormsBean>(context, R.layout.item_sale_pop, goodsNormsList) {
            @Override
            protected void convert(ViewHolder holder, GoodsNormsBean goodsNormsBean, int position) {
                renderNorms(holder, goodsNormsBean, position);
            }

            protected void renderNorms(ViewHolder holder, GoodsNormsBean goodsNormsBean, final int position) {
                if (selectedIndex == position) {
                    holder.getView(R.id.tv_pop_item_sale).setBackgroundResource(R.drawable.text_frame_c91725);
                    ((TextView) holder.getView(R.id.tv_pop_item_sale)).setTextColor(mContext.getResources().getColor(R.color._c91725));
                } else {
                    holder.getView(R.id.tv_pop_item_sale).setBackgroundResource(R.drawable.text_frame_999999);
                    ((TextView) holder.getView(R.id.tv_pop_item_sale)).setTextColor(mContext.getResources().getColor(R.color._484848));
                }
                ((TextView) holder.getView(R.id.tv_pop_item_sale)).setText(goodsNormsBean.getGoodsPackage());
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the selected row does nothing. Tapping another row resets the
                        // quantity to 1 in both the view and count, moves the selection and
                        // rebinds all rows so only the new one is highlighted.
                        if (selectedIndex != position) {
                            amountView.setAmount("1");
                            count = 1;
                            selectedIndex = position;
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        contentView.findViewById(R.id.tv_sale_join).setOnClickListener(this);
        contentView.findViewById(R.id.tv_sale_purchase).setOnClickListener(this);
        // Restores full opacity to undo the 0.47 dim applied in show, whichever way the popup is
        // closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtil.clearDimBackground(context, 1f);
            }
        });
    }

    public void show(View rootView) {
        if (popupWindow != null) {
            // Dims the host window to 47% before showing. Nothing happens if the window was never
            // built.
            WindowUtil.dimBackground(context, 0.47f);
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both close controls report the current selection and quantity to the listener before
            // dismissing.
            case R.id.v_ic_pop:
            case R.id.iv_ic_pop_finsh:
                listener.onConfirm(selectedIndex, count);
                dismiss();
                break;
            case R.id.tv_sale_join:
                // Adding to the cart needs a logged-in member, otherwise the login screen opens
                // and the popup closes. A tap while a request is pending is ignored.
                if (MyApplication.prefs.isLogin()) {
                    if (submitting) {
                        submitting = false;
                        addToCart();
                    }
                } else {
                    ActivityUtils.startActivity(context, LoginActivity.class, false);
                    dismiss();
                }
                break;
            case R.id.tv_sale_purchase:
                // Buying also needs login, but here the popup stays open while the login screen
                // starts.
                if (MyApplication.prefs.isLogin()) {
                    checkVip();
                } else {
                    ActivityUtils.startActivity(context, LoginActivity.class, false);
                }
                break;
        }
    }


    /**
     * Builds a settlement list of one supplier and one commodity from the selected specification
     * and count, then opens OrderConfirmActivity with it. persion 1 puts the coupon price into the
     * order and 2 the normal price; any other value leaves the price unset. For example, a VIP
     * with index 1 and count 3 sends that specification's coupon price with count 3.
     */
    private void buyNow(int persion) {
        businessList.clear();
        GoodsNormsBean normsBean = goodsNormsList.get(selectedIndex);
        // Returns without opening the order screen when the specification or the goods detail is
        // missing.
        if (normsBean == null || goodsDetail == null) return;
        AddBusiness data = new AddBusiness();
        data.setSupplierName(goodsDetail.getSupplierName());
        ArrayList<AddCommodity> group = new ArrayList<>();
        AddCommodity data1 = new AddCommodity();
        data1.setPictureIcon(goodsDetail.getMainPicture());
        data1.setGoodsName(goodsDetail.getGoodsName());
        data1.setGoodsPackage(normsBean.getGoodsPackage());
        if (persion == 1) {
            data1.setNormsPrice(normsBean.getSupCouponPrice());
        } else if (persion == 2) {
            data1.setNormsPrice(normsBean.getNormsPrice());//单价
        }

        data1.setCount(count); //数量
        data1.setNormsId(normsBean.getNormsId()); //规格id
        data1.setPostId(normsBean.getPostId()); //配送方式id
        group.add(data1);
        data.setGroup(group);
        businessList.add(data);
        if (businessList.size() > 0) {
            Intent intent = new Intent(context, OrderConfirmActivity.class);
            // The share id is passed on only when it is non-empty, so the order screen gets it
            // only for shared links.
            if (shareId != null && !TextUtils.isEmpty(shareId)) {
                intent.putExtra("shareId", shareId);
            }
            intent.putExtra("SETTLEMENT_LIST", businessList);
            context.startActivity(intent);
            // The listener is told about the purchase, but the popup itself is not dismissed here.
            listener.onConfirm(selectedIndex, count);
        }
    }

    /**
     * Posts the stored member id to ask whether the member is a VIP, then calls buyNow with the
     * matching price mode.
     */
    private void checkVip() {
        StringRequest stringRequest = new StringRequest("https://api.mall.example/mall-app/app/v1/md/isVip", RequestMethod.POST);
        HashMap<String, String> param = new HashMap<>();
        param.put("memberId", MyApplication.prefs.getString("member_id", ""));
        if (context != null) {
            ((SaleCommodityDetailsActivity) context).request(0, stringRequest, param, new HttpCallback<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    String info = response.get();
                    try {
                        JSONObject obj = new JSONObject(info);
                        // On the success code, data 0 buys at the normal price and 1 at the coupon
                        // price, and both cache the VIP result in preferences. Any other data
                        // value opens no order.
                        if (obj.getString("code").equals("000000")) {
                            int isVip = obj.getInt("data");
                            Logger.e("aaaaaaaaaaa" + isVip);
                            if (isVip == 0) {
                                //不是会员
                                buyNow(2);
                                MyApplication.prefs.putBoolean("is_vip_success", true);
                                MyApplication.prefs.putBoolean("is_vip", false);
                            } else if (isVip == 1) {
                                //是会员
                                buyNow(1);
                                MyApplication.prefs.putBoolean("is_vip_success", true);
                                MyApplication.prefs.putBoolean("is_vip", true);
                            }
                        } else {
                            // A non-success code, an unparsable reply or a failed request all fall
                            // back to the normal price, so the purchase still goes ahead.
                            buyNow(2);
                        }

                    } catch (JSONException e) {
                        buyNow(2);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    buyNow(2);
                }
            }, true, true);
        }
    }

    //加入购物车
    private void addToCart() {
        // Sends the member id, the selected specification id and the current count to add one line
        // to the cart.
        GsonRequest<BaseBean> request = new GsonRequest<>("https://api.mall.example/mall-app/app/v1/md/b2cshopping/addshopping", RequestMethod.POST, BaseBean.class);
        HashMap<String, String> params = new HashMap<>();
        //member_id
        params.put("memberId", MyApplication.prefs.getString("member_id", ""));
        params.put("normsId", "" + goodsNormsList.get(selectedIndex).getNormsId());//规格id
        params.put("count", "" + count);//商品数量
        // The share id is added only when present, so the cart line is credited to the sharer.
        if (shareId != null && !TextUtils.isEmpty(shareId)) {
            params.put("shareId", "" + shareId);//分享人id
        }
        if (context != null) {
            ((SaleCommodityDetailsActivity) context).request(0, request, params, new HttpCallback<BaseBean>() {
                @Override
                public void onSucceed(int what, Response<BaseBean> response) {
                    BaseBean baseBean = response.get();
                    // The button is re-enabled whatever the reply. Only the success code reports
                    // the choice, posts the cart-count refresh event on EventBus and closes the
                    // popup.
                    submitting = true;
                    if ("000000".equals(baseBean.code)) {
                        listener.onConfirm(selectedIndex, count);
                        EventBus.getDefault().post("refresh_updata_salse_shopsnumber");
                        dismiss();
                    }
                }

                @Override
                public void onFailed(int what, Response<BaseBean> response) {
                    submitting = true;
                }
            }, false, false);
        }
    }

    /**
     * Callback through which the host gets the chosen specification index and quantity.
     */
    public interface OnNormsConfirmListener {
        void onConfirm(int selectedIndex, int count);
    }

    /**
     * Supplies the supplier name, picture and goods name for the order. buyNow returns early when
     * it is null.
     */
    private GoodsDetailBean goodsDetail;
}
