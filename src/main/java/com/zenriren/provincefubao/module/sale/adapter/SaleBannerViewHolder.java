/*
 * Renders one recommended goods entry as a banner page. The banner calls createView once to
 * inflate the layout and cache its views and number formatter in fields. It then calls UpdateUI
 * for each entry to fill them, so UpdateUI depends on createView having run first on the same
 * holder. Prices show two decimals, and the VIP and old-price labels are written only when their
 * amounts are positive.
 */
package com.zenriren.provincefubao.module.sale.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.home.bean.WGoodsRecommend;

import java.text.DecimalFormat;

/**
 * 轮播图条目视图
 */
public class SaleBannerViewHolder implements Holder<WGoodsRecommend.GoodsRecommend> {

    private TextView titleView;
    private ImageView pictureView;
    private TextView priceView;
    private TextView introduceView;
    private TextView vipPriceView, oldPriceView;
    /**
     * Built in createView, not at declaration, so it stays null until that call.
     */
    private DecimalFormat priceFormat;

    @Override
    public View createView(Context context) {
        // The "0.00" pattern always prints two decimals: 12.5 becomes "12.50" and 0.5 becomes
        // "0.50".
        priceFormat = new DecimalFormat("0.00");
        View view = LayoutInflater.from(context).inflate(R.layout.sale_banner_view, null, false);
        pictureView = (ImageView) view.findViewById(R.id.iv_sale_pager);
        titleView = (TextView) view.findViewById(R.id.tv_sale_title);
        priceView = (TextView) view.findViewById(R.id.tv_sale_price);
        introduceView = (TextView) view.findViewById(R.id.tv_sale_introduce);
        vipPriceView = (TextView) view.findViewById(R.id.tv_vipprice);
        oldPriceView = (TextView) view.findViewById(R.id.tv_oldprice);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, WGoodsRecommend.GoodsRecommend data) {
        Glide.with(context).load(data.mainPicture).into(pictureView);
        titleView.setText(data.goodsName);
        double priceDifferences = data.priceDifferences;
        // With priceDifferences of 3, the label reads "VIP 减 ¥3.00". A value of 0 or less hides
        // the view with GONE, so it takes no layout space.
        if (priceDifferences > 0) {
            vipPriceView.setVisibility(View.VISIBLE);
            vipPriceView.setText("VIP 减 ¥" + priceFormat.format(priceDifferences));
        } else {
            vipPriceView.setVisibility(View.GONE);
        }
        // When oldPrice is 0 or less, the old-price view is not written, so its text and paint
        // flags stay as they were.
        if (data.oldPrice > 0) {
            oldPriceView.setText("¥" + priceFormat.format(data.oldPrice));
            // setFlags replaces all the paint flags, so anti-aliasing is set again alongside
            // strike-through.
            oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        priceView.setText("¥" + priceFormat.format(data.newPrice));
        introduceView.setText(data.goodsTitle);
    }
}
