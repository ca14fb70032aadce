/*
 * Shows an order detail screen. It hides the next and scan icons in the title bar and sets the
 * title text. Its back button closes the screen, and its apply-refund button opens
 * ApplyRefundActivity.
 */
package com.zenriren.provincefubao.module.life;

import android.view.View;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.util.ActivityUtils;

public class LifePrepareUseActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected void initView() {
        // These icons are hidden because this screen has no use for the next and scan actions.
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_sale_scancode).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.tv_title)).setText("订单详情");
        findViewById(R.id.tv_apply_refund).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_life_prepare_use;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the back and apply-refund views register this listener, so other ids never arrive
        // here.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_apply_refund:
                ActivityUtils.startActivity(this, ApplyRefundActivity.class,false);
                break;
        }
    }
}
