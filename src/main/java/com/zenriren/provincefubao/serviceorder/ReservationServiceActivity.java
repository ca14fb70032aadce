/*
 * Shows five order categories as tabs over a ViewPager, each tab backed by a fragment built once
 * in initView. tabTitles and fragments are parallel lists, and the pager adapter reads both by
 * position. An integer "from" extra equal to 1 selects the third tab, both on first setup and when
 * a new intent reaches the existing instance through onNewIntent.
 */
package com.zenriren.provincefubao.serviceorder;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ReservationServiceActivity extends BaseActivity implements View.OnClickListener {
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private ArrayList<String> tabTitles;
    /**
     * Defaults to -1 when the extra is absent; only the value 1 changes which tab is selected.
     */
    private int from;

    @Override
    protected void initView() {
        from = getIntent().getIntExtra("from", -1);
        findViewById(R.id.iv_sale_scancode).setVisibility(View.GONE);
        findViewById(R.id.iv_next).setVisibility(View.GONE);

        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView text = (TextView) findViewById(R.id.tv_title);
        text.setText("预约服务");

        tabLayout = (XTabLayout) findViewById(R.id.tab_reservation_service);
        viewPager = (ViewPager) findViewById(R.id.vp_reservation_service);

        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        // Titles must stay in the same order as the fragments, because getPageTitle and getItem
        // use the same position for both lists.
        tabTitles.add("全部");
        tabTitles.add("待付款");
        tabTitles.add("待使用");
        tabTitles.add("待评价");
        tabTitles.add("退款");

        ReservationReceiveFragment allOrderFragment = new ReservationReceiveFragment();
        PendingPaymentFragment pendingPaymentFragment = new PendingPaymentFragment();
        LifeOrderReceiveFragment waitReceiveFragment = new LifeOrderReceiveFragment();
        PendingEvaluateFragment pendingEvaluateFragment = new PendingEvaluateFragment();
        LifeRefundFragment finishFragment = new LifeRefundFragment();

        fragments.add(allOrderFragment);
        fragments.add(pendingPaymentFragment);
        fragments.add(waitReceiveFragment);
        fragments.add(pendingEvaluateFragment);
        fragments.add(finishFragment);
        // getItem returns the instances built above instead of creating new ones, so each tab
        // keeps a single fragment object.
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        };
        viewPager.setAdapter(adapter);
        // With five pages, a limit of 5 covers all the others, so no tab's fragment is destroyed
        // while switching tabs.
        viewPager.setOffscreenPageLimit(5);
        // Called after the adapter is set, so the tabs are built from getPageTitle and stay in
        // sync with page swipes.
        tabLayout.setupWithViewPager(viewPager);
        if (from == 1) {
            // Index 2 is the third tab, backed by LifeOrderReceiveFragment.
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reservation_service;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The extra is read again from the new intent, so a relaunch with from=1 jumps to the
        // third tab, and any other value keeps the current tab.
        from = intent.getIntExtra("from", -1);
        if (from == 1) {
            viewPager.setCurrentItem(2);
        }
    }
}
