package com.zenriren.provincefubao.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.b.b_2;
import com.zenriren.provincefubao.module.home.bean.FubaoFirstimg;

/**
 * banner ViewHolder
 */
public class BannerViewHolder implements com.bigkoo.convenientbanner.b.b<FubaoFirstimg.Firstimg> {
    private ImageView imageView;
    /**
     * Creates the page view and keeps it in the field that the other a() fills, so the two must
     * run in that order on one instance.
     */
    @Override
    public View a(Context context) {
        imageView = new ImageView(context);
        // FIT_XY stretches the image to fill the view and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void a(Context context, int position, FubaoFirstimg.Firstimg data) {
        g_2.b(context).a(data.image).a(true).a(b_2.NONE).a(imageView);
    }
}
