/*
 * Invitation record screen with two tabs, invited members and shared members. Each tab is a
 * fragment given the same Bundle, which carries the vip flag read from the launching Intent's
 * IS_VIP extra (false if absent). Titles and fragments are paired by index in SalePagerAdapter,
 * and the tab bar is bound to the pager. The reward record link is made visible when the flag is
 * set; otherwise its layout visibility stands.
 */
package com.zenriren.provincefubao.module.my.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.module.sale.adapter.SalePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class InvitationRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key that callers use to pass the vip flag; the fragments receive the same flag
     * under the separate key "isVip".
     */
    public static final String IS_VIP = "vip";
    private boolean isVip;
    private ArrayList<String> titleList;
    private List<Fragment> fragments;
    private XTabLayout mXtablayout;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_invitation_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        isVip = getIntent().getBooleanExtra(IS_VIP,false);
        findViewById(R.id.iv_invitation_record_back).setOnClickListener(this);
        TextView tv_bounty_record = (TextView) findViewById(R.id.tv_bounty_record);
        tv_bounty_record.setOnClickListener(this);
        mXtablayout = (XTabLayout) findViewById(R.id.xtablayout);
        ViewPager vp_invite = (ViewPager) findViewById(R.id.vp_invite);
        if (isVip){
            tv_bounty_record.setVisibility(View.VISIBLE);
        }
        // Titles and fragments are matched by list position, so both lists must keep the same
        // length and order.
        titleList = new ArrayList<String>();
        titleList.add("邀请会员");
        titleList.add("分享会员");

        InviteVipFragment inviteVipFragment = new InviteVipFragment();
        ShareVipFragment shareVipFragment = new ShareVipFragment();
        // One Bundle instance is set as the arguments of both fragments.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isVip",isVip);
        inviteVipFragment.setArguments(bundle);
        shareVipFragment.setArguments(bundle);
        fragments = new ArrayList<Fragment>();
        fragments.add(inviteVipFragment);
        fragments.add(shareVipFragment);
        SalePagerAdapter mAdapter = new SalePagerAdapter(getSupportFragmentManager(), titleList, fragments);
        vp_invite.setAdapter(mAdapter);
        // Binds the tab bar to the pager only after its adapter is set.
        mXtablayout.setupWithViewPager(vp_invite);



    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_invitation_record_back:
                finish();
                break;
            case R.id.tv_bounty_record:
                //奖励记录
                startActivity(new Intent(this,RewardRecordActivity.class));
                break;
        }
    }
}
