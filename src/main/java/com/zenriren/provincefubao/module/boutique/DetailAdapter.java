/*
 * Binds JingDongHeaderlBean rows into one of three item layouts chosen by the bean's type field.
 * Type 1 is a guide goods card, type 3 a goods card with a horizontal coupon strip, and type 2 an
 * HTML detail page in a WebView. getItemViewType returns the view type and also stores the
 * matching layout in layoutId, which the base class reads in createHolder, so a position's type
 * must be asked for before its holder is created, as RecyclerView does. fillView asks for the type
 * again and fills the card. It then calls reportHeight, which passes a section's laid-out height
 * to the OnScrollPositionListener set through setHeightListener.
 */
package com.zenriren.provincefubao.module.boutique;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.boutique.bean.JingDongDeatilBean;
import com.zenriren.provincefubao.module.boutique.bean.JingDongHeaderlBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;

public class DetailAdapter extends BoutiqueBaseAdapter<JingDongHeaderlBean> {

    /**
     * HTML for the type 2 row; it is given to the constructor and is not part of the item list.
     */
    private String detailHtml;
    /**
     * Set as a side effect of getItemViewType, so it holds the layout of the last type asked for.
     */
    private int layoutId;
    /**
     * View type ids are returned to RecyclerView and also passed to the height listener, which
     * uses them to tell sections apart.
     */
    private static final int GOODS_DETAIL = 1001;
    private static final int GOODS_DETAIL_DETAIL = 1002;
    private static final int GOODS_DETAIL_DETAIL_GOODS = 1003;
    private static final int GOODS_DETAIL_DETAIL_SHOP = 1004;
    private static final int JINGDONG_DETAIL = 1005;
    /**
     * Zero means no height has been recorded yet; reportHeight reads it that way.
     */
    private int totalHeight = 0;

    private OnScrollPositionListener heightListener;

    public DetailAdapter(Context context, String detailHtml) {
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
        // Each branch sets layoutId together with the view type, so getLayoutId matches the holder
        // RecyclerView is about to create.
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
            // Any other type gets the base value 0 and leaves layoutId as the previous call set
            // it; fillView has no branch for 0, so it binds nothing.
            viewType = super.getItemViewType(position);
        }
        return viewType;
    }


    @Override
    public void fillView(BoutiqueViewHolder holder, int position) {
        // This also rewrites layoutId to this row's layout.
        int viewType = getItemViewType(position);

        if (viewType == GOODS_DETAIL) {

            ((TextView) holder.findView(R.id.tv_new_price)).setText("券后价：" + "¥" + items.get(position).newPrice);
            ((TextView) holder.findView(R.id.tv_old_price)).setText("¥" + items.get(position).oldPrice);
            ((TextView) holder.findView(R.id.tv_old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            ((TextView) holder.findView(R.id.tv_business_name)).setText(items.get(position).businessName);
            ((TextView) holder.findView(R.id.tv_goods_title)).setText(items.get(position).title);
            holder.findView(R.id.ll_discount).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // TextUtils.isEmpty treats null and "" alike, so a missing discount hides the whole
            // coupon block. GONE also removes the block from layout, which changes the height
            // reported later.
            if (TextUtils.isEmpty(items.get(position).discount)) {
                holder.findView(R.id.ll_discount).setVisibility(View.GONE);
            } else {
                holder.findView(R.id.ll_discount).setVisibility(View.VISIBLE);
                ((TextView) holder.findView(R.id.tv_discount)).setText(items.get(position).discount + "元优惠券");
            }

            // The same empty check hides the score, description, fee and address views one by one,
            // so only fields with text take up space.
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


        if (viewType == JINGDONG_DETAIL) {
            // It is final so the anonymous coupon adapter can use it. It always prints two
            // decimals, e.g. 5 becomes "5.00" and 3.5 becomes "3.50".
            final DecimalFormat df = new DecimalFormat("0.00");
            ((TextView) holder.findView(R.id.tv_new_price)).setText("¥" + items.get(position).newPrice);
            ((TextView) holder.findView(R.id.tv_old_price)).setText("¥" + items.get(position).oldPrice);
            ((TextView) holder.findView(R.id.tv_old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            ((TextView) holder.findView(R.id.tv_goods_title)).setText(items.get(position).title);
            ((TextView) holder.findView(R.id.tv_share_profit)).setText("¥" + items.get(position).commissionShare);
            ((TextView) holder.findView(R.id.tv_cost_profit)).setText("¥" + items.get(position).commission);
            RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.rv_coupon);
            // A null or empty coupon list hides the strip and attaches no adapter.
            if (items.get(position).couponList != null && items.get(position).couponList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                // A new CommonAdapter over this row's couponList is built on every bind of the
                // row, replacing whatever a recycled holder had.
                CommonAdapter<JingDongDeatilBean.Coupon> adapter = new CommonAdapter<JingDongDeatilBean.Coupon>(context, R.layout.item_jingdong_coupon, items.get(position).couponList) {
                    @Override
                    protected void convert(ViewHolder viewHolder, JingDongDeatilBean.Coupon item, int position) {
                        // convert is the library's per-row hook; bindCoupon only writes the
                        // formatted discount.
                        bindCoupon(viewHolder, item, position);
                    }
                    protected void bindCoupon(ViewHolder viewHolder, JingDongDeatilBean.Coupon item, int position) {
                        ((TextView) viewHolder.getView(R.id.tv_coupon)).setText("¥ " + df.format(item.getDiscount()));
                    }
                };
                // Horizontal and not reversed, so coupons scroll sideways in list order.
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
            ((TextView) holder.findView(R.id.tv_business_sale)).setText("已售：" + items.get(position).sale);

            // In this card, goodsName goes into tv_business_name and businessName into
            // tv_transport_fee, so these ids carry different fields than in the type 1 card.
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

            // Only fromType "g" shows tv_send_address. Its text is not set in this branch, so it
            // keeps whatever the layout or an earlier bind left there.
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
            // Null or empty HTML hides the WebView and still reports its height. It then returns
            // before any settings are applied or anything is loaded.
            if (TextUtils.isEmpty(detailHtml)) {
                webview.setVisibility(View.GONE);
                reportHeight(webview, viewType);
                return;
            } else {
                webview.setVisibility(View.VISIBLE);
            }
            WebSettings settings = webview.getSettings();
            //解决https中的http图片不显示问题
            if (Build.VERSION.SDK_INT >= 21) {
                webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            settings.setJavaScriptEnabled(true);
            // Network images load with the page instead of being held back.
            settings.setBlockNetworkImage(false);
            //设置内置的缩放控件。若为false，则该WebView不可缩放
            settings.setBuiltInZoomControls(true);
            //设置支持缩放;
            settings.setSupportZoom(false);
            // Adds an inline style to every img tag that caps its width at 100% of the WebView, so
            // wide images scale down.
            detailHtml = detailHtml.replaceAll("<img",
                    "<img style=\"display:        ;max-width:100%;\"");
            // The HTML is loaded as UTF-8 text/html with no base URL, so resources in it need
            // absolute URLs.
            webview.loadDataWithBaseURL(null, detailHtml, "text/html", "utf-8", null);
            // Registered right after loading starts, so the layout passes that follow rendering
            // report the page's new height.
            reportHeight(webview, viewType);
        }

    }

    /**
     * Adds a listener to the view's tree that fires on every global layout pass, so the same view
     * may report many times. Nothing is reported while heightListener is null. For view types 1003
     * and 1004, heights are summed: the first pass only stores its height, and later passes add
     * and report. For example, 200 and then 300 reports 500. Every other type reports the view's
     * current height unchanged.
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
     * The registered layout listeners read this field when they fire, so setting it after binding
     * still takes effect.
     */
    public void setHeightListener(OnScrollPositionListener heightListener) {
        this.heightListener = heightListener;
    }

    /**
     * 页面高度位置监听
     */
    public interface OnScrollPositionListener {
        /**
         * height is in pixels, from View.getHeight; viewType is one of the adapter's 1001 to 1005
         * constants.
         */
        void onHeightChanged(int height, int viewType);
    }
}
