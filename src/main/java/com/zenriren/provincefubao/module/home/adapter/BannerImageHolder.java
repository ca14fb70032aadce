package com.zenriren.provincefubao.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 通用的图片加载器
 */
public class BannerImageHolder implements com.bigkoo.convenientbanner.holder.Holder<String> {
    private ImageView imageView;
    @Override
    public View createView(Context context) {
        // Kept in the field so UpdateUI() can load into it. This method must run first on the
        // same instance.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        Glide.with(context).load(data).into(imageView);
    }
}
