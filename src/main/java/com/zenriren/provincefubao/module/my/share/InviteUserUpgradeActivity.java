/*
 * Lets the user pick which invitation page to open: the incoming vip extra shows either the pair
 * of ordinary and VIP invite buttons or a single ordinary button. Each button opens
 * InviteUserActivityCopy with the vip extra set to false or true, and the back icon closes the
 * screen.
 */
package com.zenriren.provincefubao.module.my.share;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;

public class InviteUserUpgradeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The same string as InviteUserActivityCopy.IS_VIP, used to read the incoming flag and to pass
     * the chosen one on.
     */
    public static final String VIP = "vip";
    private Button btnNormalInvite;
    private Button btnVipInvite;
    private Button btnNormal;
    private boolean vip;
    private LinearLayout llInvite;

    @Override
    protected void initView() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_invite_back);
        btnNormalInvite = (Button) findViewById(R.id.btn_normal_invite);
        btnVipInvite = (Button) findViewById(R.id.btn_vip_invite);
        btnNormal = (Button) findViewById(R.id.btn_normal);
        llInvite = (LinearLayout) findViewById(R.id.ll_invite);

        // Defaults to false, so a launch without the extra shows only the ordinary button.
        vip = getIntent().getBooleanExtra(VIP, false);
        if (vip) {
            llInvite.setVisibility(View.VISIBLE);
            btnNormal.setVisibility(View.GONE);
        } else {
            btnNormal.setVisibility(View.VISIBLE);
            llInvite.setVisibility(View.GONE);
        }


        btnNormal.setOnClickListener(this);
        btnNormalInvite.setOnClickListener(this);
        btnVipInvite.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.activity_invite_user_upgrade;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Built for every click, though only the three button cases start it; the back icon just
        // finishes.
        Intent intent = new Intent(this, InviteUserActivityCopy.class);
        switch (v.getId()) {
            case R.id.iv_invite_back:
                finish();
                break;
            case R.id.btn_normal:
                intent.putExtra(VIP, false);
                startActivity(intent);
                break;
            case R.id.btn_normal_invite:
                intent.putExtra(VIP, false);
                startActivity(intent);
                break;
            case R.id.btn_vip_invite:
                intent.putExtra(VIP, true);
                startActivity(intent);
                break;
        }
    }
}
