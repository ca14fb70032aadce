/*
 * Shows one image in a zoomable view and, unless the caller passes key_is_show_delete as false,
 * lets the user delete it. initData reads the path and position from the starting intent and loads
 * the image. The delete button copies both back into that same intent as key_delete_img_path and
 * key_delete_img_position and returns it with RESULT_OK, while the back button finishes without a
 * result.
 */
package com.zenriren.provincefubao.module.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.view.TouchImageView;

/* 显示大图页面 */
public class ShowBigImgActivity extends BaseActivity implements View.OnClickListener {

    private ImageView deleteButton;//删除图片按钮
    private TouchImageView bigImage;//可支持缩放的图片
    private String imagePath;//大图的路径
    private Intent intent;//传参对象
    /**
     * List position of the image in the caller, returned unchanged on delete.
     */
    private int imagePosition = 0;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        //返回按钮
        findViewById(R.id.iv_show_big_img_back).setOnClickListener(this);
        //删除图片按钮
        deleteButton = (ImageView) findViewById(R.id.iv_show_big_img_delete);
        //删除图片点击监听
        deleteButton.setOnClickListener(this);
        //绑定查看大图View
        bigImage = (TouchImageView) findViewById(R.id.iv_show_big_img);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_big_img;
    }

    /**
     * A time-based signature and no disk cache make Glide load the file again on every open
     * instead of reusing an earlier copy of the same path.
     */
    @Override
    protected void initData() {
        //获取传递大图Path参数
        intent = getIntent();
        //接收上个页面传递查看大图的参数
        imagePath = intent.getStringExtra("key_img_path");
        imagePosition = intent.getIntExtra("key_img_position", 0);
        //是否显示删除图标
        if (intent.getBooleanExtra("key_is_show_delete", true)) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        //加载大图，不使用磁盘缓存
        Glide.with(this)
                .load(imagePath)
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(bigImage);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回按钮
            case R.id.iv_show_big_img_back:
                //回收Bitmap对象
                recycleBitmap();
                finish();
                break;
            //删除图片
            case R.id.iv_show_big_img_delete:
                // The result reuses the starting intent, so it also carries the original extras.
                intent.putExtra("key_delete_img_path", imagePath);
                intent.putExtra("key_delete_img_position", imagePosition);
                setResult(RESULT_OK, intent);
                //回收Bitmap对象
                recycleBitmap();
                finish();
                break;
        }
    }

    /* 回收Bitmap对象 */
    private void recycleBitmap() {
        // Recycles and clears only when a bitmap is held, so a second call does nothing.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
