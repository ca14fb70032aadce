package com.zenriren.provincefubao.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.b.b_2;
import com.zenriren.provincefubao.module.home.bean.WBanner;

/**
 * banner ViewHolder
 */
public class BannerViewHolder3 implements com.bigkoo.convenientbanner.b.b<WBanner.Banner> {
    private ImageView imageView;
    @Override
    public View a(Context context) {
        // Created and kept so the other a() loads into it. This method must run first on the same
        // instance.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void a(Context context, int position, WBanner.Banner data) {
        g_2.b(context).a(data.image).a(true).a(b_2.NONE).a(imageView);
    }
}
