/*
 * Shows nearby businesses in a RecyclerView, one card per business with a photo, name, star
 * rating, discount, optional distance and up to three service icons. The list is supplied through
 * setBusinessList and bound row by row by BusinessViewHolder, which loads all images with Glide. A
 * tap on a card goes to the OnItemClickListener with that row's position.
 */
package com.zenriren.provincefubao.module.nearby.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.nearby.bean.NearbyBusinessBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NearbyBusinessAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Null until setBusinessList is called, and getItemCount reports zero rows while it is null.
     */
    private List<NearbyBusinessBean.NearbyBusiness> businessList;
    private OnItemClickListener clickListener = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBusinessViewHolder((BusinessViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBusinessViewHolder(parent, viewType);
    }

    public NearbyBusinessAdapter(Context context) {
        this.context = context;
    }

    public BusinessViewHolder createBusinessViewHolder(ViewGroup parent, int position) {
        View rootView = View.inflate(parent.getContext(), R.layout.item_nearby_main, null);
        return new BusinessViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        return businessList != null ? businessList.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void bindBusinessViewHolder(final BusinessViewHolder holder, final int position) {
        holder.bind(businessList.get(position));
        // The click listener is replaced on each bind so it carries this row's position; with no
        // listener set, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, position);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Only swaps the reference; the RecyclerView is not notified here, so the caller has to notify
     * it for the new list to show.
     */
    public void setBusinessList(List<NearbyBusinessBean.NearbyBusiness> businessList) {
        this.businessList = businessList;
    }

    public class BusinessViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        private ImageView iconView;//图标
        private TextView nameView;//商家名
        private RatingBar ratingBar;//星级评分
        private TextView discountView;//折扣
        private TextView addressView;//地址
        private TextView distanceView;//距离
        private NearbyBusinessBean.NearbyBusiness business;
        private ImageView serviceImage1;
        private ImageView serviceImage2;
        private ImageView serviceImage3;

        public BusinessViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            iconView = (ImageView) rootView.findViewById(R.id.nearby_iv_icon);
            nameView = (TextView) rootView.findViewById(R.id.tv_item_nearby_business_name);
            ratingBar = (RatingBar) rootView.findViewById(R.id.item_nearby_rat);
            discountView = (TextView) rootView.findViewById(R.id.tv_item_nearby_business_discount);
            addressView = (TextView) rootView.findViewById(R.id.tv_item_nearby_business_addr);
            distanceView = (TextView) rootView.findViewById(R.id.tv_item_nearby_business_distance);
            serviceImage1 = (ImageView) rootView.findViewById(R.id.iv_home_wife);
            serviceImage2 = (ImageView) rootView.findViewById(R.id.iv_home_p);
            serviceImage3 = (ImageView) rootView.findViewById(R.id.iv_home_hw);
        }

        public void bind(NearbyBusinessBean.NearbyBusiness business1) {
            this.business = business1;
            renderBusiness(business1);
        }

        private void renderBusiness(NearbyBusinessBean.NearbyBusiness business) {
            // The photo is requested at 230 by 190 and center-cropped, with life_no_pic shown as
            // the placeholder.
            Glide.with(context)
                    .load(business.backgroundimage).
                    override(230, 190).
                    centerCrop().placeholder(R.mipmap.life_no_pic).
                    into(iconView);
            nameView.setText(business.supplierName);
            ratingBar.setRating(Float.valueOf(business.score));
            DecimalFormat df = new DecimalFormat("0.0");
            // Discounts below 1 are shown in tenths with one decimal, e.g. 0.85 becomes "8.5 折"; a
            // value of 1 or more shows no text.
            String discount = business.consumptionDiscount < 1 ? df.format(business.consumptionDiscount * 10) + " 折" : "";
            discountView.setText(discount);
            // Distance is shown only when dis has text, prefixed with "距您< "; otherwise the view
            // is removed from the layout.
            if (!TextUtils.isEmpty(business.dis)) {
                distanceView.setVisibility(View.VISIBLE);
                distanceView.setText("距您< " + business.dis);
            } else {
                distanceView.setVisibility(View.GONE);
            }

            //添加 商家服务icon
            Glide.clear(serviceImage1);
            // All three icon views are cleared before loading because holders are recycled;
            // otherwise a business with fewer services would keep icons from the one bound before
            // it.
            Glide.clear(serviceImage2);
            Glide.clear(serviceImage3);
            // A null or short service list leaves the remaining icon views empty, and entries past
            // the third are not shown.
            if (business.shopsupplierServiceApp != null) {
                ArrayList<NearbyBusinessBean.shopServiceApp> serviceApps = business.shopsupplierServiceApp;
                if (serviceApps.size() > 0) {
                    // The time value becomes the Glide cache signature, so a different time makes
                    // Glide fetch the image again instead of reusing the cached copy for that URL.
                    Glide.with(context)
                            .load(serviceApps.get(0).imgUrl)
                            .signature(new com.bumptech.glide.signature.StringSignature(""+serviceApps.get(0).time))
                            .into(serviceImage1);
                }
                if (serviceApps.size() > 1) {
                    Glide.with(context)
                            .load(serviceApps.get(1).imgUrl)
                            .signature(new com.bumptech.glide.signature.StringSignature(""+serviceApps.get(1).time))
                            .into(serviceImage2);
                }
                if (serviceApps.size() > 2) {
                    Glide.with(context)
                            .load(serviceApps.get(2).imgUrl)
                            .signature(new com.bumptech.glide.signature.StringSignature(""+serviceApps.get(2).time))
                            .into(serviceImage3);
                }
            }
        }
    }

}
