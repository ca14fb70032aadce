package com.zenriren.provincefubao.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenriren.provincefubao.module.home.bean.WBanner;

/**
 * banner ViewHolder
 */
public class BannerViewHolder3 implements com.bigkoo.convenientbanner.holder.Holder<WBanner.Banner> {
    private ImageView imageView;
    @Override
    public View createView(Context context) {
        // Created and kept so UpdateUI() loads into it. This method must run first on the same
        // instance.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, WBanner.Banner data) {
        Glide.with(context).load(data.image).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }
}
