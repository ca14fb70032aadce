package com.zenriren.provincefubao.module.life.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenriren.provincefubao.R;

/**
 * Keeps a single ImageView field. createView(Context) must run before UpdateUI(Context, int,
 * String), which loads into that field.
 */
public class BannerHolder implements com.bigkoo.convenientbanner.holder.Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        // FIT_XY stretches the image to fill the view and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position,String data) {
        Glide.with(context).load(data).placeholder(R.mipmap.business_no_pic).centerCrop().into(imageView);
    }
}
