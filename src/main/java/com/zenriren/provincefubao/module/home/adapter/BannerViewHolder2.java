package com.zenriren.provincefubao.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.b.b_2;
import com.zenriren.provincefubao.module.home.bean.WHomeBannerBean;

/**
 * banner ViewHolder
 */
public class BannerViewHolder2 implements com.bigkoo.convenientbanner.b.b<WHomeBannerBean.HomeBannerBean>{
    private ImageView imageView;
    @Override
    public View a(Context context) {
        // Created here and kept, so the other a() loads into it. This method must run first on the
        // same instance.
        imageView = new ImageView(context);
        // FIT_XY stretches the image to fill the view and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void a(Context context, int position, WHomeBannerBean.HomeBannerBean data) {
        g_2.b(context).a(data.getImage()).a(true).a(b_2.NONE).a(imageView);
    }
}
