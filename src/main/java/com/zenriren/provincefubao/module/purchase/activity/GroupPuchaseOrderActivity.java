/*
 * Hosts the group-buy order list as five swipeable tabs. Each tab's fragment and title sit at the
 * same index in fragments and titles. The "from" extra is read when the activity is created in
 * initView and again in onNewIntent when a running instance gets a new Intent. A value of 1 jumps
 * to the third tab; any other value, or -1 when the extra is missing, leaves the selection alone.
 * initData is empty, so nothing is loaded at the activity level.
 */
package com.zenriren.provincefubao.module.purchase.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.module.purchase.fragment.GroupOrderListFragment;
import com.zenriren.provincefubao.module.purchase.fragment.GroupReceiveOrderFragment;
import com.zenriren.provincefubao.module.purchase.fragment.GroupPendingOrderFragment;
import com.zenriren.provincefubao.module.purchase.fragment.GroupRefundListFragment;
import com.zenriren.provincefubao.module.purchase.fragment.ReceiveOrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：团购订单列表
 */
public class GroupPuchaseOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * fragments and titles are parallel lists read by the same position in the adapter. A tab
     * added to one list must be added to the other at the same index, or getPageTitle will fail or
     * mislabel the tab.
     */
    private List<Fragment> fragments;
    private ViewPager viewPager;
    private XTabLayout tabLayout;
    private ArrayList<String> titles;
    private int sourceFrom;

    @Override
    protected void initView() {
        // -1 is the default when the extra is missing, and it never matches the jump condition
        // below.
        sourceFrom = getIntent().getIntExtra("from", -1);
        ImageView searchIcon = (ImageView) findViewById(R.id.iv_sale_scancode);
        searchIcon.setVisibility(View.GONE);

        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("团购");

        tabLayout = (XTabLayout) findViewById(R.id.tab_reservation_service);
        viewPager = (ViewPager) findViewById(R.id.vp_reservation_service);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        titles.add("全部");
        titles.add("待付款");
        titles.add("待使用");
        titles.add("待评价");
        titles.add("退款");

        GroupOrderListFragment orderAllFragment = new GroupOrderListFragment();
        GroupPendingOrderFragment orderPendingFragment = new GroupPendingOrderFragment();
        ReceiveOrderFragment orderReceiveFragment = new ReceiveOrderFragment();
        GroupReceiveOrderFragment orderWaitFragment = new GroupReceiveOrderFragment();
        GroupRefundListFragment orderRefundFragment = new GroupRefundListFragment();

        fragments.add(orderAllFragment);
        fragments.add(orderPendingFragment);
        fragments.add(orderReceiveFragment);
        fragments.add(orderWaitFragment);
        fragments.add(orderRefundFragment);

        // getItem returns the pre-built fragment instances rather than creating new ones. getCount
        // comes from fragments alone, so titles must be at least as long as fragments.
        FragmentStatePagerAdapter pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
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
                return titles.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // A limit of 5 pages on each side covers all five tabs, so no page is torn down while
        // swiping.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.setupWithViewPager(viewPager);

        // Index 2 is the third tab, the ReceiveOrderFragment added third above.
        if (sourceFrom == 1) {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A value other than 1 leaves whichever tab is current selected, rather than resetting to
        // the first tab.
        sourceFrom = intent.getIntExtra("from", -1);
        if (sourceFrom == 1) {
            viewPager.setCurrentItem(2);
        }
    }
}
