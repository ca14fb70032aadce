/*
 * Renders a list of businesses, each with a picture, name, address, optional distance, score,
 * discount, up to three service images and a nested list of its goods. Each bind builds a new
 * GoodsAdapter that shows two goods until its row is expanded. Expansion is remembered per
 * position in expandedFlags, set by tapping the row's "more" area and cleared by resetExpanded.
 * Tapping the row opens the business detail screen with its supplier id and background image.
 */
package com.zenriren.provincefubao.module.life.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.module.life.bean.LifeBusinessBean;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;

import java.util.ArrayList;

public class BusinessAdapter extends RecyclerView.Adapter<BusinessAdapter.BusinessViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private ArrayList<LifeBusinessBean.Business> businesses;
    private GoodsAdapter goodsAdapter;
    /**
     * Positions whose goods list was expanded; SparseBooleanArray.get returns false for any
     * position never put, so rows start collapsed.
     */
    private SparseBooleanArray expandedFlags = new SparseBooleanArray();

    public BusinessAdapter(Context context, ArrayList<LifeBusinessBean.Business> businesses) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.businesses = businesses;
    }

    @Override
    public BusinessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BusinessViewHolder(inflater.inflate(R.layout.item_life_business, parent, false));
    }

    @Override
    public void onBindViewHolder(BusinessViewHolder holder, final int position) {

        // The background image is resized to 122 by 90 pixels and center-cropped, with a
        // placeholder shown while it loads.
        Glide.with(context).load(businesses.get(position).backgroundimage).centerCrop().override(122, 90).centerCrop().placeholder(R.mipmap.life_no_pic).into(holder.businessImage);
        holder.streetView.setText(businesses.get(position).supplierName);
        holder.addressView.setText(businesses.get(position).supplierAddrdess);
        // Distance is optional: an empty or null value hides the view. Otherwise the view is made
        // visible again, which a recycled row that had it hidden needs.
        if (TextUtils.isEmpty(businesses.get(position).dis)) {
            holder.distanceView.setVisibility(View.GONE);
        } else {
            holder.distanceView.setVisibility(View.VISIBLE);
            holder.distanceView.setText("" + businesses.get(position).dis);
        }
        // The same score feeds both the text and the star rating; e.g. 4.5 shows as "4.5分".
        holder.scoreView.setText(businesses.get(position).score + "分");
        holder.ratingBar.setRating(businesses.get(position).score);

        ArrayList<LifeBusinessBean.Good> goods = businesses.get(position).group;
        // A new goods adapter is made on every bind and keeps this business's supplier id for its
        // item clicks; the goodsAdapter field holds only the most recent one.
        goodsAdapter = new GoodsAdapter(context, goods, businesses.get(position).supplierId);
        // Vertical scrolling is off so the nested goods list does not scroll by itself inside the
        // outer list.
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        holder.serviceList.setLayoutManager(layoutManager);
        holder.serviceList.setAdapter(goodsAdapter);

        // The "more" text is shown only when there are more than two goods, because GoodsAdapter
        // shows at most two while collapsed; e.g. 3 goods show it and 2 do not.
        if (goods.size() <= 2)
            holder.activityMoreView.setVisibility(View.GONE);
        else holder.activityMoreView.setVisibility(View.VISIBLE);

        // An expanded row shows every good and hides the "more" text, overriding the visibility
        // set just above.
        if (expandedFlags.get(position)) {
            goodsAdapter.expandAll();
            holder.activityMoreView.setVisibility(View.GONE);
        }

        holder.businessContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BusinessDetailCopyActivity.class);
                intent.putExtra("supplierId", businesses.get(position).supplierId);
                intent.putExtra("shareimgurl", businesses.get(position).backgroundimage);
                context.startActivity(intent);
            }
        });

        holder.moreContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this position expanded and rebinds all rows, so the bind code above calls
                // expandAll on the fresh GoodsAdapter.
                expandedFlags.put(position, true);
                notifyDataSetChanged();
            }
        });
        LifeBusinessBean.Business business = businesses.get(position);

        // Clearing the three service images first stops a recycled row from keeping pictures from
        // its previous business when this one has fewer than three entries or none.
        Glide.clear(holder.homeWifeImage);
        Glide.clear(holder.homePImage);
        Glide.clear(holder.homeHwImage);
        if (business.shopsupplierServiceApp != null) {
            ArrayList<LifeBusinessBean.ShopServiceApp> shopsupplierServiceApp = business.shopsupplierServiceApp;
            if (shopsupplierServiceApp.size() > 0) {
                // The entry's time is part of the Glide cache signature, so a changed time makes
                // Glide load the image again instead of reusing a cached copy for the same URL.
                Glide.with(context).load(shopsupplierServiceApp.get(0).imgUrl)
                        .signature(new com.bumptech.glide.signature.StringSignature("" + shopsupplierServiceApp.get(0).time))
                        .into(holder.homeWifeImage);
            }
            if (shopsupplierServiceApp.size() > 1) {
                Glide.with(context).load(shopsupplierServiceApp.get(1).imgUrl)
                        .signature(new com.bumptech.glide.signature.StringSignature("" + shopsupplierServiceApp.get(1).time))
                        .into(holder.homePImage);
            }
            if (shopsupplierServiceApp.size() > 2) {
                Glide.with(context).load(shopsupplierServiceApp.get(2).imgUrl)
                        .signature(new com.bumptech.glide.signature.StringSignature("" + shopsupplierServiceApp.get(2).time))
                        .into(holder.homeHwImage);
            }
        }


        // The discount is multiplied by ten as a double and shown with "折"; e.g. 0.5 becomes
        // "5.0折".
        holder.discountView.setText(business.consumptionDiscount * 10.0 + "折");
    }

    @Override
    public int getItemCount() {
        return businesses.size();
    }

    /**
     * Forgets every expanded row. It does not notify the adapter, so rows already on screen keep
     * their state until they are next bound.
     */
    public void resetExpanded() {

        expandedFlags.clear();
    }

    class BusinessViewHolder extends RecyclerView.ViewHolder {
        LinearLayout moreContainer;//点击更多的布局
        RelativeLayout businessContainer;//点击整个item的布局
        ImageView businessImage;//商家背景图
        TextView streetView;
        TextView nameView;//店面名称
        TextView activityMoreView;//显示更多活动
        TextView addressView;//商家地址
        TextView distanceView;//距离
        RatingBar ratingBar;//星级评分
        TextView scoreView;//评分
        RecyclerView serviceList;//下方服务rv
        ImageView homeWifeImage;
        ImageView homePImage;
        ImageView homeHwImage;
        TextView discountView;

        BusinessViewHolder(View itemView) {
            super(itemView);
            moreContainer = (LinearLayout) itemView.findViewById(R.id.ll_activity_more);
            businessContainer = (RelativeLayout) itemView.findViewById(R.id.rl_life_business);
            businessImage = (ImageView) itemView.findViewById(R.id.iv_life_business);
            streetView = (TextView) itemView.findViewById(R.id.tv_business_street);
            activityMoreView = (TextView) itemView.findViewById(R.id.tv_activity_more);
            nameView = (TextView) itemView.findViewById(R.id.tv_business_name);
            addressView = (TextView) itemView.findViewById(R.id.tv_business_address);
            distanceView = (TextView) itemView.findViewById(R.id.tv_business_distance);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rb_business);
            scoreView = (TextView) itemView.findViewById(R.id.tv_business_score);
            serviceList = (RecyclerView) itemView.findViewById(R.id.rv_item_service);
            homeWifeImage = (ImageView) itemView.findViewById(R.id.iv_home_wife);
            homePImage = (ImageView) itemView.findViewById(R.id.iv_home_p);
            homeHwImage = (ImageView) itemView.findViewById(R.id.iv_home_hw);
            discountView = (TextView) itemView.findViewById(R.id.tv_discount);

        }
    }
}
