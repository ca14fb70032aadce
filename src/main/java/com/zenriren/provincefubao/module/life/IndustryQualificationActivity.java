/*
 * Shows a full-screen industry qualification image read from a file on external storage; the back
 * icon closes the screen.
 */
package com.zenriren.provincefubao.module.life;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;

import java.io.File;

public class IndustryQualificationActivity extends BaseActivity {

    private ImageView qualificationImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_industryqualification_one;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        qualificationImage = (ImageView) findViewById(R.id.iv_industryqualification);
    }

    @Override
    protected void initData() {
        // The image is read from a fixed path on external storage, and both Glide caches are
        // skipped so that a file replaced at that path is shown anew.
        File file = new File(Environment.getExternalStorageDirectory() + "/asfbsh/industryqualification.jpg");
        Glide.with(this).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(qualificationImage);
    }
}
