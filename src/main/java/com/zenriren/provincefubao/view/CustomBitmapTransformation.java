package com.zenriren.provincefubao.view;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Glide transformation of the classification tab icons: the icon centre-cropped to the size of
 * its ImageView.
 */
public class CustomBitmapTransformation extends CenterCrop {

    public CustomBitmapTransformation(Context context) {
        super(context);
    }
}
