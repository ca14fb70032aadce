package com.zenriren.provincefubao.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide transformation: the picture centre-cropped to the target size with rounded corners of
 * the given radius in px. Corners passed as true to setExcludedCorners stay square.
 */
public class CornerTransform extends BitmapTransformation {

    private float radius;
    private boolean excludeLeftTop, excludeRightTop, excludeLeftBottom, excludeRightBottom;

    public CornerTransform(Context context, float radius) {
        super(context);
        this.radius = radius;
    }

    public void setExcludedCorners(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        excludeLeftTop = leftTop;
        excludeRightTop = rightTop;
        excludeLeftBottom = leftBottom;
        excludeRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(null, toTransform, outWidth, outHeight);
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, outWidth, outHeight), radius, radius, paint);
        // Excluded corners are painted over with the square picture.
        if (excludeLeftTop) canvas.drawRect(0, 0, radius, radius, paint);
        if (excludeRightTop) canvas.drawRect(outWidth - radius, 0, outWidth, radius, paint);
        if (excludeLeftBottom) canvas.drawRect(0, outHeight - radius, radius, outHeight, paint);
        if (excludeRightBottom) canvas.drawRect(outWidth - radius, outHeight - radius, outWidth, outHeight, paint);
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName() + radius + excludeLeftTop + excludeRightTop + excludeLeftBottom + excludeRightBottom;
    }
}
