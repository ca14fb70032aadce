package com.zenriren.provincefubao.module.purchase.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.b.b;
import com.bumptech.glide.g_2;
import com.zenriren.provincefubao.module.purchase.bean.GroupMealBean;

/**
 * 自定义图片的布局
 */

public class BannerHolder implements b<GroupMealBean.DataEntity.ListEntity> {
    /**
     * Set when the view is created and reused by every later bind, so binding has to follow
     * creation.
     */
    private ImageView imageView;

    @Override
    public View a(Context activity) {
        //你可以通过布局文件来创建，也可以像我这里一样来new
        imageView = new ImageView(activity);
        // FIT_XY stretches the picture to fill the whole view, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        return imageView;
    }

    @Override
    public void a(Context activity, int position, GroupMealBean.DataEntity.ListEntity data) {
        //数据绑定
        g_2.b(activity).a(data.getNormsPicture()).a(imageView);
    }
}
