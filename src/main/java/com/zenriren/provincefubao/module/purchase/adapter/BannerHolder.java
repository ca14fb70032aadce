/*
 * Supplies pages for an image banner: createView builds one stretched ImageView per holder, and
 * UpdateUI loads that item's picture into it with Glide.
 */
package com.zenriren.provincefubao.module.purchase.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.zenriren.provincefubao.module.purchase.bean.GroupMealBean;

/**
 * 自定义图片的布局
 */

public class BannerHolder implements Holder<GroupMealBean.DataEntity.ListEntity> {
    /**
     * Set by createView and reused by UpdateUI, so UpdateUI must follow createView on the same
     * holder.
     */
    private ImageView imageView;

    @Override
    public View createView(Context activity) {
        //你可以通过布局文件来创建，也可以像我这里一样来new
        imageView = new ImageView(activity);
        // FIT_XY stretches the picture to fill the view in both directions, ignoring its aspect
        // ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        return imageView;
    }

    @Override
    public void UpdateUI(Context activity, int position, GroupMealBean.DataEntity.ListEntity data) {
        //数据绑定
        Glide.with(activity).load(data.getNormsPicture()).into(imageView);
    }
}
