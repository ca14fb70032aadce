/*
 * Binds JingDongHeaderlBean rows into one of three layouts chosen by the bean's type. Type 1 is a
 * guide goods card with prices, commissions and a coupon block, type 3 a compact goods card, and
 * type 2 a WebView with the HTML detail. getItemViewType returns the view type and stores the
 * row's layout in layoutId for the base class's createHolder, so a position's type must be asked
 * for before its holder is created. reportHeight sends section heights after layout passes to an
 * OnHeightChangedListener. Taps on the coupon block go to an OnDiscountClickListener; both
 * listeners are set through setters.
 */
package com.zenriren.provincefubao.module.boutique;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.boutique.bean.JingDongHeaderlBean;

public class ShopDetailAdapter extends BoutiqueBaseAdapter<JingDongHeaderlBean> {

    /**
     * HTML for the type 2 row, given at construction; it may be null.
     */
    private String detailHtml;
    /**
     * Written by getItemViewType and read by getLayoutId, so it holds the layout of the last type
     * asked for.
     */
    private int layoutId;
    private static final int GOODS_DETAIL = 1001;
    private static final int GOODS_DETAIL_DETAIL = 1002;
    private static final int GOODS_DETAIL_DETAIL_GOODS = 1003;
    private static final int GOODS_DETAIL_DETAIL_SHOP = 1004;
    private static final int JINGDONG_DETAIL = 1005;

    /**
     * Running sum for view types 1003 and 1004; zero means no height has been stored yet.
     */
    private int totalHeight = 0;

    private OnHeightChangedListener heightListener;
    /**
     * Read only when the coupon block is tapped.
     */
    private OnDiscountClickListener discountListener;

    public ShopDetailAdapter(Context context, String detailHtml) {
        super(context);
        this.detailHtml = detailHtml;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        int type = items.get(position).type;
        // Each branch sets layoutId together with the view type, so the holder created next
        // inflates the right layout.
        if (1 == type) {
            layoutId = R.layout.item_shopping_guide_goods;
            viewType = GOODS_DETAIL;
        } else if (3 == type) {//京东
            layoutId = R.layout.item_shopping_jingdong_goods;
            viewType = JINGDONG_DETAIL;
        } else if (2 == type) { //图文详情
            layoutId = R.layout.item_shopping_detail;
            viewType = GOODS_DETAIL_DETAIL;
        } else {
            // Other types get the base value 0 and keep the previous layoutId; fillView binds
            // nothing for 0.
            viewType = super.getItemViewType(position);
        }
        return viewType;
    }


    @Override
    public void fillView(BoutiqueViewHolder holder, int position) {
        // This call also resets layoutId to this row's layout.
        int viewType = getItemViewType(position);

        if (viewType == GOODS_DETAIL) {

            ((TextView) holder.findView(R.id.tv_new_price)).setText("现价：" + "¥" + items.get(position).newPrice);
            ((TextView) holder.findView(R.id.tv_old_price)).setText("原价：¥" + items.get(position).oldPrice);
            ((TextView) holder.findView(R.id.tv_old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            ((TextView) holder.findView(R.id.tv_business_name)).setText(items.get(position).businessName);
            ((TextView) holder.findView(R.id.tv_goods_title)).setText(items.get(position).title);
            ((TextView) holder.findView(R.id.tv_share_profit)).setText("¥" + items.get(position).commissionShare);
            ((TextView) holder.findView(R.id.tv_cost_profit)).setText("¥" + items.get(position).commission);
            // The click handler reads discountListener when tapped, so the listener must be set
            // before the user can tap the coupon block.
            holder.findView(R.id.ll_discount).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    discountListener.onDiscountClick();
                }
            });
            // isEmpty covers null and "", so a missing discount hides the block, and GONE removes
            // it from the measured height.
            if (TextUtils.isEmpty(items.get(position).discount)) {
                holder.findView(R.id.ll_discount).setVisibility(View.GONE);
            } else {
                holder.findView(R.id.ll_discount).setVisibility(View.VISIBLE);
                ((TextView) holder.findView(R.id.tv_discount)).setText(items.get(position).discount + "元优惠券");
            }

            // Score, description, fee and address each hide their view when empty, so only filled
            // fields take up space.
            if (TextUtils.isEmpty(items.get(position).score)) {
                holder.findView(R.id.tv_business_score).setVisibility(View.GONE);
            } else {
                holder.findView(R.id.tv_business_score).setVisibility(View.VISIBLE);
                ((TextView) holder.findView(R.id.tv_business_score)).setText(items.get(position).score + "分");
            }

            if (TextUtils.isEmpty(items.get(position).goodsDes)) {
                holder.findView(R.id.tv_goods_des).setVisibility(View.GONE);
            } else {
                holder.findView(R.id.tv_goods_des).setVisibility(View.VISIBLE);
                ((TextView) holder.findView(R.id.tv_goods_des)).setText(items.get(position).goodsDes);
            }
            if (TextUtils.isEmpty(items.get(position).fee)) {
                holder.findView(R.id.tv_transport_fee).setVisibility(View.GONE);
            } else {
                holder.findView(R.id.tv_transport_fee).setVisibility(View.VISIBLE);
                ((TextView) holder.findView(R.id.tv_transport_fee)).setText("人气" + items.get(position).fee);
            }

            if (TextUtils.isEmpty(items.get(position).address)) {
                holder.findView(R.id.tv_send_address).setVisibility(View.GONE);
            } else {
                holder.findView(R.id.tv_send_address).setVisibility(View.VISIBLE);
                ((TextView) holder.findView(R.id.tv_send_address)).setText(items.get(position).address);
            }
            ((TextView) holder.findView(R.id.tv_business_sale)).setText("已售：" + items.get(position).sale);
            // The height measured is that of ll_sale_commodity, not the whole item view.
            LinearLayout view = holder.findView(R.id.ll_sale_commodity);
            reportHeight(view, viewType);
        }

        // The compact card sets only prices, title, sales and two name fields; it has no
        // commission or coupon views.
        if (viewType == JINGDONG_DETAIL) {
            ((TextView) holder.findView(R.id.tv_new_price)).setText("¥" + items.get(position).newPrice);
            ((TextView) holder.findView(R.id.tv_old_price)).setText("¥" + items.get(position).oldPrice);
            ((TextView) holder.findView(R.id.tv_old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            ((TextView) holder.findView(R.id.tv_goods_title)).setText(items.get(position).title);

            ((TextView) holder.findView(R.id.tv_business_sale)).setText("已售：" + items.get(position).sale);
            // Here goodsName fills tv_business_name and businessName fills tv_transport_fee, so
            // these ids carry different fields than in the type 1 card.
            if (TextUtils.isEmpty(items.get(position).goodsName)) {
                holder.findView(R.id.tv_business_name).setVisibility(View.GONE);
            } else {
                holder.findView(R.id.tv_business_name).setVisibility(View.VISIBLE);
                ((TextView) holder.findView(R.id.tv_business_name)).setText(items.get(position).goodsName);
            }
            if (TextUtils.isEmpty(items.get(position).businessName)) {
                holder.findView(R.id.tv_transport_fee).setVisibility(View.GONE);
            } else {
                holder.findView(R.id.tv_transport_fee).setVisibility(View.VISIBLE);
                ((TextView) holder.findView(R.id.tv_transport_fee)).setText(items.get(position).businessName);
            }

            // Only fromType "g" shows tv_send_address, and its text is not set here.
            if (items.get(position).fromType.equals("g")) {
                holder.findView(R.id.tv_send_address).setVisibility(View.VISIBLE);
            } else {
                holder.findView(R.id.tv_send_address).setVisibility(View.GONE);
            }

            LinearLayout view = holder.findView(R.id.ll_sale_commodity);
            reportHeight(view, viewType);
        }

        if (viewType == GOODS_DETAIL_DETAIL) {
            WebView webview = holder.findView(R.id.webView);
            // Empty or null HTML only hides the WebView; settings, loading and height reporting
            // still run below.
            if (TextUtils.isEmpty(detailHtml)) {
                webview.setVisibility(View.GONE);
            } else {
                webview.setVisibility(View.VISIBLE);
            }
            WebSettings settings = webview.getSettings();
            //解决https中的http图片不显示问题
            if (Build.VERSION.SDK_INT >= 21) {
                webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            settings.setJavaScriptEnabled(true);
            // Network images load with the page instead of being held back.
            settings.setBlockNetworkImage(false);
            //设置内置的缩放控件。若为false，则该WebView不可缩放
            settings.setBuiltInZoomControls(true);
            //设置支持缩放;
            settings.setSupportZoom(false);

            // Only non-null HTML gets an inline style on each img tag, capping its width at 100%
            // so images fit the WebView.
            if (detailHtml != null) {
                detailHtml = detailHtml.replaceAll("<img",
                        "<img style=\"display:        ;max-width:100%;\"");
            }
            // No base URL is given, so resources referenced by the HTML need absolute URLs.
            webview.loadDataWithBaseURL(null, detailHtml, "text/html", "utf-8", null);

            // Registered after loading starts, so the layout passes that follow rendering report
            // the page's new height.
            reportHeight(webview, viewType);
        }

    }

    /**
     * Fires on every global layout pass of the view's tree, so the same view may report many
     * times, and only while heightListener is set. Types 1003 and 1004 are summed: the first pass
     * only stores its height, and later ones add and report, e.g. 150 then 250 reports 400. Every
     * other type reports the current height as it is.
     */
    public void reportHeight(final View view, final int viewType) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (heightListener != null) {
                    if (viewType == GOODS_DETAIL_DETAIL_SHOP || viewType == GOODS_DETAIL_DETAIL_GOODS) {
                        if (totalHeight == 0) {
                            totalHeight = view.getHeight();
                        } else {
                            totalHeight += view.getHeight();
                            heightListener.onHeightChanged(totalHeight, viewType);
                        }
                    } else {
                        heightListener.onHeightChanged(view.getHeight(), viewType);
                    }
                }
            }
        });
    }

    /**
     * Layout listeners read this field when they fire, so setting it after binding still works.
     */
    public void setHeightListener(OnHeightChangedListener heightListener) {
        this.heightListener = heightListener;
    }

    public void setDiscountListener(OnDiscountClickListener discountListener) {
        this.discountListener = discountListener;
    }

    /**
     * 页面高度变化监听
     */
    public interface OnHeightChangedListener {
        /**
         * height is in pixels, from View.getHeight; viewType is one of the 1001 to 1005 constants.
         */
        void onHeightChanged(int height, int viewType);
    }

    /**
     * 优惠券点击监听
     */
    public interface OnDiscountClickListener {
        /**
         * Takes no arguments, so the receiver is not told which row's coupon was tapped.
         */
        void onDiscountClick();
    }

}
