package com.zenriren.provincefubao.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenriren.provincefubao.module.home.bean.FubaoFirstimg;

/**
 * banner ViewHolder
 */
public class BannerViewHolder implements com.bigkoo.convenientbanner.holder.Holder<FubaoFirstimg.Firstimg> {
    private ImageView imageView;
    /**
     * Creates the page view and keeps it in the field that UpdateUI() fills, so the two must
     * run in that order on one instance.
     */
    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        // FIT_XY stretches the image to fill the view and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, FubaoFirstimg.Firstimg data) {
        Glide.with(context).load(data.image).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }
}
