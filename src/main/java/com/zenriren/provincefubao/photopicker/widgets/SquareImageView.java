/*
 * Image view that always measures itself as a square. Its side is one third of the screen width
 * after 4dp of spacing is subtracted.
 */
package com.zenriren.provincefubao.photopicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenriren.provincefubao.photopicker.loader.ScreenUtils;

/**
 * 正方形ImageView
 */
public class SquareImageView extends ImageView {
    Context context;
    int itemSize;//每个item的大小

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        //(屏幕宽度 - 图片之间的距离4dp) / 3
        itemSize = (ScreenUtils.getScreenWidth(this.context) - ScreenUtils.dp2px(context, 4.0F)) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so layout sizes and weights do not change the
        // size; the side is computed once, in the constructor.
        setMeasuredDimension(itemSize, itemSize);
    }
}
