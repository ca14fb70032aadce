package com.zenriren.provincefubao.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenriren.provincefubao.module.home.bean.WHomeBannerBean;

/**
 * banner ViewHolder
 */
public class BannerViewHolder2 implements com.bigkoo.convenientbanner.holder.Holder<WHomeBannerBean.HomeBannerBean>{
    private ImageView imageView;
    @Override
    public View createView(Context context) {
        // Created here and kept, so UpdateUI() loads into it. This method must run first on the
        // same instance.
        imageView = new ImageView(context);
        // FIT_XY stretches the image to fill the view and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, WHomeBannerBean.HomeBannerBean data) {
        Glide.with(context).load(data.getImage()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }
}
